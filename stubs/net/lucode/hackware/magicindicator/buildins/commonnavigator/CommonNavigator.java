// Stand-in for the MagicIndicator library's CommonNavigator class (the library is not available here).
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * Lays the adapter's title views out in one row of equal slots, with the adapter's indicator laid
 * over the row (it draws its line along the bottom). Page events from the pager drive the
 * titles' enter, leave, select and deselect calls and move the indicator.
 */
public class CommonNavigator extends FrameLayout {

    private final List<IPagerTitleView> titles = new ArrayList<>();
    private LinearLayout titleContainer;
    private IPagerIndicator indicator;
    private int selectedIndex;
    private float lastScroll;
    private boolean lastLeftToRight = true;

    public CommonNavigator(Context context) {
        super(context);
    }

    /**
     * Builds the title row and the indicator from the adapter, then shows the first tab as the
     * current and selected one.
     */
    public void setAdapter(CommonNavigatorAdapter adapter) {
        removeAllViews();
        titles.clear();
        indicator = null;
        selectedIndex = 0;
        lastScroll = 0f;
        lastLeftToRight = true;
        if (adapter == null) {
            return;
        }
        Context context = getContext();

        // The library lays titles out at their own widths in a horizontal scroll view unless
        // adjust mode is on, and only then divides the width by weights; this stub always gives
        // every title an equal share and never scrolls.
        titleContainer = new LinearLayout(context);
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = adapter.getTitleView(context, i);
            titles.add(title);
            if (title instanceof View) {
                // Equal weights give every title the same slot the indicator uses.
                titleContainer.addView((View) title, new LinearLayout.LayoutParams(
                        0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            }
        }
        addView(titleContainer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        indicator = adapter.getIndicator(context);
        if (indicator instanceof View) {
            addView((View) indicator, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (indicator != null) {
            indicator.setTabCount(count);
            indicator.onPageScrolled(0, 0f, 0);
        }

        if (count > 0) {
            settleOn(0, lastLeftToRight);
            titles.get(0).a(0, count);
        }
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        int count = titles.size();
        if (count == 0) {
            return;
        }
        float scroll = position + positionOffset;
        boolean leftToRight = scroll == lastScroll ? lastLeftToRight : scroll > lastScroll;
        lastScroll = scroll;
        lastLeftToRight = leftToRight;

        if (positionOffset == 0f || position + 1 >= count) {
            settleOn(Math.min(Math.max(position, 0), count - 1), leftToRight);
            return;
        }

        // Between tab position and tab position + 1. Going left to right, position is being left
        // and position + 1 entered by positionOffset; going back, it is the other way round by
        // 1 - positionOffset.
        int leaving = leftToRight ? position : position + 1;
        int entering = leftToRight ? position + 1 : position;
        float fraction = leftToRight ? positionOffset : 1f - positionOffset;
        for (int i = 0; i < count; i++) {
            if (i != leaving && i != entering) {
                leaveFully(i, count, leftToRight);
            }
        }
        titles.get(leaving).b(leaving, count, fraction, leftToRight);
        titles.get(entering).a(entering, count, fraction, leftToRight);
    }

    public void onPageSelected(int position) {
        int count = titles.size();
        if (position < 0 || position >= count) {
            return;
        }
        if (selectedIndex != position && selectedIndex < count) {
            titles.get(selectedIndex).b(selectedIndex, count);
        }
        selectedIndex = position;
        titles.get(position).a(position, count);
    }

    /**
     * Nothing to do here; the titles and the indicator follow the scroll and select events.
     */
    public void onPageScrollStateChanged(int state) {
    }

    /** Enters the title at index fully and leaves every other title fully. */
    private void settleOn(int index, boolean leftToRight) {
        int count = titles.size();
        for (int i = 0; i < count; i++) {
            if (i != index) {
                leaveFully(i, count, leftToRight);
            }
        }
        titles.get(index).a(index, count, 1f, leftToRight);
    }

    private void leaveFully(int index, int count, boolean leftToRight) {
        titles.get(index).b(index, count, 1f, leftToRight);
    }
}
