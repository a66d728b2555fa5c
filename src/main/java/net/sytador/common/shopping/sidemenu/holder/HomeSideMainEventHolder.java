/*
 * Shows up to five event links in a list inside the side menu, or shrinks the row to nothing when
 * there are no events. bindData swaps the row's layout params between a saved copy and a 0 by 0
 * size. SideEventListAdapter reads the eventData field directly, so notifying it is enough to show
 * a new list. Each row is a single styled line of tag and title; a click calls drawerClose and
 * opens the event's action with startWebActivity 250 ms later.
 */
package net.sytador.common.shopping.sidemenu.holder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SideMenuDataList.SecondDepthData;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.views.ExpandedListView;

/**
 * side menu EVENT
 */
public abstract class HomeSideMainEventHolder extends MainBaseRecyclerViewAdapter<ArrayList<SecondDepthData>> {
    public static int VIEW_TYPE = 3;
    private SideEventListAdapter adapter;

    private Context mContext;
    private ArrayList<SecondDepthData> eventData;
    private ExpandedListView mEventList;
    /**
     * Holds the row's real layout params while it is collapsed to 0 by 0; null means the row is
     * showing.
     */
    private ViewGroup.LayoutParams mSavedLayoutParams;

    public HomeSideMainEventHolder(View itemView) {
        super(itemView);

        mContext = itemView.getContext();
        mEventList = (ExpandedListView) itemView.findViewById(R.id.side_main_event_list);

        mEventList.setExpanded(true);
    }

    @Override
    public void bindData(ArrayList<SecondDepthData> data) {
        eventData = data;

        if (eventData != null && eventData.size() > 0) {
            if (mSavedLayoutParams != null) {
                // Cleared after restoring so a later empty bind saves fresh params.
                itemView.setLayoutParams(mSavedLayoutParams);
                mSavedLayoutParams = null;
            }
            if (adapter == null) {
                adapter = new SideEventListAdapter();
                mEventList.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
                itemView.requestLayout();
            }
        } else {
            if (mSavedLayoutParams == null) {
                // Saved only on the first empty bind in a row; a second one would otherwise store
                // the 0 by 0 params and lose the real size. If the row has no params yet,
                // wrap-content params are kept instead.
                mSavedLayoutParams = itemView.getLayoutParams() != null ? itemView.getLayoutParams()
                        : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            itemView.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
            itemView.requestLayout();
        }
    }

    abstract public void drawerClose();


    public class SideEventListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Caps the list at five rows: eight events show five, three show three, and a null or
            // empty list shows none. getItem and getView rely on this bound and do no check of
            // their own.
            int count = 5;
            if (eventData != null && eventData.size() > 0) {
                if (eventData.size() > 5) {
                    count = 5;
                } else {
                    count = eventData.size();
                }
            } else {
                count = 0;
            }
            return count;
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
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new text view is built for each row; convertView is not reused.
            TextView text = new TextView(mContext);
            text.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AppUtils.dipToPx(mContext, 40f)));
            final SecondDepthData data = eventData.get(position);

            // The tag part, when present, is drawn red and bold. The title follows after two
            // spaces in grey, and both use the event tag size.
            if (data.getText() != null) {
                SpannableString s = new SpannableString(data.getText());
                s.setSpan(new AbsoluteSizeSpan(mContext.getResources().getDimensionPixelOffset(R.dimen.main_side_event_tag_size)), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                s.setSpan(new ForegroundColorSpan(Color.parseColor("#ff3f47")), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                s.setSpan(new StyleSpan(Typeface.BOLD), 0, s.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                text.append(s);
            }
            if (data.getTitle() != null) {
                SpannableString s2 = new SpannableString("  " + data.getTitle());
                s2.setSpan(new AbsoluteSizeSpan(mContext.getResources().getDimensionPixelOffset(R.dimen.main_side_event_tag_size)), 0, s2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                s2.setSpan(new ForegroundColorSpan(Color.parseColor("#454545")), 0, s2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                text.append(s2);
            }

            text.setGravity(Gravity.CENTER_VERTICAL);
            text.setPadding(AppUtils.dipToPx(mContext, 14f), 0, AppUtils.dipToPx(mContext, 21f), 0);
            text.setMaxLines(2);
            text.setEllipsize(TextUtils.TruncateAt.END);
            text.setLineSpacing(AppUtils.dipToPx(mContext, 18f), 0);


            // setSingleLine comes after setMaxLines(2), so the row ends up on one line, cut with
            // an ellipsis at the end.
            text.setSingleLine();

            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    drawerClose();
                    // The Handler belongs to the thread handling the click, and the action is read
                    // from the row's item when the 250 ms delay ends.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String url = data.getAction();
                            startWebActivity(url, true);
                        }
                    }, 250);
                }
            };

            text.setOnClickListener(clickListener);

            return text;
        }

        public class ViewHolder {
            public TextView tagText;
            public TextView titleText;
        }
    }
}
