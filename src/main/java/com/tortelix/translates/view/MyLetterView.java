/*
 * Draws a vertical index bar of letters and reports which letter the finger is on.
 * dispatchTouchEvent maps the touch height to a slot in letters. On a change it calls the listener
 * and shows the letter in an optional hint TextView. Lifting or cancelling clears the selection
 * and hides the hint. onDraw gives each letter an equal slot and highlights selectedIndex, so
 * touch mapping and drawing depend on the same letters array.
 */
package com.tortelix.translates.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.tortelix.translates.R;
import com.tortelix.translates.util.UiUtils;

public class MyLetterView extends View {

    private OnTouchingLetterChangedListener listener;

    /**
     * A public static array shared by every instance; each view uses it until setLetters is
     * called.
     */
    public static String[] LETTERS = new String[]{"A", "B", "C", "D", "E",
            "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R",
            "S", "T", "U", "V", "W", "X", "Y", "Z"};
    private String[] letters = LETTERS;
    /**
     * -1 means no letter is selected, which is also the state restored on release.
     */
    private int selectedIndex = -1;
    private Paint paint = new Paint();
    private TextView hintView;
    private Context context;

    public MyLetterView(Context context) {
        super(context);
        this.context = context;
    }

    public MyLetterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public MyLetterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldSelectedIndex = selectedIndex;
        final OnTouchingLetterChangedListener changedListener = listener;
        // Scales the touch height to a slot. For example, with height 520 and 26 letters, y = 100
        // gives (int)(100 / 520 * 26) = 5, which is "F". Values outside the bar fall out of range
        // and are filtered below, but a touch just above the top truncates to 0.
        final int newSelectedIndex = (int) (y / getHeight() * letters.length);

        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                selectedIndex = -1;
                invalidate();
                if (hintView != null) {
                   hintView.setVisibility(View.INVISIBLE);
                }
                break;

            default:
                // The bar shows the jsearch background while it is touched and goes back to
                // transparent on release or cancel.
                setBackgroundResource(R.drawable.jsearch);
                // The listener and hint update only when the slot changes, so moving within one
                // letter fires no more callbacks.
                if (oldSelectedIndex != newSelectedIndex) {
                    if (newSelectedIndex >= 0 && newSelectedIndex < letters.length) {
                        if (changedListener != null) {
                            changedListener
                                    .onTouchingLetterChanged(letters[newSelectedIndex]);
                        }

                        if (hintView != null) {
                            hintView.setText(letters[newSelectedIndex]);
                            hintView.setVisibility(View.VISIBLE);
                        }

                        selectedIndex = newSelectedIndex;
                        invalidate();
                    }
                }
                break;
        }
        // Consuming every event keeps move, up and cancel events coming to this view for the rest
        // of the gesture.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        // Integer division; with height 530 and 26 letters each slot is 20 px, and the 10 px left
        // over stay empty at the bottom.
        int singleHeight = height / letters.length;

        for (int i = 0; i < letters.length; i++) {
            // The paint is set up again for each letter because paint.reset at the end of the loop
            // clears everything, including the highlight color.
            paint.setColor(getResources().getColor(R.color.color_757575));
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            paint.setTextSize(UiUtils.spToPx(10.0F, context));

            // selected text font changes
            if (i == selectedIndex) {
                paint.setColor(Color.parseColor("#3399ff"));
                paint.setFakeBoldText(true);
            }

            // Centers each letter horizontally; posY is the text baseline at the bottom edge of
            // slot i.
            float posX = width / 2 - paint.measureText(letters[i]) / 2;
            float posY = singleHeight * i + singleHeight;
            canvas.drawText(letters[i], posX, posY, paint);
            paint.reset();
        }
    }

    /**
     * Only swaps the array; the view is not redrawn until something else invalidates it, and touch
     * mapping uses the new length at once.
     */
    public void setLetters(String[] letters) {
        this.letters = letters;
    }

    public void setOnTouchingLetterChangedListener(
            OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Optional; when set, it shows the current letter while touching and is hidden on release.
     */
    public void setTextView(TextView textView) {
        this.hintView = textView;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
