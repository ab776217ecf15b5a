/*
 * Pages through the photo list with a pool of five fragments that are reused by position modulo
 * five. Each fragment is given its position before being returned, and the page count follows the
 * list passed in.
 */
package video.status.downloader.status.download.pic;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

import video.status.downloader.status.download.cache.model.StatusItem;

public class PhotoPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Pool of five; page 7 gets fragment 7 % 5 = 2, the same one used for pages 2 and 12.
     */
    private List<PhotoFragment> fragments = new ArrayList<>();
    private List<StatusItem> photos;

    public PhotoPagerAdapter(FragmentManager fm, List<StatusItem> loadPhotos) {
        super(fm);
        photos = loadPhotos;
        for (int i = 0; i < 5; ++i) {
            fragments.add(new PhotoFragment());
        }
    }

    // The page position is never kept, pages are always rebuilt
    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager drop and re-request every page whenever the data
        // set is reported changed.
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        // The position is set on every call, so a reused fragment takes the index of the page now
        // being built.
        PhotoFragment f = fragments.get(position % fragments.size());
        f.setPosition(position);
        return f;
    }

    @Override
    public int getCount() {
        // Follows the list reference stored in the constructor, so changes to that list show up in
        // the count.
        return photos.size();
    }
}
