/*
 * Keeps its filled dot in step with a ViewPager by registering itself as the pager's page-change
 * listener, and passes each callback on to one optional outside listener. The page count is read
 * from the pager's adapter on every measure and draw, so the row follows the adapter. The filled
 * index, currentPage, is set by setViewPager, setCurrentItem and onPageSelected. The radius, in
 * pixels, drives both the measured size and the spacing of the dots.
 */
package com.seltevex.order.utils.util.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.seltevex.order.R;

/**
 * Draws one dot per page of a ViewPager, centred in a row, and fills the dot of the current page.
 * Page changes of the pager are passed on to the listener given to setOnPageChangeListener.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
    /**
     * Paint for every dot except the current page's.
     */
    private final Paint paintPageFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Paint for the current page's dot, in the app's primary colour.
     */
    private final Paint paintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float radius;
    @Nullable
    private ViewPager viewPager;
    @Nullable
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Three density-independent pixels converted to pixels, for example 6 px at density 2.
        radius = 3 * density;
        paintPageFill.setStyle(Paint.Style.FILL);
        paintPageFill.setColor(0xFFBDBDBD);
        paintFill.setStyle(Paint.Style.FILL);
        paintFill.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
        // The measured size depends on the radius, so a new layout is requested as well as a
        // redraw.
        requestLayout();
        invalidate();
    }

    /**
     * Follows the given pager from now on; the pager's current page becomes the filled dot.
     */
    public void setViewPager(@Nullable ViewPager view) {
        // Returning early for the same pager keeps this view from being registered twice as its
        // listener.
        if (viewPager == view) {
            return;
        }
        if (viewPager != null) {
            // Detaching from the old pager stops its page changes from moving the dot.
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = view;
        if (view != null) {
            view.addOnPageChangeListener(this);
            currentPage = view.getCurrentItem();
        }
        // The page count, and with it the measured width, may differ with the new pager.
        requestLayout();
        invalidate();
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        if (viewPager != null) {
            viewPager.setCurrentItem(item, smoothScroll);
        }
        // This is set here as well, so the dot moves even when no pager is attached.
        currentPage = item;
        invalidate();
    }

    public void setOnPageChangeListener(@Nullable ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    private int getPageCount() {
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        // Dots sit 3 radii apart centre to centre, which leaves one radius of space between their
        // edges. With radius 6, 3 pages and 100 px of width with no padding, the row is 36 wide,
        // left is 32, and the centres fall at 32, 50 and 68.
        float gap = radius * 3;
        float rowWidth = (count - 1) * gap;
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2f;
        float cy = getPaddingTop() + radius;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * gap, cy, radius, i == currentPage ? paintFill : paintPageFill);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        // The width covers the whole row: count diameters, count - 1 gaps of one radius, and 1 for
        // the truncating cast. Radius 6 with 3 pages gives 49. resolveSize then fits this to the
        // parent's spec.
        int wanted = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + (count - 1) * radius + 1);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
        setMeasuredDimension(resolveSize(wanted, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        // The view redraws before the event is passed on. The dot jumps at selection rather than
        // sliding during onPageScrolled.
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
