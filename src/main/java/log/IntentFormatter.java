/*
 * Formats an Intent for logs as "Intent { ... }" around IntentDumper's dump, or as the text null
 * for a null intent.
 */
package log;

import android.content.Intent;

import logutil.IntentDumper;

public final class IntentFormatter implements ObjectFormatter<Intent> {

    @Override
    public final String format(Intent intent) {
        if (intent == null) {
            return "null";
        }
        StringBuilder strBuilder = new StringBuilder(128);
        strBuilder.append("Intent { ");
        IntentDumper.dumpIntent(intent, strBuilder);
        strBuilder.append(" }");
        return strBuilder.toString();
    }

}
