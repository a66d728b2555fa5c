package net.sytador.common.jsonentity;

import java.util.ArrayList;

/**
 * The top ranks of the best seller list, filled by the caller (at most ten items).
 */
public class BestSeller10 extends ArrayList<SytadorSearchAPIResult> {

    /**
     * ArrayList is Serializable, so the subclass declares its own version id.
     */
    private static final long serialVersionUID = 1L;
}
