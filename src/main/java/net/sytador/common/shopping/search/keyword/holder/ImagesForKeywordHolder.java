/*
 * Binds a keyword header and a looping image pager for search results. bindData sets the keyword
 * text, caps its width after layout, and picks which of two surrounding text views to show based
 * on the device language. It then either builds a SearchImagesForAdapter for a new list, wiring
 * image clicks to the SearchListener and the pager to the navigator, or refreshes the existing
 * adapter when the same list object is bound again.
 */
package net.sytador.common.shopping.search.keyword.holder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.MobileAppContents;
import net.sytador.common.shopping.search.SearchListener;
import net.sytador.common.shopping.search.adapter.SearchImagesForAdapter;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.views.GalleryNavigator;
import net.sytador.common.views.LoopViewPager;
import net.sytador.qlibrary.utils.QUtils;

public class ImagesForKeywordHolder extends ViewHolder {

    private LoopViewPager mViewPager;
    private GalleryNavigator mNavigator;
    private TextView mLeftTextView;
    private TextView mRightTextVeiw;
    private TextView mKeywordTextView;
    private SearchImagesForAdapter mAdapter;
    private SearchListener mListener;
    private List<MobileAppContents> mList;


    public static ImagesForKeywordHolder newInstance(ViewGroup parent, int id, SearchListener listener) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_images_search_layout, parent, false);

        view.setTag(id);
        return new ImagesForKeywordHolder(view, listener);
    }

    public ImagesForKeywordHolder(View itemView, SearchListener listener) {
        super(itemView);
        mLeftTextView = itemView.findViewById(R.id.left_text);
        mRightTextVeiw = itemView.findViewById(R.id.right_text);
        mKeywordTextView = itemView.findViewById(R.id.keyword_text);
        mViewPager = itemView.findViewById(R.id.view_pager);
        mNavigator = itemView.findViewById(R.id.navi_view);
        mListener = listener;
    }

    public void bindData(List<MobileAppContents> list, String keyword) {
        // An empty keyword leaves the previous header text and visibility in place.
        if (!TextUtils.isEmpty(keyword)) {
            mKeywordTextView.setText(keyword);

            // Posted because the measured width is only known after layout; a keyword wider than
            // 140dp is fixed at 140dp.
            mKeywordTextView.post(new Runnable() {
                @Override
                public void run() {
                    if (mKeywordTextView.getMeasuredWidth() > AppUtils.dipToPx(getContext(), 140.0f))
                        mKeywordTextView.setWidth(AppUtils.dipToPx(getContext(), 140.0f));
                }
            });

            // Korean and Japanese show the right-hand text and hide the left one; every other
            // language does the reverse.
            String language = QUtils.getLangCodeByDeviceSetting(itemView.getContext());
            if (language.equals("ko") || language.equals("ja")) {
                mLeftTextView.setVisibility(View.GONE);
                mRightTextVeiw.setVisibility(View.VISIBLE);
            } else {
                mLeftTextView.setVisibility(View.VISIBLE);
                mRightTextVeiw.setVisibility(View.GONE);
            }
        }
        // A null or empty list leaves the pager with whatever adapter it already has.
        if (list != null && list.size() > 0) {
            // The comparison is by reference, so an equal but different list instance still gets a
            // new adapter.
            if (mAdapter == null || mList != list) {
                mList = list;
                mAdapter = new SearchImagesForAdapter(getContext(), list, 5) {

                    @Override
                    public void onClickImage(String linkUrl) {
                        if (mListener != null) {
                            mListener.onImageClick(linkUrl);
                        }
                    }
                };
                mViewPager.setAdapter(mAdapter);
                mViewPager.setPageNavigation(mNavigator);
            } else {
                // The same list object was bound again, so the adapter is kept and only changes
                // made to that list appear.
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
