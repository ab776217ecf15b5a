package video.status.downloader.status.download.pic;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.c_2;

import video.status.downloader.status.download.R;
import video.status.downloader.status.download.cache.model.StatusItem;
import video.status.downloader.status.download.video.base.LazyFragment;

/**
 * One page of the photo pager; its buttons report download and share actions to the handler of the
 * host activity.
 */
public class PhotoFragment extends LazyFragment {

    protected PhotoViewBinder viewBinder;
    //用于与外界交互的ActionListener
    protected PhotoActionHandler actionListener;
    /**
     * 是否被resume
     */
    protected boolean resumed = false;
    protected boolean paused = false;
    protected int position;
    private StatusItem photo;

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view holder is inflated and wired once, then reused; later calls only rebind the
        // current photo.
        if (viewBinder == null) {
            viewBinder = new PhotoViewHolder();
            viewBinder.inflate(inflater, container, savedInstanceState);
            viewBinder.bindListeners();
        }
        viewBinder.bind(photo);
        return viewBinder.getView();
    }

    @Override
    public void a(Context context) {
        super.a(context);
        // If the host does not implement PhotoActionProvider, actionListener and photo stay null.
        if (context instanceof PhotoActionProvider) {
            actionListener = ((PhotoActionProvider) context).getActionHandler();
            // The photo is looked up by position, so setPosition must run before this call.
            photo = actionListener.getPhoto(position);
        }
    }


    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        paused = false;
    }

    @Override
    protected void onShow() {
        resumed = true;
        // onShow and onHide can run before the view holder exists, hence the null checks.
        if (viewBinder != null) {
            viewBinder.onStart();
        }
    }

    @Override
    protected void onHide() {
        resumed = false;
        if (viewBinder != null) {
            viewBinder.onStop();
        }
    }

    public void setPosition(int p) {
        position = p;
    }

    @Override
    public void g() {
        viewBinder.release();
        super.g();
    }

    @Override
    public void x() {
        super.x();
    }

    @Override
    public void y() {
        super.y();
        if (viewBinder != null) {
            viewBinder.onPause();
        }
    }

    @Override
    public void z() {
        // paused is set before super.z() and before the holder's onDestroy.
        paused = true;
        super.z();
        if (viewBinder != null) {
            viewBinder.onDestroy();
        }
    }

    interface PhotoViewBinder {
        View getView();

        void inflate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

        void bind(StatusItem photo);

        void bindListeners();

        void onStart();

        void onStop();

        void onPause();

        void release();

        void onDestroy();
    }

    public interface PhotoActionHandler {

        void onAction(PhotoAction action, StatusItem video);

        StatusItem getPhoto(int position);
    }


    public enum PhotoAction {
        FACEBOOK,
        WHATSAPP,
        DOWNLOAD
    }

    class PhotoViewHolder implements View.OnClickListener, PhotoViewBinder {
        View rootView;
        private ImageView image;
        private ImageView whatsappButton;
        private ImageView downloadButton;
        private ImageView facebookButton;

        public PhotoViewHolder() {
        }

        @Override
        public View getView() {
            return rootView;
        }

        @Override
        public void inflate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            rootView = inflater.inflate(R.layout.dialog_photo, container, false);
            image = (ImageView) rootView.findViewById(R.id.iv);
            downloadButton = (ImageView) rootView.findViewById(R.id.iv_download);
            facebookButton = (ImageView) rootView.findViewById(R.id.iv_fb);
            whatsappButton = (ImageView) rootView.findViewById(R.id.iv_ws);
        }

        @Override
        public void bind(StatusItem item) {
            // A null item leaves the image as it was.
            if (item == null) {
                return;
            }
            c_2.b(image.getContext()).a(item.getPath()).a(image);
            Log.e("fuck", "initData: " + item.getPath());
        }

        @Override
        public void bindListeners() {
            downloadButton.setOnClickListener(this);
            facebookButton.setOnClickListener(this);
            whatsappButton.setOnClickListener(this);
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onStop() {
        }

        @Override
        public void onPause() {
        }

        @Override
        public void release() {
            c_2.a(PhotoFragment.this).e();
        }

        @Override
        public void onDestroy() {

        }

        @Override
        public void onClick(View v) {
            // Buttons are matched by identity; the photo sent is the one fetched in a(Context).
            if (v == downloadButton) {
                actionListener.onAction(PhotoAction.DOWNLOAD, photo);
            } else if (v == facebookButton) {
                actionListener.onAction(PhotoAction.FACEBOOK, photo);
            } else if (v == whatsappButton) {
                actionListener.onAction(PhotoAction.WHATSAPP, photo);
            }
        }

    }
}
