/*
 * Supplies banner pages, each an auto-resizing image view that starts with a background drawable.
 * When the item exists, LocalImageTask loads the item's image from localContentsFilePath, and a
 * click passes the item's action to startWebActivity. getCount reports at least one page, so an
 * empty list still shows the background.
 */
package net.sytador.common.adapter.home;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.jsonentity.BannerDataList;
import net.sytador.common.utils.LocalImageTask;
import net.sytador.common.views.ViewPagerAdapter;
import net.sytador.qlibrary.ui.AutoResizableImageView;

public abstract class MainBannerPagerAdapter extends ViewPagerAdapter<BannerDataList.BannerDataItem> {
    private ArrayList<BannerDataList.BannerDataItem> dataList;
    private String localContentsFilePath;

    public MainBannerPagerAdapter(Context context, ArrayList<BannerDataList.BannerDataItem> objects, String localFilePath) {
        super(context, objects);
        localContentsFilePath = localFilePath;
    }
    
    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes ViewPager treat every page as changed on
        // notifyDataSetChanged, so all banners are recreated and reloaded.
        return POSITION_NONE;
    }
    
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
    	AutoResizableImageView banner = new AutoResizableImageView(getContext());
    	banner.setImageResource(R.drawable.main_banner_bg);
        // When getItem gives null, the page keeps only the background and has no click handler.
        if (getItem(position) != null) {
            // The path is plain concatenation, so localContentsFilePath must end with a separator;
            // for example "/data/banners/" plus "a.png".
            new LocalImageTask(banner).display(localContentsFilePath + getItem(position).getIconImage());
            banner.setOnClickListener(new OnClickListener() {
            	@Override
            	public void onClick(View v) {
            		startWebActivity(getItem(position).getAction());
            	}
            });
            
        }
        
        container.addView(banner);
        
        return banner;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }
    
    @Override
    public int getCount() {
    	// 최소 1개 노출되도록.
    	return super.getCount() == 0 ? 1: super.getCount();
    }

    public abstract void startWebActivity(String url);
}
