/*
 * Adds no members, so it keeps whatever behaviour PurchaseTrackListener itself defines.
 */
package license.purchase;

import app.license.PurchaseTracker;

public final class NoOpLicenseCallback implements PurchaseTracker.PurchaseTrackListener {
}
