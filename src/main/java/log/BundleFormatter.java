/*
 * Formats a Bundle for log output by delegating to IntentDumper.bundleToString.
 */
package log;

import android.os.Bundle;

import logutil.IntentDumper;

public final class BundleFormatter implements ObjectFormatter<Bundle> {

    @Override
    public final String format(Bundle bundle) {
        return IntentDumper.bundleToString(bundle);
    }

}
