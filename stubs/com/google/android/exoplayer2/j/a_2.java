// Stand-in for ExoPlayer's AdaptiveTrackSelection: only its Factory is used.
package com.google.android.exoplayer2.j;

public class a_2 {
    /** Stand-in for AdaptiveTrackSelection.Factory. */
    public static class a_3 {
        /**
         * The bandwidth meter is ignored.
         */
        public a_3(com.google.android.exoplayer2.k.g bandwidthMeter) {
        }
    }
}
