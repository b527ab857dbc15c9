/*
 * Turns the backend's JSON answers into ApiResponse objects. READERS maps each payload class to
 * the reader that builds it. getDataParser wraps the chosen reader in a DataParser that checks the
 * envelope and reads the error code. Only when that code is zero does it read the payload, as one
 * object or as a list of objects. A body without "error" becomes a RemoteException, and any JSON
 * fault becomes a ParseException.
 */
package com.daltaro.parsers;

import com.daltaro.model.Feed;
import com.daltaro.model.Hashtag;
import com.daltaro.model.InitData;
import com.daltaro.model.SearchImage;
import com.daltaro.model.Sequence;
import com.daltaro.model.StreamWithMarquee;
import com.daltaro.model.festival.User;
import com.daltaro.model.festival.UserLogin;
import com.daltaro.net.ApiResponse;
import com.sileria.net.RemoteException;
import com.sileria.util.DataParser;
import com.sileria.util.ParseException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Parsers of the backend's answers, by the class of their payload. An answer is
 * {"error": int, "payload": object or array, "stream_id": string}.
 */
public final class Parsers {

    /** Reads one payload object. */
    public interface JsonReader {
        /**
         * Builds one payload object from its JSON; a JSONException thrown here reaches the caller
         * as a ParseException.
         */
        Object read(JSONObject json) throws JSONException;
    }

    /**
     * Filled once in the static block and only read afterwards; a class missing from it gets no
     * parser at all.
     */
    private static final Map<Class, JsonReader> READERS = new HashMap<>();

    static {
        // Void answers need only their error code and stream id, so this reader ignores the
        // payload and gives null.
        READERS.put(Void.class, json -> null);
        READERS.put(InitData.class, InitData::fromJson);
        READERS.put(UserLogin.class, UserLogin::fromJson);
        READERS.put(User.class, User::fromJson);
        READERS.put(Hashtag.class, Hashtag::fromJson);
        READERS.put(Sequence.class, Sequence::fromJson);
        READERS.put(Feed.class, Feed::fromJson);
        READERS.put(StreamWithMarquee.class, StreamWithMarquee::fromJson);
        READERS.put(SearchImage.class, SearchImage::fromJson);
    }

    private Parsers() {
    }

    /** The parser for answers carrying clazz, or null when there is none. */
    public static DataParser getDataParser(final Class clazz) {
        final JsonReader reader = READERS.get(clazz);
        if (reader == null) {
            return null;
        }
        return new DataParser<ApiResponse>() {
            @Override
            public ApiResponse parse(final String data) throws ParseException, RemoteException {
                try {
                    JSONObject json = new JSONObject(data);
                    if (!json.has("error")) {
                        throw new RemoteException("Not an API answer: " + data);
                    }
                    int error = json.getInt("error");
                    // With error 3, for example, the payload is never read and stays null; the
                    // caller sees the 3 on the ApiResponse.
                    Object payload = error == 0 ? read(reader, json.opt("payload")) : null;
                    // A missing stream_id gives null, not an empty string.
                    return new ApiResponse(error, payload, json.optString("stream_id", null));
                } catch (JSONException e) {
                    throw new ParseException(e.getMessage(), e);
                }
            }
        };
    }

    private static Object read(final JsonReader reader, final Object payload) throws JSONException {
        // An array payload becomes a list holding one read object per element, in order; an
        // element that is not an object makes getJSONObject throw.
        if (payload instanceof JSONArray) {
            JSONArray array = (JSONArray) payload;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(reader.read(array.getJSONObject(i)));
            }
            return list;
        }
        // A missing payload, a JSON null or a payload of any other type gives null.
        return payload instanceof JSONObject ? reader.read((JSONObject) payload) : null;
    }
}
