/*
 * Shows a side-menu section as a title plus a grid of rows built from a list of third-depth menu
 * entries, filtered by the stored login info. bindData keeps a copy of the incoming list in
 * mOriginData. initData then rebuilds two parallel lists, mItemDataList for the entries and
 * mItemTypeList for each row's main or sub type, which SideGridAdapter reads by index. Clicking an
 * expandable row splices its sub items into both lists right after it, or removes them again; any
 * other row closes the drawer through the subclass's drawerClose() and then opens the entry's
 * action. A login-refresh event rebuilds the rows from the saved copy.
 */
package net.sytador.common.shopping.sidemenu.holder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.jsonentity.SideMenuDataList;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.EventBusUtils.QshoppingEventObj;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.views.ExpandedGridView;
import net.sytador.common.zxing.CaptureActivity;
import net.sytador.qlibrary.contents.ContentsMultiLangCacheHelper;
import net.sytador.qlibrary.eventbus.EventBus;

public abstract class HomeSideMainSubMenuHolder extends MainBaseRecyclerViewAdapter<ArrayList<SideMenuDataList.ThirdDepthData>> {
    public static int VIEW_TYPE = 1;

    private Context mContext;
    private LinearLayout mRootLayout;
    private TextView mTitleText;
    private ExpandedGridView mGridView;
    private SideGridAdapter mAdapter;
    /**
     * Copy of the last bound list; initData reads it again on a login refresh, and getQpayItem
     * searches it.
     */
    private ArrayList<SideMenuDataList.ThirdDepthData> mOriginData = new ArrayList<>();
    /**
     * Parallel to mItemTypeList: index i of both lists describes the same grid row, so every
     * insert or remove must touch both lists at the same index.
     */
    private ArrayList<SideMenuDataList.ThirdDepthData> mItemDataList = new ArrayList<>();
    private ArrayList<Integer> mItemTypeList = new ArrayList<>();
    /**
     * Row type values stored in mItemTypeList and returned by getItemId; initData adds only main
     * rows, and sub rows appear only when a parent is expanded.
     */
    private int MAIN_ITEM = 0;
    private int SUB_ITEM = 1;
    /**
     * Padding read from the layout at construction and restored in initData, because the
     * empty-list branch sets the padding to zero.
     */
    private int[] mRootPadding;

    public HomeSideMainSubMenuHolder(View itemView) {
        super(itemView);
        // Registered so that a "Refresh_Login_info" event re-filters the rows for the new login
        // state.
        EventBus.getDefault().register(this);
        mContext = itemView.getContext();

        mRootLayout = itemView.findViewById(R.id.side_main_menu_root);
        mRootPadding = new int[]{mRootLayout.getPaddingLeft(), mRootLayout.getPaddingTop(), mRootLayout.getPaddingRight(), mRootLayout.getPaddingBottom()};
        mTitleText = itemView.findViewById(R.id.side_menu_title);
        mGridView = itemView.findViewById(R.id.side_main_menu);
        mGridView.setExpanded(true);
    }

    @Override
    public void bindData(ArrayList<SideMenuDataList.ThirdDepthData> data) {
        // Data replaces the stored list when the list differs. Rebinding the same list is a
        // no-op.
        if (!mOriginData.equals(data)) {
            mOriginData.clear();
            mOriginData.addAll(data);
            initData(data);
        }
    }

    /**
     * Returns true only when the user is logged in and either the entry type is "S" with a seller
     * customer type, or "C" with a non-seller whose reviewer value passes isCurator; a logged-out
     * user and any other type give false.
     */
    private boolean isShowQpayView(String showCustomerType, LoginInfoData loginInfoData) {
        boolean result = true;
        boolean isLogin = PreferenceLoginManager.getInstance(itemView.getContext()).isLogin();
        if (isLogin) {
            if ("S".equals(showCustomerType)) {
                if (isSeller(loginInfoData.getCustType())) {
                    return result;
                }
            } else if ("C".equals(showCustomerType)) {
                // The reviewer type wins; the grade is used only when the type is null or empty.
                String reviewerValue = !TextUtils.isEmpty(loginInfoData.getReviewerType()) ? loginInfoData.getReviewerType() : loginInfoData.getReviewerGrade();
                if (!isSeller(loginInfoData.getCustType()) && isCurator(reviewerValue)) {
                    return result;
                }
            }
        }
        return false;
    }

