/*
 * Background task that uses the VTapManager for the passed Activity to check whether PKI functions
 * 0 and 1 are each available. A function counts as available if it is registered with the primary
 * VTapInterface or stored by the manager.
 */
package app.settings.handlers;

import android.app.Activity;
import android.os.AsyncTask;

import vtap.VTapManager;

import com.caldefen.android.vtap.VTapInterface;

public final class PkiCheckTask extends AsyncTask {
    /** Returns 0 when both PKI functions are registered, 41101 otherwise. */
    @Override
    public final Object doInBackground(Object... params) {
        // Only the first element of params is used, and it has to be an Activity to obtain the
        // manager.
        VTapManager vtapInstance = VTapManager.getInstance(((Activity[]) params)[0]);
        boolean b2 = ((VTapInterface) vtapInstance.primary).isPKIFunctionRegistered(0)
                || vtapInstance.isPkiFunctionStored(0);
        // Function 1 is not checked at all when function 0 is missing.
        if (!b2) {
            return Integer.valueOf(41101);
        }
        boolean b = ((VTapInterface) vtapInstance.primary).isPKIFunctionRegistered(1)
                || vtapInstance.isPkiFunctionStored(1);
        return b ? Integer.valueOf(0) : Integer.valueOf(41101);
    }

    @Override
    public final void onPostExecute(Object result) {
        Integer result2 = (Integer) result;
        super.onPostExecute(result2);
        result2.intValue();
    }
}
