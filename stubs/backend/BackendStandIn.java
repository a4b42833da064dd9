/*
 * Stand-in for the app's backend (server root + TR*.ashx), which can't be had: it listens on
 * loopback, keeps its state in memory and answers {code, des, result, ext} from what the app
 * posts. Sign-in, translation and billing are plain stand-ins: any non-empty code signs in, a
 * translation is the text tagged with the target language, and an order is only priced and
 * signed, never charged. start() points the app at it through the system property
 * translates.server.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves every request on one loopback HttpServer: handle strips the leading slash and any .ashx,
 * decodes the url-encoded body in form, and passes the action name to answer, which works on the
 * in-memory users, messages and feedback under one lock and builds each reply with its keys in
 * code, des, result order. An unknown action gives a 404, and any thrown exception gives a 500
 * whose body is the exception's text. Ids come from counters that only grow, and message lists
 * keep the newest entry first.
 */
public class BackendStandIn {

    // the request signature key the app signs with (SignUtils)
    private static final String SIGN_KEY = "SIGN_KEY_PLACEHOLDER";
    private static final int PAGE_SIZE = 10;

    private final HttpServer server;
    private final String root;
    private final Map<String, Integer> userIds = new HashMap<>();
    private final List<JSONObject> messages = new ArrayList<>();
    private final List<JSONObject> advices = new ArrayList<>();
    private final JSONObject vipData;
    private final String privateKey;
    private int nextRecId = 1;
    private int nextOrderId = 1;

    private BackendStandIn() throws Exception {
        vipData = JSON.parseObject(new String(resource("vip_items.json"), StandardCharsets.UTF_8));
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        privateKey = Base64.getEncoder().encodeToString(generator.generateKeyPair().getPrivate().getEncoded());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        root = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a new stand-in on a free loopback port and points the app at it. */
    public static BackendStandIn start() throws Exception {
        BackendStandIn backend = new BackendStandIn();
        System.setProperty("translates.server", backend.root);
        return backend;
    }

    public void stop() {
        server.stop(0);
    }

    public String root() {
        return root;
    }

    private static byte[] resource(String name) throws IOException {
        try (InputStream in = BackendStandIn.class.getResourceAsStream(name)) {
            return in.readAllBytes();
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] body;
        String type = "application/json; charset=utf-8";
        int status = 200;
        try {
            if (path.equals("banner.png")) {
                body = resource("banner.png");
                type = "image/png";
            } else {
                JSONObject reply = answer(path.replace(".ashx", ""), form(exchange));
                if (reply == null) {
                    status = 404;
                    reply = reply(0, "unknown request", null);
                }
                body = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        exchange.getRequestBody().transferTo(out);
        Map<String, String> form = new HashMap<>();
        for (String pair : out.toString(StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static JSONObject reply(int code, String des, Object result) {
        JSONObject reply = new JSONObject(new LinkedHashMap<>());
        reply.put("code", code);
        reply.put("des", des);
        reply.put("result", result);
        return reply;
    }

    private synchronized JSONObject answer(String action, Map<String, String> form) throws Exception {
        String phone = form.getOrDefault("phone", "");
        int userId = parseInt(form.get("userid"));
        switch (action) {
            case "TRSetMobileCode":
                return reply(1, "验证码已发送", null);
            case "TRRegister":
                if (phone.isEmpty()) return reply(1, "", null);  // the device's own registration
                if (form.getOrDefault("code", "").isEmpty()) return reply(0, "验证码错误", null);
                Integer id = userIds.computeIfAbsent(phone, p -> 1000 + userIds.size() + 1);
                JSONObject user = new JSONObject();
                user.put("UserID", id);
                user.put("Phone", phone);
                return reply(1, "登录成功", user);
            case "TRTransB": {
                JSONObject result = new JSONObject();
                result.put("Translation", "[" + form.get("to") + "] " + form.get("text"));
                return reply(1, "", result);
            }
            case "TRAddUserAdvice":
                advices.add(0, message(userId, form.get("content")));
                return reply(1, "感谢您的反馈，我们会尽快处理", null);
            case "TRGetMyAdvice": {
                JSONArray mine = new JSONArray();
                for (JSONObject advice : advices) {
                    if (advice.getIntValue("ClientID") == userId) mine.add(advice);
                }
                return mine.isEmpty() ? reply(0, "暂无反馈", null) : reply(1, "", mine);
            }
            case "TRGetMessageList": {
                int page = parseInt(form.get("pagenum"));
                int pages = (messages.size() + PAGE_SIZE - 1) / PAGE_SIZE;
                JSONObject reply = page < pages
                        ? reply(1, "", new JSONArray(new ArrayList<Object>(messages.subList(page * PAGE_SIZE, Math.min(messages.size(), (page + 1) * PAGE_SIZE)))))
                        : reply(0, "没有更多留言了", null);
                reply.put("ext", pages);
                return reply;
            }
            case "TRAddMessage": {
                JSONObject message = message(userId, form.get("content"));
                messages.add(0, message);
                return reply(1, "发表成功", message);
            }
            case "TRDelMsgAdmin": {
                int recId = parseInt(form.get("recid"));
                return messages.removeIf(m -> m.getIntValue("RecID") == recId)
                        ? reply(1, "删除成功", null) : reply(0, "留言不存在", null);
            }
            case "TRGetVipItem": {
                JSONObject ext = vipData.getJSONObject("ext").clone();
                ext.put("Des3", root + ext.getString("Des3"));
                JSONObject reply = reply(1, "", vipData.getJSONArray("items"));
                reply.put("ext", ext);
                return reply;
            }
            case "TRAddVipOrder":
                return order(form);
            default:
                return null;
        }
    }

    private JSONObject message(int userId, String content) {
        JSONObject message = new JSONObject();
        message.put("RecID", nextRecId++);
        message.put("ClientID", userId);
        message.put("ClientName", userId > 0 ? "用户" + userId : "游客");
        message.put("Content", content);
        message.put("PostTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        return message;
    }

    private JSONObject order(Map<String, String> form) throws Exception {
        for (Object item : vipData.getJSONArray("items")) {
            JSONObject vip = (JSONObject) item;
            if (vip.getString("VipID").equals(form.get("itemid"))) {
                String price = vip.getString("Price");
                JSONObject pay = new JSONObject();
                pay.put("OrderID", "TR" + System.currentTimeMillis() + (nextOrderId++));
                pay.put("Price", price);
                pay.put("MoneyToken", md5(SIGN_KEY + form.get("timestamp") + price));
                pay.put("Partner", "2088000000000000");
                pay.put("Seller", "pay@translates.example");
                pay.put("PrivateKey", privateKey);
                pay.put("WXID", "wx0000000000000000");
                pay.put("WXKey", "00000000000000000000000000000000");
                pay.put("WXPartner", "1000000000");
                return reply(1, "", pay);
            }
        }
        return reply(0, "套餐不存在", null);
    }

    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return 0;
        }
    }

    private static String md5(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
