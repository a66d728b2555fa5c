/*
 * Shows a full-screen image pager with a paged thumbnail strip, five images per strip page, where
 * a red box marks the current image's slot. Images come either from a server request keyed by
 * product number or from two comma-separated URL lists in the launching intent. Both paths fill
 * mImageList and then call initContent, which builds the adapters and listeners. The two pagers
 * keep each other in step through prePage and preBoxLocation. Taps and zooms on the main image
 * slide the header and bottom bars in or out, and the tagged request is cancelled in onDestroy.
 */
package net.sytador.common.gallery;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.gallery.adapter.GalleryImageAdapter;
import net.sytador.common.gallery.adapter.GalleryNavigatorAdapter;
import net.sytador.common.gallery.util.MenuAnimationUtil;
import net.sytador.common.jsonentity.DetailImageData;
import net.sytador.common.jsonentity.ImageData;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.GsonRequest;
import net.sytador.common.utils.network.GsonResponseListener;
import net.sytador.common.utils.network.VolleyRequestHelper;

public class ImageGalleryActivity extends EventBusActivity {
    /**
     * Intent extra keys read by initImageData.
     */
    public class Constants {
        public static final String KEY_PRODUCT_NO = "GoodsNO";
        public static final String KEY_THUMBNAIL_IMAGES = "ThumbNailImages";
        public static final String KEY_IMAGES = "Images";
    }

    private ViewPager mGalleryViewPager;
    private ViewPager mNavigatorViewPager;
    private RelativeLayout mHeaderLayout;
    private FrameLayout mBottomLayout;

    private WidgetController mWidgetController;

    private Object mVolleyRequestTag = new Object();

    /**
     * Index of the strip page last selected, that is image position / 5. Both page listeners and
     * the left arrow read it.
     */
    private int prePage = 0;
    /**
     * X offset in pixels where the red box last came to rest; it is the start point of the next
     * slide.
     */
    public float preBoxLocation = 0;

