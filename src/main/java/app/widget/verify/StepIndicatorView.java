/*
 * Draws a fixed strip of STEP_COUNT equal cells with a light border and dividers, and fills a dark
 * dot in the center of each cell from the first up to the current progress. Cell size comes from
 * dimension resources at construction; setProgress stores the step and redraws. When the parent
 * leaves the size open, the view reports exactly the strip size.
 */
package app.widget.verify;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.alneto.app.R;

public final class StepIndicatorView extends View {

    public static final int STEP_COUNT = 6;
    private static final int STROKE_COLOR = 0xffECECEC;
    private static final int DOT_COLOR = 0xff666666;
    private static final int DOT_RADIUS = 15;
    private final int stepWidth;
    private final int stepHeight;
    private final Paint strokePaint;
    private final Paint dotPaint;
    private final Path borderPath;
    private int progress = 0;

    public StepIndicatorView(Context context) {
        this(context, null);
    }

    public StepIndicatorView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StepIndicatorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public StepIndicatorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Cell size in pixels; the whole strip is stepWidth * STEP_COUNT by stepHeight.
        stepWidth = (int) getResources().getDimension(R.dimen.dp_44);
        stepHeight = (int) getResources().getDimension(R.dimen.dp_41);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(STROKE_COLOR);
        strokePaint.setStyle(Paint.Style.STROKE);

        // Outline built once, since the cell size is fixed after construction.
        borderPath = new Path();
        borderPath.moveTo(0, 0);
        borderPath.lineTo(stepWidth * STEP_COUNT, 0);
        borderPath.lineTo(stepWidth * STEP_COUNT, stepHeight);
        borderPath.lineTo(0, stepHeight);
        borderPath.close();

        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(DOT_COLOR);
    }

    /**
     * 0 draws no dots; 3 fills the first three cells.
     */
    public void setProgress(int currentStep) {
        progress = currentStep;
        invalidate();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize;
        // AT_MOST and UNSPECIFIED are replaced by the exact strip width; an EXACTLY spec from the
        // parent is kept as it is.
        if (widthMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.UNSPECIFIED) {
            widthSize = MeasureSpec.makeMeasureSpec(stepWidth * STEP_COUNT, MeasureSpec.EXACTLY);
        } else {
            widthSize = widthMeasureSpec;
        }
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize;
        // Same rule for height, using one cell's height.
        if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED) {
            heightSize = MeasureSpec.makeMeasureSpec(stepHeight, MeasureSpec.EXACTLY);
        } else {
            heightSize = heightMeasureSpec;
        }
        setMeasuredDimension(widthSize, heightSize);
    }


    @Override
    public void onDraw(Canvas canvas) {
        // draw border
        strokePaint.setStrokeWidth(5);
        canvas.drawPath(borderPath, strokePaint);

        // draw dividing line
        strokePaint.setStrokeWidth(3);
        // Five lines at i * stepWidth for i from 1 to 5 split the strip into six cells; the border
        // supplies the outer edges.
        for (int i = 1; i < (STEP_COUNT); i++) {
            canvas.drawLine(stepWidth * i, 0, stepWidth * i, stepHeight, strokePaint);
        }

        // draw dots
        if (progress == 0) {
            return;
        }
        // Dot i sits at the center of cell i, x = stepWidth * i - stepWidth / 2, so with 44 px
        // cells dots 1 to 3 land at 22, 66 and 110; negative progress draws none.
        for (int i = 1; i <= progress; i++) {
            canvas.drawCircle(stepWidth * i - stepWidth / 2f, stepHeight / 2f, DOT_RADIUS, dotPaint);
        }
    }
}
