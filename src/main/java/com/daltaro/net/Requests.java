package com.daltaro.net;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.daltaro.AppConfig;
import com.daltaro.model.InitData;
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
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import com.daltaro.model.Hashtag;
import com.daltaro.model.festival.User;
import java.util.List;

/**
 * The backend calls. Each builds a request and runs it off the main thread; its handler hears the
 * result on the main thread.
 */
public final class Requests {

    static final int GET = 0;
    static final int POST = 1;
    private static final String[] METHODS = {"GET", "POST", "PUT", "DELETE", "HEAD", "OPTIONS", "TRACE", "PATCH"};
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private Requests() {
    }

    public static SearchTask init(final AbstractJsonHttpResponseHandler<InitData> handler) {
        return execute(new BasicRequest<InitData>(InitData.class, GET, "/api/init", false), handler);
    }

    /** Signs this device in: the backend answers with its account. */
    public static SearchTask loginDevice(final AbstractJsonHttpResponseHandler<UserLogin> handler) {
        return execute(new BasicRequest<UserLogin>(UserLogin.class, POST, "/api/login/device", false)
                .param("device_id", AppConfig.getInstance().getDeviceId()), handler);
    }

    public static void sendTrackingPing(final String url) {
        execute(new BasicRequest<Void>(Void.class, GET, url, false), null);
    }

    static String query(final String path, final String name, final String value) {
        return path + "?" + name + "=" + Uri.encode(value);
    }

    public static <T> SearchTask execute(final BasicRequest<T> request, final AbstractJsonHttpResponseHandler<T> handler) {
        final SearchTask task = new SearchTask();
        final Handler main = new Handler(Looper.getMainLooper());
        task.setFuture(EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                String body = null;
                T data = null;
                Throwable error = null;
                try {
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
                if (handler == null || task.isCancelled()) {
                    return;
                }
                if (error == null) {
                    handler.onSuccess(data);
                } else {
                    JSONObject json = null;
                    try {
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
        Map<String, String> headers = request.getHeaders();
        HttpURLConnection connection = (HttpURLConnection) request.prepareURL().openConnection();
        connection.setRequestMethod(METHODS[request.getMethod()]);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        if (request.getMethod() != GET) {
            byte[] body = request.isMultipartRequest()
                    ? multipart(request, headers.get(ApiRequest.CONTENT_TYPE).replaceFirst(".*boundary=", ""))
                    : urlEncoded(request.getParams());
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
        }
        int code = connection.getResponseCode();
        try (InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream()) {
            return in == null ? "" : new String(readAll(in), "UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    private static byte[] urlEncoded(final Map<String, String> params) throws IOException {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
        }
        return builder.toString().getBytes("UTF-8");
    }

    private static byte[] multipart(final BasicRequest<?> request, final String boundary) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Map.Entry<String, String> param : request.getParams().entrySet()) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + param.getKey() + "\"\r\n\r\n"
                    + param.getValue() + "\r\n").getBytes("UTF-8"));
        }
        for (Map.Entry<String, File> file : request.getFiles().entrySet()) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file.getKey() + "\"; filename=\""
                    + file.getValue().getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
            out.write(Files.readAllBytes(file.getValue().toPath()));
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        return out.toByteArray();
    }

    private static byte[] readAll(final InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int read; (read = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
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
