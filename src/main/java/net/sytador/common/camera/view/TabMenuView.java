/*
 * Builds a row of equal-width tab buttons from the tab codes in CameraModuleData and pairs each
 * code with the fragment that tab shows. init must run first: it fills two maps keyed by the same
 * codes, one of buttons and one of fragments, which clicks, setCurrentTab and showGalleryFragment
 * then read. A click looks up the button's tag in the fragment map, passes that fragment to the
 * registered listener and repaints the buttons so that only the clicked one shows its selected
 * image and background. setCurrentTab drives that same path from code, and the video camera tab
 * also launches the system video capture screen.
 */
package net.sytador.common.camera.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Map;

import net.sytador.common.R;
import net.sytador.common.camera.activity.CameraActivity;
import net.sytador.common.camera.data.CameraModuleData;
import net.sytador.common.camera.fragment.CameraFragment;
import net.sytador.common.camera.fragment.LinkFragment;
import net.sytador.common.camera.fragment.PhotoGalleryFragment;
import net.sytador.common.camera.fragment.VideoCameraFragment;
import net.sytador.common.camera.fragment.VideoGalleryFragment;
import net.sytador.common.camera.fragment.WebFragment;
import net.sytador.common.utils.permission.PermissionUtils;

public class TabMenuView extends LinearLayout implements View.OnClickListener {

    /**
     * Used only when the data returns a null tab list; an empty array is used as it is and yields
     * no tabs.
     */
    private String[] defaultTabMenus = { "CP", "GP", "I", "P" };

    /**
     * menu type에 따른 fragment
     */
    private HashMap<String, Fragment> mFragmentMap;
    /**
     * Holds the same keys as mFragmentMap. A code with no fragment still gets a button here, but
     * clicking that button does nothing because onClick finds no fragment.
     */
    private HashMap<String, TabMenuButton> mButtonMap;
    private CameraModuleData mContentsData;
    /**
     * 탭 메뉴 listener
     */
    private TabMenuClickListener mListener;

    public TabMenuView(Context context) {
        super(context);
    }

