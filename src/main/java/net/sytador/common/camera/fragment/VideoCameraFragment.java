package net.sytador.common.camera.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import net.sytador.common.R;
import net.sytador.common.camera.activity.CameraActivity;
import net.sytador.common.camera.data.Constants;
import net.sytador.common.utils.permission.PermissionUtils;

/**
 * The video camera tab: records a video with the device's video capture app, into
 * CameraActivity.VIDEO_CONTENTS_URI; the camera screen uploads it when the recording comes back.
 * Choosing the tab starts a recording (TabMenuView); the record button starts another one.
 */
public class VideoCameraFragment extends Fragment {

    /**
     * The answer is matched against this code in onRequestPermissionsResult; no other request of
     * this fragment uses it.
     */
    private static final int REQUEST_PERMISSION_CAMERA = 100;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_camera, container, false);
        Button recordButton = (Button) view.findViewById(R.id.record_btn);
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PermissionUtils.permissionCheck(getActivity(), Manifest.permission.CAMERA)) {
                    startRecording();
                } else {
                    PermissionUtils.requestPermission(VideoCameraFragment.this, REQUEST_PERMISSION_CAMERA, Manifest.permission.CAMERA);
                }
            }
        });
        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant for this request starts the recording. A denial does nothing, and the next
        // tap on the button asks again.
        if (requestCode == REQUEST_PERMISSION_CAMERA && PermissionUtils.verifyPermssions(grantResults)) {
            startRecording();
        }
    }

    private void startRecording() {
        // The activity's own startActivityForResult keeps the request code as given. The
        // fragment's version would change the code and send the result to this fragment, where it
        // is not handled.
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // The capture app writes the video to this location, which is where the camera screen
        // looks for it.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, CameraActivity.VIDEO_CONTENTS_URI);
        // The recording goes back to the camera screen, which uploads it.
        getActivity().startActivityForResult(intent, Constants.REQUEST_CODE_VIDEO_SELECT);
    }
}
