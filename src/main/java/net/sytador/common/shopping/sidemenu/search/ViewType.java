/*
 * Integer codes for side-menu row types, stored as view tags that SearchSideItemDecoration reads
 * to choose its dividers.
 */
package net.sytador.common.shopping.sidemenu.search;

public class ViewType {

    public static final int CATEGORY = 0;
    public static final int TITLE_HEADER = 1;
    public static final int REFINE_VIEW = 2;
    public static final int SUB_CATEGORY_LIST = 3;

    public static final int BRAND_ZONE = 4;
    public static final int DEAL_VIEW = 5;
    public static final int PROFILE_VIEW = 6;
}
