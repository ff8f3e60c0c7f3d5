/*
 * Handles clicks according to the type fixed at construction, casting the stored object to what
 * that type expects and acting on it. Types include sending stored messages for the clicked view,
 * collapsing an action view, running a navigation menu item, moving between screens by starting an
 * activity or replacing the frag_main fragment, cancelling a dialog on an outside touch, and
 * sending push and unlock requests to the backend. No state is kept beyond the two final fields;
 * each click runs exactly one branch and returns.
 */
package androidx.appcompat.app;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.appcompat.view.menu.MenuItemImpl;

import app.security2.ApiEndpoint;
import app.security2.BackendClient;

import bottomsheet.CancelableDialog;

import com.lorsatix.cybersecure.android.MainActivity;
import com.lorsatix.cybersecure.android.PreWarn_Activity;
import com.lorsatix.cybersecure.android.fragments.inbox.InboxFragment;
import com.lorsatix.cybersecure.android.fragments.inbox.InboxFragmentContent;
import com.lorsatix.cybersecure.android.fragments.settings.SettingsFragment;
import com.lorsatix.cybersecure.android.fragments.settings.SwitchPushProviderFragment;
import com.lorsatix.cybersecure.android.fragments.settings.UnlockAccountFragment;
import com.lorsatix.cybersecure.android.uat.R;
import com.google.android.material.datepicker.MaterialCalendar;

import vtap.VTapManager;

import api.responses.ApiResponseHandler;
import api.responses.LoggingResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Click listener whose behavior is chosen by the type it was created with.
 */
public final class c_2 implements View.OnClickListener {
    public final int a;
    public final Object b;

    public c_2(int type, Object value) {
        this.a = type;
        this.b = value;
    }

