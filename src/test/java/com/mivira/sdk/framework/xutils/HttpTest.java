/*
 * Exercises the xutils HTTP stack against a local HttpServer that echoes each request. EchoParams
 * names its path and LocalBuilder in @HttpRequest, and LocalBuilder joins that path to the
 * server's port. Echo names EchoParser in @HttpResponse; the parser keeps the request URI in
 * checkResponse and builds an Echo from the body in parse. Callbacks are posted to the main
 * looper, which Robolectric does not run by itself, so awaitMain() idles it in a loop until enough
 * callbacks have arrived.
 */
package com.mivira.sdk.framework.xutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.mivira.sdk.framework.xutils.common.Callback;
import com.mivira.sdk.framework.xutils.ex.HttpException;
import com.mivira.sdk.framework.xutils.http.HttpMethod;
import com.mivira.sdk.framework.xutils.http.RequestParams;
import com.mivira.sdk.framework.xutils.http.annotation.HttpRequest;
import com.mivira.sdk.framework.xutils.http.annotation.HttpResponse;
import com.mivira.sdk.framework.xutils.http.app.DefaultParamsBuilder;
import com.mivira.sdk.framework.xutils.http.app.ResponseParser;
import com.mivira.sdk.framework.xutils.http.request.UriRequest;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpTest {

    /**
     * Static because LocalBuilder is named only by class in the annotation and gets no reference
     * to the test; setUp() fills it in before any request.
     */
    static int port;
    /**
     * One shared instance, so assertSame can show that onError receives the parser's own
     * exception, not a wrapper.
     */
    static final RuntimeException PARSE_FAILURE = new IllegalStateException("bad answer");

    private HttpServer server;

    /** Answers "<method> <Content-Type>|<body>"; /fail answers 500, "bad" makes the parser throw. */
    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                // The whole body is read before answering, so the echo holds all of it.
                in.transferTo(body);
            }
            String path = exchange.getRequestURI().getPath();
            // The POST test, for example, gets "POST application/json;charset=UTF-8|{"data":"x"}".
            // /bad answers only "bad" with status 200, so just the parser fails.
            byte[] answer = (path.endsWith("/bad") ? "bad" : exchange.getRequestMethod() + " "
                    + exchange.getRequestHeaders().getFirst("Content-Type") + "|" + body)
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(path.endsWith("/fail") ? 500 : 200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        port = server.getAddress().getPort();
        // The xutils facade is initialized with the application before the tests call x.http().
        x.Ext.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // stop(0) closes at once, without waiting for open exchanges.
        server.stop(0);
    }

    @Test
    public void annotatedPostAnswerReachesOnSuccessOnMainThreadThenOnFinished() {
        EchoParams params = new EchoParams();
        params.setMethod(HttpMethod.POST);
        params.setAsJsonContent(true);
        params.setBodyContent("{\"data\":\"x\"}");
        List<String> calls = new ArrayList<>();
        x.http().post(params, new Callback.CommonCallback<Echo>() {
            @Override
            public void onSuccess(Echo result) {
                calls.add((Looper.myLooper() == Looper.getMainLooper()) + " " + result.text + " " + result.uri);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                calls.add("error " + ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                calls.add("finished");
            }
        });
        awaitMain(calls, 2);
        String uri = "http://127.0.0.1:" + port + "/echo";
        // The callback ran on the main thread and got the echo and the built URI, then onFinished
        // ran once, after onSuccess.
        assertEquals(List.of("true POST application/json;charset=UTF-8|{\"data\":\"x\"} " + uri, "finished"), calls);
    }

    @Test
    public void parserExceptionAndHttpStatusReachOnError() {
        List<Throwable> errors = new ArrayList<>();
        List<String> calls = new ArrayList<>();
        for (String path : new String[]{"/bad", "/fail"}) {
            x.http().get(new RequestParams("http://127.0.0.1:" + port + path), new Callback.CommonCallback<Echo>() {
                @Override
                public void onSuccess(Echo result) {
                    calls.add("success");
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    errors.add(ex);
                    calls.add("error");
                }

                @Override
                public void onCancelled(CancelledException cex) {
                }

                @Override
                public void onFinished() {
                    calls.add("finished");
                }
            });
            // Waiting for two more calls, error and finished, before starting the next request
            // keeps the order of the list fixed.
            awaitMain(calls, calls.size() + 2);
        }
        assertEquals(List.of("error", "finished", "error", "finished"), calls);
        assertSame(PARSE_FAILURE, errors.get(0));
        assertTrue(errors.get(1) instanceof HttpException);
        assertEquals(500, ((HttpException) errors.get(1)).getCode());
    }

    private static void awaitMain(List<String> calls, int count) {
        // A 10 s wall-clock limit; on timeout it returns quietly, and the caller's assertEquals
        // shows what did arrive.
        long deadline = System.currentTimeMillis() + 10000;
        while (calls.size() < count && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // Sleeping lets the request thread make progress between runs of the looper.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @HttpRequest(url = "/echo", builder = LocalBuilder.class)
    public static class EchoParams extends RequestParams {
    }

    public static class LocalBuilder extends DefaultParamsBuilder {
        @Override
        public String buildUri(RequestParams params, HttpRequest httpRequest) {
            // Joins the url of @HttpRequest, here /echo, to the loopback host and the server's
            // port.
            return "http://127.0.0.1:" + port + httpRequest.url();
        }
    }

    @HttpResponse(parser = EchoParser.class)
    public static class Echo {
        String text;
        String uri;
    }

    public static class EchoParser implements ResponseParser {
        private String uri;

        @Override
        public void checkResponse(UriRequest request) {
            // Keeps the URI so parse() can put it into the Echo. The POST test finds it there, so
            // checkResponse ran before parse on the same parser object.
            uri = request.getRequestUri();
        }

        @Override
        public Object parse(Type resultType, Class<?> resultClass, String result) {
            if (result.equals("bad")) {
                // Thrown as is, so the test can compare the exact instance that reaches onError.
                throw PARSE_FAILURE;
            }
            Echo echo = new Echo();
            echo.text = result;
            echo.uri = uri;
            return echo;
        }
    }
}
