/*
 * Builds a horizontal pager with two pages. Each page is a centred LinearLayout holding an empty
 * FrameLayout 300 dp wide. The first page takes only part of the pager's width, so the edge of the
 * second page shows beside it. The page-change listener and setAdDragLayoutListener take no
 * action.
 */
package com.alsato.boost.applock.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.util2.DensityUtils;

public class AdDragLayout extends ViewPager {

    public static final int INITIAL_PAGE = 0;

    public AdDragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        OnPageChangeListener pageChangeListener = new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };

        // With clipToPadding off, pages are also drawn over the 1-pixel side padding, and the
        // 1-pixel page margin leaves a thin gap between neighbouring pages.
        setPadding(1, 0, 1, 0);
        setPageMargin(1);
        setClipToPadding(false);

        setAdapter(new AdPagerAdapter());
        addOnPageChangeListener(pageChangeListener);
    }

    public void setAdDragLayoutListener(AdDragLayoutListener listener) {
    }

    public interface AdDragLayoutListener {
    }

    public final class AdPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // The count is fixed at two, and instantiateItem builds the same empty layout for both
            // positions.
            return 2;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            // instantiateItem returns the page view itself as its key, so comparing identity is
            // enough.
            return view == o;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            LinearLayout container2 = new LinearLayout(container.getContext());
            container2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            container2.setGravity(Gravity.CENTER);

            // The page is added to the pager here, and destroyItem later removes this same object.
            container.addView(container2);

            View adLayout = new FrameLayout(container.getContext());
            // dpToPx turns 300 dp into pixels for the screen density, so the slot keeps the same
            // physical width on any screen.
            adLayout.setLayoutParams(new ViewGroup.LayoutParams(DensityUtils.dpToPx(container.getContext(), 300),
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            container2.addView(adLayout);

            return container2;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public float getPageWidth(int position) {
            // Page 0 is 83% of the pager's width, which leaves room for part of page 1; in a
            // 1080-pixel pager that is about 896 pixels.
            if (position == 0) {
                return 0.83f;
            } else {
                return 1.0f;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }
    }
}
