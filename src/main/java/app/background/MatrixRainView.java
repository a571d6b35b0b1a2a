/*
 * Animates columns of falling text on a View. onSizeChanged builds one drop per column. Each
 * onDraw advances every drop by the elapsed time, draws it with a fading trail, and swaps it for a
 * fresh one once it falls below the bottom edge. The next frame is scheduled only while the view
 * is shown. Attaching or becoming visible resets the frame clock, so the first step uses a fixed
 * 33 ms.
 */
package app.background;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.view.View;

import java.util.ArrayList;

import math.MathUtils;
import random.SeededRandom;

/**
 * Digital rain: short text strands fall down the screen as fading streams,
 * some of them mirrored, in the selected palette colour.
 *
 * Frame time comes from the uptime clock, capped at 100 ms per frame.
 */
public final class MatrixRainView extends View {
    public final SeededRandom random = MathUtils.seededRandom(840);
    /**
     * Holds RainDrop objects, one per column, in column order.
     */
    public final ArrayList<RainDrop> drops = new ArrayList<>();
    public final Paint paint;
    public long lastFrameTime;

    public final String[] strands = new String[]{"0 4 A D A", "A D A 4 0", "04ADA", "ADA40", "0 4  A D A", "A  D  A 4 0", "40 ADA", "ADA 40"};

    public MatrixRainView(Context ctx) {
        super(ctx);
        // The colour is read only once here, so a palette change takes effect only in a new view.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(Typeface.MONOSPACE);
        paint.setColor(CircuitryColours.loadSelectedPalette(ctx).accentColor);
        this.paint = paint;
    }

    /**
     * With anywhereOnScreen the drop gets a random height, which is used for the first fill;
     * otherwise it starts 30 dp above the top. Speeds fall in 46..76 dp per second and base alpha
     * in 55..164.
     */
    public final RainDrop createDrop(int width, int height, boolean anywhereOnScreen) {
        float density = getResources().getDisplayMetrics().density;
        return new RainDrop(
            random.nextFloat() * width,
            anywhereOnScreen ? random.nextFloat() * height : -30.0f * density,
            (random.nextFloat() * 30 + 46) * density,
            strands[random.nextInt(strands.length)],
            random.nextInt(110) + 55,
            random.nextBoolean(),
            8.5f * density
        );
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        lastFrameTime = 0L;
        postInvalidateOnAnimation();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // With no drops, nothing is drawn and no next frame is posted.
        if (drops.isEmpty()) {
            return;
        }
        long uptimeMillis = SystemClock.uptimeMillis();
        float dt;
        if (lastFrameTime == 0L) {
            dt = 0.033f;
        } else {
            long elapsed = uptimeMillis - lastFrameTime;
            // A 250 ms pause becomes dt 0.1 s, so after a stall a drop moves at most a tenth of a
            // second's travel.
            dt = (elapsed > 100L ? 100L : elapsed) / 1000.0f;
        }
        lastFrameTime = uptimeMillis;
        int size = drops.size();
        for (int index = 0; index < size; index++) {
            RainDrop drop = drops.get(index);
            drop.posY += drop.speed * dt;
            // A strand that left the bottom is replaced by a new one at the top of the same column.
            if (drop.posY > getHeight() + 40.0f) {
                float x = drop.posX;
                drop = createDrop(getWidth(), getHeight(), false);
                drop.posX = x;
                drops.set(index, drop);
            }
            float textSize = drop.textSize;
            paint.setTextSize(textSize);
            // The head and seven trailing copies above it, fading toward the top.
            for (int trail = 7; trail >= 0; trail--) {
                // Each copy gets alpha × (1 − 0.12 × trail). With alpha 100, the top copy (trail
                // 7) gets 16 and the head gets 100. Copies sit 1.55 text sizes apart, and the head
                // is drawn last.
                paint.setAlpha(MathUtils.clamp((int) (drop.alpha * (1.0f - 0.12f * trail)), 0, 255));
                float y = drop.posY - trail * textSize * 1.55f;
                if (drop.mirrored) {
                    canvas.save();
                    // Flipping horizontally around the drop's own start point mirrors the text so
                    // it runs leftward from posX.
                    canvas.scale(-1.0f, 1.0f, drop.posX, y);
                    canvas.drawText(drop.text, drop.posX, y, paint);
                    canvas.restore();
                } else {
                    canvas.drawText(drop.text, drop.posX, y, paint);
                }
            }
        }
        // Restores full opacity on the shared paint after the trails.
        paint.setAlpha(255);
        if (isShown()) {
            postInvalidateOnAnimation();
        }
    }

    @Override
    public final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // A zero width or height keeps the existing drops.
        if (width > 0 && height > 0) {
            drops.clear();
            float density = getResources().getDisplayMetrics().density;
            // One strand per column, 24 to 64 columns spread evenly across the width.
            int columns = MathUtils.clamp((int) (width / (17.0f * density)), 24, 64);
            // For example, width 1080 px at density 2.75 gives 1080 / 46.75 ≈ 23 columns, which is
            // raised to the minimum of 24.
            for (int i = 0; i < columns; i++) {
                RainDrop drop = createDrop(width, height, true);
                // Centres each drop in its column. With 24 columns over 1080 px, column 0 sits at
                // 22.5 px and column 1 at 67.5 px.
                drop.posX = (width * (i + 0.5f)) / columns;
                drops.add(drop);
            }
        }
    }

    @Override
    public final void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Resetting the clock keeps the time spent hidden out of the first step.
        if (visibility == View.VISIBLE) {
            lastFrameTime = 0L;
            postInvalidateOnAnimation();
        }
    }
}
