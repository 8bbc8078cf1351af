// A plain stand-in for the game's pay server: on 127.0.0.1, GET /v1/pay/<orderId> answers {"state":N}
// for the orders it was started with, 404 for any other.
// Start: java -cp target/classes payserver.PayServer <port> <orderId>=<state> ...
package payserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

public class PayServer {

    public static HttpServer start(int port, final Map<String, String> states) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/v1/pay/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String state = states.get(exchange.getRequestURI().getPath().substring("/v1/pay/".length()));
                if (state == null || !"GET".equals(exchange.getRequestMethod())) {
                    exchange.sendResponseHeaders(404, -1);
                } else {
                    byte[] body = ("{\"state\":" + state + "}\n").getBytes("UTF-8");
                    exchange.sendResponseHeaders(200, body.length);
                    exchange.getResponseBody().write(body);
                }
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        Map<String, String> states = new HashMap<String, String>();
        for (int i = 1; i < args.length; i++) {
            String[] pair = args[i].split("=", 2);
            states.put(pair[0], pair[1]);
        }
        HttpServer server = start(Integer.parseInt(args[0]), states);
        System.out.println("pay server on http://127.0.0.1:" + server.getAddress().getPort() + "/v1/pay/, orders " + states);
    }
}
