/*
 * Implements the HTTP layer over HttpURLConnection: Ext holds the shared executor, main-thread
 * handler, hostname check and logger, and HttpManager runs each request as execute (resolve URI,
 * send, pick the parser from the callback's type, parse) on an executor thread, then deliver on
 * the main thread. All state lives in static fields set through Ext, so a request before init
 * fails with NullPointerException on the caller's thread.
 */
package com.mivira.sdk.framework.xutils;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.mivira.sdk.framework.log.LogFactory;
import com.mivira.sdk.framework.log.SDKLog;
import com.mivira.sdk.framework.xutils.common.Callback;
import com.mivira.sdk.framework.xutils.ex.HttpException;
import com.mivira.sdk.framework.xutils.http.HttpMethod;
import com.mivira.sdk.framework.xutils.http.RequestParams;
import com.mivira.sdk.framework.xutils.http.annotation.HttpRequest;
import com.mivira.sdk.framework.xutils.http.annotation.HttpResponse;
import com.mivira.sdk.framework.xutils.http.app.ResponseParser;
import com.mivira.sdk.framework.xutils.http.request.UriRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

/**
 * Entry point of the HTTP layer. x.Ext.init must run before the first request.
 */
public final class x {

    private static final String TAG = "xhttp";
    /**
     * Applied to both connect and read, so a stalled server fails after at most 15 s per phase.
     */
    private static final int TIMEOUT_MILLIS = 15000;

    private x() {
    }

    public static HttpManager http() {
        return HttpManager.INSTANCE;
    }

    /**
     * Set-up of the HTTP layer, called once by SDKFramework.globalReady.
     */
    public static class Ext {
        private static ExecutorService executor;
        private static Handler mainHandler;
        private static HostnameVerifier hostnameVerifier;
        private static SDKLog log = LogFactory.getLog(TAG, false);

        private Ext() {
        }

        /**
         * Creates the request threads and the main-thread handler the callbacks run on.
         */
        public static void init(Application app) {
            // Cached pool: each request gets an idle or new thread, so requests do not queue
            // behind each other.
            executor = Executors.newCachedThreadPool();
            mainHandler = new Handler(Looper.getMainLooper());
        }

        /**
         * Host name check for every later HTTPS connection; without one the platform's applies.
         */
        public static void setDefaultHostnameVerifier(HostnameVerifier verifier) {
            hostnameVerifier = verifier;
        }

        /**
         * Logs each request's method, URI and status when true.
         */
        public static void setDebug(boolean debug) {
            log = LogFactory.getLog(TAG, debug);
        }
    }

    /**
     * Sends a request on a background thread, parses the answer there with a new parser from the
     * result class's @HttpResponse, then calls onSuccess or onError and always onFinished on the
     * main thread. The result class is the type argument of the anonymous CommonCallback. A
     * non-2xx status fails with HttpException; I/O errors and whatever the builder or parser
     * throws reach onError unchanged.
     */
    public static final class HttpManager {
        private static final HttpManager INSTANCE = new HttpManager();

        private HttpManager() {
        }

        public <T> void post(RequestParams params, Callback.CommonCallback<T> callback) {
            request(HttpMethod.POST, params, callback);
        }

        public <T> void get(RequestParams params, Callback.CommonCallback<T> callback) {
            request(HttpMethod.GET, params, callback);
        }

        private <T> void request(HttpMethod method, final RequestParams params,
                                 final Callback.CommonCallback<T> callback) {
            // Mutates the caller's params, so reusing one object for get and post changes its
            // method.
            params.setMethod(method);
            Ext.executor.execute(() -> {
                Object result = null;
                Throwable error = null;
                try {
                    result = execute(params, callback);
                } catch (Throwable ex) {
                    error = ex;
                }
                deliver(callback, result, error);
            });
        }

