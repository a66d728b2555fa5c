/*
 * Shows a category map. The group list is loaded from downloaded JSON contents, and each group
 * becomes an equally weighted icon button in a strip. The chosen group's categories fill a
 * two-column grid driven by CategoryAdapter. The fold button folds or unfolds every large category
 * at once, and the adapter reports through FoldEventListener when single-row taps leave all of
 * them in one state, so the button label keeps matching. Scroll deltas summed in mScrollPointer
 * decide when the scroll-to-top button shows, and every jump to the top resets that sum to zero.
 */
package net.sytador.common.shopping.categorymap;

import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.databinding.BtnCategoryGroupBinding;
import net.sytador.common.jsonentity.ContentsMainCategoryDataList;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.LocalImageTask;
import net.sytador.common.utils.PageWritable;
import net.sytador.common.utils.RefererRecordable;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.managers.RefererDataManager;
import net.sytador.common.utils.managers.ScreenShotManager;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

public class CategoryActivity extends EventBusActivity implements PageWritable, View.OnClickListener {

    private RecyclerView mRecyclerView;
    private CategoryAdapter mAdapter;
    private Button mFoldBtn;
    private ImageButton mCloseBtn;
    /**
     * Whether large categories are currently folded; applied whenever the list is rebuilt and
     * reflected in the fold button label.
     */
    private boolean isFoldState = false;

    private LinearLayout mGroupLayout;
    private ImageButton mScrollTopBtn;
    /**
     * Running sum of vertical scroll deltas since the last jump to the top, used as the list's
     * scroll distance.
     */
    private int mScrollPointer = 0;

