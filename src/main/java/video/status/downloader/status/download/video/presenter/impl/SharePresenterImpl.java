/*
 * Shares a video's file URL through the share service that the ShareContext supplies. The public
 * entry points first check that the target app's package is installed, then call the internal
 * methods. These pass the service a numeric channel type, the activity, the URL and a text.
 * Results are shown as toasts on the context held by ContextHolder, and Facebook shares also show
 * a progress dialog until a result arrives.
 */
package video.status.downloader.status.download.video.presenter.impl;

import android.app.ProgressDialog;
import android.widget.Toast;

import video.status.downloader.status.download.App;
import video.status.downloader.status.download.PackageChecker;
import video.status.downloader.status.download.share.ShareListener;
import video.status.downloader.status.download.video.ContextHolder;
import video.status.downloader.status.download.video.VideoEntity;
import video.status.downloader.status.download.video.presenter.SharePresenter;

/**
 * Every share entry point returns silently while stopped is set, and onCreate clears it. A
 * missing target app is reported with a toast instead of a share attempt.
 */
public class SharePresenterImpl implements SharePresenter {
    /**
     * Queried on every call, so each share uses whatever activity and service the owner holds at
     * that moment.
     */
    private SharePresenter.ShareContext context;
    private ProgressDialog progressDialog;
    private boolean shared;
    private boolean stopped;

    public SharePresenterImpl(SharePresenter.ShareContext context) {
        this.context = context;
    }

    /**
     * Sends the URL with an app promotion text. Success and error each show a long toast, and
     * cancel shows nothing.
     */
    private void shareToWhatsappInternal(String fileUrl) {
        if (stopped) {
            return;
        }
        // 32: WhatsApp分享类型
        context.getShareService().share(32, context.getActivity(), fileUrl,
                "More status videos on StatusDownloader! Get it for free ! https://play.google.com/store/apps/details?id=video.status.downloader.status.download",
                new ShareListener() {
            @Override
            public void onSuccess(int type) {
                Toast.makeText(ContextHolder.getInstance().getContext(), "share Succeed", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(int type, int code, String msg) {
                Toast.makeText(ContextHolder.getInstance().getContext(), "share Failed", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancel(int type) {
            }
        });
    }

    /**
     * The loading dialog is shown before the share starts, and the success, error and cancel
     * callbacks each dismiss it.
     */
    private void shareToFacebookInternal(final String fileUrl) {
        if (stopped) {
            return;
        }
        shared = true;
        // The dialog is built on the first Facebook share and shown on each. Later calls keep the
        // same instance.
        if (progressDialog == null) {
            // Bound to the activity present on first use; later shares reuse it even if the
            // context now returns another activity.
            progressDialog = new ProgressDialog(context.getActivity());
            progressDialog.setTitle(null);
            progressDialog.setMessage("Loading");
        }
        progressDialog.show();
        // 28: Facebook分享类型
        context.getShareService().share(28, context.getActivity(), fileUrl, "www.google.com", new ShareListener() {
            @Override
            public void onSuccess(int type) {
                // dismiss runs only while the dialog is still on screen.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Toast.makeText(ContextHolder.getInstance().getContext(), "share Succeed", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(int type, int code, String msg) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Toast.makeText(ContextHolder.getInstance().getContext(), "share Failed", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancel(int type) {
                progressDialog.dismiss();
            }
        });
    }

    public void shareToFacebook(String fileUrl) {
        if (stopped) {
            return;
        }
        // PackageChecker is asked with the application instance. If Facebook is missing, the call
        // ends with a toast and no dialog is shown.
        if (!PackageChecker.isInstalled(App.getInstance(), "com.facebook.katana")) {
            Toast.makeText(ContextHolder.getInstance().getContext(), "facebook Not Found", Toast.LENGTH_LONG).show();
            return;
        }
        shareToFacebookInternal(fileUrl);
    }

    @Override
    public void onCreate() {
        // Re-enables sharing; calls made while stopped are dropped, not queued.
        stopped = false;
    }

    @Override
    public void shareToFacebook(VideoEntity video) {
        shareToFacebook(video.getFileUrl());
    }

    public void shareToWhatsapp(String fileUrl) {
        if (stopped) {
            return;
        }
        // Same installation check as for Facebook, using the WhatsApp package name.
        if (!PackageChecker.isInstalled(App.getInstance(), "com.whatsapp")) {
            Toast.makeText(ContextHolder.getInstance().getContext(), "WhatsApp Not Found", Toast.LENGTH_LONG).show();
            return;
        }
        shareToWhatsappInternal(fileUrl);
    }

    @Override
    public void shareToWhatsapp(VideoEntity video) {
        shareToWhatsapp(video.getFileUrl());
    }
}
