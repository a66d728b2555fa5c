/*
 * Builds the popular-curator row by inflating one child view per curator into a LinearLayout on
 * every bind. A tap on a child hands the curator's profile URL to nextPage, which subclasses must
 * supply.
 */
package net.sytador.common.shopping.curation.holder;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.shopping.curation.data.CategoryPopularCurator;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;

/**
 * Row of the popular curators of a theme category: picture, pen name and followers of each. A
 * tap opens the curator's profile page.
 */
public abstract class CategoryPopularCuratorHolder extends MainBaseRecyclerViewAdapter<ArrayList<CategoryPopularCurator>> {

    /**
     * The container that bindData refills on every bind.
     */
    private final LinearLayout mCuratorList;

    public CategoryPopularCuratorHolder(View itemView) {
        super(itemView);
        // Sets the row to the RecyclerView's full width.
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mCuratorList = (LinearLayout) findViewById(R.id.popular_curator_list);
    }

    @Override
    public void bindData(ArrayList<CategoryPopularCurator> curators) {
        // Removing the old children first keeps a reused row from piling up the curators of
        // earlier binds.
        mCuratorList.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The curator is final so the click listener can capture it; an empty list leaves the row
        // with no children.
        for (final CategoryPopularCurator curator : curators) {
            View view = inflater.inflate(R.layout.view_item_popular_curator, mCuratorList, false);
            // Each child shows the curator's picture, pen name, grade and follower count; grade
            // "P" gets the power-curator label, and any other value, null included, gets the plain
            // one.
            displayImage(curator.getProfileImg(), (ImageView) view.findViewById(R.id.curator_image),
                    CommApplication.getUniversalDisplayImageOptions());
            ((TextView) view.findViewById(R.id.curator_name)).setText(curator.getPenName());
            ((TextView) view.findViewById(R.id.curator_grade)).setText("P".equals(curator.getGrade())
                    ? R.string.shopping_talk_power_curator : R.string.shopping_talk_curator);
            ((TextView) view.findViewById(R.id.curator_followers)).setText(
                    getContext().getString(R.string.shopping_talk_follower_count, curator.getFollowerCnt()));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A curator with no profile URL makes the tap do nothing.
                    if (!TextUtils.isEmpty(curator.getProfileUrl())) {
                        nextPage(curator.getProfileUrl());
                    }
                }
            });
            mCuratorList.addView(view);
        }
    }

    /**
     * Opens a curator's profile page.
     */
    public abstract void nextPage(String url);
}
