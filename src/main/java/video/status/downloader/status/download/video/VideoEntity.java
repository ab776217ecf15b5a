/*
 * Serializable value object for one video: file and thumbnail URLs, size, duration, social
 * counters and a list index. Only some fields have accessors, and the rest are carried for
 * serialization and printed by toString. Presenters read fileUrl, duration, width, height,
 * fileName and index when saving or sharing a video.
 */
package video.status.downloader.status.download.video;

import java.io.Serializable;

/**
 * Does not override equals or hashCode, so two entities are equal only if they are the same
 * object. VideoPagerAdapter and VideoPresenterImpl rely on this to find the fragment or page
 * holding that very instance.
 */
public class VideoEntity implements Serializable {
    /**
     * Fixed version id, so data serialized earlier still deserializes after compatible field
     * changes.
     */
    private static final long serialVersionUID = 6215094820988415992L;
    private int duration; // 视频时长
    private String fileUrl; // 视频文件url
    private int height;
    private String latitude;
    private String longitude;
    private long pid;
    private int publishState;
    private long publishTime;
    private String thumbUrl;
    private String title; // 标题
    private long uid;
    private int width;

    private String fileShareUrl; // 视频的分享url
    private long commentCount; // 评论数量
    private long likeCount; // like数量
    private long facebookShareCount; // facebook分享数量
    private long whatsappShareCount; // whatsapp分享数量
    private long downloadCount; // 下载数量
    private boolean liked; // 视频是否liked
    private String description; // 视频的描述 - Video description
    private String traceId; // 视频的traceId
    private long score; // 视频分数
    private int playCount; // 播放数量
    private long createTime; // 创建时间
    /**
     * Copied into the saved status item's name when the video is downloaded.
     */
    private String fileName;
    /**
     * Passed to StatusItem.setRotation on download, not used for any position lookup.
     */
    private int index;

    public String getFileName() {
        return fileName;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getIndex() {
        return index;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setFileShareUrl(String fileShareUrl) {
        this.fileShareUrl = fileShareUrl;
    }

    public int getDuration() {
        return duration;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Covers every field except fileName and index, which do not appear in the output.
     */
    @Override
    public String toString() {
        return "VideoEntity{" +
                "duration=" + duration +
                ", fileUrl='" + fileUrl + '\'' +
                ", height=" + height +
                ", latitude='" + latitude + '\'' +
                ", longitude='" + longitude + '\'' +
                ", pid=" + pid +
                ", publishState=" + publishState +
                ", publishTime=" + publishTime +
                ", thumbUrl='" + thumbUrl + '\'' +
                ", title='" + title + '\'' +
                ", uid=" + uid +
                ", width=" + width +
                ", fileShareUrl='" + fileShareUrl + '\'' +
                ", commentCount=" + commentCount +
                ", likeCount=" + likeCount +
                ", facebookShareCount=" + facebookShareCount +
                ", whatsappShareCount=" + whatsappShareCount +
                ", downloadCount=" + downloadCount +
                ", liked=" + liked +
                ", description='" + description + '\'' +
                ", traceId='" + traceId + '\'' +
                ", score=" + score +
                ", playCount=" + playCount +
                ", createTime=" + createTime +
                '}';
    }

}
