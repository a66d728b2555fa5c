package net.sytador.common.shopping.curation;

/**
 * Told which category of the shopping talk category menu was tapped.
 */
public interface CurationTabItemClickListener {

    /**
     * @param cateCode the tapped category's code ("0" every category)
     */
    void onClick(String cateCode);
}
