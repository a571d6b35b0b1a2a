/*
 * Checks Pair and Triple value semantics: equality by component, nulls included, plus hashCode and
 * toString formats, and that Unit prints as kotlin.Unit. The fixed hashes match 31 × first +
 * second: 31 × 97 + 1 = 3008 for ("a", 1), and 31 × (31 × 0 + 2) + 3 = 65 for (null, 2, 3).
 */
package tuple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class TupleTest {
    @Test
    public void tuplesCompareHashAndPrintTheirComponents() {
        assertEquals(new Pair("a", 1), new Pair("a", 1));
        assertEquals(new Pair(null, null), new Pair(null, null));
        assertNotEquals(new Pair("a", 1), new Pair("a", 2));
        assertNotEquals(new Pair(null, 1), new Pair("a", 1));
        assertEquals(3008, new Pair("a", 1).hashCode());
        assertEquals("(a, 1)", new Pair("a", 1).toString());

        assertEquals(new Triple(null, 2, 3), new Triple(null, 2, 3));
        assertNotEquals(new Triple("a", 2, 3), new Triple("a", 2, null));
        assertEquals(65, new Triple(null, 2, 3).hashCode());
        assertEquals("(null, 2, 3)", new Triple(null, 2, 3).toString());

        assertEquals("kotlin.Unit", Unit.INSTANCE.toString());
    }
}
