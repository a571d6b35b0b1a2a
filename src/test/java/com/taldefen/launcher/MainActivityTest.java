/*
 * Drives MainActivity under Robolectric through each button. It covers a proof-test run, Share and
 * Copy with and without a result, the Info dialog's weekly switch, the Background dialog's photo,
 * blur, dim and palette controls, and the store link. Each test gets a fresh activity from the
 * controller field. Background work is awaited by idling the main looper, and dialogs and toasts
 * are read back from Robolectric shadows.
 */
package com.taldefen.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Switch;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

import app.background.CircuitryColours;
import app.background.MatrixRainView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * setup() runs the activity through create, start and resume, so onCreate has built the screen
     * before each test.
     */
    final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    final MainActivity activity = controller.get();

    /**
     * Finds the button by its label's position in LABELS; an unknown label gives index -1 and
     * throws.
     */
    Button button(String label) {
        return activity.buttons[Arrays.asList(MainActivity.LABELS).indexOf(label)];
    }

    void runProofTest() throws Exception {
        button("Run").performClick();
        assertFalse(button("Run").isEnabled());
        // The bench runs on another thread and posts back to the main looper; idling runs those
        // posts, for up to 30 seconds, until finishRun enables Run.
        for (long end = System.currentTimeMillis() + 30000; !button("Run").isEnabled() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue(button("Run").isEnabled());
    }

    @Test
    public void screenShowsButtonsOverCircuitsInThePaletteColour() {
        assertTrue(activity.root.getChildAt(0) instanceof MatrixRainView);
        assertEquals("Speed Demon", button("Speed Demon").getText().toString());
        // Fresh preferences give palette index 0.
        int accent = CircuitryColours.PALETTES[0].accentColor;
        assertEquals(accent, activity.resultText.getCurrentTextColor());
        assertEquals(accent, button("Run").getCurrentTextColor());
    }

    @Test
    public void runShowsVerifiedResultThatShareAndCopySend() throws Exception {
        runProofTest();
        JSONObject result = new JSONObject(activity.resultText.getText().toString());
        assertTrue(result.getBoolean("verified"));
        assertEquals(result.getString("job_a_hash"), result.getString("job_b_hash"));
        // 128 follows from the bench arguments that runTestInBackground passes.
        assertEquals(128, result.getInt("readouts"));
        assertTrue(result.getLong("updates") < result.getLong("full_updates"));

        button("Share").performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Share starts a chooser, which carries the send intent as its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(activity.lastJson, send.getStringExtra(Intent.EXTRA_TEXT));

        button("Copy").performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(activity.lastJson, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Result copied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareAndCopyBeforeARunSayThereIsNothing() {
        button("Share").performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        button("Copy").performClick();
        // One toast per click, both saying there is no result.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("No result yet: run the test first", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void infoButtonFlipsWeeklyReport() {
        button("Info").performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the dialog's click handler finish before preferences are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSharedPreferences("ada40", 0).getBoolean("weekly_report", false));
        assertEquals("Weekly report on", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Returns the dialog's custom view, whose children the tests reach by index.
     */
    ViewGroup openBackgroundDialog() {
        button("Background").performClick();
        return (ViewGroup) shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getView();
    }

    void pickPhoto(Uri uri) {
        ViewGroup box = openBackgroundDialog();
        // Child 0 is the choose button: it must close the dialog and start an open-document
        // request, whose result receiveResult feeds to onActivityResult.
        box.getChildAt(0).performClick();
        assertFalse(ShadowAlertDialog.getLatestDialog().isShowing());
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
    }

    @Test
    public void chosenPhotoBecomesTheBackgroundAndBlurAndDimApply() throws Exception {
        File file = File.createTempFile("photo", ".png");
        // A 320 × 160 black image, written with ImageIO since this runs on the host JVM.
        ImageIO.write(new BufferedImage(320, 160, BufferedImage.TYPE_INT_RGB), "png", file);
        pickPhoto(Uri.fromFile(file));
        assertEquals("Photo background set", ShadowToast.getTextOfLatestToast());
        ImageView image = (ImageView) activity.root.getChildAt(0);
        // Without blur the bitmap keeps its full width.
        assertEquals(320, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        ViewGroup box = openBackgroundDialog();
        ((Switch) box.getChildAt(1)).setChecked(true);
        Bitmap blurred = ((BitmapDrawable) ((ImageView) activity.root.getChildAt(0)).getDrawable()).getBitmap();
        // Turning blur on resets the background at once: 320 / 16 = 20.
        assertEquals(20, blurred.getWidth());

        SeekBar dim = (SeekBar) box.getChildAt(3);
        shadowOf(dim).getOnSeekBarChangeListener().onProgressChanged(dim, 90, true);
        // The listener saved 85 for a reported progress of 90, so the stored value is not the raw
        // progress.
        assertEquals(85, activity.getSharedPreferences("ada40", 0).getInt("bg_dim", 0));
        assertTrue(((ImageView) activity.root.getChildAt(0)).getColorFilter() != null);
        // Several resets have run, yet root still has only the background and the column.
        assertEquals(2, activity.root.getChildCount());
    }

    @Test
    public void photoThatCannotLoadFallsBackToCircuits() {
        // Opening this path fails, leaving no bitmap.
        pickPhoto(Uri.fromFile(new File("/nonexistent/photo.png")));
        assertEquals("Could not load the photo", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.root.getChildAt(0) instanceof MatrixRainView);
    }

    @Test
    public void circuitColourChoiceIsSavedAndRecolours() {
        openBackgroundDialog();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, activity.getSharedPreferences("ada40", 0).getInt("circuit_palette", 0));
        // After recreate the controller hands back the new instance, which loaded palette 2 in
        // onCreate.
        MainActivity recreated = controller.get();
        assertEquals(CircuitryColours.PALETTES[2].accentColor, recreated.resultText.getCurrentTextColor());
    }

    @Test
    public void speedDemonOpensStoreSearchOrSaysThereIsNone() {
        button("Speed Demon").performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("market://search?q=SpeedDemon"), view.getData());
        // From here startActivity throws ActivityNotFoundException when nothing resolves the
        // intent, which drives the toast path.
        shadowOf(activity.getApplication()).checkActivities(true);
        button("Speed Demon").performClick();
        assertEquals("No app store on this phone", ShadowToast.getTextOfLatestToast());
    }
}
