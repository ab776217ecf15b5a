/*
 * Subclass of an indicator library view that draws a fixed text in black over whatever its parent
 * class draws.
 */
package video.status.downloader.status.download.main.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * 自定义TabView
 */

public class TabTitleView extends net.lucode.hackware.magicindicator.b.a.d.a_2 {
    private Paint paint;

    public TabTitleView(Context context) {
        super(context);
        paint = new Paint();
        paint.setColor(Color.BLACK);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn after super.onDraw so it sits on top; 0 is the y of the text baseline.
        canvas.drawText("66666666", 100,0,paint);
    }
}
