// Stand-in for the MagicIndicator library's IPagerIndicator interface (the library is not available here).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/**
 * The indicator of a CommonNavigator. The navigator tells it the tab count and the pager's page
 * events.
 */
public interface IPagerIndicator {

    /**
     * The library's interface has no count; it receives title positions instead.
     */
    void setTabCount(int count);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
}
