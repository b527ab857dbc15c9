/*
 * Runs a fixed start-up chain. createPage builds the toolbar and calls Requests.init. A successful
 * init stores the data in Model, copies its experiment ids into AppManager's settings, and calls
 * signIn. A successful sign-in stores the login and places HomeFragment in fragment_container. A
 * failure at either step only shows a toast and is never retried, so the home does not appear.
 */
package com.daltaro.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.daltaro.AppManager;
import com.daltaro.AppUtils;
import com.daltaro.fragments.EditProfileFragment;
import com.daltaro.fragments.HomeFragment;
import com.daltaro.fragments.PublishTextOnlyFragment;
import com.daltaro.fragments.UserSearchFragment;
import com.daltaro.gtchannel.R;
import com.daltaro.model.InitData;
import com.daltaro.model.Model;
import com.daltaro.model.festival.UserLogin;
import com.daltaro.net.AbstractJsonHttpResponseHandler;
import com.daltaro.net.Requests;

import org.json.JSONObject;

/**
 * The launcher and the home: loads the init data, signs this device in, then shows the home
 * stream in fragment_container. Its toolbar actions open the app's other screens.
 */
public class SplashPage extends BaseActivity implements Toolbar.OnMenuItemClickListener {

    /**
     * Request code for the video workspace; onActivityResult matches on it.
     */
    private static final int REQUEST_CLIP = 9200;

    @Override
    protected void createPage(Bundle savedInstanceState) {
        setContentView(R.layout.activity_splash);
        // Stored in the inherited field, so onMenuItemClick can look up the search item's view
        // later.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name);
        toolbar.setOnMenuItemClickListener(this);
        toolbar.getMenu().add(0, R.id.action_search, 0, R.string.action_search);
        toolbar.getMenu().add(0, R.id.action_compose, 0, R.string.action_compose);
        toolbar.getMenu().add(0, R.id.action_edit_profile, 0, R.string.action_edit_profile);
        toolbar.getMenu().add(0, R.id.action_find_user, 0, R.string.action_find_user);
        toolbar.getMenu().add(0, R.id.action_record_clip, 0, R.string.action_record_clip);
        Requests.init(new AbstractJsonHttpResponseHandler<InitData>() {
            @Override
            public void onSuccess(InitData data) {
                Model.getInstance().setInitData(data);
                // Copied here, so the experiment ids are set app-wide before sign-in starts.
                AppManager.getInstance().getSettings().setExperimentIds(data.getExperimentIds());
                // Sign-in starts only after init has succeeded.
                signIn();
            }

            @Override
            public void onThrowable(Throwable throwable, JSONObject response) {
                showError(throwable);
            }
        });
    }

    private void signIn() {
        Requests.loginDevice(new AbstractJsonHttpResponseHandler<UserLogin>() {
            @Override
            public void onSuccess(UserLogin login) {
                Model.getInstance().setUserLogin(login);
                showHome();
            }

            @Override
            public void onThrowable(Throwable throwable, JSONObject response) {
                showError(throwable);
            }
        });
    }

    private void showHome() {
        // No back-stack entry is added, so Back from the home leaves the activity instead of
        // emptying the container.
        getFragmentManager().beginTransaction().replace(R.id.fragment_container, new HomeFragment()).commit();
    }

    private void showError(Throwable throwable) {
        // Used for both init and sign-in failures; the toast shows the throwable's message.
        Toast.makeText(this, throwable.getMessage(), Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CLIP && resultCode == RESULT_OK) {
            // Shows the path of the file that the workspace returned in the result_file extra.
            Toast.makeText(this, AppUtils.getResultFile(data).getPath(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_edit_profile:
                new EditProfileFragment().show(getFragmentManager(), "edit_profile");
                return true;
            case R.id.action_compose:
                PublishTextOnlyFragment.showTextPublish(getFragmentManager(), null);
                return true;
            case R.id.action_search:
                // The item's view is looked up by its id within the toolbar; when it is not found,
                // the toolbar itself is passed in its place.
                View searchView = toolbar.findViewById(R.id.action_search);
                SearchActivity.start(this, searchView != null ? searchView : toolbar);
                return true;
            case R.id.action_find_user:
                UserSearchFragment userSearch = new UserSearchFragment();
                // The listener only shows the chosen user's name in a toast.
                userSearch.setUserListener(user -> Toast.makeText(this, user.getName(), Toast.LENGTH_SHORT).show());
                // Added to the back stack, so Back removes the user search and shows the home
                // again.
                getFragmentManager().beginTransaction().replace(R.id.fragment_container, userSearch).addToBackStack(null).commit();
                return true;
            case R.id.action_record_clip:
                startActivityForResult(WorkspaceActivity.newIntent(this, ContentType.VIDEO), REQUEST_CLIP);
                return true;
            default:
                // Unknown items return false, leaving them to other handlers.
                return false;
        }
    }
}
