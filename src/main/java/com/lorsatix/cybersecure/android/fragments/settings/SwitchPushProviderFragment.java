/*
 * Lets the user switch push delivery between FCM and HMS. onViewCreated reads the saved "pushType"
 * from the preferences behind TaggedWrapper's fallback instance and sets the toggle and label from
 * it. registerPushToken registers a token with the primary VTapInterface. On success, it saves the
 * token and type, starts a PkiCheckTask, sends the push info and updates the UI. Failures post
 * messages through PushProviderRunnable. onDestroy cancels the task if it is unfinished.
 */
package com.lorsatix.cybersecure.android.fragments.settings;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.lorsatix.cybersecure.android.MainActivity;
import com.lorsatix.cybersecure.android.prefs.GeneralPreferences;
import com.lorsatix.cybersecure.android.uat.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.caldefen.android.vtap.PNSType;
import com.caldefen.android.vtap.VTapInterface;

import actions.CurrentPushLabelUpdater;

import java.util.Objects;

import dialogs.DialogHelper;

import org.json.JSONException;
import org.json.JSONObject;

import tasks.TaskRunnable;

import app.settings.handlers.PushProviderRunnable;
import app.settings.handlers.PushProviderToggleListener;
import app.settings.handlers.PkiCheckTask;

import vtap.VTapManager;

import app.security.TaggedWrapper;

import app.security2.FcmTokenFetcher;

import app.di.MultiCallback;

import textutil.HtmlTextHelper;

public class SwitchPushProviderFragment extends Fragment {
    public MainActivity mainActivity;

    // Toolbar variables
    public TextView customTitle;
    public Toolbar toolbar;

    public final VTapManager vTapHolder = VTapManager.getInstance(getActivity());

    public final DialogHelper uiHelper = new DialogHelper();

    public ToggleButton pushSwitch;
    public Button sendPushButton;
    public TextView currentPushLabel;
    public ProgressBar spinner;
    public FcmTokenFetcher pushRegistrar;
    public BottomNavigationView bottomNav;

    /**
     * Holds the PkiCheckTask started by the latest successful registration so that onDestroy can
     * cancel it. It stays null until then.
     */
    public PkiCheckTask registerTask = null;

    public static void registerPushToken(SwitchPushProviderFragment self, String pushToken, PNSType pnsType) {
        // The registered user id and device id come from the same VTapInterface that receives the
        // registration. The returned code picks the branch below.
        int respCode = ((VTapInterface) self.vTapHolder.primary)
                .pushNotificationRegister(
                        ((VTapInterface) self.vTapHolder.primary).getRegisteredUserId(),
                        ((VTapInterface) self.vTapHolder.primary).getRegisteredDeviceId(),
                        pushToken,
                        pnsType
                );
        try {
            Objects.toString(pnsType);
            // Only the response code 41014 is handled as success. Any other code goes to the
            // package checks below.
            if (respCode == 41014) {
                TaggedWrapper taggedWrapper = TaggedWrapper.getFallbackInstance((self.getContext()));
                // Both values are saved with apply, which updates the in-memory preferences at
                // once. That is why sendPushInfo, just below, reads them back.
                SharedPreferences.Editor prefEdit = ((SharedPreferences) taggedWrapper.payload).edit();
                prefEdit.putString("pushToken", pushToken);
                prefEdit.apply();

                String pushType = pnsType.name();
                prefEdit = ((SharedPreferences) taggedWrapper.payload).edit();
                prefEdit.putString("pushType", pushType);
                prefEdit.apply();

                (self.registerTask = new PkiCheckTask())
                        .execute(new Activity[]{self.getActivity()});

                // sendPushInfo runs right after the task is started, not after it finishes,
                // because execute returns at once.
                self.sendPushInfo();
                // FCM updates its views directly here. HMS leaves its UI change to
                // PushProviderRunnable type 0 on the UI thread.
                if (pnsType == PNSType.FCM)
                {
                    self.bottomNav.setEnabled(true);
                    self.sendPushButton.setEnabled(true);
                    self.currentPushLabel.setText(HtmlTextHelper.fromHtml(self.getString(R.string.current_push, "FCM"), 0));
                    Toast.makeText(self.getContext(), "Successfully switch to FCM Push Provider.", Toast.LENGTH_SHORT).show();
                }
                else if (pnsType == PNSType.HMS)
                {
                    self.getActivity().runOnUiThread(new PushProviderRunnable(self, 0));
                }
            } else {
                boolean isHMSEnabled = false;
                PackageManager pm = self.getContext().getPackageManager();
                try {
                    isHMSEnabled = pm.getApplicationInfo("com.huawei.hwid", 0).enabled;
                } catch (PackageManager.NameNotFoundException e) {
                    isHMSEnabled = false;
                }

                // A package that is missing or disabled posts runnable type 1 and sets the toggle
                // back to off, which is the FCM position as onViewCreated sets it.
                if (!isHMSEnabled) {
                    self.getActivity().runOnUiThread(new PushProviderRunnable(self, 1));
                    self.pushSwitch.setChecked(false);
                } else if (pnsType == PNSType.HMS) {
                    // With the package enabled, a message is posted only for HMS with a null or
                    // empty token.
                    if (pushToken == null || pushToken.isEmpty()) {
                        self.getActivity().runOnUiThread(new PushProviderRunnable(self, 2));
                    }
                }
            }
            // Runnable type 3 is posted on every path through the try block. The catch block posts
            // it as well.
            self.getActivity().runOnUiThread(new PushProviderRunnable(self, 3));
        } catch (Exception e) {
            Log.e("SwitchPushProvider", "Push provider registration failed", e);
            final Activity activity = self.getActivity();
            if (activity != null) {
                activity.runOnUiThread(() -> Toast.makeText(activity, "Failed to switch Push Provider.", Toast.LENGTH_SHORT).show());
                // Type 3 hides the spinner and gives the switch and menus back.
                activity.runOnUiThread(new PushProviderRunnable(self, 3));
            }
        }
    }

