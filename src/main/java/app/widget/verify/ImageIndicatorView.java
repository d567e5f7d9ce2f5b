/*
 * Pager indicator that draws a bitmap under the tabs and slides it while pages scroll. The
 * navigator passes tab bounds to onPositionDataProvide; onPageScrolled interpolates an anchor x
 * between the current and next tab and invalidates; onDraw then places the bitmap relative to that
 * anchor according to mode, with its bottom on the current tab's height. Without a bitmap nothing
 * is drawn.
 */
package app.widget.verify;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

import java.util.List;

public class ImageIndicatorView extends View implements IPagerIndicator {

    public static final int MODE_CENTER = 1;//锚点为图片中心
    public static final int MODE_END = 2;//锚点为图片右边
    public static final int MODE_START = 3;//锚点位图片左边

    private Paint paint;
    private Path path = new Path();
    private Bitmap bitmap = null;

    /**
     * Tab bounds from the navigator; while null or empty, onPageScrolled does nothing.
     */
    private List<PositionData> positions;
    private float startX;
    private float endX;
    /**
     * Anchor x read by onDraw; the mode decides whether the bitmap is centered on it, ends at it
     * or starts at it.
     */
    private float indicatorX;
    private int leftBound = 0;
    /**
     * The bitmap's bottom edge, taken from the current tab's height.
     */
    private int bottomBound = 0;

    private int mode = MODE_CENTER;
    /**
     * Shapes scroll progress; linear keeps the anchor proportional to positionOffset.
     */
    private Interpolator interpolator = new LinearInterpolator();

    public ImageIndicatorView(Context context) {
        super(context);
        initPaint(context);
    }

    public ImageIndicatorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    public ImageIndicatorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }

    private void initPaint(Context context) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
    }


    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        positions = dataList;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (positions == null || positions.isEmpty()) {
            return;
        }
        //计算锚点位置
        PositionData current = FragmentContainerHelper.getImitativePositionData(positions, position);
        PositionData next = FragmentContainerHelper.getImitativePositionData(positions, position + 1);
        leftBound = current.width();
        bottomBound = current.height();
        if (mode == MODE_END){
            float startCenterX = current.mLeft;
            int endCenterX = next.mLeft;
            float rightX = next.width();
            // MODE_END: next tab's left edge plus the interpolated offset times its width; next at
            // 200 with width 80 and offset 0.5 gives 240.
            indicatorX = interpolator.getInterpolation(positionOffset) * rightX + endCenterX;
            startX = startCenterX;
            endX = endCenterX;
        }else if (mode == MODE_CENTER){//锚点位图片中心
            // Midpoint of mLeft and mRight. The shift floors, so 100 and 161 give 130.
            float startCenterX = current.mLeft + ((current.mRight - current.mLeft) >> 1);
            float endCenterX = next.mLeft + ((next.mRight - next.mLeft) >> 1);
            // Linear between the two centers: centers 130 and 230 at offset 0.25 give 155,
            // reaching 230 at offset 1.
            indicatorX = startCenterX + interpolator.getInterpolation(positionOffset) * (endCenterX - startCenterX);
            startX = startCenterX;
            endX = endCenterX;
        }
        // Redraws on every scroll step so the bitmap follows the finger.
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        // Only redraws; the anchor is set by onPageScrolled.
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Read by both onPageScrolled and onDraw; takes effect on the next scroll or draw.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Drawn at its own pixel size; null hides the indicator, and the change shows on the next
     * draw.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // src covers the whole bitmap, so dst alone sets where it lands and at what size.
        Rect src = new Rect(0, 0, width, height);
        Rect dst = null;
        if (mode == MODE_CENTER) {
            // Centered on the anchor: a 40 px wide bitmap at 155 spans 135 to 175.
            int left = (int) indicatorX - bitmap.getWidth()/2;
            // Bottom sits on bottomBound, so the bitmap rises upward from the tab's bottom edge.
            int top = bottomBound - bitmap.getHeight();
            int right = (int) indicatorX + bitmap.getWidth()/2;
            int bottom = bottomBound;
            dst = new Rect(left,top,right,bottom);
        } else if (mode == MODE_END) {
            // Right edge on the anchor.
            int left = (int) indicatorX - bitmap.getWidth();
            int top = bottomBound - bitmap.getHeight();
            int right = (int) indicatorX;
            int bottom = bottomBound;
            dst = new Rect(left,top,right,bottom);
        } else if (mode == MODE_START) {
            // The left edge sits on indicatorX.
            int left = (int) indicatorX;
            int top = bottomBound - bitmap.getHeight();
            int right = (int) indicatorX + bitmap.getWidth();
            int bottom = bottomBound;
            dst = new Rect(left,top,right,bottom);
        }
        canvas.drawBitmap(bitmap,src,dst,null);
    }

}
