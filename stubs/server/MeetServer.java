// Stands in for the app's server: one JSON endpoint for every Cmd, stored images, system-mail pages, and the Alipay web-pay page and prepaid-card gateway (both answer unpaid).
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Answers the app's requests from an in-memory store over plain HTTP on the loopback address. This
 * includes its Alipay web-pay and prepaid-card payment calls, and neither of them ever completes a
 * payment here.
 */
public class MeetServer {
    private static final Pattern IMAGE = Pattern.compile("/(img|gift)/(\\d+)\\.(jpg|png)");
    private static final Pattern SYSMAIL = Pattern.compile("/sysmail/(\\d+)\\.html");
    private static final int[] COLOURS = {0xE57373, 0xF06292, 0xBA68C8, 0x64B5F6, 0x4DB6AC, 0xFFB74D};

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer http;
    private final ExecutorService pool;
    private final MeetStore store;
    private final String base;

    private MeetServer(int port) throws IOException {
        base = "http://127.0.0.1:" + port;
        InputStream in = MeetServer.class.getResourceAsStream("catalogue.json");
        if (in == null) {
            throw new IOException("server/catalogue.json is not on the classpath");
        }
        try {
            store = new MeetStore(base, JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
        } finally {
            in.close();
        }
        pool = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "meet-server");
                t.setDaemon(true);
                return t;
            }
        });
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(pool);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    serve(ex);
                } catch (Exception e) {
                    e.printStackTrace();
                    send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                } finally {
                    ex.close();
                }
            }
        });
        http.start();
    }

    public static MeetServer start(int port) {
        try {
            return new MeetServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("server stand-in cannot start on port " + port, e);
        }
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public void grantVip(String memberId) {
        store.grant(memberId, "vip", 0);
    }

    public void grantReplyMonth(String memberId) {
        store.grant(memberId, "reply", 0);
    }

    public void addCardPoint(String memberId, int coins) {
        store.grant(memberId, "coins", coins);
    }

    public void addJifen(String memberId, int points) {
        store.grant(memberId, "points", points);
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        start(port);
        System.out.println("server stand-in on http://127.0.0.1:" + port + "/");
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = ex.getRequestBody().readAllBytes();
        Matcher image = IMAGE.matcher(path);
        Matcher sysmail = SYSMAIL.matcher(path);
        if (image.matches()) {
            byte[] bytes = "img".equals(image.group(1)) ? store.image(Integer.parseInt(image.group(2)))
                    : giftImage(Integer.parseInt(image.group(2)));
            if (bytes == null) {
                send(ex, 404, "text/plain", new byte[0]);
            } else {
                send(ex, 200, "img".equals(image.group(1)) ? "image/jpeg" : "image/png", bytes);
            }
        } else if (sysmail.matches()) {
            String[] mail = store.systemMail(Integer.parseInt(sysmail.group(1)));
            if (mail == null) {
                send(ex, 404, "text/plain", new byte[0]);
            } else {
                html(ex, mail[0], "<p>" + escape(mail[1]) + "</p><p>" + escape(mail[2]) + "</p>");
            }
        } else if (path.equals("/Alipaywap/alipayapi.jsp")) {
            Map<String, String> q = params(ex.getRequestURI().getRawQuery());
            String fail = base + "/Alipaywap/pay_fail.jsp?out_trade_no=" + URLEncoder.encode(value(q, "WIDout_trade_no"), "UTF-8");
            // Alipay's web checkout leads the buyer on to pay, but this page takes no payment and,
            // after two seconds, refreshes to the failure page carrying the order number.
            ex.getResponseHeaders().add("Refresh", "2; url=" + fail);
            html(ex, "网页支付", "<p>订单：" + escape(value(q, "WIDout_trade_no")) + "</p><p>商品：" + escape(value(q, "WIDsubject"))
                    + "</p><p>金额：" + escape(value(q, "WIDtotal_fee")) + "元</p><p>网页支付暂不可用，本订单未支付。</p>"
                    + "<p><a href=\"" + fail + "\">返回</a></p>");
        } else if (path.startsWith("/Alipaywap/pay_fail")) {
            html(ex, "支付未完成", "<p>支付未完成，订单未支付。</p>");
        } else if (path.equals("/yibao/card")) {
            Map<String, String> q = params(ex.getRequestURI().getRawQuery());
            q.putAll(params(new String(body, StandardCharsets.UTF_8)));
            // Every card charge is refused with code -1 whatever card data is sent, where a
            // working card gateway would try to charge the card.
            send(ex, 200, "text/plain; charset=UTF-8", ("r0_Cmd=ChargeCardDirect\nr1_Code=-1\nr6_Order=" + value(q, "orderId")
                    + "\nrq_ReturnMsg=充值卡支付暂不可用\n").getBytes(StandardCharsets.UTF_8));
        } else {
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("Body", command(new String(body, StandardCharsets.UTF_8).trim(), ex.getRequestURI().getRawQuery()));
            send(ex, 200, "application/json; charset=UTF-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Map<String, Object> command(String text, String query) {
        if (!text.startsWith("{")) {
            Map<String, String> form = params(text);
            form.putAll(params(query));
            for (String v : form.values()) {
                if (v.trim().startsWith("{")) {
                    text = v.trim();
                    break;
                }
            }
        }
        JsonObject req;
        try {
            req = JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            return MeetStore.reply(MeetStore.FAIL, "请求格式错误");
        }
        JsonObject body = req.has("Body") && req.get("Body").isJsonObject() ? req.getAsJsonObject("Body") : new JsonObject();
        return store.handle(MeetStore.str(req, "Cmd"), body);
    }

    private byte[] giftImage(int id) throws IOException {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 96; x++) {
            for (int y = 0; y < 96; y++) {
                img.setRGB(x, y, COLOURS[id % COLOURS.length]);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static Map<String, String> params(String raw) {
        Map<String, String> p = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return p;
        }
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            try {
                p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            } catch (IllegalArgumentException | IOException e) {
                // a part that is not form-encoded is left out
            }
        }
        return p;
    }

    private static String value(Map<String, String> p, String key) {
        return p.containsKey(key) ? p.get(key) : "";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void html(HttpExchange ex, String title, String body) throws IOException {
        String page = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + escape(title) + "</title></head><body><h3>"
                + escape(title) + "</h3>" + body + "</body></html>";
        send(ex, 200, "text/html; charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
