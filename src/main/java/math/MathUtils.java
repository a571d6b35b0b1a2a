/*
 * Small static helpers: clamping an int into a range, and a seeded random source.
 */
package math;

import random.SeededRandom;

public class MathUtils {
    public static int clamp(int value, int min, int max) {
        return value < min ? min : Math.min(value, max);
    }

    public static SeededRandom seededRandom(int seed) {
        return new SeededRandom(seed);
    }
}
