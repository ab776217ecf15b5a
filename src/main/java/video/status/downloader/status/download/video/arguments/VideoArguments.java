/*
 * Reads the start page from the Bundle's "position" key, which gives 0 when the key is absent.
 */
package video.status.downloader.status.download.video.arguments;

import android.os.Bundle;

public class VideoArguments {
    public int position;

    public VideoArguments(Bundle bundle) {
        position = bundle.getInt("position");
    }
}
