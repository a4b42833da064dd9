/*
 * Draws its drawable as a centered circle, with optional inside and outside ring borders. onDraw
 * turns the drawable into a bitmap, drawing non-bitmap drawables at the view size. It then picks
 * the image radius based on which border colors are set and draws the rings with drawBorder.
 * toCircle crops the bitmap to a centered square, scales it to the diameter and masks it with a
 * circle. Opaque white is the marker for "no border".
 */
package com.tortelix.translates.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.tortelix.translates.R;

/**
 * 圆形图片
 */
public class RoundedImageView extends AppCompatImageView {
    private int     borderWidth = 0;
    /**
     * A border color equal to this opaque white counts as unset, so a white ring is never drawn.
     */
    private int     noColor = 0xffffffff;
    private int     borderOutsideColor = 0;
    private int     borderInsideColor = 0;
    private int     viewWidth     = 0;
    private int     viewHeight    = 0;

    private Context context;

    /**
     * Only constructors that take attrs read the custom attributes. With the one-argument
     * constructor both colors stay 0, which differs from noColor, so the two-border branch runs
     * with width 0 and transparent color.
     */
    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setCustomAttributes(attrs);
    }

    public RoundedImageView(Context context) {
        super(context);
        this.context = context;
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        setCustomAttributes(attrs);
    }

    /**
     * Draw border
     */
    private void drawBorder(Canvas canvas, int radius, int color) {
        // The stroke is centered on radius, so callers pass radius + borderWidth / 2 to place the
        // ring's inner edge at the given radius.
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidth);
        canvas.drawCircle(viewWidth / 2, viewHeight / 2, radius, paint);
    }

    /**
     * Get custom attributes
     */
    private void setCustomAttributes(AttributeSet attrs) {

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.roundedimageview);
        borderWidth = a.getDimensionPixelSize(R.styleable.roundedimageview_border_thickness, 0);
        borderOutsideColor = a.getColor(R.styleable.roundedimageview_border_outside_color, noColor);
        borderInsideColor = a.getColor(R.styleable.roundedimageview_border_inside_color, noColor);
        a.recycle();

    }

    /**
     * 切割成圆形图片
     */
    public Bitmap toCircle(Bitmap bitmap, int radius) {
        // For example, a 300×200 source with radius 50 is cropped 50 px from the left to 200×200,
        // then scaled to 100×100.
        int diameter = radius * 2;
        Bitmap source = bitmap;

        int width = source.getWidth();
        int height = source.getHeight();

        if (height > width) {
            // 上下剪切
            source = Bitmap.createBitmap(source, 0, (height - width) / 2, width, width);
        } else if (height < width) {
            // 左右剪切
            source = Bitmap.createBitmap(source, (width - height) / 2, 0, height, height);
        }

        if (source.getWidth() != diameter || source.getHeight() != diameter) {
            source = Bitmap.createScaledBitmap(source, diameter, diameter, true);
        }

        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());

        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        // Clears to transparent, draws an opaque circle as the mask, then SRC_IN keeps the bitmap
        // only inside that circle.
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawCircle(source.getWidth() / 2, source.getHeight() / 2, source.getWidth() / 2, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, rect, rect, paint);
        return output;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();

        if (drawable == null) { return; }
        if (getWidth() == 0 || getHeight() == 0) { return; }

        measure(0, 0);

        // Nine-patch drawables are skipped entirely, so nothing is drawn for them.
        if (drawable.getClass() == NinePatchDrawable.class) { return; }

        Bitmap b;
        if (drawable instanceof BitmapDrawable) {
            b = ((BitmapDrawable) drawable).getBitmap();
        } else {
            // 矢量、颜色等图片先画到位图上
            b = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            drawable.setBounds(0, 0, getWidth(), getHeight());
            drawable.draw(new Canvas(b));
        }
        // A mutable ARGB_8888 copy is made, so the scaling in toCircle never works on the
        // drawable's own bitmap.
        Bitmap bitmap = b.copy(Bitmap.Config.ARGB_8888, true);
        int radius;

        viewWidth = getWidth();
        viewHeight = getHeight();

        // Border color
        if (borderInsideColor != noColor && borderOutsideColor != noColor) {
            // Room is left for two rings. For a 200×160 view with borderWidth 10, radius = 80 − 20
            // = 60; the inner ring covers 60–70 and the outer ring covers 70–80.
            radius = (viewWidth < viewHeight ? viewWidth : viewHeight) / 2 - 2 * borderWidth;
            // Draw inside border
            drawBorder(canvas, radius + borderWidth / 2, borderInsideColor);
            // Draw outside border
            drawBorder(canvas, radius + borderWidth + borderWidth / 2, borderOutsideColor);

        } else if (borderInsideColor != noColor && borderOutsideColor == noColor) {
            // For one ring in the same 200×160 view, radius = 80 − 10 = 70 and the ring covers
            // 70–80.
            radius = (viewWidth < viewHeight ? viewWidth : viewHeight) / 2 - borderWidth;
            // Draw inside border
            drawBorder(canvas, radius + borderWidth / 2, borderInsideColor);

        } else if (borderInsideColor == noColor && borderOutsideColor != noColor) {
            radius = (viewWidth < viewHeight ? viewWidth : viewHeight) / 2 - borderWidth;
            // Draw outside border
            drawBorder(canvas, radius + borderWidth / 2, borderOutsideColor);

        } else  {
            radius = (viewWidth < viewHeight ? viewWidth : viewHeight) / 2;
        }

        Bitmap roundBitmap = toCircle(bitmap, radius);
        // Draw bitmap
        canvas.drawBitmap(roundBitmap, viewWidth / 2 - radius, viewHeight / 2 - radius, null);
    }

    // Set outside color
    public void setBorderOutsideColor(int color) { this.borderOutsideColor = color; invalidate(); }
}
