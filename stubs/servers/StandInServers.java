// Stand-in for the outside servers the app talks to, all on one port of 127.0.0.1:
//  - the portal that syncs the device (POST /portal/sync),
//  - an Xtream Codes IPTV provider (/player_api.php, posters under /posters/),
//  - the football schedule (GET /sports/games).
// Its data is data.tsv beside it. Run from the repository root: java stubs/servers/StandInServers.java [port]
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public class StandInServers {
    static final String[] TOKEN_HEADERS = {"X-Time-Token", "X-Session-Token", "X-Session-Time-Token", "X-Device-Time-Token", "X-Device-Token", "X-Device-Hash"};
    static final Map<String, List<String[]>> data = new HashMap<>();

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        for (String line : Files.readAllLines(Path.of(args.length > 1 ? args[1] : "stubs/servers/data.tsv"))) {
            if (!line.isBlank() && !line.startsWith("#")) {
                String[] row = line.split("\t");
                data.computeIfAbsent(row[0], k -> new ArrayList<>()).add(row);
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/portal/sync", StandInServers::portal);
        server.createContext("/player_api.php", StandInServers::xtream);
        server.createContext("/posters/", StandInServers::poster);
        server.createContext("/sports/games", StandInServers::games);
        server.start();
        System.out.println("Stand-in servers listening on http://127.0.0.1:" + port);
    }

    static List<String[]> rows(String table) {
        return data.getOrDefault(table, List.of());
    }

    static String q(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /** Unix seconds of a local time on today's date plus a day offset. */
    static long at(String dayOffset, String time) {
        return LocalDate.now().plusDays(Integer.parseInt(dayOffset)).atTime(LocalTime.parse(time)).atZone(ZoneId.systemDefault()).toEpochSecond();
    }

    static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " -> " + code);
    }

    static void json(HttpExchange exchange, int code, String body) throws IOException {
        send(exchange, code, "application/json", body.getBytes(StandardCharsets.UTF_8));
    }

    /** Syncs a device whose key is set and whose sync account is known, when it sent its six tokens. */
    static void portal(HttpExchange exchange) throws IOException {
        Map<String, String> request = new HashMap<>();
        Matcher field = Pattern.compile("\"(\\w+)\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        while (field.find()) {
            request.put(field.group(1), field.group(2).replace("\\/", "/").replace("\\\"", "\"").replace("\\\\", "\\"));
        }
        boolean known = rows("portal").stream().anyMatch(r -> r[1].equals(request.get("username")) && r[2].equals(request.get("password")));
        boolean tokens = true;
        for (String header : TOKEN_HEADERS) {
            String value = exchange.getRequestHeaders().getFirst(header);
            tokens &= value != null && !value.isEmpty();
        }
        String message = request.getOrDefault("device_key", "").isEmpty() ? "Device key missing" : !known ? "Unknown sync account" : !tokens ? "Tokens missing" : null;
        System.out.println("portal sync user=" + request.get("username") + " device_key=" + request.get("device_key") + " tokens=" + tokens);
        json(exchange, 200, message == null ? "{\"status\":true,\"message\":\"Synced\"}" : "{\"status\":false,\"message\":" + q(message) + "}");
    }

    static void xtream(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : (raw == null ? "" : raw).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String[] account = rows("xtream").stream().filter(r -> r[1].equals(query.get("username")) && r[2].equals(query.get("password"))).findFirst().orElse(null);
        if (account == null) {
            json(exchange, 401, "{\"user_info\":{\"auth\":0}}");
            return;
        }
        String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
        StringBuilder out = new StringBuilder("[");
        // Every list action returns all rows of its table and ignores any category_id in the
        // query, unlike the Xtream player API, which filters streams by that parameter.
        switch (query.getOrDefault("action", "")) {
            case "get_live_categories":
                for (String[] r : rows("category")) {
                    out.append(out.length() > 1 ? "," : "").append("{\"category_id\":").append(q(r[1])).append(",\"category_name\":").append(q(r[2])).append("}");
                }
                break;
            case "get_live_streams":
                for (String[] r : rows("live")) {
                    out.append(out.length() > 1 ? "," : "").append("{\"stream_id\":").append(r[1]).append(",\"name\":").append(q(r[2])).append(",\"epg_channel_id\":").append(q(r[3]))
                            .append(",\"category_id\":").append(q(r[4])).append(",\"is_locked\":").append(r[5].equals("1")).append("}");
                }
                break;
            case "get_vod_streams":
                for (String[] r : rows("vod")) {
                    out.append(out.length() > 1 ? "," : "").append("{\"stream_id\":").append(r[1]).append(",\"name\":").append(q(r[2])).append(",\"category_name\":").append(q(r[3]))
                            .append(",\"added\":").append(q(String.valueOf(at("-" + r[4], "12:00")))).append(",\"stream_icon\":").append(q(host + "/posters/" + r[1] + ".png")).append("}");
                }
                break;
            case "get_short_epg":
                int limit = Integer.parseInt(query.getOrDefault("limit", "4"));
                out.setLength(0);
                out.append("{\"epg_listings\":[");
                for (String[] r : rows("epg")) {
                    if (r[1].equals(query.get("stream_id")) && limit-- > 0) {
                        long start = at(r[2], r[3]);
                        out.append(out.charAt(out.length() - 1) == '[' ? "" : ",").append("{\"title\":").append(q(Base64.getEncoder().encodeToString(r[5].getBytes(StandardCharsets.UTF_8))))
                                .append(",\"start_timestamp\":").append(q(String.valueOf(start))).append(",\"stop_timestamp\":").append(q(String.valueOf(start + 60L * Integer.parseInt(r[4])))).append("}");
                    }
                }
                json(exchange, 200, out.append("]}").toString());
                return;
            default:
                json(exchange, 200, "{\"user_info\":{\"username\":" + q(account[1]) + ",\"auth\":1,\"status\":\"Active\",\"exp_date\":" + q(account[3]) + "},\"server_info\":{\"url\":" + q(host) + "}}");
                return;
        }
        json(exchange, 200, out.append("]").toString());
    }

    /** A poster: one solid colour from the stream id. */
    static void poster(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().replaceAll(".*/|\\.png$", "");
        BufferedImage image = new BufferedImage(120, 180, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor(Math.floorMod(name.hashCode() * 37, 256) / 255f, 0.6f, 0.8f));
        g.fillRect(0, 0, 120, 180);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, 200, "image/png", png.toByteArray());
    }

    static void games(HttpExchange exchange) throws IOException {
        StringBuilder out = new StringBuilder("[");
        for (String[] r : rows("game")) {
            StringBuilder channels = new StringBuilder();
            for (String channel : r[7].split(",")) {
                channels.append(channels.length() > 0 ? "," : "").append("{\"nome\":").append(q(channel)).append("}");
            }
            out.append(out.length() > 1 ? "," : "").append("{\"id\":").append(q(r[1])).append(",\"time1\":").append(q(r[4])).append(",\"time2\":").append(q(r[5]))
                    .append(",\"competicao\":").append(q(r[6])).append(",\"horario\":").append(q(r[3])).append(",\"kickoff_ts\":").append(at(r[2], r[3])).append(",\"canais\":[").append(channels).append("]}");
        }
        json(exchange, 200, out.append("]").toString());
    }
}
