/*
 * Looks up a public method by class name and method name, trying up to three class loaders in turn
 * and returning null instead of throwing.
 */
package app.util;

import android.text.TextUtils;

import java.lang.reflect.Method;

public final class ReflectionUtils {
    public static Method getMethod(String str, String str2, Class<?>... clsArr) {
        Method method = null;
        // Returns null at once if either name is null or empty.
        if (!(TextUtils.isEmpty(str) || TextUtils.isEmpty(str2))) {
            try {
                Class cls = null;
                try {
                    // Falls back to this class's loader when the thread has no context loader; the
                    // class is initialized when loaded.
                    ClassLoader contextClassLoader = Thread.currentThread().getContextClassLoader();
                    if (contextClassLoader == null) {
                        contextClassLoader = ReflectionUtils.class.getClassLoader();
                    }
                    cls = Class.forName(str, true, contextClassLoader);
                } catch (ClassNotFoundException e) {
                    try {
                        cls = Class.forName(str, true, ReflectionUtils.class.getClassLoader());
                    } catch (ClassNotFoundException e2) {
                        try {
                            cls = Class.forName(str);
                        } catch (ClassNotFoundException e3) {
                            cls = null;
                        }
                    }
                }
                if (cls != null) {
                    // getMethod finds only public methods, including inherited ones; a missing
                    // method throws NoSuchMethodException, which is caught below.
                    method = cls.getMethod(str2, clsArr);
                }
                return method;
            } catch (Throwable th) {
                // Any failure, including lookup or initialization errors, is logged at debug
                // priority and yields null.
                LogUtils.debugWithThrowable("TTClassLoader", "get method: " + str + ", " + str2, th);
            }
        }
        return null;
    }
}
