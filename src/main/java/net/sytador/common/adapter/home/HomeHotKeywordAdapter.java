/*
 * Binds hot keyword rows in a list; each row shows a rank and the keyword, and rows of the hot
 * list type also show how far the rank moved. getView reuses recycled rows through a ViewHolder
 * stored as the row's tag. setRankChangeText turns the item's count gap into text, a color and an
 * arrow drawable.
 */
package net.sytador.common.adapter.home;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.adapter.ArrayBaseAdapter;
import net.sytador.common.jsonentity.ShoppingHomeDataList;
import net.sytador.common.views.HotKeywordListView;

public class HomeHotKeywordAdapter extends ArrayBaseAdapter<ShoppingHomeDataList.KeywordData> {

    /**
     * Set in the constructor; only hotList rows get the rank change view filled.
     */
    private HotKeywordListView.ListType mListType;

    public HomeHotKeywordAdapter(Context context, ArrayList<ShoppingHomeDataList.KeywordData> mObjects, HotKeywordListView.ListType listType) {
        super(context, mObjects);
        this.mListType = listType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated and its three text views cached in a holder only when no recycled
        // view is passed in; otherwise the holder is read back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = getInflater().inflate(R.layout.shopping_item_hotkey_detail, parent, false);
            viewHolder.rankNumber = (TextView) convertView.findViewById(R.id.rank_number);
            viewHolder.rankCount = (TextView) convertView.findViewById(R.id.rank_count);
            viewHolder.keyword = (TextView) convertView.findViewById(R.id.keyword);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The shown rank is the list position plus one, so the first row reads 1.
        viewHolder.rankNumber.setText(Integer.toString(position + 1));
        viewHolder.keyword.setText(getItem(position).getKeyword());
        if ( mListType == HotKeywordListView.ListType.hotList) {
            setRankChangeText(viewHolder.rankCount, getItem(position).getCountGap());
        }
        return convertView;
    }

    private void setRankChangeText(TextView rankCount, int countGap) {
        // The value 99999 marks a new keyword: the text reads NEW in its own color and any arrow
        // drawable is cleared.
        if (countGap == 99999) {
            rankCount.setText("NEW");
            rankCount.setTextColor(Color.parseColor("#ff3f47"));
            rankCount.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            // Other values choose the color and arrow by sign and show the absolute gap; for
            // example, -3 shows 3 with the down arrow. A gap of 0 shows the no-change arrow with
            // empty text and returns before the number is written.
            if (countGap > 0) {
                rankCount.setTextColor(Color.parseColor("#ff7d83"));
                rankCount.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.shopping_ma_img_hotkey_c_up, 0);
            } else if (countGap < 0) {
                rankCount.setTextColor(Color.parseColor("#919191"));
                rankCount.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.shopping_ma_img_hotkey_c_down, 0);
            } else if (countGap == 0) {
                rankCount.setText("");
                rankCount.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.shopping_ma_img_hotkey_c_nochange, 0);
                return;
            }
            rankCount.setText(Integer.toString(Math.abs(countGap)));
        }
    }

    /**
     * Holds a row's text views so getView does not look them up again when the row is reused.
     */
    class ViewHolder {
        public TextView rankNumber;
        public TextView rankCount;
        public TextView keyword;
    }
}
