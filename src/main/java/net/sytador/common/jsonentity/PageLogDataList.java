package net.sytador.common.jsonentity;

import java.util.ArrayList;

/**
 * The stored page log, oldest entry first; Gson parses the JSON array straight into it.
 */
public class PageLogDataList extends ArrayList<PageLogData> {

    /**
     * Keep oldest first: add new entries at the end.
     */
    private static final long serialVersionUID = 1L;
}