    @Override
    public final void onClick(View v) {
        switch (a) {
            case 0: {
                h bMessages = (h) this.b;
                Message m = null;

                // Only a click on one of the three stored views whose Message is set sends
                // anything; Message.obtain copies the stored message, so the original can be sent
                // again. Afterwards message 1 carrying bMessages.b is sent through E on every
                // click, whichever view it was.
                if (v == bMessages.i && bMessages.k != null) {
                    m = Message.obtain(bMessages.k);
                } else if (v == bMessages.l && bMessages.n != null) {
                    m = Message.obtain(bMessages.n);

                } else if (v == bMessages.o && bMessages.q != null) {
                    m = Message.obtain(bMessages.q);

                }
                if (m != null) {
                    m.sendToTarget();
                }
                bMessages.E.obtainMessage(1, bMessages.b).sendToTarget();
                return;
            }
            case 1: {
                ((i.b_2) this.b).a();
                return;
            }
            case 2: {
                // Both the presenter and its expanded item may be null; nothing is collapsed then.
                // The served Toolbar does this lookup itself.
                ((Toolbar) this.b).collapseActionView();
                return;
            }
            case 3: {
                MaterialCalendar materialCalendar = (MaterialCalendar)this.b;
                // switches between the modes 1 and 2; the served MaterialCalendar keeps its
                // selector (h) and setter (h(int)) to itself, so this kind is not wired.
                return;
            }
            case 4: {
                com.google.android.material.navigation.d_2 itemView = (com.google.android.material.navigation.d_2) v;
                MenuItemImpl item = itemView.getItemData();
                com.google.android.material.navigation.f_2 menuView = (o6.b_2) this.b;
                // performItemAction runs with flags 0; when it returns false, meaning the menu did
                // not handle the item, the item is marked checked here instead.
                if (!menuView.E.performItemAction(item, menuView.D, 0)) {
                    item.setChecked(true);
                }
                return;
            }
            // Starts MainActivity, then finishAffinity finishes this activity and the ones below
            // it in the task that share its affinity, so Back does not return to them.
            case 5: {
                ((PreWarn_Activity)this.b).startActivity(new Intent(((PreWarn_Activity)this.b).getApplication(), MainActivity.class));
                ((PreWarn_Activity)this.b).finishAffinity();
                return;
            }
            case 6: {
                InboxFragment fragment6 = new InboxFragment();
                FragmentManager fragmentManager6 = ((InboxFragmentContent)this.b)
                        .getActivity()
                        .getSupportFragmentManager();
                FragmentTransaction transaction6 = fragmentManager6.beginTransaction();
                // replace removes whatever fragment is in frag_main. commit is asynchronous, so
                // the swap happens on a later pass of the main thread's loop, not before this
                // method returns.
                transaction6.replace(R.id.frag_main, fragment6);
                transaction6.commit();
                return;
            }
            case 7: {
                CancelableDialog cancelableDialog = (CancelableDialog)this.b;
                // Acts only on a dialog that is cancelable and showing. The theme attribute
                // windowCloseOnTouchOutside is read once, defaulting to true, and cached through
                // the checked flag; the TypedArray is recycled as soon as the value is read.
                if (cancelableDialog.cancelable && cancelableDialog.isShowing()) {
                    if (!cancelableDialog.cancelOnTouchOutsideChecked) {
                        TypedArray attributes = cancelableDialog.getContext()
                                .obtainStyledAttributes(new int[]{android.R.attr.windowCloseOnTouchOutside});

                        cancelableDialog.cancelOnTouchOutside = attributes.getBoolean(0, true);

                        attributes.recycle();
                        cancelableDialog.cancelOnTouchOutsideChecked = true;
                    }
                    // When the theme turns the attribute off, the click does nothing.
                    if (cancelableDialog.cancelOnTouchOutside) {
                        cancelableDialog.cancel();
                        return;
                    }
                    return;
                }
                return;
            }
            case 8: {
                SwitchPushProviderFragment switchPushProviderFragment = (SwitchPushProviderFragment)this.b;

                // The push request sends an empty JSON body, and its response goes only to a
                // LoggingResponseHandler of type 1.
                JSONObject empty = new JSONObject();
                BackendClient backendClient = BackendClient.instance;
                FragmentActivity activity = switchPushProviderFragment.getActivity();
                LoggingResponseHandler handler = new LoggingResponseHandler(1);
                backendClient.sendRequest(activity, ApiEndpoint.SEND_PUSH, empty, handler);
                // The toast and the hidden spinner take effect in this click, not in the response
                // handler, so they do not wait for the backend.
                Toast.makeText(switchPushProviderFragment.getContext(), "Sending Push Notification...", Toast.LENGTH_SHORT).show();
                ((SwitchPushProviderFragment)this.b).spinner.setVisibility(View.GONE);
                return;
            }
            case 9: {
                UnlockAccountFragment unlockAccountFragment = (UnlockAccountFragment)this.b;
                ((Button)unlockAccountFragment.mainActivity.findViewById(R.id.btn_confirm)).setEnabled(false);
                // The confirm button and the menu items are disabled before the request, and
                // nothing in this branch enables them again; this listener is handed to the
                // response handler with type 10.
                unlockAccountFragment.mainActivity.setMenuItemsEnabled(false);
                VTapManager vTapManager = VTapManager.getInstance(unlockAccountFragment.getContext());
                vTapManager.initialize();

                ApiResponseHandler handler = new ApiResponseHandler(10, this);
                JSONObject body = new JSONObject();
                try {
                    // Only the first OTP is sent, so get(0) needs the list to hold at least one
                    // entry.
                    body.put("otp", vTapManager.getOtps().get(0));
                } catch (JSONException e) {
                    // A JSONException from put is rethrown unchecked. sneakyThrow always throws,
                    // so this outer throw is never reached; it only lets the catch block end
                    // without a return value.
                    throw sneakyThrow(e);
                }
                BackendClient.instance.sendRequest(unlockAccountFragment.mainActivity, ApiEndpoint.UNLOCK, body, handler);
                return;
            }
            // Any type outside 0 to 9 lands here, and b must then be a FragmentActivity whose
            // frag_main gets a new SettingsFragment.
            default: {
                SettingsFragment fragment7 = new SettingsFragment();
                FragmentManager fragmentManager7 = ((FragmentActivity)this.b)
                        .getSupportFragmentManager();
                FragmentTransaction transaction7 = fragmentManager7.beginTransaction();
                transaction7.replace(R.id.frag_main, fragment7);
                transaction7.commit();
                return;
            }
        }
    }

    /**
     * Rethrows a checked exception without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at run time, so the original checked exception
        // propagates unchanged even though no signature declares it.
        throw (T) thrown;
    }
}
