// Stand-in for androidx.annotation.RecentlyNonNull, a compile-time annotation that the Android SDK's
// android.jar carries and that neither androidx.annotation 1.2.0 nor Robolectric's android-all has.
package androidx.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD, ElementType.PARAMETER, ElementType.FIELD})
public @interface RecentlyNonNull {
}
