/*
 * Decides which floating event to show and publishes it to observers as a DisplayEventData.
 * loadEventInfo requests gender-specific contents, picks the language element and keeps the items
 * whose dates cover now. The first such GUIDE item is stored to preferences through initEvent, and
 * the rest become the coin list. showEvent then checks the stored API event, then the stored
 * contents event, then the coin list. Each candidate that passes is sent through notifyObservers
 * on the same mDisplayData instance, which is overwritten each time.
 */
package net.sytador.common.shopping.main.floatingevent;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import net.sytador.common.CommApplication;
import net.sytador.common.jsonentity.ContentsLanguage;
import net.sytador.common.utils.QDateUtil;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

class EventDataHelper extends Observable {

    private Context mContext;
    private String contentsVersion = "";

    /**
     * One instance is reused for every notification, so observers see its contents change between
     * calls.
     */
    DisplayEventData mDisplayData;
    private static final String GUIDE_TYPE = "GUIDE";

    EventDataHelper(Context context) {
        this.mContext = context;
        mDisplayData = new DisplayEventData();
    }

    void loadEventInfo() {
        try {
            String filename = "Contents.json";
            String contentsName = "ContentsEventInfo3";

            String gender = PreferenceLoginManager.getInstance(mContext).getLastLoginGenderValue();

            ContentsManager.getInstance().getContentsDeserializeObjectWithGender(this, contentsName, filename, gender, ContentsLanguage.class, new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                    ContentsLanguage parsingData = (ContentsLanguage) parsingObject;
                    if (parsingData != null) {
                        // Each successful load overwrites the version, and getContentsVersion
                        // returns the new one.
                        contentsVersion = loadedData.getContentsVersion();

                        String deviceLan = PreferenceManager.getInstance(mContext).getLanguageType();
                        String siteLan = CommApplication.sApplicationInfo.getSiteLangCode();

                        // The language element is chosen from the device language and the site
                        // language code, and the result is parsed as a list of events.
                        JsonElement defaultContents = parsingData.getContentsElement(deviceLan, siteLan);
                        List<FloatingEventInfoData> defaultList = new Gson().fromJson(defaultContents, new TypeToken<List<FloatingEventInfoData>>() {
                        }.getType());

                        List<FloatingEventInfoData> nowCoinList = getNowCoinList(defaultList);
                        showEvent(nowCoinList);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getContentsVersion() {
        return contentsVersion;
    }

    void showEvent(List<FloatingEventInfoData> coinList) {
        // The stored API event is tried first. Only its result decides the next two steps; the
        // contents call's return value is discarded.
        int showType = showEventPopup(PreferenceManager.getInstance(mContext).getMainPopupApiData(), true);
        // If the API event is a guide, the stored contents event is not tried at all.
        if (!(showType == DisplayEventData.TYPE_API_GUIDE || showType == DisplayEventData.TYPE_CONTENTS_GUIDE)) {
            showEventPopup(PreferenceManager.getInstance(mContext).getMainPopupContentsData(), false);
        }

        // The coin list is published unless the API event was shown as TYPE_API_COIN. A null or
        // empty coin list publishes nothing.
        if (showType != DisplayEventData.TYPE_API_COIN) {
            if (coinList != null && coinList.size() > 0) {
                mDisplayData.setDisplayEventData(DisplayEventData.TYPE_CONTENTS_COIN, coinList);
                // setChanged must come first, because Observable.notifyObservers does nothing
                // unless the changed flag is set.
                setChanged();
                notifyObservers(mDisplayData);
            }
        }
    }

    boolean isEventTime(String eventStartDate, String eventEndDate, boolean isAPI) {
        boolean result = false;
        // A missing start or end date means the event is never in its time window.
        if (TextUtils.isEmpty(eventStartDate) || TextUtils.isEmpty(eventEndDate)) {
            return result;
        }

        long startMs;
        long endMs;

        if (isAPI) {
            String server_time_zone = "yyyy-MM-dd'T'HH:mm:ss.SSSSSSS";
            // API dates carry seven fractional digits. The regex keeps the first three, so
            // ".1234567" becomes ".123" before parsing.
            startMs = QDateUtil.getMSTime2(server_time_zone, eventStartDate.replaceFirst("(\\.\\d{3})\\d{4}", "$1"));
            endMs = QDateUtil.getMSTime2(server_time_zone, eventEndDate.replaceFirst("(\\.\\d{3})\\d{4}", "$1"));
        } else {
            startMs = QDateUtil.getMSTime(eventStartDate);
            endMs = QDateUtil.getMSTime(eventEndDate);
        }

        long nowMs = System.currentTimeMillis();

        // Both bounds are inclusive; an event whose start or end equals now counts as current.
        if (nowMs >= startMs && nowMs <= endMs) {
            result = true;
        }

        return result;
    }

    private List<FloatingEventInfoData> getNowCoinList(List<FloatingEventInfoData> defaultList) {
        List<FloatingEventInfoData> nowCoinList = null;

        // A null or empty input returns null, not an empty list.
        if (defaultList == null || defaultList.size() == 0) {
            return nowCoinList;
        }

        nowCoinList = new ArrayList<>();
        List<FloatingEventInfoData> nowGuideList = new ArrayList<>();

        for (FloatingEventInfoData item : defaultList) {
            if (item == null) {
                continue;
            }
            if (isEventTime(item.getEventStartDate(), item.getEventEndDate(), false)) {
                // GUIDE items never reach the coin list; they are only collected so that one of
                // them can be stored.
                if (GUIDE_TYPE.equals(item.getEventType())) {
                    nowGuideList.add(item);
                } else {
                    nowCoinList.add(item);
                }
            }
        }

        // Only the first current guide in list order is stored; any later ones are dropped.
        if (nowGuideList.size() > 0) {
            FloatingEventInfoData guideItem = nowGuideList.get(0);
            initEvent(guideItem, false);
        }
        return nowCoinList;
    }

    void initEvent(FloatingEventInfoData infoData, boolean isApi) {
        String dataString = new Gson().toJson(infoData);
        FloatingEventInfoData exData;
        if (isApi) {
            exData = new Gson().fromJson(PreferenceManager.getInstance(mContext).getMainPopupApiData(), FloatingEventInfoData.class);
        } else {
            exData = new Gson().fromJson(PreferenceManager.getInstance(mContext).getMainPopupContentsData(), FloatingEventInfoData.class);
        }

        if (exData != null && infoData != null) {
            String exUrl = exData.getEventUrl();
            String url = infoData.getEventUrl();

            // When a different URL replaces a stored one, the delay is reset to 0, so the new
            // event is not held back by the old event's close time. No reset happens when nothing
            // was stored before.
            if (!TextUtils.isEmpty(exUrl) && !exUrl.equals(url)) {
                if (isApi) {
                    PreferenceManager.getInstance(mContext).setMainPopupDelayHourAPI(0);
                } else {
                    PreferenceManager.getInstance(mContext).setMainPopupDelayHourContents(0);
                }
            }
        }

        // The new event's JSON always overwrites the stored data for its channel, even when the
        // URL is unchanged.
        if (!TextUtils.isEmpty(dataString)) {
            if (isApi) {
                PreferenceManager.getInstance(mContext).setMainPopupApiData(dataString);
            } else {
                PreferenceManager.getInstance(mContext).setMainPopupContentsData(dataString);
            }
        }
    }

    int showEventPopup(String data, boolean isAPI) {
        // Gson returns null for null or empty JSON, so a channel with nothing stored returns -1.
        FloatingEventInfoData infoData = new Gson().fromJson(data, FloatingEventInfoData.class);
        if (infoData == null) {
            return -1;
        }

        String eventUrl = infoData.getEventUrl();
        if (TextUtils.isEmpty(eventUrl)) {
            return -1;
        }

        String eventStartDate = infoData.getEventStartDate();
        String eventEndDate = infoData.getEventEndDate();

        if (!isEventTime(eventStartDate, eventEndDate, isAPI)) {
            return -1;
        }

        long nowMs = System.currentTimeMillis();
        long doNotShowMs;
        if (isAPI) {
            doNotShowMs = PreferenceManager.getInstance(mContext).getMainPopupDelayHourAPI();
        } else {
            doNotShowMs = PreferenceManager.getInstance(mContext).getMainPopupDelayHourContents();
        }

        // The stored delay is compared with the current time in milliseconds. The event shows only
        // once now is past that value, so the 0 written by initEvent always passes.
        if (nowMs > doNotShowMs) {

            int eventType = -1;

            String eventBannerType = infoData.getEventType();
            // GUIDE events get a per-channel guide type. Any other event type is published as
            // TYPE_API_COIN, whichever channel it came from.
            if (!TextUtils.isEmpty(eventBannerType) && eventBannerType.equals(GUIDE_TYPE)) {
                if (isAPI) {
                    eventType = DisplayEventData.TYPE_API_GUIDE;
                } else {
                    eventType = DisplayEventData.TYPE_CONTENTS_GUIDE;
                }
                mDisplayData.setDisplayEventData(eventType, infoData);
            } else {
                eventType = DisplayEventData.TYPE_API_COIN;
                mDisplayData.setDisplayEventData(DisplayEventData.TYPE_API_COIN, infoData);
            }
            setChanged();
            notifyObservers(mDisplayData);

            return eventType;
        }

        return -1;
    }
}
