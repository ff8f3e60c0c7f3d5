/*
 * Runs VTapManager work off the main thread in one of three modes, then reacts on the main thread.
 * Mode 0 acknowledges the message id held in target; mode 1 re-registers PKI functions 0 and 1 for
 * a RenewalPKI screen and then opens LoginActivity. Other modes register whichever PKI function is
 * missing and return a result code, which mode 2 hands to a ProvisionTokenFragment.
 */
package api.responses;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.lorsatix.cybersecure.android.LoginActivity;
import com.lorsatix.cybersecure.android.RenewalPKI;
import com.lorsatix.cybersecure.android.fragments.provisioning.ProvisionTokenFragment;
import com.caldefen.android.vtap.VTapFactory;
import com.caldefen.android.vtap.VTapInterface;

import vtap.VTapManager;

public final class PkiTask extends AsyncTask {
	public final int mode;

	/**
	 * Holds the message id String in mode 0, the RenewalPKI activity in mode 1 and the
	 * ProvisionTokenFragment in mode 2.
	 */
	public Object target;

	public PkiTask() {
		mode = 0;
	}

	public PkiTask(int mode, Object target) {
		this.mode = mode;
		this.target = target;
	}

	@Override
	public Object doInBackground(final Object[] params) {
		switch (mode) {
			case 0: {
				// params must be an Activity array; its first element supplies the context.
				VTapManager manager = VTapManager.getInstance(((Activity[])params)[0]);
				manager.initialize();
				((VTapInterface) manager.primary).vMessageAck((String)target);
				return null;
			}

			case 1: {
				Context applicationContext = ((RenewalPKI)target).getApplicationContext();
				VTapManager manager = VTapManager.getInstance(applicationContext);
				VTapInterface vtapFactory = VTapFactory.getInstance(applicationContext);

				// When function 1 is already registered, both functions are removed first so the
				// two registerPkiFunction calls below register them afresh.
				if (vtapFactory.isPKIFunctionRegistered(1)) {
					vtapFactory.removePKIFunction(0);
					vtapFactory.removePKIFunction(1);
				}

				manager.registerPkiFunction(0);
				manager.registerPkiFunction(1);
				return null;
			}
		}

		//==========//
		// default: //
		//==========//
		VTapManager manager = VTapManager.getInstance(((Activity[])params)[0]);
		// Short-circuit: registration runs only when the function is not already registered;
		// function 1 is tried only after function 0 succeeds, and either failure returns 41101.
		boolean isPkiRegistered = ((VTapInterface) manager.primary).isPKIFunctionRegistered(0) || manager.registerPkiFunction(0);

		if (!isPkiRegistered) {
			return 41101;
		}

		isPkiRegistered = ((VTapInterface) manager.primary).isPKIFunctionRegistered(1) || manager.registerPkiFunction(1);

		if (!isPkiRegistered) {
			return 41101;
		}

		return 0;
	}

	@Override
	public void onPostExecute(Object result) {
		switch (mode) {
			case 1: {
				RenewalPKI activity = (RenewalPKI)target;
				Context context = activity.getApplicationContext();
				Intent i = new Intent(context, LoginActivity.class);
				activity.startActivity(i);
				break;
			}

			case 2: {
				// Only mode 2 unboxes the Integer from the default background path; a nonzero code
				// is reported only when no push registration is pending.
				int resultCode = (Integer)result;
				super.onPostExecute(resultCode);
				ProvisionTokenFragment fragment = (ProvisionTokenFragment)target;

				if (resultCode == 0) {
					fragment.onProvisioningSuccess();
				} else if (!fragment.pushRegistrationPending) {
					fragment.handleSoftFailure(resultCode);
				}

				break;
			}

			default: {
				super.onPostExecute(result);
				break;
			}
		}
	}

}
