/*
 * Application entry point that, in onCreate, stores itself for global lookup and then sets up MMKV
 * storage, ContextHolder, the Facebook SDK and the app's analytics wrapper. Last, it installs a
 * StrictMode VM policy.
 */
package video.status.downloader.status.download;

import android.app.Application;
import android.os.Build;
import android.os.StrictMode;

import com.facebook.FacebookSdk;
import com.tencent.mmkv.MMKV;

import video.status.downloader.status.download.analytics.AnalyticsManager;
import video.status.downloader.status.download.video.ContextHolder;

public class App extends Application {

    private static App instance;
    public static boolean initialized = false;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that anything started by the following init calls can already reach
        // App.getInstance().
        instance = this;
        MMKV.initialize(this);
        ContextHolder.getInstance().init(this, new ContextHolder.Listener() {
        });
        // Runs before AnalyticsManager.init, whose logger comes from the Facebook app events
        // library; events logged before that init are dropped.
        FacebookSdk.sdkInitialize(this);
        AnalyticsManager.getInstance().init(this);

        // The policy is built before any detection is enabled, so file URI exposure is not enforced
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            builder.detectFileUriExposure();
        }
    }
}
