/*
 * Lets the signed-in user edit their name, location and tagline and pick a new avatar, shown as a
 * dialog over a blurred copy of the avatar. createView builds the form and fills it from the
 * model's UserLogin, while activityCreated restores or creates the User being edited and the crop
 * target file. A tap on the avatar opens the camera screen, and onActivityResult decodes or crops
 * the picture, saves it and sets it as avatar and background. The GPS button checks the location
 * permission, then geocodes the last known or next network position into the location field in a
 * background task. Save copies the fields into a new User for Model.updateAccount, and the
 * ACCOUNT_UPDATE listener, registered only between onResume and onPause, hides the progress wheel
 * and closes the dialog.
 */
package com.daltaro.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.daltaro.AnalyticsUtils;
import com.daltaro.AppUtils;
import com.daltaro.AssetSelector;
import com.daltaro.InputLimits;
import com.daltaro.UIFactory;
import com.daltaro.imaging.BlurFilter;
import com.daltaro.activities.BootTimer;
import com.daltaro.activities.ContentType;
import com.daltaro.activities.WorkspaceActivity;
import com.daltaro.gtchannel.R;
import com.daltaro.model.ComponentFacade;
import com.daltaro.model.Model;
import com.daltaro.model.ModelListener;
import com.daltaro.model.festival.Asset;
import com.daltaro.model.festival.Preview;
import com.daltaro.model.festival.User;
import com.daltaro.model.festival.UserLogin;
import com.daltaro.net.Requests;
import com.daltaro.utils.BlurTransformation;
import com.daltaro.utils.ImageLoader;
import com.daltaro.utils.PermissionType;
import com.daltaro.utils.PermissionsCallback;
import com.daltaro.utils.PermissionsHandler;
import com.daltaro.utils.ProfileImageStore;
import com.daltaro.view.CustomToolbar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

public class EditProfileFragment extends BaseDialogFragment {
    private static final String AVATAR_STR = "local_avatar/80x80.jpg";

    /**
     * Radius handed to BlurTransformation for every blurred background this fragment loads,
     * whether it comes from a server asset, the default avatar or a local photo.
     */
    private static final int BACKGROUND_BLUR_RADIUS = 10;

    EditText mName;

    ImageView mBlurBg;

    CircleImageView mAvatar;

    ProgressBar mProgressWheel;

    LinearLayout mMainLayout;

    PermissionsHandler mPermissionsHandler;

    ScrollView mScrollView;

    private EditText mLocation;

    EditText mTagline;

    /**
     * Holds the camera result file from the 9100 result, then is replaced by the file
     * AppUtils.saveBitmap writes, which is the one setAvatarImage shows.
     */
    File mFile;

    //save image path for cropping photos
    private File mCroppedFile;

    private LinearLayout mCreateProfileLayout;

    /**
     * The profile being edited; it gains the new avatar preview in setAvatarImage and the field
     * texts in submit, and is saved under "user" in onSaveInstanceState.
     */
    private User mUser;

    private ProfileModelListener mProfileModelListener = new ProfileModelListener();

    private PermissionsCallback mPermissionsCallback = new LocationPermissionsCallback();

    private View.OnClickListener mClearListener = new ClearListener();

    private View.OnFocusChangeListener mOnFocusChangeListener = new FieldFocusListener();

    /**
     * Created in createView because it needs the location field, and used for both the last known
     * position and a requested single update.
     */
    private LocationUpdateListener mLocationUpdateListener;
    
    /**
     * Kept in one field so each blurred load, from createContent or from setAvatarImage, ends in
     * the same mBlurBg update.
     */
    private ImageLoadingListener backgroundImageLoadingListener = new BackgroundImageLoadingListener();

    @Override
    protected void initDialogLayout(Dialog dialog) {
        // Slides the dialog in and out with the push animation style.
        dialog.getWindow().getAttributes().windowAnimations = R.style.PushAnimationDialog;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_edit_profile, container, false);

