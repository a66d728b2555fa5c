package net.sytador.common.jsonentity;

import java.util.ArrayList;

/**
 * Best seller groups of the side menu and header (contents file), parsed from a top-level JSON
 * array. The item fields are public and named like their JSON keys.
 */
public class ContentsBestSellerSideMenuDataList extends ArrayList<ContentsBestSellerSideMenuDataList.ContentsBestSellerSideMenuData> {

    private static final long serialVersionUID = 1L;

    /**
     * No SerializedName is used here, so each public field must keep its exact JSON key name.
     * Renaming a field drops that value from parsing.
     */
    public static class ContentsBestSellerSideMenuData {

        /** SeqNo, also the key of the group's translated title */
        public int SeqNo;

        public String Title;

        /** Action: the group number */
        public String Action;

        public String IconImage;

        public String IconImage3;
    }
}
