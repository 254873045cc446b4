/*
 * Tests the request layer. A malformed URL must fail with a null result instead of re-sending an
 * earlier request. Each queued task must get exactly one callback, and the queue must carry on
 * past a 404, a cut-off body and a bad URL. A full https URL must be sent with its path unchanged.
 * A raw loopback socket server produces the broken replies, answering each connection once and
 * then closing it.
 */
package com.mobile.traffic.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.reflect.TypeToken;
import com.mobile.traffic.AppTestSupport;
import com.mobile.traffic.bean.AppMenuBean;
import com.mobile.traffic.utils.ApiResponse;
import com.mobile.traffic.utils.HttpUtils;
import com.mobile.traffic.utils.JsonResponseCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;

/** The request layer every screen goes through: RequestQueue, HttpRequestClient, HttpUtils. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest extends AppTestSupport {

    @Test
    public void badUrlsFailInsteadOfSendingThePreviousRequest() {
        NetworkService service = NetworkService.getInstance(context());
        CompletableFuture<Object> badPost = new CompletableFuture<>(), menus = new CompletableFuture<>(), badGet = new CompletableFuture<>();
        // The space makes this URL invalid, and the post must still answer, with null.
        service.postTaxiForm("addAppTakePhoto x", new ArrayList<>(), NetworkMessage.MSG_TYPE_16, badPost::complete);
        // A good request between the two bad ones: it must get its own non-empty list, not a
        // leftover result.
        service.requestTaxiJson("getAppMenuList", NetworkMessage.MSG_TYPE_11, menus::complete);
        service.requestTaxiJson("getAppMenuList?name=a b", NetworkMessage.MSG_TYPE_11, badGet::complete);
        // Requests run one by one in order, so once the last one has answered, the earlier two
        // have answered too.
        waitFor("the bad GET", badGet::isDone);
        // getNow with a non-null default tells a completed null apart from a request not yet done.
        assertNull(badPost.getNow(""));
        assertTrue(menus.getNow(null) instanceof List && !((List<?>) menus.getNow(null)).isEmpty());
        assertNull(badGet.getNow(""));
    }

    @Test
    public void eachTaskIsAnsweredOnceAndTheQueueGoesOnAfterFailures() throws Exception {
        ServerSocket raw = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread serving = new Thread(() -> serve(raw));
        serving.setDaemon(true);
        serving.start();
        // Points the app's server property at the raw socket server.
        System.setProperty("traffic.server", "http://127.0.0.1:" + raw.getLocalPort());
        Map<String, List<String>> answers = new ConcurrentHashMap<>();
        // Records every callback under its tag as the status plus the body text, so a second
        // answer for one task would show up as a second entry.
        ResponseCallback callback = (status, data, tag) -> answers.computeIfAbsent(tag, t -> new CopyOnWriteArrayList<>())
                .add(status + (data == null ? "" : " " + new String(data, StandardCharsets.UTF_8)));
        RequestQueue queue = RequestQueue.getInstance();
        queue.enqueue(task(RequestTask.TYPE_GET, "/missing", null, callback));
        queue.enqueue(task(RequestTask.TYPE_GET, "/cut", null, callback));
        queue.enqueue(task(RequestTask.TYPE_POST_BODY, "/echo x", "phone=1", callback));
        queue.enqueue(task(RequestTask.TYPE_POST_BODY, "/echo", "phone=1", callback));
        // The good post is last in the queue, so its answer comes after the three before it.
        waitFor("the body post", () -> answers.containsKey("/echo"));
        raw.close();
        assertEquals(Arrays.asList("404"), answers.get("/missing"));
        // -1 marks a failure with no usable response: here the body is shorter than its
        // Content-Length.
        assertEquals(Arrays.asList("-1"), answers.get("/cut"));
        // The URL with a space also gets a single -1.
        assertEquals(Arrays.asList("-1"), answers.get("/echo x"));
        // The server echoes the posted body, so this shows the body arrived intact.
        assertEquals(Arrays.asList("200 phone=1"), answers.get("/echo"));
    }

    @Test
    public void aFullHttpsUrlIsRequestedAsItIs() {
        CompletableFuture<String> path = new CompletableFuture<>();
        HttpUtils.enqueueRequest(context(), "https://www.traffic-app.example/taxi/json/getAppMenuList", "", "GET",
                new JsonResponseCallback<List<AppMenuBean>>(new TypeToken<List<AppMenuBean>>() {}) {
                    @Override
                    public void onResult(Call call, ApiResponse<List<AppMenuBean>> response) {
                        path.complete(call.request().url().encodedPath());
                    }
                });
        waitFor("the menus", path::isDone);
        assertEquals("/taxi/json/getAppMenuList", path.getNow(null));
    }

    private static RequestTask task(int type, String path, String body, ResponseCallback callback) {
        RequestTask task = new RequestTask();
        task.type = type;
        // The tag is the path, which keys the answers map.
        task.url = "http://app.example" + path;
        task.tag = path;
        task.body = body;
        task.callback = callback;
        return task;
    }

    /** One HTTP answer per connection: 404 for /missing, a cut-off 200 for /cut, else the request body. */
    private static void serve(ServerSocket raw) {
        // Loops until the test closes the socket, which makes accept throw.
        while (!raw.isClosed()) {
            try (Socket s = raw.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
                // The path is the second word of the request line, for example "GET /missing
                // HTTP/1.1".
                String path = in.readLine().split(" ")[1];
                int length = 0;
                for (String h; !(h = in.readLine()).isEmpty(); ) {
                    // 15 is the length of "content-length:", so the rest of the header is the
                    // number.
                    if (h.toLowerCase().startsWith("content-length:")) length = Integer.parseInt(h.substring(15).trim());
                }
                char[] body = new char[length];
                // read may return fewer chars than asked for, so it loops until the whole body is
                // in.
                for (int n = 0; n < length; ) n += in.read(body, n, length - n);
                String reply = path.startsWith("/missing") ? "404 Not Found\r\nContent-Length: 9\r\n\r\nnot found"
                        : path.startsWith("/cut") ? "200 OK\r\nContent-Length: 100\r\n\r\n{\"retCode\""
                        : "200 OK\r\nContent-Length: " + length + "\r\n\r\n" + new String(body);
                // Inserts Connection: close after the status line, so the client doesn't reuse a
                // socket that this loop closes.
                reply = "HTTP/1.1 " + reply.replaceFirst("\r\n", "\r\nConnection: close\r\n");
                s.getOutputStream().write(reply.getBytes(StandardCharsets.ISO_8859_1));
            } catch (Exception e) {
                // the test closed the socket
            }
        }
    }
}
