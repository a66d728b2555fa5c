/*
 * Binds up to five menu entries, in order, to five fixed buttons that start hidden. Each shown
 * button gets a title from the multi-language cache, the entry's action as its tag, and, when an
 * icon path and a contents directory are both set, a top icon loaded asynchronously and scaled by
 * the holder's scale factor. A click passes the tag to startTargetActivity.
 */
package net.sytador.common.shopping.main.holders;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.shopping.main.data.MenuData;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.ContentImage;
import net.sytador.qlibrary.contents.ContentsMultiLangCacheHelper;

public class TopMenuHolder extends MainBaseRecyclerViewAdapter<List<MenuData>> implements View.OnClickListener {


    private ArrayList<Button> mTopButtonList;
    private float mScaleFactor;
    private String contentsDirPath;

    public TopMenuHolder(View itemView) {
        super(itemView);

        // Read once here and reused by every icon callback.
        mScaleFactor = AppUtils.getScaleFactor(itemView.getContext());

        mTopButtonList = new ArrayList<>();
        mTopButtonList.add((Button) findViewById(R.id.top_button0));
        mTopButtonList.add((Button) findViewById(R.id.top_button1));
        mTopButtonList.add((Button) findViewById(R.id.top_button2));
        mTopButtonList.add((Button) findViewById(R.id.top_button3));
        mTopButtonList.add((Button) findViewById(R.id.top_button4));

        // All buttons start GONE. bindData only makes buttons visible and never hides one, so a
        // button shown by an earlier, longer list stays visible.
        for (Button button : mTopButtonList) {
            button.setOnClickListener(this);
            button.setVisibility(View.GONE);
        }
    }

    /**
     * Must be set before bindData for icons to load; while it is empty, icon loading is skipped.
     */
    public void setContentsDirPath(String path) {
        contentsDirPath = path;
    }

    @Override
    public void bindData(List<MenuData> menuDatas) {
        if (menuDatas != null && menuDatas.size() > 0) {
            // Capped at the five buttons; 7 entries show only the first 5.
            int size = Math.min(menuDatas.size(), 5);
            for (int i = 0; i < size; i++) {
                final Button button = mTopButtonList.get(i);
                MenuData data = menuDatas.get(i);
                button.setVisibility(View.VISIBLE);
                ContentsMultiLangCacheHelper contentsHelper = ContentsMultiLangCacheHelper.INSTANCE;
                // Looks up the text by the key "TopMenuMultiLang2" and the entry's sequence
                // number, passing the entry's own title as the third argument.
                String title = contentsHelper.getMultiLangTextByCode("TopMenuMultiLang2", data.getSeqNo(), data.getTitle());
                button.setText(title);
                button.setTag(data.getAction());

                String iconUrl = data.getIconImage();
                if (!TextUtils.isEmpty(iconUrl) && !TextUtils.isEmpty(contentsDirPath)) {
                    // The callback may run after this loop has finished, so it writes to the final
                    // button captured for this entry.
                    new ContentImage().loadImage(contentsDirPath, iconUrl, new ContentImage.ImageListener() {
                        @Override
                        public void getBitmap(Bitmap bitmap) {
                            Drawable drawable = AppUtils.getScaledDrawable(itemView.getContext(), bitmap, mScaleFactor);
                            button.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                        }
                    });
                }

            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only a String tag triggers navigation; a button with no action tag ignores clicks.
        if (v.getTag() != null && v.getTag() instanceof String) {
            String url = (String) v.getTag();
            startTargetActivity(v.getContext(), url);
        }
    }
}
