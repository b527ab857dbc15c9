/*
 * Drives the camera screen of WorkspaceActivity through Robolectric, using a shadow Camera that
 * can be made to fail and that refuses lock while a chosen MediaRecorder records. setUpDevice
 * resets the static state the tests share and registers a back and a front camera. The helpers
 * open the workspace the way the app does, press the capture button and click controls, each
 * idling the main looper so posted work runs. The tests cover photo and clip capture returned to
 * the home screen, flash cycling per camera, camera failures and the permission refusal flow.
 */
package com.daltaro.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.daltaro.AppHost;
import com.daltaro.AppUtils;
import com.daltaro.activities.ContentType;
import com.daltaro.activities.WorkspaceActivity;
import com.daltaro.backend.StubBackend;
import com.daltaro.gtchannel.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraTest.DeviceCamera.class)
public class CameraTest {

    /**
     * The two permissions the camera screen needs. grant gives both, and the faked permission
     * results give their grant codes in this order.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    /** A camera as a device has it: its service can fail, and it cannot be locked while a recorder records with it. */
    @Implements(Camera.class)
    public static class DeviceCamera extends ShadowCamera {
        /**
         * A static flag so a test can flip it mid-flow. setUpDevice clears it so a failure set in
         * one test does not carry into the next.
         */
        static boolean broken;
        /**
         * Set by record once recording has started; from then on lock throws while this recorder
         * is recording.
         */
        static MediaRecorder recorder;

        @Implementation
        protected static Camera open(int id) {
            if (broken) {
                throw new RuntimeException("Fail to connect to camera service");
            }
            return ShadowCamera.open(id);
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // A broken camera also fails a capture, which is how a test makes one press fail.
            if (broken) {
                throw new RuntimeException("takePicture failed");
            }
            super.takePicture(shutter, raw, jpeg);
        }

        @Implementation
        protected void lock() {
            // With no recorder, or when it is not recording, lock does nothing; it never calls the
            // stock shadow.
            if (recorder != null && shadowOf(recorder).getState() == ShadowMediaRecorder.STATE_RECORDING) {
                throw new RuntimeException("lock failed");
            }
        }
    }

