/*
 * Acts as both an Action and a Converter, with the index fixed at construction choosing which
 * MainActivity method each call reaches.
 */
package app.background;

import com.taldefen.launcher.MainActivity;

import action.Action;
import action.Converter;
import tuple.Unit;

public final class ActionCallback implements Action, Converter {
    public final int index;
    public final MainActivity activity;

    public ActionCallback(MainActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public Unit perform() {
        // Index 0 runs the test in the background; any other index resets the circuits.
        return index == 0 ? MainActivity.runTestInBackground(activity) : MainActivity.resetCircuits(activity);
    }

    @Override
    public Object convert(Object obj) {
        switch (index) {
            case 1: return MainActivity.postResultText(activity, (String) obj);
            case 2: return MainActivity.onThemeChanged(activity, (CircuitPalette) obj);
            // The argument is unboxed, so a null here throws NullPointerException.
            case 3: return MainActivity.onBackgroundResult(activity, (Boolean) obj);
            // Index 0 and any unlisted index land here and expect a CircuitPalette.
            default: return MainActivity.onRecreateRequested(activity, (CircuitPalette) obj);
        }
    }
}
