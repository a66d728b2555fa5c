/*
 * Package-private string constants for this SDK package: preference keys, the SDK version string,
 * a prefix, and feature parameter names for referrer, action and status.
 */
package jp.quatenex.line.freecoins.sdk;

/**
 * LINE SDK 에서 사용하는 설정값을 정의한 class.
 */
public class Constants {

    static final String PREF_KEY = "LINE_sdk_pref";
    static final String REFERRER_PREF_KEY = "LINE_referrer_pref";
    static final String SDK_VERSION = "1.1.4";
    static final String PREFIX = "LINE";

    // feature parameters
    static final String REFERRER = "referrer";
    static final String NO_REFERRER = "no_referrer";
    static final String ACTION = "action";
    static final String STATUS = "status";

}
