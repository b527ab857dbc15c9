/*
 * Process-wide session state shared through one instance: the signed-in UserLogin, the InitData
 * and per-event listener lists. The setters only store values and raise no event. updateAccount is
 * the one path that changes the login and then calls notifyListeners, from the handler Requests
 * delivers on the main thread. The lists keep listeners until they are removed, so each
 * addListener needs a matching removeListener.
 */
package com.daltaro.model;

import com.daltaro.AppUtils;
import com.daltaro.model.festival.User;
import com.daltaro.model.festival.UserLogin;
import com.daltaro.net.AbstractJsonHttpResponseHandler;
import com.daltaro.net.Requests;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The session: its id, the signed-in user, the init data and the listeners per event.
 */
public final class Model {

    private static final Model INSTANCE = new Model();
    /**
     * Made once when the class loads, so every call in the same process returns the same id.
     */
    private static final UUID SESSION_ID = UUID.randomUUID();
    /**
     * Keyed by event; addListener creates a list on first use, and the list is never taken out of
     * the map, even when emptied.
     */
    private final Map<Event, List<ModelListener>> mListeners = new EnumMap<>(Event.class);
    private UserLogin mUserLogin;
    private InitData mInitData;

    private Model() {
    }

    /**
     * What a ModelListener can be told about.
     */
    public enum Event {
        ACCOUNT_UPDATE
    }

    public static Model getInstance() {
        return INSTANCE;
    }

    public static UUID getSessionId() {
        return SESSION_ID;
    }

    public UserLogin getUserLogin() {
        return mUserLogin;
    }

    public void setUserLogin(final UserLogin userLogin) {
        mUserLogin = userLogin;
    }

    /**
     * A login without a token, as UserLogin.fromJson yields when "token" is missing, counts as
     * signed out.
     */
    public boolean isLoggedIn() {
        return mUserLogin != null && mUserLogin.getToken() != null;
    }

    public InitData getInitData() {
        return mInitData;
    }

    public void setInitData(final InitData initData) {
        mInitData = initData;
    }

    public void addListener(final ModelListener listener, final Event event) {
        List<ModelListener> list = mListeners.get(event);
        if (list == null) {
            list = new ArrayList<>();
            mListeners.put(event, list);
        }
        // Adding the same listener twice for one event keeps one entry, so it is told once.
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public void removeListener(final ModelListener listener, final Event event) {
        List<ModelListener> list = mListeners.get(event);
        if (list != null) {
            list.remove(listener);
        }
    }

    void notifyListeners(final Event event) {
        List<ModelListener> list = mListeners.get(event);
        if (list != null) {
            // Iterating a copy lets a listener add or remove listeners inside onModelEvent without
            // breaking the loop.
            for (ModelListener listener : new ArrayList<>(list)) {
                listener.onModelEvent(event);
            }
        }
    }

    /** Sends the edit of the signed-in user's account; when the backend has taken it, ACCOUNT_UPDATE. */
    public void updateAccount(final User user) {
        Requests.updateAccount(user, new AbstractJsonHttpResponseHandler<User>() {
            @Override
            public void onSuccess(final User account) {
                // Copies the edited fields onto the existing login object rather than replacing
                // it, so its token and id survive.
                mUserLogin.setName(account.getName());
                mUserLogin.setProfileLocation(account.getProfileLocation());
                mUserLogin.setProfileTagline(account.getProfileTagline());
                mUserLogin.setPreview(account.getPreview());
                notifyListeners(Event.ACCOUNT_UPDATE);
            }

            @Override
            public void onThrowable(final Throwable throwable, final JSONObject response) {
                // A failed update is only logged: no event is raised and the stored login keeps
                // its old values.
                AppUtils.logException(throwable);
            }
        });
    }
}
