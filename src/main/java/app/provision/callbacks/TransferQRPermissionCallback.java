/*
 * Receives activity results for the device-transfer QR screen. It is typed as Object so that one
 * class can serve two result contracts. Mode 0 expects an ActivityResult and starts advertising
 * whatever that result is. Any other mode expects a map from permission name to granted, and
 * starts advertising only when every entry is true. Otherwise it marks Bluetooth as not enabled,
 * refreshes the status text and, while the fragment is attached, shows a permission alert.
 */
package app.provision.callbacks;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.lorsatix.cybersecure.android.fragments.provisioning.DeviceTransferQRFragment;

import java.util.Map;

public final class TransferQRPermissionCallback implements ActivityResultCallback<Object> {
    public final int mode;
    public final DeviceTransferQRFragment fragment;


    public TransferQRPermissionCallback(DeviceTransferQRFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }


    @Override
    public void onActivityResult(Object o) {
        switch (this.mode) {
            case 0: {
                // activity result
                // Whether they approved or denied, launch the advertising!
                ActivityResult result = (ActivityResult) o;

                fragment.startAdvertising();
                break;
            }
            default: {
                // Permissions result map
                Map<String, Boolean> permissions = (Map<String, Boolean>) o;

                // Starts true, so an empty map counts as all granted. The first false value stops
                // the scan; with {A=true, B=false}, for example, the result is false.
                boolean allGranted = true;
                for (Map.Entry<String, Boolean> entry : permissions.entrySet()) {
                    if (!entry.getValue()) {
                        allGranted = false;
                        break;
                    }
                }

                if (allGranted) {
                    // It worked! Now start broadcasting
                    fragment.startAdvertising();
                } else {
                    // bleEnabled is cleared before updateStatusUi, so the refresh does not show
                    // Bluetooth as ready.
                    fragment.bleEnabled = false;
                    fragment.updateStatusUi();

                    // getContext is null once the fragment is detached, so the alert is skipped in
                    // that case.
                    if (fragment.getContext() != null) {
                        fragment.alertHelper.showAlert(fragment.activity,
                                "Permission Required",
                                "Bluetooth advertising permission is required to verify proximity.",
                                Boolean.FALSE,
                                null);
                    }
                }
            }
        }

    }



}
