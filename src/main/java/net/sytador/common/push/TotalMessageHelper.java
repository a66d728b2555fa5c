/*
 * Turns a raw push payload string into a system notification and, depending on screen and app
 * state, an in-app alert activity. newInstance stores the context and message; run parses the JSON
 * through MessageData, builds the PushRelayActivity intent carried by the notification, and picks
 * a notification style from the message type. Image types first load the image asynchronously,
 * falling back to the default notification if loading is cancelled or fails. Each notification
 * that is posted is followed by showDialogOrToastMessage, which either starts a themed dialog
 * activity or briefly wakes the screen.
 */
package net.sytador.common.push;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.activitys.PushAlarmDialogActivityThemeBlack;
import net.sytador.common.activitys.PushAlarmDialogActivityThemeTransParents;
import net.sytador.common.activitys.PushRelayActivity;
import net.sytador.common.jsonentity.PushMessageInfo;
import net.sytador.common.utils.LogHelper;
import net.sytador.common.utils.AppUtils;

/**
 * 전체 푸쉬 메시지를 처리 수행 하기 위한 하위 함수입니다.
 */
public class TotalMessageHelper {
    public static final String TAG = "TotalMessageHelper";
    public static final String FILE_PUSH_LOG_NAME = "SytadorPushLog";

    /**
     * Message type codes compared with msgType: BS and DF get text notifications, while SI and LI
     * first load an image; DF is also the type used when the payload gives none.
     */
    private final String PUSH_TYPE_NORMAL = "BS";
    private final String PUSH_TYPE_SMALL_IMAGE = "SI";
    private final String PUSH_TYPE_FULL_IMAGE = "LI";
    private final String PUSH_TYPE_DEFAULT = "DF";

    Context context = null;
    /**
     * Taken from the application when the helper is created and used for the asynchronous image
     * load.
     */
    ImageLoader imageLoader = CommApplication.getUniversalImageLoader();
    String message = null;

    /**
     * Static, so it is shared by all instances: it holds the last loaded image, is set to null
     * after a failed or cancelled load, and is overwritten by each image message.
     */
    public static Bitmap bitmapHolder = null;
    private LogHelper _logHelper = null;


    public interface BitmapLoading {
        void onComplete(boolean result, Bitmap bitmap);
    }

    /**
     * Private; instances come from newInstance.
     */
    private TotalMessageHelper(Context context, String message) {
        this.message = message;
        this.context = context;
        _logHelper = LogHelper.getInstance(this.context, FILE_PUSH_LOG_NAME);
    }

    public static TotalMessageHelper newInstance(Context context, String message) {
        TotalMessageHelper instance = new TotalMessageHelper(context, message);

        return instance;
    }

    public void run() {
        // 포그라운드 / 백그라운드에 따라서 백그라운드는 노티 ~
        // 포그라우드는 다이얼 로그 + 라이트켬 ~
        runPushMessage(message);

    }