    /**
     * Reads back the saved type and token, defaulting the type to "FCM" when it is missing or
     * empty. It then posts them as JSON keys tokenProvider and pushToken through TaskRunnable type
     * 2.
     */
    public final void sendPushInfo() throws JSONException {
        TaggedWrapper taggedWrapper = TaggedWrapper.getFallbackInstance((getContext()));
        String pushType = ((SharedPreferences) taggedWrapper.payload).getString("pushType", null);
        String pushToken = ((SharedPreferences) taggedWrapper.payload).getString("pushToken", null);

        if (pushType == null || pushType.isEmpty()) {
            pushType = "FCM";
        }

        // The fetch is asynchronous, and the JSON below is built right away. JSONObject.put with a
        // null value leaves the pushToken key out entirely.
        if (pushToken == null || pushToken.isEmpty()) {
            FcmTokenFetcher.fetchTokenAsync(new MultiCallback(20, pushToken));
        }

        JSONObject prop = new JSONObject();
        prop.put("tokenProvider", pushType);
        prop.put("pushToken", pushToken);
        this.getActivity().runOnUiThread(new TaskRunnable(this, 2, prop));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainActivity = (MainActivity) getActivity();
        return inflater.inflate(R.layout.change_push_provider, container, false);
    }

    @Override
    public final void onDestroy()
    {
        Objects.toString(this.registerTask);
        // The task is cancelled, with interruption, only when it exists and has not finished.
        if (this.registerTask != null && this.registerTask.getStatus() != AsyncTask.Status.FINISHED) {
            this.registerTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Toolbar
        customTitle = view.findViewById(R.id.custom_title);
        toolbar = view.findViewById(R.id.toolbar);

        GeneralPreferences.setupToolbar(toolbar, customTitle, mainActivity, R.string.push_provider_uat);
        GeneralPreferences.setupNavigationBack(toolbar, getActivity());
        Object obj = FcmTokenFetcher.cachedToken;
        this.pushRegistrar = new FcmTokenFetcher(getActivity());
        this.pushSwitch = view.findViewById(R.id.btn_switch_push);
        this.spinner = view.findViewById(R.id.pb_spinner);
        this.sendPushButton = view.findViewById(R.id.btn_sent_push);
        this.currentPushLabel = view.findViewById(R.id.lbl_current_push);
        this.bottomNav = (BottomNavigationView) getActivity().findViewById(R.id.bottomNavigationView);
        String pushType = ((SharedPreferences) TaggedWrapper.getFallbackInstance(getContext()).payload).getString("pushType", null);
        if (pushType != null) {
            pushType.isEmpty();
        }
        String pushtokenType = ((SharedPreferences) TaggedWrapper.getFallbackInstance(getContext()).payload).getString("pushType", null);
        Object obj1 = FcmTokenFetcher.cachedToken;
        getActivity();
        TextView currentPush = (TextView) getView().findViewById(R.id.lbl_current_push);
        // "FCM" sets the toggle off and "HMS" sets it on. Anything else, including no saved value,
        // lets CurrentPushLabelUpdater fill the label after a token fetch.
        if ("FCM".equals(pushtokenType)) {
            this.pushSwitch.setChecked(false);
            currentPush.setText(HtmlTextHelper.fromHtml(getString(R.string.current_push, pushtokenType), 0));
        } else if ("HMS".equals(pushtokenType)) {
            this.pushSwitch.setChecked(true);
            currentPush.setText(HtmlTextHelper.fromHtml(getString(R.string.current_push, pushtokenType), 0));
        } else {
            FcmTokenFetcher.fetchTokenAsync(new CurrentPushLabelUpdater(this, 13, currentPush));
        }
        // The toggle listener is attached after the initial setChecked, so setting the starting
        // state does not fire it.
        this.spinner.setVisibility(View.GONE);
        this.pushSwitch.setOnCheckedChangeListener(new PushProviderToggleListener(this));
        this.bottomNav.setEnabled(true);
        this.sendPushButton.setEnabled(true);

        boolean isPlayEnabled = false;
        PackageManager pm = getActivity().getPackageManager();
        try {
            isPlayEnabled = pm.getApplicationInfo("com.android.vending", 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            isPlayEnabled = false;
        }

        // When the named store package is missing or disabled, the toggle can be neither clicked
        // nor enabled, so the provider cannot be switched here.
        if (!isPlayEnabled) {
            this.pushSwitch.setClickable(false);
            this.pushSwitch.setEnabled(false);
        }
        this.sendPushButton.setOnClickListener(new androidx.appcompat.app.c_2(8, this));
    }
}
