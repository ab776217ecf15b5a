/*
 * Plays one video inside a pager page, driving a player built by initPlayer from the page's
 * visibility. LazyFragment's hint calls onShow, which prepares media from video.getFileUrl, seeks
 * and starts playback, and onHide, which stops it and reports timing; onResume, onPause and
 * onDestroyView repeat parts of this. The player listener writes shared flags (playWhenReady,
 * playerError, playbackState), and PlayCounter turns markStart, recordPlayStart and
 * markStopAndReport into PlayerCallback reports. PlayerViewHolder owns the page's views. The
 * lifecycle runs onAttach before onCreateView, which needs the callback and video that onAttach
 * fetches.
 */
package video.status.downloader.status.download.video.ui.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.ac;
import com.google.android.exoplayer2.ad;
import com.google.android.exoplayer2.e_2;
import com.google.android.exoplayer2.f_2;
import com.google.android.exoplayer2.h.o;
import com.google.android.exoplayer2.h_2;
import com.google.android.exoplayer2.k.g;
import com.google.android.exoplayer2.k.i;
import com.google.android.exoplayer2.u;
import com.google.android.exoplayer2.v;

import video.status.downloader.status.download.R;
import video.status.downloader.status.download.video.VideoEntity;
import video.status.downloader.status.download.video.base.LazyFragment;
import video.status.downloader.status.download.video.ui.MultiVideoActivity;
import video.status.downloader.status.download.video.ui.PlayerHost;

public abstract class BasePlayerFragment extends LazyFragment {

    /**
     * True while the page is visible: onShow sets it and onHide clears it. It gates
     * recordPlayStart, resumePlayback, the reason-0 handler and hideRunnable.
     */
    protected boolean resumed = false;
    /**
     * The last playWhenReady value the listener reported; the tap handler reads it to choose
     * between player.a(true) and player.a(false).
     */
    protected boolean playWhenReady = false;
    /**
     * Set by the listener's error callback and cleared only when a prepare call completes; onShow
     * checks it right after preparePlayer to decide on preparePlayerWithoutReset.
     */
    protected boolean playerError = false;
    /**
     * When true, the next onShow seeks to seekPosition instead of 0 and clears the flag; onResume
     * also calls onShow while it is set.
     */
    protected boolean pendingSeek = false;
    protected long seekPosition = 0;
    protected boolean playbackStarted = false;
    protected int playbackState;
    protected boolean destroyed = false;

    protected PlayerView playerView;
    protected PlayerCallback playerCallback;
    protected VideoEntity video;

    protected int position;
    protected ac player;
    protected com.google.android.exoplayer2.k.d.a_2 dataSourceFactory;
    /**
     * Bound to the Looper of the thread that constructs the fragment; hideRunnable runs on it.
     */
    protected Handler handler = new Handler();
    protected PlayCounter playCounter = new PlayCounter();

    /**
     * Posted by onPlaybackStarted; it issues player.a(false) only while a player exists and the
     * page is not resumed.
     */
    protected Runnable hideRunnable = new Runnable() {
        public void run() {
            if (player != null && !resumed) {
                player.a(false);
            }
        }
    };

    /**
     * Static, so every fragment's track selection factory shares this one instance.
     */
    private static final g bandwidthMeter = new g();
    /**
     * Set in onAttach when the callback asks for autoplay, and consumed once by onCreateView,
     * which calls onShow once the view exists.
     */
    private boolean autoPlay;

    protected MultiVideoActivity.PlayMode playMode = MultiVideoActivity.PlayMode.DEFAULT_A;

    /**
     * Tracks timing for one showing of the page: markStart in onShow, recordPlayStart when
     * playback gets ready, and markStopAndReport in onHide. All times are System.currentTimeMillis
     * values, with 0 meaning unset.
     */
    class PlayCounter {
        private long startTime;
        private long stopTime;
        private int playCount;
        private long playStartTime;
        private boolean counting = true;

        void recordPlayStart() {
            if (resumed) {
                // Only the first start after a reset reports a duration, and only if markStart has
                // run. For example, markStart at 10000 and playback ready at 10350 gives
                // onPlayDuration(350); later starts only move playStartTime.
                if (playStartTime == 0) {
                    playStartTime = System.currentTimeMillis();
                    if (startTime != 0) {
                        playerCallback.onPlayDuration(playStartTime - startTime);
                    }
                } else {
                    playStartTime = System.currentTimeMillis();
                }
            }
        }

