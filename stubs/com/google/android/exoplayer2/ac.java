// Stand-in for ExoPlayer's SimpleExoPlayer: plays through android.media.MediaPlayer.
package com.google.android.exoplayer2;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.TextureView;

import java.util.ArrayList;
import java.util.List;

/**
 * States: 1 idle, 2 preparing, 3 ready, 4 ended. Listeners hear a(playWhenReady, state) when
 * either changes. All MediaPlayer callbacks arrive on the thread that built the player (main).
 */
public class ac implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {
    private final Context context;
    private final List<v.a_2> listeners = new ArrayList<>();
    private MediaPlayer mediaPlayer;
    private Surface surface;
    private boolean prepared;
    private boolean playWhenReady;
    private int state = 1;
    private int repeatMode;
    private long pendingSeekMs = -1;

    ac(Context context) {
        this.context = context;
    }

    public void a(v.a_2 listener) {
        listeners.add(listener);
    }

    /**
     * Unlike ExoPlayer, which tells listeners of a repeat-mode change, this stub only stores the
     * value; onCompletion then loops on any non-zero value.
     */
    public void a(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    public void a(boolean playWhenReady) {
        boolean changed = this.playWhenReady != playWhenReady;
        this.playWhenReady = playWhenReady;
        if (state == 3) {
            if (playWhenReady) {
                mediaPlayer.start();
            } else if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
        if (changed) {
            notifyState();
        }
    }

    public void a(com.google.android.exoplayer2.h.e source) {
        prepare(source);
    }

    /**
     * resetPosition and resetState are ignored here: every prepare resets the MediaPlayer, whereas
     * ExoPlayer keeps the position and state when these flags are false.
     */
    public void a(com.google.android.exoplayer2.h.e source, boolean resetPosition, boolean resetState) {
        prepare(source);
    }

    public void a(long positionMs) {
        if (!prepared) {
            pendingSeekMs = positionMs;
            return;
        }
        mediaPlayer.seekTo((int) positionMs);
        if (state == 4) {
            if (playWhenReady) {
                mediaPlayer.start();
            }
            setState(3);
        }
    }

    /** Current position in ms. */
    public long e() { return prepared ? mediaPlayer.getCurrentPosition() : 0; }

    /** True while preparing. */
    public boolean g() { return state == 2; }

    /** True while the MediaPlayer is playing. */
    public boolean a() { return prepared && mediaPlayer.isPlaying(); }

    /**
     * reset is ignored, so this always stops exactly as c() does, unlike ExoPlayer's stop(reset),
     * which clears position and source when reset is true.
     */
    public void b(boolean reset) {
        c();
    }

    public void c() {
        if (prepared) {
            mediaPlayer.stop();
        } else if (state == 2) {
            mediaPlayer.reset(); // cancels the pending prepare
        }
        prepared = false;
        setState(1);
    }

    public void b() {
        listeners.clear();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        state = 1;
    }

    public void a(TextureView textureView) {
        if (textureView == null) return;
        if (textureView.isAvailable()) {
            setSurface(new Surface(textureView.getSurfaceTexture()));
        }
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                setSurface(new Surface(texture));
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) { }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                setSurface(null);
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) { }
        });
    }

    private void setSurface(Surface newSurface) {
        if (surface != null) {
            surface.release();
        }
        surface = newSurface;
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(newSurface);
        }
    }

    private void prepare(com.google.android.exoplayer2.h.e source) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        prepared = false;
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(context, source.getUri());
            if (surface != null) {
                mediaPlayer.setSurface(surface);
            }
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            setState(2);
            mediaPlayer.prepareAsync();
        } catch (Exception e) { // IOException, IllegalArgumentException, IllegalStateException...
            fail(e);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (mp != mediaPlayer || state != 2) {
            return; // stale: stopped or re-prepared meanwhile
        }
        prepared = true;
        if (pendingSeekMs >= 0) {
            mp.seekTo((int) pendingSeekMs);
            pendingSeekMs = -1;
        }
        if (playWhenReady) {
            mp.start();
        }
        setState(3);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mp != mediaPlayer || !prepared) {
            return;
        }
        if (repeatMode != 0) {
            mp.seekTo(0);
            mp.start();
            for (v.a_2 listener : new ArrayList<>(listeners)) {
                listener.b(0);
            }
        } else {
            setState(4);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (mp == mediaPlayer) {
            fail(new RuntimeException("MediaPlayer error what=" + what + " extra=" + extra));
        }
        return true;
    }

    private void fail(Exception cause) {
        prepared = false;
        f_2 error = new f_2(cause);
        for (v.a_2 listener : new ArrayList<>(listeners)) {
            listener.a(error);
        }
        setState(1);
    }

    private void setState(int newState) {
        if (state != newState) {
            state = newState;
            notifyState();
        }
    }

    private void notifyState() {
        for (v.a_2 listener : new ArrayList<>(listeners)) {
            listener.a(playWhenReady, state);
        }
    }
}
