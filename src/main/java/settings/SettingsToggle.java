package settings;

import android.widget.Checkable;

/**
 * A settings row's toggle: control the switch whose checked state a DispatchRunnable2 of kind 5
 * sets.
 */
public class SettingsToggle {
    public Checkable control;
}