    /** The device: a back camera with off/on/auto flash, a front one with off/on, a camcorder profile. */
    @Before
    public void setUpDevice() {
        // The fragment keeps the open camera in a static field, so it is cleared before each test
        // to keep one test's camera out of another.
        CameraFragment.sCamera = null;
        DeviceCamera.broken = false;
        DeviceCamera.recorder = null;
        // Camera 0 faces back with three flash modes; camera 1 faces front with two.
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, "off", "on", "auto");
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, "off", "on");
    }

    private static void addCamera(int id, int facing, String... flashModes) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(id, info);
        // Parameters are set on an opened camera, which is then released; later opens of this id
        // see the same flash and focus settings.
        Camera camera = Camera.open(id);
        Camera.Parameters p = camera.getParameters();
        shadowOf(p).setSupportedFocusModes(Camera.Parameters.FOCUS_MODE_AUTO);
        shadowOf(p).setSupportedFlashModes(flashModes);
        // Each camera starts with flash off, the first mode the flash test records.
        p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        camera.release();
        // Gives each camera a high-quality camcorder profile so a recording can be prepared on
        // either one.
        ShadowCamcorderProfile.addProfile(id, CamcorderProfile.QUALITY_HIGH,
                ShadowCamcorderProfile.createProfile(15, 2, 2, 3000000, 30, 640, 480, 3, 96000, 44100, 2, 1));
    }

    private static void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
    }

    /**
     * The controller of the last workspace that open built, kept so pauseAndResume can drive its
     * lifecycle.
     */
    private static ActivityController<WorkspaceActivity> opened;

    /** Opens the workspace as the app's screens do. */
    private static WorkspaceActivity open(boolean profile) {
        // The start methods take a fragment, so a bare fragment is added to a plain activity to
        // call them from.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Fragment opener = new Fragment();
        host.getFragmentManager().beginTransaction().add(opener, "opener").commitNow();
        if (profile) {
            WorkspaceActivity.startForResult(opener, 9100, ContentType.IMAGE_PROFILE);
        } else {
            WorkspaceActivity.launchCamera(opener, 9100, ContentType.IMAGE);
        }
        // The workspace is built from the intent the opener started, so its extras match what the
        // app sends.
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        opened = Robolectric.buildActivity(WorkspaceActivity.class, intent).setup();
        return opened.get();
    }

    private static CameraFragment camera(Activity activity) {
        return (CameraFragment) activity.getFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static View view(Activity activity, int id) {
        return camera(activity).getView().findViewById(id);
    }

    private static void touch(Activity activity, int action) {
        AppHost.touch(view(activity, R.id.activity_camera_capture_button), action);
        // Advancing the clock 20 ms lets delayed work posted by the touch run before the next
        // step.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    private static void click(Activity activity, int id) {
        view(activity, id).performClick();
        // Idling runs any work the click posted, such as reopening a camera.
        shadowOf(getMainLooper()).idle();
    }

    /** The last opened workspace goes to the background and back, as when the user switches apps; meanwhile the camera may break. */
    private static void pauseAndResume(boolean breakCamera) {
        opened.pause();
        // The camera breaks between pause and resume, so only the reopen on resume meets the
        // failure.
        DeviceCamera.broken = breakCamera;
        opened.resume();
        shadowOf(getMainLooper()).idle();
    }

    private static String flash() {
        // Reads from whichever camera the fragment holds now; the camera changes after a switch.
        return CameraFragment.sCamera.getParameters().getFlashMode();
    }

    @Test
    public void captureFromTheComposerComesBackAsItsBackground() throws Exception {
        grant();
        StubBackend backend = AppHost.startBackend();
        try {
            // The user's path: the compose action, then the composer's camera button, then a
            // workspace built from the intent that button started.
            Activity home = AppHost.launch();
            ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_compose, 0);
            shadowOf(getMainLooper()).idle();
            home.findViewById(R.id.fragment_publish_text_camera).performClick();
            Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
            WorkspaceActivity workspace = Robolectric.buildActivity(WorkspaceActivity.class, intent).setup().get();
            // A plain image capture opens the back camera, id 0.
            assertEquals(0, ShadowCamera.getLastOpenedCameraId());
            // A press alone, with no release, takes the picture, and the workspace then finishes
            // on its own.
            touch(workspace, MotionEvent.ACTION_DOWN);
            AppHost.await(workspace::isFinishing);
            Intent result = shadowOf(workspace).getResultIntent();
            File photo = AppUtils.getFileFromIntent(result);
            // Both helpers resolve the result intent to the same file.
            assertEquals(photo, AppUtils.getResultFile(result));
            assertTrue(photo.length() > 0);
            // Robolectric does not pass the result between the two activities, so it is delivered
            // to home by hand.
            shadowOf(home).receiveResult(intent, shadowOf(workspace).getResultCode(), result);
            shadowOf(getMainLooper()).idle();
            // The composer shows the captured photo as a bitmap.
            assertTrue(((ImageView) home.findViewById(R.id.fragment_publish_text_image)).getDrawable() instanceof BitmapDrawable);
        } finally {
            backend.stop();
        }
    }

    @Test
    public void profileFlashSwitchAndClose() {
        grant();
        WorkspaceActivity workspace = open(true);
        // The profile-picture flow opens the front camera, id 1.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        // The builder starts with the initial mode, and one mode is appended per click.
        StringBuilder modes = new StringBuilder(flash());
        for (int i = 0; i < 2; i++) {
            click(workspace, R.id.activity_camera_flash);
            modes.append(' ').append(flash());
        }
        // Switching opens the back camera and restarts its preview.
        click(workspace, R.id.activity_camera_switch);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(CameraFragment.sCamera).isPreviewing());
        for (int i = 0; i < 3; i++) {
            click(workspace, R.id.activity_camera_flash);
            modes.append(' ').append(flash());
        }
        // The front camera cycles off, on, off in two clicks. The back camera, starting from off,
        // cycles on, auto, off in three. Each camera wraps after its last supported mode.
        assertEquals("off on off on auto off", modes.toString());

        click(workspace, R.id.activity_camera_close);
        assertTrue(workspace.isFinishing());
        // Closing finishes the workspace with no result, as cancelled.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(workspace).getResultCode());
    }

    @Test
    public void clipFromTheHomePressRecordsReleaseStopsUndoAndForward() throws Exception {
        grant();
        StubBackend backend = AppHost.startBackend();
        try {
            Activity home = AppHost.launch();
            ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_record_clip, 0);
            Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
            WorkspaceActivity workspace = Robolectric.buildActivity(WorkspaceActivity.class, intent).setup().get();
            // -
            ShadowChoreographer.setPaused(true); // from here animations move only as the clock does
            CameraFragment cf = camera(workspace);
            File first = record(cf, workspace);
            // Undo deletes the clip and returns to READY, with the preview running and the capture
            // button back at a visible width.
            click(workspace, R.id.activity_camera_undo_button);
            assertFalse(first.exists());
            assertEquals(CameraStatus.READY, cf.mCameraStatus);
            assertTrue(shadowOf(CameraFragment.sCamera).isPreviewing());
            assertTrue(view(workspace, R.id.activity_camera_capture_button).getLayoutParams().width > 0);

            File second = record(cf, workspace);
            // Forward finishes the workspace with the second clip as its result.
            click(workspace, R.id.activity_camera_forward_button);
            assertTrue(workspace.isFinishing());
            shadowOf(home).receiveResult(intent, shadowOf(workspace).getResultCode(), shadowOf(workspace).getResultIntent());
            shadowOf(getMainLooper()).idle();
            // Home shows the clip's path in a toast, which is the check that the result reached
            // it.
            assertEquals(second.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
            // The kept clip is the .mp4 the recorder wrote to, with content.
            assertTrue(second.getName().endsWith(".mp4") && second.length() > 0);
        } finally {
            backend.stop();
        }
    }

    @Test
    public void aTapOnTheCaptureButtonKeepsTheCameraOpen() {
        grant();
        WorkspaceActivity workspace = open(false);
        ShadowChoreographer.setPaused(true);
        // A press released after 20 ms leaves the workspace open with its camera fragment. In the
        // capture test, a press with no release goes on to take the picture.
        touch(workspace, MotionEvent.ACTION_DOWN);
        touch(workspace, MotionEvent.ACTION_UP);
        assertFalse(workspace.isFinishing());
        assertNotNull(camera(workspace));
    }

    @Test
    public void aFailedCaptureLetsTheNextPressTakeThePicture() throws Exception {
        grant();
        WorkspaceActivity workspace = open(false);
        // While the camera is broken, takePicture throws.
        DeviceCamera.broken = true;
        touch(workspace, MotionEvent.ACTION_DOWN);
        // The failed capture returns the fragment to READY rather than leaving it mid-capture,
        // which is what lets the next press work.
        assertEquals(CameraStatus.READY, camera(workspace).mCameraStatus);
        DeviceCamera.broken = false;
        touch(workspace, MotionEvent.ACTION_DOWN);
        AppHost.await(workspace::isFinishing);
        // The second press produces a non-empty photo file.
        assertTrue(AppUtils.getResultFile(shadowOf(workspace).getResultIntent()).length() > 0);
    }

    @Test
    public void aCameraThatWillNotOpenShowsTheErrorAndLeaves() {
        grant();
        WorkspaceActivity resumed = open(false);
        // The reopen on resume fails: a camera_error toast is shown and the workspace finishes.
        pauseAndResume(true);
        assertEquals(resumed.getString(R.string.camera_error), ShadowToast.getTextOfLatestToast());
        assertTrue(resumed.isFinishing());

        // Cleared so the next open succeeds; the camera breaks again only just before the switch.
        DeviceCamera.broken = false;
        WorkspaceActivity switched = open(false);
        DeviceCamera.broken = true;
        click(switched, R.id.activity_camera_switch);
        // Two toasts in total: one from the failed resume and one from the failed switch.
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(switched.isFinishing());
    }

    /** Press until recording, release; the recorder's file is written as a device would. */
    private static File record(CameraFragment cf, Activity activity) throws Exception {
        touch(activity, MotionEvent.ACTION_DOWN);
        // Recording starts some time after the press. The loop waits up to 500 rounds of 10 ms of
        // real time plus 1 ms of looper time, about five seconds.
        for (int i = 0; i < 500 && cf.mCameraStatus != CameraStatus.RECORDING_VIDEO; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
        }
        ShadowMediaRecorder recorder = shadowOf(cf.mVideoRecorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        // The recorder caps each clip at 15000 ms.
        assertEquals(15000, recorder.getMaxDuration());
        // From here the shadow camera refuses lock until this recorder stops recording.
        DeviceCamera.recorder = cf.mVideoRecorder;
        // The shadow recorder writes no file, so 64 bytes are written to its output path to give
        // the clip a non-zero length.
        File clip = new File(recorder.getOutputPath());
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(new byte[64]);
        }
        // Registers the file as a 1000 ms clip with no preparation delay, so the review playback
        // can be prepared.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The fill animation runs while recording is in progress.
        assertTrue(cf.mVideoFillAnim.isStarted());
        touch(activity, MotionEvent.ACTION_UP);
        // Release stops the recording within the touch's 20 ms: the fragment is already in
        // RECORDED_VIDEO.
        assertEquals(CameraStatus.RECORDED_VIDEO, cf.mCameraStatus);
        assertEquals(View.VISIBLE, view(activity, R.id.activity_camera_forward_button).getVisibility());
        // the clip plays back for review, a frame later
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
        assertEquals(View.VISIBLE, view(activity, R.id.activity_camera_video_preview).getVisibility());
        assertEquals(View.VISIBLE, view(activity, R.id.activity_camera_divider).getVisibility());
        return clip;
    }

    @Test
    public void refusedPermissionOffersRetryThenNeverAskLeaves() {
        // Without grant, no camera opens and the fragment asks for permissions, which shows up as
        // a started request activity.
        WorkspaceActivity workspace = open(false);
        CameraFragment cf = camera(workspace);
        assertNull(CameraFragment.sCamera);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(workspace).getNextStartedActivity().getAction());
        // -1 is PERMISSION_DENIED, one entry for each permission.
        int[] denied = {-1, -1};

        // With the rationale flag on, a denial shows an explanation whose button asks again.
        shadowOf(workspace.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        cf.onRequestPermissionsResult(101, PERMISSIONS, denied);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(workspace.getString(R.string.permissions_camera_denied_dialog), shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(workspace).getNextStartedActivity().getAction());
        grant();
        // 0 is PERMISSION_GRANTED; the camera opens straight from the callback.
        cf.onRequestPermissionsResult(101, PERMISSIONS, new int[]{0, 0});
        assertNotNull(CameraFragment.sCamera);
        // Once permission is granted, pause and resume reopen the camera.
        pauseAndResume(false);
        assertNotNull(CameraFragment.sCamera);

        // With the rationale flag off, the denial is treated as "never ask again". The dialog says
        // so, and its button closes the workspace as cancelled.
        shadowOf(workspace.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        cf.onRequestPermissionsResult(101, PERMISSIONS, denied);
        dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(workspace.getString(R.string.permissions_camera_never_ask_dialog), shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(workspace.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(workspace).getResultCode());
    }
}
