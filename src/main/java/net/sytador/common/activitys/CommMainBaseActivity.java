/*
 * Base for main screens: on creation it schedules a "-" adjustment of the stored run count for
 * five seconds later and starts the conversion ping, and on each resume it reopens
 * ShoppingMainActivity if at least an hour has passed since the last pause.
 */
package net.sytador.common.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.qlibrary.utils.QExternalSDKHelper;

/**
 * 메인 액티비티들의 공통작업을 위한 베이스 클래스.
 */
public class CommMainBaseActivity extends FragmentActivity {

    private long mActivityPauseTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set here so that the first onResume sees almost no elapsed time and stays put.
        mActivityPauseTime = System.currentTimeMillis();

        // 캐쉬를 위해 실행 카운트를 저장
        setExcuteCount();
        // GoogleConversionPing Ad
        googleConversionPing();
    }

    @Override
    protected void onResume() {

        // 1시간 이상 백그라운드 상태에서 실행 복귀시 메인으로 이동 하도록
        goHomeFragmentWithOneHourPause();

        super.onResume();
    }

    @Override
    protected void onPause() {

        // 1시간 이상 백그라운드 상태 확인을 위해 onPause 이벤트에서 현재시간 저장
        mActivityPauseTime = System.currentTimeMillis();

        super.onPause();
    }

    /**
     * 5초 후 저장된 앱의 실행 카운트를 감소시킵니다.
     */
    private void setExcuteCount() {
        // Runs on the creating thread's looper after 5000 ms; CommIntroActivity wipes contents
        // once the count reaches four.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                PreferenceManager.getInstance(getApplicationContext()).setExcuteCount(getApplicationContext(), "-");
            }
        }, 5000);
    }

    private void googleConversionPing() {
        QExternalSDKHelper.initGoogleConversionPing(getApplicationContext());
    }

    private void goHomeFragmentWithOneHourPause() {

        long curruenTime = System.currentTimeMillis();
        // 60 * 60 * 1000 = 3,600,000 ms, one hour. CLEAR_TOP with SINGLE_TOP reuses an existing
        // main activity and removes the activities above it.
        if (curruenTime - mActivityPauseTime >= (60 * 60 * 1000)) {
            // Posted, so the start happens after onResume completes.
            new android.os.Handler().post(new Runnable() {
                @Override
                public void run() {
                    Intent mainIntent = new Intent(getApplicationContext(), ShoppingMainActivity.class);
                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(mainIntent);
                }
            });
        }

    }
}
