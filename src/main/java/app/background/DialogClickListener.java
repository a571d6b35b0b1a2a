/*
 * Forwards a dialog button or item click to MainActivity, passing on the dialog and the clicked
 * position.
 */
package app.background;

import android.content.DialogInterface;

import com.taldefen.launcher.MainActivity;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int index;
    public final MainActivity activity;

    public DialogClickListener(MainActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Index 0 goes to toggleWeeklyReport and every other index goes to chooseCircuitColour.
        if (index == 0) {
            MainActivity.toggleWeeklyReport(activity, dialogInterface, which);
        } else {
            MainActivity.chooseCircuitColour(activity, dialogInterface, which);
        }
    }
}
