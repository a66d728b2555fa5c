package net.sytador.common.utils;

/**
 * Common base of the objects that are passed around through the event bus.
 */
public class CommEventPassenger {
}
