/*
 * Shows one status photo as a lazily shown pager page, with download, Facebook and WhatsApp
 * buttons. The page's position must be set before attach, because onAttach asks the host's handler
 * for the photo at that position when the host implements PhotoActionProvider. onCreateView builds
 * the view holder once and binds the photo each time the view is created. Visibility and lifecycle
 * callbacks are forwarded to the holder, and button presses go back to the handler together with
 * the photo.
 */
package video.status.downloader.status.download.pic;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import video.status.downloader.status.download.R;
import video.status.downloader.status.download.cache.model.StatusItem;
import video.status.downloader.status.download.video.base.LazyFragment;

public class PhotoFragment extends LazyFragment {

    /**
     * Created in the first onCreateView and reused when the view is rebuilt; it is null before
     * that, which is why most lifecycle callbacks check it.
     */
    protected PhotoViewBinder viewBinder;
    //用于与外界交互的ActionListener
    protected PhotoActionHandler actionListener;
    /**
     * 是否被resume
     */
    protected boolean resumed = false;
    /**
     * Cleared in onCreate and set at the start of onDestroy; nothing in this class reads it.
     */
    protected boolean paused = false;
    /**
     * Index into the handler's photo list, read once in onAttach.
     */
    protected int position;
    /**
     * Stays null when the host is not a PhotoActionProvider, and then bind returns without loading
     * anything.
     */
    private StatusItem photo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating and attaching listeners happen only on the first call, so the same holder
        // views are returned on later calls.
        if (viewBinder == null) {
            viewBinder = new PhotoViewHolder();
            viewBinder.inflate(inflater, container, savedInstanceState);
            viewBinder.bindListeners();
        }
        // Bound on every call, so each view creation loads the photo fetched at the latest attach.
        viewBinder.bind(photo);
        return viewBinder.getView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only such a host supplies the handler; with setPosition(3) called earlier, the fourth
        // item of the host's list is fetched.
        if (context instanceof PhotoActionProvider) {
            actionListener = ((PhotoActionProvider) context).getActionHandler();
            photo = actionListener.getPhoto(position);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        paused = false;
    }

    @Override
    protected void onShow() {
        resumed = true;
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

    /**
     * Must be called before the fragment attaches, since onAttach uses it straight away.
     */
    public void setPosition(int p) {
        position = p;
    }

    @Override
    public void onDestroyView() {
        // Glide requests tied to this fragment are paused before the view is torn down.
        viewBinder.release();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (viewBinder != null) {
            viewBinder.onPause();
        }
    }

    @Override
    public void onDestroy() {
        // paused is set before super.onDestroy() and before the holder's onDestroy.
        paused = true;
        super.onDestroy();
        if (viewBinder != null) {
            viewBinder.onDestroy();
        }
    }

    /**
     * Order the fragment uses: inflate, then bindListeners, once; bind on each view creation; then
     * lifecycle forwards, with release when the view is destroyed.
     */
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

    /**
     * Supplied by the host; getPhoto maps a page position to its item, and onAction receives the
     * button presses.
     */
    public interface PhotoActionHandler {

        void onAction(PhotoAction action, StatusItem photo);

        StatusItem getPhoto(int position);
    }


    /**
     * One value per button in the photo layout.
     */
    public enum PhotoAction {
        FACEBOOK,
        WHATSAPP,
        DOWNLOAD
    }

    /**
     * Holds the photo page views; only inflate, bind, bindListeners, release and the click handler
     * do work, and the other lifecycle hooks are empty.
     */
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
            // attachToRoot is false because the fragment returns the root for the pager to attach.
            rootView = inflater.inflate(R.layout.dialog_photo, container, false);
            image = rootView.findViewById(R.id.iv);
            downloadButton = rootView.findViewById(R.id.iv_download);
            facebookButton = rootView.findViewById(R.id.iv_fb);
            whatsappButton = rootView.findViewById(R.id.iv_ws);
        }

        @Override
        public void bind(StatusItem item) {
            // A null item leaves the image empty and logs nothing.
            if (item == null) {
                return;
            }
            // The load is bound to the image's context and fills the image from the item's path.
            Glide.with(image.getContext()).load(item.getPath()).into(image);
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
            // Pauses this fragment's Glide requests without clearing them.
            Glide.with(PhotoFragment.this).pauseRequests();
        }

        @Override
        public void onDestroy() {

        }

        @Override
        public void onClick(View v) {
            // Buttons are matched by identity; the photo sent is the one fetched in onAttach(Context).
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
