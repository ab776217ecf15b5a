/*
 * Carries one status file's data through loading, saving and display: its path and name, whether
 * it is a video or a picture, and for videos its duration in milliseconds and its upright width
 * and height. It implements Serializable and defines equality over its descriptive fields.
 */
package video.status.downloader.status.download.cache.model;

import java.io.Serializable;
import java.util.Arrays;

public class StatusItem implements Serializable {
    /**
     * These are the only type values the loader assigns, and MainActivity sorts items by them and
     * drops any other value.
     */
    public final static int TYPE_VIDEO = 1;
    public final static int TYPE_PICTURE = 2;
    private int type;
    private String path;
    private String name;
    private String title;
    private long duration;
    private int width;
    private int height;
    private int rotation;
    /**
     * Stored as 1 or 0 by setSaved. It is left out of equals and hashCode, so marking an item
     * saved does not change which items it equals or its bucket in a hash set.
     */
    private int saved;

    public void setPath(String path) {
        this.path = path;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSaved(boolean saved) {
        this.saved = saved ? 1 : 0;
    }

    public int getType() {
        return this.type;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getRotation() {
        return rotation;
    }

    public long getDuration() {
        return duration;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public boolean equals(Object object) {
        boolean flag = false;
        if (object instanceof StatusItem) {
            StatusItem another = (StatusItem) object;
            if (another.rotation == rotation &&
                    another.type == type &&
                    (another.path == path || another.path != null && another.path.equals(path)) &&
                    (another.title == title || another.title != null && another.title.equals(title)) &&
                    (another.name == name || another.name != null && another.name.equals(name)) &&
                    another.duration == duration &&
                    another.width == width &&
                    another.height == height) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Built from the same fields as equals, so equal items hash alike.
     */
    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{rotation, type, path, title, name, duration, width, height});
    }
}
