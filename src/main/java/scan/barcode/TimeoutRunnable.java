/*
 * Runs a timeout action for a CaptureController. Kind 0 finishes the activity directly. Any other
 * kind sets result code 0 (RESULT_CANCELED) with a SCAN intent marked TIMEOUT true, then calls
 * finishScan, which may defer the finish until the camera reports.
 */
package scan.barcode;

import android.content.Intent;

public final class TimeoutRunnable implements Runnable {

    public final CaptureController owner;
    public final int kind;

    public TimeoutRunnable(final CaptureController owner, final int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: owner.activity.finish(); break;
            default:
                final Intent intent = new Intent("com.google.zxing.client.android.SCAN");
                intent.putExtra("TIMEOUT", true);
                owner.activity.setResult(0, intent);
                owner.finishScan();
        }
    }
}
