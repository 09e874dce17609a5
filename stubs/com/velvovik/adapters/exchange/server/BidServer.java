// Plain stand-in for the exchange's bid server: answers OpenRTB requests on 127.0.0.1.
package com.velvovik.adapters.exchange.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Bids one dollar above the floor of the request's first imp, with a markup naming its tag id;
 * answers 204 (no fill) when the tag id is "nofill". Keeps the requests and notices it received.
 */
public final class BidServer {
    public final List<JSONObject> requests = new CopyOnWriteArrayList<>();
    public final List<String> notices = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    private BidServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/bid", this::bid);
        server.createContext("/notice", exchange -> {
            notices.add(exchange.getRequestURI().getQuery());
            send(exchange, 200, "");
        });
        server.start();
    }

    public static BidServer start() throws IOException {
        return new BidServer();
    }

    public String getEndpoint() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/bid";
    }

    public void stop() {
        server.stop(0);
    }

    private void bid(HttpExchange exchange) throws IOException {
        try {
            JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            requests.add(request);
            JSONObject imp = request.getJSONArray("imp").getJSONObject(0);
            String tag = imp.optString("tagid");
            if ("nofill".equals(tag)) {
                send(exchange, 204, "");
                return;
            }
            String notice = getEndpoint().replace("/bid", "/notice?event=");
            JSONObject bid = new JSONObject()
                    .put("id", "bid-" + requests.size())
                    .put("impid", imp.getString("id"))
                    .put("price", Math.round((imp.optDouble("bidfloor", 0.0) + 1.0) * 100) / 100.0)
                    .put("adm", "<div>Ad for " + tag + "</div>")
                    .put("crid", "creative-" + tag)
                    .put("nurl", notice + "win&price=${AUCTION_PRICE}")
                    .put("lurl", notice + "loss&reason=${AUCTION_LOSS}")
                    .put("burl", notice + "bill&price=${AUCTION_PRICE}");
            JSONObject seat = new JSONObject().put("seat", "stub").put("bid", new JSONArray().put(bid));
            JSONObject response = new JSONObject().put("id", request.optString("id"))
                    .put("bidid", "response-" + requests.size())
                    .put("seatbid", new JSONArray().put(seat));
            send(exchange, 200, response.toString());
        } catch (Exception e) {
            send(exchange, 400, "");
        }
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, code == 204 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
