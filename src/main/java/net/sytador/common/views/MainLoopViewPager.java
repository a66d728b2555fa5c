/*
 * Extends LoopViewPager so it opens on a randomly chosen page. setFirstBindCurrentItem picks the
 * index, and setAdapter and setPageNavigation both jump to that index, so it must be called before
 * them. setRandomNumZero returns to the first page.
 */
package net.sytador.common.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;

import java.util.Random;

public class MainLoopViewPager extends LoopViewPager {

    private int randomNum = 0;

    public MainLoopViewPager(Context context) {
        super(context);
    }

    public MainLoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);

        setCurrentItem(randomNum, false);
    }

    /**
     * A size of zero or less keeps the previous index. A size of 5 yields an index from 0 to 4.
     */
    public void setFirstBindCurrentItem(int size) {

        if (size > 0) {
            Random rnd = new Random();
            randomNum = rnd.nextInt(size);
        }
    }

    public void setRandomNumZero() {
        randomNum = 0;
    }

    @Override
    public void setPageNavigation(GalleryNavigator galleryNavigator) {
        super.setPageNavigation(galleryNavigator);

        // Keeps the navigator's indicator in step with the page chosen in setAdapter.
        super.setPositionPageNavigation(randomNum);
    }


    public int getRandomNum() {
        return randomNum;
    }

}