    private boolean isCurator(String curation) {
        return "P".equals(curation) || "N".equals(curation) || "C".equals(curation);
    }

    private boolean isSeller(String curation) {
        return "EC".equals(curation) || "EP".equals(curation);
    }

    public void setTitleText(String title) {
        if (!TextUtils.isEmpty(title)) {
            mTitleText.setText(title);
        }
    }

    /**
     * Linear scan of mOriginData for the first entry whose title is exactly "Q pay"; returns null
     * when none matches.
     */
    private SideMenuDataList.ThirdDepthData getQpayItem() {
        SideMenuDataList.ThirdDepthData data = null;
        for (int i = 0; i < mOriginData.size(); i++) {
            if (mOriginData.get(i).getTitle().equals("Q pay")) {
                data = mOriginData.get(i);
                break;
            }
        }
        return data;
    }

    private boolean isQpayOrShopQpay(SideMenuDataList.ThirdDepthData item) {
        return item.getTitle().equals("Q pay") || item.getTitle().equals("shop Qpay");
    }

    /**
     * Reads the stored login info on each call, so the result follows the latest login state
     * rather than the values seen at bind time.
     */
    private boolean isUseQpay() {
        LoginInfoData loginInfoData = PreferenceLoginManager.getInstance(mContext).getLoginInfoValue();
        return loginInfoData.isQpayUseYn();
    }

