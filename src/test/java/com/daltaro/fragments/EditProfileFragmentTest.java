/*
 * Tests the edit-profile dialog fragment, opened from the home toolbar while the stub backend's
 * user is signed in. A shadow Geocoder returns whatever addresses the test stores in
 * PlaceGeocoder.places, so the test decides every location lookup. The helpers find fields, the
 * progress view and labelled buttons inside the fragment's view, which open must set before they
 * are used. The tests cover saving a new name, tagline and avatar, the clear buttons and the
 * required name, filling the location from GPS, a user with no picture or external cache, and a
 * refused location permission.
 */
package com.daltaro.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.daltaro.AppHost;
import com.daltaro.AppUtils;
import com.daltaro.ContextProvider;
import com.daltaro.activities.WorkspaceActivity;
import com.daltaro.backend.StubBackend;
import com.daltaro.gtchannel.R;
import com.daltaro.model.Model;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = EditProfileFragmentTest.PlaceGeocoder.class)
public class EditProfileFragmentTest {

    private static final String FINE = Manifest.permission.ACCESS_FINE_LOCATION;

    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        /**
         * Static so a test can swap the results between lookups. It is empty by default and never
         * reset, so a test sets it before any lookup it checks.
         */
        static List<Address> places = Collections.emptyList();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            return places;
        }
    }

    private StubBackend backend;
    private Activity activity;
    private EditProfileFragment fragment;
    /**
     * The fragment's root view, set by open; every helper below needs it.
     */
    private View view;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.startBackend();
        activity = AppHost.launch();
    }

    /** Opens the dialog from the home's toolbar, as the user does. */
    private void open() throws Exception {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_edit_profile, 0);
        // The fragment is added asynchronously, so the test waits for its tag.
        AppHost.await(() -> activity.getFragmentManager().findFragmentByTag("edit_profile") != null);
        fragment = (EditProfileFragment) activity.getFragmentManager().findFragmentByTag("edit_profile");
        view = fragment.getView();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private EditText field(int id) {
        return (EditText) view.findViewById(id);
    }

    private String text(int id) {
        return field(id).getText().toString();
    }

    private int progress() {
        return view.findViewById(R.id.edit_profile_progress).getVisibility();
    }

    private void click(String label) {
        // Buttons are matched by their visible text among the touchable views; the first match is
        // clicked.
        for (View button : view.getTouchables()) {
            if (button instanceof Button && ((Button) button).getText().toString().equals(label)) {
                button.performClick();
                return;
            }
        }
        // A missing label fails the test, with the label as the message.
        throw new AssertionError(label);
    }

    @Test
    public void editsNameTaglineAndAvatarThenSaves() throws Exception {
        open();
        assertEquals("Ann Marie", text(R.id.name_et));
        assertEquals("Austin, TX", text(R.id.location_et));
        assertEquals("Coffee and long walks", text(R.id.edit_profile_tagline));
        // Opening the dialog sends the create-profile-start tracking ping.
        AppHost.await(() -> backend.pings.contains("/api/tracking/create_profile_start"));

        view.findViewById(R.id.edit_profile_avatar).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(WorkspaceActivity.class.getName(), camera.intent.getComponent().getClassName());
        // The avatar starts the workspace for a result with request code 9100.
        assertEquals(9100, camera.requestCode);
        File photo = new File(activity.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 300 by 300 PNG, so a bitmap can be decoded from the file.
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result carries only the file path, under EXTRA_RESULT_FILE.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().putExtra(AppUtils.EXTRA_RESULT_FILE, photo.getPath()));
        Bitmap avatar = ((BitmapDrawable) ((ImageView) view.findViewById(R.id.edit_profile_avatar)).getDrawable()).getBitmap();
        // The shown avatar is decoded from the file the fragment holds in mFile.
        assertEquals(fragment.mFile.getPath(), shadowOf(avatar).getCreatedFromPath());

        field(R.id.name_et).setText("Ann Lee");
        field(R.id.edit_profile_tagline).setText("Painter");
        click("Save");
        // Progress shows while the save is running and is hidden again once the dialog has closed.
        assertEquals(View.VISIBLE, progress());
        AppHost.await(() -> !fragment.isAdded());
        assertEquals(View.GONE, progress());

        assertEquals("Ann Lee", Model.getInstance().getUserLogin().getName());
        assertEquals("Painter", Model.getInstance().getUserLogin().getProfileTagline());
        JSONObject stored = backend.user("1");
        // The location was not edited, so it is saved unchanged alongside the new name and
        // tagline.
        assertEquals("Ann Lee|Austin, TX|Painter", stored.getString("name") + "|" + stored.getString("profile_location")
                + "|" + stored.getString("profile_tagline"));
        String url = Model.getInstance().getUserLogin().getPreview().getMedia().getAssets().get(0).getImageUrl();
        // The avatar was uploaded: the user's first image asset now points under the stub's avatar
        // path.
        assertTrue(url, url.startsWith(backend.getUrl() + "/pictures/avatars/"));
    }

    @Test
    public void clearButtonsShowWithFocusAndEmptyNameIsRequired() throws Exception {
        open();
        View clearName = view.findViewById(R.id.edit_profile_clear_name);
        View clearTagline = view.findViewById(R.id.edit_profile_clear_tagline);
        // Each clear button starts hidden and shows only while its own field has focus.
        assertEquals(View.GONE, clearName.getVisibility());
        view.findViewById(R.id.edit_profile_tagline).requestFocus();
        assertEquals(View.VISIBLE, clearTagline.getVisibility());
        clearTagline.performClick();
        assertEquals("", text(R.id.edit_profile_tagline));
        view.findViewById(R.id.name_et).requestFocus();
        assertEquals(View.VISIBLE, clearName.getVisibility());
        assertEquals(View.GONE, clearTagline.getVisibility());
        clearName.performClick();
        assertEquals("", text(R.id.name_et));

        click("Save");
        // A rejected save gives nothing to wait for, so the test sleeps briefly and idles once
        // before checking.
        Thread.sleep(300);
        shadowOf(activity.getMainLooper()).idle();
        // An empty name is rejected locally with a "Required" error: no progress is shown, the
        // dialog stays open, and the stub's stored user is unchanged.
        assertEquals("Required", String.valueOf(field(R.id.name_et).getError()));
        assertEquals(View.GONE, progress());
        assertTrue(fragment.isAdded());
        assertEquals("Ann Marie|Coffee and long walks", backend.user("1").getString("name") + "|" + backend.user("1").getString("profile_tagline"));
    }

    private static Address place(String locality, String adminArea) {
        Address address = new Address(Locale.US);
        address.setLocality(locality);
        address.setAdminArea(adminArea);
        return address;
    }

    @Test
    public void gpsFillsCityAndStateOrALoneCity() throws Exception {
        open();
        // Fine location is granted and the network provider is enabled, so GPS looks up a place
        // without prompting.
        shadowOf(activity.getApplication()).grantPermissions(FINE);
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        // The coordinates are only passed through; the shadow geocoder ignores them.
        here.setLatitude(39.8);
        here.setLongitude(-89.6);

        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        // A city and a state are joined with a comma and a space.
        PlaceGeocoder.places = Collections.singletonList(place("Springfield", "Illinois"));
        click("GPS");
        AppHost.await(() -> text(R.id.location_et).equals("Springfield, Illinois"));
        // a rural fix, with no locality, names its region once
        PlaceGeocoder.places = Collections.singletonList(place(null, "Illinois"));
        click("GPS");
        AppHost.await(() -> text(R.id.location_et).equals("Illinois"));

        // no cached fix: one update is awaited
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
        PlaceGeocoder.places = Collections.singletonList(place("Paris", null));
        click("GPS");
        // Progress stays visible while the single update is awaited.
        assertEquals(View.VISIBLE, progress());
        // The simulated fix triggers the lookup; a place with only a city shows just the city.
        shadowOf(manager).simulateLocation(here);
        AppHost.await(() -> text(R.id.location_et).equals("Paris"));
    }

    @Test
    public void aUserWithoutPictureOrExternalStorageCanStillEdit() throws Exception {
        // With no preview, the user has no avatar asset to load.
        Model.getInstance().getUserLogin().setPreview(null);
        // The context provider now hands out a wrapper whose external cache dir is null.
        ReflectionHelpers.callInstanceMethod(ContextProvider.getInstance(), "setContext", ClassParameter.from(Context.class,
                new ContextWrapper(activity.getApplication()) {
                    @Override
                    public File getExternalCacheDir() {
                        return null; // no external storage
                    }
                }));
        open();
        assertEquals("Ann Marie", text(R.id.name_et));
        // Recreating the activity must bring the dialog back with its fragment still added.
        activity.recreate();
        shadowOf(activity.getMainLooper()).idle();
        // The shadow's controller field holds the recreated activity instance.
        Activity again = ((ActivityController<?>) ReflectionHelpers.getField(shadowOf(activity), "controller")).get();
        assertTrue(again.getFragmentManager().findFragmentByTag("edit_profile").isAdded());
    }

    @Test
    public void refusedLocationPermissionLooksNothingUpAndExplains() throws Exception {
        open();
        // Permission is denied with the rationale flag on, so GPS requests the permission instead
        // of looking up a place.
        shadowOf(activity.getApplication()).denyPermissions(FINE);
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(FINE, true);
        click("GPS");
        // The request is recorded as an activity started for a result; its request code is fed
        // back to the fragment.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();

        fragment.onRequestPermissionsResult(request.requestCode, new String[]{FINE}, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.permissions_location_denied_dialog), shadowOf(dialog).getMessage().toString());
        // No progress is left showing, and the location keeps its earlier value.
        assertEquals(View.GONE, progress());
        assertEquals("Austin, TX", text(R.id.location_et));
    }
}
