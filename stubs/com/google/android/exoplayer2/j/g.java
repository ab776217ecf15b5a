// Stand-in for ExoPlayer's TrackSelectionArray: only used as a listener parameter type.
package com.google.android.exoplayer2.j;

public class g {
}
