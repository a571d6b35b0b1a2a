package app.background;

import android.content.Context;

/** The palettes the user can choose from, and the one chosen. */
public final class CircuitryColours {
    public static final CircuitPalette[] PALETTES = {
        new CircuitPalette("Green", 0xFF33FF66),
        new CircuitPalette("Cyan", 0xFF33DDFF),
        new CircuitPalette("Amber", 0xFFFFB000),
        new CircuitPalette("Magenta", 0xFFFF44CC),
    };

    /** The palette whose index is saved under "circuit_palette" in the "ada40" preferences. */
    public static CircuitPalette loadSelectedPalette(Context ctx) {
        return PALETTES[ctx.getSharedPreferences("ada40", Context.MODE_PRIVATE).getInt("circuit_palette", 0)];
    }
}
