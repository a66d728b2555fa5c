/*
 * Builds the title row of an image search result. The row has a back button that finishes the
 * hosting Activity, an optional keyword, an image button that opens OriginImageDialog for the
 * searched image, and a result label. bindData measures the row against the screen width to choose
 * a one-line or two-line arrangement, then rewrites the RelativeLayout rules of the four children.
 * Both the back handler and the width check cast the view's context to Activity, so the holder
 * must be inflated from an Activity context.
 */
package net.sytador.common.shopping.search.searchholders;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.shopping.search.OriginImageDialog;
import net.sytador.common.utils.AppUtils;

public class ImageHistoryViewHolder extends RecyclerView.ViewHolder {

    private TextView keywordText;
    private Button imageButton;
    private OriginImageDialog imageDialog;
    private ImageButton backButton;
    private TextView searchResult;
    private ImageView arrowImage;

    /**
     * Tags the root view with viewType so code that holds only the view can recover the row type.
     */
    public static ImageHistoryViewHolder newInstance(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_image_search_title, parent, false);
        view.setTag(viewType);
        return new ImageHistoryViewHolder(view);
    }

    private ImageHistoryViewHolder(final View itemView) {
        super(itemView);
        imageButton = (Button) itemView.findViewById(R.id.image_btn);
        keywordText = (TextView) itemView.findViewById(R.id.keyword);
        searchResult = (TextView) itemView.findViewById(R.id.search_result);
        // Each holder creates one dialog. bindData only updates its image URL, and the button
        // shows it.
        imageDialog = new OriginImageDialog(itemView.getContext());
        arrowImage = (ImageView) itemView.findViewById(R.id.arrow_image);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageDialog.show();
            }
        });

        backButton = (ImageButton) itemView.findViewById(R.id.back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) itemView.getContext()).finish();
            }
        });
    }

    /**
     * Measuring with spec 0 (unspecified) makes each child report its natural width rather than a
     * clipped one. The widths of the keyword, image button, result label and arrow are summed and
     * compared with the screen width minus the back button. Example: a 1080 px screen with a 120
     * px back button leaves 960 px, so children totalling 1000 px return true and move the image
     * button under the keyword.
     */
    private boolean isOverMaxWidthKeywordView() {

        itemView.measure(0, 0);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) itemView.getContext()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int textLength = keywordText.getMeasuredWidth()
                + imageButton.getMeasuredWidth()
                + searchResult.getMeasuredWidth()
                + arrowImage.getMeasuredWidth();

        return textLength > displayMetrics.widthPixels - backButton.getMeasuredWidth();
    }

    public void bindData(String keyword, String imageUrl) {
        // The dialog URL is set whether or not a keyword is present.
        imageDialog.setImageUrl(imageUrl);

        RelativeLayout.LayoutParams imageButtonLp = (RelativeLayout.LayoutParams) imageButton.getLayoutParams();
        RelativeLayout.LayoutParams searchResultLp = (RelativeLayout.LayoutParams) searchResult.getLayoutParams();
        RelativeLayout.LayoutParams keywordTextLP = (RelativeLayout.LayoutParams) keywordText.getLayoutParams();
        RelativeLayout.LayoutParams arrowImageLp = (RelativeLayout.LayoutParams) arrowImage.getLayoutParams();
        if (!TextUtils.isEmpty(keyword)) {
            arrowImage.setVisibility(View.VISIBLE);
            keywordText.setVisibility(View.VISIBLE);
            keywordText.setText(keyword);

            // 레이아웃 가로길이가 길면 다쓰게 하게위해 코드로 처리함.
            if (isOverMaxWidthKeywordView()) {
                // In the two-line layout the image button sits under the keyword, next to the back
                // button. A rule value of 0 removes CENTER_VERTICAL from all four children, and
                // the arrow gets 10 dp of top padding instead.
                imageButtonLp.addRule(RelativeLayout.BELOW, R.id.keyword);
                imageButtonLp.addRule(RelativeLayout.RIGHT_OF, R.id.back_btn);
                imageButtonLp.addRule(RelativeLayout.CENTER_VERTICAL, 0);
                searchResultLp.addRule(RelativeLayout.CENTER_VERTICAL, 0);
                keywordTextLP.addRule(RelativeLayout.CENTER_VERTICAL, 0);
                arrowImageLp.addRule(RelativeLayout.CENTER_VERTICAL, 0);
                arrowImage.setPadding(0, AppUtils.dipToPx(itemView.getContext(), 10), 0, 0);
            } else {
                // In the single-line layout, BELOW is cleared with 0 and every rule the other
                // branch changed is set back, because a recycled holder may still carry the
                // two-line rules.
                imageButtonLp.addRule(RelativeLayout.BELOW, 0);
                imageButtonLp.addRule(RelativeLayout.RIGHT_OF, R.id.arrow_image);
                imageButtonLp.addRule(RelativeLayout.CENTER_VERTICAL);
                searchResultLp.addRule(RelativeLayout.CENTER_VERTICAL);
                keywordTextLP.addRule(RelativeLayout.CENTER_VERTICAL);
                arrowImageLp.addRule(RelativeLayout.CENTER_VERTICAL);
                arrowImage.setPadding(0,0,0,0);
            }
        } else {
            // Without a keyword, the keyword and arrow are removed from layout and the image
            // button follows the back button directly.
            arrowImage.setVisibility(View.GONE);
            keywordText.setVisibility(View.GONE);
            imageButtonLp.addRule(RelativeLayout.RIGHT_OF, R.id.back_btn);
            imageButtonLp.addRule(RelativeLayout.CENTER_VERTICAL);
            searchResultLp.addRule(RelativeLayout.CENTER_VERTICAL);
        }
    }
}
