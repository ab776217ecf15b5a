/*
 * Activity that performs one share and reports the outcome by local broadcast. share() registers a
 * one-shot receiver for the caller's listener, then starts this activity with the type, file path
 * and tip. onCreate reads the extras, accepts only types 28 and 32, and hands the file to the
 * matching handler with an internal listener. That listener, or onActivityResult after routing the
 * result to the same handler, broadcasts a result code and finishes. The receiver unregisters on
 * its first broadcast and maps the code back to the caller's listener.
 */
package video.status.downloader.status.download.share;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

public class ShareServiceImpl extends Activity {

    /**
     * Used both as the broadcast action and as the receiver's filter, which ties results to
     * waiting callers.
     */
    public static final String ACTION_SHARE_RESULT = "action.intent.sns.share.result";

    private static final String EXTRA_KEY_SNS_TYPE = "extra_key_sns_type";

    /**
     * share() never puts title, content, URL or thumb extras, so those fields read null when
     * started through it.
     */
    private static final String EXTRA_KEY_SHARE_TITLE = "extra_key_share_title";

    private static final String EXTRA_KEY_SHARE_CONTENT = "extra_key_share_content";

    private static final String EXTRA_KEY_SHARE_URL = "extra_key_share_url";

    private static final String EXTRA_KEY_SHARE_THUMB = "extra_key_share_thumb";

    private static final String EXTRA_KEY_SHARE_FILE_PATH = "extra_key_share_file_path";

    private static final String EXTRA_KEY_SHARE_APP_TIP = "extra_key_share_app_tip";

    /**
     * share() always sets this to true.
     */
    public static final String EXTRA_KEY_SHARE_BYVIDEO = "extra_key_share_byvideo";

    public static final String EXTRA_KEY_RESULT_CODE = "extra_key_result_code";

    public static final String EXTRA_KEY_RESULT_SNS_TYPE = "extra_key_result_sns_type";

    public static final String EXTRA_KEY_RESULT_ERROR_CODE = "extra_key_result_error_code";

    public static final String EXTRA_KEY_RESULT_ERROR_MSG = "extra_key_result_error_msg";

    /**
     * Read in onCreate; it picks the handler in both startShare and handleResult.
     */
    private int snsType;

    private String shareTitle;

    private String shareContent;

    private String shareUrl;

    private String shareThumb;

    private boolean shareByVideo;

    private String filePath;

    private String appTip;

    // result codes: 0 = success, 1 = error, 2 = cancelled
    private ShareListener listener = new ShareListener() {
        @Override
        public void onSuccess(int snsType) {
            Intent intent = new Intent(ACTION_SHARE_RESULT);
            intent.putExtra(EXTRA_KEY_RESULT_CODE, 0);
            intent.putExtra(EXTRA_KEY_RESULT_SNS_TYPE, snsType);
            LocalBroadcastManager.getInstance(ShareServiceImpl.this).sendBroadcast(intent);
            // The activity ends right after the success broadcast.
            finish();
        }

        @Override
        public void onError(int snsType, int errorCode, String errorMsg) {
            Intent intent = new Intent(ACTION_SHARE_RESULT);
            // Code 1 is also the receiver's default, so a result with no code is treated as an
            // error.
            intent.putExtra(EXTRA_KEY_RESULT_CODE, 1);
            intent.putExtra(EXTRA_KEY_RESULT_SNS_TYPE, snsType);
            intent.putExtra(EXTRA_KEY_RESULT_ERROR_CODE, errorCode);
            intent.putExtra(EXTRA_KEY_RESULT_ERROR_MSG, errorMsg);
            LocalBroadcastManager.getInstance(ShareServiceImpl.this).sendBroadcast(intent);
            finish();
        }

        @Override
        public void onCancel(int snsType) {
            Intent intent = new Intent(ACTION_SHARE_RESULT);
            intent.putExtra(EXTRA_KEY_RESULT_CODE, 2);
            intent.putExtra(EXTRA_KEY_RESULT_SNS_TYPE, snsType);
            LocalBroadcastManager.getInstance(ShareServiceImpl.this).sendBroadcast(intent);
            finish();
        }
    };

