package net.sytador.common;

/**
 * These action names are compared as strings by posters and subscribers, so renaming one must be
 * done on both sides.
 */
public class EventBusConstants {
    public static final String EVENT_ONRESUME_STATE = "event_onresume_state";                      // onresume 상태 액션
    public static final String EVENT_ACTION_QBOX_BADGE_CHANGE = "event_action_qbox_badge_change";  // q_box badge 변경시 처리용 액션
    public static final String EVENT_ACTION_CART_BADGE_CHANGE = "event_action_cart_badge_change";  // cart badge 변경시 처리용 액션
    public static final String EVENT_ACTION_REFRESH_HOME = "event_action_refresh_home";            // 홈 갱신 처리 액션
    public static final String EVENT_ACTION_CLOSE_ACTIVITY = "event_action_close_activity";  // 페이지 닫기 액션
}
