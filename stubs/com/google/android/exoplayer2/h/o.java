// Stand-in for ExoPlayer's TrackGroupArray: only used as a listener parameter type.
package com.google.android.exoplayer2.h;

public class o {
}
