/*
 * Shows videos in a vertically paged, full-screen list. onCreate sets up the window, inflates the
 * layout through PagerHolder, then creates VideoPresenterImpl and passes it the intent extras,
 * this activity and the holder. The holder serves as the presenter's VideoPageView: setVideos
 * builds the adapter and sends page selections back to the presenter, and showVideo forwards
 * updates to that adapter. Player fragments reach the presenter's item listener through
 * getPlayerControls, and lifecycle events reach the presenter from here until onDestroy clears it.
 */
package video.status.downloader.status.download.video.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import java.util.List;

import video.status.downloader.status.download.R;
import video.status.downloader.status.download.video.VideoEntity;
import video.status.downloader.status.download.video.adapter.VideoPagerAdapter;
import video.status.downloader.status.download.video.presenter.impl.VideoPresenterImpl;
import video.status.downloader.status.download.video.presenter.VideoPresenter;
import video.status.downloader.status.download.video.ui.fragment.BasePlayerFragment;

public class MultiVideoActivity extends AppCompatActivity implements PlayerHost {

    private PagerHolder pagerHolder;
    private VideoPresenter controller;

    @Override
    public BasePlayerFragment.PlayerCallback getPlayerControls() {
        // Returns null once onDestroy has cleared controller, so a fragment that attaches after
        // that gets null.
        return controller != null ? controller.getItemListener() : null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        controller.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The screen stays on while this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            // Both translucent flags are cleared, the layout is told to extend under the system
            // bars, and then only the status-bar flag is set again; on Lollipop and later the
            // status bar is also made transparent.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(Color.TRANSPARENT);
            }
        }

        // The holder inflates the layout and finds its views before setContentView, and the
        // presenter is created after that, so it receives a holder whose views already exist.
        pagerHolder = new PagerHolder(this, R.layout.activity_video);
        setContentView(pagerHolder.root);
        controller = new VideoPresenterImpl();
        controller.onViewCreated(getIntent().getExtras(), this, pagerHolder);
    }

    @Override
    protected void onDestroy() {
        // controller is nulled after the presenter's teardown, so getPlayerControls and onResume
        // stop reaching it.
        controller.onDestroy();
        controller = null;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (controller != null) {
            controller.onResume();
        }
    }

    /**
     * The only mode; setVideos hands it to the adapter.
     */
    public enum PlayMode {
        DEFAULT_A,
    }

    class PagerHolder implements VideoPageView {
        ViewGroup root;
        RelativeLayout rlRoot;
        VerticalViewPager viewPager;
        VideoPagerAdapter adapter;

        public PagerHolder(Context context, int resId) {
            // Inflated with no parent, because this root becomes the activity's content view.
            root = (ViewGroup) View.inflate(context, resId, null);
            rlRoot = root.findViewById(R.id.rl_root);
            viewPager = root.findViewById(R.id.vvp);
        }

        @Override
        public void showVideo(VideoEntity entity) {
            // Updates are ignored until setVideos has built an adapter.
            if (adapter != null) {
                adapter.updateVideos(entity);
            }
        }

        @Override
        public void setVideos(PlayMode playMode, List<VideoEntity> videos, int startIndex) {
            // Each call replaces the adapter and the page listener; setAdapter runs before
            // setCurrentItem so that startIndex applies to the new pages.
            adapter = new VideoPagerAdapter(getSupportFragmentManager(), videos, playMode);
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    controller.onPageSelected(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            // One page is kept alive on each side of the current one.
            viewPager.setOffscreenPageLimit(1);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(startIndex);
        }
    }
}
