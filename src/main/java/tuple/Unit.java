/*
 * Exposes one shared instance in INSTANCE, and its toString returns a fixed text.
 */
package tuple;

/** Singleton result value of Action.perform(). */
public final class Unit {
    public static final Unit INSTANCE = new Unit();

    @Override
    public final String toString() {
        return "kotlin.Unit";
    }
}
