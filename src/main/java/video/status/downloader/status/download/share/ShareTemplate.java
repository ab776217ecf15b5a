package video.status.downloader.status.download.share;

/**
 * 分享内容模板
 */

public abstract class ShareTemplate {
    /**
     * Three %s slots, filled in order by String.format.
     */
    protected String shareTemplate = "%s %s 快来围观我的精彩微视频！>> %s (通过#小影#创作)";

    protected ShareListener listener;
}
