/*
 * Declares no members of its own; it is an abstract subclass of MathUtils.
 */
package core;

import math.MathUtils;

public abstract class MathUtilsBase extends MathUtils {
}
