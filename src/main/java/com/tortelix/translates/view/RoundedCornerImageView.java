/*
 * Clips an image view to a rounded rectangle. draw fills a white rounded rectangle in an offscreen
 * layer, then draws the normal image in a second layer with SRC_IN, so only pixels over the
 * rectangle are kept. onLayout keeps bounds the same size as the view.
 */
package com.tortelix.translates.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.tortelix.translates.R;

/**
 * 圆角图片
 */
public class RoundedCornerImageView extends AppCompatImageView {
    private final RectF bounds = new RectF();
    /**
     * The default of 6 is in dp and is turned into pixels in initAttributes; values passed to
     * setRectRadius are used as pixels.
     */
    private float        radius   = 6;
    private final Paint  maskPaint;
    private final Paint  fillPaint;

    public RoundedCornerImageView(Context context) {
        super(context);
        maskPaint = new Paint();
        fillPaint = new Paint();
        initAttributes(context, null);
    }
    public RoundedCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint = new Paint();
        fillPaint = new Paint();
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        maskPaint.setAntiAlias(true);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(0xffffffff);
        if (attrs != null) {
            TypedArray attributes = context.obtainStyledAttributes(attrs,
                    R.styleable.RoundedCornerImageView);
            float  density = context.getResources().getDisplayMetrics().density;
            // The XML radius is read in pixels; when it is absent, the default is 6 × density, for
            // example 18 px at density 3.
            radius = attributes.getDimensionPixelSize(R.styleable.RoundedCornerImageView_radius, (int) (radius * density));
            attributes.recycle();
        } else {
            float density = context.getResources().getDisplayMetrics().density;
            radius *= density;
        }
    }

    public void setRectRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        // The first layer holds the white mask, and the second is blended onto it with SRC_IN. The
        // two restores must match these two saveLayer calls, innermost first.
        canvas.saveLayer(bounds, fillPaint, Canvas.ALL_SAVE_FLAG);
        canvas.drawRoundRect(bounds, radius, radius, fillPaint);
        canvas.saveLayer(bounds, maskPaint, Canvas.ALL_SAVE_FLAG);
        super.draw(canvas);
        canvas.restore();
        canvas.restore();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int w = getWidth();
        int h = getHeight();
        // bounds is set only here, so a draw before the first layout clips to an empty rectangle.
        bounds.set(0, 0, w, h);
    }
}
