/*
 * Coordinates a video page screen. onViewCreated binds the activity and view, builds a fresh
 * VideoListPresenterImpl and loads videos, then finishes the activity on ERROR or passes mode,
 * list and position to the view on DEFAULT. Player fragments call back through one cached
 * PlayerCallback, which routes action buttons to finishing, saving via LocalStatusRepository or
 * sharing via SharePresenterImpl. onDestroy shows and tracks the current video, then drops the
 * view and activity.
 */
package video.status.downloader.status.download.video.presenter.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import java.util.List;

import video.status.downloader.status.download.analytics.AnalyticsManager;
import video.status.downloader.status.download.cache.LocalStatusRepository;
import video.status.downloader.status.download.cache.StatusRepository;
import video.status.downloader.status.download.cache.model.StatusItem;
import video.status.downloader.status.download.share.ShareServiceImpl;
import video.status.downloader.status.download.video.VideoEntity;
import video.status.downloader.status.download.video.utils.VideoUtils;
import video.status.downloader.status.download.video.presenter.SharePresenter;
import video.status.downloader.status.download.video.presenter.VideoListPresenter;
import video.status.downloader.status.download.video.presenter.VideoPresenter;
import video.status.downloader.status.download.video.ui.VideoPageView;
import video.status.downloader.status.download.video.ui.fragment.BasePlayerFragment;

public class VideoPresenterImpl implements VideoPresenter {
    private VideoListPresenter model;
    private VideoPageView view;
    private BasePlayerFragment.PlayerCallback itemListener;
    private FragmentActivity activity;
    private StatusRepository downloadManager = new LocalStatusRepository();
    private ShareServiceImpl shareService = new ShareServiceImpl();
    private static long lastClickTime;

    /**
     * Reads the activity field on each call, so it follows what onViewCreated stored and returns
     * null after onDestroy.
     */
    private SharePresenter sharePresenter = new SharePresenterImpl(new SharePresenter.ShareContext() {
        @Override
        public Activity getActivity() {
            return getFragmentActivity();
        }

        @Override
        public ShareServiceImpl getShareService() {
            return shareService;
        }

        public FragmentActivity getFragmentActivity() {
            return activity;
        }
    });

    /**
     * A new model is made on each onViewCreated, so a recreated view starts from fresh state.
     */
    private void createModel() {
        model = new VideoListPresenterImpl(new VideoListPresenter.Observer() {

        });
    }


    private void refreshView() {
        if (view == null) {
            return;
        }
        view.setVideos(model.getMode(), model.getVideos(), model.getCurrentPosition());
        // The view gets the start position from the Bundle; a start of 0 also goes through
        // onPageSelected here.
        if (model.getCurrentPosition() == 0) {
            onPageSelected(0);
        }
    }

    @Override
    public BasePlayerFragment.PlayerCallback getItemListener() {
        // Built once and cached, so every fragment shares one callback tied to this presenter's
        // model.
        if (itemListener == null) {
            itemListener = new BasePlayerFragment.PlayerCallback() {
                @Override
                public VideoEntity getVideoAt(int position) {
                    return model.getVideo(position);
                }


                @Override
                public void onPlayCountChanged(int position) {
                }

                @Override
                public void onPlayStarted() {
                }

                // Compares references, so only the instance held at the current page autoplays;
                // after onPageSelected(3), the fragment holding videos.get(3) gets true.
                @Override
                public boolean shouldAutoPlay(VideoEntity video) {
                    // 是否是page正在展示的video
                    return model.getCurrentVideo() == video;
                }

                @Override
                public void onPlayDuration(long duration) {

                }

                @Override
                public void onProgress(long duration, boolean isFinished) {

                }

                @Override
                public void onPlayingState(boolean playing) {
                }

                @Override
                public void onActionClick(BasePlayerFragment.ActionType type, VideoEntity video) {
                    switch (type) {
                        case BACK:
                            activity.finish();
                            break;
                        case DOWNLOAD:
                            // Builds a save request from the entity: fileUrl becomes the path and
                            // index becomes the rotation. Only a successful save is reported, with
                            // a short toast.
                            StatusItem item = new StatusItem();
                            item.setPath(video.getFileUrl());
                            item.setDuration(video.getDuration());
                            item.setWidth(video.getWidth());
                            item.setHeight(video.getHeight());
                            item.setName(video.getFileName());
                            item.setRotation(video.getIndex());
                            // Logged before the save starts, so the download is counted whether or
                            // not saving succeeds.
                            AnalyticsManager.getInstance().logFileDownload("video");
                            downloadManager.saveStatus(activity, item, new StatusRepository.SaveCallback() {
                                @Override
                                public void onSaved(StatusItem item) {
                                    Toast.makeText(activity, "Video saved to Gallery", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onSaveFailed(StatusItem item, Exception e) {

                                }

                                @Override
                                public void onBatchSaved(List<StatusItem> success, List<StatusItem> failed) {

                                }
                            });
                            break;
                        case FACEBOOK:
                            // Share actions return right after logging; whether anything is shown
                            // depends on the share presenter's own checks.
                            sharePresenter.shareToFacebook(video);
                            AnalyticsManager.getInstance().logFileShare("facebook", "video");
                            return;
                        case WHATSAPP:
                            sharePresenter.shareToWhatsapp(video);
                            AnalyticsManager.getInstance().logFileShare("whatsapp", "video");
                            return;
                        // Other action types are ignored.
                        default:
                            return;
                    }

                }
            };
        }
        return itemListener;
    }


    @Override
    public void onPageSelected(int position) {
        // Only records the page; shouldAutoPlay reads it to choose which fragment plays.
        model.setCurrentPosition(position);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onViewCreated(Bundle arguments, FragmentActivity fragmentActivity, VideoPageView view) {
        this.view = view;
        activity = fragmentActivity;
        createModel();
        // loadVideos reads the Bundle's position, so a Bundle without one starts at page 0.
        VideoListPresenter.LoadState state = model.loadVideos(arguments);
        switch (state) {
            case ERROR:
                // A null list from the repository closes the screen before the view receives
                // anything.
                activity.finish();
                return;
            case DEFAULT:
                refreshView();
                break;
        }

    }


    @Override
    public void onResume() {
        // Needs the model that onViewCreated creates.
        if (model.getLoadState() == VideoListPresenter.LoadState.ERROR) {
            return;
        }
    }


    @Override
    public void onDestroy() {
        // Also needs the model from onViewCreated. After a failed load it returns here, so the
        // view and activity stay set.
        if (model.getLoadState() == VideoListPresenter.LoadState.ERROR) {
            return;
        }
        if (view != null) {
            VideoEntity video = model.getCurrentVideo();
            if (video != null) {
                // Hands the current video back to the view before the reference is dropped.
                view.showVideo(video);
            }
        }
        if (model != null) {
            VideoEntity video = model.getCurrentVideo();
            if (video != null) {
                VideoUtils.track(video);
            }
            // Calls the model's onCreate, which sets its loading flag again.
            model.onCreate();
        }
        // Clearing these lets the activity and view be collected, and the share context then
        // returns a null activity.
        view = null;
        activity = null;
    }
}
