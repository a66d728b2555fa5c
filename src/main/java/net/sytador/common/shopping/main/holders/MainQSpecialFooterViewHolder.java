/*
 * Sets up the footer of a special-items section. The constructor finds the footer view and its
 * button, pads the footer, and makes the button open a web page whose address is built from the
 * site URL in the application info. dataNullHideView removes the footer with GONE.
 */
package net.sytador.common.shopping.main.holders;

import android.view.View;
import android.widget.Button;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.shopping.main.ImageRecyclerViewAdapter;
import net.sytador.common.utils.AppUtils;

public class MainQSpecialFooterViewHolder extends ImageRecyclerViewAdapter {
    public static int VIEW_TYPE = 14;

    private View mFooterView;
    private Button mQspecialFooterBtn;

    public MainQSpecialFooterViewHolder(View itemView) {
        super(itemView);

        mFooterView = findViewById(R.id.qspecial_footer);
        mQspecialFooterBtn = (Button) mFooterView.findViewById(R.id.btnSeeAll);
        init();
    }

    private void init() {
        // Top and bottom padding are given in dp and converted to pixels. Left and right are set
        // to zero, which replaces any horizontal padding from the layout.
        mFooterView.setPadding(0, AppUtils.dipToPx(getContext(), 10), 0, AppUtils.dipToPx(getContext(), 20));

        mQspecialFooterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is built when the button is tapped, so it uses the site URL current at
                // that moment.
                String url = "http://" + CommApplication.sApplicationInfo.getSiteUrl();
                url += "/gmkt.inc/Mobile/Special/Showroom.aspx";
                startWebActivity(getContext(), url);
            }
        });
    }

    public void dataNullHideView() {
        mFooterView.setVisibility(View.GONE);
    }
}
