package com.seltevex.order.feature.shared.viewholder;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.seltevex.order.R;
import com.seltevex.order.feature.shared.listener.OnFinishListener;
import com.seltevex.order.utils.util.PagerTimer;
import com.seltevex.order.utils.util.viewpagerindicator.CirclePageIndicator;

/**
 * Holds a banner pager with its dots. The holder's own PagerTimer moves the pager on every 4
 * seconds; the adapter tells it the page count with setTotalPage on each bind. Written in Java
 * because callers read the views both as properties (banner) and as getters (getBanner()).
 */
public class BannerHomeVH extends RecyclerView.ViewHolder {
    @Nullable
    private final ViewPager banner;
    @Nullable
    private final CirclePageIndicator indicator;
    @NonNull
    private final PagerTimer pagerTimer;

    public BannerHomeVH(@NonNull View view, @NonNull Activity activity) {
        super(view);
        banner = view.findViewById(R.id.banner);
        indicator = view.findViewById(R.id.indicator);
        // There is one timer per holder, and it starts in the constructor, not on bind.
        pagerTimer = new PagerTimer(activity);
        // 4 is the interval in seconds. Each tick hands over the page to show.
        pagerTimer.pageSwitcher(4, new OnFinishListener<Integer>() {
            @Override
            public void onSuccess(Integer page) {
                // When the layout has no pager the tick is dropped.
                if (banner != null) {
                    banner.setCurrentItem(page);
                }
            }

            // Timer failures are ignored, and the pager stays on its current page.
            @Override
            public void onFailure(@NonNull String message) {
            }
        });
    }

    @Nullable
    public ViewPager getBanner() {
        return banner;
    }

    @Nullable
    public CirclePageIndicator getIndicator() {
        return indicator;
    }

    @NonNull
    public PagerTimer getPagerTimer() {
        return pagerTimer;
    }
}
