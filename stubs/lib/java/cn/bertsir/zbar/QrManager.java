/* Stand-in for the cn.bertsir.zbar QR scanner (a modified fork), which no registry serves: only the members this app calls. */
package cn.bertsir.zbar;

import android.app.Activity;
import android.view.View;

/**
 * Keeps the config and the result callback for the next scan; QRActivity reports to it.
 */
public class QrManager {
    private static final QrManager INSTANCE = new QrManager();

    private QrConfig config;
    private OnScanResultCallback resultCallback;

    /**
     * What a scan reports. onScanSuccess may return an object describing what the app made of
     * the result (this app returns its ScanCodeBean); the scanner does not use it.
     */
    public interface OnScanResultCallback {
        Object onScanSuccess(Qr.ScanResult result, View view);

        void onViewMsg(View view, int code);

        void onClick();
    }

    public static QrManager getInstance() {
        return INSTANCE;
    }

    public QrManager init(QrConfig config) {
        this.config = config;
        return this;
    }

    /**
     * Registers the callback for the scan; the caller starts QRActivity itself.
     */
    public void startScan(Activity activity, OnScanResultCallback callback) {
        this.resultCallback = callback;
    }

    OnScanResultCallback getResultCallback() {
        return resultCallback;
    }
}
