/*
 * Loads currency definitions and exchange rates from downloadable contents and turns them into
 * lookup maps keyed by currency title. Creating the singleton starts loadCurrencyContents. When a
 * new title list arrives, it is stored, the app's own currency unit and position are set, the
 * listener is told, and loadExchangeContents is chained. When the exchange list arrives, createMap
 * joins both lists into three maps and writes the selected currency's rates to preferences. The
 * maps stay empty until both loads finish.
 */
package net.sytador.common.utils;

import android.text.TextUtils;
import android.util.Pair;

import java.util.HashMap;

import net.sytador.common.CommApplication;
import net.sytador.common.jsonentity.ExchangeList;
import net.sytador.common.jsonentity.GroupDataList;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

public class CurrencyDataHelper {
    private static CurrencyDataHelper sInstance;

    private String version = "";
    private GroupDataList mCurrencyTitleList;
    private ExchangeList mExchangeList;
    private HashMap<String, Pair<Float, Float>> currencyMap = new HashMap<>();
    private HashMap<String, String> currencyCodeMap = new HashMap<>();
    private HashMap<String, String> currencyPositionMap = new HashMap<>();

    private CurrencyContentsChangeListener mListener;

    /**
     * A load that finished before this call is not replayed to the new listener; getCurrenyList
     * gives the stored list instead.
     */
    public void setListener (CurrencyContentsChangeListener mListener)
    {
        this.mListener = mListener;
    }

    public interface CurrencyContentsChangeListener{
        void onContentsLoaded (GroupDataList mgroupDataList);
    }

    public CurrencyContentsChangeListener getListener(){
        return mListener;
    }

    private CurrencyDataHelper() {
        loadCurrencyContents();
    }

