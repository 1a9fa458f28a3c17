package ads;

/**
 * Names the native ad placement (e.g. "N_TR_Antivirus") a task result page shows at the top of its
 * cards; the result fragment carries it in its arguments.
 */
public final class AdPresenterData {
    /**
     * Kept as given, e.g. "N_TR_Antivirus"; no check is made here.
     */
    public final String adPresenterStr;

    public AdPresenterData(String adPresenterStr) {
        this.adPresenterStr = adPresenterStr;
    }
}