    private ArrayList<ImageData> mImageList = new ArrayList<>();
    /**
     * Gate that drops show or hide requests for 600 ms after one is accepted.
     */
    private boolean isAnimationReady = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shopping_activity_detailimage);
        initVariable();
        initImageData();
    }

    private void initVariable() {
        mGalleryViewPager = (ViewPager) findViewById(R.id.gallery_view_pager);
        mNavigatorViewPager = (ViewPager) findViewById(R.id.navi_view_pager);

        mHeaderLayout = (RelativeLayout) findViewById(R.id.header_layout);
        mBottomLayout = (FrameLayout) findViewById(R.id.bottom_layout);

        mWidgetController = new WidgetController();
    }

    /**
     * Must run after mImageList is filled; it wires both pagers, positions the box and shows the
     * first image.
     */
    private void initContent() {
        if (mImageList != null) {
            mNavigatorViewPager.setAdapter(new GalleryNavigatorAdapter(this, mImageList));
        }

        if (mWidgetController != null) {
            mWidgetController.initPreNextButton();
        }
        final GalleryImageAdapter adapter = new GalleryImageAdapter(this, mImageList) {
            @Override
            public void onSingleTaped(int pos) {
                if (isInfolayoutVisible()) {
                    changeVisibleStateLayout(View.GONE);
                } else {
                    changeVisibleStateLayout(View.VISIBLE);
                }
            }

            @Override
            public void onDoubleTaped(float scale) {
                if (scale <= 1) {
                    changeVisibleStateLayout(View.VISIBLE);
                } else {
                    changeVisibleStateLayout(View.GONE);
                }
            }

            @Override
            public void onMultiTouched(float scale) {
                if (scale <= 1) {
                    changeVisibleStateLayout(View.VISIBLE);
                } else {
                    changeVisibleStateLayout(View.GONE);
                }
            }
        };
        mGalleryViewPager.setAdapter(adapter);
        // Slots are 58dp apart, starting at -116dp, so the five slots sit at -116, -58, 0, 58 and
        // 116dp; the box starts on slot 0 without moving.
        setRedBoxLocation(dipToPx(getApplicationContext(), -116), dipToPx(getApplicationContext(), -116));

        mGalleryViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageSelected(int position) {
                // Paging always brings the bars back, even if a tap had hidden them.
                if (mHeaderLayout.getVisibility() != View.VISIBLE) {
                    mHeaderLayout.setVisibility(View.VISIBLE);
                }
                if (mBottomLayout.getVisibility() != View.VISIBLE) {
                    mBottomLayout.setVisibility(View.VISIBLE);
                }
                // Example: position 7 selects strip page 1, slot 7 % 5 = 2, and offset 2*58 - 116
                // = 0dp, so the box sits in the middle.
                mNavigatorViewPager.setCurrentItem(position / 5);
                setRedBoxLocation(preBoxLocation, (position % 5) * dipToPx(getApplicationContext(), 58) + dipToPx(getApplicationContext(), -116));
                adapter.onPageSelected(position);
                // Recorded here so the strip listener's next comparison starts from the page this
                // swipe reached.
                prePage = position / 5;
            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            public void onPageScrollStateChanged(int state) {
            }
        });

        mNavigatorViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageSelected(int page) {
                float location;
                // Moving one page forward jumps the main pager to that page's first image, for
                // example page 2 gives image 10, and puts the box on the leftmost slot.
                if (prePage + 1 == page) {
                    setMainCurrentItem(page * 5);
                    location = dipToPx(getApplicationContext(), -116);
                    setRedBoxLocation(location, location);
                    preBoxLocation = location;
                } else if (prePage - 1 == page) {
                    setMainCurrentItem(page * 5 + 4);
                    location = dipToPx(getApplicationContext(), 116);
                    setRedBoxLocation(location, location);
                    preBoxLocation = location;
                }

                // A jump of more than one page leaves the main pager where it was, but prePage
                // still follows the strip.
                prePage = page;
            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            public void onPageScrollStateChanged(int arg0) {
            }
        });

        // Shows the image count followed by the localized label, for example "12 " plus that
        // string.
        String countString = mImageList.size() + " " + getResources().getString(R.string.detail_images);

        mWidgetController.setCountText(countString);
        setMainCurrentItem(0);
    }

    /**
     * A product number takes priority over the URL lists. With neither, a dialog offers only OK,
     * which closes the activity.
     */
    private void initImageData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        if (bundle != null && bundle.getString(Constants.KEY_PRODUCT_NO) != null) {
            String goodsNO = bundle.getString(Constants.KEY_PRODUCT_NO);
            requestServerImage(goodsNO);
        } else if (bundle != null && bundle.getString(Constants.KEY_THUMBNAIL_IMAGES) != null && bundle.getString(Constants.KEY_IMAGES) != null) {
            getImageList(bundle.getString(Constants.KEY_THUMBNAIL_IMAGES), bundle.getString(Constants.KEY_IMAGES));
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(android.R.string.httpErrorBadUrl)
            .setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
            builder.create().show();
        }
    }

    /**
     * Pairs the i-th large URL with the i-th thumbnail URL; the large list sets the count. The
     * list is cleared first so a reload replaces the old images.
     */
    private void getImageList(String thumbnailImage, String image) {
        String[] thumbnailImages = thumbnailImage.split(",");
        String[] images = image.split(",");

        mImageList.clear();
        for (int i = 0; i < images.length; i++) {
            ImageData data = new ImageData();
            data.setmImgL(images[i]);
            data.setmImgS(thumbnailImages[i]);

            mImageList.add(data);
        }

        initContent();
    }

    /**
     * When the response carries no notice, the response object itself becomes the image list;
     * otherwise nothing is shown.
     */
    private GsonResponseListener listener = new GsonResponseListener<DetailImageData>(getApplication()) {
        @Override
        public void onResult(DetailImageData detailImages) {
            if (!detailImages.isExistNotice()) {
                mImageList = detailImages;
                initContent();
            }
        }
    };

    /**
     * Sends gd_no in the JSON body to the GetAdditionalImgURL API method. A result goes to
     * listener, and a network error shows the shared error dialog.
     */
    public void requestServerImage(String gd_no) {
        String methodName = "GetAdditionalImgURL";
        CommJsonObject jObject = new CommJsonObject();
        jObject.insert("gd_no", gd_no);

        String url = VolleyRequestHelper.getOpenAPIFullUrl(methodName);
        GsonRequest request = VolleyRequestHelper.getInstance().createGsonRequest(DetailImageData.class, url, jObject, listener
                , new CommNetWorkErrorListener() {
            @Override
            public void onNetworkError(VolleyError error) {
                showNetworkErrorDialog(ImageGalleryActivity.this);
            }
        });
        // The shared tag lets onDestroy cancel this request along with any others still queued.
        request.setTag(mVolleyRequestTag);
        VolleyRequestHelper.getVolleyRequestQueue().add(request);
    }


    public void setMainCurrentItem(int position) {
        mGalleryViewPager.setCurrentItem(position);
        mGalleryViewPager.invalidate();
    }

    public void setRedBoxLocation(float fromX, float toX) {
        mWidgetController.setBoxLocation(fromX, toX);
    }

    /**
     * GONE slides the bars out only when both are shown, and VISIBLE slides them in only when both
     * are hidden. While the gate is open, either state re-arms the 600 ms timer even when no slide
     * starts, and any other state is ignored.
     */
    public void changeVisibleStateLayout(int state) {
        switch (state) {
            case View.GONE:
                if (isAnimationReady) {
                    if (mBottomLayout.isShown() && mHeaderLayout.isShown()) {
                        isAnimationReady = false;
                        MenuAnimationUtil.startSlideOutToBottom(mBottomLayout);
                        MenuAnimationUtil.startSlideOutToUp(mHeaderLayout);
                    }
                    mBottomLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isAnimationReady = true;
                        }
                    }, 600);
                }
                break;
            case View.VISIBLE:
                if (isAnimationReady) {
                    if (!mBottomLayout.isShown() && !mHeaderLayout.isShown()) {
                        isAnimationReady = false;
                        MenuAnimationUtil.startSlideInFromBttom(mBottomLayout);
                        MenuAnimationUtil.startSlideInFromTop(mHeaderLayout);
                    }
                    mBottomLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isAnimationReady = true;
                        }
                    }, 600);
                }
                break;
        }
    }

    /**
     * isShown also requires every ancestor to be visible, so both bars must really be on screen.
     */
    public boolean isInfolayoutVisible() {
        return mBottomLayout.isShown() && mHeaderLayout.isShown();
    }

    /** dip형태를 px로변환 시켜주기 위해서 만든 함수 */
    private int dipToPx(Context context, float dip) {
        // The cast truncates toward zero; for example, at density 2.0, -116dp becomes -232px.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
        return px;
    }

    /**
     * Holds the red box, the arrow buttons, the back button and the count label, all looked up
     * once when the activity is created.
     */
    private class WidgetController {
        private ImageView rBox;
        private ImageButton goLeftButton;
        private ImageButton goRightButton;
        private ImageButton backButton;

        private TextView imageCountText;

        private WidgetController() {
            rBox = (ImageView) findViewById(R.id.redbox_imageview);

            goLeftButton = (ImageButton) findViewById(R.id.go_left_button);
            goRightButton = (ImageButton) findViewById(R.id.go_right_button);

            backButton = (ImageButton) findViewById(R.id.back_button);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            imageCountText = (TextView) findViewById(R.id.imagecount_textview);
        }

        /**
         * Each arrow moves the strip one page, and the strip listener then moves the main pager.
         * Left does nothing while prePage is 0.
         */
        private void initPreNextButton() {
            goLeftButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    int currentPos = mNavigatorViewPager.getCurrentItem();
                    if (prePage != 0) {
                        mNavigatorViewPager.setCurrentItem(currentPos - 1);
                    }
                }
            });
            goRightButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    int currentPos = mNavigatorViewPager.getCurrentItem();
                    if (prePage != mImageList.size() - 1) {
                        mNavigatorViewPager.setCurrentItem(currentPos + 1);
                    }
                }
            });
        }

        private void setCountText(String text) {
            imageCountText.setText(text);
        }

        /**
         * fillAfter keeps the box at toX after the 200 ms accelerating slide, and toX is saved in
         * preBoxLocation so the next slide starts from there.
         */
        private void setBoxLocation(float fromX, float toX) {
            AnimationSet s = new AnimationSet(true);
            s.setInterpolator(new AccelerateInterpolator());
            Animation a = new TranslateAnimation(fromX, toX, 0, 0);
            preBoxLocation = toX;
            a.setDuration(200);
            s.addAnimation(a);

            s.setFillAfter(true);
            rBox.startAnimation(s);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels every queued request with this tag so the response listener does not run after
        // the activity is gone.
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(mVolleyRequestTag);
        super.onDestroy();
    }

    @Override
    public void recodeReferer(boolean setTrackingData) {
    }
}
