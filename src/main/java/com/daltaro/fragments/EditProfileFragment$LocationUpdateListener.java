package com.daltaro.fragments;

import android.location.Location;
import android.location.LocationListener;
import android.widget.EditText;

/**
 * Hands the device's position to a GeocodeRequest, which writes the place into the field.
 */
class EditProfileFragment$LocationUpdateListener implements LocationListener {

    private final EditText mLocation;

    private final EditProfileFragment mFragment;

    EditProfileFragment$LocationUpdateListener(EditText location, EditProfileFragment fragment) {
        mLocation = location;
        mFragment = fragment;
    }

    public void onLocationChanged(Location location) {
        new EditProfileFragment$GeocodeRequest(mLocation, mFragment).execute(location);
    }
}
