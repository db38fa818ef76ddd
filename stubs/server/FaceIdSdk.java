// Stands in for the face-id service's routes that the auth SDK itself calls
// (com/tencent/authsdk/core/net/EventBusHolder.java), under /faceid/sdk/ on any host:
//   report  {Event, Type}        a step of the flow (accepted for a valid token)
//   verify  {Name, IdCard}       name without digits and an ID number with a valid check character
//   upload  body = JPEG          keeps the card photo, answers its token
//   ocr     {Side, ImageToken}   reads the card's fields from a QR code printed on the photo
//                                (zxing; lines of key=value: name, idCard, address, authority, validDate)
//   live    ?Name&IdCard, body = video   the liveness verdict: a non-empty video of a person whose
//                                name and ID number are well-formed passes, once per token
// Every call names the BizToken that detectAuth (ApiServer) gave out. Replies are the SDK's flat
// shape {"code":0,"message":...,<fields>}: 15 unknown token, 14 token already verified, other
// non-zero codes a refusal with its message.
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import javax.imageio.ImageIO;

class FaceIdSdk implements HttpHandler {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    /** Biz tokens given out by detectAuth (token -> account id), shared with ApiServer under its lock. */
    private final Map<String, String> bizTokens;
    private final Object lock;
    private final Map<String, byte[]> images = new HashMap<>();
    /** Tokens whose liveness check passed -> "name idcard". */
    final Map<String, String> verified = new HashMap<>();

    FaceIdSdk(Map<String, String> bizTokens, Object lock) {
        this.bizTokens = bizTokens;
        this.lock = lock;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        JsonObject reply;
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String route = ex.getRequestURI().getPath().replaceFirst(".*/faceid/sdk/", "");
            synchronized (lock) {
                reply = route(route, q, body);
            }
        } catch (RuntimeException e) {
            reply = fail(1, String.valueOf(e.getMessage()));
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private JsonObject route(String route, Map<String, String> q, byte[] body) {
        String token = q.get("BizToken");
        if (token == null || !bizTokens.containsKey(token)) return fail(15, "BizToken无效或已过期");
        if (verified.containsKey(token)) return fail(14, "本次校验已完成");
        JsonObject in = route.equals("upload") || route.equals("live") ? new JsonObject()
                : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject reply = fail(0, "ok");
        switch (route) {
            case "report":
                return in.has("Event") ? reply : fail(2, "缺少Event");
            case "verify":
                // This only checks that the name and ID number are well formed; the real service
                // checks them against identity records.
                return wellFormed(str(in, "Name"), str(in, "IdCard")) ? reply : fail(3, "姓名或身份证号有误");
            case "upload":
                if (body.length == 0) return fail(4, "图片为空");
                String imageToken = UUID.randomUUID().toString();
                images.put(imageToken, body);
                reply.addProperty("token", imageToken);
                return reply;
            case "ocr":
                byte[] image = images.get(str(in, "ImageToken"));
                if (image == null) return fail(4, "图片不存在");
                String text = readQr(image);
                if (text == null) return fail(5, "未识别到身份证，请重新拍摄");
                for (String line : text.split("\n")) {
                    String[] kv = line.split("=", 2);
                    if (kv.length == 2) reply.addProperty(kv[0].trim(), kv[1].trim());
                }
                return reply;
            case "live":
                if (!wellFormed(q.get("Name"), q.get("IdCard"))) return fail(3, "姓名或身份证号有误");
                if (body.length == 0) return fail(6, "未检测到有效的活体视频");
                // Any non-empty video passes here, whereas the real service judges whether the
                // video shows a live face.
                verified.put(token, q.get("Name") + " " + q.get("IdCard"));
                return reply;
            default:
                return fail(404, "no route faceid/sdk/" + route);
        }
    }

    private static boolean wellFormed(String name, String idcard) {
        if (name == null || name.trim().isEmpty() || name.matches(".*\\d.*")) return false;
        if (idcard == null || !idcard.matches("\\d{17}[\\dXx]")) return false;
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (idcard.charAt(i) - '0') * WEIGHTS[i];
        return Character.toUpperCase(idcard.charAt(17)) == "10X98765432".charAt(sum % 11);
    }

    private static String readQr(byte[] jpeg) {
        try {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(jpeg));
            if (img == null) return null;
            int[] pixels = img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
            RGBLuminanceSource source = new RGBLuminanceSource(img.getWidth(), img.getHeight(), pixels);
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (Exception e) {
            return null;
        }
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static JsonObject fail(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return q;
    }
}
