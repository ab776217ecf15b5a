// Stand-in for the MagicIndicator library's base pager title view class (the library is not available here).
package net.lucode.hackware.magicindicator.b.a.d;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * A centered text tab title. Selection sets the selected or normal color, and entering or leaving
 * blends between the two. Subclasses may override any of the four calls.
 */
public class b extends TextView implements IPagerTitleView {

    /** The normal (not selected) text color. */
    protected int a;
    /** The selected text color. */
    protected int b_3;

    public b(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public void setNormalColor(int normalColor) {
        a = normalColor;
    }

    public void setSelectedColor(int selectedColor) {
        b_3 = selectedColor;
    }

    @Override
    public void a(int index, int totalCount) {
        setTextColor(b_3);
    }

    @Override
    public void b(int index, int totalCount) {
        setTextColor(a);
    }

    @Override
    public void a(int index, int totalCount, float enterPercent, boolean leftToRight) {
        setTextColor(net.lucode.hackware.magicindicator.b.a_2.a(enterPercent, a, b_3));
    }

    @Override
    public void b(int index, int totalCount, float leavePercent, boolean leftToRight) {
        setTextColor(net.lucode.hackware.magicindicator.b.a_2.a(leavePercent, b_3, a));
    }
}
