/*
 * Image view that darkens itself while pressed and returns to its normal look on release or
 * cancel, by setting and clearing a colour filter from its own touch listener.
 */
package com.gs.android.base.widget;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class GSImageView extends ImageView {

    public GSImageView(Context context) {
        super(context);
        init();
    }

    public GSImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GSImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void changeLight() {
        ColorMatrix cMatrix = new ColorMatrix();
        // Each of R, G and B keeps its value minus 80 and alpha is unchanged, so a pixel of
        // 200,100,50 becomes 120,20,0 after clamping at 0.
        cMatrix.set(new float[]{1, 0, 0, 0, -80,
                0, 1, 0, 0, -80,
                0, 0, 1, 0, -80,
                0, 0, 0, 1, 0});
        this.setColorFilter(new ColorMatrixColorFilter(cMatrix));
    }

    private void init() {
        setOnTouchListener(onTouchListener);
    }

    private OnTouchListener onTouchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    changeLight();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Clearing the filter removes the darkening, along with any other colour
                    // filter set on this view.
                    setColorFilter(null);
                    break;
                default:
                    break;
            }
            // Returning false leaves the event unconsumed, so normal click handling still runs.
            return false;
        }
    };
}
