// Stand-in for ExoPlayer's ExtractorMediaSource: just holds the media Uri.
package com.google.android.exoplayer2.h;

import android.net.Uri;

public class e {
    private final Uri uri;

    e(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    /** Stand-in for ExtractorMediaSource.Factory. */
    public static class a_2 {
        /**
         * The stub ignores dataSourceFactory; the player opens the Uri itself through MediaPlayer.
         */
        public a_2(com.google.android.exoplayer2.k.d.a_2 dataSourceFactory) {
        }

        public e a(Uri uri) {
            return new e(uri);
        }
    }
}
