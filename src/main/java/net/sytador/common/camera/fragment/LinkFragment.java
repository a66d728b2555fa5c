/*
 * Lets the user paste a link, waits one second after the last edit, then builds a preview on a
 * timer thread and posts all view changes back to the UI thread. A link ending in mp4 yields a
 * frame grabbed from the video; the frame is saved as a JPEG, uploaded, and previewed once the
 * server returns its path. Any other reachable link is fetched, and its og: meta tags fill a
 * LinkThumbData. The mLinkData field is shared by every step: executeParsing creates it, the
 * parsers fill it, setNoItemView and the buttons clear it, and the upload button hands it to the
 * hosting CameraActivity.
 */
package net.sytador.common.camera.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.camera.activity.CameraActivity;
import net.sytador.common.camera.data.CallbackData;
import net.sytador.common.camera.data.LinkThumbData;
import net.sytador.common.camera.data.ParamData;
import net.sytador.common.camera.view.BigThumbNailView;
import net.sytador.common.camera.view.SmallThumbNailView;
import net.sytador.common.camera.view.UpLoadToastView;
import net.sytador.common.utils.ImageUtils;
import net.sytador.common.utils.managers.FileUploadTaskManager;
import net.sytador.qlibrary.crypto.CryptDES;
import net.sytador.qlibrary.utils.UriHelper;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class LinkFragment extends Fragment {

    /**
     * Returned by isUploadUrlCheck for the three YouTube hosts below. executeParsing does not
     * branch on it, but a non-empty check result is what lets the upload button accept a link.
     */
    private final String YOUTUBE = "YOUTUBE";
    private final String MP4 = "mp4";

    private final String HOST_YOUTUBE_1 = "www.youtube.com";
    private final String HOST_YOUTUBE_2 = "youtu.be";
    private final String HOST_YOUTUBE_3 = "m.youtube.com";

    /**
     * Jsoup selector that matches meta elements whose property attribute starts with "og:";
     * parsingUrl then keeps only the four properties named next.
     */
    private final String META_QUERY = "meta[property^=og:]";
    private final String OG_IMAGE_URL = "og:image";
    private final String OG_TITLE = "og:title";
    private final String OG_URL = "og:url";
    private final String OG_SITE_NAME = "og:site_name";

    private final String META_PROPERTY = "property";
    private final String META_CONTENT = "content";

    /**
     * Heights as fractions of a width, applied in onCreateView through getSize; for example, a
     * 1000 px wide edit field gets 0.12 × 1000 = 120 px.
     */
    private final float EDIT_RATIO = 0.12f;
    private final float TITLE_RATIO = 0.11f;
    private final float SMALL_THUMB_IMAGE_RATIO = 0.31f;

    /**
     * Both are read from the fragment arguments in onCreate and sent as the folder and basepath
     * upload parameters.
     */
    private String mFolder;
    private String mBasePath;

    private UpLoadToastView mToast;
    /**
     * Temp JPEG written by upLoadThumbImage, kept in a field so that both the upload callbacks and
     * onDestroy can delete the file.
     */
    private Uri mTempUri;

    private EditText mUrlEditView;
    private ImageButton mEditCancelButton;
    private Button mUploadButton;
    private TextView mNoLinkTextView;
    private ProgressBar mLoadingView;

    private BigThumbNailView mBigThumbView;
    private SmallThumbNailView mSmallThumbView;

    /**
     * Link being previewed. Null means there is nothing to upload, so the upload button shows the
     * failure toast instead.
     */
    private LinkThumbData mLinkData;
    /**
     * Held only in this field through setCallbackData, not in the arguments bundle; its extra
     * params are appended to every upload request.
     */
    private CallbackData mCallbackData;

    /**
     * A new Timer is created on each restart, because a cancelled Timer cannot schedule again.
     */
    private Timer mTimer;

    /**
     * Folder and base path travel in the arguments bundle so onCreate can read them, while the
     * callback is set directly on the new instance.
     */
    public static LinkFragment create(String folder, String basePath, CallbackData linkCallback) {
        LinkFragment fragment = new LinkFragment();
        Bundle args = new Bundle();
        args.putString("folder", folder);
        args.putString("basePath", basePath);

        fragment.setArguments(args);
        fragment.setCallbackData(linkCallback);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the arguments set by create; without them getArguments() returns null and this
        // line throws.
        mFolder = getArguments().getString("folder");
        mBasePath = getArguments().getString("basePath");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_layout_link, container, false);

        // Full screen width in pixels, used later to size the title bar.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        final int width = displayMetrics.widthPixels;

        final TextView titleTextView = (TextView) view.findViewById(R.id.upload_link_title);

        TextView contentTextView = (TextView) view.findViewById(R.id.upload_link_text);
        String text = getContext().getResources().getString(R.string.upload_link_text);
        contentTextView.setText(text);

        mUrlEditView = (EditText) view.findViewById(R.id.upload_link_edit);

        mEditCancelButton = (ImageButton) view.findViewById(R.id.upload_link_cancel);

        mUploadButton = (Button) view.findViewById(R.id.link_upload_btn);

        mNoLinkTextView = (TextView) view.findViewById(R.id.upload_no_link_text);

        mBigThumbView = (BigThumbNailView) view.findViewById(R.id.link_big_tumb_layout);
        mSmallThumbView = (SmallThumbNailView) view.findViewById(R.id.link_small_tumb_layout);

        mLoadingView = (ProgressBar) view.findViewById(R.id.progressbar);

        mEditCancelButton.setOnClickListener(onClickListener);
        mUploadButton.setOnClickListener(onClickListener);

        mUrlEditView.addTextChangedListener(mEditChangerListener);

        // Focus is requested now, but the keyboard is shown from a posted runnable so that the
        // field is attached to a window when showSoftInput runs.
        mUrlEditView.requestFocus();
        mUrlEditView.post(new Runnable() {
            @Override
            public void run() {
                showSoftkeyboard(mUrlEditView);
            }
        });

        // The keyboard's search key acts like another edit: it restarts the one-second parse timer
        // when there is text. Returning false lets the editor's default action handling continue.
        mUrlEditView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    setTimerStop();
                    if (!TextUtils.isEmpty(v.getText())) {
                        mEditCancelButton.setVisibility(View.VISIBLE);
                        setTimerStart();
                    } else {
                        mEditCancelButton.setVisibility(View.VISIBLE);
                    }
                }
                return false;
            }
        });

        // When the field loses focus, its hint is set again from resources.
        mUrlEditView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    mUrlEditView.setHint(getResources().getString(R.string.upload_link_hint));
                }
            }
        });

        // A touch down outside the edit field's on-screen rectangle drops focus and hides the
        // keyboard. Raw coordinates are used because getGlobalVisibleRect is also in screen space.
        // Returning false leaves the touch for other handlers.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN && mUrlEditView.isFocused()) {
                    Rect outRect = new Rect();
                    mUrlEditView.getGlobalVisibleRect(outRect);
                    if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                        mUrlEditView.clearFocus();
                        hideSoftKeyboard(v);
                    }
                }
                return false;
            }
        });

        /** 레이아웃 비율 size 설정. */
        view.post(new Runnable() {
            // Posted so it runs after layout, when getWidth() returns measured widths instead of
            // 0. For example, a 1080 px screen gives a title height of 1080 × 0.11 = 118.8, cast
            // to 118.
            @Override
            public void run() {
                titleTextView.setHeight(((int) getSize(width, TITLE_RATIO)));
                mUrlEditView.setHeight(((int) getSize(mUrlEditView.getWidth(), EDIT_RATIO)));
                // The small thumbnail only gets a minimum height, so its content can still make it
                // taller.
                mSmallThumbView.setMinimumHeight((int) getSize(mSmallThumbView.getWidth(), SMALL_THUMB_IMAGE_RATIO));
            }
        });

        return view;
    }

    /**
     * Cancelling discards the pending parse; before the first timer exists mTimer is null and
     * nothing happens.
     */
    private void setTimerStop() {
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    /**
     * Debounce for the URL field: every change stops the old timer and starts this one, so
     * executeParsing runs only once input has paused for 1000 ms. The task runs on the Timer's own
     * background thread, which lets executeParsing make blocking network calls.
     */
    private void setTimerStart() {
        mTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                executeParsing();
            }
        };
        mTimer.schedule(timerTask, 1000);
    }

    /**
     * Drops the runnable once the fragment is detached, since getActivity() is null then. When
     * called on the UI thread, Activity.runOnUiThread runs it at once.
     */
    private void runOnUiThread(Runnable runnable) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(runnable);
        }
    }

    /**
     * Runs on the Timer thread. The reachability check comes first, so a typo or an offline device
     * ends in the no-link message without parsing. Only an mp4 result leads to the video path;
     * YouTube and every other link go through page parsing. A fresh LinkThumbData is made for each
     * attempt, dropping any earlier preview.
     */
    private void executeParsing() {
        setLoadingViewVisibility(View.VISIBLE);
        String url = mUrlEditView.getText().toString();
        if (!TextUtils.isEmpty(url) && isUrlAvailable(url)) {
            mLinkData = new LinkThumbData();
            String imageUploadUrl = isUploadUrlCheck(url);
            if (!TextUtils.isEmpty(imageUploadUrl) && imageUploadUrl.equals(MP4)) {
                parsingVideo(url);
            } else {
                parsingUrl(url);
            }
        } else {
            setNoItemView();
        }
    }

    /**
     * 로딩 뷰의 visibility.
     */
    private void setLoadingViewVisibility(final int visible) {
        // Showing the spinner hides every result view and the upload button. Hiding it touches
        // only the spinner, leaving the caller to choose which result view appears.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (visible == View.VISIBLE) {
                    mUploadButton.setVisibility(View.GONE);
                    mBigThumbView.setVisibility(View.GONE);
                    mSmallThumbView.setVisibility(View.GONE);
                    mNoLinkTextView.setVisibility(View.GONE);
                }
                mLoadingView.setVisibility(visible);
            }
        });
    }

    /**
     * 이미지 썸네일 display.
     */
    private void setPreviewDisplay(final boolean imgUrl, final boolean isBigThumb) {
        // There are three outcomes. A decoded image with isThumbImageUrl() true shows the big view
        // for wide images and the small one otherwise. Failing that, a title plus a link URL shows
        // the big view without an image. Anything else falls back to the no-link message; for
        // example, a page with og:title and og:url whose image fails to download lands in the
        // second case.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The cancel button or setNoItemView may clear mLinkData while the background
                // parse is running; in that case only the spinner is removed.
                if (mLinkData == null) {
                    setLoadingViewVisibility(View.GONE);
                    return;
                }
                hideSoftKeyboard(mUrlEditView);
                mNoLinkTextView.setVisibility(View.GONE);
                mUploadButton.setVisibility(View.VISIBLE);
                // This runs on the UI thread, so the nested runOnUiThread executes right away.
                setLoadingViewVisibility(View.GONE);

                if (imgUrl && mLinkData.isThumbImageUrl()) {
                    if (isBigThumb) {
                        mBigThumbView.setVisibility(View.VISIBLE);
                        mSmallThumbView.setVisibility(View.GONE);
                        mBigThumbView.bindData(mLinkData);
                    } else {
                        mSmallThumbView.setVisibility(View.VISIBLE);
                        mBigThumbView.setVisibility(View.GONE);
                        mSmallThumbView.bindData(mLinkData);
                    }
                } else if (!TextUtils.isEmpty(mLinkData.getThumbTitle()) && !TextUtils.isEmpty(mLinkData.getThumbUrl())) {
                    mBigThumbView.setVisibility(View.VISIBLE);
                    mSmallThumbView.setVisibility(View.GONE);
                    mBigThumbView.noThumbBindData(mLinkData);
                } else {
                    setNoItemView();
                }
            }
        });
    }

    /**
     * 링크가 없을경우, default setting.
     */
    private void setNoItemView() {
        // Also clears mLinkData, so the upload button can no longer submit a stale link.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setLoadingViewVisibility(View.GONE);
                if (mLinkData != null) {
                    mLinkData = null;
                }

                mUploadButton.setVisibility(View.GONE);
                mBigThumbView.setVisibility(View.GONE);
                mSmallThumbView.setVisibility(View.GONE);
                mNoLinkTextView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void showSoftkeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(v, 0);
    }

    private void hideSoftKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Runs on the Timer thread. The preview is not shown here: the grabbed frame is uploaded
     * first, and setPreviewDisplay runs from the upload callback. The stored domain is the
     * protocol, "://" and the host, with the path and query dropped.
     */
    private void parsingVideo(String url) {
        if (!TextUtils.isEmpty(url)) {
            /**  비디오URL(string)을 파라메터로 썸네일 bitmap를 가져온다. **/
            Bitmap bitmap = getThumbNailFromVideo(url);
            /**  url primary domain 추출*/
            UriHelper tempUri = new UriHelper(url);
            if (tempUri != null) {
                String tempUrl = tempUri.getProtocol() + "://" + tempUri.getHost();
                if (bitmap != null && mLinkData != null) {
                    mLinkData.setThumbDomain(tempUrl);
                    mLinkData.setThumbUrl(url);
                    upLoadThumbImage(bitmap);
                } else {
                    // Reached when no frame could be read or mLinkData was cleared meanwhile.
                    setNoItemView();
                }
            }
        }
    }

    /**
     * 웹 parsing meta 추출
     */
    private void parsingUrl(final String mUrl) {
        // Blocking fetch on the Timer thread. Only an IOException is caught here, and it turns
        // into the no-link view.
        if (!TextUtils.isEmpty(mUrl)) {

            try {
                Document doc = Jsoup.connect(mUrl).userAgent("Mozilla").get();
                if (doc != null) {
                    Elements mepTags = doc.select(META_QUERY);
                    String title = "";
                    String url = "";
                    String imageUrl = "";
                    String siteName = "";

                    // Each matching tag overwrites the earlier value, so when a property repeats,
                    // the last one in the document wins.
                    for (int i = 0; i < mepTags.size(); i++) {
                        Element tag = mepTags.get(i);
                        String content = tag.attr(META_PROPERTY);

                        if (OG_IMAGE_URL.equals(content)) {
                            imageUrl = tag.attr(META_CONTENT);
                        } else if (OG_TITLE.equals(content)) {
                            title = tag.attr(META_CONTENT);
                        } else if (OG_URL.equals(content)) {
                            url = tag.attr(META_CONTENT);
                        } else if (OG_SITE_NAME.equals(content)) {
                            siteName = tag.attr(META_CONTENT);
                        }
                    }

                    // Falls back to the typed URL, which then becomes the title when og:title is
                    // missing.
                    if (TextUtils.isEmpty(siteName)) {
                        siteName = mUrl;
                    }

                    // The concatenation is empty only when all three values are empty;
                    // og:site_name alone is not enough for a preview.
                    if (TextUtils.isEmpty(title + url + imageUrl)) {
                        setNoItemView();
                    } else {
                        if (mLinkData != null) {

                            if (!TextUtils.isEmpty(title)) {
                                mLinkData.setThumbTitle(title);
                            } else {
                                mLinkData.setThumbTitle(siteName);
                            }

                            if (!TextUtils.isEmpty(url)) {
                                mLinkData.setThumbUrl(url);
                            }

                            if (!TextUtils.isEmpty(imageUrl)) {
                                mLinkData.setThumbImageUrl(imageUrl);
                            }

                            // The image is downloaded only to learn its orientation. The views
                            // receive the image URL through mLinkData, so the bitmap is recycled
                            // right after the display choice.
                            Bitmap bitmap = getBitmapUrlThumbNail(mLinkData.getThumbImageUrl());
                            boolean isBigThumb = compareImage(bitmap);
                            setPreviewDisplay(bitmap != null, isBigThumb);
                            if (bitmap != null) {
                                bitmap.recycle();
                            }
                        }
                    }
                }
            } catch (IOException e) {
                setNoItemView();
                e.printStackTrace();
            }
        }
    }

    /**
     * String url 로 bitmap thumbnail 생성
     */
    private Bitmap getBitmapUrlThumbNail(String url) {
        // inSampleSize 4 decodes at a quarter of each dimension: a 1200 × 630 image becomes about
        // 300 × 157. This keeps memory low while preserving the width-to-height comparison. Any
        // failure, including a malformed URL, returns null.
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(url)) {
            HttpURLConnection connection = null;
            try {
                URL imgUrl = new URL(url);
                connection = (HttpURLConnection) imgUrl.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream is = connection.getInputStream();

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 4;
                bitmap = BitmapFactory.decodeStream(is, null, options);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
        return bitmap;
    }

    /**
     * bitmap upload
     */
    private void upLoadThumbImage(final Bitmap bitmap) {
        // Writes the frame to a temp JPEG at quality 80, then hands the file to
        // FileUploadTaskManager with the upload params; the handler below finishes the preview.
        if (bitmap != null) {
            File tempFile = ImageUtils.getReviewTempImageFile(getContext(), "originTemp.jpg");
            mTempUri = Uri.fromFile(tempFile);
            OutputStream out = null;
            try {
                out = new FileOutputStream(tempFile);
                if (out != null) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String result) {
                    if (result != null) {
                        String imageUrl = getImageUrlPath(result);
                        if (mLinkData != null && !TextUtils.isEmpty(imageUrl)) {
                            mLinkData.setThumbImageUrl(imageUrl);
                            boolean isBigThumb = compareImage(bitmap);
                            setPreviewDisplay(bitmap != null, isBigThumb);
                            if (bitmap != null) {
                                bitmap.recycle();
                            }
                        } else {
                            setNoItemView();
                            bitmap.recycle();
                        }
                        // The temp file is removed in both branches once a non-null reply arrives.
                        if (mTempUri != null) {
                            ImageUtils.deleteTempImageFile(mTempUri);
                        }
                    }
                }

                @Override
                public void onFailure(Throwable arg0, String errorMessage) {
                    setNoItemView();
                    if (mTempUri != null) {
                        ImageUtils.deleteTempImageFile(mTempUri);
                    }
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                }
            };

            // The request is asynchronous, so this method returns before either callback runs.
            FileUploadTaskManager.getInstance(getContext()).requestUploadFile(getImageUploadParams(), tempFile, responseHandler);
        }
    }

    /**
     * bitmap 비율 비교
     */
    private boolean compareImage(Bitmap bitmap) {
        // True only for strictly landscape images. 640 × 360 gives true (big view); 500 × 500 or
        // 360 × 640 give false (small view), and so does a null bitmap.
        boolean isWide = false;
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            if (width > height) {
                isWide = true;
            } else {
                isWide = false;
            }
        }
        return isWide;
    }

    /**
     * 이미지 업로드 parameter 값 정리
     */
    private ArrayList<ParamData> getImageUploadParams() {
        // The fixed server options come first, in this order. Extra params from the callback data
        // are appended after them rather than replacing an entry.
        ArrayList<ParamData> params = new ArrayList<ParamData>();
        params.add(new ParamData("size", CameraActivity.IMAGE_FILE_SIZE_LIMIT));
        params.add(new ParamData("ext", "image"));
        params.add(new ParamData("folder", mFolder));
        params.add(new ParamData("date", "daily"));
        params.add(new ParamData("basepath", mBasePath));
        params.add(new ParamData("callback", ""));
        params.add(new ParamData("width", "500"));
        params.add(new ParamData("height", "500"));
        params.add(new ParamData("quality", "80"));
        params.add(new ParamData("stillimage", ""));
        params.add(new ParamData("multiImage", ""));
        params.add(new ParamData("allsizeResize", "N"));
        params.add(new ParamData("remainSrcImage", "N"));
        params.add(new ParamData("extent", "N"));
        params.add(new ParamData("key", getImageParamKey()));
        params.add(new ParamData("id", "YOUR_UPLOAD_ID"));
        params.add(new ParamData("result_flag", "STRING"));
        params.add(new ParamData("commitYn", "N"));
        params.add(new ParamData("regId", ""));
        params.add(new ParamData("upload_channel", "MB"));
        params.add(new ParamData("effect", ""));
        params.add(new ParamData("support_image_format", ""));
        // The site code is upper-cased before sending.
        params.add(new ParamData("svc_nation_cd", CommApplication.sApplicationInfo.getContentsSiteCode().toUpperCase()));

        if (mCallbackData != null && mCallbackData.getExtPrams().size() > 0) {
            params.addAll(mCallbackData.getExtPrams());
        }

        return params;
    }

    /**
     * 키값생성
     */
    private String getImageParamKey() {
        // Formats the current local time as yyyy/MM/dd HH:mm:ss into the template and encrypts the
        // result with CryptDES, so the key changes every second. Any exception leaves the result
        // empty, and the upload request is still built with that empty key.
        String result = "";
        try {
            String key = "ExampleShop:%s";
            long now = System.currentTimeMillis();
            Date date = new Date(now);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            String time = sdf.format(date);
            key = String.format(key, time);
            result = CryptDES.encrypt(getContext().getApplicationContext(), key, "YOUR_DES_KEY");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 결과값 path 값 정리
     */
    private String getImageUrlPath(String result) {
        // Splits the reply on commas, then splits each item on its first colon only, so a value
        // that contains colons stays whole. For "code:0,path:/img/a.jpg" the path is "/img/a.jpg",
        // and the result is the image domain followed by it. Without a path entry the result is
        // empty and no domain is added.
        String PATH = "path";
        String imageDomain = CommApplication.sApplicationInfo.getImageDomainUrl();

        String path = "";
        if (!TextUtils.isEmpty(result)) {
            String[] arrStrItemList = result.split(",");
            String[] str = null;
            for (String item : arrStrItemList) {
                if (!TextUtils.isEmpty(item)) {
                    str = item.split(":", 2);
                    if (str.length == 2 && PATH.equals(str[0])) {
                        path = str[1];
                        break;
                    }
                }
            }
        }

        if (!TextUtils.isEmpty(path)) {
            path = imageDomain + path;
        }
        return path;
    }

    /**
     * 링크 종류 (YOUTUBE / mp4) check
     */
    private String isUploadUrlCheck(String mUrl) {
        // The host must match exactly one of the three YouTube names. Otherwise the extension is
        // everything after the last dot of the whole URL: ".../a.mp4" gives "mp4", while
        // ".../a.MP4" or ".../a.mp4?t=1" give other strings and fall through to "".
        if (!TextUtils.isEmpty(mUrl)) {
            UriHelper imageUri = new UriHelper(mUrl);
            if (imageUri != null) {
                String host = imageUri.getHost();
                if (!TextUtils.isEmpty(host)) {
                    if (host.equals(HOST_YOUTUBE_1) || host.equals(HOST_YOUTUBE_2) || host.equals(HOST_YOUTUBE_3)) {
                        return YOUTUBE;
                    } else {
                        String ext = mUrl.substring(mUrl.lastIndexOf(".") + 1, mUrl.length());
                        if (ext.equals(MP4)) {
                            return MP4;
                        }
                    }
                }
            }
        }
        return "";
    }

    /**
     * video Thumbnail bitmap 생성
     */
    public Bitmap getThumbNailFromVideo(String videoPath) {
        // Called with remote mp4 links. From API 14 up, the setDataSource overload that takes a
        // header map is used. Errors return null, and once created the retriever is released in
        // the finally block.
        Bitmap bitmap = null;
        MediaMetadataRetriever mediaMetadataRetriever = null;
        if (!TextUtils.isEmpty(videoPath)) {
            try {
                mediaMetadataRetriever = new MediaMetadataRetriever();
                if (Build.VERSION.SDK_INT >= 14) {
                    mediaMetadataRetriever.setDataSource(videoPath, new HashMap<String, String>());
                } else {
                    mediaMetadataRetriever.setDataSource(videoPath);
                }
                bitmap = mediaMetadataRetriever.getFrameAtTime();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (mediaMetadataRetriever != null) {
                    // release() declares IOException on the SDK this is built against.
                    try {
                        mediaMetadataRetriever.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return bitmap;
    }

    /**
     * url check
     */
    private boolean isUrlAvailable(CharSequence s) {
        // Requires a connected active network, then opens the URL with a 3 second connect timeout.
        // A response of 200, 301 or 302 counts as reachable; any other code or any exception gives
        // false. The connection is disconnected in finally on every path.
        if (!TextUtils.isEmpty(s)) {
            ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnected()) {
                HttpURLConnection urlc = null;
                try {
                    URL url = new URL(s.toString());
                    urlc = (HttpURLConnection) url.openConnection();
                    urlc.setConnectTimeout(3 * 1000);
                    urlc.connect();
                    int resCode = urlc.getResponseCode();
                    // 200이면 정상
                    if (resCode == HttpURLConnection.HTTP_OK) {
                        // 성공
                        return new Boolean(true);
                    }
                    // move 일 경우 전달
                    if (resCode == HttpURLConnection.HTTP_MOVED_TEMP || resCode == HttpURLConnection.HTTP_MOVED_PERM) {
                        urlc.getHeaderField("Location");
                        return new Boolean(true);
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (urlc != null) {
                        urlc.disconnect();
                    }
                }
            }
        }
        return false;
    }

    /**
     * The toast view is built on first use and reused afterwards.
     */
    private void showToast() {
        if (mToast == null)
            mToast = new UpLoadToastView(getContext());

        String msg = getString(R.string.link_fail_text);
        mToast.makeToast(msg, Toast.LENGTH_SHORT);
        mToast.show();
    }

    /**
     * Returns a float; callers cast it to int, which truncates.
     */
    private float getSize(int width, float ratio) {
        return (float) width * ratio;
    }

    @Override
    public void onDestroy() {
        // Stops a pending parse and deletes the last temp JPEG if one was written.
        super.onDestroy();
        setTimerStop();

        if (mTempUri != null) {
            ImageUtils.deleteTempImageFile(mTempUri);
        }
    }

    public void setCallbackData(CallbackData mCallbackData) {
        this.mCallbackData = mCallbackData;
    }

    private TextWatcher mEditChangerListener = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // Each keystroke restarts the one-second timer. Clearing the field hides the cancel button
        // and schedules nothing, but an existing preview stays until the cancel button is pressed.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            setTimerStop();

            if (!TextUtils.isEmpty(s)) {
                mEditCancelButton.setVisibility(View.VISIBLE);

                setTimerStart();
            } else {
                mEditCancelButton.setVisibility(View.GONE);
            }
        }
    };

    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Upload is accepted only when isThumbImageUrl() is true and the link URL is on a
            // YouTube host or ends in mp4, so ordinary web page previews get the failure toast.
            // The host activity must be a CameraActivity. mLinkData is cleared after it is handed
            // over, so a second tap shows the toast.
            if (v == mUploadButton) {
                if (mLinkData != null && mLinkData.isThumbImageUrl() && !TextUtils.isEmpty(isUploadUrlCheck(mLinkData.getThumbUrl()))) {
                    ((CameraActivity) getActivity()).upLoadLinkData(mLinkData);
                    mLinkData = null;
                } else {
                    showToast();
                }
            } else if (v == mEditCancelButton) {
                // Setting empty text triggers onTextChanged, which hides the cancel button. All
                // result views, including the no-link message, are hidden and the data is dropped.
                setTimerStop();

                mUrlEditView.setText("");
                mUploadButton.setVisibility(View.GONE);
                mBigThumbView.setVisibility(View.GONE);
                mSmallThumbView.setVisibility(View.GONE);
                mNoLinkTextView.setVisibility(View.GONE);

                if (mLinkData != null) {
                    mLinkData = null;
                }
            }
        }

    };

}
