package com.aldevik.common.commutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ServerResult;
import com.loopj.android.http.RequestParams;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.Header;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/** The app's request helper: form POST, answer handed to the listener on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {
    private HttpServer server;
    private String baseUrl;
    private volatile String receivedBody;
    private volatile String receivedContentType;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/user/login", exchange -> {
            receivedContentType = exchange.getRequestHeaders().getFirst("Content-Type");
            receivedBody = read(exchange.getRequestBody());
            byte[] answer = "{\"result\":\"0\",\"info\":{\"detail\":\"ok\"},\"data\":{\"userId\":7}}"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.createContext("/broken", exchange -> {
            byte[] answer = "server error".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(500, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void successDeliversTheBodyOnTheMainThreadAndSendsAForm() throws Exception {
        Recorder recorder = new Recorder();
        RequestParams params = new RequestParams();
        params.put("account", "zhang");
        params.put("password", "a b&c");
        HttpUtil.post(RuntimeEnvironment.getApplication(), baseUrl + "/user/login", params, recorder);
        recorder.await();

        assertTrue(recorder.started);
        assertEquals(200, recorder.status);
        assertNull(recorder.failure);
        assertSame(Looper.getMainLooper(), recorder.callbackLooper);
        JSONObject json = new JSONObject(recorder.body);
        assertTrue(ServerResult.isRequestSuccess(json.getString("result")));
        assertEquals(7, json.getJSONObject("data").getInt("userId"));
        assertTrue(receivedContentType.startsWith("application/x-www-form-urlencoded"));
        assertTrue(URLDecoder.decode(receivedBody, "UTF-8").contains("password=a b&c"));
        assertTrue(receivedBody.contains("account=zhang"));
    }

    @Test
    public void serverErrorAndRefusedConnectionGoToOnFailure() throws Exception {
        Recorder recorder = new Recorder();
        HttpUtil.post(RuntimeEnvironment.getApplication(), baseUrl + "/broken", new RequestParams(), recorder);
        recorder.await();
        assertEquals(500, recorder.status);
        assertEquals("server error", recorder.body);
        assertTrue(recorder.failed);

        int port = server.getAddress().getPort();
        server.stop(0);
        Recorder refused = new Recorder();
        HttpUtil.post(RuntimeEnvironment.getApplication(), "http://127.0.0.1:" + port + "/user/login",
                new RequestParams(), refused);
        refused.await();
        assertTrue(refused.failed);
        assertFalse(refused.succeeded);
        assertEquals(0, refused.status);
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    /** Records the callbacks the way the screens' anonymous listeners receive them. */
    private static class Recorder extends AbsTextHttpListener {
        volatile boolean started, succeeded, failed, finished;
        volatile int status = -1;
        volatile String body;
        volatile Throwable failure;
        volatile Looper callbackLooper;

        @Override
        public void onStart() {
            super.onStart();
            started = true;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            super.onSuccess(statusCode, headers, responseString);
            succeeded = true;
            status = statusCode;
            body = responseString;
            callbackLooper = Looper.myLooper();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            failed = true;
            status = statusCode;
            body = responseString;
            failure = throwable;
        }

        @Override
        public void onFinish() {
            finished = true;
        }

        void await() throws InterruptedException {
            long end = System.currentTimeMillis() + 15000;
            while (!finished && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("request did not finish", finished);
        }
    }
}
