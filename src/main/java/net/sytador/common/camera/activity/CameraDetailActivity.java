/*
 * Hosts either a preview fragment or a gallery pager fragment, chosen by the "FragmentType" extra
 * of the launching intent, inside a screen with a close button and a title. onCreate builds both
 * fragments into a map. showFragment then takes the chosen one, feeds it data from the intent and
 * from the UpLoadImageDataHelper instance, and adds or shows it in a transaction that hides every
 * other fragment. A crop result carrying the finish-module code is passed back to the launcher and
 * closes the activity.
 */
package net.sytador.common.camera.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.HashMap;

import net.sytador.common.R;
import net.sytador.common.camera.data.Constants;
import net.sytador.common.camera.fragment.GalleryPagerFragment;
import net.sytador.common.camera.fragment.PhotoGalleryFragment;
import net.sytador.common.camera.fragment.PreviewFragment;
import net.sytador.common.camera.util.UpLoadImageDataHelper;
import net.sytador.common.utils.LanguageContextWrapper;

public class CameraDetailActivity extends FragmentActivity
{
    /**
     * Keyed by PREVIEW_FRAGMENT or GALLERY_FRAGMENT and filled once by intFragment, which must run
     * before showFragment or the map lookups return null.
     */
    private HashMap<Integer, Fragment>  mFragmentMap;
    private Fragment                    mCurrentFragment;
    private FragmentManager             mFragmentManager;

    /**
     * Type codes compared against the "FragmentType" extra: 0 selects the preview fragment and 1
     * the gallery pager.
     */
    private int PREVIEW_FRAGMENT        = 0;
    private int GALLERY_FRAGMENT        = 1;
    private int fragmentType;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_detail);

        intFragment();

        // A missing extra falls back to the preview fragment; any value other than 0 or 1 matches
        // neither branch in showFragment.
        fragmentType = getIntent().getIntExtra("FragmentType", PREVIEW_FRAGMENT);

        showFragment(fragmentType);

        Button closeButton = findViewById(R.id.cancel_button);
        closeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        TextView titleText = findViewById(R.id.title_text);
        // The title comes from the shared helper instance, not from the intent.
        String title = UpLoadImageDataHelper.getInstance(this).getHeaderViewTitle();
        titleText.setText(title);
    }

    private void intFragment()
    {
        mFragmentMap = new HashMap<>();

        mFragmentMap.put(PREVIEW_FRAGMENT, new PreviewFragment());
        mFragmentMap.put(GALLERY_FRAGMENT, new GalleryPagerFragment());
    }

    private void showFragment(int type)
    {
        if(type == PREVIEW_FRAGMENT)
        {
            // The intent's data URI is handed to the preview fragment before the fragment is
            // attached; it is null if the launcher set none.
            Uri uri = getIntent().getData();

            mCurrentFragment = mFragmentMap.get(PREVIEW_FRAGMENT);
            ((PreviewFragment)mCurrentFragment).setInitializeData(uri);
        }
        else if (type == GALLERY_FRAGMENT)
        {
            // The starting page defaults to 0, and the pager also receives the helper's
            // checked-image count and the static content list held by PhotoGalleryFragment.
            int pos = getIntent().getIntExtra("Position", 0);
            int selectedItemCount = UpLoadImageDataHelper.getInstance(this).getCheckImageSize();

            mCurrentFragment = mFragmentMap.get(GALLERY_FRAGMENT);
            ((GalleryPagerFragment)mCurrentFragment).setInitializeData(pos, selectedItemCount, PhotoGalleryFragment.sContentsList);
        }

        // The preview fragment goes into the camera container; the gallery pager uses the default
        // container.
        int containerId = R.id.fragment_container;

        if(mCurrentFragment instanceof PreviewFragment) {
            containerId = R.id.fragment_container_camera;
        }

        // The manager is fetched on the first call and reused afterwards.
        if (mFragmentManager == null)
        {
            mFragmentManager = getSupportFragmentManager();
        }

        // Every fragment the manager holds is hidden first, so only the chosen one stays visible.
        // The chosen one is added the first time and only shown on later calls, so the same
        // instance is never added twice.
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        if (mFragmentManager.getFragments() != null) {
            for (Fragment item : mFragmentManager.getFragments()) {
                ft.hide(item);
            }

            if (!mFragmentManager.getFragments().contains(mCurrentFragment)) {
                ft.add(containerId, mCurrentFragment);
            }
            else {
                ft.show(mCurrentFragment);
            }

            // Allowing state loss lets the switch commit even after instance state was saved, at
            // the cost of the change not being kept in that saved state.
            ft.commitAllowingStateLoss();

        } else {
            ft.add(containerId, mCurrentFragment);
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only a crop request that ended with the finish-module code is handled: that same code is
        // set as this activity's result with an empty intent, and the activity closes, so the code
        // reaches whatever launched this screen.
        if(requestCode == Constants.REQUEST_CODE_IMAGE_CROP && resultCode == Constants.RESULT_CODE_FINISH_MODULE)
        {
            Intent i = new Intent();
            setResult(Constants.RESULT_CODE_FINISH_MODULE, i);
            finish();
        }
    }
}
