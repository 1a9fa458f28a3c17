/*
 * Builds a fixed, ordered list of eleven permission categories, each an AdResult that pairs a
 * running index with a localized title taken from the given context's string resources.
 */
package app.permission;

import android.content.Context;

import alsato.antivirus.boost.applock.R;

import java.util.ArrayList;

import app.permission3.AdResult;

public final class PermissionList extends ArrayList<AdResult> {
   /**
    * The list starts empty, so each index i equals the entry's position, with the activity title
    * at 0 and the SMS title at 10.
    */
   public PermissionList(Context context) {
      super();

      // The context is assigned before the entries are built and then stays on the list for
      // callers.
      this.context = context;

      int i = 0;
      add(new AdResult(i++, context.getString(R.string.title_permission_activity)));
      add(new AdResult(i++, context.getString(R.string.title_permission_body_sensors)));
      add(new AdResult(i++, context.getString(R.string.title_permission_calendar)));
      add(new AdResult(i++, context.getString(R.string.title_permission_camera)));
      add(new AdResult(i++, context.getString(R.string.title_permission_contacts)));
      add(new AdResult(i++, context.getString(R.string.title_permission_locate)));
      add(new AdResult(i++, context.getString(R.string.title_permission_phone_call)));
      add(new AdResult(i++, context.getString(R.string.title_permission_query_apps)));
      add(new AdResult(i++, context.getString(R.string.title_permission_reboot)));
      add(new AdResult(i++, context.getString(R.string.title_permission_record_audio)));
      add(new AdResult(i++, context.getString(R.string.title_permission_sms)));
   }

   public final Context context;
}
