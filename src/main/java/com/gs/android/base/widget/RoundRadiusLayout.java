/*
 * Frame layout that clips its children to a rounded rectangle in which each corner can be rounded
 * or square. dispatchDraw builds the path from the current radius and corner flags on every draw,
 * so setRadius and setCornerEnabled only store values and invalidate.
 */
package com.gs.android.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RoundRadiusLayout extends FrameLayout {
    /**
     * In pixels; no density conversion is applied.
     */
    private static final float CORNER_RADIUS_DEFAULT = 10;
    private float mCornerRadius;
    private boolean mTopLeftEnabled = true;
    private boolean mTopRightEnabled = true;
    private boolean mBottomLeftEnabled = true;
    private boolean mBottomRightEnabled = true;

    public RoundRadiusLayout(Context context) {
        this(context, null);
    }

    public RoundRadiusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCornerRadius = CORNER_RADIUS_DEFAULT;
        // Drawing goes through a software layer, where the canvas applies clipPath.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The save count lets the clip be undone after the children draw, so it does not affect
        // drawing that follows.
        int count = canvas.save();
        Path path = new Path();
        RectF rectF = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
        // Pairs of x and y radii in the order top-left, top-right, bottom-right, bottom-left, as
        // addRoundRect expects; a disabled corner keeps 0 and stays square.
        float[] radius = {0, 0, 0, 0, 0, 0, 0, 0};
        if (mTopLeftEnabled) {
            radius[0] = mCornerRadius;
            radius[1] = mCornerRadius;
        }
        if (mTopRightEnabled) {
            radius[2] = mCornerRadius;
            radius[3] = mCornerRadius;
        }
        if (mBottomRightEnabled) {
            radius[4] = mCornerRadius;
            radius[5] = mCornerRadius;
        }
        if (mBottomLeftEnabled) {
            radius[6] = mCornerRadius;
            radius[7] = mCornerRadius;
        }
        path.addRoundRect(rectF, radius, Path.Direction.CW);
        canvas.clipPath(path);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(count);
    }

    /**
     * 设置是否圆角
     * @param  topLeft 左上
     *@param topRight 右上
     *@param bottomLeft 左下
     *@param bottomRight 右下
     */
    public void setCornerEnabled(boolean topLeft, boolean topRight,  boolean bottomLeft, boolean  bottomRight) {
        // The parameter order puts bottom-left before bottom-right, unlike the order of the radius
        // array.
        mTopLeftEnabled = topLeft;
        mTopRightEnabled = topRight;
        mBottomLeftEnabled = bottomLeft;
        mBottomRightEnabled = bottomRight;
        invalidate();
    }

    public void setRadius(float radius) {
        this.mCornerRadius = radius;
        invalidate();
    }
}
