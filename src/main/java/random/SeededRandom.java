package random;

import java.util.Random;

/** A java.util.Random with a fixed seed, so the same seed gives the same sequence. */
public final class SeededRandom extends Random {
    public SeededRandom(long seed) {
        super(seed);
    }
}
