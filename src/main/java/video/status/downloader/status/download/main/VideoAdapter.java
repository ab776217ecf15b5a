/*
 * Shows video entries as thumbnail tiles in a RecyclerView, one tile per list entry. setVideos
 * swaps in a list and asks for a full refresh. onCreateViewHolder inflates a tile, and
 * onBindViewHolder passes the position to the holder, which loads the entry's file URL into its
 * image with Glide. Each holder keeps the entry it last bound, so a tap reports that entry to the
 * click listener. Recycling a holder clears its Glide request.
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
import video.status.downloader.status.download.video.VideoEntity;

public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * getItemViewType returns only this value, so every holder is a VideoViewHolder and
     * onBindViewHolder can cast without checking.
     */
    private static final int VIEW_TYPE_VIDEO = 0x01;

    private Activity activity;

    private List<VideoEntity> videos = new ArrayList<>();

    private OnItemClickListener listener;

    private final DisplayMetrics displayMetrics;

    public VideoAdapter(Activity activity, OnItemClickListener listener) {
        this.activity = activity;
        this.listener = listener;

        // The activity must be non-null here because its resources are read at once.
        displayMetrics =  this.activity.getResources().getDisplayMetrics();
    }

    /**
     * Keeps the caller's list reference rather than a copy. If the activity is finishing, the list
     * is still swapped but no refresh is requested. A null list makes getItemCount throw.
     */
    public void setVideos(List<VideoEntity> data) {
        this.videos = data;
        if (this.activity == null || this.activity.isFinishing()) {
            return;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public int getItemViewType(int position) {
        return VIEW_TYPE_VIDEO;
    }

    /**
     * Safe to cast because only one view type exists.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ((VideoViewHolder) holder).bind(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent for layout params but attach=false, since RecyclerView adds the
        // view itself.
        return new VideoViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_state, parent, false));
    }

    /**
     * Clearing the Glide request on recycle stops a late-finishing load from drawing an old
     * thumbnail into a reused tile.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof VideoViewHolder) {
            ((VideoViewHolder) holder).clearThumbnail();
        }
    }

    private class VideoViewHolder extends RecyclerView.ViewHolder{

        ImageView thumbnail;

        /**
         * Updated on every bind, so the click handler set once in the constructor reports the
         * current entry.
         */
        VideoEntity video;

        VideoViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.iv);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(video);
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
            // A null entry leaves video null and the old image in place, and a tap on that tile
            // passes null to the listener.
            video = videos.get(position);
            if (video == null){
                return;
            }
            // Skips starting a thumbnail load once the activity is finishing.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            Glide.with(thumbnail.getContext())
                    .load(video.getFileUrl())
                    .into(thumbnail);
        }

    }

    public interface OnItemClickListener {
        void onItemClick(VideoEntity video);
    }

}
