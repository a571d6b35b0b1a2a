/*
 * Immutable, serializable triple of a String and two Integers. It is compared and hashed over all
 * three components, any of which may be null.
 */
package tuple;

import java.io.Serializable;
import java.util.Objects;

public final class Triple implements Serializable {
    public final Object first;
    public final Object second;
    public final Object third;

    public Triple(String first, Integer second, Integer third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Triple)) {
            return false;
        }
        Triple triple = (Triple) obj;
        // The components are checked with Objects.equals in order, and the first mismatch returns
        // false.
        if (!Objects.equals(this.first, triple.first)) {
            return false;
        }
        if (!Objects.equals(this.second, triple.second)) {
            return false;
        }
        if (!Objects.equals(this.third, triple.third)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        Object first = this.first;
        int result = (first == null ? 0 : first.hashCode()) * 31;
        Object second = this.second;
        // Folds as (31 × hash(first) + hash(second)) × 31 + hash(third), with nulls counting 0.
        // For (null, 2, 3) that is (0 + 2) × 31 + 3 = 65.
        int partial = (result + (second == null ? 0 : second.hashCode())) * 31;
        Object third = this.third;
        return partial + (third != null ? third.hashCode() : 0);
    }

    @Override
    public final String toString() {
        // Renders as "(first, second, third)", printing null components as null.
        return "(" + this.first + ", " + this.second + ", " + this.third + ")";
    }
}
