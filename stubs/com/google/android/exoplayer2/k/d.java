// Stand-in for ExoPlayer's DataSource: only holds the data source factory type.
package com.google.android.exoplayer2.k;

public interface d {
    /** Stand-in for DataSource.Factory. */
    interface a_2 {
    }
}
