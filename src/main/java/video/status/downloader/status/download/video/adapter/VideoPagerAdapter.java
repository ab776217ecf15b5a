/*
 * Supplies the video ViewPager with player fragments from a fixed pool of five, reused by position
 * modulo five, while the page count follows the video list. getItemPosition returns POSITION_NONE,
 * so every notifyDataSetChanged rebuilds the pages. updateVideos tells each pooled fragment to
 * stop or release its player.
 */
package video.status.downloader.status.download.video.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

import video.status.downloader.status.download.video.VideoEntity;
import video.status.downloader.status.download.video.ui.MultiVideoActivity;
import video.status.downloader.status.download.video.ui.fragment.PlayerFragment;

public class VideoPagerAdapter extends FragmentStatePagerAdapter {


    // 5大小是为了复用
    private List<PlayerFragment> fragments = new ArrayList<>();
    private List<VideoEntity> videos;

    public VideoPagerAdapter(FragmentManager fm, List<VideoEntity> videos, MultiVideoActivity.PlayMode mode) {
        super(fm);
        this.videos = videos;
        // Five fragments are made up front, all with the same play mode; position 7 maps to
        // fragment 7 % 5 = 2.
        for (int i = 0; i < 5; i++) {
            PlayerFragment fragment = new PlayerFragment();
            fragment.setPlayMode(mode);
            fragments.add(fragment);
        }
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        PlayerFragment fragment = fragments.get(position % 5);
        fragment.setPosition(position);
        return fragment;
    }

    public void updateVideos(VideoEntity video) {
        for (PlayerFragment fragment : fragments) {
            VideoEntity current = fragment.getVideo();
            // The fragment holding this exact instance gets stopAndRelease; all others, including
            // fragments with no video yet, only releasePlayer.
            if (current != null && video != null && current.equals(video)) {
                fragment.stopAndRelease();
            } else {
                fragment.releasePlayer();
            }
        }
    }

    @Override
    public int getCount() {
        return videos.size();
    }
}