        mMainLayout = (LinearLayout) v.findViewById(R.id.edit_profile_mainlayot);
        mCreateProfileLayout = (LinearLayout) v.findViewById(R.id.create_profile_layout);
        mAvatar = (CircleImageView) v.findViewById(R.id.edit_profile_avatar);
        mName = (EditText) v.findViewById(R.id.name_et);
        mLocation = (EditText) v.findViewById(R.id.location_et);
        // The listener keeps this location EditText and this fragment, so every geocode it starts
        // writes into this form.
        mLocationUpdateListener = new LocationUpdateListener(mLocation, this);
        mBlurBg = (ImageView) v.findViewById(R.id.edit_profile_background);
        mProgressWheel = (ProgressBar) v.findViewById(R.id.edit_profile_progress);
        mScrollView = (ScrollView) v.findViewById(R.id.edit_profile_scroll);
        mScrollView.setVerticalScrollBarEnabled(false);

        // The tagline field must exist before setFonts, setFocusListeners and createContent, which
        // all use mTagline.
        createTaglineField(v);
        setFonts();
        setFocusListeners();
        // createContent fills the fields from the model's logged-in user, so it has to run after
        // every view lookup above.
        createContent();

        return v;
    }

    private void createCustomToolbar(){
        // setup custom toolbar
        CustomToolbar customToolbar = new CustomToolbar(getActivity(), R.string.edit_profile);
        customToolbar.setBackListener(new BackListener());
        customToolbar.addAction(R.string.save, new SaveListener());
        // The toolbar goes into the layout's holder frame, with Save as its one action and back
        // handled by BackListener.
        FrameLayout toolbarHolder = (FrameLayout) mMainLayout.findViewById(R.id.toolbar_holder);
        toolbarHolder.addView(customToolbar);
    }

    @Override
    public void activityCreated(Bundle savedInstanceState) {

        // A saved User is read back only when this instance has none yet; every other case,
        // including the first start, begins from a fresh empty User.
        if (mUser == null && savedInstanceState != null) {
            mUser = (User) savedInstanceState.getSerializable("user");
        } else {
            mUser = new User();
        }

        // On recreation the crop target path comes from saved state when it was saved, otherwise
        // a fresh path is used; launchCamera treats a null path as no external storage.
        if (mCroppedFile == null && savedInstanceState != null && savedInstanceState.containsKey("croppedFile")) {
            mCroppedFile = new File(savedInstanceState.getString("croppedFile"));
        } else {
            mCroppedFile = AppUtils.getCroppedImageFile();
        }

        // The handler is built for the location permission and reports denial through
        // LocationPermissionsCallback.
        mPermissionsHandler = new PermissionsHandler(PermissionType.LOCATION, mPermissionsCallback);
    }

    public void createAvatar() {
        mAvatar.setOnClickListener(new AvatarClickListener());
    }

    protected void createContent() {
        String imageUrl = null;

        // Initial field values and images come from the model's UserLogin, not from mUser, which
        // activityCreated sets separately.
        UserLogin user = Model.getInstance().getUserLogin();

        createCustomToolbar();

        createAvatar();
        createProfileFields();


        // The avatar comes from the preview's avatar asset; with no media, no avatar asset or an
        // empty URL, the drawable URI of the default avatar icon is used instead.
        if(AppUtils.hasMedia(user.getPreview())) {
            Asset asset = AssetSelector.findAvatarAsset(user.getPreview().getMedia().getAssets());
            if (asset != null) {
                imageUrl = asset.getImageUrl();
            }
        }

        if(AppUtils.isEmpty(imageUrl)){
            imageUrl = "drawable://" + ComponentFacade.getDefaultAvatarIconId();
        }
        
        UIFactory.getImageLoader(getActivity()).displayImage(imageUrl, mAvatar, UIFactory.getAvatarOptions());

        // The screen width in pixels picks the background asset, so a 1080 pixel wide display asks
        // findAssetForWidth for an asset fitting 1080; with no media or no match no background is
        // loaded.
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        Asset backgroundAsset = AppUtils.hasMedia(user.getPreview())
                ? AssetSelector.findAssetForWidth(size.x, user.getPreview().getMedia().getAssets()) : null;

        if(backgroundAsset != null){
            loadBlurredBackgroundImage(backgroundAsset.getImageUrl());
        }

        String name = user.getName();
        String location = user.getProfileLocation();
        String tagline = user.getProfileTagline();

        // Null or empty profile values become empty text so the field hints show.
        mName.setText((AppUtils.isEmpty(name)) ? "" : name);
        mLocation.setText((!AppUtils.isEmpty(location)) ? location : "");
        mTagline.setText((!AppUtils.isEmpty(tagline)) ? tagline : "");

        // Sends the create-profile start tracking ping with the time since first boot.
        Requests.sendTrackingPingWithSessionTime(Model.getInstance().getInitData().getTracking().getCreateProfileStart(),
                BootTimer.timeSinceFirstBoot());
    }

    public void createProfileFields() {
        // The flags are ORed into whatever input type the layout gave the name field, so its
        // existing flags stay; words are capitalised and suggestions are turned off.
        int inputType = mName.getInputType();
        inputType |=
                InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS |
                        InputType.TYPE_TEXT_VARIATION_PERSON_NAME |
                        InputType.TYPE_CLASS_TEXT |
                        InputType.TYPE_TEXT_FLAG_CAP_WORDS;
        mName.setInputType(inputType);
    }

    private void createTaglineField(View view) {
        // The tagline EditText is built in code and given a fixed id, which Android needs to save
        // and restore its text like the layout's fields.
        mTagline = new EditText(getActivity());

        mTagline.setId(R.id.edit_profile_tagline);

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        FrameLayout fr = (FrameLayout) view.findViewById(R.id.tag_holder);
        fr.addView(mTagline, params);

        // These values go into the same params object the field was added with.
        params.gravity = Gravity.LEFT;
        params.setMargins(0, 0, UIFactory.fieldMargin, 0);

        // setSingleLine keeps Enter from adding a line break so the Done action applies, while the
        // max lines and the turned-off horizontal scrolling after it let long text wrap onto
        // several lines.
        mTagline.setSingleLine(true);
        mTagline.setMaxLines(Integer.MAX_VALUE);
        mTagline.setHorizontallyScrolling(false);
        mTagline.setHint(R.string.tell_us_about_yourself);

        mTagline.setImeOptions(EditorInfo.IME_ACTION_DONE);
        InputFilter[] fArray = new InputFilter[1];
        // Input beyond InputLimits.taglineMaxLength characters is dropped as it is typed or
        // pasted.
        fArray[0] = new InputFilter.LengthFilter(InputLimits.taglineMaxLength);

        mTagline.setMaxLines(Integer.MAX_VALUE);
        mTagline.setFilters(fArray);
        mTagline.setOnEditorActionListener(new TaglineDoneListener());
    }

    private void loadBlurredBackgroundImage(String url) {
        // The blur runs as a pre-processor on the decoded ARGB_8888 bitmap, before the image
        // reaches the listener.
        BlurTransformation blurTransformation = new BlurTransformation(BACKGROUND_BLUR_RADIUS);
        DisplayImageOptions blurOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .preProcessor(blurTransformation)
                .build();

        // An empty URL falls back to the default avatar drawable, so a background is still drawn.
        String imageUrl = AppUtils.isEmpty(url) ? "drawable://" + ComponentFacade.getDefaultAvatarIconId() : url;

        // loadImage binds no view, so BackgroundImageLoadingListener is what puts the finished
        // bitmap into mBlurBg.
        ImageLoader.getInstance().loadImage(imageUrl, blurOptions, backgroundImageLoadingListener);
    }

    private void setFocusListeners() {
        // Both clear buttons start hidden; FieldFocusListener shows each one only while its field
        // has focus.
        mMainLayout.findViewById(R.id.edit_profile_clear_name).setVisibility(View.GONE);
        mMainLayout.findViewById(R.id.edit_profile_clear_tagline).setVisibility(View.GONE);
        mName.setOnFocusChangeListener(mOnFocusChangeListener);
        mLocation.setOnFocusChangeListener(mOnFocusChangeListener);
        mTagline.setOnFocusChangeListener(mOnFocusChangeListener);
        mMainLayout.findViewById(R.id.edit_profile_clear_name).setOnClickListener(mClearListener);
        mMainLayout.findViewById(R.id.edit_profile_clear_tagline).setOnClickListener(mClearListener);
        // The GPS button shares the clear listener, which sends it to location by view id.
        mMainLayout.findViewById(R.id.edit_profile_gps).setOnClickListener(mClearListener);

    }

    private void setFonts() {
        mName.setTypeface(UIFactory.getTypeface(UIFactory.inputFont));
        mLocation.setTypeface(UIFactory.getTypeface(UIFactory.inputFont));
        mTagline.setTypeface(UIFactory.getTypeface(UIFactory.inputFont));
    }

    public void setBlurBackground(int resource) {
        BlurFilter filter = new BlurFilter();
        Bitmap bkg = BitmapFactory.decodeResource(getResources(), resource);
        mBlurBg.setImageBitmap(filter.filter(bkg, null));
    }

    public void launchCamera() {
        // A null crop target, as AppUtils.getCroppedImageFile may return, is taken to mean no
        // external storage, and only a message is shown.
        if (mCroppedFile == null) {
            Toast.makeText(activity, getResources().getString(R.string.external_storage),
                    Toast.LENGTH_LONG).show();
        } else {
            // 9100 is the request code onActivityResult matches for the camera screen's result.
            WorkspaceActivity.startForResult(this, 9100,
                    ContentType.IMAGE_PROFILE);
        }
    }

    public void location() {
        // When the permission is missing the handler takes over and this returns;
        // onRequestPermissionsResult calls location again once the handler reports it granted.
        if (!mPermissionsHandler.checkPermissions(this)) {
            return;
        }

        try {

            LocationManager locationManager = (LocationManager) getActivity().getSystemService(
                    Context.LOCATION_SERVICE);
            // Only the network provider is used; when it is off a GPS-off message is shown and no
            // lookup starts.
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                android.location.Location location = locationManager
                        .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                // A cached last known position is geocoded at once; without one a single update is
                // requested, and the null looper has it delivered on the calling thread's looper.
                if (location == null) {
                    locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER,
                            mLocationUpdateListener, null);
                } else {
                    mLocationUpdateListener.onLocationChanged(location);
                }
                // The wheel stays visible until GeocodeRequest.onPostExecute hides it, whether or
                // not an address was found.
                mProgressWheel.setVisibility(View.VISIBLE);
            } else {
                UIFactory.showMessage(activity, getResources().getString(R.string.gps_off));
            }
        } catch (SecurityException e) {
            // Thrown if the permission is missing at the call despite the check above; it is only
            // logged.
            AppUtils.logException(e);
        }
    }

    /**
     * Runs on every field's focus change, not only the tagline's.
     */
    public void scrollToTagline(boolean expand) {
        if (expand) {
            // The extra bottom padding of 350 converted by mTools.px gives room below the tagline
            // so it can scroll above the keyboard; losing focus takes it away.
            mCreateProfileLayout.setPadding(UIFactory.horizontalPadding, 0, UIFactory.horizontalPadding, mTools.px(350.0F));
            // Posting defers the scroll until after the padding change has been laid out.
            mScrollView.post(new TaglineScroller());
        } else {
            mCreateProfileLayout.setPadding(UIFactory.horizontalPadding, 0, UIFactory.horizontalPadding, 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result except cancel is tracked, including request codes this switch ignores.
        if (resultCode != Activity.RESULT_CANCELED) {
            AnalyticsUtils.trackActivityResult(requestCode);
            Bitmap bitmap = null;
            switch (requestCode) {
                case 9100:
                    // The camera result is used only on RESULT_OK.
                    if (resultCode == Activity.RESULT_OK) {
                        mFile = AppUtils.getResultFile(data);
                        // decode the photo directly when no crop was started
                        if (AppUtils.startCrop(this, mFile,
                                mCroppedFile, UIFactory.avatarSize, UIFactory.avatarSize)) {
                            bitmap = null;
                        } else {
                            bitmap = UIFactory.decodeBitmap(mFile);
                        }
                    }
                    break;
                case 9127:
                    // The crop result is read from mCroppedFile, the same path passed as crop
                    // target in the 9100 case.
                    bitmap = UIFactory.decodeCroppedBitmap(mCroppedFile);
                    break;
            }
            if (bitmap != null) {
                // The decoded picture is written to a new file, and only a file that exists is
                // shown, so a failed save leaves the avatar unchanged.
                mFile = AppUtils.saveBitmap(bitmap);

                if (mFile != null && mFile.exists()) {
                    setAvatarImage(mFile);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The handler decides from the request code and grant results whether location may go
        // ahead; if so the lookup is run again.
        if (mPermissionsHandler.onRequestPermissionsResult(this, requestCode, grantResults)) {
            location();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Listening only while resumed means an ACCOUNT_UPDATE that arrives while paused does not
        // dismiss the dialog.
        Model.getInstance().removeListener(mProfileModelListener, Model.Event.ACCOUNT_UPDATE);
    }

    @Override
    public void onResume() {
        super.onResume();
        Model.getInstance().addListener(mProfileModelListener, Model.Event.ACCOUNT_UPDATE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // mUser is stored as Serializable so activityCreated can read it back on recreation.
        outState.putSerializable("user", mUser);

        // The path is stored only when set, so a restored instance without the key gets a fresh
        // path from AppUtils.getCroppedImageFile.
        if(mCroppedFile != null) {
            outState.putString("croppedFile", mCroppedFile.getAbsolutePath());
        }
    }

    // set avatar like camera photo
    public void setAvatarImage(File file) {
        // The whole file is decoded without scaling, and the preview and the blurred background
        // are both built from its file URI.
        Bitmap bitmap = BitmapFactory.decodeFile(file.toString());
        mAvatar.setImageBitmap(bitmap);

        // The new preview is what lets submit find an avatar asset for this local picture.
        Preview preview = User.initializePreview(Uri.fromFile(file).toString());
        mUser.setPreview(preview);

        loadBlurredBackgroundImage(Uri.fromFile(file).toString());
    }

    protected void submit() {
        // An empty name stops the save here: nothing is sent and the progress wheel stays hidden.
        if (!AppUtils.validateRequired(mName, getResources(), R.string.required)) {
            return;
        }

        mUser.setName(mName.getText().toString());
        mUser.setProfileLocation(mLocation.getText().toString());
        mUser.setProfileTagline(mTagline.getText().toString());

        mProgressWheel.setVisibility(View.VISIBLE);

        Uri uri = ProfileImageStore.getAvatarUri();

        String staticUrl = null;

        // mUser's preview has media only after setAvatarImage gave it one; otherwise staticUrl
        // stays null.
        if(AppUtils.hasMedia(mUser.getPreview())) {
            Asset asset = AssetSelector.findAvatarAsset(mUser.getPreview().getMedia().getAssets());
            staticUrl = asset.getImageUrl();
        }

        // The stored avatar URI is replaced by the new picture's URL when there is one.
        if(staticUrl != null && !staticUrl.equals(uri)){
            ProfileImageStore.setAvatarUri(Uri.parse(staticUrl));
        }

        // Only name, location, tagline and avatar preview go into a new User, so nothing else held
        // by mUser is part of the update.
        User user = new User();
        user.setName(mUser.getName());
        user.setProfileLocation(mUser.getProfileLocation());
        user.setProfileTagline(mUser.getProfileTagline());
        user.setPreview(User.initializePreview(staticUrl));

        // The wheel shown above stays until ProfileModelListener hears the account update and
        // closes the dialog.
        Model.getInstance().updateAccount(user);

    }

    private class LocationPermissionsCallback implements PermissionsCallback {

        public void onDenied() {
            // A denial offers Retry, which calls location and so asks for the permission again, or
            // Cancel, which does nothing; the dialog can't be dismissed by back or an outside tap.
            new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT).setTitle(R.string.permission_denied).setMessage(R.string.permissions_location_denied_dialog).setCancelable(false).setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    location();
                }
            }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                }
            }).show();
        }

        public void onNeverAskAgain() {
            // After never-ask-again only an OK button is offered, with no retry.
            new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT).setTitle(R.string.permission_denied).setMessage(R.string.permissions_location_never_ask_dialog).setCancelable(false).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                }

            }).show();
        }
    }

    private class ClearListener implements View.OnClickListener {

        public void onClick(View view) {
        
            // Clear buttons empty their own field, the GPS button starts a location lookup, and
            // other ids are ignored.
            switch (view.getId()) {
                case R.id.edit_profile_clear_name:
                    mName.setText("");
                    break;
                case R.id.edit_profile_clear_tagline:
                    mTagline.setText("");
                    break;
                case R.id.edit_profile_gps:
                    location();
                    break;
            }
        }
    }

    private class FieldFocusListener implements View.OnFocusChangeListener {

        public void onFocusChange(View view, boolean hasFocus) {
            int clearId;
            // Padding and scroll follow the focus of any of the three fields, so the location
            // field also expands the form.
            scrollToTagline(hasFocus);
            // Only name and tagline have clear buttons; the location field returns here after the
            // scroll change.
            if (view == mName)
                clearId = R.id.edit_profile_clear_name;
            else if (view == mTagline)
                clearId = R.id.edit_profile_clear_tagline;
            else
                return;
            if (hasFocus)
                mMainLayout.findViewById(clearId).setVisibility(View.VISIBLE);
            else
                mMainLayout.findViewById(clearId).setVisibility(View.GONE);
        }
    }

    /**
     * Scrolls the form so the tagline field shows above the keyboard.
     */
    private class TaglineScroller implements Runnable {

        public void run() {
            // Targets the tagline's bottom edge in its parent's coordinates.
            mScrollView.smoothScrollTo(0, mTagline.getBottom());
        }
    }

    /**
     * Puts the blurred background picture behind the form once it is loaded.
     */
    private class BackgroundImageLoadingListener implements ImageLoadingListener {

        public void onLoadingStarted(String imageUri, View view) {
        }

        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        }

        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            mBlurBg.setImageBitmap(loadedImage);
        }

        public void onLoadingCancelled(String imageUri, View view) {
        }
    }

    /**
     * Done on the tagline's keyboard hides the keyboard.
     */
    private class TaglineDoneListener implements TextView.OnEditorActionListener {

        public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
            // Other editor actions return false so their default handling goes ahead.
            if (actionId != EditorInfo.IME_ACTION_DONE) {
                return false;
            }
            AppUtils.hideKeyboard(getActivity(), view);
            return true;
        }
    }

    /**
     * Back closes the dialog without saving.
     */
    private class BackListener implements View.OnClickListener {

        public void onClick(View view) {
            dismiss();
        }
    }

    /**
     * Save sends the edit.
     */
    private class SaveListener implements View.OnClickListener {

        public void onClick(View view) {
            submit();
        }
    }

    /**
     * A tap on the avatar opens the camera for a new picture.
     */
    private class AvatarClickListener implements View.OnClickListener {

        public void onClick(View view) {
            launchCamera();
        }
    }

    /**
     * Turns a position into a readable place name off the main thread; the fragment is held weakly
     * so the task can tell when it is gone and skip its work.
     */
    private static class GeocodeRequest extends AsyncTask<Location, Void, Address> {

        private EditText mLocation;

        private WeakReference<EditProfileFragment> fragmentRef;

        public GeocodeRequest(EditText location, EditProfileFragment fragment) {
            mLocation = location;
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        protected Address doInBackground(Location... params) {

            Address result = null;
            // When the fragment has been collected no geocode runs and null is returned.
            EditProfileFragment fragment = fragmentRef.get();
            if (fragment != null) {
                Location location = params[0];
                Geocoder geoCoder = new Geocoder(fragment.getActivity());

                try {
                    List<Address> listAddresses = geoCoder
                            .getFromLocation(location.getLatitude(), location.getLongitude(), 1);

                    Address address = AppUtils.first(listAddresses, null);
                    if (address != null) {
                        result = address;
                    }
                } catch (IOException e) {
                    return null;
                }
            }

            return result;
        }

        @Override
        protected void onPostExecute(Address result) {
            EditProfileFragment fragment = fragmentRef.get();
            if (fragment != null) {
                if (result != null) {
                    String location;
                    // The admin area is appended after parseCity's result, which may already hold a
                    // city/state pair. Without a locality, parseCity has already used it as the state.
                    if (result.getAdminArea() != null && result.getLocality() != null) {
                        location = String.format(fragment
                                .getResources().getString(R.string.city_state_location),
                                parseCity(result, "", fragment), result.getAdminArea());
                    } else {
                        location = parseCity(result, "", fragment);
                    }
                    mLocation.setText(location);
                }
                // The wheel is hidden whether or not an address came back.
                fragment.mProgressWheel.setVisibility(View.GONE);
            }
        }

        /**
         * Example: sub-locality Brooklyn and locality New York give city_state_location filled
         * with Brooklyn and New York; with both sub fields null and locality Austin, just Austin;
         * with all four fields null, defaultString.
         */
        public String parseCity(Address address, String defaultString, EditProfileFragment fragment) {
            // The city is the sub-locality, or the sub-admin area when that is missing; the state
            // is the locality, or the admin area when that is missing.
            String city = address.getSubLocality();
            if (city == null) {
                city = address.getSubAdminArea();
            }
            String state = address.getLocality();
            if (state == null) {
                state = address.getAdminArea();
            }
            if (state == null) {
                city = (city == null) ? defaultString : city;
            } else {
                city = (city == null) ? state : fragment.
                        getResources().getString(R.string.city_state_location, city, state);
            }
            return city;
        }

    }

    /**
     * Hands the device's position to a GeocodeRequest, which writes the place into the field.
     */
    private static class LocationUpdateListener implements LocationListener {

        private final EditText mLocation;

        private final EditProfileFragment mFragment;

        LocationUpdateListener(EditText location, EditProfileFragment fragment) {
            mLocation = location;
            mFragment = fragment;
        }

        public void onLocationChanged(Location location) {
            // Each position starts a new GeocodeRequest, since an AsyncTask instance can be
            // executed only once.
            new GeocodeRequest(mLocation, mFragment).execute(location);
        }
    }

    /**
     * When the backend has taken the edit, the progress wheel goes and the dialog closes.
     */
    private class ProfileModelListener implements ModelListener {

        /**
         * Any event it is registered for hides the wheel and dismisses; the event type is not
         * checked.
         */
        public void onModelEvent(Model.Event event) {
            mProgressWheel.setVisibility(View.GONE);
            dismiss();
        }
    }
}
