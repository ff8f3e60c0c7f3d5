/*
 * Collects a username and password on the first provisioning screen and stores them in the shared
 * login state before moving on to phone verification. onCreateView caches the hosting
 * LoginActivity, onActivityCreated points loginData at that activity's loginViewModel, and
 * onViewCreated wires the toolbar, the fields and the submit controls. submitCredentials reads
 * both fields back and writes the username and an encrypted sessionToken into loginData. It
 * dereferences loginData, so it depends on onActivityCreated having run first.
 */
package com.lorsatix.cybersecure.android.fragments.provisioning;

import app.di.ActionRunnable;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.lorsatix.cybersecure.android.LoginActivity;
import com.lorsatix.cybersecure.android.uat.R;
import com.google.android.material.datepicker.j_2;
import com.google.android.material.datepicker.r_2;
import com.google.android.material.textfield.TextInputLayout;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import api.responses.AuthViewModel;
import api.responses.DispatchClickListener;

import app.provision.callbacks.EnterKeyClickListener;

import app.security2.BackendClient;

import dialogs.DialogHelper;

import lib.version.ActivityHelper;

public class ProvisionFragment extends Fragment {
    /**
     * Main-looper handler; onDestroy removes uiThreadRunny from it, so that runnable does not run
     * after the fragment is destroyed.
     */
    public final Handler uiThreadHandler = new Handler(Looper.getMainLooper());
    public j_2 uiThreadRunny;

    /**
     * Login state owned by LoginActivity and shared with the later provisioning screens; the QR
     * scan screen sends the username and sessionToken written here.
     */
    public AuthViewModel loginData;
    public Toolbar toolbar;
    public TextView titleTextView;
    public LoginActivity loginActivity;

    public final DialogHelper dialogHelper = new DialogHelper();

    public ProvisionFragment() {
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {

        final EditText usernameEditText = (EditText) view.findViewById(R.id.in_username);
        // Posted with a 50 ms delay on the field's own queue, so it runs after onViewCreated has
        // returned rather than during it.
        usernameEditText.postDelayed(new ActionRunnable(this, 21, usernameEditText), 50);

        final Button submitButton = (Button) view.findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(new r_2(6, this));

        // Custom title
        titleTextView = (TextView) view.findViewById(R.id.custom_title);

        // Toolbar
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);

        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        titleTextView.setText(R.string.app_name);

        // Keyboard submit
        final EditText passwordEditText = (EditText) view.findViewById(R.id.in_password);
        // The editor-action listener on the password field receives submitButton, which ties the
        // keyboard action to the same button as a tap.
        passwordEditText.setOnEditorActionListener(new EnterKeyClickListener(submitButton, 0));

        final TextInputLayout helpLayout = (TextInputLayout) view.findViewById(R.id.in_password_layout);
        // Kept in a field so that onDestroy can remove this exact instance from uiThreadHandler.
        uiThreadRunny = new j_2(passwordEditText, 1);
        helpLayout.setEndIconOnClickListener(new DispatchClickListener(this, 3, passwordEditText));
    }

    /**
     * Looks the button up through the activity, so the fragment must still be attached and its
     * layout must be in the activity's view tree.
     */
    public final void setSubmitEnabled(boolean goFlag) {
        final Activity activity = getActivity();
        final Button submitButton = (Button) activity.findViewById(R.id.btn_submit);
        submitButton.setEnabled(goFlag);
    }

    /**
     * Static and given the fragment explicitly, so a listener can call it. The checked exceptions
     * all come from the RSA step and reach the caller unchanged. Navigation happens only if
     * encryption returns normally.
     */
    public static void submitCredentials(final ProvisionFragment fragment) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        final Activity activity = fragment.getActivity();
        final EditText usernameEditText = (EditText) activity.findViewById(R.id.in_username);
        final EditText passwordEditText = (EditText) activity.findViewById(R.id.in_password);

        fragment.loginData.username = usernameEditText.getText().toString().trim();

        // The username is trimmed above, but the password is used exactly as typed and then joined
        // to the seed with one space. For example, password "abc" and seed 42 become "abc 42".
        String passwordAppended = passwordEditText.getText().toString() + " " + fragment.loginData.randomSeed;
        // The ciphertext replaces the plain password; the QR scan screen later sends it as
        // "password".
        fragment.loginData.sessionToken = BackendClient.rsaEncrypt(fragment.loginData.publicKey, passwordAppended);

        ((LoginActivity) fragment.getActivity()).showFragment(new ProvisionPhoneVerificationFragment());
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final LoginActivity loginActivity = (LoginActivity) getActivity();
        loginData = loginActivity.loginViewModel;
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {
        try {
            loginActivity = (LoginActivity) getActivity();
            return layoutInflater.inflate(R.layout.provision_fragment, viewGroup, false);
        } catch (Exception e) {
            android.util.Log.e("ProvisionFragment", "Error in onCreateView", e);
            // With a null view the framework skips onViewCreated, so none of the listeners are
            // wired.
            return null;
        }
    }

    @Override
    public final void onDestroy() {
        // Handler callbacks cleanup
        super.onDestroy();
        uiThreadHandler.removeCallbacks(uiThreadRunny);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 656: {
                // An empty result, which is what a cancelled request gives, or a denial shows the
                // permission screen. Otherwise the first permission still missing, phone state
                // before storage, is requested again under the same code, so its result returns
                // here. Once both are granted, nothing more happens.
                if (grantResults.length <= 0
                        || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    new ActivityHelper(19, false).showPermissionScreen(loginActivity);
                } else if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_PHONE_STATE}, 656);
                } else if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 656);
                }
            }
        }
    }

}
