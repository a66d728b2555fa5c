/*
 * Shows a grid of typed rows (profile, menu titles and items, banners, dividers, delivery status,
 * sign-out, header and footer) in a RecyclerView and opens screens, web pages or other apps when
 * rows are tapped. QboxViewInfo builds the row list, and this adapter reads it into mViewList,
 * picks a holder and layout per row type, and sets grid span widths. Counts flow in through
 * setBadgeChanged, setDeliveryChanged and changeTodaysViewCount, which cache them in preferences
 * so the constructor can show them on the next launch. Banners arrive through setBannerView and
 * are kept so a rebuild of the rows can re-add them. Login state in mIsLogin is shared by binding
 * and click handling, and subclasses learn of a finished sign-out through setFinishedLogout.
 */
package net.sytador.common.shopping.qbox;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.BannerDataList.BannerDataItem;
import net.sytador.common.jsonentity.BannerDataList;
import net.sytador.common.jsonentity.MyItemCountData;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.activities.SettingActivity;
import net.sytador.common.shopping.qbox.data.BadgeCountInfo;
import net.sytador.common.shopping.qbox.data.QboxViewInfo;
import net.sytador.common.shopping.qbox.data.ViewInfoData;
import net.sytador.common.shopping.qbox.data.ViewType;
import net.sytador.common.shopping.qbox.holder.BannerViewHolder;
import net.sytador.common.shopping.qbox.holder.QboxDeliveryHolder;
import net.sytador.common.shopping.qbox.holder.QboxMenuTitleHolder;
import net.sytador.common.shopping.qbox.holder.QboxMenuViewHolder;
import net.sytador.common.shopping.qbox.holder.QboxProfileHolder;
import net.sytador.common.shopping.qbox.holder.QboxViewHolder;
import net.sytador.common.shopping.qbox.holder.SignOutHolder;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.views.CommSettingView;

/**
 * Abstract only because of setFinishedLogout, so each screen that hosts the grid must supply a
 * subclass.
 */
