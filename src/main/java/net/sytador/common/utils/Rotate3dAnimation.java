package net.sytador.common.utils;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a view about its vertical axis (Y) between two angles, seen in perspective, and can push
 * it back along Z while turning.
 */
public class Rotate3dAnimation extends Animation {
    private final float mFromDegrees;
    private final float mToDegrees;
    private final float mCenterX;
    private final float mCenterY;
    private final float mDepthZ;
    private final boolean mReverse;
    /**
     * Created in initialize rather than the constructor. The animation framework calls initialize
     * before the first applyTransformation.
     */
    private Camera mCamera;

    /**
     * @param fromDegrees start angle
     * @param toDegrees   end angle
     * @param centerX     X of the turning axis, in px of the view
     * @param centerY     Y of the turning axis, in px of the view
     * @param depthZ      greatest push-back along Z
     * @param reverse     true: the push-back grows from 0 to depthZ over the animation; false: it
     *                    shrinks from depthZ to 0
     */
    public Rotate3dAnimation(float fromDegrees, float toDegrees, float centerX, float centerY,
                             float depthZ, boolean reverse) {
        mFromDegrees = fromDegrees;
        mToDegrees = toDegrees;
        mCenterX = centerX;
        mCenterY = centerY;
        mDepthZ = depthZ;
        mReverse = reverse;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        mCamera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Straight interpolation between the two angles; e.g. 0 to 90 at time 0.25 gives 22.5.
        float degrees = mFromDegrees + ((mToDegrees - mFromDegrees) * interpolatedTime);
        Matrix matrix = t.getMatrix();

        // Saved and restored around each frame, so the translate and rotate do not pile up from
        // frame to frame.
        mCamera.save();
        if (mReverse) {
            // e.g. depthZ 300 at time 0.25 gives 75 here, and 225 in the other branch.
            mCamera.translate(0.0f, 0.0f, mDepthZ * interpolatedTime);
        } else {
            mCamera.translate(0.0f, 0.0f, mDepthZ * (1.0f - interpolatedTime));
        }
        mCamera.rotateY(degrees);
        // The camera's transform is written straight into the Transformation's matrix, which the
        // framework then applies to the view.
        mCamera.getMatrix(matrix);
        mCamera.restore();

        // Turn about the given centre instead of the view's top-left corner.
        matrix.preTranslate(-mCenterX, -mCenterY);
        matrix.postTranslate(mCenterX, mCenterY);
    }
}
