/*
 * Renders a section header: the title string, a red-highlighted item count in parentheses, an
 * optional underline and a see-all link. Subclasses decide what opening a link means by
 * implementing moveLinkPage. The see-all click calls it with an absolute URL built from the site
 * address and the stored path.
 */
package net.sytador.common.adapter.search.total;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.sytador.common.CommApplication;
import net.sytador.common.R;

public abstract class TotalContentsTitle implements TotalContents {

    private Context mContext;

    private int mCount;
    private int mTitleId;
    private boolean mIsUnderLine;
    private String mLink;

    public TotalContentsTitle(Context context, int titleId, int count, boolean isUnderLine, String link) {
        mContext = context;
        mTitleId = titleId;
        mCount = count;
        mIsUnderLine = isUnderLine;
        mLink = link;
    }

    @Override
    public TotalContents.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflating with a null parent means layout parameters on the layout's root element are
        // not applied.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_total_title, null, false);
        return new TitleHolder(view);
    }

    @Override
    public void onBindViewHolder(TotalContents.ViewHolder viewHolder, int position) {
        TitleHolder holder = (TitleHolder) viewHolder;
        if (mIsUnderLine) {
            holder.underline.setVisibility(View.VISIBLE);
        } else {
            holder.underline.setVisibility(View.GONE);
        }
        // setText replaces any text left from an earlier bind, so the count has to be appended
        // after it.
        holder.title.setText(mTitleId);
        // The comma flag groups digits using the default locale, e.g. 1234 becomes " (1,234)".
        String count = String.format(" (%,d)", mCount);
        SpannableStringBuilder spCount = new SpannableStringBuilder(count);
        // Colours only the number: for " (1,234)" (length 8) the span runs from index 2 to 7,
        // skipping the leading space, the opening bracket and the closing bracket.
        spCount.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.shopping_theme_color_red)), 2, count.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.title.append(spCount);

        holder.seeAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The site address is read at click time, not at bind time.
                String url = "http://" + CommApplication.sApplicationInfo.getSiteUrl() + mLink;
                moveLinkPage(url);
            }
        });
    }

    public abstract void moveLinkPage(String openUrl);

    public class TitleHolder extends TotalContents.ViewHolder {

        TextView title, seeAll;
        View underline;

        public TitleHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            seeAll = (TextView) itemView.findViewById(R.id.see_all_text);
            underline = itemView.findViewById(R.id.underline);
        }
    }
}
