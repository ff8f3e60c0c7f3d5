/*
 * Shows a pre-warning page: onCreate renders the "body" HTML extra in a WebView with JavaScript
 * enabled, below a proceed button. sendPreWarn posts an empty JSON body to PRE_WARN and hands the
 * reply to ApiResponseHandler(1, this).
 */
package com.lorsatix.cybersecure.android;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.c_2;

import com.lorsatix.cybersecure.android.prefs.GeneralPreferences;
import com.lorsatix.cybersecure.android.uat.R;

import api.responses.ApiResponseHandler;

import app.security2.ApiEndpoint;
import app.security2.BackendClient;

import messaging.MessageSender;

import org.json.JSONObject;

public class PreWarn_Activity extends AppCompatActivity {

	/**
	 * Static, so the value is shared by every instance of this class.
	 */
	public static String bodyText;
	public static String preWarnText;
	public final MessageSender messageSender = new MessageSender();

	public final void sendPreWarn() {
		JSONObject jData = new JSONObject();

		try {
			// Exceptions from sending are caught and dropped, so a caller such as
			// LoginActivity.onCreate carries on.
			BackendClient.instance.sendRequest(this, ApiEndpoint.PRE_WARN, jData, new ApiResponseHandler(1, this));
		} catch (Exception e) {
			e.toString();
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prewarntime_message);
		GeneralPreferences.getInstance(this);
		GeneralPreferences.showVersion(this);

		Button button = findViewById(R.id.btn_proceed);
		button.setOnClickListener(new c_2(5, this));

		try {
			Intent intent = getIntent();
			String htmlContent = intent.getStringExtra("body");
			WebView webView = findViewById(R.id.wartime_web);
			webView.getSettings().setJavaScriptEnabled(true);
			// A null base URL loads the HTML with no origin to resolve relative links; any failure
			// here is caught, leaving the page blank.
			webView.loadDataWithBaseURL(null, htmlContent, "text/html", "utf-8", null);
		} catch (Exception e) {
			e.toString();
		}
	}
}
