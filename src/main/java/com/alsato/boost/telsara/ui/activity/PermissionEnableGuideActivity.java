/*
 * Shows a guide view that tells the user how to turn a permission on, with text built from two
 * string resources. The slide-in is posted to a handler so it runs after onCreate has returned.
 * The first touch-down slides the view down and off by its own height. When that animation ends, a
 * FinishOnAnimationEndListener built with this activity is called. onDestroy disables the view and
 * cancels its animations so nothing runs on a destroyed screen.
 */
package com.alsato.boost.telsara.ui.activity;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import app.base.ui.BaseActivity;
import app.telsara.listener.FinishOnAnimationEndListener;
import app.telsara.listener.SlideInRunnable;

import com.alsato.boost.telsara.ui.view.PermissionEnableGuideView;

import alsato.antivirus.boost.applock.R;

public class PermissionEnableGuideActivity extends BaseActivity {

   public static final int DEFAULT_STATE = 0;
   public PermissionEnableGuideView guideView;
   public Handler guideHandler;

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_permission_enable_guide);
      guideHandler = new Handler();
      guideView = findViewById(R.id.v_guide_enable_permission);
      String desc = getString(R.string.desc_tutorial_open, getString(R.string.app_name_big_case));
      guideView.setText(desc);
      // The Handler was made on the main thread, so the runnable runs on the main looper once
      // onCreate returns, not inside it.
      guideHandler.post(new SlideInRunnable(this));
   }

   @Override
   public final void onDestroy() {
      guideView.enabled = false;
      guideView.cancelAnimations();
      super.onDestroy();
   }
   
   @Override
   public final boolean dispatchTouchEvent(MotionEvent ev) {
      int action = ev.getAction();
      // Every ACTION_DOWN starts a new animator, so repeated taps stack animations. The event is
      // still passed on to super, so the touch is not consumed.
      if (action == MotionEvent.ACTION_DOWN) {
         float h = guideView.getHeight();
         ObjectAnimator animation = ObjectAnimator
               .ofFloat(guideView, View.TRANSLATION_Y, 0f, h);
         animation.setDuration(1000);
         animation.setInterpolator(new AccelerateDecelerateInterpolator());
         animation.addListener(
               new FinishOnAnimationEndListener(this));
         animation.start();

      }

      return super.dispatchTouchEvent(ev);
   }
}