    private float mScaleFactor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_map);

        mScaleFactor = AppUtils.getScaleFactor(this);

        mRecyclerView = (RecyclerView) findViewById(R.id.category_recycler);
        // Two spans; CategoryAdapter sets a span lookup on this manager so header and large rows
        // take the full width.
        GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 2, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(false);
        mRecyclerView.setItemAnimator(null);
        mAdapter = new CategoryAdapter(layoutManager, new FoldEventListener() {
            @Override
            public void onChange(boolean isAllFold) {
                changeFoldState(isAllFold);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new ItemDecoration());
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                mScrollPointer += dy;

                // Hidden at the end of the list, shown once the summed distance reaches one list
                // height, and hidden before that; e.g. with a 1000 px tall list, 1200 px of
                // scrolling short of the end shows it.
                if (((mRecyclerView.computeVerticalScrollOffset() + mRecyclerView.computeVerticalScrollExtent()) >= (mRecyclerView.computeVerticalScrollRange()))) {
                    mScrollTopBtn.setVisibility(View.GONE);
                } else if (mScrollPointer >= mRecyclerView.getHeight()) {
                    mScrollTopBtn.setVisibility(View.VISIBLE);
                } else if (mScrollPointer < mRecyclerView.getHeight()) {
                    mScrollTopBtn.setVisibility(View.GONE);
                }
            }
        });

        mFoldBtn = (Button) findViewById(R.id.fold_btn);
        mCloseBtn = (ImageButton) findViewById(R.id.close_btn);
        mFoldBtn.setOnClickListener(this);
        mCloseBtn.setOnClickListener(this);

        mGroupLayout = (LinearLayout) findViewById(R.id.group_btn_layout);
        mScrollTopBtn = (ImageButton) findViewById(R.id.scroll_top_button);
        mScrollTopBtn.setOnClickListener(this);

        loadCategory();
    }

    /**
     * Rebuilds the group strip each time the callback delivers a non-empty list; a thrown
     * exception is only printed, leaving the screen empty.
     */
    private void loadCategory() {
        try {
            String contentsName = "ContentsMainCategory5";
            ContentsManager.getInstance().getContentsDeserializeObject(this, contentsName, "Contents.json", ContentsMainCategoryDataList.class, new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                    ContentsMainCategoryDataList parsingDataList = (ContentsMainCategoryDataList) parsingObject;
                    if (parsingDataList != null && parsingDataList.size() > 0) {
                        updateView(parsingDataList, loadedData.getContentsDir());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the strip first so a repeated delivery does not duplicate buttons, then selects the
     * first group.
     */
    private void updateView(List<ContentsMainCategoryDataList.GroupData> groupList, String localFilePath) {
        if (groupList == null || groupList.size() == 0) {
            return;
        }
        mGroupLayout.removeAllViews();

        View firstView = null;
        for (ContentsMainCategoryDataList.GroupData item : groupList) {
            View btnView = makeGroupBtn(item, localFilePath);
            if (firstView == null) {
                firstView = btnView;
            }
            // The weight is set after addView because the view, inflated without a parent, gets
            // its LinearLayout params only when added; weight 1 on each makes the buttons share
            // the strip equally.
            mGroupLayout.addView(btnView);
            ((LinearLayout.LayoutParams) btnView.getLayoutParams()).weight = 1;
        }
        updateList(firstView, groupList.get(0));
    }

    /**
     * Builds a group button through data binding, with the group and this activity as variables,
     * and returns its icon view, which is what goes into the strip.
     */
    private View makeGroupBtn(ContentsMainCategoryDataList.GroupData item, String localFilePath) {
        final BtnCategoryGroupBinding btnBinding = (BtnCategoryGroupBinding) DataBindingUtil.inflate(getLayoutInflater(), R.layout.btn_category_group, null, false);
        btnBinding.setGroup(item);
        btnBinding.setAct(this);

        String imagePathN = item.getGrImage();
        // With no second image the highlighted state reuses the normal image.
        String imagePathH = !TextUtils.isEmpty(item.getGrImage2()) ? item.getGrImage2() : item.getGrImage();

        new LocalImageTask() {
            @Override
            public void onResultDelivery(Bitmap[] bitmaps) {
                super.onResultDelivery(bitmaps);

                Drawable groupDrawableN = AppUtils.getScaledDrawable(getApplicationContext(), bitmaps[0], mScaleFactor);
                Drawable groupDrawableH = AppUtils.getScaledDrawable(getApplicationContext(), bitmaps[1], mScaleFactor);
                btnBinding.groupIcon.setCompoundDrawablesWithIntrinsicBounds(null,
                        AppUtils.getDrawableSelecter(groupDrawableN, groupDrawableH, groupDrawableH), null, null);
            }
        }.getBitmaps(localFilePath + imagePathN, localFilePath + imagePathH);

        return btnBinding.groupIcon;
    }

    /**
     * Shows a group's categories under the current fold state and, when a button view is given,
     * marks only that button selected and returns the list to the top.
     */
    public void updateList(View view, ContentsMainCategoryDataList.GroupData data) {
        if (mAdapter != null) {
            mAdapter.setData(data, isFoldState);
        }

        if (view != null) {
            int childCount = mGroupLayout.getChildCount();
            if (childCount > 0) {
                for (int i = 0; i < childCount; i++) {
                    View child = mGroupLayout.getChildAt(i);
                    child.setSelected(false);
                }
            }
            view.setSelected(true);
            mRecyclerView.scrollToPosition(0);
            mScrollPointer = 0;
        }
    }

    /**
     * Records the fold state and labels the button with the opposite action, e.g. folded shows
     * "unfold all".
     */
    private void changeFoldState(boolean isFold) {
        isFoldState = isFold;
        mFoldBtn.setText(isFold ? R.string.unfold_all : R.string.fold_all);
    }

    @Override
    public void onClick(View v) {
        // Passing null makes the adapter rebuild the group it already shows under the new fold
        // state.
        if (v == mFoldBtn) {
            changeFoldState(!isFoldState ? true : false);
            if (mAdapter != null) {
                mAdapter.setData(null, isFoldState);
            }

        } else if (v == mCloseBtn) {
            finish();

        } else if (v == mScrollTopBtn) {
            // Stopping any fling first keeps it from carrying the list away from the top; the
            // pointer is reset by hand because the jump does not add its distance through
            // onScrolled.
            mRecyclerView.stopScroll();
            mRecyclerView.scrollToPosition(0);
            mScrollPointer = 0;

        }
    }

    @Override
    public String getPageUri() {
        return "qoo10://category";
    }

    @Override
    public View getPageContainer() {
        return findViewById(R.id.rootLayout);
    }

    @Override
    public String getPageTitle() {
        return getString(R.string.main_all_categories);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ScreenShotManager.getInstance(getApplicationContext()).saveScreen(this);
    }

    @Override
    public void recodeReferer(boolean setTrackingData) {
        RefererDataManager.getInstance(getApplicationContext()).recode(RefererRecordable.RefererType.CATEGORY);
        if (setTrackingData) {
            PreferenceManager.getInstance(getApplicationContext()).setTrackingData("", "");
        }
    }

    /**
     * Called by CategoryAdapter when tapping a large row leaves every large row folded, or every
     * one unfolded.
     */
    public interface FoldEventListener {
        void onChange(boolean isAllFold);
    }
}
