/*
 * Drives one video page screen. onViewCreated must run first to bind the activity and view and to
 * load videos; page selection, resume and destroy follow, and player fragments report through
 * getItemListener.
 */
package video.status.downloader.status.download.video.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import video.status.downloader.status.download.video.ui.VideoPageView;
import video.status.downloader.status.download.video.ui.fragment.BasePlayerFragment;

public interface VideoPresenter {

    BasePlayerFragment.PlayerCallback getItemListener();


    void onPageSelected(int position);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onViewCreated(Bundle arguments, FragmentActivity fragmentActivity, VideoPageView view);

    void onResume();

    void onDestroy();

}
