/*
 * Immutable, serializable pair whose equality and hash come from both components, either of which
 * may be null.
 */
package tuple;

import java.io.Serializable;
import java.util.Objects;

public final class Pair implements Serializable {
    public final Object first;
    public final Object second;

    public Pair(Object first, Integer second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Pair)) {
            return false;
        }
        Pair pair = (Pair) obj;
        // Both components must equal the other pair's matching components, null equalling null,
        // for the pairs to be equal.
        if (!Objects.equals(this.first, pair.first)) {
            return false;
        }
        if (!Objects.equals(this.second, pair.second)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        Object first = this.first;
        // Combines as 31 × hash(first) + hash(second), with null counting as 0. For ("a", 1) that
        // is 97 × 31 + 1 = 3008.
        int result = (first == null ? 0 : first.hashCode()) * 31;
        Object second = this.second;
        return result + (second != null ? second.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "(" + this.first + ", " + this.second + ")";
    }
}
