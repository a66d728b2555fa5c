/*
 * Fills list rows from banner items, showing a title, a subtitle, an image from the universal
 * image loader and an optional shopping-talk button. Row views are recycled through a ViewHolder
 * kept in the view's tag, so lookups happen only when a row is first inflated. A row click
 * forwards the item's action to the subclass through startWebActivity.
 */
package net.sytador.common.adapter.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.BannerDataList;
import net.sytador.qlibrary.ui.AutoResizableImageView;

public abstract class QspecialListAdapter extends ArrayAdapter<BannerDataList.BannerDataItem> {
    ImageLoader imageLoader = CommApplication.getUniversalImageLoader();
    private LayoutInflater mInflater;
    private View mFooterView;
    private int resId;

    public QspecialListAdapter(Context context, View footerView, int textViewResourceId, List<BannerDataList.BannerDataItem> objects) {
        // The same resource id goes to ArrayAdapter and is also inflated as the whole row layout
        // in getView.
        super(context, textViewResourceId, objects);
        resId = textViewResourceId;
        mFooterView = footerView;
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Passing the parent with attach set to false applies the list's layout params, while
            // the list itself still attaches the row.
            convertView = mInflater.inflate(resId, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(R.id.title);
            viewHolder.subTitle = (TextView) convertView.findViewById(R.id.sub_title);
            viewHolder.banner = (AutoResizableImageView) convertView.findViewById(R.id.banner);
            viewHolder.shoppingTalk = (ImageButton) convertView.findViewById(R.id.shopping_talk);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.title.setText(getItem(position).getTitle());
        viewHolder.subTitle.setText(getItem(position).getText());
        // The image load is skipped when the item has no icon URL.
        if (getItem(position).getIconImage() != null) {
            imageLoader.displayImage(getItem(position).getIconImage(), viewHolder.banner, CommApplication.getUniversalDisplayImageOptions());
        }

        // Visibility is set in both branches because a recycled row still carries the previous
        // row's state.
        if (getItem(position).isShoppingTalk()) {
            viewHolder.shoppingTalk.setVisibility(View.VISIBLE);
        } else {
            viewHolder.shoppingTalk.setVisibility(View.GONE);
        }

        // The listener is replaced on every bind, so a click always uses the position this row
        // currently shows.
        convertView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startWebActivity(getItem(position).getAction());
            }
        });

        return convertView;
    }

    /**
     * Holds the row's child views found once at inflation, so rebinding a recycled row needs no
     * findViewById calls.
     */
    class ViewHolder {
        public AutoResizableImageView banner;
        public TextView title, subTitle;
        public ImageButton shoppingTalk;
    }

    public abstract void startWebActivity(String url);
}
