/*
 * Stand-in for the bus company's estimation server (SOAP, GetEstimationByNode), which can't be had
 * here. It listens on this machine and answers from the project's own data: for the requested
 * stop, every line that serves it, each with its next two arrivals in seconds, computed from the
 * clock, the stop's `tiempo` along the line and the line's headway (10 min + 2 min a stop).
 * It is also the stand-in for the error tracker (Sentry's server): it takes the events that Sentry's
 * client sends to a DSN pointing here (http://public:secret@127.0.0.1:PORT/1) and prints each
 * event's message.
 * Start: mvn -q compile exec:java -Dexec.mainClass=standin.StandInServer -Dexec.classpathScope=compile
 *        [-Dexec.arguments=PORT,ASSETS_DIR]   (defaults: 8082 src/main/assets)
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

public class StandInServer {
    private final HttpServer server;
    private final JSONArray lines;
    /** The properties of the last estimation request, as received. */
    public final Map<String, String> lastRequest = new HashMap<>();
    /** The messages of the error events received. */
    public final List<String> events = new ArrayList<>();

    public StandInServer(int port, File assets) throws Exception {
        lines = new JSONObject(new String(Files.readAllBytes(new File(assets, "paradas_linea.json").toPath()),
                StandardCharsets.UTF_8)).getJSONArray("paradas_linea");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/public/PUBLICClient.svc", this::estimations);
        server.createContext("/api/", this::errorEvent);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 8082,
                new File(args.length > 1 ? args[1] : "src/main/assets"));
        System.out.println("Stand-in server on http://127.0.0.1:" + server.port());
    }

    private void estimations(HttpExchange exchange) throws IOException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document request = factory.newDocumentBuilder().parse(exchange.getRequestBody());
            Element method = (Element) request.getElementsByTagNameNS("http://schemas.xmlsoap.org/soap/envelope/", "Body")
                    .item(0).getFirstChild();
            if (!"GetEstimationByNode".equals(method.getLocalName())) {
                reply(exchange, 500, "<s:Fault><faultcode>s:Client</faultcode><faultstring>Unknown method "
                        + method.getLocalName() + "</faultstring></s:Fault>");
                return;
            }
            NodeList properties = method.getChildNodes();
            lastRequest.clear();
            for (int i = 0; i < properties.getLength(); i++) {
                lastRequest.put(properties.item(i).getLocalName(), properties.item(i).getTextContent());
            }
            System.out.println("GetEstimationByNode " + lastRequest);
            reply(exchange, 200, "<GetEstimationByNodeResponse xmlns=\"http://tempuri.org/\"><GetEstimationByNodeResult>"
                    + arrivals(lastRequest.get("nodo"), LocalTime.now().toSecondOfDay())
                    + "</GetEstimationByNodeResult></GetEstimationByNodeResponse>");
        } catch (Exception e) {
            reply(exchange, 500, "<s:Fault><faultcode>s:Server</faultcode><faultstring>" + e + "</faultstring></s:Fault>");
        }
    }

    /** An event posted to /api/PROJECT/store/, as JSON, gzipped when the client says so. */
    private void errorEvent(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        try {
            JSONObject event = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            events.add(event.optString("message"));
            System.out.println("Error event: " + event.optString("message"));
            byte[] reply = new JSONObject().put("id", event.optString("event_id")).toString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
        } catch (Exception e) {
            exchange.sendResponseHeaders(400, -1);
        }
        exchange.close();
    }

    /** Buses leave each line's first stop every headway from midnight on. */
    private String arrivals(String stop, int now) throws Exception {
        StringBuilder xml = new StringBuilder();
        for (int i = 0; i < lines.length(); i++) {
            JSONArray stops = lines.getJSONObject(i).getJSONArray("paradas");
            int headway = 600 + 120 * stops.length();
            for (int j = 0; j < stops.length(); j++) {
                if (stops.getJSONObject(j).getString("parada").equals(stop)) {
                    int next = Math.floorMod(stops.getJSONObject(j).getInt("tiempo") - now, headway);
                    xml.append("<LineEstimation><line>").append(lines.getJSONObject(i).getString("linea")).append("</line>")
                            .append("<Estimation><seconds>").append(next).append("</seconds></Estimation>")
                            .append("<Estimation><seconds>").append(next + headway).append("</seconds></Estimation>")
                            .append("</LineEstimation>");
                }
            }
        }
        return xml.toString();
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<s:Body>" + body + "</s:Body></s:Envelope>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
