package app.util4;

import androidx.annotation.RequiresApi;

/**
 * 该类的构造函数需要 API 11（或更高）。
 * @see RequiresApi
 */
public final class ApiLevelMarker {
   /**
    * Callers below API 11 get a lint error.
    */
   @RequiresApi(11)
   public ApiLevelMarker() {
   }
}
