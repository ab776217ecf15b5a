/*
 * Runs the main screen: a toolbar with a drawer, a two-tab pager with a video tab and a photo tab,
 * and count badges on the tabs. Every load goes through requestPermissionAndLoad, which asks for
 * storage write access, loads status items from the repository, splits them into video entities
 * and pictures, stores both lists in the shared MediaRepository and updates the badges. On first
 * launch onCreate shows the welcome screen and loading waits until it returns. On later launches
 * onCreate loads at once, and coming back from the messaging app opened here loads again in
 * onResume.
 */
package video.status.downloader.status.download.main;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import video.status.downloader.status.download.PermissionActivity;
import video.status.downloader.status.download.MediaRepository;
import video.status.downloader.status.download.R;
import video.status.downloader.status.download.analytics.AnalyticsEvent;
import video.status.downloader.status.download.analytics.AnalyticsManager;
import video.status.downloader.status.download.cache.LocalStatusRepository;
import video.status.downloader.status.download.cache.StatusRepository;
import video.status.downloader.status.download.cache.model.StatusItem;
import video.status.downloader.status.download.main.view.TabTitleView;
import video.status.downloader.status.download.video.VideoEntity;
import video.status.downloader.status.download.welcome.WelcomeActivity;

public class MainActivity extends PermissionActivity implements MainClickListener {

