/*
 * Extends the AppBarLayout behavior so that when a NestedWebView drives the nested scroll, each
 * pre-scroll first measures on screen whether the web view's top has reached the bottom of the app
 * bar's header view. It passes that result, with dy, to NestedWebView.updateScrollMode. The header
 * is a Toolbar found among the app bar's children, or else its first child, and it is cached on
 * the first such pre-scroll for the behavior's lifetime.
 */
package com.welvelix.common.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

public class NestedWebViewAppBarLayoutBehavior extends AppBarLayout.Behavior
{
    public NestedWebViewAppBarLayoutBehavior()
    {
    }

    public NestedWebViewAppBarLayoutBehavior(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    private View mHeaderView;

    private Toolbar findToolbar(ViewGroup parent)
    {
        for(int i = 0, count = parent.getChildCount(); i < count; i++)
        {
            View child = parent.getChildAt(i);
            if(child instanceof Toolbar)
            {
                return (Toolbar) child;
            }
            else if(child instanceof ViewGroup)
            {
                return findToolbar((ViewGroup) child);
            }
        }
        return null;
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed, int type)
    {
        if(target instanceof NestedWebView)
        {
            if(mHeaderView == null)
            {
                mHeaderView = findToolbar(child);
                if(mHeaderView == null)
                {
                    if(child.getChildCount() > 0)
                    {
                        mHeaderView = child.getChildAt(0);
                    }
                    // With neither a Toolbar nor any child, this returns before calling super, so
                    // the app bar gets no pre-scroll from this event.
                    if(mHeaderView == null)
                    {
                        return;
                    }
                }
            }

            int[] toolbarPos = new int[2];
            mHeaderView.getLocationOnScreen(toolbarPos);
            int toolbarYPos = toolbarPos[1];
            int toolbarBottom = toolbarYPos + mHeaderView.getHeight();

            int[] webViewPos = new int[2];
            target.getLocationOnScreen(webViewPos);
            int webViewPosY = webViewPos[1];

            int[] appBarPos = new int[2];
            child.getLocationOnScreen(appBarPos);

            NestedWebView testWebView = (NestedWebView) target;

            // Example: a header top at 100 with height 56 gives a bottom of 156, so a web view top
            // at y 156 or less counts as aligned.
            if(webViewPosY <= toolbarBottom)
            {
                testWebView.updateScrollMode(dy, true);
            }
            else
            {
                testWebView.updateScrollMode(dy, false);
            }
        }

        // Reached for targets of every type, so other scrolling children keep the standard app bar
        // handling.
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
    }
}
