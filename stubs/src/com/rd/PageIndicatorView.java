// Stand-in for com.rd.PageIndicatorView (PageIndicatorView, not served): a row of dots, one per page, with the
// selected page's dot filled.
package com.rd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class PageIndicatorView extends View {
    private static final int RADIUS_DP = 3;
    private static final int PADDING_DP = 8;

    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unselectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;
    private int selection;

    public PageIndicatorView(Context context) {
        this(context, null);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        selectedPaint.setColor(Color.parseColor("#ffffff"));
        unselectedPaint.setColor(Color.parseColor("#33ffffff"));
    }

    public void setCount(int count) {
        this.count = Math.max(count, 0);
        if (selection >= this.count) {
            selection = Math.max(this.count - 1, 0);
        }
        requestLayout();
        invalidate();
    }

    /** Selects a page; an index outside the pages is brought to the nearest one. */
    public void setSelection(int position) {
        selection = Math.max(0, Math.min(position, count - 1));
        invalidate();
    }

    public void setSelectedColor(int color) {
        selectedPaint.setColor(color);
        invalidate();
    }

    public void setUnselectedColor(int color) {
        unselectedPaint.setColor(color);
        invalidate();
    }

    /** Shows one dot per page of the pager and follows its selection. */
    public void setViewPager(ViewPager pager) {
        setCount(pager.getAdapter() != null ? pager.getAdapter().getCount() : 0);
        setSelection(pager.getCurrentItem());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The filled dot jumps straight to the new page. The library animates the change
                // between dots as the pager scrolls, but this stub does not.
                setSelection(position);
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int diameter = (int) (2 * RADIUS_DP * density);
        int padding = (int) (PADDING_DP * density);
        int width = count * diameter + Math.max(count - 1, 0) * padding + getPaddingLeft() + getPaddingRight();
        int height = diameter + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        float radius = RADIUS_DP * density;
        float step = 2 * radius + PADDING_DP * density;
        float total = count * 2 * radius + Math.max(count - 1, 0) * PADDING_DP * density;
        float x = (getWidth() - total) / 2 + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(x + i * step, y, radius, i == selection ? selectedPaint : unselectedPaint);
        }
    }
}
