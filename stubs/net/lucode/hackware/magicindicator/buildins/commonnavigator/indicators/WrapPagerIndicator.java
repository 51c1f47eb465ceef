// Stand-in for the MagicIndicator library's WrapPagerIndicator (not served by any registry): a
// filled rounded background wrapped round the current title.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;

public class WrapPagerIndicator extends View implements IPagerIndicator {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF fill = new RectF();
    private final int verticalPadding;

    public WrapPagerIndicator(Context context) {
        super(context);
        verticalPadding = UIUtil.dip2px(context, 6);
    }

    public void setFillColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    public void onTitlesScrolled(View from, View to, float offset) {
        int textHeight = from instanceof TextView ? ((TextView) from).getLineHeight() : from.getHeight();
        float inset = Math.max(0, (from.getHeight() - textHeight) / 2f - verticalPadding);
        // The fill spans each title view from edge to edge, while the library widens the title's
        // text bounds by a horizontal padding instead.
        fill.set(from.getLeft() + (to.getLeft() - from.getLeft()) * offset, from.getTop() + inset,
                from.getRight() + (to.getRight() - from.getRight()) * offset, from.getBottom() - inset);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(fill, fill.height() / 2, fill.height() / 2, paint);
    }
}
