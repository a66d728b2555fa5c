/*
 * Shows up to two push notice entries from the side menu data as clickable text rows. bindData
 * stores the list that SidePushListAdapter reads directly. For empty data it shrinks the whole row
 * to zero size, saving the previous size to restore on the next non-empty bind. A tap closes the
 * drawer through the abstract drawerClose and opens the entry's URL 250 ms later.
 */
package net.sytador.common.shopping.sidemenu.holder;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SideMenuDataList;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.views.ExpandedListView;

/**
 * Main Notice (Push) Item
 */
public abstract class HomeSideMainPushHolder extends MainBaseRecyclerViewAdapter<ArrayList<SideMenuDataList.SecondDepthData>> {

    public static int VIEW_TYPE = 3;

    private Context mContext;
    private ExpandedListView mEventList;

    private ArrayList<SideMenuDataList.SecondDepthData> eventData;
    private SidePushListAdapter adapter;

    /**
     * Set while the row is shrunk to 0 by 0; mDefaultWidth and mDefaultHeight hold the size to
     * restore, saved only on the first collapse, so repeated empty binds don't overwrite it with
     * zero.
     */
    private boolean mCollapsed;
    private int mDefaultWidth;
    private int mDefaultHeight;

    public HomeSideMainPushHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        mEventList = itemView.findViewById(R.id.side_main_push_list);
        mEventList.setExpanded(true);

    }

    @Override
    public void bindData(ArrayList<SideMenuDataList.SecondDepthData> data) {
        // The adapter reads eventData directly, so storing the new list here is what changes the
        // rows.
        eventData = data;

        if (eventData != null && eventData.size() > 0) {
            // A row collapsed by an earlier empty bind gets its saved size back before the list is
            // filled.
            if (mCollapsed) {
                ViewGroup.LayoutParams params = itemView.getLayoutParams();
                params.width = mDefaultWidth;
                params.height = mDefaultHeight;
                itemView.setLayoutParams(params);
                mCollapsed = false;
            }
            if (adapter == null) {
                adapter = new SidePushListAdapter();
                mEventList.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
                itemView.requestLayout();
            }
        } else {
            // Null or empty data collapses the whole row to zero size; when the view has no layout
            // params yet, wrap-content params are created so there is a size to save and change.
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            if (!mCollapsed) {
                mDefaultWidth = params.width;
                mDefaultHeight = params.height;
                mCollapsed = true;
            }
            params.width = 0;
            params.height = 0;
            itemView.setLayoutParams(params);
            itemView.requestLayout();
        }
    }

    /**
     * Clears the item view's padding; bindData itself never changes padding.
     */
    public void setDefaultPadding() {
        itemView.setPadding(0, 0, 0, 0);
    }

    /**
     * Supplied by the owner; closes the drawer before a notice link opens.
     */
    public abstract void drawerClose();

    public class SidePushListAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            int size = 0;

            // At most two entries are shown, e.g. five entries give a count of 2 and one entry
            // gives a count of 1.
            if (eventData != null && eventData.size() > 0) {

                if (eventData.size() > 2) {
                    size = 2;
                } else {
                    size = eventData.size();
                }
            }

            return size;
        }

        @Override
        public Object getItem(int i) {
            return eventData.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A plain TextView is built for every row without reusing convertView.
            TextView text = new TextView(mContext);

            text.setLayoutParams(new AbsListView.LayoutParams
                    (AbsListView.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(mContext, 40)));
            final SideMenuDataList.SecondDepthData data = eventData.get(position);

            // The title is shown when present, in near-black; otherwise the contents, in grey.
            // With neither, the row has no text but still takes clicks.
            if(!TextUtils.isEmpty(data.getTitle())) {

                SpannableString titleString = new SpannableString(data.getTitle());
                titleString.setSpan(new AbsoluteSizeSpan(mContext.getResources().getDimensionPixelOffset(R.dimen.main_side_event_tag_size))
                        , 0, titleString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                titleString.setSpan(new ForegroundColorSpan(Color.parseColor("#010101")), 0, titleString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                text.append(titleString);

            } else if(!TextUtils.isEmpty(data.getContents())) {

                SpannableString contentsString = new SpannableString(data.getContents());
                contentsString.setSpan(new AbsoluteSizeSpan(mContext.getResources().getDimensionPixelOffset(R.dimen.main_side_event_tag_size))
                        , 0, contentsString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                contentsString.setSpan(new ForegroundColorSpan(Color.parseColor("#454545")), 0, contentsString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                text.append(contentsString);

            }

            text.setGravity(Gravity.CENTER_VERTICAL);
            text.setPadding(AppUtils.dipToPx(mContext, 14), 0, AppUtils.dipToPx(mContext, 21), 0);
            // setSingleLine is applied after setMaxLines, so the row is drawn on one line with an
            // end ellipsis.
            text.setMaxLines(2);
            text.setEllipsize(TextUtils.TruncateAt.END);
            text.setLineSpacing(AppUtils.dipToPx(mContext, 18), 0);
            text.setSingleLine();

            // Clicking closes the drawer and opens the entry's URL in the web activity 250 ms
            // later, through a new Handler on the current thread's looper.
            View.OnClickListener textClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    drawerClose();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String url = data.getUrl();
                            startWebActivity(url, true);

                        }
                    }, 250);
                }
            };

            text.setOnClickListener(textClickListener);

            return text;

        }

        public class ViewHolder {
            public TextView titleText;
            public TextView tagText;
        }
    }
}
