/* Stand-in for the cn.bertsir.zbar QR scanner (a modified fork), which no registry serves: only the members this app calls. */
package cn.bertsir.zbar;

/**
 * Holder of the scan result type.
 */
public final class Qr {
    private Qr() {
    }

    /**
     * The text decoded from one code.
     */
    public static class ScanResult {
        private final String content;

        public ScanResult(String content) {
            this.content = content;
        }

        public String getContent() {
            return content;
        }
    }
}
