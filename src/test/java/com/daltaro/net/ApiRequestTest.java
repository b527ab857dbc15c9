/*
 * Robolectric tests for BasicRequest and Requests.execute against a stub backend. recorder builds
 * a handler that puts either the parsed data or the throwable into a one-slot array, and run
 * clears that slot, executes the request and polls until the slot is filled. The tests cover
 * signed calls and a refused token, error codes and missing parsers reaching onThrowable, how
 * stream ids are copied into parsed sequences, and the headers each request carries.
 */
package com.daltaro.net;

import com.android.volley.ParseError;
import com.daltaro.AppHost;
import com.daltaro.backend.StubBackend;
import com.daltaro.model.Feed;
import com.daltaro.model.InitData;
import com.daltaro.model.Model;
import com.daltaro.model.Sequence;
import com.daltaro.model.festival.UserLogin;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {

    private StubBackend backend;
    /**
     * A one-element array lets the anonymous handler write a result that the test thread polls.
     */
    private final Object[] result = new Object[1];

    @Before
    public void setUp() throws Exception {
        backend = AppHost.startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private <T> AbstractJsonHttpResponseHandler<T> recorder() {
        return new AbstractJsonHttpResponseHandler<T>() {
            @Override
            public void onSuccess(T data) {
                // A null success is stored as the string "null" so that run's non-null wait also
                // ends for empty replies such as Void.
                result[0] = data == null ? "null" : data;
            }

            @Override
            public void onThrowable(Throwable throwable, JSONObject response) {
                result[0] = throwable;
            }
        };
    }

    private Object run(BasicRequest<?> request) throws Exception {
        // Clearing the slot first keeps an earlier call's result from ending the wait.
        result[0] = null;
        Requests.execute((BasicRequest<Object>) request, recorder());
        AppHost.await(() -> result[0] != null);
        return result[0];
    }

    @Test
    public void signedCallsFromTheStartAreAcceptedAndAWrongTokenIsRefused() throws Exception {
        // Launching logs in and loads InitData, whose tracking URLs are then called as signed
        // requests.
        AppHost.launch();
        assertTrue(Model.getInstance().isLoggedIn());
        assertTrue(Model.getInstance().getInitData() instanceof InitData);
        String ping = Model.getInstance().getInitData().getTracking().getCreateProfileStart().get(0);
        assertEquals("null", run(new BasicRequest<Void>(Void.class, Requests.GET, ping, false)));
        // The backend records the pinged path, proving the call arrived.
        assertEquals(List.of("/api/tracking/create_profile_start"), backend.pings);

        // A wrong token makes the backend refuse with 401, which arrives as a VictoriousParseError
        // carrying that code.
        Model.getInstance().setUserLogin(UserLogin.fromJson(new JSONObject().put("id", "1").put("token", "wrong")));
        Object refused = run(new BasicRequest<InitData>(InitData.class, Requests.GET, "/api/init", false));
        assertEquals(401, ((VictoriousParseError) refused).getError());
    }

    @Test
    public void errorCodesAndMissingParsersReachOnThrowable() throws Exception {
        // The route throws a Failure with code 5, and the same code comes back from getError.
        backend.route("GET", "/api/fail", call -> {
            throw new StubBackend.Failure(5);
        });
        assertEquals(5, ((VictoriousParseError) run(new BasicRequest<Void>(Void.class, Requests.GET, "/api/fail", false))).getError());

        // String has no parser, so the reply fails as a plain ParseError rather than a
        // VictoriousParseError.
        Object missing = run(new BasicRequest<String>(String.class, Requests.GET, "/api/init", false));
        assertTrue(missing instanceof ParseError);
        assertFalse(missing instanceof VictoriousParseError);
    }

    @Test
    public void streamIdsGoToNestedItemsAndToFeedItemsAtTheTopOnly() throws Exception {
        String nested = "[{\"id\": \"a\", \"stream_items\": [{\"id\": \"b\"}]}]";
        // For a top-level list, the reply's stream_id goes to each sequence and a nested sequence
        // gets its parent's id, "a".
        List<Sequence> list = new BasicRequest<List<Sequence>>(Sequence.class, Requests.GET, "/x", false)
                .processData("{\"error\": 0, \"stream_id\": \"home\", \"payload\": " + nested + "}");
        assertEquals("home", list.get(0).getStreamId());
        assertEquals("a", list.get(0).getStreamItems().get(0).getStreamId());

        // Inside a Feed only the top items get "home"; nested items are left without a stream id.
        Feed feed = new BasicRequest<Feed>(Feed.class, Requests.GET, "/x", false)
                .processData("{\"error\": 0, \"stream_id\": \"home\", \"payload\": {\"items\": " + nested + "}}");
        Sequence top = (Sequence) feed.getItems().get(0);
        assertEquals("home", top.getStreamId());
        assertNull(top.getStreamItems().get(0).getStreamId());
    }

    @Test
    public void headersJoinExperimentIdsAndSignWithTheDate() throws Exception {
        // LinkedHashSet keeps insertion order, so the ids join as "101,205".
        com.daltaro.AppManager.getInstance().getSettings().setExperimentIds(new java.util.LinkedHashSet<>(List.of("101", "205")));
        java.util.Map<String, String> headers = new BasicRequest<Void>(Void.class, Requests.POST, "http://host/api/x", false).getHeaders();
        assertEquals("101,205", headers.get(ApiRequest.EXPERIMENT_IDS));
        // The auth header starts with "BASIC " and the user agent carries the aid and uuid fields.
        assertTrue(headers.get(ApiRequest.AUTH).startsWith("BASIC "));
        assertTrue(headers.get(ApiRequest.UA).contains(" aid:1 uuid:"));
    }
}
