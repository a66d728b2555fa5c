/*
 * Holds one mid-category row's data: its group, its parent large category's code and name, and an
 * optional GdmcData entry that MidHolder treats as absent for the "all" row.
 */
package net.sytador.common.shopping.categorymap;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import net.sytador.common.jsonentity.ContentsMainCategoryDataList;
import net.sytador.qlibrary.contents.ContentsMultiLangCacheHelper;

public class MidInfo {
    private String groupName;
    private String groupNumber;

    private String gdlcCode;
    private String gdlcName;

    private ContentsMainCategoryDataList.GdmcData gdmcData;

    public MidInfo(String groupName, String groupNumber, String gdlcCode, String gdlcName, ContentsMainCategoryDataList.GdmcData gdmcData) {
        this.groupName = groupName;
        this.groupNumber = groupNumber;
        this.gdlcCode = gdlcCode;
        this.gdlcName = gdlcName;
        this.gdmcData = gdmcData;
    }

    public String getGroupName() {
        // Looks up a translated name keyed by groupNumber in the CategoryMultiLang cache. When
        // that yields an empty result, groupName is parsed as HTML and its plain text is used, so
        // "A &amp; B" becomes "A & B".
        String multiLangName = ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", groupNumber, groupName);
        if (TextUtils.isEmpty(multiLangName)) {
            Spanned spanned = Html.fromHtml(groupName);
            multiLangName = spanned.toString();
        }

        return multiLangName;
    }

    public String getGroupNumber() {
        return groupNumber;
    }

    public String getGdlcCode() {
        return gdlcCode;
    }

    public String getGdlcName() {
        return gdlcName;
    }

    public ContentsMainCategoryDataList.GdmcData getGdmcData() {
        return gdmcData;
    }
}
