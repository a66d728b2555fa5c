/*
 * Binds a section title row: a title from a string resource, optionally followed by a count in the
 * theme red, with an underline shown or hidden. The one-argument bindData shows the title alone
 * and always shows the underline.
 */
package net.sytador.common.shopping.search.keyword.holder;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.sytador.common.R;

public class TitleHolder extends ViewHolder {

    private TextView title;
    private View underline;

    public static TitleHolder newInstance(final ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_total_title, parent, false);
        view.setTag(type);
        return new TitleHolder(view);
    }

    private TitleHolder(View itemView) {
        super(itemView);

        title = (TextView) itemView.findViewById(R.id.title);
        underline = itemView.findViewById(R.id.underline);

    }

    public void bindData(final int titleId, final int cnt, final boolean isUnderLine) {
        if(isUnderLine) {
            underline.setVisibility(View.VISIBLE);
        } else {
            underline.setVisibility(View.GONE);
        }
        title.setText(titleId);
        String count = String.format(" (%,d)", cnt);
        SpannableStringBuilder spCount = new SpannableStringBuilder(count);
        // The span runs from index 2 to length minus 1, covering only the digits. For cnt 1234 the
        // text " (1,234)" has length 8, so characters 2 to 7 give "1,234", while the space and
        // parentheses keep the title colour.
        spCount.setSpan(new ForegroundColorSpan(itemView.getContext().getResources().getColor(R.color.shopping_theme_color_red)), 2, count.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        title.append(spCount);
    }

    public void bindData(final int titleId) {
        underline.setVisibility(View.VISIBLE);
        title.setText(titleId);
    }
}
