/*
 * Volley success listener that runs shared notice handling before handing each response to the
 * subclass's onResult. For a JsonBaseObject or Noticeable response that carries a notice, the app
 * information goes to AppInformationManager.initAppInfo with the event view off. A static
 * timestamp limits this to once per minute across all listeners. A response of any other type, or
 * null, is only logged, and onResult is not called.
 */
package net.sytador.common.utils.network;

import android.content.Context;

import com.android.volley.Response;

import net.sytador.common.jsonentity.SytadorShoppingAppInformation;
import net.sytador.common.jsonentity.JsonBaseObject;
import net.sytador.common.jsonentity.Noticeable;
import net.sytador.common.utils.DevLog;

public abstract class GsonResponseListener<T> implements Response.Listener<T> {

	/**
	 * 공지 팝업이 표출되고 1분(60 * 1000 ms) 이후부터 표출
	 */
	private static long sLastNoticeTime = 0;
	private Context mContext;

	/**
	 * The context is used only to reach the AppInformationManager singleton.
	 */
	public GsonResponseListener(Context con) {
		mContext = con;
	}

	@Override
	public void onResponse(T response) {
		// JsonBaseObject is checked first, so a type that is both takes this else branch; both
		// branches do the same work.
		if (response == null||!(response instanceof JsonBaseObject)) {
			if (response == null||!(response instanceof Noticeable)){
				DevLog.devLog("GsonResponseListener", "Error Class type must be JsonBaseObject!");
			}else{
			/*
			 * 공통적인 처리 수행
			 */
				Noticeable obj = (Noticeable) response;
				if (obj.isExistNotice()) {
					SytadorShoppingAppInformation info = obj.getAppInfo();
					// Example: a notice shown at t=0 blocks another at t=40 s and allows one at
					// t=70 s; the time updates only when a notice is actually shown.
					if (canShowNotice()) {
						AppInformationManager.getInstance(mContext).initAppInfo(info, false);
						sLastNoticeTime = System.currentTimeMillis();
					}
				}

				// onResult runs whether or not the notice was shown.
				onResult(response);
			}
		}else {
			/*
			 * 공통적인 처리 수행
			 */
			JsonBaseObject obj = (JsonBaseObject) response;
			if (obj.isExistNotice()) {
				SytadorShoppingAppInformation info = obj.getAppInfo();
				if (canShowNotice()) {
					AppInformationManager.getInstance(mContext).initAppInfo(info, false);
					sLastNoticeTime = System.currentTimeMillis();
				}
			}

			onResult(response);
		}
	}

	public abstract void onResult(T response);

	/**
	 *
	 * @return 현재 시간을 기준으로 노티스를 표출할수 있는 조건이면 true
	 */
	private boolean canShowNotice() {
		long now = System.currentTimeMillis();
		long gap = now - sLastNoticeTime;
		// Zero means no notice has been shown yet in this process.
		if (sLastNoticeTime == 0 || gap > (1 * 60 * 1000)) {
			return true;
		}

		return false;
	}
}
