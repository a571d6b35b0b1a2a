/*
 * Closes the dialog held in a DialogHolder, if there is one. It then asks the system to let the
 * user pick one openable image document, with the result sent back to the given Activity under
 * request code 4201. If the launch throws, for example because no app handles the request, a long
 * toast is shown instead.
 */
package app.background;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Toast;

import com.taldefen.launcher.MainActivity;

import action.Action;
import tuple.Unit;
import util.DialogHolder;

/** Opens the system document picker for an image. */
public final class PhotoPickerAction implements Action {
    public final DialogHolder dialogHolder;
    public final Activity activity;

    public PhotoPickerAction(DialogHolder dialogHolder, Activity activity) {
        this.dialogHolder = dialogHolder;
        this.activity = activity;
    }

    @Override
    public final Unit perform() {
        // The holder is read when perform runs, so a dialog stored after construction is still
        // dismissed.
        Dialog dialog = dialogHolder.dialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        try {
            activity.startActivityForResult(intent, MainActivity.PICK_PHOTO);
        } catch (Exception e) {
            Toast.makeText(activity, "No photo picker on this phone", Toast.LENGTH_LONG).show();
        }
        return Unit.INSTANCE;
    }
}