    private StatusRepository statusRepository;
    private PhotoFragment photoFragment;
    private VideoFragment videoFragment;
    /**
     * Set only when the external app is launched, and cleared by onResume as it reloads, so each
     * trip out causes one reload; it starts false, so the onResume after onCreate does not load a
     * second time.
     */
    private boolean openedWhatsapp;
    /**
     * Read from settings before the stored flag is cleared, so it stays true for this activity
     * instance and onActivityResult can tell that this is a first launch.
     */
    private boolean firstStart;
    private MMKV settings;
    private Toolbar toolbar;
    private TextView loadingText;
    private TextView photoCountText;
    private TextView videoCountText;
    private ViewPager viewPager;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private ArrayList<String> tabTitles;

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed; the catch
     * leaves packageInfo null, which maps to false.
     */
    private boolean isPackageInstalled(String packagename) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Asks for WRITE_EXTERNAL_STORAGE through the base class's requestPermissions. When all are
     * granted, both fragments get setTurnedOn(false), the loading text appears and loading starts;
     * otherwise both get setTurnedOn(true) and nothing is loaded. Every call starts a fresh load,
     * so each caller refreshes the tabs.
     */
    private void requestPermissionAndLoad() {
        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new PermissionCallback() {
                    @Override
                    public void onResult(boolean allGranted) {
                        if (allGranted) {
                            videoFragment.setTurnedOn(false);
                            photoFragment.setTurnedOn(false);
                            loadingText.setVisibility(View.VISIBLE);
                            // The repository in use posts its results to the main thread, so these
                            // callbacks may touch views directly.
                            statusRepository.loadStatuses(MainActivity.this, new StatusRepository.LoadCallback() {
                                @Override
                                public void onLoaded(List<StatusItem> statusItems) {
                                    // The first load's list is used only to hide the loading text;
                                    // a second load follows, and its list is what fills the tabs
                                    // and badges.
                                    loadingText.setVisibility(View.GONE);
                                    statusRepository.loadStatuses(MainActivity.this, new StatusRepository.LoadCallback() {
                                        @Override
                                        public void onLoaded(List<StatusItem> statusItems) {
                                            List<VideoEntity> videoEntities = new ArrayList<>();
                                            List<StatusItem> imageItems = new ArrayList<>();
                                            // Items of any type other than video or picture go
                                            // into neither list.
                                            for (StatusItem it : statusItems) {
                                                if (it.getType() == StatusItem.TYPE_VIDEO) {
                                                    VideoEntity v = new VideoEntity();
                                                    // The file path serves as both the play location and
                                                    // the share location.
                                                    v.setFileUrl(it.getPath());
                                                    v.setThumbUrl(it.getTitle());
                                                    // Duration is in milliseconds and is narrowed to int
                                                    // here.
                                                    v.setDuration((int) it.getDuration());
                                                    v.setFileShareUrl(it.getPath());
                                                    v.setWidth(it.getWidth());
                                                    v.setHeight(it.getHeight());
                                                    v.setFileName(it.getName());
                                                    v.setIndex(it.getRotation());
                                                    videoEntities.add(v);
                                                } else if (it.getType() == StatusItem.TYPE_PICTURE) {
                                                    imageItems.add(it);
                                                }
                                            }

                                            AnalyticsManager.getInstance().logFileCounts(imageItems.size(), videoEntities.size());

                                            MediaRepository.getInstance().setVideoList(videoEntities);
                                            MediaRepository.getInstance().setStatusList(imageItems);
                                            // A badge is hidden at zero and otherwise shows the
                                            // count: 3 videos and no pictures put 3 on the video
                                            // tab and hide the photo badge.
                                            if (videoEntities.size() == 0) {
                                                videoCountText.setVisibility(View.GONE);
                                            } else {
                                                videoCountText.setVisibility(View.VISIBLE);
                                                videoCountText.setText(String.valueOf(videoEntities.size()));
                                            }
                                            if (imageItems.size() == 0) {
                                                photoCountText.setVisibility(View.GONE);
                                            } else {
                                                photoCountText.setVisibility(View.VISIBLE);
                                                photoCountText.setText(String.valueOf(imageItems.size()));
                                            }
                                        }
                                    });
                                }
                            });

                        } else {
                            videoFragment.setTurnedOn(true);
                            photoFragment.setTurnedOn(true);
                        }
                    }
                });
    }

    /**
     * Needs toolbar and viewPager, which onCreate finds before calling this. It must run before
     * any load, because the load path uses the fragment fields and count views set here.
     */
    private void setupViews() {
        videoCountText = findViewById(R.id.tv_video_size);
        photoCountText = findViewById(R.id.tv_photo_size);

        toolbar.setTitle(R.string.app_name);
        toolbar.setTitleTextColor(Color.parseColor("#FFFFFF"));
        drawerLayout = findViewById(R.id.drawerLayout);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar ran just before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
                toolbar, R.string.draw_open, R.string.draw_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }
        };
        // syncState matches the toolbar's drawer icon to the drawer's current open or closed
        // state.
        drawerToggle.syncState();
        drawerLayout.addDrawerListener(drawerToggle);
        videoFragment = new VideoFragment();
        photoFragment = new PhotoFragment();
        // After a restart, such as a rotation, the pager shows the tabs that the fragment manager
        // restored, so the fields point at those.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof VideoFragment) {
                videoFragment = (VideoFragment) fragment;
            } else if (fragment instanceof PhotoFragment) {
                photoFragment = (PhotoFragment) fragment;
            }
        }

        // Position 0 is the video tab and every other position is the photo tab; the count of 2
        // and this order match tabTitles, so the indicator labels line up with the pages.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                if (position == 0) {
                    return videoFragment;
                }

                return photoFragment;
            }

            @Override
            public int getCount() {
                return 2;
            }
        });

        tabTitles = new ArrayList<>();
        tabTitles.add("Video");
        tabTitles.add("Photo");

        MagicIndicator mi = findViewById(R.id.magic_indicator);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                if (tabTitles == null) {
                    return 0;
                }
                return tabTitles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(1);
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                TabTitleView title = new TabTitleView(context);
                title.setNormalColor(Color.GRAY);
                title.setSelectedColor(Color.BLACK);
                title.setText(tabTitles.get(index));
                // Each title takes half the screen width, so the two tabs together span it.
                title.setWidth(getResources().getDisplayMetrics().widthPixels / 2);
                title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping a title moves the pager, and ViewPagerHelper.bind below makes
                        // the indicator follow swipes the other way.
                        viewPager.setCurrentItem(index);
                    }
                });
                return title;
            }
        });
        mi.setNavigator(commonNavigator);
        ViewPagerHelper.bind(mi, viewPager);
    }

    @Override
    public void onTurnOnClick() {
        requestPermissionAndLoad();
        AnalyticsManager.getInstance().logEvent(AnalyticsEvent.Event_Turnon_Click_V1_0_3);
    }

    @Override
    public void onWhatsappClick() {
        final PackageManager packageManager = getPackageManager();
        AnalyticsManager.getInstance().logEvent(AnalyticsEvent.Event_Whatsapp_Btn_Click_V1_0_3);
        if (isPackageInstalled("com.whatsapp")) {
            openedWhatsapp = true;
            Intent intent = packageManager
                    .getLaunchIntentForPackage("com.whatsapp");
            startActivity(intent);
        } else {
            Toast.makeText(this, "no installcom.whatsapp", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the request code that onCreate uses to start the welcome screen. resultCode is
        // not checked, so loading starts however that screen finishes, but only on a first launch.
        if (requestCode == 100) {
            if (firstStart) {
                requestPermissionAndLoad();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The repository and settings must exist, and the toolbar and pager must be found, before
        // setupViews and the first load use them.
        statusRepository = new LocalStatusRepository();
        settings = MMKV.defaultMMKV();
        toolbar = findViewById(R.id.toolbar);
        loadingText = findViewById(R.id.tv_loading);
        viewPager = findViewById(R.id.vp);
        // The update and rate buttons both open this app's own market page with an ACTION_VIEW
        // intent.
        findViewById(R.id.tv_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=video.status.downloader.status.download"));
                startActivity(intent);
            }
        });
        findViewById(R.id.tv_rate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=video.status.downloader.status.download"));
                startActivity(intent);
            }
        });
        setupViews();
        // decodeBool falls back to true when the key has never been written. The flag is written
        // false at once, so the welcome screen shows on this launch only, even if the user leaves
        // before it returns.
        firstStart = settings.decodeBool("isAppFirstStart", true);
        if (firstStart) {
            settings.encode("isAppFirstStart", false);
            startActivityForResult(
                    new Intent(this, WelcomeActivity.class),
                    100);
        } else {
            requestPermissionAndLoad();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (openedWhatsapp) {
            openedWhatsapp = false;
            requestPermissionAndLoad();
        }
    }
}
