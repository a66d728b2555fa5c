package net.sytador.common.shopping.curation.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.shopping.curation.data.QstyleSearchPostInfo;

/**
 * One post of the post tab's grid: picture, title, text, writer and its recommend and reply
 * counts. A tap opens the post's page, a tap on the writer the writer's profile, a tap on the
 * recommend button asks to recommend the post (or take the recommendation back).
 */
public abstract class PostItemView extends LinearLayout {

    private ImageView mPostImage;
    private TextView mTitle;
    private TextView mComment;
    private ImageView mProfileImage;
    private TextView mPenName;
    private TextView mRecommend;
    private TextView mReplyCount;

    private QstyleSearchPostInfo.QstyleSearchPost mPost;
    /**
     * Kept from the last setData, so a reused view reports the index of the post it currently
     * shows.
     */
    private int mPosition;

    public PostItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(ContextCompat.getColor(context, android.R.color.white));
        LayoutInflater.from(context).inflate(R.layout.view_post_item, this, true);

        mPostImage = (ImageView) findViewById(R.id.post_image);
        mTitle = (TextView) findViewById(R.id.post_title);
        mComment = (TextView) findViewById(R.id.post_comment);
        mProfileImage = (ImageView) findViewById(R.id.post_profile_image);
        mPenName = (TextView) findViewById(R.id.post_pen_name);
        mRecommend = (TextView) findViewById(R.id.post_recommend);
        mReplyCount = (TextView) findViewById(R.id.post_reply_count);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no post bound yet, or no URL, the tap does nothing.
                if (mPost != null && !TextUtils.isEmpty(mPost.getPostUrl())) {
                    nextPage(mPost.getPostUrl());
                }
            }
        });
        OnClickListener profileClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPost != null && !TextUtils.isEmpty(mPost.getProfileUrl())) {
                    nextPage(mPost.getProfileUrl());
                }
            }
        };
        mProfileImage.setOnClickListener(profileClick);
        mPenName.setOnClickListener(profileClick);
        mRecommend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPost != null) {
                    // Passes the bound post and its index. The count and mark shown here change
                    // only at the next setData.
                    recommend(mPosition, mPost);
                }
            }
        });
    }

    /**
     * Shows a post.
     *
     * @param position the post's index in the list, handed to {@link #recommend}
     */
    public void setData(QstyleSearchPostInfo.QstyleSearchPost post, int position) {
        mPost = post;
        mPosition = position;

        ViewGroup.LayoutParams params = mPostImage.getLayoutParams();
        // Half the screen width, e.g. a 1080 px wide screen gives a 540 px tall picture.
        params.height = getResources().getDisplayMetrics().widthPixels / 2;
        mPostImage.setLayoutParams(params);

        // The post picture uses the overload that takes the context and the adult-content flag.
        // The profile picture uses the plain one.
        CommApplication.getUniversalImageLoader().displayImage(getContext(), post.getImgUrl(), mPostImage,
                CommApplication.getUniversalDisplayImageOptions(), post.isAdultContents());
        CommApplication.getUniversalImageLoader().displayImage(post.getProfileImg(), mProfileImage,
                CommApplication.getUniversalDisplayImageOptions());

        mTitle.setText(post.getTitle());
        mComment.setText(post.getNonTagComment());
        mPenName.setText(post.getPenName());
        mRecommend.setText(getResources().getString(R.string.shopping_talk_recommend_count, post.getRecommentCnt()));
        // A recommended post is selected and red, otherwise gray. Both are set on every bind
        // because views are reused.
        mRecommend.setSelected(post.isRecomm());
        mRecommend.setTextColor(ContextCompat.getColor(getContext(), post.isRecomm() ? R.color.shopping_theme_color_red : R.color.shopping_talk_text_gray));
        mReplyCount.setText(getResources().getString(R.string.shopping_talk_reply_count, post.getReplyCnt()));
    }

    /**
     * Opens a page of the post (the post or its writer's profile).
     */
    public abstract void nextPage(String url);

    /**
     * The recommend button was tapped.
     *
     * @param position the post's index in the list
     */
    public abstract void recommend(int position, QstyleSearchPostInfo.QstyleSearchPost post);
}
