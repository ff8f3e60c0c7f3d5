package app.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import app.provision.callbacks.BeaconAdvertiseCallback;
import app.settings.handlers.BleScanCallback;

/**
 * One BLE end of the settings screen, chosen by kind: 5 a scanner (scanner holds the
 * BluetoothLeScanner, callback a BleScanCallback reporting here), 4 an advertiser (scanner holds
 * the BluetoothLeAdvertiser, callback a BeaconAdvertiseCallback). running tells whether a scan or
 * an advertisement was started; broadcasting is what the advertiser last reported.
 */
public final class ScanErrorListener {
    public final Context context;
    public final int kind;
    public Object scanner;
    public Object callback;
    public boolean running;
    public boolean broadcasting;

    public ScanErrorListener(Context context, int kind) {
        this.context = context;
        this.kind = kind;
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager != null ? manager.getAdapter() : null;
        switch (kind) {
            case 4: {
                this.scanner = adapter != null ? adapter.getBluetoothLeAdvertiser() : null;
                this.callback = new BeaconAdvertiseCallback(1, this);
                return;
            }
            default: {
                this.scanner = adapter != null ? adapter.getBluetoothLeScanner() : null;
                this.callback = new BleScanCallback(1, this);
                return;
            }
        }
    }

    public final void log(String message) {
        Log.d("BLE", message);
    }

    /** A scan finding or failure, shown to the user. */
    public final void showMessage(String message) {
        log(message);
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** The advertiser's state, shown to the user. */
    public final void showStatus(String message) {
        log(message);
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