        /**
         * Called by the listener on every state change it handles; only true adds to playCount,
         * which reportAndReset sends later.
         */
        public void countPlay(boolean playing) {
            if (playing) {
                ++playCount;
            }
        }

        public void markStart() {
            startTime = System.currentTimeMillis();
        }

        public void markStopAndReport() {
            stopTime = System.currentTimeMillis();
            boolean playing = false;
            if (startTime != 0 && stopTime > startTime) {
                // playing is true when the stop comes after the start and playback either never
                // became ready or became ready under 500 ms before the stop. Started at 1000,
                // ready at 1200, stopped at 1500 gives 300 and true; stopped at 2000 gives 800 and
                // false.
                playing = playStartTime == 0 || (stopTime - playStartTime) < 500;
            }
            if (playerCallback != null) {
                playerCallback.onPlayingState(playing);
            }
            // Progress is sent only if playback got ready at some point since the last reset, with
            // player.e() as the position.
            if (playStartTime != 0) {
                if (player != null) {
                    final long currentPosition = player.e();
                    if (playerCallback != null) {
                        playerCallback.onProgress(currentPosition, false);
                    }
                }
            }
        }

        /**
         * Reports the video's full duration with isEnd true, whatever position the player holds.
         */
        public void reportFinished() {
            if (playerCallback != null) {
                playerCallback.onProgress(video.getDuration(), true);
            }
        }

        /**
         * Called from onDestroyView(); clearing the counters here means the next showing starts from zero.
         */
        public void reportAndReset() {
            if (playerCallback != null) {
                playerCallback.onPlayCountChanged(playCount);
            }
            reset();
        }

        /**
         * The same progress report as the tail of markStopAndReport, without the playing-state
         * call; PlayerFragment.stopAndRelease uses it before releasing the player.
         */
        public void reportPlayProgress() {
            if (playStartTime != 0) {
                if (player != null) {
                    final long currentPosition = player.e();
                    if (playerCallback != null) {
                        playerCallback.onProgress(currentPosition, false);
                    }
                }
            }
        }

        void reset() {
            startTime = 0;
            stopTime = 0;
            playCount = 0;
            playStartTime = 0;
            counting = true;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The holder is built only once per fragment instance and survives onDestroyView, so a
        // recreated view reuses the same holder and player. inflateView, bindListeners and
        // initPlayer must run in this order, because initPlayer hands the holder's texture view to
        // the player.
        if (playerView == null) {
            playerView = new PlayerViewHolder();
            playerView.inflateView(inflater, container, savedInstanceState);
            playerView.bindListeners();
            initPlayer();
        }
        // The thumbnail is shown again on every view creation, until playback hides it.
        playerView.showThumbnail(video);
        // autoPlay is cleared before onShow runs, so it triggers one start only.
        if (autoPlay) {
            autoPlay = false;
            onShow();
        }
        return playerView.getRootView();
    }

