/*
 * Shows status items as image tiles in a RecyclerView, one tile per list entry. setPhotos swaps in
 * a list and asks for a full refresh. onCreateViewHolder inflates a tile, and onBindViewHolder
 * passes the position to the holder, which loads the item's path into its image with Glide. Each
 * holder keeps the item it last bound, so a tap reports that item to the click listener. Recycling
 * a holder clears its Glide request.
 */
package video.status.downloader.status.download.main;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import video.status.downloader.status.download.R;
import video.status.downloader.status.download.cache.model.StatusItem;

public class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * getItemViewType returns only this value, so every holder is a PhotoViewHolder and
     * onBindViewHolder can cast without checking.
     */
    private static final int VIEW_TYPE_PHOTOS= 0x01;

    private Activity activity;

    private List<StatusItem> photos = new ArrayList<>();

    private OnItemClickListener listener;

    private final DisplayMetrics displayMetrics;

    public PhotoAdapter(Activity activity, OnItemClickListener listener) {
        this.activity = activity;
        this.listener = listener;
        // The activity must be non-null here because its resources are read at once; the later
        // null checks only matter if the field is changed afterwards.
        displayMetrics =  this.activity.getResources().getDisplayMetrics();
    }

    /**
     * Keeps the caller's list reference rather than a copy. If the activity is finishing, the list
     * is still swapped but no refresh is requested. A null list makes getItemCount throw.
     */
    public void setPhotos(List<StatusItem> data) {
        this.photos = data;
        if (this.activity == null || this.activity.isFinishing()) {
            return;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    @Override
    public int getItemViewType(int position) {
        return VIEW_TYPE_PHOTOS;
    }

    /**
     * Safe to cast because only one view type exists.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ((PhotoViewHolder) holder).bind(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent for layout params but attach=false, since RecyclerView adds the
        // view itself.
        return new PhotoAdapter.PhotoViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_state, parent, false));
    }

    /**
     * Clearing the Glide request on recycle stops a late-finishing load from drawing an old image
     * into a reused tile.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof PhotoAdapter.PhotoViewHolder) {
            ((PhotoAdapter.PhotoViewHolder) holder).clearThumbnail();
        }
    }

    private class PhotoViewHolder extends RecyclerView.ViewHolder{

        ImageView thumbnail;

        /**
         * Updated on every bind, so the click handler set once in the constructor reports the
         * current item and not the one present when the holder was created.
         */
        StatusItem photo;

        PhotoViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.iv);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(photo);
                    }
                }
            });

        }

        public void clearThumbnail() {
            if (thumbnail != null) {
                Glide.with(thumbnail.getContext()).clear(thumbnail);
            }
        }

        void bind(int position) {
            // A null entry leaves photo null and the old image in place, and a tap on that tile
            // passes null to the listener.
            photo = photos.get(position);
            if (photo == null){
                return;
            }
            // Skips starting an image load once the activity is finishing.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            Glide.with(thumbnail.getContext())
                    .load(photo.getPath())
                    .into(thumbnail);
        }

    }

    public interface OnItemClickListener {
        void onItemClick(StatusItem photo);
    }

}
