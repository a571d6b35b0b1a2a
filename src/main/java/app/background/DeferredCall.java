/*
 * Carries a message into a Runnable so it can run later. Index 0 finishes the run with the
 * message; any other index shows it as result text.
 */
package app.background;

import com.taldefen.launcher.MainActivity;

/** Runs a MainActivity callback with a message, chosen by index. */
public final class DeferredCall implements Runnable {
    public final int index;
    public final MainActivity activity;
    public final String message;

    public DeferredCall(MainActivity activity, String message, int index) {
        this.index = index;
        this.activity = activity;
        this.message = message;
    }

    @Override
    public final void run() {
        if (index == 0) {
            MainActivity.finishRun(activity, message);
        } else {
            MainActivity.showResultText(activity, message);
        }
    }
}
