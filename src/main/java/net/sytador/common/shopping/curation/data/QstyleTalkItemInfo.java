/*
 * Models an item search response that Gson fills with a list of SytadorSearchAPIResult under
 * ITEM_LIST and a text total under TOTAL_CNT, which getTotalCnt converts through
 * QMathUtils.parseInt.
 */
package net.sytador.common.shopping.curation.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.JsonBaseObject;
import net.sytador.common.utils.QMathUtils;

public class QstyleTalkItemInfo extends JsonBaseObject {

	@SerializedName("ITEM_LIST")
	private ArrayList<SytadorSearchAPIResult> dataList;

	@SerializedName("TOTAL_CNT")
	private String totalCnt;

	public int getTotalCnt() {
		return QMathUtils.parseInt(totalCnt);
	}

	public ArrayList<SytadorSearchAPIResult> getDataList() {
		return dataList;
	}
}
