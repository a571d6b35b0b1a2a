package app.background;

/** A named colour for the circuits background and the screen's text. */
public final class CircuitPalette {
    public final String name;
    public final int accentColor;

    public CircuitPalette(String name, int accentColor) {
        this.name = name;
        this.accentColor = accentColor;
    }
}
