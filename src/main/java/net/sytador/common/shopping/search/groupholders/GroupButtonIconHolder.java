/*
 * Builds a row of icon buttons for group categories from a GroupDataList, loading each icon from a
 * local path. bindData acts only when a non-empty list differs from the last one and a path has
 * been supplied, so setLocalFilePath must be called first. Buttons are created in an AsyncTask's
 * background step and attached to the layout in onPostExecute, which replaces any earlier buttons.
 * Each button opens GroupCategoryActivity with a translated title and a group position parsed from
 * the item's action.
 */
package net.sytador.common.shopping.search.groupholders;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.jsonentity.GroupDataList;
import net.sytador.common.shopping.main.DataBindable;
import net.sytador.common.shopping.search.activity.GroupCategoryActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.LocalImageTask;
import net.sytador.qlibrary.contents.ContentsMultiLangCacheHelper;

public class GroupButtonIconHolder extends BaseRecyclerViewHolder implements DataBindable<GroupDataList> {
    private GroupDataList datas;
    private LinearLayout mGroupIconLayout;
    /**
     * Scale applied to every loaded icon bitmap; it is read once at construction.
     */
    private float mScaleFactor;
    private String mLocalFilePath;

    public GroupButtonIconHolder(View itemView) {
        super(itemView);
        init();
    }

    private void init() {
        mGroupIconLayout = (LinearLayout) this.findViewById(R.id.category_btn_layout);
        mScaleFactor = AppUtils.getScaleFactor(getContext());
    }

    public void setLocalFilePath(String filePath) {
        mLocalFilePath = filePath;
    }

    @Override
    public void bindData(GroupDataList groupDataItems) {
        // The identity check skips rebuilding for the same list instance. datas is set right after
        // execute, so a second call with that list before the task finishes is also skipped.
        if (datas != groupDataItems && groupDataItems != null && groupDataItems.size() > 0 && !TextUtils.isEmpty(mLocalFilePath)) {
            AsyncTask<Void, Void, ArrayList<View>> iconTask = new AsyncTask<Void, Void, ArrayList<View>>() {
                @Override
                protected ArrayList<View> doInBackground(Void... params) {
                    ArrayList<View> iconList = new ArrayList<>();
                    for (int i = 0; i < groupDataItems.size(); i++) {
                        iconList.add(getOneButton(groupDataItems.get(i), mLocalFilePath));
                    }
                    return iconList;
                }

                @Override
                protected void onPostExecute(ArrayList<View> views) {
                    // Clearing first keeps repeated binds from stacking buttons from older lists.
                    mGroupIconLayout.removeAllViews();
                    if (views != null && views.size() > 0) {
                        for (View button : views) {
                            mGroupIconLayout.addView(button);
                        }
                    }
                }
            };
            iconTask.execute();
            datas = groupDataItems;
        }
    }

    private ImageButton getOneButton(final GroupDataList.GroupDataItem data, String mLocalFilePath) {
        // An empty action leaves the group position at 0. A non-empty action goes through
        // Integer.parseInt, which throws NumberFormatException for non-numeric text.
        int grGdInfo = 0;
        final ImageButton icon = new ImageButton(getContext());
        icon.setBackgroundColor(Color.TRANSPARENT);
        setIconImage(icon, mLocalFilePath, data.getIconImage4());
        int dPadding = AppUtils.dipToPx(getContext(), 7);
        // Vertical padding is twice the horizontal padding minus 5 px. For example, 7 dp at 2x
        // density is 14 px, giving 23 px top and bottom.
        icon.setPadding(dPadding, dPadding * 2 - 5, dPadding, dPadding * 2 - 5);
        if (!TextUtils.isEmpty(data.getAction())) {
            grGdInfo = Integer.parseInt(data.getAction());
        }
        // The title is looked up by the item's sequence number under the "GroupCategory" key, with
        // the item's title passed along.
        final String multiName = ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("GroupCategory", data.getSeqNo(), data.getTitle());
        final int finalGrGdInfo = grGdInfo;
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getContext(), GroupCategoryActivity.class);
                i.putExtra("title", multiName);
                // The position is sent as a String extra, not an int.
                i.putExtra("groupPosition", String.valueOf(finalGrGdInfo));
                getContext().startActivity(i);
            }
        });
        return icon;
    }

    /**
     * The image path is the plain concatenation of localPath and url, with no separator added.
     * Only the first bitmap of the result is used, scaled by mScaleFactor. The button then gets
     * wrap-content params for the linear row.
     */
    public void setIconImage(final ImageButton icon, final String localPath, String url) {
        new LocalImageTask() {
            @Override
            public void onResultDelivery(Bitmap[] bitmaps) {
                super.onResultDelivery(bitmaps);
                icon.setImageDrawable(AppUtils.getScaledDrawable(getContext(), bitmaps[0], mScaleFactor));
                icon.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        }.getBitmaps(localPath + url);
    }
}
