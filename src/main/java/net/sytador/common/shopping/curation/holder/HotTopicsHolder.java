package net.sytador.common.shopping.curation.holder;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.shopping.curation.data.HotTopics;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;

/**
 * Row of the hot topics of a theme category: one tag per topic. A tag opens the theme page of its
 * topic, or the search for its keyword when it has none.
 */
public abstract class HotTopicsHolder extends MainBaseRecyclerViewAdapter<ArrayList<HotTopics>> {

    private final LinearLayout mTopicList;

    public HotTopicsHolder(View itemView) {
        super(itemView);
        // The row always fills the list's width and wraps its height, whatever params the inflated
        // view carried.
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mTopicList = (LinearLayout) findViewById(R.id.hot_topic_list);
    }

    @Override
    public void bindData(ArrayList<HotTopics> topics) {
        // The holder is reused, so without this each rebind would append the tags again.
        mTopicList.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // topics must not be null, or the loop throws NullPointerException. An empty list leaves
        // the row without tags.
        for (final HotTopics topic : topics) {
            TextView tag = (TextView) inflater.inflate(R.layout.view_item_hot_topic, mTopicList, false);
            tag.setText(getContext().getString(R.string.shopping_talk_hot_topic_tag, topic.getKeyword()));
            tag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A link always wins. Only an empty or missing link falls back to the keyword
                    // search, and the keyword is passed as it came.
                    if (!TextUtils.isEmpty(topic.getLinkUrl())) {
                        startWebActivity(topic.getLinkUrl());
                    } else {
                        startSearchActivity(topic.getKeyword());
                    }
                }
            });
            mTopicList.addView(tag);
        }
    }

    /**
     * Opens the search for a topic's keyword.
     */
    public abstract void startSearchActivity(String keyword);

    /**
     * Opens a topic's theme page.
     */
    public abstract void startWebActivity(String openUrl);
}
