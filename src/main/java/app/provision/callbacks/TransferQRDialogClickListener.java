/*
 * Dialog button actions for the device-transfer QR screen, chosen by mode. Mode 0 restarts at
 * LoginActivity, mode 1 opens the system location settings, and any other mode asks the system to
 * turn Bluetooth on through the fragment's enableLauncher. The which argument is ignored, so every
 * button that carries this listener does the same thing.
 */
package app.provision.callbacks;

import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.lorsatix.cybersecure.android.LoginActivity;
import com.lorsatix.cybersecure.android.fragments.provisioning.DeviceTransferQRFragment;

public final class TransferQRDialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final DeviceTransferQRFragment fragment;


    public TransferQRDialogClickListener(DeviceTransferQRFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (this.mode) {
            case 0: {
                // Restart at the login screen with a fresh task
                Intent intent = new Intent(fragment.activity, LoginActivity.class);
                // NEW_TASK with CLEAR_TASK empties the current task before LoginActivity starts,
                // so Back cannot return to the transfer screens. CLEAR_TOP also removes anything
                // above an existing LoginActivity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                fragment.startActivity(intent);
                fragment.activity.finish();
                break;
            }
            case 1: {
                // Open the Location Settings page
                fragment.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                break;
            }
            default: {
                // Ask the system to enable Bluetooth
                try {
                    // ACTION_REQUEST_ENABLE shows the system prompt. Its result is delivered to
                    // the callback that enableLauncher was registered with.
                    Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    fragment.enableLauncher.launch(enableIntent);
                } catch (SecurityException e) {
                    // If the system blocks it, fall back to requesting runtime permissions
                    fragment.requestPermissions();
                }
            }
        }

    }
}
