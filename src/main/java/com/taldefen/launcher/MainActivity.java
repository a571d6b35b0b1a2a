/*
 * The proof-test screen: buttons over the circuits background, built in code. The listener classes
 * in app.background call the static methods here.
 */
package com.taldefen.launcher;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;

import app.background.ActionCallback;
import app.background.BenchResult;
import app.background.BlurToggleListener;
import app.background.CircuitPalette;
import app.background.CircuitryColours;
import app.background.ClickDispatcher;
import app.background.DeferredCall;
import app.background.DialogClickListener;
import app.background.DimSeekListener;
import app.background.MatrixRainView;
import app.background.PhotoPickerAction;
import task.ActionThread;
import tuple.Unit;
import util.DialogHolder;

/**
 * The screen's state lives in instance fields and its behaviour in static methods that take the
 * activity first; root keeps the background as child 0 with the button column above it.
 */
public class MainActivity extends Activity {
    /**
     * Request code that onActivityResult must see, together with RESULT_OK and a URI, before it
     * saves a picked photo.
     */
    public static final int PICK_PHOTO = 4201;
    /**
     * Index 0 must stay Run, since startRun and finishRun toggle buttons[0], and the tests find
     * buttons by label position.
     */
    static final String[] LABELS = {"Run", "Share", "Copy", "Info", "Background", "Speed Demon"};
    /**
     * Parallel to LABELS, giving each button its dispatch code, so Run gets 5 and Share 0; both
     * arrays need the same length.
     */
    static final int[] DISPATCH = {5, 0, 1, 2, 3, 4};

