/*
 * Consent form type whose dismiss listener is called on completion.
 */
package consent;

public interface ConsentForm {
    interface DismissListener {
        void onComplete();
    }
}
