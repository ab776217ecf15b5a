// Stand-in for the MagicIndicator library's LinePagerIndicator class (the library is not available here).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

/**
 * Draws a solid line along the bottom edge, under the slot of the current tab. With N tabs and a
 * width of W the slot of tab p is [p * W / N, (p + 1) * W / N], moved along by the scroll fraction.
 */
public class LinePagerIndicator extends View implements IPagerIndicator {

    private static final float LINE_HEIGHT_DP = 3f;

    private final Paint paint;
    private final float lineHeight;
    private int mode;
    private int tabCount;
    private int position;
    private float positionOffset;

    public LinePagerIndicator(Context context) {
        super(context);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        lineHeight = LINE_HEIGHT_DP * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Kept for the callers; this stand-in always draws the line across the whole tab slot.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public void setTabCount(int count) {
        tabCount = count;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tabCount <= 0) {
            return;
        }
        float slotWidth = getWidth() / (float) tabCount;
        float left = (position + positionOffset) * slotWidth;
        float bottom = getHeight();
        canvas.drawRect(left, bottom - lineHeight, left + slotWidth, bottom, paint);
    }
}