    /**
     * Passes the result to the singleton handler for the current type; any other type is dropped.
     */
    private void handleResult(int requestCode, int resultCode, Intent data) {
        switch (snsType) {
            case 32:
                TipShareHandler.getInstance().handleActivityResult(requestCode, resultCode, data);
                break;
            case 28:
                FileShareHandler.getInstance().handleActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * The receiver is registered before the activity starts, so the result cannot arrive first.
     * Two calls register two receivers, and the first broadcast reaches both, each of which then
     * unregisters.
     */
    public static void share(int type, Activity activity, String sharePath, String shareAppTip, ShareListener shareListener) {
        registerResultReceiver(activity, shareListener);
        Intent intent = new Intent(activity, ShareServiceImpl.class);
        intent.putExtra(EXTRA_KEY_SNS_TYPE, type);
        intent.putExtra(EXTRA_KEY_SHARE_BYVIDEO, true);
        intent.putExtra(EXTRA_KEY_SHARE_FILE_PATH, sharePath);
        intent.putExtra(EXTRA_KEY_SHARE_APP_TIP, shareAppTip);
        activity.startActivity(intent);
    }

    private static void registerResultReceiver(Activity activity, final ShareListener shareListener) {

        // LocalBroadcastManager keeps one app-wide instance, so registering with the activity and
        // unregistering with the receiving context both use the same manager.
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Unregistering first makes the receiver one-shot, even when the listener is null.
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);

                // Defaults: a missing code counts as an error (1), a missing type gives -1, and a
                // missing error code gives 0.
                int resultCode = intent.getIntExtra(EXTRA_KEY_RESULT_CODE, 1);
                int snsType = intent.getIntExtra(EXTRA_KEY_RESULT_SNS_TYPE, -1);
                int errorCode = intent.getIntExtra(EXTRA_KEY_RESULT_ERROR_CODE, 0);
                String errorMsg = intent.getStringExtra(EXTRA_KEY_RESULT_ERROR_MSG);

                if (shareListener != null) {
                    if (resultCode == 0) {
                        shareListener.onSuccess(snsType);
                    } else if (resultCode == 2) {
                        shareListener.onCancel(snsType);
                    } else {
                        shareListener.onError(snsType, errorCode, errorMsg);
                    }
                }
            }
        }, new IntentFilter(ACTION_SHARE_RESULT));
    }

    /**
     * Returns whether the type was handled; for type 28 an empty path still returns true without
     * calling the handler, so onCreate keeps the activity open.
     */
    private boolean startShare() {
        switch (snsType) {
            case 32: {
                TipShareHandler.getInstance().share(this, filePath, appTip, listener);
                return true;
            }
            case 28: {
                if (!TextUtils.isEmpty(filePath)) {
                    FileShareHandler.getInstance().share(this, filePath, listener);
                }
                return true;
            }
            default:
                return false;
        }
    }

    /**
     * Only types 28 and 32 have handlers in startShare and handleResult.
     */
    public boolean isSupportedSnsType(int snsType) {
        return snsType == 28 || snsType == 32;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result from the started share is routed to the handler, and the activity then
        // finishes whatever the outcome.
        handleResult(requestCode, resultCode, data);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without an intent there are no extras, so the activity finishes without broadcasting.
        if (getIntent() == null) {
            finish();
            return;
        }

        snsType = getIntent().getIntExtra(EXTRA_KEY_SNS_TYPE, -1);

        // A missing type reads -1 and fails here; the activity finishes with no broadcast, so the
        // caller's listener gets no callback.
        if (!isSupportedSnsType(snsType)) {
            finish();
            return;
        }

        shareTitle = getIntent().getStringExtra(EXTRA_KEY_SHARE_TITLE);
        shareContent = getIntent().getStringExtra(EXTRA_KEY_SHARE_CONTENT);
        shareUrl = getIntent().getStringExtra(EXTRA_KEY_SHARE_URL);
        shareThumb = getIntent().getStringExtra(EXTRA_KEY_SHARE_THUMB);

        shareByVideo = getIntent().getBooleanExtra(EXTRA_KEY_SHARE_BYVIDEO, false);
        filePath = getIntent().getStringExtra(EXTRA_KEY_SHARE_FILE_PATH);
        appTip = getIntent().getStringExtra(EXTRA_KEY_SHARE_APP_TIP);

        // startShare returns false only for unsupported types, which are already rejected above,
        // so this acts as a second guard.
        if (!startShare()) {
            finish();
        }
    }
}
