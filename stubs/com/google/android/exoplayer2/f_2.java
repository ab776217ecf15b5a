// Stand-in for ExoPlayer's ExoPlaybackException: the playback error reported to listeners.
package com.google.android.exoplayer2;

public class f_2 extends Exception {
    private static final long serialVersionUID = 1L;

    public f_2(Throwable cause) {
        super(cause);
    }
}