public abstract class QBoxAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Owns and builds the row list; mViewList must be fetched again after each setViewInfo or
     * addBanner call that rebuilds it.
     */
    private QboxViewInfo mViewInfo;
    private ArrayList<ViewInfoData> mViewList;

    public static Drawable profileDrawable;

    /**
     * Login state at construction, refreshed in setBadgeChanged and cleared by the sign-out row;
     * it decides how the profile and delivery rows bind and where the e-ticket link goes.
     */
    private boolean mIsLogin;

    /**
     * Four comma-separated delivery counts handed to QboxDeliveryHolder; stays all zeros until a
     * cached or fetched value replaces it.
     */
    private String deliveryCount = "0,0,0,0";

    /**
     * Last non-empty banner list, kept so setViewInfoData can put the banner back after rebuilding
     * the rows; null when no banners were given.
     */
    private BannerDataList bannerList;


    /**
     * Order matters: the rows are built for the current login state before cached counts are
     * applied to them, and mViewList is read only after both steps.
     */
    QBoxAdapter(Context context, GridLayoutManager gridLayoutManager) {
        mContext = context;
        mIsLogin = PreferenceLoginManager.getInstance(context).isLogin();

        mViewInfo = new QboxViewInfo(context);
        mViewInfo.setViewInfo(mIsLogin);

        setBeforeCount();

        mViewList = mViewInfo.getQboxViewInfoList();

        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Reads mViewList at layout time, so it follows the list replaced by
                // setViewInfoData.
                int type = mViewList.get(position).getViewType();
                // On a six-span grid, types 4 and 6 take 2 spans (three cells per row), type 2
                // takes 3 (two per row), and every other type fills the row.
                if (type == 4 || type == 6) {
                    return 2;
                } else if (type == 2) {
                    return 3;
                }
                return 6;

            }
        });

    }

    /**
     * Rebuilds all rows for the given login state and redraws everything; mIsLogin is not changed
     * here, so callers set it themselves.
     */
    void setViewInfoData(boolean isLogin) {

        mViewInfo.setViewInfo(isLogin);

        // Re-adds a banner received earlier so it survives the rebuild.
        if (bannerList != null && bannerList.size() > 0) {
            mViewInfo.addBanner(bannerList);
        }
        mViewList = mViewInfo.getQboxViewInfoList();
        notifyDataSetChanged();
    }

    /**
     * Restores the counts saved by the last fetch so badges and delivery figures show before fresh
     * data arrives; nothing is restored when logged out, and empty saved values keep the defaults.
     */
    private void setBeforeCount() {
        if (PreferenceLoginManager.getInstance(mContext).isLogin()) {

            String badgeCount = PreferenceManager.getInstance(mContext).getString("QboxBadgeCount");
            if (!TextUtils.isEmpty(badgeCount)) {
                mViewInfo.setItemsCount(new BadgeCountInfo(badgeCount));
            }

            // This local shadows the field, so the assignment below must use this.
            String deliveryCount = PreferenceManager.getInstance(mContext).getString("QboxDeliveryCount");
            if (!TextUtils.isEmpty(deliveryCount)) {
                this.deliveryCount = deliveryCount;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == ViewType.PROFILE) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_qbox_profile, parent, false);
            view.setTag(viewType);

            holder = new QboxProfileHolder(view, mContext) {

                @Override
                public void startWebActivity(String url) {
                    QBoxAdapter.this.startWebActivity(url);
                }
            };
        } else if (viewType == ViewType.TITLE) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_qbox_menu_title, parent, false);

            view.setTag(viewType);
            holder = new QboxMenuTitleHolder(view);
        } else if (viewType == ViewType.MENU) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_qbox_menu, parent, false);

            view.setTag(viewType);
            holder = new QboxMenuViewHolder(view);
        } else if (viewType == ViewType.OTHER_TITLE) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_qbox_other_title, parent, false);

            view.setTag(viewType);
            holder = new QboxViewHolder(view);

        } else if (viewType == ViewType.OTHER_MENU) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_qbox_other_menu, parent,false);

            view.setTag(viewType);
            holder = new QboxViewHolder(view);

        } else if (viewType == ViewType.LAST_INFO) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_qbox_last_info, parent, false);

            view.setTag(viewType);
            holder = new QboxViewHolder(view);
        } else if (viewType == ViewType.BANNER) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_view_banner, parent, false);

            view.setTag(viewType);
            holder = new BannerViewHolder(view);
        } else if (viewType == ViewType.DIVIDER || viewType == ViewType.DIVIDER_PROFILE || viewType == ViewType.DIVIDER_BANNER) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_qbox_divider, parent, false);

            view.setTag(viewType);
            holder = new QboxViewHolder(view);
        } else if (viewType == ViewType.DIVIDER_LINE) {
            // Shares the divider layout but gets a grey background to draw as a line.
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_qbox_divider, parent, false);
            view.setBackgroundColor(Color.parseColor("#f4f4f4"));

            view.setTag(viewType);
            holder = new QboxViewHolder(view);
        } else if (viewType == ViewType.SAFE_MARK_JP) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_qbox_safe_mark, parent, false);

            view.setTag(viewType);
            holder = new QboxViewHolder(view);
        } else if (viewType == ViewType.DELIVERY) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_qbox_delivery, parent, false);

            view.setTag(viewType);
            holder = new QboxDeliveryHolder(view) {
                @Override
                public void startWebActivity(String url) {
                    QBoxAdapter.this.startWebActivity(url);
                }
            };
        } else if (viewType == ViewType.SIGNOUT) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_qbox_signout, parent, false);

            view.setTag(viewType);
            // After sign-out the rows are rebuilt in their logged-out form, the flag is cleared,
            // and the hosting subclass is told through setFinishedLogout(false).
            holder = new SignOutHolder(view) {
                @Override
                public void finishedLogOut() {

                    setViewInfoData(false);
                    mIsLogin = false;
                    setFinishedLogout(false);
                }
            };
        } else if (viewType == ViewType.HEADER || viewType == ViewType.FOOTER) {
            // Header and footer are plain views built in code: full width, 44dp high, grey, with
            // no inflated layout.
            View view = new View(mContext);
            view.setLayoutParams(new RecyclerView.LayoutParams(GridLayoutManager.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(mContext, 44)));
            view.setBackgroundColor(Color.parseColor("#f4f4f4"));
            view.setTag(viewType);
            holder = new QboxViewHolder(view);
        } else {
            // Any type not matched above falls back to the divider layout.
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_qbox_divider, parent, false);

            view.setTag(viewType);
            holder = new QboxViewHolder(view);
        }

        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Types come straight from the row data and are the same values that onCreateViewHolder
        // and the span lookup switch on.
        return mViewList.get(position).getViewType();
    }

    public ViewInfoData getItem(int position) {
        // Returns null when the list is missing or the position is past its end, and binding is
        // then skipped.
        return mViewList != null && position < mViewList.size() ? mViewList.get(position) : null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding dispatches on the holder's type. Divider rows get their height from dimension
        // resources, and only rows with a non-empty link become clickable.
        ViewInfoData data = getItem(position);
        if (data != null) {
            StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT, StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
            int viewType = holder.getItemViewType();
            if (viewType == ViewType.PROFILE) {
                QboxProfileHolder viewHolder = (QboxProfileHolder) holder;
                viewHolder.bindData(mIsLogin);
            } else if (viewType == ViewType.DIVIDER_PROFILE) {
                layoutParams.height = mContext.getResources().getDimensionPixelOffset(R.dimen.qbox_view_offset);
                holder.itemView.setLayoutParams(layoutParams);

            } else if (viewType == ViewType.DIVIDER_BANNER) {
                // The banner divider is the normal divider height minus the profile offset, so
                // with heights of 10px and 4px it comes out at 6px.
                layoutParams.height = mContext.getResources().getDimensionPixelOffset(R.dimen.qbox_divider_height) - mContext.getResources().getDimensionPixelOffset(R.dimen.qbox_view_offset);
                holder.itemView.setLayoutParams(layoutParams);

            } else if (viewType == ViewType.TITLE) {
                QboxMenuTitleHolder viewHolder = (QboxMenuTitleHolder) holder;
                viewHolder.bindData(data.getIconId(), data.getStringId(), data.getRowSpan());
            } else if (viewType == ViewType.MENU) {

                QboxMenuViewHolder viewHolder = (QboxMenuViewHolder) holder;
                viewHolder.bindData(data.getBadgeCount(), data.getStringId(), data.getIconId());

                setOnItemClickListener(viewHolder.itemView, data.getLink());

            } else if (viewType == ViewType.BANNER) {
                BannerViewHolder viewHolder = (BannerViewHolder) holder;
                // Rows of type BANNER must be BannerViewInfoData, because the cast fails
                // otherwise.
                viewHolder.bindData(((QboxViewInfo.BannerViewInfoData) data).getDataList());
            } else if (viewType == ViewType.SAFE_MARK_JP) {
                QboxViewHolder viewHolder = (QboxViewHolder) holder;
                setOnItemClickListener(viewHolder.itemView, data.getLink());

            } else if (viewType == ViewType.DIVIDER) {
                layoutParams.height = mContext.getResources().getDimensionPixelOffset(R.dimen.qbox_divider_height);
                holder.itemView.setLayoutParams(layoutParams);

            } else if (viewType == ViewType.DIVIDER_LINE) {
                layoutParams.height = mContext.getResources().getDimensionPixelOffset(R.dimen.qbox_divider_line_height);
                holder.itemView.setLayoutParams(layoutParams);

            } else if (viewType == ViewType.DELIVERY) {

                QboxDeliveryHolder viewHolder = (QboxDeliveryHolder) holder;
                viewHolder.bindData(deliveryCount, mIsLogin);
            } else if (viewType == ViewType.SIGNOUT) {
                // the sign-out row needs no binding
            } else {
                // The remaining types take an icon and text only when their resource ids are
                // positive, so rows without them, such as the plain header and footer views, are
                // never cast to TextView.
                QboxViewHolder viewHolder = (QboxViewHolder) holder;

                if (data.getIconId() > 0) {
                    ((TextView) viewHolder.itemView).setCompoundDrawablesWithIntrinsicBounds(0, data.getIconId(), 0, 0);
                }

                if (data.getStringId() > 0) {
                    ((TextView) viewHolder.itemView).setText(data.getStringId());
                }
                setOnItemClickListener(viewHolder.itemView, data.getLink());
                if (viewType != ViewType.OTHER_TITLE) {
                    if (viewType == ViewType.LAST_INFO) {
                        ((TextView) viewHolder.itemView).setGravity(Gravity.CENTER_HORIZONTAL);
                    } else {
                        // The settings item must be a Button so its icon can be swapped to show an
                        // available update.
                        if (data.getStringId() == R.string.qbox_settings) {
                            checkAppVersion((Button) viewHolder.itemView);
                        }
                    }
                }
            }
        }

    }

    /**
     * Compares the installed version name with the latest version kept in preferences. Any
     * exception, such as the package not being found, is printed and leaves the icon unchanged.
     */
    private void checkAppVersion(Button itemView) {
        try {
            PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            String strClientAppVersion = info.versionName;

            // The versions are compared part by part. For example, "2.9.1" is older than
            // "2.10.0", so the "new" settings icon is shown. A version that is missing or not
            // numeric throws, is caught below, and leaves the icon as inflated.
            int lastAppVersion = Integer.valueOf(PreferenceManager.getInstance(mContext).getLatestVersion().replace(".", ""));
            int clientAppVersion = Integer.valueOf(strClientAppVersion.replace(".", ""));

            // A positive result means the stored latest version is newer than the installed one.
            if (CommSettingView.compareVersion(PreferenceManager.getInstance(mContext).getLatestVersion(), strClientAppVersion) > 0) {
                itemView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_qbox_setting_new, 0, 0);
            } else {
                itemView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_qbox_setting, 0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A non-empty list is sorted and then either inserted at the fixed banner index or swapped
     * into the banner already there. The first call with three banners inserts a row, a later call
     * changes it in place, and a null or empty list removes the row if present, each with the
     * matching single-row notification.
     */
    void setBannerView(BannerDataList list) {
        if (list != null && list.size() > 0) {

            bannerList = list;
            bannerListPrioritySort(bannerList);

            if (!(mViewInfo.getQboxViewInfoList().get(QboxViewInfo.bannerViewIndex) instanceof QboxViewInfo.BannerViewInfoData)) {

                mViewInfo.addBanner(bannerList);
                notifyItemInserted(QboxViewInfo.bannerViewIndex);
            } else {
                mViewInfo.changeBannerList(bannerList);
                notifyItemChanged(QboxViewInfo.bannerViewIndex);
            }
        } else {
            bannerList = null;
            if (mViewInfo.getQboxViewInfoList().get(QboxViewInfo.bannerViewIndex) instanceof QboxViewInfo.BannerViewInfoData) {
                mViewInfo.removeBanner();
                notifyItemRemoved(QboxViewInfo.bannerViewIndex);
            }
        }
    }

    /**
     * Sorts by ascending priority only when the first item's priority is non-zero. Priorities
     * 3,1,2 become 1,2,3, while 0,5,1 keeps the given order. The caller guarantees a non-empty
     * list, so get(0) is safe to call.
     */
    private void bannerListPrioritySort(BannerDataList list) {
        if (list.get(0).getPriority() != 0) {
            Collections.sort(list, new Comparator<BannerDataItem>() {
                @Override
                public int compare(BannerDataItem lhs, BannerDataItem rhs) {
                    // Collections.sort is stable, so items with equal priority keep their relative
                    // order.
                    return lhs.getPriority() < rhs.getPriority() ? -1 : (lhs.getPriority() == rhs.getPriority() ? 0 : 1);
                }
            });
        }
    }

    /**
     * Turns fetched counts into two cached strings, badges and profile figures. Each is compared
     * with its previous cached value before being overwritten, and the badge rows are refreshed
     * when something changed or the user is logged in.
     */
    void setBadgeChanged(MyItemCountData data) {
        boolean isChangeCount = false;
        if (data != null) {

            int messageCount = data.getMessageCount();
            int shoppingCount = data.getShoppingCount();
            int todaysViewCount = data.getTodaysViewCount();
            int refundCount = data.getRefundCount();
            int auctionCount = data.getAuctionCount();
            int qsquareItemsCount = data.getSquareItemsCount();
            int qsquareSoldCount = data.getSquareSoldCount();
            int qsquareBuyCount = data.getSquareBuyCount();
            int qstampCount = data.getQStampCount();
            int couponCount = data.getCouponCount();
            int qpointCount = data.getQPointCount();
            int ticketAvailableCnt = data.getTicketAvailableCnt();

            String qmoneyCount = data.getQMoneyAmount();
            String existAccount = data.getExistBalance();

            // Nine fields in a fixed order: message, shopping, refund, today's view, three square
            // counts, auction and ticket. changeTodaysViewCount relies on today's view being the
            // fourth field.
            String badgeCount = messageCount + "," + shoppingCount + "," + refundCount + "," + todaysViewCount + "," + qsquareItemsCount + "," + qsquareSoldCount + "," + qsquareBuyCount + "," + auctionCount + "," + ticketAvailableCnt;

            boolean isBadgeChange = badgeCount.equals(PreferenceManager.getInstance(mContext).getString("QboxBadgeCount")) ? false : true;
            PreferenceManager.getInstance(mContext).setString("QboxBadgeCount", badgeCount);

            String profileCount = qstampCount + "," + couponCount + "," + qpointCount + "," + qmoneyCount;

            boolean isProfileChange = profileCount.equals(PreferenceManager.getInstance(mContext).getString("QboxProfileCount")) ? false : true;
            PreferenceManager.getInstance(mContext).setString("QboxProfileCount", profileCount);

            // False only when logged out and neither string changed, so a logged-in user always
            // gets a refresh.
            isChangeCount = !mIsLogin && !isBadgeChange && !isProfileChange ? false : true;

            PreferenceManager.getInstance(mContext).setString("QboxExistBalace", existAccount);

            mViewInfo.setItemsCount(new BadgeCountInfo(badgeCount));
        } else {
            // With no data every badge is zeroed, and rows are refreshed only if the user was
            // logged in.
            String nonBadge = "0,0,0,0,0,0,0,0";
            mViewInfo.setItemsCount(new BadgeCountInfo(nonBadge));
            isChangeCount = mIsLogin ? true : false;
        }

        // Refreshed after the decision above, so a user who has just logged out still gets one
        // last refresh that clears the badges.
        mIsLogin = PreferenceLoginManager.getInstance(mContext).isLogin();

        // Only the badge rows at their fixed indexes are refreshed, not the whole list, and the
        // delivery row only while logged in.
        if (isChangeCount) {
            notifyItemChanged(QboxViewInfo.BadgeViewIndex.PROFLE_INDEX);
            notifyItemChanged(QboxViewInfo.BadgeViewIndex.RECENT_ORDER_INDEX);
            notifyItemChanged(QboxViewInfo.BadgeViewIndex.CANCEL_INDEX);
            notifyItemChanged(QboxViewInfo.BadgeViewIndex.AUCTION_INDEX);
            notifyItemChanged(QboxViewInfo.BadgeViewIndex.TODAYS_VIEW_INDEX);
            notifyItemChanged(QboxViewInfo.BadgeViewIndex.QPOST_INDEX);
            notifyItemChanged(QboxViewInfo.BadgeViewIndex.QSQUARE_MY_ITEMS_INDEX);
            notifyItemChanged(QboxViewInfo.BadgeViewIndex.QSQUARE_SOLD_INDEX);
            notifyItemChanged(QboxViewInfo.BadgeViewIndex.QSQUARE_BUY_INDEX);
            notifyItemChanged(QboxViewInfo.BadgeViewIndex.ETICKET_INDEX);

            if (mIsLogin)
                notifyItemChanged(QboxViewInfo.BadgeViewIndex.DELIVERY_INDEX);
        }
    }

    /**
     * Caches the four delivery counts for setBeforeCount and updates the field without notifying;
     * the delivery row shows them on its next bind, such as the DELIVERY_INDEX refresh in
     * setBadgeChanged. Null data keeps the previous counts.
     */
    void setDeliveryChanged(MyItemCountData data) {
        if (data != null) {
            int waintingCount = data.getWaitingForCount();
            int requestCount = data.getDeliveryRequestCount();
            int onDeliveryCount = data.getOnDeliveryCount();
            int unConfirmedCount = data.getUnConfirmedCount();

            String deliveryCount = waintingCount + "," + requestCount + "," + onDeliveryCount + "," + unConfirmedCount;
            PreferenceManager.getInstance(mContext).setString("QboxDeliveryCount", deliveryCount);
            this.deliveryCount = deliveryCount;
        }
    }

    void changeTodaysViewCount(int cnt) {
        // Every other badge is reset to zero in the cache, so a count of 5 stores
        // "0,0,0,5,0,0,0,0" and then redraws all rows.
        String badgeCount = "0,0,0," + cnt + ",0,0,0,0";
        PreferenceManager.getInstance(mContext).setString("QboxBadgeCount", badgeCount);
        mViewInfo.setItemsCount(new BadgeCountInfo(badgeCount));
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mViewList.size();
    }

    /**
     * Called with false once sign-out finishes and the rows have been rebuilt.
     */
    public abstract void setFinishedLogout(boolean login);


    /**
     * Installs no listener for an empty link. Known keywords and package names are dispatched
     * first, and anything else is treated as a path appended to the site URL, so "/a" opens the
     * site URL followed by "/a".
     */
    private void setOnItemClickListener(View view, final String link) {
        if (!TextUtils.isEmpty(link)) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("setting".equals(link)) {
                        startTargetActivity(SettingActivity.class);
                    } else if ("eticket".equals(link)) {
                        // The login state is read at click time, so a logged-out user is sent to
                        // the login page instead of the voucher list.
                        if (mIsLogin) {
                            String url = CommApplication.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/My/ETicketVoucherList.aspx";
                            startWebActivity(url);
                        } else {
                            startWebActivity(CommApplication.sApplicationInfo.getLoginUrl());
                        }
                    } else if ("net.sytador.qpost".equals(link)) {

                        AppUtils.moveToOtherApplication(mContext, "net.sytador.qpost");
                    } else if ("net.sytador.qstyle.jp".equals(link)) {
                        // The target app depends on this app's package, and any other package does
                        // nothing on tap.
                        if (mContext.getPackageName().equals("net.sytador.shopping.jp")) {
                            AppUtils.moveToOtherApplication(mContext, "net.sytador.qstyle.jp");
                        } else if (mContext.getPackageName().equals("net.sytador.shopping.sg")) {
                            AppUtils.moveToOtherApplication(mContext, "net.sytador.qstyle.sg");
                        }

                    } else {
                        String url = CommApplication.sApplicationInfo.getWebSiteUrl();
                        // The edit-member page is opened on the SSL base URI instead of the plain
                        // site URL.
                        if (link.contains("/gmkt.inc/Mobile/My/EditMember.aspx"))
                            url = CommApplication.sApplicationInfo.getSiteSSLUri();

                        url += link;
                        startWebActivity(url);
                    }
                }
            });
        }
    }

    private void startTargetActivity(Class<?> cls) {
        Intent webIntent = new Intent(mContext, cls);
        // FLAG_ACTIVITY_NEW_TASK lets the start succeed when mContext is not an Activity.
        webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(webIntent);
    }

    private void startWebActivity(String url) {
        // Used by every web link, including those from the profile and delivery holders, with the
        // page passed as the "url" extra.
        Intent webIntent = new Intent(mContext, ShoppingWebActivity.class);
        webIntent.putExtra("url", url);
        webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(webIntent);
    }
}
