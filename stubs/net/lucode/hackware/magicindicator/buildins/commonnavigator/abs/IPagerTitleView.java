// Stand-in for the MagicIndicator library's IPagerTitleView interface (the library is not available here).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/**
 * A tab title. The navigator calls these as the pager is selected and scrolled.
 */
public interface IPagerTitleView {

    /** The tab at index became the selected one. */
    void a(int index, int totalCount);

    /** The tab at index stopped being the selected one. */
    void b(int index, int totalCount);

    /** The tab at index is being entered; enterPercent goes from 0 to 1. */
    void a(int index, int totalCount, float enterPercent, boolean leftToRight);

    /** The tab at index is being left; leavePercent goes from 0 to 1. */
    void b(int index, int totalCount, float leavePercent, boolean leftToRight);
}
