/*
 * Models a four-level category tree read from a JSON array. Each GroupData holds GdlcData under
 * "SubCategory", each GdlcData holds GdmcData under "GDMC_Data", and each GdmcData holds GdscData
 * under "SubCategory" again. The same key maps to a different element type at each level, so Gson
 * picks the type from the declared field, not from the JSON. Codes stay strings except the group
 * number, which the getters parse to int, and the two lowest levels let their names be replaced
 * after parsing.
 */
package net.sytador.common.jsonentity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ContentsMainCategoryDataList extends ArrayList<ContentsMainCategoryDataList.GroupData> {

    /**
     * ArrayList is Serializable, so this fixes the stream version of the list.
     */
    private static final long serialVersionUID = -3443478126809519894L;

    /**
     * Top-level group entry; its subcategory list and its dummy category list stay null when their
     * keys are absent.
     */
    public static class GroupData{

        /**	대분류 코드 */
        @SerializedName(value = "GR_Number")
        private String grNumber;

        /**	대분류명 */
        @SerializedName(value = "GR_Name")
        private String grName;

        /**	대분류 배너 */
        @SerializedName(value = "GR_Image")
        private String grImage;

        /**	대분류 배너 URL */
        @SerializedName(value = "GR_Image2")
        private String grImage2;

        /**	대분류 배너1 */
        @SerializedName(value = "GR_Image3")
        private String grImage3;

        /**	대분류 배너2 */
        @SerializedName(value = "GR_Image4")
        private String grImage4;

        /**	대분류 분기 정보*/
        @SerializedName(value = "GR_GDInfo")
        private String grGdInfo;

        @SerializedName(value = "SubCategory")
        private List<GdlcData> gdlcList;

        /**	DummyCategory: shortcut entries of the group, shaped like ShoppingHomeDataList.DummyCategory */
        @SerializedName(value = "DummyCategory")
        private ArrayList<ShoppingHomeDataList.DummyCategory> dummyCategoryList;


        public List<GdlcData> getGdlcList() {
            return gdlcList;
        }

        public ArrayList<ShoppingHomeDataList.DummyCategory> getDummyCategoryList() {
            return dummyCategoryList;
        }


        /**
         * A null or empty GR_Number gives 0 and "3" gives 3; a non-numeric value throws
         * NumberFormatException from Integer.parseInt.
         */
        public int getGrNumber() {
            return !TextUtils.isEmpty(grNumber) ? Integer.parseInt(grNumber) : 0;
        }

        public String getGrName() { return grName; }

        public String getGrImage() { return grImage; }

        public String getGrImage2() { return grImage2; }

        public String getGrImage3() { return grImage3; }

        public String getGrImage4() { return grImage4; }

        public String getGrGdInfo() { return grGdInfo; }

    }

    /**
     * Middle-level entry; it repeats its group's GR_Number and GR_Name, so a caller holding only
     * this object can still tell which group it belongs to.
     */
    public static class GdlcData{

        /**	중분류 코드 */
        @SerializedName(value = "GDLC_Code")
        private String gdlcCode;

        /**	중분류명 */
        @SerializedName(value = "GDLC_Name")
        private String gdlcName;

        /**	중분류 아이콘 이미지 관련 정보*/
        @SerializedName(value = "GDLC_Image")
        private String gdlcImage;

        /**	대분류 숫자 값*/
        @SerializedName(value = "GR_Number")
        private String grNumber;

        /**	대분류 명*/
        @SerializedName(value = "GR_Name")
        private String grName;

        @SerializedName(value = "GDMC_Data")
        private List<GdmcData> gdmcList;


        public List<GdmcData> getGdmcList() {
            return gdmcList;
        }


        public String getGdlcCode() {
            return gdlcCode;
        }

        public String getGdlcName() {
            return gdlcName;
        }


        public String getGdlcImage() {
            return gdlcImage;
        }

        /**
         * Same parsing as GroupData.getGrNumber: 0 for null or empty, otherwise the value must be
         * digits.
         */
        public int getGrNumber() {
            return !TextUtils.isEmpty(grNumber) ? Integer.parseInt(grNumber) : 0;
        }

        public String getGrName() { return grName; }
    }

    public static class GdmcData{

        /**	소분류 코드 */
        @SerializedName(value = "GDMC_Code")
        private String gdmcCode;

        /**	소분류 명 */
        @SerializedName(value = "GDMC_Name")
        private String gdmcName;

        @SerializedName(value = "SubCategory")
        private List<GdscData> gdscList;

        public List<GdscData> getGdscList() {
            return gdscList;
        }

        /**
         * Overwrites the parsed name on this instance only; the code is left unchanged.
         */
        public void setGdmcName(String name) {
            gdmcName = name;
        }

        public String getGdmcCode() {
            return gdmcCode;
        }


        public String getGdmcName() {
            return gdmcName;
        }

    }

    /**
     * Lowest level; it has no children and no link back up to its parents.
     */
    public static class GdscData{

        /**	세분류 코드 */
        @SerializedName(value = "GDSC_Code")
        private String gdscCode;

        /**	세분류 명 */
        @SerializedName(value = "GDSC_Name")
        private String gdscName;

        public String getGdscCode() {
            return gdscCode;
        }

        public String getGdscName() {
            return gdscName;
        }

        /**
         * Like setGdmcName, replaces only the name and leaves the code as parsed.
         */
        public void setGdscName(String name) {
            gdscName = name;
        }
    }


}
