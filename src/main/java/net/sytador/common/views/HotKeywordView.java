/*
 * Shows one hot search keyword at a time with its rank and rank-change badge, cycling through the
 * list on a Handler timer, and opens a popup of the full list from an expand button. setData
 * stores the list and starts the rotation, whose messages carry the rank to show next; each
 * handled message updates the text and schedules the next rank. Opening the popup removes pending
 * messages, and the popup's dismiss listener resumes from the current rank through playKeyword.
 * Tapping the keyword text saves it as the search keyword and opens the search results screen. The
 * handler and setData share mHotList and rank.
 */
package net.sytador.common.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.ShoppingHomeDataList;
import net.sytador.common.shopping.search.activity.SearchTotalActivity;
import net.sytador.common.utils.managers.PreferenceManager;

public class HotKeywordView extends RelativeLayout implements View.OnClickListener {

    private TextView mKeywordText;
    private TextView mCountText;
    private ImageButton mDetailBtn;
    private TextView mRankText;

    /**
     * List read on every rotation tick; replacing it in setData changes what the next tick shows
     * without restarting the message chain.
     */
    private ArrayList<ShoppingHomeDataList.KeywordData> mHotList;

    private HotKeywordListView mKeywordListView;
    private Handler mKeywordHandler;

    private ShoppingHomeDataList.HotPopularKeyword mKeywordData;

    /**
     * Index of the keyword last shown, taken from msg.what; playKeyword resends it so a resumed
     * rotation continues where it stopped.
     */
    private int rank;

    public HotKeywordView(Context context) {
        super(context);
        init();
    }

    public HotKeywordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.shopping_view_hot_keyword, this, true);

        mKeywordText = (TextView) findViewById(R.id.hotkey_word);
        mCountText = (TextView) findViewById(R.id.hotkey_count);
        mDetailBtn = (ImageButton) findViewById(R.id.hotkey_extend);
        mRankText = (TextView) findViewById(R.id.hotkey_rank);

        // The popup is created once and reused; its dismiss listener resumes the rotation at the
        // current rank.
        mKeywordListView = new HotKeywordListView(getContext());
        mKeywordListView.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                playKeyword();
            }
        });

        mKeywordText.setOnClickListener(this);
        mDetailBtn.setOnClickListener(this);
    }

    public void setData(ShoppingHomeDataList.HotPopularKeyword hotPopKeyword) {
        mKeywordData = hotPopKeyword;

        // Hides the whole view when the popular keyword list is missing or empty.
        if (hotPopKeyword == null || hotPopKeyword.getPopularKeywordList() == null || hotPopKeyword.getPopularKeywordList().size() <= 0) {
            setVisibility(View.GONE);

        } else {
            // Captured before mHotList is replaced, so an existing handler is restarted only when
            // the view goes from no keywords to some.
            boolean wasEmpty = mHotList == null || mHotList.size() <= 0;
            mHotList = hotPopKeyword.getHotKeywordList();
            setVisibility(View.VISIBLE);

            // The handler is created on the first non-empty data and reused by later calls.
            if (mKeywordHandler == null) {
                // Rotates through the top (at most 10) hot keywords every 3 seconds; msg.what is the rank to show
                mKeywordHandler = new Handler() {
                    @Override
                    public void handleMessage(final Message msg) {
                        ((Activity) getContext()).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // At most the first 10 entries rotate: a list of 15 gives count
                                // 10, and a list of 4 gives count 4.
                                int count = 10;
                                rank = msg.what;

                                if (mHotList != null && mHotList.size() > 0) {

                                    if (mHotList.size() <= 10) {
                                        count = mHotList.size();
                                    }

                                    // A rank left over from a longer list is skipped here, and the
                                    // modulo below wraps it: rank 7 with count 4 sends (7 + 1) % 4
                                    // = 0.
                                    if (count > rank) {
                                        mRankText.setText(Integer.toString(rank + 1));
                                        mKeywordText.setText(mHotList.get(rank).getKeyword());
                                        setRankChangeText(mHotList.get(rank).getCountGap());
                                    }

                                    // While the global stopTimer flag is unset, ranks advance
                                    // every 3000 ms, e.g. 0, 1, 2, 3, 0 for count 4; once it is
                                    // set, the chain ends after this update.
                                    if (!CommApplication.stopTimer) {
                                        mKeywordHandler.sendEmptyMessageDelayed((rank + 1) % count, 3000);
                                    }
                                }
                            }
                        });
                    }
                };

                mKeywordHandler.sendEmptyMessage(0);
            } else if (wasEmpty) {
                stopKeyword();
                mKeywordHandler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * Resumes the rotation by sending the current rank at once; does nothing before setData has
     * created the handler.
     */
    public void playKeyword() {
        if (mKeywordHandler != null) {
            mKeywordHandler.sendEmptyMessage(rank);
        }
    }

    /**
     * Removes every pending message of the handler, halting the rotation until playKeyword or
     * setData starts it again.
     */
    public void stopKeyword() {
        if (mKeywordHandler != null) {
            mKeywordHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Maps the rank change to a badge: 99999 shows "NEW" with no icon, 3 shows an up arrow with
     * "3", -2 a down arrow with "2", and 0 the no-change icon with empty text.
     */
    private void setRankChangeText(int countGap) {

        if (countGap == 99999) {
            mCountText.setText("NEW");
            mCountText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {

            if (countGap > 0) {
                mCountText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.shopping_ma_img_hotkey_up, 0);
            } else if (countGap < 0) {
                mCountText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.shopping_ma_img_hotkey_down, 0);
            } else if (countGap == 0) {
                mCountText.setText("");
                mCountText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.shopping_ma_img_hotkey_nochange, 0);
                // Returns early so the empty text is not replaced by "0" below.
                return;
            }

            mCountText.setText(Integer.toString(Math.abs(countGap)));
        }
    }

    @Override
    public void onClick(View v) {

        if (v == mKeywordText) {
            startSearchKeywordActivity(mKeywordText.getText().toString());

        } else if (v == mDetailBtn) {
            // The popup is placed at this view's vertical screen offset, so the list opens over
            // the keyword bar.
            int[] location = new int[2];
            getLocationOnScreen(location);

            mKeywordListView.showAtLocation(this, Gravity.TOP, 0, location[1]);
            mKeywordListView.setData(mKeywordData);

            // Rotation pauses while the list is shown; the dismiss listener from init restarts it.
            stopKeyword();

        }
    }

    private void startSearchKeywordActivity(String keyword) {
        // Saves the keyword in preferences before launching the search results screen with it in
        // the "keyword" extra.
        PreferenceManager.getInstance(getContext()).setSearchKeyword(keyword);
        Intent keywordIntent = new Intent(getContext(), SearchTotalActivity.class);
        keywordIntent.putExtra("keyword", keyword);
        getContext().startActivity(keywordIntent);
    }



    /**
     * Closes the keyword list popup; when its dismiss listener fires, playKeyword resumes the
     * rotation.
     */
    public void closeKeywordListView() {
        if (mKeywordListView != null) {
            mKeywordListView.dismiss();
        }
    }

}
