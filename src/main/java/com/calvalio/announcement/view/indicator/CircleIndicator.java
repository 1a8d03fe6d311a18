/*
 * Draws one dot per pager page, centred in the view, with the current page in the selected color
 * and the rest in the unselected color. setViewPager reads the page count and the current page
 * once, then follows page changes through a listener. The dot size comes from 3dp, and the gap
 * between dots is three radii.
 */
package com.calvalio.announcement.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.calvalio.announcement.view.viewpager.AnnouncementViewPager;

/**
 * A row of dots, one per page of the pager, the current page in the selected color.
 */
public class CircleIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Radius in pixels; at a density of 2 it is 6px, which makes the gap 18px.
     */
    private final float radius;
    private final float gap;
    private int selectedColor = Color.WHITE;
    private int unselectedColor = Color.GRAY;
    /**
     * Taken from the adapter in setViewPager only, so the adapter must be set before that call.
     */
    private int count;
    private int current;

    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        gap = radius * 3;
    }

    public void setViewPager(AnnouncementViewPager viewPager) {
        // A pager without an adapter gives no dots, and the view then measures to its padding
        // alone.
        count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        current = viewPager.getCurrentItem();
        // Each selected page redraws the dots with the new current one.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                current = position;
                invalidate();
            }
        });
        // Requests a new layout because the count sets the measured width.
        requestLayout();
        invalidate();
    }

    public void tintIndicator(int selectedColor, int unselectedColor) {
        this.selectedColor = selectedColor;
        this.unselectedColor = unselectedColor;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Three dots of radius 6px with 18px gaps need 3*12 + 2*18 = 72px, plus the padding.
        int width = (int) Math.ceil(count * radius * 2 + Math.max(0, count - 1) * gap) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(radius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Repeats the width sum from onMeasure so the row can be centred in whatever width the
        // view got.
        float total = count * radius * 2 + Math.max(0, count - 1) * gap;
        // For a 100px view and 72px of dots, the first centre is at (100 - 72) / 2 + 6 = 20, then
        // 50 and 80.
        float x = (getWidth() - total) / 2 + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? selectedColor : unselectedColor);
            canvas.drawCircle(x, y, radius, paint);
            x += radius * 2 + gap;
        }
    }
}
