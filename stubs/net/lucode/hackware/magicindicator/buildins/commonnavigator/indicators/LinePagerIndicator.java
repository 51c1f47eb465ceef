// Stand-in for the MagicIndicator library's LinePagerIndicator (not served by any registry): a line
// under the current title, as wide as the title or, in MODE_EXACTLY, of a set width.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;

public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_EXACTLY = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF line = new RectF();
    private final float lineHeight;
    private int mode;
    private float lineWidth;

    public LinePagerIndicator(Context context) {
        super(context);
        lineHeight = UIUtil.dip2px(context, 3);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setColors(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    public void onTitlesScrolled(View from, View to, float offset) {
        float fromLeft = from.getLeft(), fromRight = from.getRight();
        float toLeft = to.getLeft(), toRight = to.getRight();
        // Every other mode spans the whole title view here, while MagicIndicator's
        // MODE_WRAP_CONTENT spans only the title's text.
        if (mode == MODE_EXACTLY) {
            fromLeft = (fromLeft + fromRight - lineWidth) / 2;
            fromRight = fromLeft + lineWidth;
            toLeft = (toLeft + toRight - lineWidth) / 2;
            toRight = toLeft + lineWidth;
        }
        line.left = fromLeft + (toLeft - fromLeft) * offset;
        line.right = fromRight + (toRight - fromRight) * offset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        line.top = getHeight() - lineHeight;
        line.bottom = getHeight();
        // Corners are always rounded by half the line height, while the library's round radius
        // defaults to 0, which gives square corners.
        canvas.drawRoundRect(line, lineHeight / 2, lineHeight / 2, paint);
    }
}
