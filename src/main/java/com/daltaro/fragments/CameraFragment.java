/*
 * Runs a full-screen capture screen on the legacy camera API that either takes one photo or
 * records one clip of bounded length, and hands the resulting file to a WorkspaceCameraListener.
 * create reads the launch arguments, builds every animation and checks the camera permission.
 * createView wires the views and buttons. resumeCameraWithPermissions then opens a camera,
 * configures a 4:3 preview through setupCamera and fills the flash list. Touches on the capture
 * button post onDownRunnable, which acts on the shared mCameraStatus: a photo goes takePicture,
 * mPhotoCallback, the scale-and-fade animations and then handlePhotoActivity, while a clip is
 * stopped by stopVideo and then played back for undo or forward. onPause releases the recorder and
 * the static sCamera, so every resume reopens it.
 */
package com.daltaro.fragments;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.media.CamcorderProfile;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.daltaro.AppUtils;
import com.daltaro.UIFactory;
import com.daltaro.gtchannel.R;
import com.daltaro.thirdparty.player.ExoPlayerListener;
import com.daltaro.thirdparty.player.VideoRender;
import com.daltaro.utils.PermissionsHandler;
import com.daltaro.utils.PermissionType;
import com.daltaro.utils.PermissionsCallback;
import com.daltaro.video.VideoPlayer;
import com.daltaro.video.VideoRenders;
import com.daltaro.video.VideoPlayerListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class CameraFragment extends AbstractFragment implements SurfaceHolder.Callback,
        VideoPlayerListener {

    /**
     * Parameter key that setupVideo sets to 1 on the camera parameters before recording.
     */
    public static final String CONST_MAGIC_GALAXYDEVICE_PARAM = "cam_mode";
    /**
     * Argument keys written by getInstance and read back in create; the deep-link value is stored
     * as a Serializable.
     */
    public static final String CONST_CAMERA_DEEPLINK = "cameraDeepLink";
    public static final String CONST_CAMERA_ISPROFILE = "cameraIsProfile";

    /**
     * Built in create for the camera permission; onRequestPermissionsResult forwards results to
     * it, and the retry button of the denied dialog asks again through it.
     */
    PermissionsHandler mPermissionsHandler;
    /**
     * Permission outcomes: a plain denial offers retry or cancel, and a permanent denial only lets
     * the user leave the screen.
     */
    private PermissionsCallback mPermissionsCallback = new PermissionsCallback() {
        @Override
        public void onDenied() {
            // Not cancelable, so the user must pick retry, which re-runs checkPermissions, or
            // cancel, which pops this fragment.
            new AlertDialog.Builder(mCtx, AlertDialog.THEME_HOLO_LIGHT)
                    .setTitle(R.string.permission_denied)
                    .setMessage(R.string.permissions_camera_denied_dialog)
                    .setCancelable(false)
                    .setPositiveButton(R.string.retry, (dialog, which) -> mPermissionsHandler.checkPermissions(CameraFragment.this))
                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                        cancelFragment();
                    }).show();
        }

        @Override
        public void onNeverAskAgain() {
            // Only an OK button is offered here, because the system no longer shows the permission
            // prompt once it is set to never ask again.
            new AlertDialog.Builder(mCtx, AlertDialog.THEME_HOLO_LIGHT)
                    .setTitle(R.string.permission_denied)
                    .setMessage(R.string.permissions_camera_never_ask_dialog)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> cancelFragment()).show();
        }
    };
    /**
     * Set in create from checkPermissions and in onRequestPermissionsResult; onResume opens the
     * camera only while it is true.
     */
    private boolean mHasPermissions;

    /**
     * Durations in milliseconds: the photo flash animations, the capture button widening and
     * narrowing, and the delay before the recording progress fill starts.
     */
    private static final long mPhotoScaleAnimDuration = 150;
    private static final long mVideoWidthUpAnimDuration = 700;
    private static final long mVideoWidthDownAnimDuration = 300;
    private static final long mVideoFillAnimDelay = 100;

    /**
     * Peak scale of the photo flash: the holder image grows from 1x to 14x about its centre while
     * fading in, then shrinks back while fading out.
     */
    private static final float mMaxImageAnimationScale = 14f;
    /**
     * End scale of mPhotoTouchScaleUpAnim, which create builds as a linear 10 second grow from 1x.
     */
    private static final float mMaxPhotoTouchScale = 3.5f;

    /**
     * Shapes the timing of mVideoFillAnim, which create attaches to it.
     */
    private VideoProgressFillInterpolator mVideoProgressInterpolator = new VideoProgressFillInterpolator(1.6f);

    /**
     * Step of the capture flow. onDownRunnable, captureListener, onBackPressed and the animation
     * listeners all branch on it; finishFragment and cancelFragment return it to READY.
     */
    CameraStatus mCameraStatus;
    Context mCtx;
    SurfaceView mPreview;
    private VideoRender mVideoRender;
    TextureView mTextureView;
    ImageView mCaptureAnimationHolder;
    ImageView mCapture;
    ImageView mUndo;
    TextView mForward;
    private ImageView mClose;
    private ImageView mSwitch;
    ImageView mFlash;
    ProgressBar mVideoProgress;
    ProgressBar mSpinningCircle;
    TextView mVideoTag;
    private ImageView mRedDot;
    MediaRecorder mVideoRecorder;
    File mVideoFile;
    File mImageFile;
    MediaPlayer mShutterSound;
    private WorkspaceCameraListener mListener;
    VideoPlayer mVideoPlayer;
    View mDividerBar;

    private View mTopBar, mBottomBar, mBlackBarTop, mBlackBarBtm;

    /**
     * Screen width in pixels, read in create; setupCamera sizes the preview surface and black bars
     * from it, and setupVideo uses it as the target long side of the video size.
     */
    int mScreenWidth;
    /**
     * Button widths for the capture states; both start at 0, and resumeCameraWithPermissions
     * reapplies mCaptureDefaultWidth only when it is nonzero.
     */
    int mCaptureDefaultWidth = 0;
    int mCaptureVideoWidth = 0;

    private AlphaAnimation mPhotoAlphaInAnim;
    private AlphaAnimation mPhotoAlphaOutAnim;
    private ScaleAnimation mPhotoScaleUpAnim;
    private ScaleAnimation mPhotoScaleDownAnim;
    private ValueAnimator mVideoWidthDownAnim;
    AnimationSet mAnimInSet;
    AnimationSet mAnimOutSet;
    ScaleAnimation mPhotoTouchScaleUpAnim;
    ValueAnimator mVideoWidthUpAnim;
    ValueAnimator mVideoFillAnim;
    /**
     * Set when the fade-out animation ends; handlePhotoActivity delivers the photo only when this
     * is true and the status is SAVED_PICTURE.
     */
    boolean mPhotoIsAnimDone;

    /**
     * Output rotation in degrees, kept up to date by oeListener; takePicture passes it to the
     * camera, mPhotoCallback rotates the bitmap by it, and setupVideo hands it to the recorder as
     * the orientation hint.
     */
    int mRotation = 90;

    /**
     * The one open camera, shared through a static field; releaseCamera must run before any
     * reopen, and it is null whenever no camera is held.
     */
    public static Camera sCamera;
    /**
     * Camera id passed to Camera.open; createView sets it to -1, which makes
     * resumeCameraWithPermissions pick a camera by facing through getCameraInstance.
     */
    int mCurrentCameraIndex;

    /**
     * Supported flash modes in the fixed order off, on, auto, filled by setupFlashModes;
     * mFlashMode indexes this list, or is -1 when the current mode is not in it.
     */
    List<String> mFlashModes;
    int mFlashMode;

    /**
     * Clip limit in seconds; setupVideo converts it to milliseconds for the recorder, and create
     * uses the same value for the progress fill, e.g. 15 gives 15000 ms.
     */
    int mMaxVideoDuration;
    private boolean mIsProfile;

    /**
     * Main-thread handler created in create; every capture action is posted through it with zero
     * delay rather than run inside the touch or animator callback.
     */
    Handler downRunnableHandler;

    /**
     * IMAGE only when the deep-link mode is IMAGE; any other mode, including none, gives VIDEO.
     */
    CameraMode mCameraMode;
    private CameraDeepLinkMode mCameraDeepLinkMode;

    /**
     * Built in createView, enabled on resume and disabled on pause; it recomputes mRotation.
     */
    private OrientationEventListener oeListener;

    StopVideoTask stvt;
    StartVideoTask svt;

    /**
     * Takes the clip limit from the logged-in user when a login exists; otherwise it uses 15
     * seconds.
     */
    public CameraFragment() {
        if (model.getUserLogin() != null && model.isLoggedIn()) {
            mMaxVideoDuration = model.getUserLogin().getMaxVideoDuration();
        } else {
            mMaxVideoDuration = 15;
        }
    }

    /**
     * Listeners
     */

    /**
     * Stops the recording once the recorder reports its duration or file size limit.
     */
    private MediaRecorder.OnInfoListener mediaListener = new MediaRecorder.OnInfoListener() {
        @Override
        public void onInfo(MediaRecorder mr, int what, int extra) {
            // Both recorder limits end the take the same way; the clip is delivered at once only
            // if stopVideo succeeded and set RECORDED_VIDEO, while a failed stop leaves
            // CANCEL_VIDEO and nothing is delivered.
            switch (what) {
                case MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED:
                case MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED:
                    stopVideo();
                    //finish camera immediately.
                    if (mCameraStatus == CameraStatus.RECORDED_VIDEO) {
                        finishFragment(mVideoFile, "video");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private MediaRecorder.OnErrorListener mediaErrorListener = new MediaRecorder.OnErrorListener() {
        @Override
        public void onError(MediaRecorder mr, int what, int extra) {
            // Ends the take, locks the camera back to this process and marks it cancelled; the
            // progress fill listener watches for CANCEL_VIDEO to reveal undo and forward.
            stopVideo();
            sCamera.lock();
            mCameraStatus = CameraStatus.CANCEL_VIDEO;
        }
    };

    /**
     * This callback is called once the user has taken a picture.
     */
    private Camera.PictureCallback mPhotoCallback = new Camera.PictureCallback() {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            // Decodes the JPEG and redraws it through one matrix; preScale applies before
            // postRotate, so a front-camera frame is mirrored horizontally first and then rotated,
            // e.g. 640x480 at mRotation 90 becomes 480x640.
            Bitmap bOriginal = BitmapFactory.decodeByteArray(data, 0, data.length);
            Bitmap bRotate;
            Matrix m = new Matrix();
            Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
            android.hardware.Camera.getCameraInfo(mCurrentCameraIndex, info);

            m.postRotate(mRotation);
            if (info.facing == android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT) {
                m.preScale(-1, 1);
            }
            bRotate = Bitmap.createBitmap(bOriginal, 0, 0, bOriginal.getWidth(), bOriginal.getHeight(), m, true);
            // Always the same file name in internal storage, so each photo overwrites the previous
            // one.
            mImageFile = new File(mCtx.getFilesDir(), "temp.png");
            try {
                // The bitmaps are written as a lossless PNG and freed only after a successful
                // write.
                FileOutputStream fos = new FileOutputStream(mImageFile);
                bRotate.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.close();
                bOriginal.recycle();
                bRotate.recycle();

            } catch (FileNotFoundException e) {
                return;
            } catch (IOException e) {
                return;
            }
            // Passing false keeps the preview visibility unchanged while the controls reset.
            resetUI(false);

            // Starts the in/out flash chain; the fade-out end listener in create then calls
            // handlePhotoActivity, which delivers mImageFile.
            mCameraStatus = CameraStatus.SAVED_PICTURE;
            mAnimInSet.reset();
            mCaptureAnimationHolder.startAnimation(mAnimInSet);
        }
    };


    /**
     * This callback updates the user interface according to the CameraStatus
     */
    Runnable onDownRunnable = new Runnable() {

        @Override
        public void run() {
            // Dispatches on status: READY starts a photo or a recording, RECORDING_VIDEO stops the
            // take and switches to review, and every other status ignores the press.
            switch (mCameraStatus) {
                case READY:
                    if (mCameraMode == CameraMode.VIDEO) {
                        // A fresh StartVideoTask is built for each take.
                        svt = new StartVideoTask(CameraFragment.this);
                        svt.execute();
                    } else {
                        takePicture();
                    }
                    break;
                case RECORDING_VIDEO:
                    // stopVideo normally moves the status to RECORDED_VIDEO, or to CANCEL_VIDEO
                    // when stopping fails.
                    stopVideo();
                    mCapture.setImageResource(R.drawable.camera_btn_video_record);
                    // Animates the button width from the recording width back to the default over
                    // 700 ms; the end listener of that animator then shows the progress bar.
                    mVideoWidthUpAnim.setIntValues(mCaptureVideoWidth, mCaptureDefaultWidth);
                    mVideoWidthUpAnim.start();
                    mCapture.animate().setDuration(300).alpha(0.0f);

                    // Hides switch, flash, close and divider while review controls fade in over
                    // 400 ms.
                    mSwitch.setVisibility(View.GONE);
                    mFlash.setVisibility(View.GONE);
                    mClose.setVisibility(View.GONE);
                    mDividerBar.setVisibility(View.GONE);
                    mUndo.animate().alpha(1.0f).setDuration(400);
                    mForward.animate().alpha(1.0f).setDuration(400);


                    // This listener is added before cancel() below, so that cancel prepares the
                    // player for this video; it removes itself at the end of that cancel.
                    mVideoFillAnim.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // cancel() reports onAnimationCancel before onAnimationEnd, so
                            // preparePlayer has already run when this attaches mExoPlayerCallback
                            // and shows the spinner; onReady hides the spinner again. The listener
                            // from create also receives this end, but the status is no longer
                            // RECORDING_VIDEO, so it does not post again.
                            animation.removeListener(this);
                            mVideoPlayer.addListener(mExoPlayerCallback);
                            mSpinningCircle.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            preparePlayer();
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    });
                    mVideoFillAnim.cancel();

                    break;
                case RECORDED_VIDEO:
                    break;
                case DONE_PICTURE:
                    break;
                case SAVED_PICTURE:
                    break;
                case TAKING_PICTURE:
                    break;
                case CANCEL_VIDEO:
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * This callback updates the UI on touch events for the capture button,
     * including firing off the Runnable for taking pictures and recording video.
     */
    private OnTouchListener captureListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Image mode starts a shot on press in READY. Video mode records while the finger is
            // held: the press starts it, and lift or cancel stops it while RECORDING_VIDEO. A lift
            // during TAKING_PICTURE posts the runnable, and the runnable ignores that status.
            if (mCameraMode == CameraMode.IMAGE) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (mCameraStatus == CameraStatus.READY) {
                            downRunnableHandler.postDelayed(onDownRunnable, 0);
                        }
                        break;

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        if (mCameraStatus == CameraStatus.TAKING_PICTURE) {
                            downRunnableHandler.postDelayed(onDownRunnable, 0);
                        }
                        break;
                }
            } else if (mCameraMode == CameraMode.VIDEO) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        if (mCameraStatus == CameraStatus.READY) {
                            downRunnableHandler.postDelayed(onDownRunnable, 0);
                        }

                        break;

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        if (mCameraStatus == CameraStatus.RECORDING_VIDEO) {
                            downRunnableHandler.postDelayed(onDownRunnable, 0);
                        }
                        break;
                }
            }
            // Returning false leaves the event unconsumed by this listener.
            return false;
        }
    };

    /**
     * Builds the arguments and replaces the container with a new instance on the back stack, so
     * cancelFragment's popBackStackImmediate returns to the previous screen; the caller gets the
     * instance to attach its listener.
     */
    public static CameraFragment getInstance(FragmentManager manager, CameraDeepLinkMode mode, boolean isProfile) {
        Bundle args = new Bundle();
        args.putSerializable(CONST_CAMERA_DEEPLINK, mode);
        args.putBoolean(CONST_CAMERA_ISPROFILE, isProfile);
        CameraFragment fragment = new CameraFragment();
        fragment.setArguments(args);
        manager.beginTransaction().replace(R.id.fragment_container, fragment).addToBackStack(null).commit();
        return fragment;
    }

    final void handlePhotoActivity() {
        // Needs both the finished animation and the saved file; status goes to DONE_PICTURE first,
        // and finishFragment then sets READY.
        if (mPhotoIsAnimDone && mCameraStatus == CameraStatus.SAVED_PICTURE) {
            mCameraStatus = CameraStatus.DONE_PICTURE;
            finishFragment(mImageFile, "image");
        }
    }

    final void takePicture() {

        try {
            // Set before any camera call, so further presses that need READY are ignored while the
            // shot is in flight.
            mCameraStatus = CameraStatus.TAKING_PICTURE;
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(mCurrentCameraIndex, info);

            // For one front-camera device model, 90 and 270 are swapped, e.g. mRotation 270 gives
            // 90. The second test reads mRotation, not rotation, so a value swapped by the first
            // test is not swapped back.
            int rotation = mRotation;
            //special case of mirror images.
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT && Build.MODEL.compareTo("SAMSUNG-SGH-I537") == 0) {

                if (mRotation == 270) {
                    rotation = 90;
                }

                if (mRotation == 90) {
                    rotation = 270;
                }
            }

            Camera.Parameters p = sCamera.getParameters();
            p.setRotation(rotation);

            //get a picture.
            List<String> FocusModes = p.getSupportedFocusModes();
            // Uses auto focus for the still shot when offered; otherwise the focus mode is left as
            // it is.
            if (FocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                p.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }

            sCamera.setParameters(p);
            // Only the JPEG callback is given; mPhotoCallback then saves the image and drives the
            // rest of the flow.
            sCamera.takePicture(null, null, mPhotoCallback);
        } catch (RuntimeException e) {
            // A failed capture returns to READY, so a later press can try again.
            mCameraStatus = CameraStatus.READY;
        }
    }

    /**
     * Sets both bars to the same height; setupCamera passes half the difference between the 4:3
     * surface height and the screen width, e.g. (1440 - 1080) / 2 = 180.
     */
    final void addBlackBars(int height) {

        mBlackBarTop.getLayoutParams().height = height;
        mBlackBarTop.requestLayout();

        mBlackBarBtm.getLayoutParams().height = height;
        mBlackBarBtm.requestLayout();
    }

    final void startVideo() {

        try {
            // The camera must be unlocked for MediaRecorder to use it; stopVideo locks it again.
            // This relies on setupVideo having built and configured mVideoRecorder, and any
            // failure here is swallowed without a status change.
            sCamera.unlock();
            mVideoRecorder.setOnInfoListener(mediaListener);
            mVideoRecorder.setOnErrorListener(mediaErrorListener);
            mVideoRecorder.prepare();
            mVideoRecorder.start();
        } catch (IOException e) {
        } catch (RuntimeException e) {
        }
    }

    @SuppressWarnings("deprecation")
    final void setupVideo() {
        //create the file for the video
        try {
            // Timestamp name in the pattern yyyyMMdd_HHmmss with a leading slash, so it can be
            // appended straight to a directory path.
            String strVideoRaw = "/Video-" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

            // Prefers the app's own DCIM directory; when that is unavailable it falls back to
            // DCIM/Video on shared external storage.
            File externalDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_DCIM);
            if (externalDir != null) {
                String EXTERNAL_DIR_PATH = externalDir.getAbsolutePath();
                final String EXTERNAL_DIR_DCIM_JPG_PATH = EXTERNAL_DIR_PATH + "/Video";
                new File(EXTERNAL_DIR_DCIM_JPG_PATH).mkdirs();
                mVideoFile = new File(EXTERNAL_DIR_DCIM_JPG_PATH + strVideoRaw + ".mp4");
            } else {
                String sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();
                String videoPath = sdcard + "/DCIM/Video";
                new File(videoPath).mkdirs();
                mVideoFile = new File(videoPath + strVideoRaw + ".mp4");
            }


            // Reopens the camera at mCurrentCameraIndex, so recording starts from freshly opened
            // parameters rather than the photo setup.
            releaseCamera();
            sCamera = Camera.open(mCurrentCameraIndex);
            Camera.Parameters p = sCamera.getParameters();

            Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
            android.hardware.Camera.getCameraInfo(mCurrentCameraIndex, info);

            // Front cameras with sensor orientation 90 or 270 get the opposite value, e.g. 270
            // shows as 90; every other camera uses its sensor orientation.
            sCamera.setDisplayOrientation(info.orientation);
            if (info.facing == android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT) {
                if (info.orientation == 270) {
                    sCamera.setDisplayOrientation(90);
                } else if (info.orientation == 90) {
                    sCamera.setDisplayOrientation(270);
                }
            }

            // Prefers continuous video focus, then auto; if neither is offered the focus mode is
            // left as it is.
            List<String> FocusModes = p.getSupportedFocusModes();
            if (FocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                p.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            } else if (FocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                p.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }

            //vendor-specific camera mode parameter for video recording
            p.set(CONST_MAGIC_GALAXYDEVICE_PARAM, 1);

            mVideoRecorder = new MediaRecorder();

            // Camera and sources are set before setProfile, because MediaRecorder needs them
            // before a profile fixes the format and encoders.
            mVideoRecorder.setCamera(sCamera);
            mVideoRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mVideoRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

            // Quality preference: 480p first, then the device's high profile, then its low
            // profile.
            CamcorderProfile profile;
            if (CamcorderProfile.hasProfile(mCurrentCameraIndex,
                    CamcorderProfile.QUALITY_480P)) {
                profile = CamcorderProfile.get(mCurrentCameraIndex,
                        CamcorderProfile.QUALITY_480P);
            } else if (CamcorderProfile.hasProfile(mCurrentCameraIndex,
                    CamcorderProfile.QUALITY_HIGH)) {
                profile = CamcorderProfile.get(mCurrentCameraIndex,
                        CamcorderProfile.QUALITY_HIGH);
            } else {
                profile = CamcorderProfile.get(mCurrentCameraIndex,
                        CamcorderProfile.QUALITY_LOW);
            }
            mVideoRecorder.setProfile(profile);

            Camera.Size videoSize = null;

            // When the camera lists video sizes, a square one is used with a square preview if one
            // exists, else the first 4:3 preview. Without a square video size, the 4:3 size whose
            // long side is nearest mScreenWidth is used. With no listed video sizes the profile's
            // size is kept.
            List<Camera.Size> sizes = p.getSupportedVideoSizes();
            List<Camera.Size> previewSizes = p.getSupportedPreviewSizes();
            if (sizes != null && sizes.size() > 0) {
                int bestIndex;

                int previewIndex = getFirstSquareResolution(sizes);
                if (previewIndex != -1) {
                    videoSize = sizes.get(previewIndex);
                    mVideoRecorder.setVideoSize(videoSize.width, videoSize.height);

                    int videoPreviewIndex = getFirstSquareResolution(previewSizes);
                    if (videoPreviewIndex != -1) {
                        videoSize = previewSizes.get(videoPreviewIndex);
                        p.setPreviewSize(videoSize.width, videoSize.height);
                        getActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                            }

                        });

                    } else {
                        bestIndex = getFirstNonWideResolution(previewSizes);
                        videoSize = previewSizes.get(bestIndex);
                        p.setPreviewSize(videoSize.width, videoSize.height);

                        getActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                            }

                        });
                    }

                } else {
                    // e.g. with a screen width of 1080 and 4:3 sizes 1440x1080 and 640x480, the
                    // long sides differ by 360 and 440, so 1440x1080 wins.
                    bestIndex = getBestNoneWideFitResolution(sizes, mScreenWidth, mScreenWidth);
                    videoSize = sizes.get(bestIndex);
                    mVideoRecorder.setVideoSize(videoSize.width, videoSize.height);

                    bestIndex = getFirstNonWideResolution(previewSizes);
                    videoSize = previewSizes.get(bestIndex);
                    p.setPreviewSize(videoSize.width, videoSize.height);

                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                        }

                    });
                }
            }

            // With flash set to on, the torch stays lit for the whole take; stopVideo switches it
            // back to on.
            p.setRecordingHint(true);
            if (!mFlashModes.isEmpty() && mFlashMode != -1 && mFlashModes.get(mFlashMode).compareTo(Camera.Parameters.FLASH_MODE_ON) == 0) {
                p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            }

            sCamera.setParameters(p);
            mVideoRecorder.setOrientationHint(mRotation);
            mVideoRecorder.setOutputFile(mVideoFile.getAbsolutePath());
            // Seconds to milliseconds, e.g. 15 gives 15000; reaching it fires MAX_DURATION_REACHED
            // in mediaListener.
            mVideoRecorder.setMaxDuration(mMaxVideoDuration * 1000);
            // Preview stops here, and the recorder draws into mPreview's surface instead.
            sCamera.stopPreview();
            mVideoRecorder.setPreviewDisplay(mPreview.getHolder().getSurface());
        } catch (RuntimeException e) {
        }
    }

    final void stopVideo() {
        try {
            // Puts back the on mode that setupVideo replaced with torch.
            if (!mFlashModes.isEmpty() && mFlashMode != -1 && mFlashModes.get(mFlashMode).compareTo(Camera.Parameters.FLASH_MODE_ON) == 0) {
                Camera.Parameters p = sCamera.getParameters();
                p.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                sCamera.setParameters(p);
            }

            // Listener cleared first, so a limit event cannot call stopVideo again during
            // teardown.
            mVideoRecorder.setOnInfoListener(null);
            mVideoRecorder.stop();
            mVideoRecorder.reset();
            mVideoRecorder.release();
            mVideoRecorder = null;
            // Reclaims the camera that startVideo unlocked for the recorder, once the recorder
            // has let it go.
            sCamera.lock();
            mCameraStatus = CameraStatus.RECORDED_VIDEO;
        } catch (IllegalStateException e) {
            releaseMediaRecorder();
            mCameraStatus = CameraStatus.CANCEL_VIDEO;
        } catch (RuntimeException e) {
            mCameraStatus = CameraStatus.CANCEL_VIDEO;
        }
    }

    /**
     * Resets the UI shown to the user
     *
     * @param bShowPreview whether the camera preview is made visible
     */
    final void resetUI(boolean bShowPreview) {
        //setup the non-preview UI
        mSwitch.setVisibility(View.VISIBLE);
        mFlash.setVisibility(View.VISIBLE);
        // The TextureView that shows playback is hidden, so the live preview is what the user
        // sees.
        mTextureView.setVisibility(View.INVISIBLE);

        if (bShowPreview) {
            mPreview.setVisibility(View.VISIBLE);
        }

        mUndo.setVisibility(View.INVISIBLE);
        mCapture.setVisibility(View.VISIBLE);
        mDividerBar.setVisibility(View.INVISIBLE);
        mForward.setVisibility(View.INVISIBLE);
        mVideoProgress.setVisibility(View.INVISIBLE);

        // Video mode shows the red dot and tag; image mode removes the dot from layout but keeps
        // the tag's space.
        if (mCameraMode == CameraMode.VIDEO) {
            mRedDot.setVisibility(View.VISIBLE);
            mVideoTag.setVisibility(View.VISIBLE);
        } else {
            mRedDot.setVisibility(View.GONE);
            mVideoTag.setVisibility(View.INVISIBLE);
        }
    }

    final void handleUndo() {


        // Detaches the player callbacks before stopping, so no stale onReady touches the review
        // controls.
        if (mVideoPlayer != null) {
            mVideoPlayer.removeListener(mExoPlayerCallback);
            mVideoPlayer.setPlayerListener(null);
            mVideoPlayer.stop();
        }

        // Discards the take: back to READY, delete the clip, and reopen the default camera through
        // getCameraInstance, which picks again by facing and mIsProfile.
        mCameraStatus = CameraStatus.READY;
        mVideoFile.delete();
        releaseCamera();
        sCamera = getCameraInstance();
        setupCamera();
        if (sCamera != null) {
            sCamera.startPreview();
        }
        resetUI(true);
        mCapture.setVisibility(View.VISIBLE);
        mVideoProgress.setVisibility(View.INVISIBLE);
        // The width is set to default at once, then animated from the recording width; the end
        // listener in create restores switch, flash and close and clears the progress.
        ViewGroup.LayoutParams lp = mCapture.getLayoutParams();
        lp.width = mCaptureDefaultWidth;
        mCapture.setLayoutParams(lp);
        mVideoWidthDownAnim.setIntValues(mCaptureVideoWidth, mCaptureDefaultWidth);
        mVideoWidthDownAnim.start();
    }

    /**
     * Sets up what the user will be viewing when taking a picture.
     */
    final void setupCamera() {
        // Without an open camera it shows the error and leaves the screen.
        if (sCamera == null) {
            cameraError();
            return;
        }

        // Set Camera Parameters
        Camera.Parameters p = sCamera.getParameters();
        // Still captures are JPEG at quality 90, which mPhotoCallback decodes.
        p.setPictureFormat(ImageFormat.JPEG);
        p.setJpegQuality(90);

        //Preview Parameters
        Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
        android.hardware.Camera.getCameraInfo(mCurrentCameraIndex, info);


        sCamera.setDisplayOrientation(info.orientation);
        if (info.facing == android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT) {
            if (info.orientation == 270) {
                sCamera.setDisplayOrientation(90);
            } else if (info.orientation == 90) {
                sCamera.setDisplayOrientation(270);
            }
        }

        // Preview is stopped before the new preview size is applied.
        sCamera.stopPreview();
        int previewIndex;
        int bestIndex;

        // First 4:3 preview size, or index 0 when none is 4:3.
        List<Camera.Size> sizes = p.getSupportedPreviewSizes();
        previewIndex = getFirstNonWideResolution(sizes);
        Camera.Size aspectSize = sizes.get(previewIndex);
        p.setPreviewSize(aspectSize.width, aspectSize.height);

        // Picture size is the 4:3 size whose long side is nearest the preview width, e.g. a
        // 640x480 preview picks 640x480 if offered.
        List<Camera.Size> sizes2 = p.getSupportedPictureSizes();
        if (sizes2 != null) {
            bestIndex = getBestNoneWideFitResolution(sizes2, aspectSize.width, aspectSize.height);
            aspectSize = sizes2.get(bestIndex);
            p.setPictureSize(aspectSize.width, aspectSize.height);
        }

        //create the black bars
        final int width = mScreenWidth;
        final int height = width / 3 * 4;
        SurfaceHolder sh = mPreview.getHolder();
        sh.setFixedSize(width, height);
        addBlackBars((height - width) / 2);

        // Prefers continuous picture focus, then auto.
        List<String> FocusModes = p.getSupportedFocusModes();
        if (FocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            p.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        } else if (FocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            p.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }


        // Rejected parameters are treated like a missing camera.
        try {
            sCamera.setParameters(p);
        } catch (RuntimeException e) {
            cameraError();
            return;
        }

        SurfaceHolder holder = mPreview.getHolder();
        // Only attaches the surface; callers start the preview themselves.
        try {
            sCamera.setPreviewDisplay(holder);
        } catch (IOException ignored) {
        }

    }

    /**
     * Sets up the flash icon and flash mode for ease of flash toggling.
     */
    final void setupFlashModes() {
        Camera.Parameters p = sCamera.getParameters();

        List<String> flashModes = p.getSupportedFlashModes();
        String curFlashMode = p.getFlashMode();

        // Rebuilt from scratch on every call, keeping off, on, auto in that order and only those
        // the camera supports.
        mFlashModes.clear();
        if (flashModes != null) {

            //The current design uses 3 modes only. Default is OFF. If more are added, append mode.
            if (flashModes.contains(Camera.Parameters.FLASH_MODE_OFF))
                mFlashModes.add(Camera.Parameters.FLASH_MODE_OFF);
            if (flashModes.contains(Camera.Parameters.FLASH_MODE_ON))
                mFlashModes.add(Camera.Parameters.FLASH_MODE_ON);
            if (flashModes.contains(Camera.Parameters.FLASH_MODE_AUTO))
                mFlashModes.add(Camera.Parameters.FLASH_MODE_AUTO);

            mFlashMode = -1;
            // Stops at the first match, e.g. supported off, on, auto, torch with current off gives
            // the list off, on, auto and index 0.
            for (int i = 0; i < mFlashModes.size() && mFlashMode == -1; i++) {
                if (curFlashMode.compareTo(mFlashModes.get(i)) == 0) {
                    mFlashMode = i;
                }
            }

            // An index of -1 means the camera's current mode is outside the list, so the icon
            // falls back to off.
            if (mFlashMode >= mFlashModes.size() || mFlashMode < 0) {
                mFlashMode = -1;
                updateFlashIcon(Camera.Parameters.FLASH_MODE_OFF);
            } else {
                updateFlashIcon(mFlashModes.get(mFlashMode));
            }
        } else {
            mFlashMode = -1;
            updateFlashIcon(Camera.Parameters.FLASH_MODE_OFF);
        }

    }

    /**
     * Updates the icon to reflect the current flash state
     *
     * @param mode the flash mode to show
     */
    final void updateFlashIcon(String mode) {

        // Any mode other than off, auto or on shows the off icon.
        if (mode.compareTo(Camera.Parameters.FLASH_MODE_OFF) == 0) {
            mFlash.setImageResource(R.drawable.camera_btn_flash_off);
        } else if (mode.compareTo(Camera.Parameters.FLASH_MODE_AUTO) == 0) {
            mFlash.setImageResource(R.drawable.camera_btn_flash_auto);
        } else if (mode.compareTo(Camera.Parameters.FLASH_MODE_ON) == 0) {
            mFlash.setImageResource(R.drawable.camera_btn_flash_on);
        } else {
            mFlash.setImageResource(R.drawable.camera_btn_flash_off);
        }

    }

    /**
     * Compares long and short sides so portrait and landscape sizes are treated alike; with
     * integer maths 640x480 passes (1920 / 4 = 480) and 1280x720 fails (960 is not 720).
     */
    private int getFirstNonWideResolution(List<Camera.Size> sizeList) {
        int bestFit = 0;
        for (int i = 0; i < sizeList.size(); i++) {
            int h = Math.max(sizeList.get(i).height, sizeList.get(i).width);
            int w = Math.min(sizeList.get(i).height, sizeList.get(i).width);
            if ((h * 3) / 4 == w) {
                return i;
            }
        }
        // Falls back to index 0 when no entry is 4:3, so the caller always gets a valid index for
        // a non-empty list.
        return bestFit;
    }

    private int getFirstSquareResolution(List<Camera.Size> sizeList) {
        // Returns -1 when no size has equal sides; setupVideo checks for it before indexing.
        int bestFit = -1;
        for (int i = 0; i < sizeList.size(); i++) {
            if (sizeList.get(i).height == sizeList.get(i).width) {
                return i;
            }
        }
        return bestFit;
    }

    private void releaseCamera() {
        if (sCamera != null) {
            // The field is nulled after release, so a second call does nothing.
            sCamera.release();
            sCamera = null;
        }
    }

    /**
     * Same pattern as releaseCamera: release once, then null, so repeated calls are harmless.
     */
    private void releaseMediaRecorder() {
        if (mVideoRecorder != null) {
            mVideoRecorder.release();
            mVideoRecorder = null;
        }
    }

    public Camera getCameraInstance() {
        Camera c = null;
        try {
            // With any count other than one, the first front camera is used for a profile and the
            // first back camera otherwise. If no camera matches, Camera.open() is used and the
            // index is recorded as 0. With exactly one camera, id 0 is opened.
            if (Camera.getNumberOfCameras() != 1) {

                int numCams = Camera.getNumberOfCameras();
                int cameraId = -1;

                for (int i = 0; i < numCams && cameraId == -1; i++) {
                    android.hardware.Camera.CameraInfo camInfo = new android.hardware.Camera.CameraInfo();
                    android.hardware.Camera.getCameraInfo(i, camInfo);
                    if (mIsProfile && camInfo.facing == android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        cameraId = i;
                    } else if (!mIsProfile && camInfo.facing == android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK) {
                        cameraId = i;
                    }
                }

                if (cameraId != -1) {
                    c = Camera.open(cameraId);
                    mCurrentCameraIndex = cameraId;
                } else {
                    c = Camera.open();
                    mCurrentCameraIndex = 0;
                }
            } else {
                mCurrentCameraIndex = 0;
                c = Camera.open(mCurrentCameraIndex);
            }
        } catch (RuntimeException e) {
        }

        return c;
    }

    /**
     * Among 4:3 sizes only, returns at once on an exact long-side match with desiredWidth;
     * otherwise it keeps the smallest difference. Differences of 10000 or more are never kept, and
     * with no 4:3 candidate the result is 0.
     */
    private int getBestNoneWideFitResolution(List<Camera.Size> sizeList,
                                             int desiredWidth, int desiredHeight) {
        int smallestSoFar = 10000;
        int bestFit = -1;

        for (int i = 0; i < sizeList.size(); i++) {
            int h = Math.max(sizeList.get(i).height, sizeList.get(i).width);
            int w = Math.min(sizeList.get(i).height, sizeList.get(i).width);
            if ((h * 3) / 4 == w) {
                if (h == desiredWidth) {
                    return i;
                }

                int tmp = Math.abs(h - desiredWidth);
                if (tmp < smallestSoFar) {
                    smallestSoFar = tmp;
                    bestFit = i;
                }
            }
        }

        return bestFit != -1 ? bestFit : 0;
    }

    private void cameraError() {
        // Posted, because a failed open in onResume may not pop the fragment while it resumes.
        Toast.makeText(getActivity(), R.string.camera_error, Toast.LENGTH_SHORT).show();
        // Posted, because a failed open in onResume may not pop the fragment while it resumes.
        downRunnableHandler.post(this::cancelFragment);
    }

    /**
     * Hands the file and its kind, "image" or "video", to the listener and returns to READY; the
     * fragment stays on the back stack.
     */
    public void finishFragment(File file, String type) {
        if (mListener != null) {
            mListener.onCameraDone(file, type);
        }
        mCameraStatus = CameraStatus.READY;

    }

    public void cancelFragment() {
        Activity activity = getActivity();

        // Acts only while the activity is alive and not finishing; it pops first, then tells the
        // listener, then resets the status.
        if (activity != null && !activity.isFinishing()) {
            getFragmentManager().popBackStackImmediate();

            if (mListener != null) {
                mListener.onCameraCancel();
            }

            mCameraStatus = CameraStatus.READY;
        }
    }

    ExoPlayerListener mExoPlayerCallback = new ExoPlayerListener() {
        // Fires once playback is prepared; it swaps the spinner for the divider and fades in undo
        // and forward, provided a render was created.
        @Override
        public void onReady() {
            if (mVideoRender != null) {
                mSpinningCircle.setVisibility(View.GONE);
                mDividerBar.setVisibility(View.VISIBLE);
                mForward.animate().alpha(1.0f);
                mUndo.animate().alpha(1.0f);
            }
        }

        @Override
        public void onStarted() {

        }

        @Override
        public void onError(Exception ex) {

        }

        @Override
        public void onCompleted() {
        }
    };

    /**
     * The listener receives onCameraDone from finishFragment and onCameraCancel from
     * cancelFragment.
     */
    public void setCameraListener(WorkspaceCameraListener listener) {
        mListener = listener;
    }

    /**
     * Prepares the video player with the recorded video file.
     */
    @Override
    public boolean preparePlayer() {
        // Builds a render for the recorded file on mTextureView and prepares the player; it
        // returns false when there is no player or the render cannot be created. onDownRunnable
        // reaches it through the cancelled progress animator.
        boolean bRet = false;

        if (mVideoPlayer != null) {
            try {
                mVideoRender = VideoRenders.createRender(getActivity(), mVideoFile, false, mTextureView);
            } catch (IOException e) {
                AppUtils.logException(e);
                return bRet;
            }
            mVideoPlayer.setRender(mVideoRender);
            mVideoPlayer.prepare();
            bRet = true;
        }

        return bRet;
    }

    public void releasePlayer() {
        // Called from onDestroy; afterwards preparePlayer returns false and handleUndo skips the
        // player.
        if (mVideoPlayer != null) {
            mVideoPlayer.release();
            mVideoPlayer = null;
        }
    }

    //==============================================================================================
    //Overridden UI Methods.
    @Override
    public void create(Bundle savedInstanceState) {

        // Without arguments the deep-link mode stays null, which selects video mode, and
        // mIsProfile stays false.
        final Bundle args = getArguments();
        if (args != null) {
            mCameraDeepLinkMode = (CameraDeepLinkMode) args.getSerializable(CONST_CAMERA_DEEPLINK);
            mIsProfile = args.getBoolean(CONST_CAMERA_ISPROFILE);
        }

        if (mCameraDeepLinkMode == CameraDeepLinkMode.IMAGE) {
            mCameraMode = CameraMode.IMAGE;
        } else {
            mCameraMode = CameraMode.VIDEO;
        }

        downRunnableHandler = new Handler();
        mCameraStatus = CameraStatus.READY;

        mImageFile = null;
        mVideoFile = null;

        // The host is assumed to be an Activity, both for the cast here and for the dialog
        // context.
        mCtx = getActivity();
        Point screenSize = AppUtils.getScreenSize((Activity) mCtx);
        mScreenWidth = screenSize.x;

        mPhotoAlphaInAnim = new AlphaAnimation(0f, 1f);
        mPhotoAlphaInAnim.setInterpolator(new DecelerateInterpolator());
        mPhotoAlphaInAnim.setDuration(mPhotoScaleAnimDuration);

        mPhotoAlphaOutAnim = new AlphaAnimation(1f, 0f);
        mPhotoAlphaOutAnim.setInterpolator(new AccelerateInterpolator());
        mPhotoAlphaOutAnim.setDuration(mPhotoScaleAnimDuration);

        // Both scale animations pivot on the view's centre, so the flash grows and shrinks in
        // place.
        mPhotoScaleUpAnim = new ScaleAnimation(1, mMaxImageAnimationScale, 1, mMaxImageAnimationScale, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mPhotoScaleUpAnim.setInterpolator(new AccelerateInterpolator());
        mPhotoScaleUpAnim.setDuration(mPhotoScaleAnimDuration);

        mPhotoScaleDownAnim = new ScaleAnimation(mMaxImageAnimationScale, 1, mMaxImageAnimationScale, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mPhotoScaleDownAnim.setInterpolator(new DecelerateInterpolator());
        mPhotoScaleDownAnim.setDuration(mPhotoScaleAnimDuration);

        // The false argument lets each child keep its own interpolator: the in set accelerates its
        // scale and decelerates its fade, and the out set does the reverse.
        mAnimInSet = new AnimationSet(false);
        mAnimInSet.addAnimation(mPhotoScaleUpAnim);
        mAnimInSet.addAnimation(mPhotoAlphaInAnim);

        mAnimOutSet = new AnimationSet(false);
        mAnimOutSet.addAnimation(mPhotoScaleDownAnim);
        mAnimOutSet.addAnimation(mPhotoAlphaOutAnim);

        mAnimInSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Chains the fade-out directly after the fade-in; reset lets the same set run
                // again on the next photo.
                mAnimOutSet.reset();
                mCaptureAnimationHolder.startAnimation(mAnimOutSet);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        mAnimOutSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The photo is delivered only after both halves of the flash have played.
                mPhotoIsAnimDone = true;
                handlePhotoActivity();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        mPhotoTouchScaleUpAnim = new ScaleAnimation(1, mMaxPhotoTouchScale, 1, mMaxPhotoTouchScale, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mPhotoTouchScaleUpAnim.setInterpolator(new LinearInterpolator());
        mPhotoTouchScaleUpAnim.setDuration(10000);

        // Created with no values; onDownRunnable and handleUndo call setIntValues before each
        // start, so each run knows its start and end widths.
        mVideoWidthUpAnim = ValueAnimator.ofInt();
        mVideoWidthUpAnim.setDuration(mVideoWidthUpAnimDuration);
        mVideoWidthUpAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mCapture.requestLayout();
                ViewGroup.LayoutParams lp = mCapture.getLayoutParams();
                // Each frame writes the animated width into the capture button's layout params.
                lp.width = (Integer) animation.getAnimatedValue();
                mCapture.setLayoutParams(lp);
            }
        });
        mVideoWidthUpAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mVideoProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });


        mVideoWidthDownAnim = ValueAnimator.ofInt();
        mVideoWidthDownAnim.setDuration(mVideoWidthDownAnimDuration);
        mVideoWidthDownAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mCapture.requestLayout();
                ViewGroup.LayoutParams lp = mCapture.getLayoutParams();
                lp.width = (Integer) animation.getAnimatedValue();
                mCapture.setLayoutParams(lp);
            }
        });
        mVideoWidthDownAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {

                mSwitch.setVisibility(View.VISIBLE);
                mFlash.setVisibility(View.VISIBLE);
                mClose.setVisibility(View.VISIBLE);

                mVideoProgress.setVisibility(View.INVISIBLE);
                mVideoProgress.setProgress(0);

                mCapture.setImageResource(R.drawable.camera_btn_video_shoot);
                mCapture.setAlpha(1.0f);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        // Runs from 0 to the clip limit in milliseconds over the same length, after a 100 ms
        // delay, e.g. 0 to 15000 over 15 s, with its timing shaped by the fill interpolator.
        mVideoFillAnim = ValueAnimator.ofInt(0, mMaxVideoDuration * 1000);
        mVideoFillAnim.setDuration(mMaxVideoDuration * 1000);
        mVideoFillAnim.setStartDelay(mVideoFillAnimDelay);
        mVideoFillAnim.setInterpolator(mVideoProgressInterpolator);
        mVideoFillAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int progress = ((Integer) animation.getAnimatedValue());

                // While recording, the value drives the progress bar; once the take is cancelled,
                // undo and forward appear and the animator stops itself.
                if (progress >= 0 && (mCameraStatus == CameraStatus.RECORDING_VIDEO)) {
                    mVideoProgress.setProgress(progress);
                } else if (mCameraStatus == CameraStatus.CANCEL_VIDEO) {
                    mDividerBar.setVisibility(View.VISIBLE);
                    mForward.animate().alpha(1.0f);
                    mUndo.animate().alpha(1.0f);
                    mVideoFillAnim.cancel();
                }
            }
        });

        mVideoFillAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {

                // If the fill runs out while still recording, the runnable is posted exactly as a
                // finger lift would, which stops the take.
                if (mCameraStatus == CameraStatus.RECORDING_VIDEO) {
                    downRunnableHandler.postDelayed(onDownRunnable, 0);
                    mVideoFillAnim.cancel();
                }

            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        mPermissionsHandler = new PermissionsHandler(PermissionType.CAMERA, mPermissionsCallback);
        // The stored result decides whether onResume opens the camera.
        mHasPermissions = mPermissionsHandler.checkPermissions(this);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the fragment base class attaches the returned view.
        final ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_camera, null);
        mTextureView = (TextureView) view.findViewById(R.id.activity_camera_video_preview);
        mPreview = (SurfaceView) view.findViewById(R.id.activity_camera_preview);
        mCapture = (ImageView) view.findViewById(R.id.activity_camera_capture_button);
        mClose = (ImageView) view.findViewById(R.id.activity_camera_close);
        mSwitch = (ImageView) view.findViewById(R.id.activity_camera_switch);
        mFlash = (ImageView) view.findViewById(R.id.activity_camera_flash);
        mUndo = (ImageView) view.findViewById(R.id.activity_camera_undo_button);
        mForward = (TextView) view.findViewById(R.id.activity_camera_forward_button);
        mVideoProgress = (ProgressBar) view.findViewById(R.id.activity_camera_video_progress);
        mSpinningCircle = (ProgressBar) view.findViewById(R.id.activity_camera_spinning_circle);
        mCaptureAnimationHolder = (ImageView) view.findViewById(R.id.activity_camera_capture_animation_holder);
        mVideoTag = (TextView) view.findViewById(R.id.activity_camera_video_tag);

        mTopBar = view.findViewById(R.id.activity_camera_top_bar);
        mBottomBar = view.findViewById(R.id.activity_camera_bottom_bar);
        mBlackBarTop = view.findViewById(R.id.activity_camera_preview_topblackbar);
        mBlackBarBtm = view.findViewById(R.id.activity_camera_preview_bottomblackbar);
        mRedDot = (ImageView) view.findViewById(R.id.activity_camera_capture_red_dot);
        mDividerBar = view.findViewById(R.id.activity_camera_divider);

        OnClickListener cancelListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelFragment();
            }
        };

        // Taps on the top or bottom bar leave the screen, just like the close button.
        mTopBar.setOnClickListener(cancelListener);
        mBottomBar.setOnClickListener(cancelListener);

        // Registers this fragment for surface events, so surfaceCreated can attach the open camera
        // to the surface.
        mPreview.getHolder().addCallback(this);


        // Playback of the recorded clip goes to the same TextureView that resetUI hides during
        // capture.
        mVideoPlayer = new VideoPlayer(getActivity());
        mVideoPlayer.setTextureView(mTextureView);

        Resources res = getResources();
        LayerDrawable progressDrawable = (LayerDrawable) res.getDrawable(R.drawable.camera_video_fill_drawable);
        // Layer 0 of the fill drawable is made fully transparent, and layer 1 is tinted with the
        // app's progress colour.
        progressDrawable.getDrawable(0).setAlpha(0);
        progressDrawable.getDrawable(1).setColorFilter(UIFactory.videoProgressColor, PorterDuff.Mode.SRC_ATOP);
        mVideoProgress.setProgressDrawable(progressDrawable);

        Drawable bg = res.getDrawable(R.drawable.circle_fill);
        bg.setColorFilter(res.getColor(R.color.video_camera_undo_bg), PorterDuff.Mode.SRC_ATOP);
        mUndo.setBackground(bg);

        oeListener = new OrientationEventListener(getActivity(), SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int iOrientation) {
                // Unknown readings are skipped, so mRotation keeps its last value.
                if (iOrientation != ORIENTATION_UNKNOWN) {

                    Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
                    android.hardware.Camera.getCameraInfo(mCurrentCameraIndex, info);

                    int iDeviceOrientation = info.orientation;
                    int iDisplayOrientation = AppUtils.getDisplayRotation(mCtx);

                    // Adds 90 only on API 18 and above, when the display rotation is 0 or 180 and
                    // the sensor orientation is 0 or 90.
                    int iNaturalOrientation = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && (iDisplayOrientation == 0 || iDisplayOrientation == 180) && (iDeviceOrientation == 90 || iDeviceOrientation == 0) ? 90 : 0;

                    iOrientation = ((iOrientation + iNaturalOrientation) % 360);

                    // A sensor orientation of 0 is treated as 90. Back cameras add the device
                    // angle and front cameras subtract it, wrapping into 0 to 359; e.g. a front
                    // sensor at 270 with the device at 0 gives 270.
                    if (iDeviceOrientation == 0) {
                        iDeviceOrientation = 90;
                    }
                    if (info.facing == android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK) {
                        mRotation = iDeviceOrientation + iOrientation;
                        mRotation %= 360;

                    } else {
                        mRotation = iDeviceOrientation - iOrientation;
                        mRotation += 360;
                        mRotation %= 360;
                    }
                }
            }
        };


        mClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelFragment();
            }
        });

        mUndo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                handleUndo();
            }
        });

        mForward.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                finishFragment(mVideoFile, "video");
            }
        });

        mCapture.setOnTouchListener(captureListener);

        // A tap on the preview runs a single autofocus pass with no callback.
        mPreview.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sCamera != null) {
                    sCamera.autoFocus(null);
                }

            }
        });

        // Find out if there are two cameras, then enable the switch camera
        // button.
        // Now the Camera ID is no longer 0, will change based on the device.

        mSwitch.setVisibility(View.GONE);
        // Cleared so the first resume picks the camera by facing.
        mCurrentCameraIndex = -1;
        if (Camera.getNumberOfCameras() > 1) {
            mSwitch.setVisibility(View.VISIBLE);

            mSwitch.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The camera is released before the index flips between the values of the two
                    // facing constants, 0 and 1. Image mode reopens and reconfigures here, while
                    // video mode leaves the reopen to setupVideo.
                    releaseCamera();

                    if (mCurrentCameraIndex == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        mCurrentCameraIndex = Camera.CameraInfo.CAMERA_FACING_BACK;
                    } else if (mCurrentCameraIndex == Camera.CameraInfo.CAMERA_FACING_BACK) {
                        mCurrentCameraIndex = Camera.CameraInfo.CAMERA_FACING_FRONT;
                    }

                    if (mCameraMode == CameraMode.IMAGE) {
                        try {
                            sCamera = Camera.open(mCurrentCameraIndex);
                        } catch (RuntimeException ignored) {
                        }
                        setupCamera();
                        if (sCamera != null) {
                            setupFlashModes();
                            sCamera.startPreview();
                        }
                    } else {
                        setupVideo();
                    }
                }

            });
        }

        // Created before any resume, so setupFlashModes and the flash button always find a list.
        mFlashModes = new LinkedList<>();
        mFlash.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Camera.Parameters p = sCamera.getParameters();
                if (!mFlashModes.isEmpty()) {
                    // Cycles through the list, wrapping with modulo, e.g. with 3 modes index 2
                    // moves to 0 and -1 moves to 0.
                    mFlashMode++;
                    mFlashMode %= mFlashModes.size();

                    p.setFlashMode(mFlashModes.get(mFlashMode));
                    sCamera.setParameters(p);
                    updateFlashIcon(mFlashModes.get(mFlashMode));
                }
            }

        });

        // The recording dot is tinted red here and not in the layout.
        mRedDot.setColorFilter(Color.RED);

        resetUI(true);

        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Once the handler reports the permission granted, the camera is opened immediately
        // instead of waiting for the next resume.
        if (mPermissionsHandler.onRequestPermissionsResult(this, requestCode, grantResults)) {
            mHasPermissions = true;
            resumeCameraWithPermissions();
        }
    }

    public void resumeCameraWithPermissions() {
        // Loads the system shutter sound once; onPause releases it and sets it back to null.
        if (mShutterSound == null) {
            mShutterSound = MediaPlayer.create(getActivity(), Uri.parse("file:///system/media/audio/ui/camera_click.ogg"));
        }

        oeListener.enable();

        // Only a READY screen reopens the camera; in any other status the captured result is kept
        // as it is.
        if (mCameraStatus == CameraStatus.READY) {
            // An index of -1 means no camera was chosen yet, so one is picked by facing; otherwise
            // the same id is reopened and a failure leaves sCamera null for setupCamera to report.
            if (mCurrentCameraIndex == -1) {
                sCamera = getCameraInstance();
            } else {
                try {
                    sCamera = Camera.open(mCurrentCameraIndex);
                } catch (RuntimeException ignored) {
                }
            }
            setupCamera();
            if (sCamera != null) {
                setupFlashModes();
            }
            resetUI(true);

            if (sCamera != null) {
                sCamera.startPreview();
            }

            // Puts the capture button back to its default width.
            if (mCaptureDefaultWidth != 0 && mCapture != null) {
                mCapture.getLayoutParams().width = mCaptureDefaultWidth;
                mCapture.requestLayout();

            }
        }
    }

    @Override
    public boolean onBackPressed() {

        // A recorded clip is discarded on back and a READY screen leaves; in any other status back
        // is swallowed, since true is always returned.
        if (mCameraStatus == CameraStatus.RECORDED_VIDEO) {
            handleUndo();
        } else if (mCameraStatus == CameraStatus.READY) {
            cancelFragment();
        }

        return true;
    }

    //==============================================================================================
    //Overridden Lifecycle methods.
    @Override
    public void onPause() {
        super.onPause();
        // An active take is stopped before the recorder and camera are released, so the camera is
        // free while paused.
        if (mCameraStatus == CameraStatus.RECORDING_VIDEO) {
            stopVideo();
        }

        releaseMediaRecorder();
        releaseCamera();

        if (mShutterSound != null) {
            mShutterSound.release();
            mShutterSound = null;
        }

        oeListener.disable();
    }

    @Override
    public void onResume() {
        super.onResume();
        
        // Without permission nothing is opened; onRequestPermissionsResult opens the camera once
        // the permission arrives.
        if (mHasPermissions) {
            resumeCameraWithPermissions();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The player lives from createView until destruction, across pause and resume.
        releasePlayer();
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {

        // Attaches the new surface and starts the preview; with no open camera the resulting
        // exception is swallowed.
        if (surfaceHolder != null) {
            try {
                sCamera.setPreviewDisplay(surfaceHolder);
                sCamera.startPreview();
            } catch (RuntimeException | IOException ignored) {
            }
        }

    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
    }

    @Override
    public void handleVideoError() {

    }
}
