// Stand-in for the MagicIndicator library's base pager title view class (the library is not available here).
package net.lucode.hackware.magicindicator.b.a.d;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * A centered text tab title keeping its normal and selected colors; subclasses give the four
 * IPagerTitleView calls.
 */
public abstract class b extends TextView implements IPagerTitleView {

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
}
