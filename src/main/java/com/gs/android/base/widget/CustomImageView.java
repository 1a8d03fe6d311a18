/*
 * Image view that darkens while pressed, giving touch feedback without a separate pressed image.
 * Every constructor sets a touch listener that applies a darkening color filter on finger down and
 * clears it on release or cancel.
 */
package com.gs.android.base.widget;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class CustomImageView extends ImageView {

    public CustomImageView(Context context) {
        super(context);
        init();
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Field initializers run before the constructor bodies, so this listener already exists when
     * init registers it.
     */
    private final OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    changeLight();
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Clears any color filter on the view, not only the one set on press.
                    setColorFilter(null);
                    break;
            }
            // Returning false leaves the event unconsumed, so normal click handling still runs.
            return false;
        }
    };

    private void changeLight() {
        ColorMatrix cMatrix = new ColorMatrix();
        // Subtracts 80 from each of red, green and blue and leaves alpha alone. A pixel (200, 100,
        // 50) becomes (120, 20, 0), because results are clamped at 0.
        cMatrix.set(new float[]{1, 0, 0, 0, -80,
                0, 1, 0, 0, -80,
                0, 0, 1, 0, -80,
                0, 0, 0, 1, 0});
        setColorFilter(new ColorMatrixColorFilter(cMatrix));
    }

    private void init() {
        setOnTouchListener(onTouchListener);
    }
}
