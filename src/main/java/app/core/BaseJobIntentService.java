/*
 * An empty abstract base that job services extend instead of ThinkJobIntentService.
 */
package app.core;

import androidx.core.app.ThinkJobIntentService;

public abstract class BaseJobIntentService extends ThinkJobIntentService {
}
