// Stand-in for ExoPlayer's FileDataSourceFactory: a data source factory with no behaviour.
package com.google.android.exoplayer2.k;

public class i implements d.a_2 {
    public i() {
    }
}
