/*
 * Shows the side menu's miscellaneous links as a grid of icon-topped labels, or clears the grid
 * when there is no data or no icon folder. The constructor keeps the context, a display scale
 * factor and the folder path, and bindData builds a SideGridAdapter over the bound list. Each cell
 * loads its icon from the folder plus the item's icon name. When clicked, it calls drawerClose and
 * opens the item's action with startWebActivity 250 ms later.
 */
package net.sytador.common.shopping.sidemenu.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SideMenuDataList.SecondDepthData;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.LocalImageTask;
import net.sytador.common.views.GridAdapterView;

/**
 * side menu ETC
 */
public abstract class HomeSideMainETCHolder extends MainBaseRecyclerViewAdapter<ArrayList<SecondDepthData>> {
    public static int VIEW_TYPE = 4;
    private ArrayList<SecondDepthData> etcData;
    private SideGridAdapter adapter;

    private Context mContext;
    private LinearLayout rootLayout;
    private GridAdapterView mGridView;
    private String mFilePath;
    /**
     * Read once at construction and applied to every icon bitmap before it is set on a label.
     */
    private float mScaleFactor;

    public HomeSideMainETCHolder(View itemView, String filePath) {
        super(itemView);

        mContext = itemView.getContext();
        mScaleFactor = AppUtils.getScaleFactor(mContext);
        mFilePath = filePath;
        rootLayout = (LinearLayout) itemView.findViewById(R.id.side_main_menu_root);
        mGridView = (GridAdapterView) itemView.findViewById(R.id.side_main_etc);
    }

    @Override
    public void bindData(ArrayList<SecondDepthData> data) {
        etcData = data;

        // An empty file path hides the content even when items exist, because icons are read from
        // paths built on it.
        if (etcData != null && etcData.size() > 0 && !TextUtils.isEmpty(mFilePath)) {
            if (adapter == null) {
                // The adapter is created on the first bind; later binds give the grid a new adapter
                // over the current list.
                adapter = new SideGridAdapter(mContext, 0, etcData);
                mGridView.setAdapter(adapter);
            } else {
                adapter = new SideGridAdapter(mContext, 0, etcData);
                mGridView.setAdapter(adapter);
                itemView.requestLayout();
            }
        } else {
            // With no data the padding is zeroed, and the grid gets an empty adapter only if one
            // was set before. A grid never given an adapter is left as it is.
            rootLayout.setPadding(0, 0, 0, 0);
            if (adapter != null) {
                adapter = new SideGridAdapter(mContext, 0, new ArrayList<SecondDepthData>());
                mGridView.setAdapter(adapter);
            }
        }
    }

    private void setIconImage(final TextView icon, String localFilePath, String normalState) {
        LocalImageTask imgTask = new LocalImageTask() {
            @Override
            public void onResultDelivery(Bitmap[] result) {
                super.onResultDelivery(result);
                // Only the first bitmap in the result is used, scaled by mScaleFactor, and placed
                // above the label's text.
                Drawable normalDrawable = AppUtils.getScaledDrawable(mContext, result[0], mScaleFactor);

                icon.setCompoundDrawablesWithIntrinsicBounds(null, normalDrawable, null, null);
            }
        };
        // The path is a plain concatenation with no separator added, so the folder path must end
        // with one; "/icons/" and "a.png" give "/icons/a.png".
        imgTask.getBitmaps(localFilePath + normalState);
    }

    abstract public void drawerClose();

    public class SideGridAdapter extends ArrayAdapter<SecondDepthData> {

        public SideGridAdapter(Context context, int resource, List<SecondDepthData> objects) {
            super(context, resource, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Views are reused when given, so the text, icon and listener are reset for each
            // position.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.view_main_side_etc_item, null);
            }

            TextView itemText = (TextView) convertView.findViewById(R.id.side_etc_text);

            itemText.setText(getItem(position).getTitle());


            setIconImage(itemText, mFilePath, getItem(position).getIconImage());
            itemText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    drawerClose();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The action is read when the delayed task runs, from whatever item is
                            // at this position in the adapter's list at that moment.
                            String url = getItem(position).getAction();
                            startWebActivity(url, true);
                        }
                    }, 250);
                }
            });

            return convertView;
        }
    }
}