    /**
     * Lazily creates the single instance, whose constructor starts the first contents load.
     */
    public static CurrencyDataHelper getInstance() {
        if (sInstance == null) {
            synchronized (CurrencyDataHelper.class) {
                if (sInstance == null) {
                    sInstance = new CurrencyDataHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * 통화 타이틀 데이터 로드
     */
    public void loadCurrencyContents() {
        try {
            String contentsName = "ContentsCurrency2";
            // The callback can run more than once. Only latest-version results are used, and only
            // when their version differs from the stored one, so a repeat delivery of the same
            // contents does nothing.
            ContentsManager.getInstance().getContentsDeserializeObject(this, contentsName, "Contents.json", GroupDataList.class, new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                    if (isLastVersionContents) {
                        if (!loadedData.getContentsVersion().equals(version)) {

                            GroupDataList parsingDataList = (GroupDataList) parsingObject;
                            // A null or empty list leaves version unchanged, so a later delivery
                            // of that same version is still processed.
                            if (parsingDataList != null && parsingDataList.size() > 0) {
                                // 버전 갱신
                                version = loadedData.getContentsVersion();
                                mCurrencyTitleList = parsingDataList;
                                saveCurrencyUnitCode(mCurrencyTitleList);
                                if (mListener  != null) {
                                    mListener .onContentsLoaded(mCurrencyTitleList);
                                }
                                // Exchange rates are fetched only after the titles are stored,
                                // because createMap iterates mCurrencyTitleList.
                                loadExchangeContents();
                            }
                        }
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Skipped for one specific package name, where createMap picks rates by currency code instead.
     * Otherwise the first item whose title equals the app's currency code supplies the unit code
     * and position. With no match, or an empty code, nothing changes.
     */
    private void saveCurrencyUnitCode(GroupDataList list) {
        if (!CommApplication.sAppContext.getPackageName().equals("net.sytador.shopping.hub")) {
            String currencyCode = CommApplication.sApplicationInfo.getCurrencyCode();
            for (GroupDataList.GroupDataItem item : list) {
                if (!TextUtils.isEmpty(currencyCode) && currencyCode.equals(item.getTitle())) {
                    CommApplication.sApplicationInfo.setCurrency(item.getUnitCode());
                    CommApplication.sApplicationInfo.setCurrencyPosition(item.getCurrencyPosition());
                    break;
                }
            }
        }
    }

    public GroupDataList getCurrenyList() {
        return mCurrencyTitleList;
    }

    /**
     * 국가별 환율 데이터 로드
     */
    public void loadExchangeContents() {
        try {
            String contentsName = "ContentsCurrency2";
            // Unlike the title load, this has no version check, so each latest-version delivery
            // rebuilds the maps.
            ContentsManager.getInstance().getContentsDeserializeObject(this, contentsName, "ContentsExchangeCurrency.json", ExchangeList.class, new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                    if (isLastVersionContents) {
                        ExchangeList parsingDataList = (ExchangeList) parsingObject;
                        if (parsingDataList != null && parsingDataList.size() > 0) {
                            mExchangeList = parsingDataList;
                            createMap();
                        }
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds all three maps from scratch. Each title gets a pair: first is the rate from USD,
     * second is the rate to USD. Each defaults to 1 when no matching exchange code exists.
     */
    private void createMap() {
        currencyMap.clear();
        currencyCodeMap.clear();
        currencyPositionMap.clear();

        for (GroupDataList.GroupDataItem currencyKey : mCurrencyTitleList) {
            float exchangeRate = 1.0f;
            float exchangeRateToUSD = 1.0f;

            for (ExchangeList.ExchangeItem exchangeItem : mExchangeList) {
                // Codes are built from the title; for example, title JPY gives USD_JPY and
                // JPY_USD. With JPY_USD rate 0.9 and source unit 100, second = 0.009. With USD_JPY
                // rate 150 and target unit 1, first = 150.
                String exchangeCode = String.format("USD_%s", currencyKey.getTitle());
                String exchangeCodeToUsd = String.format("%s_USD", currencyKey.getTitle());

                // If several items share a code, the last one in the list wins.
                if (exchangeCodeToUsd.equals(exchangeItem.getExchangecode())) {
                    exchangeRateToUSD = exchangeItem.getExchangeRate() / exchangeItem.getSourceUnit();
                } else if (exchangeCode.equals(exchangeItem.getExchangecode())) {
                    exchangeRate = exchangeItem.getExchangeRate() * exchangeItem.getTargetUnit();
                }
            }

            Pair<Float, Float> exchangePair = Pair.create(exchangeRate, exchangeRateToUSD);
            currencyMap.put(currencyKey.getTitle(), exchangePair);
            currencyCodeMap.put(currencyKey.getTitle(), currencyKey.getUnitCode());
            currencyPositionMap.put(currencyKey.getTitle(), currencyKey.getCurrencyPosition());
        }

        // For every package except one, both stored rates stay 1. In that package, the rates for
        // the app's currency code are stored, or 1 if that code is not in the map.
        float currentRate = 1f;
        float currentRateToUsd = 1f;
        if (CommApplication.sAppContext.getPackageName().equals("net.sytador.shopping.hub")) {
            String currencyCode = CommApplication.sApplicationInfo.getCurrencyCode();
            if (currencyMap.get(currencyCode) != null) {
                currentRate = currencyMap.get(currencyCode).first;
                currentRateToUsd = currencyMap.get(currencyCode).second;
            }
        }

        PreferenceManager.getInstance(CommApplication.sAppContext).putFloat("currencyExchangeRate", currentRate);
        PreferenceManager.getInstance(CommApplication.sAppContext).putFloat("currencyExchangeRateToUSD", currentRateToUsd);
    }

    /**
     * Returns the internal map itself, so callers see later rebuilds and share its contents.
     */
    public HashMap<String, Pair<Float, Float>> getCurrencyMap() {
        return currencyMap;
    }

    public HashMap<String, String> getCurrencyCodeMap() {
        return currencyCodeMap;
    }

    public HashMap<String, String> getCurrencyPositionMap() {
        return currencyPositionMap;
    }
}
