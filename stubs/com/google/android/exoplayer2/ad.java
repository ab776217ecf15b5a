// Stand-in for ExoPlayer's Timeline: only used as a listener parameter type.
package com.google.android.exoplayer2;

public class ad {
}
