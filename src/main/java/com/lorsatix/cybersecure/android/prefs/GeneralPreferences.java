/*
 * Gathers UI setup helpers used across screens with a process-wide accessor for the "general"
 * SharedPreferences file. The static helpers act directly on the activity, views or keypad fields
 * passed or named, and keep no state; only getLastState reads the stored preferences.
 */
package com.lorsatix.cybersecure.android.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.c_2;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import api.responses.ResourceIds;

import com.lorsatix.cybersecure.android.uat.R;
import com.caldefen.android.secure.keyboard.VKeySecureKeypad;

@SuppressWarnings( "WeakerAccess" )
public class GeneralPreferences extends Fragment {

	/**
	 * Set by the first getInstance call and never cleared, so every later caller shares
	 * preferences opened from that first context.
	 */
	public static GeneralPreferences instance;

	public final SharedPreferences preferences;

	public GeneralPreferences( Context context ) {

		preferences = context.getSharedPreferences( "general", 0 );

	}

	/**
	 * Returns the cached instance when one exists, ignoring context in that case.
	 */
	public static GeneralPreferences getInstance( Context context ) {

		final GeneralPreferences instance;

		if( GeneralPreferences.instance != null ) {

			instance = GeneralPreferences.instance;

		} else {

			instance = new GeneralPreferences( context );

			GeneralPreferences.instance = instance;

		}

		return instance;

	}

	/**
	 * Forces font scale 1 for this activity. scaledDensity is recomputed as 1 × density, e.g.
	 * density 2.0 gives 2.0, so sp sizes match dp sizes whatever the system font setting.
	 */
	public static void resetFontScale( AppCompatActivity activity ) {

		Configuration configuration = activity.getResources().getConfiguration();
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics( metrics );

		configuration.fontScale = 1.f;

		DisplayMetrics metrics2 = activity.getResources().getDisplayMetrics();
		WindowManager wm = (WindowManager) activity.getSystemService( Context.WINDOW_SERVICE );
		wm.getDefaultDisplay().getMetrics( metrics2 );
		metrics2.scaledDensity = configuration.fontScale * metrics2.density;
		activity.getBaseContext().getResources().updateConfiguration( configuration, metrics2 );

	}

	/**
	 * Hides the action bar's own title so only tv_title shows the screen name, given as a string
	 * resource id.
	 */
	public static void setupToolbar( Toolbar toolbar, TextView tv_title, AppCompatActivity activity, @StringRes int ids_screen ) {

		activity.setSupportActionBar(toolbar);
		activity.getSupportActionBar().setDisplayShowTitleEnabled(false);

		tv_title.setText( ids_screen );
	}

	public static void setupNavigationBack( Toolbar toolbar, FragmentActivity activity ) {

		toolbar.setNavigationIcon( R.drawable.leftarrow );
		toolbar.setNavigationOnClickListener( new c_2( 10, activity ) );

	}
	
	/**
	 * Assigns static fields of the keypad class, so the layouts chosen here apply to every later
	 * user of those fields in the process.
	 */
	public static void configureKeypad() {
		
		VKeySecureKeypad.VKSecureKeyboardLayout = R.xml.vk_input1;
		VKeySecureKeypad.VKSecureEditTextAttrs = ResourceIds.resourceIds;
		VKeySecureKeypad.VKSecureEditTextInDialogIdx = 1;
		VKeySecureKeypad.VKSecureEditTextRandomizedIdx = 2;
		VKeySecureKeypad.VKSecureEditTextAdjustModeIdx = 0;
		VKeySecureKeypad.qwertyLayout = R.xml.vk_keyboard_qwerty_with_number_rows;
		VKeySecureKeypad.qwertyCapsLayout = R.xml.vk_keyboard_qwerty_caps_with_number_rows;
		VKeySecureKeypad.numbersSymbolsLayout = R.xml.vk_keyboard_numbers_symbols;
		VKeySecureKeypad.numbersSymbolsLayout2 = R.xml.vk_keyboard_numbers_symbols2;
		VKeySecureKeypad.numbersLayout = R.xml.vk_keyboard_numbers;
		VKeySecureKeypad.numbersLayoutHorizontal = R.xml.vk_keyboard_numbers_symbol_horizontal;
		
	}
	
	/**
	 * Needs a lbl_version view in the activity's layout; the version text is fixed in code and
	 * formatted into the version string resource.
	 */
	public static void showVersion( AppCompatActivity activity ) {
		
		TextView lbl_version = activity.findViewById( R.id.lbl_version );
		String ids_version = activity.getString( R.string.version, "4.0 (UAT) Build 35" );
		lbl_version.setText(ids_version);
		
	}
	
	/**
	 * Reads key "last" + className, e.g. "lastMainViewModel", for the two known names, giving null
	 * when never saved; any other name gives an empty string, and a null name throws
	 * NullPointerException.
	 */
	public final String getLastState( String className ) {
		
		if ( className.equals( "MainViewModel" ) ) {
			return preferences.getString( "last" + className, null );
		} else if ( className.equals( "InboxViewModel" ) ) {
			return preferences.getString( "last" + className, null );
		} else {
			return "";
		}
	}

}