    private void runPushMessage(final String newMessage) {
        if (!TextUtils.isEmpty(newMessage)) {
            if (_logHelper != null)
                _logHelper.writeLog(true, true, TAG, Log.INFO, "runPushMessage() --> %s", newMessage);

            // msgType stays null only when parsing failed or produced nothing (otherwise it
            // defaults to DF), and such a message is then dropped without a notification.
            final MessageData msgData = new MessageData(newMessage);
            if (msgData.msgType == null)
                return;

            // Intent opened from the notification, carrying url, seqNo and msgNo; the flags let it
            // start from a background context in a new task, as single top, clearing activities
            // above it.
            final Intent intentForPushActionActivity = new Intent(context, PushRelayActivity.class);
            intentForPushActionActivity.addFlags(Intent.FLAG_FROM_BACKGROUND);
            intentForPushActionActivity.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intentForPushActionActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intentForPushActionActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intentForPushActionActivity.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intentForPushActionActivity.putExtra("url", msgData.url);
            intentForPushActionActivity.putExtra("seqNo", msgData.messageSeqNo);
            intentForPushActionActivity.putExtra("msgNo", msgData.msgNo);

            // DF and BS both post a notification without an image and show the alert as type BS.
            if (msgData.msgType.equals(PUSH_TYPE_DEFAULT)) {
                AppUtils.setNotificationInfoDefault(context, msgData, intentForPushActionActivity);
                showDialogOrToastMessage(msgData, PUSH_TYPE_NORMAL);
            } else if (msgData.msgType.equals(PUSH_TYPE_NORMAL)) {
                AppUtils.setNotificationInfoNormal(context, msgData, intentForPushActionActivity, null);
                showDialogOrToastMessage(msgData, PUSH_TYPE_NORMAL);
            } else {
                // Any other type loads imgPath first. On completion only SI and LI post anything,
                // so with a loaded image a type such as "XX" shows neither a notification nor an
                // alert, while a cancelled or failed load still falls back to the default
                // notification.
                imageLoader.loadImage(msgData.imgPath, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        bitmapHolder = null;
                        AppUtils.setNotificationInfoDefault(context, msgData, intentForPushActionActivity);
                        showDialogOrToastMessage(msgData, PUSH_TYPE_NORMAL);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        bitmapHolder = null;
                        AppUtils.setNotificationInfoDefault(context, msgData, intentForPushActionActivity);
                        showDialogOrToastMessage(msgData, PUSH_TYPE_NORMAL);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        bitmapHolder = loadedImage;
                        if (msgData.msgType.equals(PUSH_TYPE_SMALL_IMAGE)) {
                            // An empty subType gives a normal notification with the image; any
                            // subType gives the expandable style.
                            if (TextUtils.isEmpty(msgData.subType)) {
                                AppUtils.setNotificationInfoNormal(context, msgData, intentForPushActionActivity, loadedImage);
                                showDialogOrToastMessage(msgData, PUSH_TYPE_SMALL_IMAGE);
                            } else {
                                AppUtils.setNotificationInfoExpandable(context, msgData, intentForPushActionActivity, loadedImage);
                                showDialogOrToastMessage(msgData, PUSH_TYPE_SMALL_IMAGE);
                            }
                        } else if (msgData.msgType.equals(PUSH_TYPE_FULL_IMAGE)) {
                            AppUtils.setNotificationInfoFullImage(context, msgData, intentForPushActionActivity, loadedImage);
                            showDialogOrToastMessage(msgData, PUSH_TYPE_FULL_IMAGE);
                        }
                    }
                });
            }
        }
    }

    /**
     * 상황에 따라 Alert 형태의 메시지를 표시하거나 화면을 켭니다.
     */
    private void showDialogOrToastMessage(final MessageData data, String type) {
        // With the screen on, the alert activity starts when a black-theme dialog is on top
        // (reusing the black theme), when a transparent dialog is on top, or when the app is in
        // the foreground; otherwise only the notification remains.
        if (AppUtils.isScreenON(context)) {

            if (AppUtils.isTopRunningActivity(context, "PushAlarmDialogActivityThemeBlack")) {
                showPushAlertDialogActivity(data, type, true);
            } else if (AppUtils.isTopRunningActivity(context, "PushAlarmDialogActivityThemeTransParents")) {
                showPushAlertDialogActivity(data, type, false);
            } else if (!AppUtils.isBackgroundState(context)) {
                //앱이 메인일때는 다이얼로그를 노출시킵니다.
                showPushAlertDialogActivity(data, type, false);
            }

        } else {
            // With the screen off, only isScreenOn "Y" (any case) acts: the wake lock's
            // ACQUIRE_CAUSES_WAKEUP turns the screen on and the lock is released at once; no alert
            // activity is started.
            if (data != null && !TextUtils.isEmpty(data.isScreenOn) && data.isScreenOn.equalsIgnoreCase("Y")) {
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                PowerManager.WakeLock screenWakeLock = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.FULL_WAKE_LOCK, context.getClass().getName());
                if (screenWakeLock != null) {
                    screenWakeLock.acquire();
                    screenWakeLock.release();
                }
            }
        }
    }

    /**
     * Only the black theme adds SINGLE_TOP, so an existing black dialog on top receives the new
     * intent instead of a second instance being created.
     */
    private void showPushAlertDialogActivity(MessageData data, String type, boolean isBlackTheme) {
        Intent intentNew;
        if (isBlackTheme) {
            intentNew = new Intent(context, PushAlarmDialogActivityThemeBlack.class);
            intentNew.addFlags(Intent.FLAG_FROM_BACKGROUND);
            intentNew.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        } else {
            intentNew = new Intent(context, PushAlarmDialogActivityThemeTransParents.class);
        }

        intentNew.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intentNew.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intentNew.putExtra("type", type);
        intentNew.putExtra("url", data.url);
        intentNew.putExtra("seqNo", data.messageSeqNo);
        intentNew.putExtra("msgNo", data.msgNo);
        // The raw payload held by this helper is passed along, not a value rebuilt from the parsed
        // data.
        intentNew.putExtra("pushMessage", message);
        context.startActivity(intentNew);
    }

    /**
     * Push 메시지와 관련된 data처리를 수행 합니다.
     */
    public class MessageData {
        private PushMessageInfo messageInfo = null;
        public String title = null;
        public String content = null;
        public String url = null;
        public String messageSeqNo = null;
        public int iconResourceId;
        public String msgType = null;
        public String subType = null;
        public String imgPath = null;
        public String isScreenOn = null;
        public String msgNo = null;
        public String backColor = null;
        public String titleColor = null;
        public String contentsColor = null;
        /** option codes of the message, e.g. "SC" (notification at low priority) */
        public String[] optionTypes = null;

        public String orignData = null;

        /**
         * A JsonSyntaxException is caught and leaves messageInfo null, so every field keeps its
         * null default and iconResourceId stays 0.
         */
        public MessageData(String msg) {
            this.orignData = msg;
            Gson gson = new Gson();
            messageInfo = null;
            try {
                messageInfo = gson.fromJson(msg, PushMessageInfo.class);
            } catch (JsonSyntaxException ex) {
                ex.printStackTrace();
            }

            if (messageInfo != null) {
                // The title falls back to the app name when the payload has none.
                this.title = !TextUtils.isEmpty(messageInfo.title) ? messageInfo.title : context.getString(R.string.app_name);
                this.content = messageInfo.content;
                String actionParam = messageInfo.actionParam;
                this.url = "";
                // url is the second comma-separated part, set only when there are exactly two
                // parts: "OPEN,page" gives "page", while "a,b,c" or "OPEN" gives "".
                if (actionParam != null && actionParam.contains(",")) {
                    String[] actionParams = actionParam.split(",");
                    if (actionParams.length == 2)
                        this.url = actionParams[1];
                }
                this.messageSeqNo = messageInfo.seqNumber;
                this.msgNo = messageInfo.messageNumber;
                this.backColor = messageInfo.backgroundColor;
                this.titleColor = messageInfo.titleTextColor;
                this.contentsColor = messageInfo.contentsTextColor;
                this.iconResourceId = R.drawable.shopping_icon;
                // On API level 21 and above, the push-specific icon replaces the default one.
                if (android.os.Build.VERSION.SDK_INT >= 21) {
                    this.iconResourceId = R.drawable.shopping_push_icon;
                }

                this.msgType = !TextUtils.isEmpty(messageInfo.messageType) ? messageInfo.messageType : PUSH_TYPE_DEFAULT;
                this.subType = messageInfo.subType;
                this.imgPath = messageInfo.imageUrl;
                this.isScreenOn = messageInfo.isScreenOn;
                // Comma-separated options, so "SC,XX" becomes ["SC", "XX"]; an empty or missing
                // optionType gives null.
                this.optionTypes = !TextUtils.isEmpty(messageInfo.optionType) ? messageInfo.optionType.split(",") : null;

            }

        }
    }
}
