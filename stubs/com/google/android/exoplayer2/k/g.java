// Stand-in for ExoPlayer's DefaultBandwidthMeter: does nothing.
package com.google.android.exoplayer2.k;

public class g {
    public g() {
    }
}
