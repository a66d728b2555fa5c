/*
 * Binds one category row of the search side menu and wires up its click; the row's item view must
 * be a TextView. A row comes either from a search result, which may show a result count and may
 * lead to a web page, or from a top-level category. Category clicks go to moveDownCategory on the
 * hosting Searches activity, so the view's context has to be that activity.
 */
package net.sytador.common.shopping.sidemenu.holder;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import net.sytador.common.jsonentity.CategorySearchResult;
import net.sytador.common.jsonentity.ContentsMainCategoryDataList;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.activities.Searches;
import net.sytador.qlibrary.contents.ContentsMultiLangCacheHelper;

public abstract class SearchItemViewHolder extends RecyclerView.ViewHolder {

    public SearchItemViewHolder(View itemView) {
        super(itemView);
    }

    public void bindData(final CategorySearchResult data, boolean showCount) {
        // A null item binds nothing and leaves the view's earlier text and listener in place.
        if (data != null) {
            String titleText = ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", data.getCategoryCode(), data.getCategoryName());
            // %,d groups digits by locale, so a count of 12345 shows as " ( 12,345 )" where the
            // separator is a comma.
            if (showCount)
                titleText = titleText + String.format(" ( %,d )", data.getResultCount());

            ((TextView) itemView).setText(titleText);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String categoryCode = data.getCategoryCode();
                    // With no category code the row acts as a link: the drawer closes and the web
                    // screen opens the result's connect URL. Otherwise the localized name is
                    // looked up again and passed with the code to go into that category.
                    if (TextUtils.isEmpty(categoryCode)) {
                        drawerClose();
                        Intent webIntent = new Intent(itemView.getContext(), ShoppingWebActivity.class);
                        webIntent.putExtra("url", data.getConnectUrl());
                        itemView.getContext().startActivity(webIntent);
                    } else {
                        String categoryName = data.getCategoryName();
                        String titleText = ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", categoryCode, categoryName);
                        ((Searches) itemView.getContext()).moveDownCategory(categoryCode, titleText);
                    }
                }
            });
        }
    }

    public void bindData(final ContentsMainCategoryDataList.GdlcData data) {
        if (data != null) {
            // The title is final so the click listener reuses the same localized text. These rows
            // never open a web page or close the drawer.
            final String titleText = ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", data.getGdlcCode(), data.getGdlcName());
            ((TextView) itemView).setText(titleText);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String categoryCode = data.getGdlcCode();
                    ((Searches) itemView.getContext()).moveDownCategory(categoryCode, titleText);
                }
            });
        }
    }

    /**
     * Subclasses close the drawer before a search result's web link opens.
     */
    public abstract void drawerClose();
}
