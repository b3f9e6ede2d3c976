/*
 * Checks that JGHttpRequest sends its requests to the server named in the vendor.server system
 * property. The first test starts a JDK HttpServer on a free loopback port, points the property at
 * it, and checks both the JSON reply that reaches the callback and the Host header, path and query
 * the server received. The second points at loopback port 1 and checks the failure code. tearDown
 * always sets the property back to port 1 and stops any server, so no later test sends requests to
 * a server that is gone.
 */
package com.solreren.network.net;

import static org.junit.Assert.assertEquals;

import com.solreren.config.JGNetAddressIntl;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/** The vendor.server setting sends the app's requests to a server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class JGHttpRequestTest {
    /**
     * Set only by the first test, which is why tearDown checks it for null.
     */
    private HttpServer server;

    @After
    public void tearDown() {
        // The property is reset to an address with no server rather than cleared.
        System.setProperty("vendor.server", "http://127.0.0.1:1");
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void requestReachesTheLocalServerWithPathQueryAndHost() throws Exception {
        CompletableFuture<String> seen = new CompletableFuture<>();
        // Port 0 lets the system pick a free port, and a backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Records the Host header and the request URI, such as a path with the code query, so
            // the test can compare them after the reply.
            seen.complete(exchange.getRequestHeaders().getFirst("Host") + " " + exchange.getRequestURI());
            byte[] body = "{\"code\":0,\"data\":{\"url\":\"x\"}}".getBytes(StandardCharsets.UTF_8);
            // The length is given exactly, so the body is sent without chunked encoding.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The port is known only after start, so the property is set here, before the request is
        // made.
        System.setProperty("vendor.server", "http://127.0.0.1:" + server.getAddress().getPort());

        CompletableFuture<JSONObject> reply = new CompletableFuture<>();
        // The appended value ends up as the code query parameter, as the second assertion below
        // shows.
        JGHttpRequest.getInstance().requestGet(JGNetAddressIntl.HOST_APP_AGREEMENT + "privacy", "agreement",
                new JGHttpRequest.RequestJsonCallback() {
                    @Override
                    public void onSuccess(String id, JSONObject msg) {
                        reply.complete(msg);
                    }

                    @Override
                    public void onFailure(String id, JGHttpRequest.FailMessage msg) {
                        // A failure fails the future, so reply.get throws with the failure's text
                        // instead of timing out.
                        reply.completeExceptionally(new AssertionError(msg.toString()));
                    }
                });

        assertEquals("x", reply.get(10, TimeUnit.SECONDS).getJSONObject("data").getString("url"));
        // A Host header naming the app's configured host shows the request kept its host name even
        // though it went to the local port; 1 s is enough because the handler ran before replying.
        assertEquals("intl.vendor.example /app/control/app/agreement?code=privacy", seen.get(1, TimeUnit.SECONDS));
    }

    @Test
    public void unreachableServerReportsAConnectFailure() throws Exception {
        // Nothing usually listens on loopback port 1, so the connection is refused.
        System.setProperty("vendor.server", "http://127.0.0.1:1");
        CompletableFuture<JGHttpRequest.FailMessage> failure = new CompletableFuture<>();
        JGHttpRequest.getInstance().requestGet(JGNetAddressIntl.HOST_APP_AGREEMENT + "privacy", "agreement",
                new JGHttpRequest.RequestStringCallback() {
                    @Override
                    public void onSuccess(String id, String msg) {
                        // Any answer here fails the test, since nothing should reply.
                        failure.completeExceptionally(new AssertionError("answered: " + msg));
                    }

                    @Override
                    public void onFailure(String id, JGHttpRequest.FailMessage msg) {
                        failure.complete(msg);
                    }
                });

        // Waits up to 10 s for the failure callback, which arrives from the request layer's own
        // thread.
        JGHttpRequest.FailMessage msg = failure.get(10, TimeUnit.SECONDS);
        // A refused connection is a SocketException, which the request layer reports as CLOSED.
        assertEquals(msg.toString(), JGHttpRequest.FailMessage.CLOSED, msg.getCode());
    }
}
