/*
 * Manual run rather than an assertion check. It copies each regular file from the directory named
 * by the statuses system property into the status folder and drives a first start through
 * AppDriver. It then prints the toolbar title, the tab titles, the two count badges and the texts
 * of any shown tv_need, tv_turn_on or tv_whs views in the pager.
 */
package video.status.downloader.status.download;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import video.status.downloader.status.download.main.MainActivity;

/**
 * The app's start under Robolectric (see README): places the files of -Dstatuses=DIR in the
 * device's status folder, starts App and the launcher MainActivity, taps Start on the welcome
 * screen, allows storage and prints what the main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        String dir = System.getProperty("statuses");
        // With no property, or a path that is not a listable directory, listFiles gives null and
        // the start uses whatever the folder already holds; subdirectories are skipped.
        File[] files = dir == null ? null : new File(dir).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    AppDriver.placeStatus(file.getName(), Files.readAllBytes(file.toPath()));
                }
            }
        }
        MainActivity main = AppDriver.startLoaded();

        System.out.println("Title: " + ((Toolbar) main.findViewById(R.id.toolbar)).getTitle());
        System.out.println("Tabs: " + AppDriver.tabTitles(main));
        System.out.println("Video count: " + badge(main.findViewById(R.id.tv_video_size)));
        System.out.println("Photo count: " + badge(main.findViewById(R.id.tv_photo_size)));
        List<String> prompts = new ArrayList<>();
        // isShown requires the view and all its ancestors to be visible, so prompts inside hidden
        // layouts are left out. Newlines are replaced so each prompt prints on one line.
        for (View view : AppDriver.views(main.findViewById(R.id.vp), View::isShown)) {
            if (view.getId() == R.id.tv_need || view.getId() == R.id.tv_turn_on || view.getId() == R.id.tv_whs) {
                prompts.add(((TextView) view).getText().toString().replace('\n', ' '));
            }
        }
        System.out.println("Prompts: " + prompts);
    }

    private static String badge(TextView view) {
        // A hidden badge is reported as 0, since the screen hides a badge with no items rather
        // than showing zero, as MainScreenTest checks for videos.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "0";
    }
}
