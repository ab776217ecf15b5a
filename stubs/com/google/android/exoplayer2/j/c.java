// Stand-in for ExoPlayer's DefaultTrackSelector: accepts parameters and ignores them.
package com.google.android.exoplayer2.j;

public class c {
    public c(a_2.a_3 trackSelectionFactory) {
    }

    public void a(d parameters) {
    }

    /** Stand-in for DefaultTrackSelector.ParametersBuilder; a() is the build call. */
    public static class d {
        public d() {
        }

        public d a() {
            return this;
        }
    }
}
