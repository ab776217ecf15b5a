// Stand-in for ExoPlayer's ExoPlayerFactory: makes an ac (MediaPlayer-backed) player.
package com.google.android.exoplayer2;

public final class h_2 {
    private h_2() {
    }

    /**
     * The track selector is ignored here.
     */
    public static ac a(e_2 renderersFactory, com.google.android.exoplayer2.j.c trackSelector) {
        return new ac(renderersFactory.context);
    }
}
