/*
 * Shows the welcome layout and logs an entry event when created. Tapping Start logs a click event
 * and closes the screen. It never sets a result, so whoever started it gets the default result
 * code.
 */
package video.status.downloader.status.download.welcome;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import video.status.downloader.status.download.R;
import video.status.downloader.status.download.analytics.AnalyticsEvent;
import video.status.downloader.status.download.analytics.AnalyticsManager;

/**
 * The guide shown on the first start; MainActivity waits for it (request code 100) before asking
 * for storage permission.
 */
public class WelcomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        // Logged on every creation, so a recreated screen logs entry again.
        AnalyticsManager.getInstance().logEvent(AnalyticsEvent.Enter_Guide_V1_0_3);
        findViewById(R.id.tv_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsManager.getInstance().logEvent(AnalyticsEvent.Event_Click_Start_V1_0_3);
                // finish() is called without setResult, so the starter receives the default
                // cancelled code; passWelcome forwards that code to MainActivity unchanged.
                finish();
            }
        });
    }
}
