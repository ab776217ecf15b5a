// Stand-in for ExoPlayer's Player interface: only holds the event listener type.
package com.google.android.exoplayer2;

public class v {
    /** Stand-in for Player.EventListener. */
    public interface a_2 {
        void a(ad timeline, Object manifest, int reason);

        void a(com.google.android.exoplayer2.h.o trackGroups, com.google.android.exoplayer2.j.g trackSelections);

        void a(boolean loading);

        void a(boolean playWhenReady, int playbackState);

        void a();

        void b(int reason);

        void a(f_2 error);

        void a(u params);

        void a_(int repeatMode);
    }
}
