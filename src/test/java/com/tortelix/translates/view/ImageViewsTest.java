/*
 * Draws RoundedImageView and RoundedCornerImageView into a 100x100 bitmap canvas in Robolectric's
 * legacy graphics mode. In that mode the canvas shadow records each draw call, so the tests read
 * back circles and rounded rectangles with their paints instead of pixels.
 */
package com.tortelix.translates.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import com.tortelix.translates.AppTestSupport;
import com.tortelix.translates.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLegacyCanvas;

/** The circle and rounded-corner image views, drawn on the recording canvas. */
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class ImageViewsTest extends AppTestSupport {

    /**
     * The activity only serves as a themed context for the views. JUnit builds a new one for each
     * test.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private ShadowLegacyCanvas draw(android.view.View view) {
        // Layout gives the view its 100x100 size, and both drawing methods take their geometry
        // from that size.
        view.layout(0, 0, 100, 100);
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        // The recording shadow exists only in LEGACY mode, which is why the class is annotated
        // with it.
        return (ShadowLegacyCanvas) org.robolectric.shadow.api.Shadow.extract(canvas);
    }

    @Test
    public void roundedImageDrawsItsBordersAroundTheCircle() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.border_inside_color, "#ff0000")
                .addAttribute(R.attr.border_outside_color, "#00ff00")
                .addAttribute(R.attr.border_thickness, "4px").build();
        RoundedImageView view = new RoundedImageView(activity, attrs);
        view.setImageBitmap(Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888));
        ShadowLegacyCanvas canvas = draw(view);
        // Exactly two circles are recorded, the inside border and then the outside one. The image
        // itself is not drawn as a recorded circle.
        assertEquals(2, canvas.getCirclePaintHistoryCount());
        ShadowCanvas.CirclePaintHistoryEvent inside = canvas.getDrawnCircle(0);
        ShadowCanvas.CirclePaintHistoryEvent outside = canvas.getDrawnCircle(1);
        assertEquals(Color.RED, inside.paint.getColor());
        assertEquals(44f, inside.radius, 0);  // 100 / 2 - 2 * 4, then half the border out
        assertEquals(Color.GREEN, outside.paint.getColor());
        // The outer ring is centred half its 4px width in from the edge: 50 - 2 = 48. With the
        // stroke, it covers 46 to 50, right next to the inner ring at 42 to 46.
        assertEquals(48f, outside.radius, 0);
        assertEquals(4f, outside.paint.getStrokeWidth(), 0);

        view.setImageDrawable(new android.graphics.drawable.ColorDrawable(Color.BLUE));
        assertEquals(2, draw(view).getCirclePaintHistoryCount());  // a colour, not a bitmap, is drawn too
    }

    @Test
    public void roundedCornerImageClipsToItsRadius() {
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.radius, "10px").build();
        RoundedCornerImageView view = new RoundedCornerImageView(activity, attrs);
        // The corner radius comes from the radius attribute. The rounded rectangle spans the whole
        // laid-out view, from 0 to 100 on both axes.
        ShadowCanvas.RoundRectPaintHistoryEvent corner = draw(view).getDrawnRoundRect(0);
        assertEquals(10f, corner.rx, 0);
        assertEquals(100f, corner.right, 0);
        assertEquals(100f, corner.bottom, 0);
    }
}
