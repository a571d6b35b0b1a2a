package action;

import tuple.Unit;

/** Work that runs with no argument. */
public interface Action {
    Unit perform();
}
