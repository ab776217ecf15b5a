// Stand-in for ExoPlayer's PlaybackParameters: only used as a listener parameter type.
package com.google.android.exoplayer2;

public class u {
}
