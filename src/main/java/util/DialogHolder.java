package util;

import android.app.Dialog;

/** Holds a dialog that is set after the code that needs it is built. */
public final class DialogHolder {
    public Dialog dialog;
}
