package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Entries shown in the main search box (Contents_SearchBoxAD.json), parsed from a top-level JSON
 * array.
 */
public class SearchBoxKeywordList extends ArrayList<SearchBoxKeywordList.Keyword> {

    /**
     * Gson can read a top-level JSON array straight into this type because the class itself is an
     * ArrayList of Keyword.
     */
    private static final long serialVersionUID = 1L;

    /**
     * One entry. Type "KW" searches the title, "LC" opens the category whose code is the link and
     * "AD" opens the link in the web screen.
     */
    public static class Keyword {

        /**
         * Codes other than "KW", "LC" and "AD" pass through unchecked.
         */
        @SerializedName("Type")
        private String type;

        @SerializedName("Title")
        private String title;

        @SerializedName("Link")
        private String link;

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getLink() {
            return link;
        }
    }
}
