package net.sytador.common.shopping.main;

/**
 * A list row (view holder) that shows the data its adapter hands it.
 *
 * @param <T> the data of one row
 */
public interface DataBindable<T> {

    /**
     * Called for each row shown, including when a view is reused for other data.
     */
    void bindData(T data);
}
