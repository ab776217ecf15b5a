/*
 * Forces a square shape: the width the parent offers becomes an exact size for both sides before
 * the normal frame layout measures its children.
 */
package video.status.downloader.status.download.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Square : 1比1大小的正方形Layout
 */

public class SquareFrameLayout extends FrameLayout {

    public SquareFrameLayout(Context context) {
        super(context);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize with a minimum of 0 takes the spec's size under AT_MOST or EXACTLY; only
        // the width read next matters.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int childWidthSize = getMeasuredWidth();
        //高度和宽度一样
        heightMeasureSpec = widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
        // FrameLayout measures children against both exact specs and sets the final size, so a
        // parent offering 300 wide and 500 tall gets 300 by 300.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


}
