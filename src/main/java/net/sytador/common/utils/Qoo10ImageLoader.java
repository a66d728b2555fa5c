/*
 * Displays images through one shared image loader, but swaps in a fixed adult placeholder drawable
 * when an item is flagged as adult goods and the stored last-login adult value is not "Y". Callers
 * get the instance from getInstance, call init once with a configuration, then use the
 * displayImage overloads.
 */
package net.sytador.common.utils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import net.sytador.common.R;
import net.sytador.common.utils.managers.PreferenceLoginManager;

public class Qoo10ImageLoader extends ImageLoader {
    private static volatile Qoo10ImageLoader instance;

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the class lock lets only one thread construct it.
     */
    public static Qoo10ImageLoader getInstance() {
        if (instance == null) {
            synchronized (Qoo10ImageLoader.class) {
                if (instance == null) instance = new Qoo10ImageLoader();
            }

        }
        return instance;
    }

    private Qoo10ImageLoader() {
    }

    /*
    * 초기화 (single-Thread)
    * ImageLoader init 함수를 막아 싱글스레드로 동작하도록 sync 처리
    */
    @Override
    public synchronized void init(ImageLoaderConfiguration configuration) {
        super.init(configuration);
    }

    public void displayImage(Context context, String uri, ImageView imageView, DisplayImageOptions options, boolean isAdultGoods) {
        String isAdult = PreferenceLoginManager.getInstance(context).getLastLoginAdultValue();
        // The placeholder is used only when both hold: the item is adult goods and the stored
        // value is anything but "Y", including null. Adult-verified users and non-adult items go
        // through the normal load.
        if (!"Y".equals(isAdult) && isAdultGoods) {
            // 성인 인증이 되지 않은 상태에서 성인상품 이미지 호출시 성인 이미지로 변경
            imageView.setImageResource(R.drawable.adult_image);

        } else {
            super.displayImage(uri, imageView, options);
        }
    }

    /**
     * As above; the listener is told of the load of a shown image (not of the adult image).
     */
    public void displayImage(Context context, String uri, ImageView imageView, DisplayImageOptions options, boolean isAdultGoods, ImageLoadingListener listener) {
        String isAdult = PreferenceLoginManager.getInstance(context).getLastLoginAdultValue();
        if (!"Y".equals(isAdult) && isAdultGoods) {
            imageView.setImageResource(R.drawable.adult_image);
        } else {
            super.displayImage(uri, imageView, options, listener);
        }
    }
}
