/*
 * Paints a bitmap, stretched into a rectangle along this view's bottom edge, under the pager's
 * current tab. The host passes tab geometry through onPositionDataProvide and scroll progress
 * through onPageScrolled, which interpolates the rectangle between two tabs and requests a redraw.
 * onDraw only paints the rectangle that was last computed.
 */
package com.alneto.app.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

/**
 * Tab indicator that draws a bitmap under the current tab and slides it while the pager scrolls.
 * Mode follows LinePagerIndicator: 0 spans the whole tab, 1 the tab's text, 2 the bitmap's own
 * width centred on the tab.
 */
public class UnderlineIndicator extends View implements IPagerIndicator {

    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;
    public static final int MODE_EXACTLY = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * Destination rectangle, empty until the first scroll callback; setMode and setBitmap do not
     * recompute it, so a new mode or bitmap size takes effect on the next onPageScrolled.
     */
    private final RectF target = new RectF();
    private final Rect source = new Rect();
    private List<PositionData> positions;
    private Bitmap bitmap;
    private int mode = MODE_MATCH_EDGE;

    public UnderlineIndicator(Context context) {
        super(context);
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn before the first onPageScrolled, or when the interpolated width is
        // zero.
        if (bitmap == null || target.width() <= 0) {
            return;
        }
        source.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawBitmap(bitmap, source, target, paint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (positions == null || positions.isEmpty()) {
            return;
        }
        // Both indices are clamped, so on the last tab next equals current and the rectangle stays
        // on that tab.
        PositionData current = positions.get(Math.min(Math.max(position, 0), positions.size() - 1));
        PositionData next = positions.get(Math.min(Math.max(position + 1, 0), positions.size() - 1));
        // Linear blend: current tab 0–100, next tab 100–220 and positionOffset 0.5 give left 50
        // and right 160.
        float left = left(current) + (left(next) - left(current)) * positionOffset;
        float right = right(current) + (right(next) - right(current)) * positionOffset;
        // The rectangle takes the bitmap's height and is bottom-aligned; with no bitmap it
        // collapses to zero height.
        float height = bitmap == null ? 0 : bitmap.getHeight();
        target.set(left, getHeight() - height, right, getHeight());
        invalidate();
    }

    private float left(PositionData data) {
        if (mode == MODE_WRAP_CONTENT) {
            return data.mContentLeft;
        } else if (mode == MODE_EXACTLY && bitmap != null) {
            // Centres the bitmap's own width on the tab: tab left 100, width 120 and a 40 px
            // bitmap give 140 to 180. Without a bitmap this mode falls back to the whole tab.
            return data.mLeft + (data.width() - bitmap.getWidth()) / 2f;
        }
        return data.mLeft;
    }

    private float right(PositionData data) {
        if (mode == MODE_WRAP_CONTENT) {
            return data.mContentRight;
        } else if (mode == MODE_EXACTLY && bitmap != null) {
            return data.mLeft + (data.width() + bitmap.getWidth()) / 2f;
        }
        return data.mRight;
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        positions = dataList;
    }
}
