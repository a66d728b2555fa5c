/*
 * Shows a dimmed dialog with no title that lists banner images in a vertical RecyclerView. Each
 * row is a full-width ImageView of fixed height mBannerHeight. The adapter reads rows from
 * resultList by position. Each holder loads its icon through ContentImage, using localFilePath and
 * the shared display options. Tapping a row that has an icon dismisses the dialog and opens
 * ShoppingWebActivity with the item's action as the "url" extra. The whole view is built in the
 * constructor, so the list, path and height must be passed in there.
 */
package net.sytador.common.shopping.main;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import net.sytador.common.R;
import net.sytador.common.jsonentity.BannerDataList.BannerDataItem;
import net.sytador.common.jsonentity.BannerDataList;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.ContentImage;

public class BannerListViewDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private RecyclerView mRecyclerView;
    private FrameLayout mCloseBtn;
    private BannerDataList resultList;
    private String localFilePath;
    private int mBannerHeight;
    /**
     * Shared by every instance of the dialog and built on the first call to
     * getUniversalDisplayImageOptions.
     */
    private static DisplayImageOptions sOptions;

    public BannerListViewDialog(Context context, BannerDataList resultList, String localFilePath, int BannerHeight) {
        super(context);
        this.mContext = context;
        this.resultList = resultList;
        this.localFilePath = localFilePath;
        this.mBannerHeight = BannerHeight;
        init();
    }

    private void init() {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.banner_popup_view, null, true);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // This must come before setContentView at the end of init, because Android throws if a
        // window feature is requested after content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Together with FLAG_DIM_BEHIND, this darkens the screen behind the dialog to 70 percent.
        getWindow().getAttributes().dimAmount = 0.7f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mRecyclerView = (RecyclerView) convertView.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(new BannerAdapter());
        mRecyclerView.addItemDecoration(new ItemDecoration());
        mCloseBtn = (FrameLayout) convertView.findViewById(R.id.close_btn);
        mCloseBtn.setOnClickListener(this);
        setContentView(convertView);

    }

    @Override
    public void onClick(View view) {
        if (view == mCloseBtn) {
            dismiss();
        }
    }

    private class BannerAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView view = new ImageView(mContext);
            // Row height is the BannerHeight value given to the constructor, used as pixels; the
            // width fills the list.
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mBannerHeight);
            view.setLayoutParams(lp);
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            // The background stays behind the image; with FIT_XY a loaded bitmap is stretched over
            // the whole row.
            view.setBackgroundResource(R.drawable.loading_m);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            ViewHolder holder = (ViewHolder) viewHolder;
            // Binding only runs for positions below getItemCount, which is 0 for a null list, so
            // resultList is not null here.
            BannerDataItem item = resultList.get(position);
            holder.bindDate(item);
        }

        @Override
        public int getItemCount() {
            // A null or empty list gives zero rows, so the dialog shows only its frame and close
            // button.
            if (resultList != null && resultList.size() > 0)
                return resultList.size();
            else
                return 0;
        }

    }

    private class ViewHolder extends RecyclerView.ViewHolder {


        public ViewHolder(View itemView) {
            super(itemView);
        }

        public void bindDate(final BannerDataItem item) {
            // An item with an empty icon image gets no image load and no click listener, so its
            // row shows only the background.
            if (!TextUtils.isEmpty(item.getIconImage())) {
                new ContentImage().display((ImageView) itemView, localFilePath, item.getIconImage(), getUniversalDisplayImageOptions());
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog is dismissed before the web screen is launched.
                        dismiss();
                        Intent intent = new Intent(mContext, ShoppingWebActivity.class);
                        // This flag lets startActivity work when mContext is not an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("url", item.getAction());
                        mContext.startActivity(intent);
                    }
                });
            }
        }

    }

    public static DisplayImageOptions getUniversalDisplayImageOptions() {
        if (sOptions == null) {
            // resetViewBeforeLoading clears the old bitmap from a reused row. Nothing is cached in
            // memory or on disk. RGB_565 stores 2 bytes per pixel with no alpha, and EXACTLY
            // decodes the image to the target size.
            sOptions = new DisplayImageOptions.Builder()
                    .resetViewBeforeLoading(true)
                    .cacheInMemory(false)
                    .cacheOnDisk(false)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }
        return sOptions;
    }

    private class ItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Leaves a 1dp gap under every row, converted to pixels through AppUtils.
            outRect.bottom = AppUtils.dipToPx(mContext, 1f);
        }
    }
}
