/*
 * Starts a JDK HttpServer on a free local port before each test and points UrlFactory.BASE_URL at
 * it. The tests then send real requests through RequestDataModule and BaseRequest. The handler
 * records the method, path, Content-Type and body of the last request. It replies
 * {"status":true,"echo":<body>}, or status 500 when the path contains "broken". Delegate serves as
 * the Context and callback for both transports and writes result, tag and failed. waitForReply
 * polls those fields, and the assertions then read them.
 */
package com.ds.nationalsameday;

import android.content.Context;
import android.content.ContextWrapper;

import org.robolectric.RuntimeEnvironment;

import com.ds.nationalsameday.WebServicesRetrofit.Api;
import com.ds.nationalsameday.WebServicesRetrofit.BaseRequest;
import com.ds.nationalsameday.WebServicesRetrofit.ServiceCallBack;
import com.ds.nationalsameday.helper.ResponseDelegate;
import com.ds.nationalsameday.helper.UrlFactory;
import com.ds.nationalsameday.webrequests.RequestDataModule;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import retrofit.RetrofitError;
import retrofit.mime.TypedByteArray;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** RequestDataModule (loopj) and BaseRequest (Retrofit) send a JSON body and hand back the reply. */
@RunWith(RobolectricTestRunner.class)
public class TransportTest {

    private HttpServer server;
    /**
     * These are written on the server's handler thread and read on the test thread, hence
     * volatile.
     */
    private volatile String method, path, contentType, body;

    /**
     * Set only by Delegate's callbacks. A test clears result before a second request so that
     * waitForReply waits for the new reply.
     */
    private String result;
    private int tag;
    private boolean failed;

    /**
     * Wraps the application so it can be passed where a Context is expected. It implements both
     * callback interfaces so either transport reports into the same fields.
     */
    private class Delegate extends ContextWrapper implements ResponseDelegate, ServiceCallBack {
        Delegate(Context base) {
            super(base);
        }

        public void onSuccess(String r, int requestTag) {
            result = r;
            tag = requestTag;
        }

        /**
         * ServiceCallBack passes the tag first; this forwards to the ResponseDelegate form so both
         * record alike.
         */
        public void onSuccess(int requestTag, String r) {
            onSuccess(r, requestTag);
        }

        public void onFailure() {
            failed = true;
        }

        public void onFail(RetrofitError error) {
            failed = true;
        }

        public void onStartService() {
        }
    }

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, so parallel runs do not clash; backlog 0 means
        // the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            in.transferTo(buf);
            body = buf.toString("UTF-8");
            boolean broken = path.contains("broken");
            // An empty body is echoed as null to keep the reply valid JSON. For example, a GET
            // with no body gets {"status":true,"echo":null}.
            byte[] reply = ("{\"status\":true,\"echo\":" + (body.isEmpty() ? "null" : body) + "}")
                    .getBytes(StandardCharsets.UTF_8);
            // The reply length is given up front, so the response carries a fixed Content-Length
            // rather than chunked encoding.
            exchange.sendResponseHeaders(broken ? 500 : 200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        UrlFactory.BASE_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/service/";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void waitForReply() throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds. It stops early once a reply or a
        // failure has been recorded.
        for (int i = 0; i < 500 && result == null && !failed; i++) {
            // Runs whatever the transport posted to the main looper, which is where the callbacks
            // are delivered under Robolectric.
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void requestDataModulePostsJsonAndHandsReplyToItsContext() throws Exception {
        RequestDataModule module = new RequestDataModule(new Delegate(RuntimeEnvironment.getApplication()));
        module.setMethodType(UrlFactory.POST_METHOD);
        module.setUrl(UrlFactory.getLoginUrl());
        module.setRequestTag(UrlFactory.DRIVER_REGISTER_TAG);
        module.setHttpEntity("{\"DeviceID\":\"d1\",\"Data\":{\"DriverPhoneNo\":\"0700\"}}");
        module.execute();
        waitForReply();

        assertEquals("POST", method);
        assertEquals("/service/requestDriverRegistration", path);
        assertTrue(contentType.startsWith("application/json"));
        assertEquals(UrlFactory.DRIVER_REGISTER_TAG, tag);
        // The server echoes the request body, so finding the phone number shows the body reached
        // the server and the reply reached onSuccess.
        assertTrue(result.contains("\"DriverPhoneNo\":\"0700\""));
    }

    @Test
    public void requestDataModuleGetsAndReportsAFailedReply() throws Exception {
        RequestDataModule module = new RequestDataModule(new Delegate(RuntimeEnvironment.getApplication()));
        module.setMethodType(UrlFactory.GET_METHOD);
        module.setUrl(UrlFactory.getVersionApp());
        module.setHttpEntity("");
        module.execute();
        waitForReply();
        assertEquals("GET", method);
        assertEquals("/service/AppVersion", path);
        assertTrue(result.startsWith("{\"status\":true"));

        // failed is still false from the first call, so only result needs clearing here.
        result = null;
        // The path now contains "broken", so the handler answers 500.
        module.setUrl(UrlFactory.BASE_URL + "broken");
        module.execute();
        waitForReply();
        assertTrue("a server error reaches onFailure", failed);
    }

    @Test
    public void baseRequestPostsThroughRetrofitAndReportsErrors() throws Exception {
        Delegate delegate = new Delegate(RuntimeEnvironment.getApplication());
        BaseRequest request = new BaseRequest(delegate);
        // The same Delegate is both the constructor's context and the service callback, so success
        // and failure land in this test's fields.
        request.setServiceCallBack(delegate);
        request.setRequestTag(UrlFactory.VEHICLE_LIST_TAG);
        request.setProgressShow(false);
        // execute returns an untyped object, which is cast to the Api interface whose methods send
        // the calls.
        Api api = (Api) request.execute(Api.class);
        api.getVehicles(new TypedByteArray("application/json",
                "{\"DeviceID\":\"d1\"}".getBytes(StandardCharsets.UTF_8)), request.requestCallback());
        waitForReply();

        assertEquals("/service/getVehicles", path);
        // The TypedByteArray bytes must arrive unchanged as the request body.
        assertEquals("{\"DeviceID\":\"d1\"}", body);
        assertEquals(UrlFactory.VEHICLE_LIST_TAG, tag);
        assertTrue(result.contains("\"echo\":{\"DeviceID\":\"d1\"}"));

        result = null;
        // Appending "broken/" puts "broken" in every later path, so the next call gets a 500. The
        // base URL is changed before execute is called again.
        UrlFactory.BASE_URL = UrlFactory.BASE_URL + "broken/";
        ((Api) request.execute(Api.class)).getVehicles(new TypedByteArray("application/json",
                "{}".getBytes(StandardCharsets.UTF_8)), request.requestCallback());
        waitForReply();
        assertTrue("a failed call reaches onFail", failed);
    }
}
