/*
 * Image view that clips its drawing to a rounded rectangle or a circle. The clip path is rebuilt
 * whenever the size changes or setRadius is called, and onDraw applies it before the image is
 * drawn.
 */
package com.gs.android.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.gs.android.base.utils.DensityUtil;

public class GSOvalImageView extends ImageView {

    private Path mPath;
    private RectF mRect;
    /**
     * -1 selects the circle clip. initView sets 5 dp, so the circle is only used if setRadius
     * gives a negative value.
     */
    private float mRadius = -1;


    public GSOvalImageView(Context context) {
        this(context, null);
    }

    public GSOvalImageView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public GSOvalImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void clipCircle(int w, int h) {
        // Integer math: for 100 by 60 pixels the circle has radius 30 and is centred at 50,30.
        int radius = Math.min(w, h) / 2;
        mPath.reset();
        mPath.addCircle(w / 2, h / 2, radius, Path.Direction.CW);
    }

    private void clipRoundRect(int w, int h) {
        mRect.left = 0;
        mRect.top = 0;
        mRect.right = w;
        mRect.bottom = h;

        mPath.reset();
        mPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
    }

    private void initView(Context context) {
        mRect = new RectF();
        mPath = new Path();
        // Drawing goes through a software layer, where the canvas applies clipPath.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        mRadius = DensityUtil.dip2px(context, 5);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Clips to the path last built in onSizeChanged or setRadius.
        canvas.clipPath(mPath);
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (mRadius < 0) {
            clipCircle(w, h);
        } else {
            clipRoundRect(w, h);
        }
    }

    /**
     * 设置圆角的半径
     */
    public void setRadius(int radius) {
        // The radius given here is in pixels, unlike the 5 dp default.
        mRadius = radius;
        if (mRadius < 0) {
            // Before layout the width and height are 0, which gives an empty path; onSizeChanged
            // rebuilds it once the real size is known.
            clipCircle(getWidth(), getHeight());
        } else {
            clipRoundRect(getWidth(), getHeight());
        }
        invalidate();
    }
}
