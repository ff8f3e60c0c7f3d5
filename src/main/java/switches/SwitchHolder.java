package switches;

import android.widget.Checkable;

/**
 * Holds a switch: control the switch whose checked state a DispatchRunnable2 of kind 6 sets.
 */
public class SwitchHolder {
    public Checkable control;
}
