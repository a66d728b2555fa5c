/*
 * Base activity for in-app web screens that turns page JavaScript calls into native actions and
 * keeps the page's WebView in step with the activity lifecycle. It stores login key values and
 * refreshes message and cart counts. It runs a key-value login that hands the user to an external
 * browser. It picks, shrinks and uploads review images, then reports the result to a page
 * callback. It also opens store, browser and share screens and resolves page links into full URLs.
 * The review upload fields and the static capture URI live across the image dialog, the picker
 * activity and onActivityResult, so uploadReviewImage(params, callback, id) must run before a
 * picked image can be uploaded. One static handler defers the WebView timer pause from onPause,
 * and onResume cancels it.
 */
package net.sytador.common.newweb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.activitys.CommDetailImageActivity;
import net.sytador.common.jsonentity.AppResourceInfoData;
import net.sytador.common.jsonentity.MyItemCountData;
import net.sytador.common.utils.CommShareDialogHelper;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.network.VolleyRequestHelper;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommJsonObjectRequest;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.views.CommLoadingDialog;
import net.sytador.qlibrary.Log.Logger;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.web.QooWebBaseActivity;
import net.sytador.qlibrary.web.QooWebLoadInfoData;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CommWebBaseActivity extends QooWebBaseActivity {
    /**
     * Request codes for the camera and album pickers; they differ from INTENT_START_POPUP_WEBVIEW
     * (1), so the switch in onActivityResult can tell all three results apart.
     */
    private static final int PICK_FROM_CAMERA = 10;
    private static final int PICK_FROM_ALBUM = 11;
    /**
     * Static, and also saved in onSaveInstanceState, so the camera's output target is still known
     * when the result arrives, even if the activity was recreated while the camera app was in
     * front.
     */
    private static Uri mImageCaptureUri;

    public static final int INTENT_START_POPUP_WEBVIEW = 0x01;
    public static final String INTENT_MESSAGE_OPENER_FUNCTION_SCRIPT = "openerScript";

    /**
     * Upload state set by uploadReviewImage: the params are appended to the upload URL's query,
     * the callback names the page function called with the result, and the ID is passed back to
     * that function unchanged as its third argument.
     */
    private String mStrReviewImageUploadParams;
    private String mStrReviewImageUploadCallback;
    private String mStrReviewImageUploadID;
    protected String mLoadUrl;
    /**
     * When true, onPause schedules no WebView pause, so page timers keep running in the
     * background.
     */
    protected boolean keepWebviewTimer = false;
    /**
     * Holds the target URL between requestMobileAPIForKeyValueLogin and its asynchronous response,
     * where goMobileWebBrowserAppWithLogin reads and rewrites it.
     */
    private String targetUrlForGoMobileWebBrowserAppWithLogin;

    private final static int WEBVIEW_TIMER_PAUSE = 99999;
    /**
     * One handler shared by every instance; the no-argument Handler binds to the Looper of the
     * thread that loads this class.
     */
    private static Handler sWebViewTimerHandler = null;

    private CommLoadingDialog mLoadingDialog;

    /**
     * Taken from CommApplication at creation; the parent helpers below cast it to
     * CommWebBaseActivity, so it must be one of those when they are used.
     */
    private Activity parentActivity;

    /**
     * Sub Classes must implements this method,
     * Called when the key value login fails, to reload the root url.
     */
    protected abstract void refreshRootUrl();


    static {
        if (sWebViewTimerHandler == null) {
            sWebViewTimerHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // Only the pause message is handled, and only when its payload is a WebView;
                    // any other object, or null, is ignored.
                    if(msg.what == WEBVIEW_TIMER_PAUSE){
                        if(msg.obj instanceof WebView){
                            try {
                                // onPause is called through reflection, and any failure is only
                                // logged. pauseTimers then stops JavaScript timers for all
                                // WebViews in the process, so startRunningWebviewTimer must call
                                // resumeTimers to undo it.
                                Class.forName("android.webkit.WebView")
                                        .getMethod("onPause", (Class[]) null)
                                        .invoke(((WebView) msg.obj), (Object[]) null);
                                ((WebView) msg.obj).pauseTimers();
                            } catch (Exception ignored) {
                                ignored.printStackTrace();
                            }
                        }
                    }
                }
            };
        }
    }

    protected void onNewIntent(Intent the_intent) {
        super.onNewIntent(the_intent);
        // Removing and then re-adding moves this activity to the top of the app's stack when an
        // intent is re-delivered to it.
        CommApplication.removeStack(this);
        CommApplication.addStack(this);
    }

    @Override
    public void onPause(){
        super.onPause();
        // Cookie sync stops while in the background. The WebView pause is only scheduled here, so
        // it happens five seconds later unless onResume cancels it first.
        CookieSyncManager.getInstance().stopSync();
        stopRunningWebviewTimer();
        mLoadingDialog.dismiss();
    }

    @Override
    public void onResume(){
        // Timers resume before super.onResume, and the first step cancels any pending pause; a
        // return within five seconds therefore never pauses the page.
        startRunningWebviewTimer();
        CookieSyncManager.getInstance().startSync();
        super.onResume();
    }

    protected void onDestroy() {
        // Every request in this class is tagged with this activity, so cancelling by tag stops its
        // listeners from running after destruction.
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this);
        // The entry at the current top index is removed, not this instance by reference;
        // exceptions from that removal are only logged.
        int currentStackIndex = CommApplication.getCurrentActivityStackIndex();
        try {
            CommApplication.removeStack(currentStackIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }

        mLoadingDialog.dismiss();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the capture URI and upload fields saved in onSaveInstanceState, so an image
        // chosen after recreation still uploads with its original params.
        if (savedInstanceState != null) {
            mImageCaptureUri = savedInstanceState.getParcelable("mImageCaptureUri");
            mStrReviewImageUploadParams = savedInstanceState.getString("mStrReviewImageUploadParams");
            mStrReviewImageUploadCallback = savedInstanceState.getString("mStrReviewImageUploadCallback");
            mStrReviewImageUploadID = savedInstanceState.getString("mStrReviewImageUploadID");
        }

        CommApplication.addStack(this);
        // The dialog is created here because onPause and onDestroy dismiss it without a null
        // check.
        mLoadingDialog = new CommLoadingDialog(this);
        parentActivity = CommApplication.getParentActivity();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        outState.putParcelable("mImageCaptureUri", mImageCaptureUri);
        outState.putString("mStrReviewImageUploadParams", mStrReviewImageUploadParams);
        outState.putString("mStrReviewImageUploadCallback", mStrReviewImageUploadCallback);
        outState.putString("mStrReviewImageUploadID", mStrReviewImageUploadID);
    }

    /**
     * Parses the count response with Gson. When item_count is present, the message and cart counts
     * are stored; otherwise both are reset to 0.
     */
    private Response.Listener<JSONObject> createMyReqSuccessListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            Gson gson = new Gson();
            MyItemCountData myItemCountData = gson.fromJson(response.toString(), MyItemCountData.class);
            if (myItemCountData != null && myItemCountData.getItemCount() != null) {
                int qpostCount = myItemCountData.getItemCount().getMessageCount();
                int cartCount = myItemCountData.getItemCount().getCartCount();
                PreferenceManager.getInstance(getApplicationContext()).setQpostMessageCount(qpostCount);
                PreferenceManager.getInstance(getApplicationContext()).setCurrentCartCount(cartCount);
            } else {
                // item_count 값이 null로 리턴될 경우, 0으로 세팅한다..
                PreferenceManager.getInstance(getApplicationContext()).setQpostMessageCount(0);
                PreferenceManager.getInstance(getApplicationContext()).setCurrentCartCount(0);
            }
        }
    };

    /**
     * Reads SUCC_YN and KEY_VALUE from the "d" object. On a JSON error both stay empty, which
     * leads to the failure branch. For example, {"d":{"SUCC_YN":"Y","KEY_VALUE":"k1"}} stores k1
     * and opens the browser.
     */
    private Response.Listener<JSONObject> keyvalueLoginListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            String successYN = "";
            String keyValue = "";
            try {
                 successYN = response.getJSONObject("d").getString("SUCC_YN");
                 keyValue = response.getJSONObject("d").getString("KEY_VALUE");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The returned key is stored before the check. On failure, removeCookieAll then
            // overwrites it with an empty key that is not kept.
            PreferenceLoginManager.getInstance(getApplicationContext()).setLoginKeyValue(keyValue);
            // Any SUCC_YN other than "N" (case-insensitive) counts as success, as long as the key
            // is not empty.
            if(successYN == null || successYN.equalsIgnoreCase("N") || keyValue.equals("")) {
                removeCookieAll();
                refreshRootUrl();
                return;
            } else {
                goMobileWebBrowserAppWithLogin();
            }
        }
    };

    protected Activity getParentActivity(){
        return parentActivity;
    }

    /**
     * Builds the extra request headers and IDs that the base web class sends with page loads. The
     * location header is left out for one specific package name, and the gender comes from the
     * last login.
     */
    protected QooWebLoadInfoData getWebHeaderInfoData(Context con){
        QooWebLoadInfoData data = new QooWebLoadInfoData();

        data.setJaehuId(CommApplication.sApplicationInfo.getJaehuId());
        data.setLangCode(AppUtils.getLangCodeByDeviceSetting(con));

        Map<String, String> headerInfo = new HashMap<String, String>();
        if (!con.getPackageName().equals("net.sytador.shopping.hk"))
            headerInfo.put("Sytador-Location-Info", AppUtils.getLocationInfo(con));
        headerInfo.put("Sytador-Network-State", AppUtils.getNetworkState(con));
        headerInfo.put("Sytador-Gender", PreferenceLoginManager.getInstance(con).getLastLoginGenderValue());

        data.setHeaderInfo(headerInfo);

        return data;
    }


    /**
     * Unlike the two overloads below, this one stores the key without refreshing the message and
     * cart counts.
     */
    protected void setLoginKeyValue(String loginKeyValue) {
        PreferenceLoginManager.getInstance(getApplicationContext()).setLoginKeyValue(loginKeyValue);
    }


    protected void setLoginKeyValue(String loginKeyValue, boolean isKeep) {
        PreferenceLoginManager.getInstance(getApplicationContext()).setLoginKeyValue(loginKeyValue, isKeep);
        requestAPIForMyQpostCount();
    }

    protected void setLoginKeyValue(String loginKeyValue, boolean isKeep, String loginInfoJson) {
        PreferenceLoginManager.getInstance(getApplicationContext()).setLoginKeyValue(loginKeyValue, isKeep);
        PreferenceLoginManager.getInstance(getApplicationContext()).setLoginInfoValue(loginInfoJson, true);
        requestAPIForMyQpostCount();
    }

    public void setStrReviewImageUploadParams(String mStrReviewImageUploadParams){
        this.mStrReviewImageUploadParams = mStrReviewImageUploadParams;
    }

    public void setStrReviewImageUploadCallback(String mStrReviewImageUploadCallback){
        this.mStrReviewImageUploadCallback = mStrReviewImageUploadCallback;
    }

    public void setStrReviewImageUploadID(String mStrReviewImageUploadID){
        this.mStrReviewImageUploadID = mStrReviewImageUploadID;
    }

    /**
     * Asking for the application info is the test: NameNotFoundException means the package is not
     * installed.
     */
    protected boolean isInstalledApplication(Context context, String package_name) {
        PackageManager pm = context.getPackageManager();
        boolean isInstall = false;

        try {
            pm.getApplicationInfo(package_name, PackageManager.GET_META_DATA);
            isInstall = true;
        } catch (PackageManager.NameNotFoundException e) {
            isInstall = false;
        }

        return isInstall;
    }

    protected boolean existsParent() {
        return parentActivity != null;
    }

    /**
     * Throws if parentActivity is null or is not a CommWebBaseActivity.
     */
    protected void executeJavascriptFunctionParent(String function) {
        ((CommWebBaseActivity)parentActivity).executeJavascriptFunction(function);
    }

    /**
     * The argument is passed on as the amount to add to the stored cart count.
     */
    protected void addCartCount(int resultCode) {
        PreferenceManager.getInstance(getApplicationContext()).addCartCount(resultCode);
    }

    protected void resetCartCount(int cartCount) {
        PreferenceManager.getInstance(getApplicationContext()).setCurrentCartCount(cartCount);
    }

    /**
     * Sends the stored login key to GetMyItemCount. The success listener stores the counts, and a
     * network error shows the shared error dialog.
     */
    protected void requestAPIForMyQpostCount() {

        String authKey = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginKeyValue();

        String openApiURL = new VolleyRequestHelper().getOpenAPIFullUrl("GetMyItemCount");

        CommJsonObject jObject = new CommJsonObject();

        jObject.insert("auth_key", authKey);

        CommJsonObjectRequest jsonObjectReq = VolleyRequestHelper.getInstance().createJsonRequest(openApiURL, jObject, createMyReqSuccessListener, new CommNetWorkErrorListener() {
            @Override
            public void onNetworkError(VolleyError networkError) {
                showNetworkErrorDialog(CommWebBaseActivity.this);
            }
        });

        jsonObjectReq.setTag(this);
        VolleyRequestHelper.getVolleyRequestQueue().add(jsonObjectReq);

    }

    /**
     * The target is saved first, because the response listener reads it asynchronously. The error
     * listener is null, so a failed login request triggers nothing from this class.
     */
    protected void requestMobileAPIForKeyValueLogin(String url) {

        targetUrlForGoMobileWebBrowserAppWithLogin = url;

        String openApiURL = new VolleyRequestHelper().getOpenAPIFullUrl("LoginByKeyValue");

        String keyValue = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginKeyValue();
        CommJsonObject jObject = new CommJsonObject();
        jObject.insert("key_value", keyValue);

        CommJsonObjectRequest jsonObjectReq = VolleyRequestHelper.getInstance().createJsonRequest(openApiURL, jObject, keyvalueLoginListener, null);

        jsonObjectReq.setTag(this);
        VolleyRequestHelper.getVolleyRequestQueue().add(jsonObjectReq);

    }

    /**
     * Opens the target in an external browser. Targets on the site host go through the login pass
     * page so the browser session is signed in; other hosts open directly.
     */
    private void goMobileWebBrowserAppWithLogin() {
        URL url = null;
        String host;
        try {
            url = new URL(targetUrlForGoMobileWebBrowserAppWithLogin);
            // For a target on host h with port 8080, host becomes "h:8080"; the second check
            // against the bare host still matches a site address without a port.
            host = url.getPort() == -1 ? url.getHost() : url.getHost() + ":" + url.getPort(); // with the port, as the site address may name one

            String siteUrl = CommApplication.sApplicationInfo.getSiteUrl();
            if (!host.equalsIgnoreCase(siteUrl) && !url.getHost().equalsIgnoreCase(siteUrl)) {
                goMobileWebBrowserApp(targetUrlForGoMobileWebBrowserAppWithLogin);
                return;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            // A malformed target reloads the root page instead of opening anything.
            refreshRootUrl();
            return;
        }

        String keyValue = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginKeyValue();

        String next_url = "";

        try {
            targetUrlForGoMobileWebBrowserAppWithLogin = targetUrlForGoMobileWebBrowserAppWithLogin.replace("sytador://open/", "/");
            next_url = URLEncoder.encode(targetUrlForGoMobileWebBrowserAppWithLogin, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // With no stored key value, nothing is opened.
        if (!keyValue.equals("")) {
            AppResourceInfoData siteInfo = CommApplication.sApplicationInfo;
            // HTTPS is used unless a test URL is set in preferences, in which case plain HTTP is
            // used.
            String protocol = TextUtils.isEmpty(PreferenceManager.getInstance(CommApplication.sAppContext).getCurrentTestUrl()) ? "https://" : "http://";
            String domain = siteInfo.getSiteUrl().replace("www", "my");
            String keyvalue = "?key_value=" + keyValue;
            String next = "&next_url=" + next_url;
            String jaehuid = "&jaehuid=" + siteInfo.getJaehuId();

            String fullUrl = protocol + domain + "/gmkt.inc/Mobile/MobilePass.aspx" + keyvalue + next + jaehuid;

            goMobileWebBrowserApp(fullUrl);
        }
    }

    private void goMobileWebBrowserApp(String url) {

        // NEW_TASK lets the external browser start in its own task.
        Intent listIntent = new Intent("android.intent.action.VIEW");
        Uri uri = Uri.parse(url);
        listIntent.setData(uri);
        listIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(listIntent);
    }

    private void removeCookieAll() {
        // The sync manager instance is created before the cookie manager is used. Only session
        // cookies are removed, and the 500 ms sleep blocks the calling thread.
        CookieSyncManager.createInstance(getApplicationContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookie();
        try {
            Thread.sleep(500);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The key is cleared and not kept, so the login is dropped.
        PreferenceLoginManager.getInstance(getApplicationContext()).setLoginKeyValue("", false);
    }

    protected void showSelectImageDialog(){
        // The temp target is reset and any old file deleted, so the existence check in
        // onActivityResult cannot pick up an image from an earlier attempt.
        mImageCaptureUri = Uri.fromFile(getReviewTempImageFile());
        File tempImage = new File(mImageCaptureUri.getPath());
        if(tempImage.exists()) tempImage.delete();

        final ArrayList<String> items = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.items_upload_image)));
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.shopping_upload_image_select_list_row, R.id.select_item_textview, items);

        final AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(R.string.upload_image_title);
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Positions follow the order of the items_upload_image string array: 0 opens the
                // camera and 1 opens the album. Other positions do nothing.
                switch (which) {
                    case 0: // 카메라 촬영
                        doTakePhotoAction();
                        break;
                    case 1: // 앨범에서 사진 가져오기
                        doTakeAlbumAction();
                        break;
                    default:
                        break;
                }
            }
        });

        // builder에서 Alert dialog를 생성함.
        final AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void doTakePhotoAction(){
        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera write straight into the temp file, which is why the camera
        // result needs no decoding.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
        startActivityForResult(intent, PICK_FROM_CAMERA);
    }

    private void doTakeAlbumAction(){
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
        startActivityForResult(intent, PICK_FROM_ALBUM);
    }

    /**
     * Returns the fixed temp JPEG path under external storage. On the way it creates the folder
     * (one level, with mkdir) and a .nomedia marker so media scanners skip the folder; the JPEG
     * itself is not created here.
     */
    private File getReviewTempImageFile(){
        final String strTempFolderName = "/Qoo10";
        final String strReviewImageFileName = "/tempReview.jpg";
        final String strNoMediaFileName = "/.nomedia";
        File fileTemp;

        String strTempFolderPath = Environment.getExternalStorageDirectory().toString() + "/" + strTempFolderName;
        File tempDir = new File(strTempFolderPath);
        if(!tempDir.exists()) tempDir.mkdir();

        String strNoMediaFilePath = strTempFolderPath + strNoMediaFileName;
        File nomediaFile = new File(strNoMediaFilePath);
        if(!nomediaFile.exists()){
            try {
                nomediaFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        String strTempFilePath = strTempFolderPath + strReviewImageFileName;
        fileTemp = new File(strTempFilePath);

        return fileTemp;
    }

    /**
     * Looks up the file path stored in the DATA column of the first row for a content URI returned
     * by the album picker.
     */
    private String getRealPathFromURI(Uri contentUri) {
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    /**
     * Get the image orientation (ExifInterface)
     * @param exifOrientation read from ExifInterface.getAttributeInt();
     * @return image rotated degrees
     */
    private int exifOrientationToDegrees(int exifOrientation) {
        // Only the three plain rotations are mapped; every other EXIF value, including flips and
        // undefined, gives 0.
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        }
        return 0;
    }

    /**
     * 이미지 회전하기.
     */
    private Bitmap rotate(Bitmap bitmap, int degree) {
        // A zero angle or a null bitmap comes back unchanged, with no copy made.
        if (degree == 0 || bitmap == null)
            return bitmap;

        Matrix m = new Matrix();
        // Rotates about the centre; createBitmap applies the matrix and sizes the result to fit,
        // so 90 and 270 degrees swap width and height.
        m.setRotate(degree, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);

        try {
            Bitmap converted = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
            // The source is recycled only when a new bitmap was actually produced, so the returned
            // bitmap is never one that was recycled.
            if (bitmap != converted) {
                bitmap.recycle();
                bitmap = converted;
            }
        } catch(OutOfMemoryError ex) {
            // 메모리가 부족하여 회전을 시키지 못할 경우 그냥 원본을 반환합니다.
        }
        return bitmap;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK ends handling, including a cancelled picker.
        if (resultCode != RESULT_OK || resultCode != RESULT_OK) return;
        switch (requestCode) {
            // A popup screen can return a script, which then runs in this page; an empty script is
            // skipped.
            case INTENT_START_POPUP_WEBVIEW:
                if (data != null) {
                    String openerScript = data.getStringExtra(INTENT_MESSAGE_OPENER_FUNCTION_SCRIPT);
                    if (!TextUtils.isEmpty(openerScript))
                        executeJavascriptFunction(openerScript);
                }
                break;
            // The camera case falls through to the album case; the requestCode check inside skips
            // decoding for the camera and goes straight to the upload.
            case PICK_FROM_CAMERA:
                // 카메라 촬영 이미지는 mImageCaptureUri 에 저장되므로 바로 업로드한다.
            case PICK_FROM_ALBUM:
                if (requestCode == PICK_FROM_ALBUM) {
                    // An album pick is copied into the same temp file, shrunk and rotated, so both
                    // sources upload from one path.
                    mImageCaptureUri = Uri.fromFile(getReviewTempImageFile());
                    File bitmapfile = new File(mImageCaptureUri.getPath());

                    try{
                        bitmapfile.createNewFile();
                        // bitmap factory
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = 1;
                        // The first decode reads only the image bounds, without allocating pixels.
                        options.inJustDecodeBounds = true;
                        /** getting the original image and decode it */
                        BitmapFactory.decodeFile(getRealPathFromURI(data.getData()), options);

                        // obtaining original image with and height
                        int imageWidth = options.outWidth;
                        int imageHeight = options.outHeight;

                        // calculation of the screen resolution
                        DisplayMetrics metrics = new DisplayMetrics();
                        Display display = getWindowManager().getDefaultDisplay();
                        display.getMetrics(metrics);
                        int screenWidth = metrics.widthPixels;
                        int screenHeight = metrics.heightPixels;

                        // calculating the scaling rate
                        int scaleFactor = Math.min(imageWidth / screenWidth, imageHeight / screenHeight);

                        /** bit map factory */
                        options.inSampleSize = scaleFactor;
                        options.inJustDecodeBounds = false;
                        Bitmap resizeBitmap = BitmapFactory.decodeFile(getRealPathFromURI(data.getData()), options);

                        // If decoding fails, nothing is uploaded; the empty temp file created
                        // above stays behind.
                        if (resizeBitmap == null)
                            return;

                        // Exif
                        ExifInterface exif = new ExifInterface(getRealPathFromURI(data.getData()));
                        int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                        int exifDegree = exifOrientationToDegrees(exifOrientation);

                        resizeBitmap = rotate(resizeBitmap, exifDegree);

                        FileOutputStream outStream = new FileOutputStream(bitmapfile);
                        // Re-encoded as JPEG at quality 90 over the temp file.
                        resizeBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outStream);
                        outStream.flush();
                        outStream.close();

                    } catch (FileNotFoundException e){
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // The null fallback points back to the same temp path, and the upload runs only
                // when that file exists.
                if(mImageCaptureUri == null) mImageCaptureUri = Uri.fromFile(getReviewTempImageFile());
                File file = new File(mImageCaptureUri.getPath());
                if(file.exists()) requestMobileAPIForImageUpload(file);
                break;
            default:
                break;
        }
    }

    /**
     * Without upload params nothing happens, not even the loading dialog. Backslashes in the
     * params become %5c, so "a=1\b" is sent as "a=1%5cb".
     */
    private void requestMobileAPIForImageUpload(File file){
        if(mStrReviewImageUploadParams != null) {
            mLoadingDialog.show();
            String strImageUploadURL = "http://encoding.image-upload.example//GMKT.INC.FileUpload/Upload.aspx?" + mStrReviewImageUploadParams.replaceAll("\\\\", "%5c");

            AsyncHttpClient client = new AsyncHttpClient();
            client.setUserAgent(AppUtils.getCustomUserAgent(getApplicationContext()));

            RequestParams params = new RequestParams();
            try {
                params.put("attachFile", file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            // Posts the file as the multipart field attachFile. Both outcomes dismiss the loading
            // dialog; only a non-null success body calls the page.
            client.post(strImageUploadURL, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    if (content != null) {
                        HashMap<String, String> hmReturn = parsingReviewImageUploadResult(content);
                        // Nine quoted arguments, in order: result, path, the upload ID, size,
                        // width, height, source name, source full path and log number. A key
                        // missing from the reply is formatted as the text null.
                        executeJavascriptFunction(String.format("javascript:%s('%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s');", mStrReviewImageUploadCallback,
                                escapeJavascriptString(hmReturn.get("result")),
                                escapeJavascriptString(hmReturn.get("path")),
                                escapeJavascriptString(mStrReviewImageUploadID),
                                escapeJavascriptString(hmReturn.get("conv_file_size")),
                                escapeJavascriptString(hmReturn.get("conv_width")),
                                escapeJavascriptString(hmReturn.get("conv_height")),
                                escapeJavascriptString(hmReturn.get("src_file_name")),
                                escapeJavascriptString(hmReturn.get("src_file_full_path")),
                                escapeJavascriptString(hmReturn.get("log_no"))));
                        // The temp file is deleted only after a successful reply, so a failed
                        // upload leaves it in place.
                        File file = new File(mImageCaptureUri.getPath());
                        if (file.exists()) file.delete();
                    }
                    mLoadingDialog.dismiss();
                }

                @Override
                public void onFailure(Throwable e, String errorResponse) {
                    mLoadingDialog.dismiss();
                }
            });
        }
    }

    private static String escapeJavascriptString(String value) {
        if (value == null) return null;
        StringBuilder sb = new StringBuilder(value.length());
        for (char c : value.toCharArray()) {
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                default:
                    if (c < 0x20 || c == '<' || c == '>' || c == '%' || c == '&' || c == 0x2028 || c == 0x2029) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
                    break;
            }
        }
        return sb.toString();
    }

    /**
     * Parses a reply of the form "key:value,key:value". Each item is split at its first colon
     * only, so a value may hold colons but not commas. Items without a colon are skipped, and a
     * repeated key keeps its last value. For example, "result:OK,path:/a/b.jpg" gives result=OK
     * and path=/a/b.jpg.
     */
    private HashMap<String, String> parsingReviewImageUploadResult(String strReturn){
        HashMap<String, String> hmReturn = new HashMap<String, String>();
        if(strReturn != null){
            String[] arrStrItemList = strReturn.split(",");
            for(String strItem : arrStrItemList){
                if(strItem != null){
                    String[] arrStrItem = strItem.split(":", 2);
                    if(arrStrItem != null && arrStrItem.length == 2) hmReturn.put(arrStrItem[0], arrStrItem[1]);
                }
            }
        }
        return hmReturn;
    }

    protected boolean isGoodsDetailsWebView(String loadUrl) {
        boolean isGoodsDetailsWebView = false;
        if (TextUtils.isEmpty(loadUrl)) return isGoodsDetailsWebView;

        // Matching is case-insensitive because both sides are lowercased. The ".*x.*" pattern acts
        // as a contains test, with the dot in "gmkt.inc" matching any character.
        loadUrl = loadUrl.toLowerCase();
        String compUrl = "/gmkt.inc/Mobile/Goods/GoodsDetail".toLowerCase();
        if (loadUrl.matches(".*" + compUrl + ".*"))
            isGoodsDetailsWebView = true;

        return isGoodsDetailsWebView;
    }


    protected boolean isGoodsDetailWebURL(String loadUrl) {
        boolean isGoodsDetailsWebView = false;
        if (TextUtils.isEmpty(loadUrl))
            return isGoodsDetailsWebView;

        loadUrl = loadUrl.toLowerCase();
        // The query string is dropped first, so markers such as "/g/" appearing only in parameters
        // do not count. For example, ".../g/123?x=1" matches.
        if (loadUrl.contains("?"))
            loadUrl = loadUrl.substring(0, loadUrl.indexOf("?"));

        String compUrlGoods = "Goods/Goods.aspx".toLowerCase();
        String compUrlItem = "/Item/".toLowerCase();
        String compUrlG = "/G/".toLowerCase();
        String compUrlGE = "/GE/".toLowerCase();

        if (loadUrl.matches(".*" + compUrlGoods + ".*") ||
                loadUrl.matches(".*" + compUrlItem + ".*") ||
                loadUrl.matches(".*" + compUrlG + ".*") ||
                loadUrl.matches(".*" + compUrlGE + ".*"))
            isGoodsDetailsWebView = true;

        return isGoodsDetailsWebView;
    }

    protected void setButtonTextWithMultiLineCheck(Button btn, String text) {
        // calculate the length
        Paint textPaint = new Paint();
        Rect textBounds = new Rect();
        textPaint.setTypeface(btn.getTypeface());
        textPaint.setTextSize(14f);
        textPaint.getTextBounds(text, 0, text.length(), textBounds);

        // set linebreak if full text could not be shown
        int textWidth = (int)(textBounds.width()*1.5) ;
        int buttonWidth = btn.getWidth() - 10;
        float textSize = 14.f;

        String multiLineText = text;
        if (buttonWidth < textWidth) {
            multiLineText = multiLineText.replace(" ", "\n");
        }

        btn.setTextSize(textSize);
        btn.setText(multiLineText);
    }


    protected void setWebViewSize(int documentWidth, int documentHeight) throws Exception {
        // Fills the screen width and scales the height by the document's aspect ratio. The long
        // cast keeps width*documentHeight from overflowing; for example, width 1080 with a 360x640
        // document gives 1080*640/360 = 1920.
        DisplayMetrics displayMetrics = new DisplayMetrics();getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = (int) ((long) width * documentHeight / documentWidth);
        setWebviewLayoutParam(new RelativeLayout.LayoutParams(width, height));
    }


    protected void executeJavascriptForReturnBool(final int callbackid, String command) {
        // Both variants pass the same page return variable name and differ only in the native
        // callback name used to deliver the result.
        excuteJavascriptForReturnValue(callbackid, command, "sytador_return", "returnResultForBool");
    }

    protected void executeJavascriptForReturnValue(final int callbackid, String command){
        excuteJavascriptForReturnValue(callbackid, command, "sytador_return", "returnResult");
    }

    /**
     * Runs the command in the parent's page, so the parent must be a CommWebBaseActivity.
     */
    protected void executeJavascriptForReturnValueForParent(int resultId, String command){
        CommWebBaseActivity parent = ((CommWebBaseActivity)parentActivity);
        parent.executeJavascriptForReturnValue(resultId, command);
    }

    private void startRunningWebviewTimer() {
        // Cancels a pending pause first, so a pause queued by the last onPause cannot land after
        // this resume.
        if (sWebViewTimerHandler != null)
            sWebViewTimerHandler.removeMessages(WEBVIEW_TIMER_PAUSE);
        try {
            Class.forName("android.webkit.WebView")
                    .getMethod("onResume", (Class[]) null)
                    .invoke(findViewById(R.id.webview), (Object[]) null);
            ((WebView) findViewById(R.id.webview)).resumeTimers();
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    private void stopRunningWebviewTimer() {
        // The pause is scheduled only when neither the flag nor the URL rule asks to keep timers
        // running. The message carries the view with id webview, and the static handler checks its
        // type.
        if(!keepWebviewTimer && !keepRunningWebviewTimer(mLoadUrl)) {
            Message msg = new Message();
            msg.what = WEBVIEW_TIMER_PAUSE;
            msg.obj = findViewById(R.id.webview);
            if (sWebViewTimerHandler != null)
                sWebViewTimerHandler.sendMessageDelayed(msg, 5000);
        }
    }

    /**
     * Keeps timers running only for pages off the site cookie domain. For example, a page whose
     * host contains that domain and has no "__keeprunning" in its URL returns false and gets
     * paused; an empty or malformed URL also returns false.
     */
    private boolean keepRunningWebviewTimer(String loadURL) {
        boolean keepRunning = true;
        if (!TextUtils.isEmpty(loadURL)) {
            try {
                URL url = new URL(loadURL);
                String host = url.getHost();

                String curruentSiteDomain = CommApplication.sApplicationInfo.getSiteCookieDomain();
                if (host.contains(curruentSiteDomain)) {
                    if (!loadURL.contains("__keeprunning"))
                        keepRunning = false;
                }

            } catch (MalformedURLException e) {
                keepRunning = false;
            }
        } else
            keepRunning = false;

        return keepRunning;
    }

    @Override
    public void isStyleHomeDetailsWebView(boolean isStyle){

    }

    @Override
    public void isLoginWebView(boolean isLoginWebView){
        // On a login page, the stored push registration token is written into the page's
        // mobile_device_token field; an empty token is skipped.
        if (isLoginWebView) {
            String registration_id = PreferenceManager.getInstance(getApplicationContext()).getPushMessageRegKey();
            if (!registration_id.equals("")) {
                String executeJs = String.format("javascript:$(\"#mobile_device_token\").val(\"%s\");", registration_id);
                executeJavascriptFunction(executeJs);
            }
        }
    }

    @Override
    public void openAllImageViews(String code){
        Intent intent = new Intent().setClass(getApplicationContext(), CommDetailImageActivity.class);
        intent.putExtra("GoodsNO", code);
        startActivity(intent);
    }

    /**
     * google play store 화면을 오픈합니다.
     * @param url
     */
    @Override
    public void startMarketBrowser(String url) {
        // The argument is an app package ID, placed into a store details URI.
        String market = "market://details?id=" + url;
        Uri uri = Uri.parse(market);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void startWebBrowser(String url) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // resolveActivity returns null when no app handles the URI, and that case is only
            // reported to the logger.
            if(intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            } else {
                Logger.getInstance().report(false, "WebErrorReporter", 6, "startWebBrowser(url) : Not found intent,can handle it", url, false);
            }
        } catch (Exception e) {
            // If parsing or starting the activity throws for a URL using that chat scheme, the
            // user is sent to the store page for package net.sytador.qpost.
            if(!TextUtils.isEmpty(url) && url.contains("qtalk://")) AppUtils.movePlayStoreForQShoppingAppDownload(getApplicationContext(), "net.sytador.qpost");
            e.printStackTrace();
        }
    }

    @Override
    public void shareLink(String msg, String url) {
        // An empty message cancels the share; an empty URL is passed on as null.
        if(msg == null || msg.equals("")) return;
        if(url == null || url.equals("")) url = null;

        // Two specific package names get the regional share dialog; every other build gets the
        // default one.
        if(getPackageName().equals("net.sytador.shopping.cn.nonepush") || getPackageName().equals("com.m18.mobile.android")) {
            CommShareDialogHelper.showShoppingShareDialogForCN(this, msg, url);
        }
        else {
            CommShareDialogHelper.showShoppingShareDialog(this, msg, url);
        }
    }

    @Override
    public void showPremiumReviewImages(String smallImage, String bigImage){
        Intent intent = new Intent().setClass(getApplicationContext(), CommDetailImageActivity.class);
        intent.putExtra("premiumReviewThumnailImage", smallImage);
        intent.putExtra("premiumReviewImage", bigImage);
        // Started for a result under the popup request code, so a script it returns runs through
        // onActivityResult.
        startActivityForResult(intent, INTENT_START_POPUP_WEBVIEW);
    }

    @Override
    public void uploadReviewImage(){
        showSelectImageDialog();
    }

    /**
     * reviewImageUpload (params, callback, id)를 위한 액션
     */
    @Override
    public void uploadReviewImage(String params, String callback, String id){
        // The fields are set before the dialog opens, because the upload after the picker reads
        // them.
        setStrReviewImageUploadCallback(callback);
        setStrReviewImageUploadParams(params);
        setStrReviewImageUploadID(id);
        showSelectImageDialog();
    }

    @Override
    public String getSimHpNo() {
        return AppUtils.getSimHpNoJson(getApplicationContext());
    }

    @Override
    public boolean checkInstallQtalk() {
        if(isInstalledApplication(getApplicationContext(), "net.sytador.qpost")){
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void setDoNotShowAgainEventPopupHour(int hour) {
        PreferenceManager.getInstance(getApplicationContext()).setEventPopupDoNotShowAgainMills(hour);
    }

    @Override
    public  void closeEventPopupHour(int hour) {
        PreferenceManager.getInstance(getApplicationContext()).setEventPopupDoNotShowAgainMills(hour);
        finish();
    }

    @Override
    public void clearSearchKeyword() {
        PreferenceManager.getInstance(getApplicationContext()).clearSearchKeyword();
    }

    @Override
    public void autoCompleteSearchKeyword(boolean b) {
        PreferenceManager.getInstance(getApplicationContext()).setAutoCompleteSearchKeyword(b);
    }

    @Override
    public void setIsLogin(boolean isLogin) {
        // Only acts when the current page's host contains the site cookie domain and the page
        // reports a logout; then the stored key and login info are cleared. A malformed URL
        // returns without changes.
        if (!TextUtils.isEmpty(mLoadUrl)) {
            String host = null;
            try {
                URL url = new URL(mLoadUrl);
                host = url.getHost();
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return;
            }
            if (!TextUtils.isEmpty(host)) {
                String appCookieDomain = CommApplication.sApplicationInfo.getSiteCookieDomain();
                if (host.contains(appCookieDomain)) {
                    if (!isLogin) {
                        setLoginKeyValue("", false);
                        PreferenceLoginManager.getInstance(getApplicationContext()).setLoginInfoValue("", false);
                    }
                }
            }
        }
    }

    @Override
    public void goPlayStoreDetail(String appPackageName) {
        String appLink = String.format("market://details?id=%s", appPackageName);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(appLink));
        startActivity(intent);
    }

    @Override
    public void goPlayStoreSearch(String appPackageName) {
        String appLink = String.format("market://search?q=%s", appPackageName);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(appLink));
        startActivity(intent);
    }

    @Override
    public void clearContents() {
        ContentsManager.getInstance().clearContentsVersion();
    }

    /**
     * @param keyValue Login Key Value
     */
    @Override
    public void saveLoginKeyValue(String keyValue) {
        // The one-argument path does not refresh counts. All three saveLoginKeyValue variants then
        // ask CommWebviewHoler to sync today's viewed items.
        setLoginKeyValue(keyValue);
        CommWebviewHoler.requestSyncTodaysViewItemLocalStorage();
    }

    /**
     * @param keyValue  Login Key Value
     * @param isKeep    Keep Login Value ( true / false )
     */
    @Override
    public void saveLoginKeyValue(String keyValue, boolean isKeep) {
        setLoginKeyValue(keyValue, isKeep);
        CommWebviewHoler.requestSyncTodaysViewItemLocalStorage();
    }

    /**
     * @param keyValue  Login Key Value
     * @param isKeep    Keep Login Value ( true / false )
     * @param loginInfoJson Login Information JSON
     */
    @Override
    public void saveLoginKeyValue(String keyValue, boolean isKeep, String loginInfoJson) {
        setLoginKeyValue(keyValue, isKeep, loginInfoJson);
        CommWebviewHoler.requestSyncTodaysViewItemLocalStorage();
    }

    @Override
    public void sendEQS(String pid) {

    }

    @Override
    public void keepWebViewTimer() {
        // Sets the flag and never clears it; only the boolean overload below can turn it off
        // again.
        keepWebviewTimer = true;
    }

    public void keepWebViewTimer(boolean isKeepWebViewTimer) {
        keepWebviewTimer = isKeepWebViewTimer;
    }

    @Override
    public void moveQStyleThemeSlot(String slotsUrl) {

    }

    @Override
    public void syncTodaysViewGoodsList(String goodsList) {

    }

    @Override
    public void closeAndAction(String _nextURL) {

    }

    @Override
    public void showTimeSaleButton(boolean isShow){

    }

    @Override
    public void showTodayDealsButton(boolean isShow){

    }

    @Override
    public void moveTab(int viewID, String loadURL) {

    }

    @Override
    public void excuteRedeemNFC() {

    }



    String getAvailableUrl(String url) {
        String result;
        try {
            if (!TextUtils.isEmpty(url)) {
                url = url.trim();
            }

            if (url.contains("http://") || url.contains("https://")) {
                result = url;
            } else if (url.startsWith("/")) {
                String webServerUrl = "http://" + CommApplication.sApplicationInfo.getSiteUrl();
                result = webServerUrl + url;
            } else if (!hasHost(url)) {
                if (TextUtils.isEmpty(mLoadUrl)) {
                    String webServerUrl = "http://" + CommApplication.sApplicationInfo.getSiteUrl() + "/gmkt.inc/";
                    result = webServerUrl + url;
                } else {
                    // Keeps everything up to and including the last slash, so "b" against a page
                    // ".../x/y.aspx" becomes ".../x/b".
                    String mainUrl = mLoadUrl.substring(0, mLoadUrl.lastIndexOf("/") + 1);
                    result = mainUrl + url;
                }
            } else {
                if (url.contains("://")) {
                    result = url;
                } else {
                    result = "http://" + url;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    private boolean hasHost(String url) {
        String regex = "([a-zA-Z0-9.]+)://([a-zA-Z0-9.\\-&/%=?:@#$(),.+;~\\_]+)"
                +"|(([a-zA-Z0-9.]+?\\.(a[cdefgilmnoqrstuwz]"
                +"|b[abdefghijmnorstvwyz]|c[acdfghiklmnoruvxyz]|d[ejkmnoz]|e"
                +"[ceghrst]|f[ijkmnor]|g[abdefghilmnpqrstuwy]|h[kmnrtu]|i[delmnoqrst]"
                +"|j[emop]|k[eghimnprwyz]|l[abcikrstuvy]|m[acdghklmnopqrstuvwxyz]"
                +"|n[acefgilopruz]|om|p[aefghklmnrstwy]|qa"
                +"|r[eouw]|s[abcdeghijklmnortuvyz]|t[cdfghjkmnoprtvwz]"
                +"|u[augkmsyz]|v[aceginu]|w[fs]|y[etu]|z[amw]|aero|arpa|biz|com|coop"
                +"|edu|info|int|gov|mil|museum|name|net|org|pro)(\\b|\\W(?<!&|=)(?!\\.\\s|\\.{3}).*?))"
                +"(\\s|$))|([a-zA-Z0-9.]+)://"
                +"|(\\+{1}|\\d)(\\d|\\-){6,}+";

        Pattern p = Pattern.compile(regex.toString());
        Matcher m = p.matcher(url);
        return m.matches();
    }
}
