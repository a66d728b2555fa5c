package net.sytador.common.shopping.contentsview;

import android.view.View;

/**
 * One section of the home contents (banner, time sale, today's deals, brand zone, ...): it builds
 * its views, loads its contents pack or Open API data into them, and hands out its view.
 */
public interface HomeContents {

    /**
     * Builds the section's views (and, for some sections, starts the first load).
     */
    void init();

    /**
     * Loads the section's data (contents pack or Open API) and shows it.
     */
    void loadContents();

    /**
     * @return the view of the section, or null when the section is itself the shown view
     */
    View getContentsView();

    /**
     * Brings a paged section back to its first page.
     */
    void refreshContentsIndex();
}