        private static Object execute(RequestParams params, Callback.CommonCallback<?> callback) throws Throwable {
            String uri = params.getUri();
            // An explicit URI wins; otherwise the class's @HttpRequest is required, and without it
            // getAnnotation returns null and the request fails with NullPointerException in
            // onError.
            if (uri == null) {
                HttpRequest httpRequest = params.getClass().getAnnotation(HttpRequest.class);
                uri = httpRequest.builder().getDeclaredConstructor().newInstance().buildUri(params, httpRequest);
            }
            // The network call happens before the result type is resolved, so a callback whose
            // type cannot be resolved still sends the request.
            String body = send(uri, params);

            Type resultType = null;
            // Only interfaces the callback's own class declares are seen: an anonymous new
            // CommonCallback<Foo>() works, but a class inheriting CommonCallback from a superclass
            // leaves resultType null and fails below.
            for (Type type : callback.getClass().getGenericInterfaces()) {
                if (type instanceof ParameterizedType
                        && ((ParameterizedType) type).getRawType() == Callback.CommonCallback.class) {
                    resultType = ((ParameterizedType) type).getActualTypeArguments()[0];
                }
            }
            // Example: CommonCallback<Page<Item>> gives resultType Page<Item> and resultClass
            // Page; a type variable such as T is neither, and the cast throws ClassCastException.
            Class<?> resultClass = (Class<?>) (resultType instanceof ParameterizedType
                    ? ((ParameterizedType) resultType).getRawType() : resultType);
            // Fails with NullPointerException if resultClass has no @HttpResponse.
            ResponseParser parser = resultClass.getAnnotation(HttpResponse.class).parser()
                    .getDeclaredConstructor().newInstance();
            final String requestUri = uri;
            // checkResponse sees only the URI, not status or headers; a non-2xx status has already
            // thrown in send.
            parser.checkResponse(new UriRequest() {
                @Override
                public String getRequestUri() {
                    return requestUri;
                }
            });
            return parser.parse(resultType, resultClass, body);
        }

        /**
         * Sends the headers (and the body of a POST) and returns the answer body as UTF-8 text.
         */
        private static String send(String uri, RequestParams params) throws IOException {
            HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
            try {
                // Set per connection and only for HTTPS; plain HTTP has no host name check.
                if (conn instanceof HttpsURLConnection && Ext.hostnameVerifier != null) {
                    ((HttpsURLConnection) conn).setHostnameVerifier(Ext.hostnameVerifier);
                }
                conn.setConnectTimeout(TIMEOUT_MILLIS);
                conn.setReadTimeout(TIMEOUT_MILLIS);
                conn.setRequestMethod(params.getMethod().name());
                for (Map.Entry<String, String> header : params.getHeaders().entrySet()) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
                String bodyContent = params.getBodyContent();
                // A GET never sends the body; a POST with a null body sends none.
                if (params.getMethod() == HttpMethod.POST && bodyContent != null) {
                    // Must precede getOutputStream; the stream is closed before getResponseCode
                    // reads the answer.
                    conn.setDoOutput(true);
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(bodyContent.getBytes(StandardCharsets.UTF_8));
                    }
                }
                int code = conn.getResponseCode();
                Ext.log.print(params.getMethod() + " " + uri + " --> " + code);
                // Example: 404 or 500 throws HttpException with that code; any status from 200 to
                // 299 goes on to read the body.
                if (code < 200 || code >= 300) {
                    throw new HttpException(code, conn.getResponseMessage());
                }
                try (InputStream in = conn.getInputStream()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    // The whole body is buffered in memory, then decoded as UTF-8 whatever charset
                    // the server declares.
                    byte[] buffer = new byte[4096];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                    return new String(out.toByteArray(), StandardCharsets.UTF_8);
                }
            } finally {
                // Runs on every path, including the HttpException above.
                conn.disconnect();
            }
        }

        @SuppressWarnings("unchecked")
        private static <T> void deliver(final Callback.CommonCallback<T> callback, final Object result,
                                        final Throwable error) {
            // Every outcome is posted here, so callbacks never run on the request thread.
            Ext.mainHandler.post(() -> {
                try {
                    if (error == null) {
                        // The cast is unchecked; a parser returning another type fails with
                        // ClassCastException on entering onSuccess, and onFinished still runs.
                        callback.onSuccess((T) result);
                    } else {
                        callback.onError(error, false);
                    }
                } finally {
                    // In finally, so it runs even if onSuccess or onError throws; that exception
                    // then continues on the main thread.
                    callback.onFinished();
                }
            });
        }
    }
}
