/*
 * Builds a BasicRequest for each backend call and passes it to execute, which queues it on one
 * background thread. There, send opens an HttpURLConnection, writes a form or multipart body for
 * non-GET methods and reads the answer. request.processData turns that body into the result, and
 * deliver posts it to the main thread. The executor has a single thread, so a slow call delays
 * every later one, tracking pings included. The returned SearchTask holds the Future, and deliver
 * drops the result once the task is cancelled.
 */
package com.daltaro.net;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.daltaro.AppConfig;
import com.daltaro.AppUtils;
import com.daltaro.callback.upload.UploadCallback;
import com.daltaro.model.Hashtag;
import com.daltaro.model.InitData;
import com.daltaro.model.SearchImage;
import com.daltaro.model.Sequence;
import com.daltaro.model.TextOnlyUpload;
import com.daltaro.model.festival.User;
import com.daltaro.model.festival.UserLogin;
import com.daltaro.utils.SearchTask;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The backend calls. Each builds a request and runs it off the main thread, one after another in
 * the order they were made; its handler hears the result on the main thread.
 */
public final class Requests {

    static final int GET = 0;
    static final int POST = 1;
    /**
     * Indexed by method code, so GET 0 and POST 1 pick "GET" and "POST".
     */
    private static final String[] METHODS = {"GET", "POST", "PUT", "DELETE", "HEAD", "OPTIONS", "TRACE", "PATCH"};
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private Requests() {
    }

    public static SearchTask init(final AbstractJsonHttpResponseHandler<InitData> handler) {
        return execute(new BasicRequest<InitData>(InitData.class, GET, "/api/init", false), handler);
    }

    /** Signs this device in: the backend answers with its account. */
    public static SearchTask loginDevice(final AbstractJsonHttpResponseHandler<UserLogin> handler) {
        // device_id is left out of the body when AppConfig returns null, since param drops null
        // values.
        return execute(new BasicRequest<UserLogin>(UserLogin.class, POST, "/api/login/device", false)
                .param("device_id", AppConfig.getInstance().getDeviceId()), handler);
    }

    public static void sendTrackingPing(final String url) {
        // With no handler, deliver ignores the result, success or failure.
        execute(new BasicRequest<Void>(Void.class, GET, url, false), null);
    }

    static String query(final String path, final String name, final String value) {
        // Only the value is encoded and only one parameter is added; for example, term "red car"
        // gives "/api/image/search?term=red%20car".
        return path + "?" + name + "=" + Uri.encode(value);
    }

