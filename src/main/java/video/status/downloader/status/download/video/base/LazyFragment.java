/*
 * Turns each visibility hint into a call to onShow or onHide, after storing it in userVisible;
 * repeated hints with the same value fire the same callback again.
 */
package video.status.downloader.status.download.video.base;

import android.support.v4.app.Fragment;

public abstract class LazyFragment extends Fragment {
    protected boolean userVisible;

    protected abstract void onHide();

    protected abstract void onShow();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.userVisible = isVisibleToUser;
        if (this.userVisible) {
            onShow();
        } else {
            onHide();
        }
    }
}
