/*
 * Runs the unlock step inside a LoginActivity. When the view is created, a stored "biometrics"
 * flag decides the path: either it opens a biometric prompt tied to a newly generated keystore AES
 * key, or it hides the fingerprint button and posts a delayed task for the PIN field. Application
 * polling is turned off when the prompt starts and back on only in navigateAfterUnlock, which
 * picks the next screen and finishes the host.
 */
package com.lorsatix.cybersecure.android.fragments.unlock;


import android.content.SharedPreferences;
import util.ActivityHelper;


import android.content.Intent;
import android.os.Bundle;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.provision.callbacks.EnterKeyClickListener;
import app.provision.callbacks.PinActionCallback;
import app.security.TaggedWrapper;

import api.responses.DispatchClickListener;

import com.lorsatix.cybersecure.android.CyberSecure;
import com.lorsatix.cybersecure.android.LoginActivity;
import com.lorsatix.cybersecure.android.MainActivity;
import com.lorsatix.cybersecure.android.PreWarn_Activity;
import com.lorsatix.cybersecure.android.PushActivity;
import com.lorsatix.cybersecure.android.uat.R;

import java.util.concurrent.Executor;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

import dialogs.DialogHelper;

import tasks.TaskRunnable;

import security.KeyAliasProvider;


public class UnlockFragment extends Fragment
{
	/**
	 * Cast from the host in onCreateView; both public methods read it, so they must not be called
	 * before the view exists.
	 */
	public LoginActivity activity;
	public final DialogHelper uiHelper = new DialogHelper();
	
	public Executor executor;
	public BiometricPrompt biometricPrompt;
	
	/**
	 * Static, so it is shared by all instances and reassigned on every biometric attempt.
	 */
	public static KeyAliasProvider keyHelper;
	
	/**
	 * Generates a key that needs user authentication and is invalidated by new biometric
	 * enrolment, inits an encrypting AES/CBC/PKCS7 cipher with it and wraps that as a
	 * CryptoObject, so the key works only after a biometric match.
	 */
	public final void authenticateWithBiometrics(String pin)
	{
		((CyberSecure) activity.getApplication()).pollingEnabled = false;
		
		executor = ContextCompat.getMainExecutor(getActivity());
		
		BiometricPrompt.PromptInfo.Builder promptInfo = new BiometricPrompt.PromptInfo.Builder();
		promptInfo.setTitle(getString(R.string.verification));
		promptInfo.setNegativeButtonText(getString(R.string.cancel));
		BiometricPrompt.PromptInfo pi = promptInfo.build();
		
		biometricPrompt = new BiometricPrompt(this, executor, new PinActionCallback(this, pin, 2));
		
		keyHelper = KeyAliasProvider.getInstance(activity);
		
		try
		{
			// Block mode and padding here must match the transformation requested below, otherwise
			// the keystore refuses to init the cipher with this key.
			KeyGenParameterSpec keyGenParameterSpec = new KeyGenParameterSpec.Builder(keyHelper.getKeyAlias(), 3)
					.setBlockModes(KeyProperties.BLOCK_MODE_CBC)
					.setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
					.setUserAuthenticationRequired(true)
					.setInvalidatedByBiometricEnrollment(true)
					.build();
			
			TaggedWrapper.generateKey(keyGenParameterSpec);
			
			Cipher cipher = null;
			try
			{
				cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
			}
			catch (Exception e)
			{
			}
			
			SecretKey key = TaggedWrapper.loadSecretKey(activity);
			cipher.init(Cipher.ENCRYPT_MODE, key);
			
			// Returns at once; the result arrives later on executor through the callback built
			// above.
			biometricPrompt.authenticate(pi, new BiometricPrompt.CryptoObject(cipher));
		}
		catch (Exception e)
		{
		}
	}
	
