/*
 * One listener class serves several buttons. The index fixed at construction picks which
 * MainActivity handler gets the target and the clicked view.
 */
package app.background;

import android.view.View;

import action.Action;
import com.taldefen.launcher.MainActivity;

/**
 * Click listener that routes to a MainActivity handler chosen by index;
 * any other index runs the target as an Action.
 */
public final class ClickDispatcher implements View.OnClickListener {
    public final int index;
    public final Object target;

    public ClickDispatcher(int index, Object target) {
        this.index = index;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // Indexes 0 to 5 need target to be a MainActivity and any other index needs an Action. A
        // target of the wrong type fails with ClassCastException on click.
        switch (index) {
            case 0: MainActivity.shareJson((MainActivity) target, view); break;
            case 1: MainActivity.copyJsonToClipboard((MainActivity) target, view); break;
            case 2: MainActivity.onInfoClicked((MainActivity) target, view); break;
            case 3: MainActivity.openBackgroundDialog((MainActivity) target, view); break;
            case 4: MainActivity.openSpeedDemonDownload((MainActivity) target, view); break;
            case 5: MainActivity.startRun((MainActivity) target, view); break;
            default: ((Action) target).perform();
        }
    }
}
