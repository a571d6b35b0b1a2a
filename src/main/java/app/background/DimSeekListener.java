/*
 * Tracks a dim slider. Every progress change rewrites the label, but only changes made by the user
 * are stored under "bg_dim" and followed by the callback. The callback runs once more when a drag
 * ends.
 */
package app.background;

import android.app.Activity;
import android.content.Context;
import android.widget.SeekBar;
import android.widget.TextView;

import action.Action;
import math.MathUtils;

public final class DimSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final TextView dimLabel;
    public final Activity activity;
    public final Action callback;

    public DimSeekListener(TextView dimLabel, Activity activity, ActionCallback callback) {
        this.dimLabel = dimLabel;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        dimLabel.setText("Dim photo: " + progress + "%");
        if (fromUser) {
            // The stored value is clamped to 0..85, so a progress of 90 saves 85 while the label
            // still reads 90%.
            activity.getSharedPreferences("ada40", Context.MODE_PRIVATE).edit().putInt("bg_dim", MathUtils.clamp(progress, 0, 85)).apply();
            callback.perform();
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // Runs the callback again on release, so the final position is applied after the drag
        // ends.
        callback.perform();
    }
}
