/*
 * Holds one menu row: its ViewType id, icon and string resource ids, link, badge count and grid
 * spans. QboxViewInfo builds the rows and sets the badge count; the getters read the values.
 */
package net.sytador.common.shopping.qbox.data;

public class ViewInfoData {
    private int viewType;
    private int iconId;
    private String link;
    private int stringId;
    private int badgeCount;
    private int rowSpan;
    private int colSpan;

    /**
     * Only this constructor defaults the spans to 3 columns by 1 row. The four-argument
     * constructor leaves both spans at 0.
     */
    ViewInfoData(int viewType) {
        this.viewType = viewType;
        this.colSpan = 3;
        this.rowSpan = 1;
    }

    ViewInfoData(int viewType, int iconId, String link, int stringId) {
        this.viewType = viewType;
        this.iconId = iconId;
        this.link = link;
        this.stringId = stringId;
    }

    ViewInfoData(int viewType, int iconId, String link, int stringId, int colSpan, int rowSpan) {
        this.viewType = viewType;
        this.iconId = iconId;
        this.link = link;
        this.stringId = stringId;
        this.colSpan = colSpan;
        this.rowSpan = rowSpan;
    }

    public int getViewType() {
        return viewType;
    }

    public int getIconId() {
        return iconId;
    }

    public String getLink() {
        return link;
    }

    public int getStringId() {
        return stringId;
    }

    /**
     * Formats the count for display: above 99 gives "99+", 0 gives an empty string, and any other
     * value gives its digits. So 150 shows as "99+" and 7 as "7".
     */
    public String getBadgeCount() {
        String str = "";
        if (badgeCount > 99) {
            str = "99+";
        } else if (badgeCount == 0) {
            str = "";
        } else {
            str = Integer.toString(badgeCount);
        }

        return str;
    }

    void setBadgeCount(int badgeCount) {
        this.badgeCount = badgeCount;
    }

    /**
     * Clamps the value to at least 1, so rows built with the four-argument constructor report one
     * row.
     */
    public int getRowSpan() {
        return Math.max(1, rowSpan);
    }
}
