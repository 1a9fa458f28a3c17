/*
 * Performs one of two scanner UI updates when run. Type 0 signals scan start, starts the progress
 * animation and shows the clipboard privacy description. Any other type reports the size of the
 * scanner's virusApps list as system scan progress.
 */
package app.antivirus;

import com.alsato.boost.antivirus.ui.presenter.AntivirusMainPresenter;
import com.alsato.boost.antivirus.ui.view.AntivirusMainView;

import alsato.antivirus.boost.applock.R;

public final class ScanUiUpdater implements Runnable {
    public final VirusScanner scanner;
    public final int type;

    public ScanUiUpdater(VirusScanner virusScanner, int i) {
        this.type = i;
        this.scanner = virusScanner;
    }

    @Override
    public final void run() {
        int i = this.type;
        VirusScanner scanner = this.scanner;
        if (i == 0) {
            VirusScanner.ScanCallback callback = scanner.callback;
            // Nothing happens without a callback, and each view call is skipped while the
            // presenter has no view attached.
            if (callback != null) {
                AntivirusMainView view = (AntivirusMainView) ((AntivirusMainPresenter.ScanCallbackAdapter) callback).presenter.getView();
                if (view != null) {
                    view.onScanStart();
                }
                AntivirusMainView view2 = (AntivirusMainView) ((AntivirusMainPresenter.ScanCallbackAdapter) scanner.callback).presenter.getView();
                if (view2 != null) {
                    view2.startProgressAnimation();
                    view2.setDetailsText(view2.getContext().getString(R.string.desc_clipboard_privacy));
                }
            }
        } else {
            VirusScanner.ScanCallback callback2 = scanner.callback;
            if (callback2 != null) {
                // The list size is read at run time, so it reflects every entry added before this
                // runnable executes.
                int size = scanner.virusApps.size();
                AntivirusMainView view = (AntivirusMainView) ((AntivirusMainPresenter.ScanCallbackAdapter) callback2).presenter.getView();
                if (view != null) {
                    view.onSystemScanProgress(size);
                }
            }
        }
    }
}
