/*
 * Full-screen vertical pager of status photos from the shared media repository, opening at the
 * index in the "pos" extra. As PhotoActionProvider, it gives every page the same lazily created
 * handler. The handler serves photos by index from the list the adapter counts. It turns each
 * button action into a save through the local repository or a share through the share presenter.
 * The window keeps the screen on and draws under a transparent status bar.
 */
package video.status.downloader.status.download.pic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import java.util.List;

import video.status.downloader.status.download.MediaRepository;
import video.status.downloader.status.download.R;
import video.status.downloader.status.download.analytics.AnalyticsManager;
import video.status.downloader.status.download.cache.LocalStatusRepository;
import video.status.downloader.status.download.cache.StatusRepository;
import video.status.downloader.status.download.cache.model.StatusItem;
import video.status.downloader.status.download.share.ShareServiceImpl;
import video.status.downloader.status.download.video.presenter.SharePresenter.ShareContext;
import video.status.downloader.status.download.video.presenter.impl.SharePresenterImpl;

/**
 * 照片展示界面
 */

public class PicActivity extends AppCompatActivity implements PhotoActionProvider {
    VerticalViewPager viewPager;

    //图片视图
    PhotoPagerAdapter adapter;
    /**
     * Created on the first request and then shared by every page.
     */
    private PhotoFragment.PhotoActionHandler actionHandler;
    private ShareServiceImpl shareService = new ShareServiceImpl();
    /**
     * Built in onCreate around this activity and shareService.
     */
    private SharePresenterImpl socialShare;
    private StatusRepository downloader = new LocalStatusRepository();
    /**
     * Same list the adapter pages through, so a page position is a direct index into it.
     */
    private List<StatusItem> photos;

    @Override
    public PhotoFragment.PhotoActionHandler getActionHandler() {
        // Created only once, so every fragment that attaches gets the same handler instance.
        if (actionHandler == null) {
            actionHandler = new PhotoFragment.PhotoActionHandler() {

                @Override
                public StatusItem getPhoto(int position) {
                    // Pages attach only after the adapter is set in onCreate, and that happens
                    // after this list is loaded.
                    return photos.get(position);
                }

                @Override
                public void onAction(PhotoFragment.PhotoAction action, StatusItem ph) {
                    switch (action) {
                        case DOWNLOAD:
                            // A missing item returns before analytics or the save.
                            if (ph == null) {
                                return;
                            }
                            // Logged before the save starts, so it counts attempts rather than
                            // completed saves.
                            AnalyticsManager.getInstance().logFileDownload("photo");
                            // The outcome comes back through the callback; only success shows a
                            // toast, while failure and batch results do nothing.
                            downloader.saveStatus(PicActivity.this, ph, new StatusRepository.SaveCallback() {
                                @Override
                                public void onSaved(StatusItem item) {
                                    Toast.makeText(PicActivity.this, "Photo saved to Gallery", Toast
                                            .LENGTH_SHORT).show();
                                }

                                @Override
                                public void onSaveFailed(StatusItem statusItem, Exception e) {
                                }

                                @Override
                                public void onBatchSaved(List<StatusItem> savedPaths, List<StatusItem> failedPaths) {

                                }
                            });
                            break;
                        case FACEBOOK:
                            // The item's path goes to the presenter; the share is logged after
                            // that call returns.
                            socialShare.shareToFacebook(ph.getPath());
                            AnalyticsManager.getInstance().logFileShare
                                    ("facebook", "photo");
                            break;
                        case WHATSAPP:
                            socialShare.shareToWhatsapp(ph.getPath());
                            AnalyticsManager.getInstance().logFileShare
                                    ("whatsapp", "photo");
                            break;

                    }
                }
            };

        }
        return actionHandler;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the keyboard hidden, resizes for input, and keeps the screen on while this
        // activity is shown.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // From KitKat the layout extends under the status bar. Both translucent flags are cleared
        // and only the status one is added back, so navigation ends up not translucent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // From Lollipop the status bar colour is made fully transparent as well.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(Color.TRANSPARENT);
            }
        }
        // Uses the video screen layout, which holds the vertical pager with id vvp.
        setContentView(R.layout.activity_video);
        viewPager = findViewById(R.id.vvp);

        // The presenter gets this activity and the activity's share service through the context
        // callback.
        socialShare = new SharePresenterImpl(new ShareContext() {
            @Override
            public Activity getActivity() {
                return PicActivity.this;
            }

            @Override
            public ShareServiceImpl getShareService() {
                return shareService;
            }
        });

        // Starting page, which is 0 when the extra is missing.
        int pos = getIntent().getIntExtra("pos", 0);
        photos = MediaRepository.getInstance().getStatusList();
        // The adapter holds the same list reference as this activity.
        adapter = new PhotoPagerAdapter(getSupportFragmentManager(), photos);
        // All callbacks are empty, so page changes trigger nothing here.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Keeps one page alive on each side; positions 4, 5 and 6 map to pool fragments 4, 0 and
        // 1, so the three live pages never share a fragment.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(adapter);
        // Called after the adapter is set, so the pager can resolve the page at that index.
        viewPager.setCurrentItem(pos);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

}