    public static <T> SearchTask execute(final BasicRequest<T> request, final AbstractJsonHttpResponseHandler<T> handler) {
        final SearchTask task = new SearchTask();
        // Bound to the main looper, not the calling thread's, so execute can be called from any
        // thread.
        final Handler main = new Handler(Looper.getMainLooper());
        task.setFuture(EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                String body = null;
                T data = null;
                Throwable error = null;
                try {
                    // Any Throwable from sending or parsing is caught, and the body is kept so the
                    // backend's error JSON still reaches the handler.
                    body = send(request);
                    data = request.processData(body);
                } catch (Throwable t) {
                    error = t;
                }
                deliver(main, task, handler, data, error, body);
            }
        }));
        return task;
    }

    private static <T> void deliver(final Handler main, final SearchTask task, final AbstractJsonHttpResponseHandler<T> handler,
                                    final T data, final Throwable error, final String body) {
        main.post(new Runnable() {
            @Override
            public void run() {
                // Cancellation is checked on the main thread just before the call, so a task
                // cancelled after the request finished still hears nothing.
                if (handler == null || task.isCancelled()) {
                    return;
                }
                if (error == null) {
                    handler.onSuccess(data);
                } else {
                    JSONObject json = null;
                    try {
                        // An empty or non-JSON body gives null; body is null only when send itself
                        // threw.
                        json = body == null ? null : new JSONObject(body);
                    } catch (Exception ignored) {
                        // not a JSON answer
                    }
                    handler.onThrowable(error, json);
                }
            }
        });
    }

    private static String send(final BasicRequest<?> request) throws IOException {
        // The same header map supplies both the Content-Type that is sent and the boundary the
        // multipart body is built with, so the two match.
        Map<String, String> headers = request.getHeaders();
        HttpURLConnection connection = (HttpURLConnection) request.prepareURL().openConnection();
        connection.setRequestMethod(METHODS[request.getMethod()]);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        if (request.getMethod() != GET) {
            // The boundary is whatever follows "boundary=" in the Content-Type, so
            // "multipart/form-data; boundary=xyz" gives "xyz"; other requests send their params
            // URL-encoded.
            byte[] body = request.isMultipartRequest()
                    ? multipart(request, headers.get(ApiRequest.CONTENT_TYPE).replaceFirst(".*boundary=", ""))
                    : urlEncoded(request.getParams());
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
        }
        int code = connection.getResponseCode();
        // A status of 400 or above reads the error stream and does not throw, so treating such an
        // answer as a failure is left to processData.
        try (InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream()) {
            // A missing stream yields an empty string rather than null.
            return in == null ? "" : new String(readAll(in), "UTF-8");
        } finally {
            // Disconnect runs even when reading fails.
            connection.disconnect();
        }
    }

    private static byte[] urlEncoded(final Map<String, String> params) throws IOException {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            // URLEncoder turns spaces into '+' and escapes '&', so name "A B" and q "x&y" become
            // "name=A+B&q=x%26y".
            builder.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
        }
        return builder.toString().getBytes("UTF-8");
    }

    private static byte[] multipart(final BasicRequest<?> request, final String boundary) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Text fields come first, then files, each in the order they were added to the request.
        for (Map.Entry<String, String> param : request.getParams().entrySet()) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + param.getKey() + "\"\r\n\r\n"
                    + param.getValue() + "\r\n").getBytes("UTF-8"));
        }
        for (Map.Entry<String, File> file : request.getFiles().entrySet()) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file.getKey() + "\"; filename=\""
                    + file.getValue().getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
            // Each file is read whole into memory before anything is written to the connection.
            out.write(Files.readAllBytes(file.getValue().toPath()));
            out.write("\r\n".getBytes("UTF-8"));
        }
        // The closing delimiter adds "--" after the boundary to end the body.
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        return out.toByteArray();
    }

    private static byte[] readAll(final InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Copies in 8 KB chunks until read returns -1 at the end of the stream.
        for (int read; (read = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    /** A stream's sequences ("home" for the home stream), tagged with the stream id the backend answers with. */
    public static SearchTask stream(final String streamId, final AbstractJsonHttpResponseHandler<List<Sequence>> handler) {
        // The id is encoded as one path segment, so a slash or space in it cannot change the path.
        return execute(new BasicRequest<List<Sequence>>(Sequence.class, GET, "/api/stream/" + Uri.encode(streamId), false), handler);
    }

    /** Pings each tracking URL, telling it the stream the item was seen in. */
    public static void sendTrackingPingWithStreamId(final List<String> urls, final String streamId) {
        // With stream id "home", a URL whose path is "/t/view" is pinged as
        // "/t/view?stream_id=home"; with no stream id, the URL goes unchanged.
        for (String url : urls) {
            // Requests reduce a full URL to its path, so the stream id is put on the path.
            sendTrackingPing(streamId == null ? url : query(Uri.parse(url).getPath(), "stream_id", streamId));
        }
    }
    /** Pings each URL with the session's time (its path on this endpoint, so the query is kept). */
    public static void sendTrackingPingWithSessionTime(final List<String> urls, final long sessionTime) {
        for (String url : urls) {
            // For a session time of 1500 and a URL path of "/t/end", the ping goes to
            // "/t/end?session_time=1500".
            sendTrackingPing(query(Uri.parse(url).getPath(), "session_time", String.valueOf(sessionTime)));
        }
    }

    /** Sends the account edit; a preview picture that is a local file goes along as "avatar". */
    public static SearchTask updateAccount(final User user, final AbstractJsonHttpResponseHandler<User> handler) {
        // Only the first asset's URL is considered, and only when AppUtils.hasMedia says the
        // preview has media.
        String avatar = AppUtils.hasMedia(user.getPreview()) ? user.getPreview().getMedia().getAssets().get(0).getImageUrl() : null;
        Uri uri = avatar == null ? null : Uri.parse(avatar);
        // A picture whose URI scheme is not "file" is not sent; only a file URI becomes the
        // "avatar" part, and null text fields are left out.
        return execute(new BasicRequest<User>(User.class, POST, "/api/account/update", true)
                .param("name", user.getName())
                .param("profile_location", user.getProfileLocation())
                .param("profile_tagline", user.getProfileTagline())
                .file("avatar", uri != null && "file".equals(uri.getScheme()) ? new File(uri.getPath()) : null), handler);
    }

    /** The backend's trending hashtags. */
    public static SearchTask discoverHashtags(final AbstractJsonHttpResponseHandler<List<Hashtag>> handler) {
        return execute(new BasicRequest<List<Hashtag>>(Hashtag.class, GET, "/api/discover/hashtags", false), handler);
    }

    /** Posts a text over its background colour ("#AARRGGBB") or picture file; the answer is the stored post. */
    public static SearchTask uploadTextOnly(final UploadCallback callback, final TextOnlyUpload upload) {
        // %08X keeps leading zeros, so a colour of 0x00FF0000 is sent as "#00FF0000".
        Integer color = upload.getBackgroundColor();
        String image = upload.getBackgroundImage();
        // execute only accepts callback because it is an AbstractJsonHttpResponseHandler for
        // Sequence; the body is always multipart, even with no file.
        return execute(new BasicRequest<Sequence>(Sequence.class, POST, "/api/text/upload", true)
                .param("content", upload.getContent())
                .param("background_color", color == null ? null : String.format("#%08X", color))
                .file("background_image", image == null ? null : new File(image)), callback);
    }

    /** The backend's pictures whose name holds the term. */
    public static SearchTask searchImages(final String term, final AbstractJsonHttpResponseHandler<List<SearchImage>> handler) {
        return execute(new BasicRequest<List<SearchImage>>(SearchImage.class, GET, query("/api/image/search", "term", term), false), handler);
    }

    /** Users whose name holds the term. */
    public static SearchTask userSearch(final AbstractJsonHttpResponseHandler<List<User>> handler, final String term) {
        return execute(new BasicRequest<List<User>>(User.class, GET, query("/api/user/search", "term", term), false), handler);
    }

    /** Hashtags that hold the term. */
    public static SearchTask hashtagSearch(final AbstractJsonHttpResponseHandler<List<Hashtag>> handler, final String term) {
        return execute(new BasicRequest<List<Hashtag>>(Hashtag.class, GET, query("/api/hashtag/search", "term", term), false), handler);
    }
}
