package net.sytador.common.jsonentity;

import java.util.ArrayList;

/**
 * Goods of one home deal section (ContentsTodaysSaleMainGoodsList contents, or the "d" array of the
 * time sale API).
 */
public class TodaysSaleHomeResult extends ArrayList<SytadorSearchAPIResult> {

    /**
     * Read straight from a JSON array of goods; adds nothing to ArrayList.
     */
    private static final long serialVersionUID = 1L;
}
