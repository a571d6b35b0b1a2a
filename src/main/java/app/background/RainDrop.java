/*
 * Holds the state of one strand. Only its position changes per frame; speed, text, base alpha,
 * mirroring and text size stay fixed.
 */
package app.background;

/** One falling text strand of the rain animation. */
public final class RainDrop {
    /**
     * Measured in pixels per second, because MatrixRainView adds speed times the elapsed seconds
     * to posY.
     */
    public final float speed;
    public final int alpha;
    public final boolean mirrored;
    public final float textSize;
    public float posX;
    public float posY;
    public final String text;

    public RainDrop(float posX, float posY, float speed, String text, int alpha, boolean mirrored, float textSize) {
        this.posX = posX;
        this.posY = posY;
        this.speed = speed;
        this.text = text;
        this.alpha = alpha;
        this.mirrored = mirrored;
        this.textSize = textSize;
    }
}
