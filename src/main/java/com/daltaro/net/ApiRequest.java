/*
 * Provides the shared base for API calls: a subclass supplies an HTTP method code, a request URI
 * and parameters, and this class builds the headers and parses the response. The constructor fixes
 * the user agent and the base URL from the configured backend endpoint. getHeaders formats one
 * timestamp and uses it both as the Date header and as input to getAuthToken, which hashes the
 * date, path, user agent, token and HTTP verb into a signature, so setRequestUri must run before
 * headers are built. processData runs the parser registered for the response class and turns
 * parser failures and nonzero server error codes into Volley parse errors. It also stamps the
 * response's stream id onto the returned sequences.
 */
package com.daltaro.net;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.support.v4.util.ArrayMap;

import com.android.volley.ParseError;
import com.android.volley.Request;
import com.daltaro.AppConfig;
import com.daltaro.AppManager;
import com.daltaro.AppUtils;
import com.daltaro.InputLimits;
import com.daltaro.VictoriousApp;
import com.daltaro.gtchannel.R;
import com.daltaro.model.AbstractSequence;
import com.daltaro.model.Feed;
import com.daltaro.model.Model;
import com.daltaro.model.Sequence;
import com.daltaro.model.StreamWithMarquee;
import com.daltaro.model.festival.UserLogin;
import com.daltaro.parsers.Parsers;
import com.sileria.net.RemoteException;
import com.sileria.util.DataParser;
import com.sileria.util.ParseException;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

@SuppressLint("SimpleDateFormat")
public abstract class ApiRequest<T> {