    @Override
    protected void onShow() {
        // resumed is set first, because resumePlayback and recordPlayStart act only while it is
        // true.
        resumed = true;
        if (player != null) {
            player.b(true);
        }
        preparePlayer();
        playCounter.markStart();
        // preparePlayer clears playerError when it succeeds, so this retry does anything only when
        // preparePlayer threw before clearing the flag.
        if (playerError) {
            preparePlayerWithoutReset();
        }
        if (player != null) {
            // A pending seek is used once; otherwise every showing starts from position 0.
            if (pendingSeek) {
                pendingSeek = false;
                player.a(seekPosition);
            } else {
                player.a(0L);
            }
            resumePlayback();
        }
        if (playerView != null) {
            playerView.onPaused();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared here so that an instance that went through onDestroy can prepare media again.
        destroyed = false;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Only a MultiVideoActivity host supplies the callback. setPosition must be called before
        // attach because position selects the video here; for any other host, video is not set
        // here.
        if (activity instanceof MultiVideoActivity) {
            playerCallback = ((PlayerHost) activity).getPlayerControls();
            video = playerCallback.getVideoAt(position);
            if (playerCallback.shouldAutoPlay(video)) {
                autoPlay = true;
            }
        }
    }

    protected void initPlayer() {
        e_2 renderersFactory = new e_2(getContext());
        com.google.android.exoplayer2.j.a_2.a_3 videoTrackSelectionFactory = new com.google.android.exoplayer2.j.a_2.a_3(bandwidthMeter);
        com.google.android.exoplayer2.j.c trackSelector = new com.google.android.exoplayer2.j.c(videoTrackSelectionFactory);
        trackSelector.a(new com.google.android.exoplayer2.j.c.d().a());
        player = h_2.a(renderersFactory, trackSelector);
        // This listener keeps playWhenReady, playbackState and playerError in step with the
        // player.
        player.a(new v.a_2() {
            @Override
            public void a(ad timeline, Object manifest, int reason) {

            }

            @Override
            public void a(o trackGroups, com.google.android.exoplayer2.j.g trackSelections) {

            }

            @Override
            public void a(boolean loading) {

            }

            @Override
            public void a(boolean playWhenReady, int playbackState) {
                // playWhenReady is stored before the check, and onPlaybackStarted runs on every
                // report that has it true with state 3, so it can run more than once per showing.
                BasePlayerFragment.this.playWhenReady = playWhenReady;
                // 3: ready
                if (BasePlayerFragment.this.playWhenReady && playbackState == 3) {
                    onPlaybackStarted();
                }
                BasePlayerFragment.this.playbackState = playbackState;
                // States 2 and 1 both count as a play in playCounter, and state 3 passes false;
                // any other state leaves the view and the counter untouched.
                switch (BasePlayerFragment.this.playbackState) {
                    // 2: buffering, 1: idle
                    case 2:
                    case 1:
                        playerView.onPlayingChanged(true);
                        playCounter.countPlay(true);
                        break;
                    case 3:
                        playerView.onPlayingChanged(false);
                        playCounter.countPlay(false);
                        break;
                }

            }

            @Override
            public void a() {

            }

            @Override
            public void b(int reason) {
                // Only reason 0 is handled, and only while the page is resumed and not destroyed;
                // it sends the end-of-video progress.
                if (reason == 0) {
                    if (!resumed || destroyed || player == null || playCounter == null) {
                        return;
                    }
                    playCounter.reportFinished();
                }
            }

            @Override
            public void a(f_2 error) {
                // Only sets the flag; onShow acts on it at the next showing.
                BasePlayerFragment.this.playerError = true;
            }

            @Override
            public void a(u error) {

            }

            @Override
            public void a_(int repeatMode) {

            }
        });
        player.a(2);
        player.a(false);
        // playerView must already be inflated, because its texture view is handed to the player
        // here.
        player.a(playerView.getTextureView());
        // preparePlayer and preparePlayerWithoutReset both read this, so initPlayer must run
        // before either of them.
        dataSourceFactory = new i();
    }

    protected void preparePlayer() {
        // Skipped once onDestroy has run, which leaves playerError as it was.
        if (destroyed) {
            return;
        }
        // Any exception, including one from a null video or player, is printed and swallowed;
        // playerError then keeps its old value, which is what onShow's retry checks.
        try {
            com.google.android.exoplayer2.h.e mediaSource = new com.google.android.exoplayer2.h.e.a_2(dataSourceFactory).a(Uri.parse(video.getFileUrl()));
            player.a(mediaSource);
            playerError = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Differs from preparePlayer only in calling the three-argument player.a with false and true.
     */
    protected void preparePlayerWithoutReset() {
        if (destroyed) {
            return;
        }
        try {
            com.google.android.exoplayer2.h.e mediaSource = new com.google.android.exoplayer2.h.e.a_2(dataSourceFactory).a(Uri.parse(video.getFileUrl()));
            player.a(mediaSource, false, true);
            playerError = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void resumePlayback() {
        if (player == null) {
            return;
        }
        // Called from onShow and onResume. It starts playback only while the page is resumed and
        // playbackStarted is false, and hides the pause icon at the same time.
        if (resumed && !playbackStarted) {
            player.a(true);
            playerView.hidePauseIcon();
        }
    }


    protected void onPlaybackStarted() {
        playerView.hideThumbnailDelayed();
        playCounter.recordPlayStart();
        if (playerCallback != null) {
            playerCallback.onPlayStarted();
        }
        // If the page was hidden before this report arrived, player.a(false) is issued right away.
        if (player != null && !resumed) {
            player.a(false);
        }
        // The same check is repeated 100 ms later; onDestroy removes this pending post.
        handler.postDelayed(hideRunnable, 100);
    }

    @Override
    protected void onHide() {
        // resumed is cleared before reporting, so later listener events no longer record a start
        // or send the end-of-video progress.
        resumed = false;
        playCounter.markStopAndReport();
        if (player != null) {
            player.a(false);
        }
        if (playerView != null) {
            playerView.onStopped();
        }
    }

    @Override
    public void onDestroyView() {
        if (player != null) {
            player.b(true);
        }
        // clearImage pauses this fragment's Glide requests; the holder itself is kept for the next
        // onCreateView.
        playerView.clearImage();
        super.onDestroyView();
        // playCount goes out once per view through onPlayCountChanged, after super.onDestroyView
        // has run.
        playCounter.reportAndReset();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The container is resized on every resume, from the video's width and height and the
        // screen metrics read at that moment.
        playerView.adjustTextureSize(video);
        if (resumed) {
            resumePlayback();
        }
        // A pending seek replays the whole show sequence, which consumes the seek.
        if (pendingSeek) {
            onShow();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Issued on every pause whether or not the page is visible; onResume restarts playback
        // only if resumed is still true.
        if (player != null) {
            player.a(false);
        }
        if (playerView != null) {
            playerView.onResumed();
        }
    }

    @Override
    public void onDestroy() {
        // Set before super.onDestroy() so that preparePlayer and the reason-0 handler bail out from this
        // point on.
        destroyed = true;
        super.onDestroy();
        // Removing hideRunnable stops a pending post from running after destroy. The player field
        // stays set here; PlayerFragment.releasePlayer is what nulls it.
        if (handler != null && hideRunnable != null) {
            handler.removeCallbacks(hideRunnable);
        }
        if (playerView != null) {
            playerView.onDestroyPlayer();
        }
    }

    /**
     * Of these, only DOWNLOAD, FACEBOOK and WHATSAPP are sent from this class, by
     * PlayerViewHolder.onClick.
     */
    public enum ActionType {
        COMMENT, LIKE, FACEBOOK, WHATSAPP, DOWNLOAD, HEAD, FOLLOW, BACK, MORE, ID, MORE_REPORT, MORE_DELETE
        , STATUE_BACK, STATUE_POST, STATUE_SHARE, STATUE_DOWNLOAD, STATUE_POST_AND_SAVE
    }

    /**
     * Obtained from the host's presenter through PlayerHost. getVideoAt and shouldAutoPlay are
     * asked in onAttach, and the rest receive playback reports: onPlayDuration gets a delay in
     * milliseconds, and onProgress gets a position, or the full duration with isEnd true.
     */
    public interface PlayerCallback {
        VideoEntity getVideoAt(int position);

        void onPlayStarted();

        void onPlayDuration(long duration);

        void onProgress(long currentProgress, boolean isEnd);

        void onActionClick(ActionType type, VideoEntity entity);

        void onPlayingState(boolean playing);

        boolean shouldAutoPlay(VideoEntity entity);

        void onPlayCountChanged(int playCount);
    }

    /**
     * Owns the views of one page. Its fields are filled by inflateView, so bindListeners and every
     * other method need inflateView to have run first.
     */
    class PlayerViewHolder implements PlayerView, View.OnClickListener {
        View rootView;
        RelativeLayout videoContainer;
        RelativeLayout clickArea;
        ImageView thumbnail;
        ImageView downloadButton;
        ImageView facebookButton;
        ImageView whatsappButton;
        ImageView pauseButton;
        TextureView textureView;

        @Override
        public TextureView getTextureView() {
            return textureView;
        }

        @Override
        public void inflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            rootView = inflater.inflate(R.layout.vivashow_video_fragment_status, container, false);
            clickArea = rootView.findViewById(R.id.rl_click);
            videoContainer = rootView.findViewById(R.id.rl_player_video);
            thumbnail = rootView.findViewById(R.id.iv_thumbnail);
            textureView = rootView.findViewById(R.id.textureview_video);
            facebookButton = rootView.findViewById(R.id.iv_fb);
            whatsappButton = rootView.findViewById(R.id.iv_ws);
            pauseButton = rootView.findViewById(R.id.iv_pause);
            downloadButton = rootView.findViewById(R.id.iv_download);
        }

        @Override
        public void showThumbnail(VideoEntity entity) {
            // A null entity leaves the thumbnail unchanged. Otherwise the image loads from the
            // fragment's video field, and only while an activity is attached and not finishing.
            if (entity == null) return;
            thumbnail.setVisibility(View.VISIBLE);
            pauseButton.setVisibility(View.INVISIBLE);
            if (getActivity() != null && !getActivity().isFinishing()) {
                Glide.with(thumbnail.getContext())
                        .load(video.getFileUrl())
                        .into(thumbnail);
            }
        }

        @Override
        public void onPlayingChanged(boolean playing) {
        }

        @Override
        public View getRootView() {
            return rootView;
        }

        @Override
        public void adjustTextureSize(VideoEntity video) {
            // Height scales by screen width divided by video width: 720x1280 on a 1080-wide screen
            // gives 1080x1920. A width of 0 has no ratio, so the container keeps its size.
            final int videoWidth = video.getWidth();
            final int videoHeight = video.getHeight();
            if (videoWidth == 0) {
                return;
            }

            DisplayMetrics dm = getResources().getDisplayMetrics();
            final int width = dm.widthPixels;
            // keep the video's aspect ratio at full screen width
            final int height = (int) (videoHeight * (dm.widthPixels / (float) videoWidth));

            // The cast needs videoContainer to have RelativeLayout params; any other parent type
            // throws ClassCastException.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoContainer.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            layoutParams.alignWithParent = true;
            videoContainer.setLayoutParams(layoutParams);
        }


        @Override
        public void bindListeners() {
            clickArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (player != null) {
                        // A tap toggles playback. When playWhenReady is false and player.g() and
                        // player.a() both return false, player.a(true) is issued and the pause
                        // icon hidden; in every other case player.a(false) is issued and the icon
                        // shown.
                        if (!playWhenReady && !player.g() && !player.a()) {
                            player.a(true);
                            pauseButton.setVisibility(View.INVISIBLE);
                        } else {
                            player.a(false);
                            pauseButton.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
            // The three action buttons share the onClick below.
            downloadButton.setOnClickListener(this);
            facebookButton.setOnClickListener(this);
            whatsappButton.setOnClickListener(this);

        }

        @Override
        public void onPaused() {

        }

        @Override
        public void onStopped() {
        }

        @Override
        public void onResumed() {
        }

        @Override
        public void hideThumbnailDelayed() {
            // The pause icon goes at once, and the thumbnail 100 ms later through a post on the
            // thumbnail view.
            pauseButton.setVisibility(View.INVISIBLE);
            thumbnail.postDelayed(new Runnable() {
                @Override
                public void run() {
                    thumbnail.setVisibility(View.GONE);
                }
            }, 100);
        }

        @Override
        public void hidePauseIcon() {
            pauseButton.setVisibility(View.INVISIBLE);
        }

        @Override
        public void clearImage() {
            Glide.with(BasePlayerFragment.this).pauseRequests();
        }

        @Override
        public void onDestroyPlayer() {

        }

        @Override
        public void onClick(View v) {
            // Any other view is ignored; playerCallback must be set, which happens only for a
            // MultiVideoActivity host.
            if (v == downloadButton) {
                playerCallback.onActionClick(ActionType.DOWNLOAD, video);
            } else if (v == facebookButton) {
                playerCallback.onActionClick(ActionType.FACEBOOK, video);
            } else if (v == whatsappButton) {
                playerCallback.onActionClick(ActionType.WHATSAPP, video);
            }
        }
    }

    /**
     * Lets the fragment drive the page views through one interface; PlayerViewHolder is its
     * implementation here.
     */
    interface PlayerView {

        TextureView getTextureView();

        void inflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

        void showThumbnail(VideoEntity entity);

        void onPlayingChanged(boolean playing);

        View getRootView();

        void adjustTextureSize(VideoEntity video);

        void bindListeners();

        void onPaused();

        void onStopped();

        void onResumed();

        void hideThumbnailDelayed();

        void hidePauseIcon();

        void clearImage();

        void onDestroyPlayer();
    }
}
