/*
 * Calling start() performs the action once on the new thread and discards its result.
 */
package task;

import action.Action;

/** Thread that runs one Action. */
public final class ActionThread extends Thread {
    public final Action action;

    public ActionThread(Action action) {
        this.action = action;
    }

    @Override
    public final void run() {
        this.action.perform();
    }
}
