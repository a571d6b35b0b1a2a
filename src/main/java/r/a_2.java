package r;

import java.util.Objects;

/** Null-safe equality for the tuple classes. */
public final class a_2 {
    public static boolean a(Object x, Object y) {
        return Objects.equals(x, y);
    }
}
