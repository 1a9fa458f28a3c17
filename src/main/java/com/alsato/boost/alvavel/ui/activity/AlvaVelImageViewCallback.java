/*
 * Keeps a reference to the image view activity for the listener of that activity's photo pager
 * adapter.
 */
package com.alsato.boost.alvavel.ui.activity;

/**
 * 事件处理类
 */
public final class AlvaVelImageViewCallback implements AlvaVelImageViewActivity.PhotoPagerAdapter.PhotoPagerListener {

    public final AlvaVelImageViewActivity activity;

    public AlvaVelImageViewCallback(AlvaVelImageViewActivity activity) {
        this.activity = activity;
    }
}
