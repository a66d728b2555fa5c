/*
 * Carries a service result code and message read by Gson. An absent ResultCode leaves the int
 * field at 0, and getResultcode returns the same value as getCode.
 */
package net.sytador.common.shopping.curation.data;

import com.google.gson.annotations.SerializedName;

import net.sytador.common.jsonentity.JsonBaseObject;

public class StdResult extends JsonBaseObject {
	
	@SerializedName("__type")
	private String type;

	@SerializedName("ResultCode")
	private int code;

	@SerializedName("ResultMsg")
	private String resultMsg;
	
	public int getCode() {
		return StdResult.this.code;
	}
	
	public int getResultcode(){
		return getCode();
	}
	
}
