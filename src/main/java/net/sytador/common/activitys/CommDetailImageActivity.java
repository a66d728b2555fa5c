/*
 * Shows a full-screen, zoomable image gallery with a paged thumbnail strip beneath it. The image
 * list comes either from a server request keyed by a goods number or from two comma-separated
 * strings in the launching intent. Both paths fill mImageList and imageCount and then call
 * initContent, which wires the adapters and listeners. The strip shows five thumbnails per page,
 * and an animated highlight box marks the current one; the two pagers keep each other in step
 * through prePage, preItem and preBoxLocation. The header and bottom bars hide on zoom-in or a
 * single tap and come back on zoom-out, another tap or a page change.
 */
package net.sytador.common.activitys;

import android.content.Context;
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

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.adapter.AllImagesPagerAdapter;
import net.sytador.common.adapter.MainPagerAdapter;
import net.sytador.common.jsonentity.DetailImageData;
import net.sytador.common.jsonentity.ImageData;
import net.sytador.common.utils.network.VolleyRequestHelper;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommJsonObjectRequest;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.views.ZoomInViewPager;
import net.sytador.common.views.gestureimageview.GestureData;
import net.sytador.common.views.gestureimageview.GestureImageViewListener;

import org.json.JSONObject;

public class CommDetailImageActivity extends EventBusActivity {

    /**
     * Index of the thumbnail page currently shown; each page holds five images, so page = item /
     * 5.
     */
    private int prePage = 0;
    /**
     * Last X offset, in pixels, given to the highlight box animation; the next slide starts from
     * it.
     */
    public float preBoxLocation = 0;
    /**
     * Index of the image shown in the large gallery, read by the thumbnail pager listener.
     */
    public int preItem = 0;
    private int imageCount = 0;
    private ArrayList<ImageData> mImageList = new ArrayList<ImageData>();

    /**
     * Decides what the left header button does; initType sets it from which extras are present.
     */
    private int viewType;
    private final int ITEM_DETAIL = 0;
    private final int PREMIUM_REVIEW = 1;

