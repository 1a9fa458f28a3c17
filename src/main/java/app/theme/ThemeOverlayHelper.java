/*
 * Wraps a context in a ContextThemeWrapper that carries the materialThemeOverlay style resolved
 * from the given attributes, then reapplies the view's own theme attribute on top so that it wins
 * over the overlay. The context is returned unchanged when no overlay is set or when it is already
 * a wrapper using that exact overlay.
 */
package app.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.appcompat.view.ContextThemeWrapper;

import com.applovin.sdk.R;

/**
 * 一个通过在 WRAP 主题中将指定的主题覆盖应用为 {@link ContextThemeWrapper} ，以封装指定的基本上下文的工具类
 * 当主题叠加层不为 0，并且不等于基础上下文的主题时。
 */
public final class ThemeOverlayHelper {
   /**
    * Index 0 is the platform theme attribute and index 1 is the library's, and the code reads them
    * by these positions.
    */
   public static final int[] themeAttrs = {
      android.R.attr.theme,
      R.attr.theme
   };

   public static final int[] overlayAttrs = {
      alsato.antivirus.boost.applock.R.attr.materialThemeOverlay
   };

   @NonNull
   public static Context wrapWithOverlayTheme(@NonNull Context context,
                                              @Nullable AttributeSet attrs,
                                              @AttrRes int defStyleAttr,
                                              @StyleRes int defStyleRes) {
      TypedArray typedArray =
         context.obtainStyledAttributes(attrs, overlayAttrs, defStyleAttr, defStyleRes);

      int overlayThemeRes = typedArray.getResourceId(0, 0);
      typedArray.recycle();

      boolean isContextThemeWrapper = false;

      if (context instanceof ContextThemeWrapper) {
         ContextThemeWrapper wrapper = (ContextThemeWrapper) context;
         // Wrapping is skipped only on an exact match of the theme resource id, so any other
         // wrapper is wrapped again.
         isContextThemeWrapper = wrapper.getThemeResId() == overlayThemeRes;
      }

      if (overlayThemeRes != 0 && !isContextThemeWrapper) {
         ContextThemeWrapper themedContext = new ContextThemeWrapper(context, overlayThemeRes);
         // The theme attributes are read from the base context.
         typedArray = context.obtainStyledAttributes(attrs, themeAttrs);
         int model = typedArray.getResourceId(0, 0);
         int view = typedArray.getResourceId(1, 0);
         typedArray.recycle();

         // The platform attribute overrides the library one: with both set, the platform value is
         // applied, and with neither set, no style is applied and the bare overlay wrapper is
         // returned.
         if (model != 0) {
            view = model;
         }

         // applyStyle with force set to true lets these values replace those of the overlay.
         if (view != 0)
            themedContext.getTheme().applyStyle(view, true);

         return themedContext;
      }

      return context;
   }
}
