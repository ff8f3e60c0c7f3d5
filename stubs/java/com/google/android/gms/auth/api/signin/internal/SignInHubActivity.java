package com.google.android.gms.auth.api.signin.internal;

/**
 * Stand-in for play-services-auth's sign-in activity (not served): only the type is used.
 */
public class SignInHubActivity extends android.app.Activity {
}