    FrameLayout root;
    Button[] buttons = new Button[LABELS.length];
    TextView resultText;
    String lastJson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < LABELS.length; i++) {
            buttons[i] = new Button(this);
            buttons[i].setText(LABELS[i]);
            buttons[i].setOnClickListener(new ClickDispatcher(DISPATCH[i], this));
            column.addView(buttons[i]);
        }
        resultText = new TextView(this);
        column.addView(resultText);
        // The column is the only child here; resetCircuits then inserts the background at index 0,
        // which moves the column to index 1.
        root.addView(column);
        setContentView(root);
        // Applies the saved palette at start; the screen test expects the result text and buttons
        // in its accent colour afterwards.
        new ActionCallback(this, 2).convert(CircuitryColours.loadSelectedPalette(this));
        resetCircuits(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without a URI, leaves the saved photo and the background
        // as they were.
        if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // apply updates the in-memory preferences at once, so the reset that follows already
            // reads the new URI.
            prefs(this).edit().putString("bg_photo", data.getData().toString()).apply();
            resetCircuits(this);
        }
    }

    static SharedPreferences prefs(Activity activity) {
        return activity.getSharedPreferences("ada40", MODE_PRIVATE);
    }

    static void toast(Activity activity, String text) {
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }

    /** The background is the bottom layer of the screen. */
    static void setBackgroundView(MainActivity activity, View background) {
        // With only the column present the count is 1 and nothing is removed; otherwise the old
        // background is replaced, not stacked, so root keeps two children.
        if (activity.root.getChildCount() > 1) {
            activity.root.removeViewAt(0);
        }
        activity.root.addView(background, 0);
    }

    public static void startRun(MainActivity activity, View view) {
        // Stays disabled until finishRun, so a second tap cannot start another run while one is in
        // progress.
        activity.buttons[0].setEnabled(false);
        new ActionThread(new ActionCallback(activity, 0)).start();
    }

    /**
     * Runs off the UI thread, so every change to views goes through runOnUiThread.
     */
    public static Unit runTestInBackground(MainActivity activity) {
        new ActionCallback(activity, 1).convert("Running the proof test…");
        // The clock seed makes each run's job hashes differ; with these arguments the tests expect
        // 128 readouts and 200 × 4096 full updates.
        BenchResult r = NativeAda40.INSTANCE.bench(System.currentTimeMillis(), 64, 100, 10, 64, 2);
        try {
            JSONObject json = new JSONObject()
                .put("verified", r.verified).put("full_ms", r.fullMs).put("adaptive_ms", r.adaptiveMs)
                .put("updates", r.updates).put("full_updates", r.fullUpdates).put("group_skips", r.groupSkips)
                .put("readouts", r.readouts).put("job_a_hash", r.jobAHash).put("job_b_hash", r.jobBHash)
                .put("job_error", r.jobError).put("contract_hash", r.contractHash);
            // Indented two spaces per level; views may only change on the UI thread, hence the
            // post.
            activity.runOnUiThread(new DeferredCall(activity, json.toString(2), 0));
        } catch (JSONException e) {
            // JSONObject.put rejects a NaN or infinite double, such as a timing, with
            // JSONException; it is rethrown unchecked.
            throw new IllegalStateException(e);
        }
        return Unit.INSTANCE;
    }

    public static Unit postResultText(MainActivity activity, String text) {
        activity.runOnUiThread(new DeferredCall(activity, text, 1));
        return Unit.INSTANCE;
    }

    public static void showResultText(MainActivity activity, String text) {
        activity.resultText.setText(text);
    }

    public static void finishRun(MainActivity activity, String json) {
        // lastJson is stored before Run is enabled again, so the result is already there for Share
        // and Copy.
        activity.lastJson = json;
        showResultText(activity, json);
        activity.buttons[0].setEnabled(true);
    }

    /** Whether there is a result to send; says so when there is none. */
    static boolean hasResult(MainActivity activity) {
        if (activity.lastJson == null) {
            toast(activity, "No result yet: run the test first");
        }
        return activity.lastJson != null;
    }

    public static void shareJson(MainActivity activity, View view) {
        if (hasResult(activity)) {
            Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, activity.lastJson);
            activity.startActivity(Intent.createChooser(send, "Share result"));
        }
    }

    public static void copyJsonToClipboard(MainActivity activity, View view) {
        if (hasResult(activity)) {
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("ADA40 result", activity.lastJson));
            toast(activity, "Result copied");
        }
    }

    public static void onInfoClicked(MainActivity activity, View view) {
        new AlertDialog.Builder(activity)
            .setTitle("What the test proves")
            .setMessage("The proof test runs one diffusion twice: over every cell, and skipping the quiet "
                + "8x8 groups. It is verified when both give bit-identical readouts, with equal hashes.")
            .setPositiveButton("Weekly report on/off", new DialogClickListener(activity, 0))
            .show();
    }

    public static void toggleWeeklyReport(MainActivity activity, DialogInterface dialog, int which) {
        boolean on = !prefs(activity).getBoolean("weekly_report", false);
        prefs(activity).edit().putBoolean("weekly_report", on).apply();
        toast(activity, on ? "Weekly report on" : "Weekly report off");
    }

    public static void openBackgroundDialog(MainActivity activity, View view) {
        SharedPreferences prefs = prefs(activity);
        // Children go in a fixed order (choose, blur, dim label, seek bar), which the tests reach
        // by index.
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        // The photo picker action receives the holder before the dialog exists; the holder is
        // filled when show returns below.
        DialogHolder holder = new DialogHolder();
        Button choose = new Button(activity);
        choose.setText("Choose photo");
        choose.setOnClickListener(new ClickDispatcher(6, new PhotoPickerAction(holder, activity)));
        box.addView(choose);
        ActionCallback reset = new ActionCallback(activity, 3);
        Switch blur = new Switch(activity);
        blur.setText("Blur photo");
        // Set before the listener is attached, so showing the saved state triggers no reset.
        blur.setChecked(prefs.getBoolean("bg_blur", false));
        blur.setOnCheckedChangeListener(new BlurToggleListener(activity, reset));
        box.addView(blur);
        TextView dimLabel = new TextView(activity);
        box.addView(dimLabel);
        SeekBar dim = new SeekBar(activity);
        dim.setProgress(prefs.getInt("bg_dim", 0));
        DimSeekListener dimListener = new DimSeekListener(dimLabel, activity, reset);
        dim.setOnSeekBarChangeListener(dimListener);
        // Called by hand with fromUser false, because setProgress ran before this listener was
        // attached.
        dimListener.onProgressChanged(dim, dim.getProgress(), false);
        box.addView(dim);
        // Names follow PALETTES order, so the clicked item index is also the palette index.
        String[] names = new String[CircuitryColours.PALETTES.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = CircuitryColours.PALETTES[i].name;
        }
        holder.dialog = new AlertDialog.Builder(activity)
            .setTitle("Background")
            .setView(box)
            .setItems(names, new DialogClickListener(activity, 1))
            .show();
    }

    public static void chooseCircuitColour(MainActivity activity, DialogInterface dialog, int which) {
        // Saved as an array index, so reordering PALETTES changes which palette a saved value
        // selects.
        prefs(activity).edit().putInt("circuit_palette", which).apply();
        new ActionCallback(activity, 0).convert(CircuitryColours.PALETTES[which]);
    }

    public static Unit onRecreateRequested(MainActivity activity, CircuitPalette palette) {
        // The palette argument is unused; recreate runs onCreate again, which loads the palette
        // back from preferences.
        activity.recreate();
        return Unit.INSTANCE;
    }

    public static Unit onThemeChanged(MainActivity activity, CircuitPalette palette) {
        activity.resultText.setTextColor(palette.accentColor);
        for (Button button : activity.buttons) {
            button.setTextColor(palette.accentColor);
        }
        return Unit.INSTANCE;
    }

    /** The saved photo, dimmed and blurred as saved, or the circuits when there is none. */
    public static Unit resetCircuits(MainActivity activity) {
        SharedPreferences prefs = prefs(activity);
        String photo = prefs.getString("bg_photo", null);
        // With no saved photo, the circuits replace whatever background is shown.
        if (photo == null) {
            setBackgroundView(activity, new MatrixRainView(activity));
            return Unit.INSTANCE;
        }
        Bitmap bitmap = null;
        // A missing URI throws from openInputStream and undecodable data makes decodeStream return
        // null; both leave bitmap null.
        try (InputStream in = activity.getContentResolver().openInputStream(Uri.parse(photo))) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            // Left null: onBackgroundResult falls back to the circuits.
        }
        if (bitmap != null) {
            // Dividing by 16 turns a 320 × 160 photo into 20 × 10; Math.max keeps each side at
            // least 1 for photos under 16 pixels.
            if (prefs.getBoolean("bg_blur", false)) {
                // Shrunk and stretched back by the view, the photo is smoothed into a blur.
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / 16),
                    Math.max(1, bitmap.getHeight() / 16), true);
            }
            ImageView image = new ImageView(activity);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setImageBitmap(bitmap);
            // Dim is a percentage turned into black's alpha with integer maths: 85 gives 85 × 255
            // / 100 = 216, and 0 gives no darkening.
            image.setColorFilter(Color.argb(prefs.getInt("bg_dim", 0) * 255 / 100, 0, 0, 0));
            setBackgroundView(activity, image);
        }
        // No view is set when bitmap is null, so the old background stays in place until the
        // circuits are put back.
        new ActionCallback(activity, 3).convert(bitmap != null);
        return Unit.INSTANCE;
    }

    public static Unit onBackgroundResult(MainActivity activity, boolean loaded) {
        toast(activity, loaded ? "Photo background set" : "Could not load the photo");
        if (!loaded) {
            setBackgroundView(activity, new MatrixRainView(activity));
        }
        return Unit.INSTANCE;
    }

    public static void openSpeedDemonDownload(MainActivity activity, View view) {
        try {
            // Uses the store's market URI scheme; with no app to handle it, startActivity throws
            // ActivityNotFoundException.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=SpeedDemon")));
        } catch (ActivityNotFoundException e) {
            toast(activity, "No app store on this phone");
        }
    }
}
