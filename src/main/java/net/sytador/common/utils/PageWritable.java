package net.sytador.common.utils;

import android.view.View;

/**
 * A screen that can be written to the page log: its address, the view to capture and its title.
 */
public interface PageWritable {

    /**
     * @return the scheme address that opens this page again
     */
    String getPageUri();

    /**
     * @return the view whose drawing is saved as the page's picture
     */
    View getPageContainer();

    String getPageTitle();
}