	/**
	 * Example: a launching messageId of "PUSH42" starts PushActivity with the push extras copied
	 * and no transition. Otherwise, a readMessageId() value starting with "MSG" adds action
	 * "inbox" and the id to the default intent. The default intent targets MainActivity unless the
	 * pre-warning sender holds a body.
	 */
	public final void navigateAfterUnlock()
	{
		ActivityHelper.onUnlocked(getActivity());
		
		((CyberSecure) activity.getApplication()).pollingEnabled = true;
		
		Intent intent;
		PreWarn_Activity preWarn = activity.preWarnActivity;
		// Any non-null body, even an empty one, selects PreWarn_Activity and is forwarded as the
		// "body" extra.
		if (preWarn.messageSender.body == null)
		{
			intent = new Intent(activity, MainActivity.class);
		}
		else
		{
			intent = new Intent(activity, PreWarn_Activity.class);
			intent.putExtra("body", preWarn.messageSender.body);
		}
		
		String messageId = activity.getIntent().getStringExtra("messageId");
		String action = activity.readMessageId();
		
		// The push check wins over the MSG check, and needs a non-null id beginning with "PUSH".
		if (messageId != null && messageId.startsWith("PUSH"))
		{
			String messageType = activity.getIntent().getStringExtra("messageType");
			String notifyMsgFlag = activity.getIntent().getStringExtra("notifyMsgFlag");
			String notifyMsg = activity.getIntent().getStringExtra("notifyMsg");
			String msgFlag = activity.getIntent().getStringExtra("msgFlag");
			String passType = activity.getIntent().getStringExtra("passType");
			byte[] notifyMsgBytes = activity.getIntent().getByteArrayExtra("notifyMsgBytes");
			String dataToBeSigned = activity.getIntent().getStringExtra("dataToBeSigned");
			String pushMsg = activity.getIntent().getStringExtra("pushMsg");
			
			// Extras are copied as they are, nulls included; fromPolling defaults to false when
			// absent.
			activity.pendingIntent = new Intent(activity, PushActivity.class);
			activity.pendingIntent.addFlags(1086423040);
			activity.pendingIntent.putExtra("messageId", messageId);
			activity.pendingIntent.putExtra("messageType", messageType);
			activity.pendingIntent.putExtra("notifyMsgFlag", notifyMsgFlag);
			activity.pendingIntent.putExtra("notifyMsg", notifyMsg);
			activity.pendingIntent.putExtra("msgFlag", msgFlag);
			activity.pendingIntent.putExtra("passType", passType);
			activity.pendingIntent.putExtra("notifyMsgBytes", notifyMsgBytes);
			activity.pendingIntent.putExtra("dataToBeSigned", dataToBeSigned);
			activity.pendingIntent.putExtra("pushMsg", pushMsg);
			activity.pendingIntent.putExtra("fromPolling", activity.getIntent().getBooleanExtra("fromPolling", false));
			
			activity.startActivity(activity.pendingIntent);
			activity.finish();
			activity.overridePendingTransition(0, 0);
		}
		else
		{
			if (action.startsWith("MSG"))
			{
				intent.putExtra( "action", "inbox" );
				intent.putExtra( "msgId", activity.readMessageId() );
				activity.startActivity(intent);
				activity.finish();
			}
			else
			{
				activity.startActivity(intent);
				activity.finish();
			}
			activity.overridePendingTransition(R.anim.slide_up, R.anim.no_animation);
		}
		
	}
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		activity = ((LoginActivity) getActivity());
		return inflater.inflate(R.layout.unlock_fragment, container, false);
	}
	
	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState)
	{
		// Looked up in the host activity's view tree, not in this fragment's view.
		EditText pinField = getActivity().findViewById(R.id.in_pin);
		Button fingerprintButton = (Button) view.findViewById(R.id.btn_fingerprint);
		TaggedWrapper usm = TaggedWrapper.getFallbackInstance( view.getContext() );
		
		// The fallback instance's payload is used as SharedPreferences; a missing "biometrics" key
		// counts as false.
		boolean needsFingerprint = ((SharedPreferences) usm.payload).getBoolean( "biometrics", false );
		String pin = usm.getStoredPin();
		
		if (needsFingerprint)
		{
			authenticateWithBiometrics(pin);
		}
		else
		{
			fingerprintButton.setVisibility(View.GONE);
			pinField.postDelayed(new TaskRunnable( this, 3, pinField), 50);
		}
		
		// Attached even when the button is hidden; pin is the value read above, not re-read on
		// click.
		fingerprintButton.setOnClickListener(new DispatchClickListener( this, 6, pin ));
		
		Button loginButton = (Button) view.findViewById(R.id.btn_login);
		loginButton.setOnClickListener(new DispatchClickListener( this, 7, pinField ));
		
		pinField.setOnEditorActionListener( new EnterKeyClickListener( loginButton, 2 ));
	}
}