    /**
     * URL suffixes that getServerVersion returns per endpoint, with production getting an empty
     * suffix.
     */
    private static final String SERVER_DEV = "-dev";
    private static final String SERVER_STAGING = "-staging";
    private static final String SERVER_PROD = "";
    /**
     * Base URL taken from the configured endpoint; prepareUrlString appends the request URI to it,
     * and setEndPoint can replace it.
     */
    protected String mEndpoint;
    /**
     * Key passed to Parsers.getDataParser; the parser found for it must produce an ApiResponse,
     * because processData casts the parsed result to that type.
     */
    private Class mClazz;
    private final Model mModel;
    /**
     * SimpleDateFormat keeps mutable state, so every use goes through the lock in getDateFormat;
     * Locale.US keeps day and month names in English whatever the device locale is.
     */
    private static final DateFormat DATE_FORMAT = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.US);
    private boolean mShouldUrlEncodeParams;
    private boolean mIsMultipartRequest;

    /**
     * DEPRECATED_GET_OR_POST is rejected by getMethodString, so a subclass must pass a real method code to the
     * constructor before any header is built.
     */
    private int mMethod = Request.Method.DEPRECATED_GET_OR_POST;
    /**
     * Fixed at construction and also part of the hashed auth data, so the User-Agent header and
     * the signed value always match.
     */
    private final String mUserAgent;
    /**
     * May hold a full URL or a path; getAuthToken replaces a value starting with "http" by its
     * path, so after the first header build it holds only the path.
     */
    private String mRequestUri;
    private final String HTTP = "http";
    static final String AUTH = "Authorization";
    static final String DATE = "Date";
    static final String UA = "User-Agent";
    static final String LANGUAGE = "Accept-Language";
    static final String APP_VERSION = "X-Client-App-Version";
    static final String PLATFORM = "X-Client-Platform";
    static final String OS_VERSION = "X-Client-OS-Version";
    static final String NETWORK_TYPE = "X-Client-Network-Type";
    static final String SESSION_ID = "X-Client-Session-ID";
    static final String CONTENT_TYPE = "Content-Type";
    static final String ACCEPT = "Accept";
    static final String EXPERIMENT_IDS = "X-Client-Experiment-IDs";

    // UA data tokens
    private static final String UA_DEVICE_ID_TOKEN = "uuid";
    /**
     * Keys of the key:value pairs that follow the prefix in the user agent string.
     */
    private static final String UA_APP_ID_TOKEN = "aid";
    private static final String UA_BUILD_TOKEN = "build";

    protected ApiRequest(final Class clazz, final boolean shouldUrlEncodeParams, final boolean isMultipartRequest,
                         final int method) {
        mModel = Model.getInstance();
        AppConfig appConfig = AppConfig.getInstance();
        BackendEndpoint endPoint = appConfig.getBackendEndpoint();

        mShouldUrlEncodeParams = shouldUrlEncodeParams;
        mIsMultipartRequest = isMultipartRequest;
        mMethod = method;

        // Generate User Agent
        final String id = getAppId(endPoint);
        // With prefix P, app id A, device id D and build 42 this yields "P aid:A uuid:D build:42".
        mUserAgent = String.format("%s %s:%s %s:%s %s:%d", AppUtils.getUserAgentPrefix(), UA_APP_ID_TOKEN, id, UA_DEVICE_ID_TOKEN, appConfig.getDeviceId(), UA_BUILD_TOKEN, InputLimits.BUILD_NUMBER);

        mEndpoint = endPoint.getEndpoint();
        mClazz = clazz;
    }

    /**
     * Chooses the app id string resource by endpoint; any value other than DEV or STAGING falls
     * through to the production id.
     */
    public static String getAppId(final BackendEndpoint endPoint) {
        Resources resources = VictoriousApp.getAppResources();
        String id;
        switch (endPoint) {
            case DEV:
                id = resources.getString(R.string.dev_app_id);
                break;

            case STAGING:
                id = resources.getString(R.string.staging_app_id);
                break;

            default:
                id = resources.getString(R.string.prod_app_id);
                break;
        }
        return id;
    }

    protected static String getDateFormat(final Date date) {
        synchronized (DATE_FORMAT) {
            return DATE_FORMAT.format(date);
        }
    }

    /**
     * Maps the method codes GET to PATCH onto HTTP verbs. Any other code throws, including
     * DEPRECATED_GET_OR_POST, and the throw is not caught by getAuthToken.
     */
    private static String getMethodString(final int method, final Class c) {
        String result;
        switch (method) {
            case Request.Method.GET:
                result = "GET";
                break;
            case Request.Method.POST:
                result = "POST";
                break;
            case Request.Method.PUT:
                result = "PUT";
                break;
            case Request.Method.DELETE:
                result = "DELETE";
                break;
            case Request.Method.HEAD:
                result = "HEAD";
                break;
            case Request.Method.OPTIONS:
                result = "OPTIONS";
                break;
            case Request.Method.TRACE:
                result = "TRACE";
                break;
            case Request.Method.PATCH:
                result = "PATCH";
                break;
            case Request.Method.DEPRECATED_GET_OR_POST:
                throw new IllegalArgumentException("Should not use " + "DEPRECATED_GET_OR_POST at class:" + c + ". Was method param of constructor set?");
            default:
                throw new IllegalArgumentException("Invalid HTTP method code:"
						+ method + " at class:" + c);
        }
        return result;
    }

    public static String getServerVersion(final BackendEndpoint endPoint) {
        String result;
        switch (endPoint) {
            case DEV:
                result = SERVER_DEV;
                break;
            case STAGING:
                result = SERVER_STAGING;
                break;
            default:
                result = SERVER_PROD;
        }
        return result;
    }

    /**
     * Returns null when no parser is registered for mClazz. processData turns that into a ParseError.
     */
    private T parseData(final String data) throws ParseException, RemoteException {
        // Stays null when no parser is registered, which processData reports as a bare ParseError.
        T response = null;

        DataParser dataParser = Parsers.getDataParser(mClazz);
        if (dataParser != null) {
            response = (T) dataParser.parse(data);
        }

        return response;
    }

    /**
     * Recursive walk: top-level items get the given stream id, while items nested in a sequence
     * get that parent sequence's id instead. For stream "s" holding A (id "a") which holds B, A
     * gets "s" and B gets "a".
     */
    private static void setStreamId(final List<Sequence> streamItems, final String streamId) {
        int size = streamItems.size();
        for (int i = 0; i < size; i++) {
            Sequence sequence = streamItems.get(i);
            sequence.setStreamId(streamId);
            List<Sequence> nestedItems = sequence.getStreamItems();

            if (AppUtils.isEmpty(nestedItems)) {
                continue;
            }
            setStreamId(nestedItems, sequence.getId());
        }
    }

    /**
     * Without a login that has both an id and a token, the signature is built with user id "0" and
     * an empty token. The result has the form "BASIC <userId>:<hash>".
     */
    public String getAuthToken(final String date) {
        String userId = "0";

        String token = "";
        UserLogin login = mModel.getUserLogin();
        if (login != null && login.getId() != null && login.getToken() != null) {
            userId = login.getId();
            token = login.getToken();
        }
        String type = "BASIC";
        // Only the path is signed, so a full URL is reduced to it here, and the field keeps the
        // shortened value afterwards.
        if (mRequestUri.startsWith(HTTP)) {
            mRequestUri = Uri.parse(mRequestUri).getPath();
        }

        String authString;
        try {
            // The parts are joined with no separators in the order date, path, user agent, token,
            // verb; changing that order or any part changes every hash. An unsupported method code
            // throws here, outside the catch below.
            String data = String.format("%s%s%s%s%s", date, mRequestUri, mUserAgent, token, getMethodString(mMethod, this.getClass()));
            String passwd = AppUtils.hash(data);
            authString = String.format("%s %s:%s", type, userId, passwd);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException ex) {
            // When an error occurs do not send a password with the request.
            authString = String.format("%s %s", type, userId);
        }
        return authString;
    }

    public Map<String, String> getHeaders() {
        // One timestamp feeds both the Date header and the signature so that the two agree.
        String dateFormat = getDateFormat(new Date());

        ArrayMap<String, String> headers = new ArrayMap<String, String>(20);
        headers.put(AUTH, getAuthToken(dateFormat));
        headers.put(DATE, dateFormat);
        headers.put(UA, mUserAgent);
        if (mIsMultipartRequest) {
            // A fixed boundary; any multipart body sent with this header has to delimit its parts
            // with the same string.
            headers.put(CONTENT_TYPE, "multipart/form-data; boundary=514y481u1830l");
        } else {
            headers.put(CONTENT_TYPE, "application/x-www-form-urlencoded");
        }
        headers.put(ACCEPT, "application/json");
        headers.put(LANGUAGE, Locale.getDefault().toString());
        headers.put(APP_VERSION, AppManager.getInstance().getAppVersion());
        headers.put(PLATFORM, "Android");
        headers.put(OS_VERSION, Build.VERSION.RELEASE);
        headers.put(SESSION_ID, Model.getSessionId().toString());
        String networkTypeHeaderValue = AppUtils.getNetworkTypeHeader(AppUtils.getConnectionType());
        // The header is left out entirely when no network type string is available.
        if (!networkTypeHeaderValue.equals("")) {
            headers.put(NETWORK_TYPE, networkTypeHeaderValue);
        }
        // Prepare experiments header as a comma separated list
        Set<String> experimentIds = AppManager.getInstance().getSettings().getExperimentIds();
        // Joins the ids with commas and no trailing comma: index counts the commas written, so for
        // {x, y, z} the value is "x,y,z". The order is the set's iteration order.
        if (!experimentIds.isEmpty()) {
            StringBuilder builder = new StringBuilder();

            int index = 0;

            int size = experimentIds.size();
            for (final String experimentId : experimentIds) {
                builder.append(experimentId);
                if (index < size - 1) {
                    builder.append(",");
                    index++;
                }
            }
            headers.put(EXPERIMENT_IDS, builder.toString());
        }

        return headers;
    }

    public int getMethod() {
        return mMethod;
    }

    /**
     * Subclasses supply the request parameters; shouldUrlEncodeParams and isMultipartRequest tell
     * the caller how to encode them.
     */
    protected abstract Map<String, String> getParams();

    String getRequestUri() {
        return mRequestUri;
    }

    String getUserAgent() {
        return mUserAgent;
    }

    public boolean isMultipartRequest() {
        return mIsMultipartRequest;
    }

    protected final URL prepareURL() throws MalformedURLException {
        return new URL(prepareUrlString());
    }

    protected String prepareUrlString() {
        // Plain concatenation, so the endpoint and the URI must between them carry exactly one
        // slash.
        return mEndpoint + getRequestUri();
    }

    @SuppressWarnings("unchecked")
    protected T processData(String data) throws ParseError {
        ApiResponse response;

        try {
            response = (ApiResponse) parseData(data);
        } catch (ParseException | RemoteException ex) {
            throw new ParseError(ex);
        }

        // A missing parser leaves response null.
        if (response == null) {
            throw new ParseError();
        }

        int error = response.getError();
        // A nonzero server error code becomes a VictoriousParseError that carries the code, even
        // though the body parsed.
        if (error != 0) {
            throw new VictoriousParseError(error);
        }

        String streamId = response.getStreamId();
        if (streamId != null) {
            try {
                // The unchecked cast succeeds for any List, so a list whose elements are not
                // Sequence objects fails inside setStreamId; the catch covers both cases.
                setStreamId((List<Sequence>) response.getData(), streamId);
            } catch (ClassCastException ex) {
                // If the cast fails it is not a list of sequences and
                // that's OK.
            }
            if (response.getData() instanceof StreamWithMarquee) {
                List<Sequence> content = ((StreamWithMarquee) response.getData()).getContent();
                if (!AppUtils.isEmpty(content)) {
                    setStreamId(content, streamId);
                }
            }

            // Feed items only get the stream id directly, without the recursion into nested items
            // that setStreamId does.
            if (response.getData() instanceof Feed) {
                List<AbstractSequence> items = ((Feed) response.getData())
                        .getItems();

                int size = items.size();
                for (int i = 0; i < size; i++) {
                    final AbstractSequence s = items.get(i);
                    s.setStreamId(streamId);
                }
            }
        }

        // The caller receives the payload, not the ApiResponse wrapper.
        return (T) response.getData();
    }

    protected void setEndPoint(final String endPoint) {
        mEndpoint = endPoint;
    }

    protected void setRequestUri(final String requestUri) {
        mRequestUri = requestUri;
    }

    public final boolean shouldUrlEncodeParams() {
        return mShouldUrlEncodeParams;
    }
}
