// Stand-in for ExoPlayer's DefaultRenderersFactory: only keeps the Context the player is built with.
package com.google.android.exoplayer2;

import android.content.Context;

public class e_2 {
    final Context context;

    public e_2(Context context) {
        this.context = context;
    }
}
