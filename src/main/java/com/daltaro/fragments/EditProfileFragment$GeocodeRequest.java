package com.daltaro.fragments;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;

import com.daltaro.AppUtils;
import com.daltaro.gtchannel.R;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Reverse-geocodes one Location into an Address off the UI thread. The fragment is held weakly, so
 * a pending task does not keep it alive.
 */
class EditProfileFragment$GeocodeRequest extends AsyncTask<Location, Void, Address> {

    private EditText mLocation;

    private WeakReference<EditProfileFragment> fragmentRef;

    public EditProfileFragment$GeocodeRequest(EditText location, EditProfileFragment fragment) {
        mLocation = location;
        fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    protected Address doInBackground(Location... params) {

        Address result = null;
        EditProfileFragment fragment = fragmentRef.get();
        if (fragment != null) {
            // Only params[0] is used; any extra locations are ignored.
            Location location = params[0];
            Geocoder geoCoder = new Geocoder(fragment.getActivity());

            try {
                List<Address> listAddresses = geoCoder
                        .getFromLocation(location.getLatitude(), location.getLongitude(), 1);

                // At most one address is requested. An empty list or null leaves the result null.
                Address address = AppUtils.first(listAddresses, null);
                if (address != null) {
                    result = address;
                }
            } catch (IOException e) {
                // Geocoder I/O failure is treated the same as no match.
                return null;
            }
        }

        return result;
    }

    @Override
    protected void onPostExecute(Address result) {
        EditProfileFragment fragment = fragmentRef.get();
        // If the fragment is gone, nothing is touched, including the progress wheel.
        if (fragment != null) {
            // A null result leaves the location field as it was, but the wheel is still hidden.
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
            fragment.mProgressWheel.setVisibility(View.GONE);
        }
    }

    /**
     * City is the sublocality, else the sub-admin area. State is the locality, else the admin
     * area. Both present gives "city, state" via city_state_location. Only one present gives that
     * one. Neither gives defaultString.
     */
    public String parseCity(Address address, String defaultString, EditProfileFragment fragment) {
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