    public TabMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param menuArray CameraModuleData
     */
    public void init(CameraModuleData menuArray) {
        // With null data the maps stay null, so onClick, setCurrentTab and showGalleryFragment
        // return without doing anything.
        if (menuArray == null) {
            return;
        }

        // Stored before the loop because getMenuFragment reads it to build the link and web tabs.
        mContentsData = menuArray;

        mFragmentMap = new HashMap<String, Fragment>();
        mButtonMap = new HashMap<String, TabMenuButton>();

        String[] tabArray = mContentsData.getTabList();

        if (tabArray == null) {
            tabArray = defaultTabMenus;
        }

        // If a code appears twice, the later entries replace the earlier ones in both maps, yet
        // both buttons are still added. Clicking the first one shows the later fragment, but
        // setTabBackgroundState cannot mark that first button as selected.
        for (String tabMenuType : tabArray) {
            TabMenuButton menuButton = getMenuButton(tabMenuType);
            Fragment fragment = getMenuFragment(tabMenuType);

            mButtonMap.put(tabMenuType, menuButton);
            mFragmentMap.put(tabMenuType, fragment);
            addView(menuButton);
        }

        // 화면을 호출 한 사용자 타입에 따라 tab 메뉴 icon 변경 하기
        TabMenuButton itemButton = mButtonMap.get("I");
        // This runs after getMenuButton, so its setImageResource replaces the normal image that
        // TabMenuButton recorded. User type S gets the register icons, B gets the same review
        // icons the tab already had, and any other type leaves the tab unchanged.
        if (itemButton != null) {
            if ("S".equals(menuArray.getUserType())) {
                itemButton.setImageResource(R.drawable.btn_tab_register);
                itemButton.setSelectedImageResource(R.drawable.icon_tap_qsq_register_list_s);
            } else if ("B".equals(menuArray.getUserType())) {
                itemButton.setImageResource(R.drawable.btn_tab_review);
                itemButton.setSelectedImageResource(R.drawable.icon_tap_qsq_register_review_s);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            if (mFragmentMap == null) {
                return;
            }

            // 선택된 tab
            if (v != null && v.getTag() != null && v.getTag() instanceof String) {
                String type = (String) v.getTag();
                if (mFragmentMap.get(type) != null) {
                    mListener.onClick(mFragmentMap.get(type));
                    // Buttons made by getMenuButton are TabMenuButtons, which extend ImageButton,
                    // so the cast holds for them.
                    setTabBackgroundState((ImageButton) v);

                    // 선택된 Tab이 video-camera이면 비디오 녹화 앱 띄우기
                    if ("CV".equals(type)) {
                        if (PermissionUtils.permissionCheck(getContext(), Manifest.permission.CAMERA)) {
                            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, CameraActivity.VIDEO_CONTENTS_URI);
                            if (getContext() instanceof CameraActivity) {
                                ((CameraActivity) getContext()).startActivityForResult(intent, 80);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Compares by reference, so only the button passed in gets the selected background and image,
     * and every other button is reset. A view that is not in the map leaves all buttons
     * unselected.
     */
    private void setTabBackgroundState(ImageButton selectedView) {
        if (mButtonMap != null) {
            if (mButtonMap.size() > 0) {
                for (Map.Entry<String, TabMenuButton> elem : mButtonMap.entrySet()) {
                    if (elem.getValue() == selectedView) {
                        elem.getValue().setBackgroundResource(R.drawable.tap_qsq_register_camera_s);
                        elem.getValue().setSelected(true);
                    } else {
                        elem.getValue().setBackgroundResource(R.drawable.btn_bg_qsq_tab);
                        elem.getValue().setSelected(false);
                    }
                }
            }
        }
    }

    /**
     * 이미지 gallery 탭에 초기 position 전달
     *
     * @param position int
     */
    public void showGalleryFragment(int position) {
        // Does nothing before init or when there is no GP tab. The cast holds because
        // getMenuFragment makes a PhotoGalleryFragment for GP.
        if (mFragmentMap != null) {
            if (mFragmentMap.get("GP") != null) {
                PhotoGalleryFragment f = (PhotoGalleryFragment) mFragmentMap.get("GP");
                f.setInitializeData(position);
            }
        }
    }

    /**
     * @param fragmentType String
     */
    public void setCurrentTab(String fragmentType) {
        if (mButtonMap != null) {

            if (TextUtils.isEmpty(fragmentType)) {
                // HashMap iteration does not follow the order in which tabs were added, so this
                // does not reliably pick the first listed tab. With no tabs at all, next() throws
                // NoSuchElementException.
                View target = mButtonMap.get(mButtonMap.keySet().iterator().next());
                this.onClick(target);

            } else {
                // C/G 타입은 사진 카메라/갤러리 타입으로 변환
                if ("C".equals(fragmentType)) {
                    // For example, C selects CP and G selects GP. Any other code is looked up
                    // unchanged, and an unknown code gives null, which onClick ignores.
                    fragmentType = "CP";

                } else if ("G".equals(fragmentType)) {
                    fragmentType = "GP";
                }
                View target = mButtonMap.get(fragmentType);
                this.onClick(target);
            }
        }
    }

    /**
     * menutype에 따른 메뉴 View 구성 및 생성
     *
     * @param menutype String(menu type)
     * @return TabMenuButton
     */
    private TabMenuButton getMenuButton(String menutype) {
        // Every button starts with the unselected background, and its tag carries the code that
        // onClick uses to find the fragment.
        TabMenuButton menuButton = new TabMenuButton(getContext());
        menuButton.setBackgroundResource(R.drawable.tap_qsq_register_camera_d);
        menuButton.setTag(menutype);
        menuButton.setOnClickListener(this);

        // Each known code sets both a normal and a selected icon. An unknown code gets no icon,
        // and its selected image id stays 0.
        if ("CP".equals(menutype)) {
            menuButton.setImageResource(R.drawable.btn_tab_photo_camera);
            menuButton.setSelectedImageResource(R.drawable.icon_tap_qsq_register_camera_s);

        } else if ("GP".equals(menutype)) {
            menuButton.setImageResource(R.drawable.btn_tab_photo_gallery);
            menuButton.setSelectedImageResource(R.drawable.icon_tap_qsq_register_album_s);

        } else if ("CV".equals(menutype)) {
            menuButton.setImageResource(R.drawable.btn_tab_video_camera);
            menuButton.setSelectedImageResource(R.drawable.icon_tap_qsq_register_video_s);

        } else if ("GV".equals(menutype)) {
            menuButton.setImageResource(R.drawable.btn_tab_video_gallery);
            menuButton.setSelectedImageResource(R.drawable.icon_tap_qsq_register_videoalbum_s);

        } else if ("L".equals(menutype)) {
            menuButton.setImageResource(R.drawable.btn_tab_link);
            menuButton.setSelectedImageResource(R.drawable.icon_tap_qsq_register_link_s);

        } else if ("I".equals(menutype)) {
            menuButton.setImageResource(R.drawable.btn_tab_review);
            menuButton.setSelectedImageResource(R.drawable.icon_tap_qsq_register_review_s);

        } else if ("P".equals(menutype)) {
            menuButton.setImageResource(R.drawable.btn_tab_post);
            menuButton.setSelectedImageResource(R.drawable.icon_tap_qsq_register_post_s);
        }

        menuButton.setLayoutParams(getMenuLayoutParams());
        return menuButton;
    }

    /**
     * menutype에 따른 메뉴 View에 필요한 fragment 생성
     *
     * @param menutype String(menu type)
     * @return Fragment
     */
    private Fragment getMenuFragment(String menutype) {
        // Returns null for any unlisted code. The item and post tabs differ only in which URL from
        // the data they load.
        Fragment f = null;
        if ("CP".equals(menutype)) {
            f = new CameraFragment();

        } else if ("CV".equals(menutype)) {
            f = new VideoCameraFragment();

        } else if ("GP".equals(menutype)) {
            f = new PhotoGalleryFragment();

        } else if ("GV".equals(menutype)) {
            f = new VideoGalleryFragment();

        } else if ("L".equals(menutype)) {
            if (mContentsData != null) {
                String folder = mContentsData.getImageForder();
                String bastPath = mContentsData.getImageBasePath();
                f = LinkFragment.create(folder, bastPath, mContentsData.getLinkCallbackData());
            }

        } else if ("I".equals(menutype)) {
            if (mContentsData != null) {
                String url = mContentsData.getItemUrl();
                f = WebFragment.create(url);
            }

        } else if ("P".equals(menutype)) {
            if (mContentsData != null) {
                String url = mContentsData.getPostUrl();
                f = WebFragment.create(url);
            }
        }

        return f;
    }

    /**
     * TabMenuButton layoutparams
     *
     * @return LinearLayout.LayoutParams
     */
    private LinearLayout.LayoutParams getMenuLayoutParams() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A weight of 1 on every button splits the row's spare width equally among the tabs.
        params.weight = 1;
        return params;
    }

    /**
     * Tab Menu Click 이벤트 리스너
     */
    public void setTabMenuClickListener(TabMenuClickListener listener) {
        mListener = listener;
    }

    public interface TabMenuClickListener {
        void onClick(Fragment fragment);
    }

    /**
     * Keeps the normal and selected image ids so that selecting the button swaps its icon.
     */
    private class TabMenuButton extends ImageButton {
        private int resSrcNormal;
        private int resSrcSelected;

        public TabMenuButton(Context context) {
            super(context);
        }

        public TabMenuButton(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public void setImageResource(int resId) {
            resSrcNormal = resId;
            super.setImageResource(resId);
        }

        public void setSelectedImageResource(int resId) {
            resSrcSelected = resId;
        }

        /**
         * Overrides without calling super.setSelected, so the view's own selected state never
         * changes and only the shown image is swapped.
         */
        @Override
        public void setSelected(boolean isSelected) {
            if (isSelected) {
                super.setImageResource(resSrcSelected);
            } else {
                super.setImageResource(resSrcNormal);
            }
        }
    }
}