    ZoomInViewPager mGallery;
    ViewPager smallImageLayout;
    FrameLayout bottomLayout;
    RelativeLayout headerLayout;
    ImageView rBox;
    ImageButton goLeftButton;
    ImageButton goRightButton;
    ImageButton backButton;
    TextView imageCountText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shopping_activity_detailimage);

        mGallery = (ZoomInViewPager) findViewById(R.id.productviewpager);
        headerLayout = (RelativeLayout) findViewById(R.id.header_layout);
        smallImageLayout = (ViewPager) findViewById(R.id.small_image_pager);
        bottomLayout = (FrameLayout) findViewById(R.id.bottom_layout);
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

        // For the goods path the list arrives asynchronously, so initContent runs only once the
        // data is in.
        initType();
    }

    private void initContent() {
        // Both adapters share mImageList, so it must be fully filled before this method runs.
        final AllImagesPagerAdapter allImagesPagerAdapter = new AllImagesPagerAdapter(this, mImageList);
        smallImageLayout.setAdapter(allImagesPagerAdapter);

        goLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back one thumbnail page unless already on the first; the thumbnail page
                // listener then moves the gallery.
                if (prePage != 0)
                    smallImageLayout.setCurrentItem(prePage - 1);
            }
        });

        goRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prePage != (imageCount - 1))
                    smallImageLayout.setCurrentItem(prePage + 1);
            }
        });

        MainPagerAdapter mainPagerAdapter = new MainPagerAdapter(this, mImageList);
        mainPagerAdapter.setGestureImageListener(new GestureImageViewListener() {
            @Override
            public void onTouch(GestureData data) {
            }

            @Override
            public void onSingleClicked() {
                // A single tap toggles the header and bottom bars together.
                if (isInfolayoutVisible()) {
                    changeVisibleStateLayout(View.GONE);
                } else {
                    changeVisibleStateLayout(View.VISIBLE);
                }
            }

            @Override
            public void onScale(float curScale, float preScale) {
                // Zooming in hides the bars; zooming out or an unchanged scale shows them again.
                if (curScale > preScale) {
                    changeVisibleStateLayout(View.GONE);
                } else {
                    changeVisibleStateLayout(View.VISIBLE);
                }
            }

            @Override
            public void onPosition(float x, float y) {
            }
        });
        mGallery.setAdapter(mainPagerAdapter);

        // Parks the highlight on the first slot (-116 dp) with no visible motion, matching the
        // gallery starting at item 0.
        setRedboxLocation(dipToPx(getApplicationContext(), -116), dipToPx(getApplicationContext(), -116));

        mGallery.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Any page change brings back bars hidden by a tap or by zooming.
                if (headerLayout.getVisibility() != View.VISIBLE)
                    headerLayout.setVisibility(View.VISIBLE);

                if (bottomLayout.getVisibility() != View.VISIBLE)
                    bottomLayout.setVisibility(View.VISIBLE);

                // preItem is set before the thumbnail pager moves, because that move fires the
                // thumbnail listener, which reads preItem.
                preItem = position;
                smallImageLayout.setCurrentItem(position / 5);
                // The box offset is slot * 58 dp - 116 dp, so the five slots sit at -116, -58, 0,
                // 58 and 116 dp; for position 7, page 1 and slot 2 give 0 dp, the middle slot.
                setRedboxLocation(preBoxLocation, ((position % 5) * dipToPx(getApplicationContext(), 58)) + dipToPx(getApplicationContext(), -116));
                prePage = (position / 5);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


        smallImageLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int page) {
                // With six to ten images, which is exactly two thumbnail pages, no jump happens
                // while the first or last image is shown; only prePage is updated.
                if (!(imageCount > 5 && imageCount <= 10 && (preItem == 0 || preItem == (imageCount - 1)))) {
                    // Paging forward selects the first image on the new page and moves the box to
                    // slot 0; paging back selects that page's last image (page * 5 + 4) and slot
                    // 4. When the gallery itself crossed the boundary, for example from item 4 to
                    // 5, the chosen item equals the one just selected, so the two listeners agree.
                    if (prePage + 1 == page) {
                        setMainCurrentItem((page * 5));
                        int val = dipToPx(getApplicationContext(), -116);
                        setRedboxLocation(val, val);
                        preBoxLocation = val;
                    } else if (prePage - 1 == page) {
                        setMainCurrentItem((page * 5) + 4);
                        int val = dipToPx(getApplicationContext(), 116);
                        setRedboxLocation(val, val);
                        preBoxLocation = val;
                    }
                }
                prePage = page;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        imageCountText = (TextView) findViewById(R.id.imagecount_textview);
        // Shows the count followed by a localized label; for example, 12 images give "12 " plus
        // the label.
        imageCountText.setText(imageCount + " " + getResources().getString(R.string.detail_images));

        setMainCurrentItem(0);
    }

    /**
     * A goods number takes precedence; the review path needs both strings; with neither, the
     * activity finishes without showing anything.
     */
    private void initType() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        if (bundle != null && bundle.getString("GoodsNO") != null) {
            viewType = ITEM_DETAIL;
            String goodsNO = bundle.getString("GoodsNO");
            requestServerImage(goodsNO);
        } else if (bundle != null && bundle.getString("premiumReviewThumnailImage") != null && bundle.getString("premiumReviewImage") != null) {
            viewType = PREMIUM_REVIEW;
            getImageList(bundle.getString("premiumReviewThumnailImage"), bundle.getString("premiumReviewImage"));
        } else {
            finish();
        }
    }

    /**
     * Pairs each full image with the thumbnail at the same index, so the thumbnail string needs at
     * least as many comma-separated entries as the image string. An empty image string still
     * yields one entry, because split returns the whole string when no comma is found.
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
        imageCount = mImageList.size();

        initContent();
    }

    /**
     * Requests the additional image list of the given goods.
     */
    public void requestServerImage(String gd_no) {
        String methodName = "GetAdditionalImgURL";
        CommJsonObject jObject = new CommJsonObject();
        jObject.insert("gd_no", gd_no);

        String url = new VolleyRequestHelper().getOpenAPIFullUrl(methodName);
        // The request sends gd_no in its JSON body; a success goes to listener, and a network
        // failure shows the error dialog instead of loading images.
        CommJsonObjectRequest request = new CommJsonObjectRequest(url, jObject, listener, new CommNetWorkErrorListener() {
            @Override
            public void onNetworkError(VolleyError volleyError) {
                showNetworkErrorDialog(CommDetailImageActivity.this);
            }
        });
        // Tagging the request with the activity lets onDestroy cancel it if the screen closes
        // first.
        request.setTag(this);
        VolleyRequestHelper.getVolleyRequestQueue().add(request);
    }

    private Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            Gson gson = new Gson();
            // The payload sits under key d as a JSON string, which Gson parses into
            // DetailImageData. That type is assignable to the list field, so the parsed object
            // replaces mImageList outright instead of being copied into it.
            DetailImageData detailImages = gson.fromJson(response.optString("d"), DetailImageData.class);
            mImageList = detailImages;
            imageCount = mImageList.size();

            initContent();
        }
    };

    /**
     * Moves the gallery and records the item in preItem so the thumbnail listener sees the new
     * position.
     */
    public void setMainCurrentItem(int position) {
        mGallery.setCurrentItem(position);
        mGallery.invalidate();
        preItem = position;
    }

    /**
     * Slides the box from oldXValue to newXValue over 200 ms on an accelerating curve, and
     * fillAfter keeps it at the end point. Passing the same value twice places the box without
     * visible motion.
     */
    public void setRedboxLocation(float oldXValue, float newXValue) {
        AnimationSet animSetXY = new AnimationSet(true);

        animSetXY.setInterpolator(new AccelerateInterpolator());

        Animation translateX = new TranslateAnimation(oldXValue, newXValue, 0, 0);

        // Stored at once, so a slide started mid-animation begins from this target and not from
        // the box's on-screen position.
        preBoxLocation = newXValue;

        translateX.setDuration(200);

        animSetXY.addAnimation(translateX);

        animSetXY.setFillAfter(true);


        rBox.startAnimation(animSetXY);
    }

    /**
     * In review mode an empty RESULT_OK result is set before going back, so the calling activity
     * receives RESULT_OK.
     */
    public void onLeftButtonOnClick(View v) {
        if (viewType == ITEM_DETAIL)
            onBackPressed();
        else if (viewType == PREMIUM_REVIEW) {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            onBackPressed();
        }
    }

    /**
     * Acts only when both bars share the same state. isShown also needs every ancestor to be
     * visible, so a mixed state is left unchanged, and any value other than VISIBLE or GONE does
     * nothing.
     */
    public void changeVisibleStateLayout(int state) {
        switch (state) {
            case View.VISIBLE:
                if (!bottomLayout.isShown() && !headerLayout.isShown()) {
                    bottomLayout.setVisibility(View.VISIBLE);
                    headerLayout.setVisibility(View.VISIBLE);

                }
                break;
            case View.GONE:
                if (bottomLayout.isShown() && headerLayout.isShown()) {
                    bottomLayout.setVisibility(View.GONE);
                    headerLayout.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    public boolean isInfolayoutVisible() {
        return bottomLayout.isShown() && headerLayout.isShown();
    }

    /**
     * Converts dp to pixels for the screen density and truncates the result; at density 2.0, 58 dp
     * becomes 116 px.
     */
    private int dipToPx(Context ctx, float num) {
        int px =
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, num, ctx.getResources().getDisplayMetrics());

        return px;
    }

    @Override
    protected void onDestroy() {
        // Drops any pending image request tagged in requestServerImage, so its listener cannot run
        // after the views are gone.
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this);
        super.onDestroy();
    }
}