    /**
     * With a non-empty list it shows the section and rebuilds both row lists from scratch, so any
     * expanded sub rows are dropped; a null or empty list hides the section and zeroes its
     * padding.
     */
    private void initData(ArrayList<SideMenuDataList.ThirdDepthData> data) {
        if (data != null && data.size() > 0) {
            mRootLayout.setPadding(mRootPadding[0], mRootPadding[1], mRootPadding[2], mRootPadding[3]);
            mRootLayout.setVisibility(View.VISIBLE);
            mItemDataList.clear();
            mItemTypeList.clear();
            LoginInfoData loginInfoData = PreferenceLoginManager.getInstance(mContext).getLoginInfoValue();
            for (int i = 0; i < data.size(); i++) {
                SideMenuDataList.ThirdDepthData third = data.get(i);
                // Entries typed "N" are shown whatever the login info; every other entry needs
                // non-null login info to be considered.
                if ("N".equals(third.getShowCustomerType())) {
                    mItemDataList.add(third);
                    mItemTypeList.add(MAIN_ITEM);
                } else {
                    if (loginInfoData != null) {
                        // When the package name contains the string checked here, only "S" entries
                        // can appear, and only for a seller whose qpay flag is set; "C" entries
                        // are skipped in this branch.
                        if (mContext.getPackageName().contains("net.sytador.shopping.jp")) {
                            if ("S".equals(third.getShowCustomerType()) && isSeller(loginInfoData.getCustType())) {
                                if (loginInfoData.isQpayUseYn()) {
                                    mItemDataList.add(third);
                                    mItemTypeList.add(MAIN_ITEM);
                                }
                            }
                        } else {
                            // Example: custType "EC" with an "S" entry adds it, while custType
                            // "EC" with a "C" entry is skipped even for a curator, because sellers
                            // are excluded there.
                            if ("S".equals(third.getShowCustomerType()) && isSeller(loginInfoData.getCustType())) {
                                mItemDataList.add(third);
                                mItemTypeList.add(MAIN_ITEM);
                            } else if ("C".equals(third.getShowCustomerType())) {
                                String reviewerValue = !TextUtils.isEmpty(loginInfoData.getReviewerType()) ? loginInfoData.getReviewerType() : loginInfoData.getReviewerGrade();
                                if (!isSeller(loginInfoData.getCustType()) && isCurator(reviewerValue)) {
                                    mItemDataList.add(third);
                                    mItemTypeList.add(MAIN_ITEM);
                                }
                            }
                        }
                    }
                }
            }
            // The adapter is created once; later rebuilds only notify it, and requestLayout asks
            // the grid to measure again since the row count may have changed.
            if (mAdapter == null) {
                mAdapter = new SideGridAdapter();
                mGridView.setAdapter(mAdapter);
            } else {
                mAdapter.notifyDataSetChanged();
                mGridView.requestLayout();
            }
        } else {
            mRootLayout.setPadding(0,0,0,0);
            mRootLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Called through the EventBus registration made in the constructor; only the
     * "Refresh_Login_info" event name acts, re-running the filter on the saved list.
     */
    public void onEvent(QshoppingEventObj event) {
        if (event.getmEventMethodName().equals("Refresh_Login_info")) {
            initData(mOriginData);
        }
    }

    /**
     * Owns no data of its own: it reads the holder's two parallel lists, so expanding and
     * collapsing edit those lists and then call notifyDataSetChanged.
     */
    public class SideGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mItemDataList.size();
        }

        @Override
        public SideMenuDataList.ThirdDepthData getItem(int position) {
            return mItemDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Returns the row type rather than a unique id, MAIN_ITEM or SUB_ITEM, which getView
            // uses to pick the layout.
            return mItemTypeList.get(position);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View rootView;
            TextView textView;
            String multiName = "";
            final SideMenuDataList.ThirdDepthData item = getItem(position);
            if (getItemId(position) == MAIN_ITEM) {
                // A fresh row is inflated on every call; convertView is not used.
                rootView = LayoutInflater.from(mContext).inflate(R.layout.item_side_main_service, null);
                View topDivider = rootView.findViewById(R.id.top_divider);
                View bottomDivider = rootView.findViewById(R.id.bottom_divider);
                // The top divider shows on a main row that follows a sub row. Row 0 is always a
                // main row, because sub rows are inserted only after their parent, so position 1
                // always follows a main row and starting the check at position 2 skips nothing.
                if (position-1 > 0 && getItemId(position-1) == SUB_ITEM)
                    topDivider.setVisibility(View.VISIBLE);
                else
                    topDivider.setVisibility(View.GONE);
                // The last row gets no bottom divider.
                if (position == mItemDataList.size() -1)
                    bottomDivider.setVisibility(View.GONE);
                else
                    bottomDivider.setVisibility(View.VISIBLE);

                textView = rootView.findViewById(R.id.text_view);
                if (item.isExpandable()) {
                    // For the two qpay titles the plus or minus icon is set only when the qpay
                    // flag is on, matching the click handler, which expands them only in that
                    // case.
                    if (isQpayOrShopQpay(item)) {
                        if (isUseQpay()) {
                            if (isExpended(position))
                                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_side_menu_minus, 0);
                            else
                                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_side_menu_plus, 0);
                        }
                    } else {
                        if (isExpended(position))
                            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_side_menu_minus, 0);
                        else
                            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_side_menu_plus, 0);
                    }
                }
            } else {
                rootView = LayoutInflater.from(mContext).inflate(R.layout.item_side_sub_service, null);
                textView = rootView.findViewById(R.id.text_view);
                multiName = "- ";
            }
            // Each row is fixed at 40 dp, converted to pixels for the current screen density.
            rootView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(getContext(), 40f)));
            if (item != null) {
                // Main and sub rows use different multi-language codes, both keyed by the entry's
                // seqNo as a string with the title also passed; sub rows keep the "- " prefix set
                // above.
                if (mItemTypeList.get(position).equals(MAIN_ITEM)) {
                    multiName += ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("ContentsHomeSideMenuContentsUpdate", item.getSeqNo() + "", item.getTitle());
                } else if (mItemTypeList.get(position).equals(SUB_ITEM)) {
                    multiName += ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("ContentsHomeSideMenu2DepthUpdate", item.getSeqNo() + "", item.getTitle());
                }
                textView.setText(multiName);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isQpayOrShopQpay(item)) {
                            if (isUseQpay()) {
                                if (isExpended(position)) {
                                    // Collapse: the type is removed at the entry's current index
                                    // before the entry itself, since indexOf would return -1 once
                                    // the entry is gone.
                                    for (SideMenuDataList.ThirdDepthData data : item.getSubItemList()) {
                                        mItemTypeList.remove(mItemDataList.indexOf(data));
                                        mItemDataList.remove(data);
                                    }
                                } else {
                                    // Expand: the sub items go in order right after the parent.
                                    // Example: a parent at position 2 with sub items A and B puts
                                    // A at 3 and B at 4, both typed SUB_ITEM, and shifts later
                                    // rows down by two.
                                    int index = position + 1;
                                    for (SideMenuDataList.ThirdDepthData data : item.getSubItemList()) {
                                        mItemTypeList.add(index, SUB_ITEM);
                                        mItemDataList.add(index, data);
                                        index++;
                                    }
                                }
                                notifyDataSetChanged();
                            } else {
                                // Without the qpay flag the entry acts as a plain link: the drawer
                                // closes and the action runs 250 ms later on the item view's
                                // thread.
                                drawerClose();
                                itemView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        String action = item.getAction();
                                        if (!TextUtils.isEmpty(action)) {
                                            // This one action string opens the QR capture screen;
                                            // any other non-empty action goes to startWebActivity,
                                            // and an empty action does nothing.
                                            if (action.equals("qoo10://qrcode"))
                                                startActivity(CaptureActivity.class);
                                            else
                                                startWebActivity(item.getAction(), true);
                                        }
                                    }
                                }, 250);
                            }


                        } else {
                            // Other entries follow the same expand, collapse or launch steps,
                            // decided by isExpandable instead of the qpay flag.
                            if (item.isExpandable()) {
                                if (isExpended(position)) {
                                    for (SideMenuDataList.ThirdDepthData data : item.getSubItemList()) {
                                        mItemTypeList.remove(mItemDataList.indexOf(data));
                                        mItemDataList.remove(data);
                                    }
                                } else {
                                    int index = position + 1;
                                    for (SideMenuDataList.ThirdDepthData data : item.getSubItemList()) {
                                        mItemTypeList.add(index, SUB_ITEM);
                                        mItemDataList.add(index, data);
                                        index++;
                                    }
                                }
                                notifyDataSetChanged();
                            } else {
                                drawerClose();
                                itemView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        String action = item.getAction();
                                        if (!TextUtils.isEmpty(action)) {
                                            if (action.equals("qoo10://qrcode"))
                                                startActivity(CaptureActivity.class);
                                            else
                                                startWebActivity(item.getAction(), true);
                                        }
                                    }
                                }, 250);
                            }
                        }
                    }
                });
            }
            return rootView;
        }
    }

    /**
     * Starts the given activity with an intent that carries no extras, using the item view's
     * context.
     */
    private void startActivity(Class activity) {
        Intent i = new Intent(itemView.getContext(), activity);
        itemView.getContext().startActivity(i);
    }

    /**
     * A parent counts as expanded when its first sub item is in the row list; getSubItemList must
     * have at least one entry, since get(0) is read directly.
     */
    private boolean isExpended(int position) {
        return mItemDataList.contains(mItemDataList.get(position).getSubItemList().get(0));
    }

    /**
     * Supplied by the subclass; called before each delayed launch from a row that does not expand.
     */
    public abstract void drawerClose();
}
