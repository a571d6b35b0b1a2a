/*
 * Stores the switch state under "bg_blur" in the "ada40" preferences (private mode) and then
 * runs the callback.
 */
package app.background;

import android.app.Activity;
import android.content.Context;
import android.widget.CompoundButton;

import action.Action;

/** Saves the background blur setting and then runs the callback. */
public final class BlurToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final Activity activity;
    public final Action callback;

    public BlurToggleListener(Activity activity, ActionCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // apply() updates the in-memory preferences at once and writes to disk later, so the
        // callback that follows already sees the new value.
        activity.getSharedPreferences("ada40", Context.MODE_PRIVATE).edit().putBoolean("bg_blur", isChecked).apply();
        callback.perform();
    }
}
