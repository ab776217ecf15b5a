package video.status.downloader.status.download.video.base;

import android.support.v4.app.i;

public abstract class LazyFragment extends i {
    protected boolean userVisible;

    protected abstract void onHide();

    protected abstract void onShow();

    @Override
    public void f(boolean isVisibleToUser) {
        super.f(isVisibleToUser);
        this.userVisible = isVisibleToUser;
        if (this.userVisible) {
            onShow();
        } else {
            onHide();
        }
    }
}
