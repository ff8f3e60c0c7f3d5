/*
 * Hosts the signed-in screen: a bottom navigation bar over the frag_main container. onCreate first
 * installs CrashLogger as the default uncaught-exception handler. It then sends the app to
 * LaunchActivity when the reset flag is set, secures the window and chooses the first content from
 * the intent's "action" extra. It also passes the troubleshooting ID to CryptoHelper and posts the
 * public key to ENC_UPDATE. A "device_transfer" action in the starting or a later intent opens the
 * QR scanner under the settings tab. onResume and onPause register and unregister the security
 * receiver.
 */
package com.lorsatix.cybersecure.android;

import app.di.MultiCallback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lorsatix.cybersecure.android.fragments.inbox.InboxFragment;
import com.lorsatix.cybersecure.android.fragments.settings.DeviceTransferQRScannerFragment;
import com.lorsatix.cybersecure.android.prefs.GeneralPreferences;
import com.lorsatix.cybersecure.android.uat.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.caldefen.android.vguard.LocalBroadcastManager;
import com.caldefen.android.vtap.VTapInterface;

import java.util.Objects;

import api.responses.LoggingResponseHandler;
import api.responses.SecurityEventReceiver;

import app.security2.ApiEndpoint;
import app.security2.BackendClient;
import app.security2.CrashLogger;
import app.security2.KeyManager2;

import lombok.SneakyThrows;

import org.json.JSONObject;

import crypto.CryptoHelper;

import scan.SideloadScanState;

import vtap.VTapManager;

public class MainActivity extends AppCompatActivity {
	public static final int initialState = 0;
	public SideloadScanState broadcastRegistration;
	public BottomNavigationView bottomNavigation;
	/**
	 * Set in onCreate and used by onPause, so onPause depends on onCreate having passed the reset
	 * redirect.
	 */
	public CyberSecure app;

	public final MainActivity activity = this;
	/**
	 * Installed as the bottom bar's item-selected listener in onCreate.
	 */
	public final MultiCallback navigationListener = new MultiCallback(9, this);

	/**
	 * Replaces the container's content without adding a back-stack entry.
	 */
	public final void showFragment(Fragment fragment) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.frag_main, fragment);
		fragmentTransaction.commit();
	}

	/**
	 * The scanner is committed after the tab selection, so it replaces whatever selecting the tab
	 * showed.
	 */
	public final void handleDeviceTransferIntent(Intent intent) {
		// Handle device transfer request
		if (intent != null && "device_transfer".equals(intent.getStringExtra("action"))) {
			if (bottomNavigation != null) {
				bottomNavigation.setSelectedItemId(R.id.navigation_settings);
			}
			showFragment(new DeviceTransferQRScannerFragment());
		}
	}

	/**
	 * Any action other than "inbox", including none, selects the OTP tab, which notifies
	 * navigationListener. For "inbox" no tab is selected; the action and messageId travel to
	 * InboxFragment as arguments.
	 */
	public final void setupContent() {
		Intent intent = getIntent();
		String action = intent.getStringExtra("action");

		if (!"inbox".equals(action)) {
			bottomNavigation = findViewById(R.id.bottomNavigationView);
			bottomNavigation.setSelectedItemId(R.id.navigation_otp);
		} else {
			InboxFragment fragment = new InboxFragment();
			Bundle bundle = new Bundle();
			String messageId = intent.getStringExtra("messageId");
			bundle.putString("action",action);
			bundle.putString("messageId",messageId);
			fragment.setArguments(bundle);
			showFragment(fragment);
		}
	}
	
	/**
	 * Needs bottomNavigation, which is set in onCreate.
	 */
	public final void setMenuItemsEnabled(Boolean isEnabled) {
		bottomNavigation.getMenu().findItem(R.id.navigation_otp).setEnabled(isEnabled);
		bottomNavigation.getMenu().findItem(R.id.navigation_activity).setEnabled(isEnabled);
		bottomNavigation.getMenu().findItem(R.id.navigation_settings).setEnabled(isEnabled);
		bottomNavigation.getMenu().findItem(R.id.navigation_inboxContent).setEnabled(isEnabled);
	}

	@Override
	public final void onBackPressed() {
		super.onBackPressed();

		// Show the up button while fragments remain on the back stack
		ActionBar supportActionBar = getSupportActionBar();
		// Checked after the pop, so the up arrow hides once the back stack is empty.
		supportActionBar.setDisplayHomeAsUpEnabled(getSupportFragmentManager().getBackStackEntryCount() > 0);
	}

	@Override
	@SneakyThrows
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The default handler is process-wide, so crashes on any thread go to CrashLogger.
		Thread.setDefaultUncaughtExceptionHandler(new CrashLogger(this));

		if (LaunchActivity.compatibilityChecked) {
			Log.w("MainActivity", "MainActivity detected isResetted flag. Redirecting to LaunchActivity.");
			Intent intent = new Intent(MainActivity.this, LaunchActivity.class);
			// Clearing the task removes this activity and any others before LaunchActivity starts
			// fresh.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();

			return;
		}

		app = (CyberSecure) getApplication();
		if (!app.pollingEnabled) {
			// finish only schedules closing; the rest of onCreate still runs.
			finish();
		}

		// Security: Prevent screenshots thru the "FLAG_SECURE" flag
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

		GeneralPreferences.configureKeypad();
		GeneralPreferences.resetFontScale(this);
		setContentView(R.layout.activity_main);

		bottomNavigation = findViewById(R.id.bottomNavigationView);
		bottomNavigation.setOnNavigationItemSelectedListener(navigationListener);

		setupContent();

		String vGuardTicket = ((VTapInterface) VTapManager.getInstance(this).primary).getTroubleshootingId();

		CryptoHelper.handleTroubleshootingId(vGuardTicket);

		String publickey = KeyManager2.getKeyManager(getApplicationContext()).publicKeyBase64;

		JSONObject jData = new JSONObject();

		// JSONObject.put declares JSONException; @SneakyThrows lets onCreate rethrow it without
		// declaring it.
		jData.put("",publickey);
		BackendClient.instance.sendRequest(this, ApiEndpoint.ENC_UPDATE, jData, new LoggingResponseHandler(0));

		// 处理设备转移请求
		handleDeviceTransferIntent(getIntent());
	}

	/**
	 * Storing the new intent makes later getIntent calls return it instead of the starting one.
	 */
	@Override
	public final void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// 更新当前 Intent
		setIntent(intent);
		// 处理设备转移请求
		handleDeviceTransferIntent(intent);
	}

	/**
	 * Every menu item, including the up arrow, acts as Back and is reported as consumed.
	 */
	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		onBackPressed();
		return true;
	}

	@Override
	public final void onPause() {
		super.onPause();
		app.onActivityPaused(this);
		SideloadScanState registration = this.broadcastRegistration;
		Activity registeredActivity = (Activity) registration.activity;
		Objects.toString(registeredActivity);
		// Undoes the registration made in the latest onResume.
		LocalBroadcastManager.getInstance(registeredActivity).unregisterReceiver((SecurityEventReceiver) registration.receiver);
	}

	@Override
	public final void onResume() {
		super.onResume();

		String troubleshootingId = ((VTapInterface) VTapManager.getInstance(this).primary).getTroubleshootingId();
		// A fresh registration each resume pairs with exactly one unregister in onPause.
		broadcastRegistration = new SideloadScanState(this.activity, troubleshootingId);
		broadcastRegistration.register();

		GeneralPreferences.resetFontScale(MainActivity.this);
	}
}
