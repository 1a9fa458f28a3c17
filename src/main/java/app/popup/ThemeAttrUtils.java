package app.popup;

import android.content.Context;
import android.content.res.TypedArray;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorRes;

/**
 * 解析当前使用的Theme的属性
 */
public final class ThemeAttrUtils {
    /**
     * 获取指定属性的资源ID数值，该属性的主题中不存在，返回值为defaultRes值。
     *
     * @param attr       属性ID
     * @param ctx        上下文对象
     * @param defaultRes 默认资源ID
     * @return 属性指向的数值，如果不存在属性或者资源ID的话返回 defaultRes 参数。
     */
    public static @ColorRes int resolveAttrResourceId(@AttrRes int attr, Context ctx, @ColorRes int defaultRes) {
        // A one-element attribute array, so index 0 below refers to attr.
        TypedArray typedArray = ctx.obtainStyledAttributes(new int[]{attr});
        int value = typedArray.getResourceId(0, defaultRes);
        // The TypedArray must be recycled before returning, and value has to be read before that.
        typedArray.recycle();
        return value;
    }
}
