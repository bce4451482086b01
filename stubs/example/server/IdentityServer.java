// Stand-in for the liveness SDK's servers (https://api.service.example/…, https://identity-service.example/…): a plain HTTP server on loopback.
package example.server;

import com.chuanglan.sdk.net.NetClient;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers every endpoint the SDK calls, with replies computed from the request:
 * <ul>
 * <li>/sdk/config: the SDK config, whose lastTimestamp is the time this server started.</li>
 * <li>…/sdk/init: a business id derived from app id and package.</li>
 * <li>/sdk/report: keeps the uploaded records ({@link #reports}).</li>
 * <li>…/imageVerify: finds the face in the decrypted image as the area whose brightness differs
 * from the image border, and gives its size, place, angle, brightness, blur and covered parts.</li>
 * <li>…/actions: as many random actions as asked for, under a new session.</li>
 * <li>…/videoVerify: passes a video of the session whose mean byte value is at least 64 (a URL
 * video is read from the local path or file: URL it names).</li>
 * <li>…/idCard/…: "reads" the card from the PNG's tEXt chunks (UTF-8 key and value).</li>
 * <li>…/idCardAuth: compares the decrypted name and number with the residents it knows.</li>
 * </ul>
 * Server errors come as codes other than "000000" with a message.
 */
public class IdentityServer {

    private static IdentityServer running;

    /** The path of every request received, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    /** Every full-report record received, in order. */
    public final List<JSONObject> reports = Collections.synchronizedList(new ArrayList<>());

    private final Map<String, String> residents = new ConcurrentHashMap<>();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final long configTimestamp = System.currentTimeMillis();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;

    private IdentityServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** Starts the server once and points NetClient at it; returns the running server. */
    public static synchronized IdentityServer start() throws IOException {
        if (running == null) {
            running = new IdentityServer();
        }
        System.setProperty(NetClient.BASE_URL_PROPERTY, "http://127.0.0.1:" + running.server.getAddress().getPort());
        return running;
    }

    /** Makes a person known to the ID verify endpoint. */
    public void addResident(String name, String idNumber) {
        residents.put(idNumber.toUpperCase(), name);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(path);
        JSONObject reply;
        try {
            JSONObject body = new JSONObject(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
            String randoms = exchange.getRequestHeaders().getFirst("randoms");
            reply = answer(path, body, randoms);
        } catch (Exception e) {
            reply = error("100000", "bad request: " + e);
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject answer(String path, JSONObject body, String randoms) throws Exception {
        if (path.equals("/sdk/config")) {
            JSONObject alive = new JSONObject().put("domainName", "").put("lastTimestamp", configTimestamp);
            return ok(new JSONObject().put(body.optString("sdk_type", "clalive"), alive));
        }
        if (path.endsWith("/sdk/init")) {
            if (text(body, "app_id").isEmpty()) {
                return error("100001", "app_id is missing");
            }
            String id = UUID.nameUUIDFromBytes((body.optString("app_id") + "/" + body.optString("package_name"))
                    .getBytes(StandardCharsets.UTF_8)).toString();
            return ok(new JSONObject().put("business_id", id));
        }
        if (path.equals("/sdk/report")) {
            JSONArray records = body.optJSONArray("data");
            if (records == null || records.length() == 0) {
                return error("100003", "no records");
            }
            for (int i = 0; i < records.length(); i++) {
                reports.add(records.getJSONObject(i).put("sdk_name", body.optString("sdk_name")));
            }
            return ok(new JSONObject().put("stored", records.length()));
        }
        if (text(body, "app_key").isEmpty() || text(body, "auth_token").isEmpty()) {
            return error("100002", "app_key or auth_token is missing");
        }
        switch (path) {
            case "/identity_auth/faceAlive/v3/imageVerify":
                JSONObject image = body.getJSONArray("images").getJSONObject(0);
                return faceCheck(decrypt(image.getString("image"), randoms, true));
            case "/identity_auth/faceAlive/v3/actions":
                return actions(body);
            case "/identity_auth/faceAlive/v3/videoVerify":
                return videoCheck(body, randoms);
            case "/identity_auth/ocr/new/idCard/v3":
                String side = body.optString("side");
                if (!side.equals("front") && !side.equals("back")) {
                    return error("100008", "side must be front or back");
                }
                JSONObject card = readCard(decrypt(body.getString("image"), randoms, true), side);
                return card == null ? error("216633", "not an ID card image") : ok(card.put("side", side));
            case "/identity_auth/ocr/new/idCard/doubleSide/v3":
                JSONObject front = readCard(decrypt(body.getString("front_image"), randoms, true), "front");
                JSONObject back = readCard(decrypt(body.getString("back_image"), randoms, true), "back");
                if (front == null || back == null) {
                    return error("216633", "not an ID card image");
                }
                front.put("message", front.remove("msg"));
                back.put("message", back.remove("msg"));
                return ok(new JSONObject().put("front", front).put("back", back));
            case "/identity_auth/idCardAuth/v3":
                return verifyId(body);
            default:
                return error("100404", "no such service: " + path);
        }
    }

    /** The string under key, "" when absent or null. */
    private static String text(JSONObject body, String key) {
        return body.isNull(key) ? "" : body.optString(key);
    }

    private static JSONObject ok(JSONObject data) throws JSONException {
        return new JSONObject().put("code", "000000").put("message", "ok").put("data", data);
    }

    private static JSONObject error(String code, String message) {
        try {
            return new JSONObject().put("code", code).put("message", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- face check -------------------------------------------------------------------------

    private static double luma(BufferedImage img, int x, int y) {
        int rgb = img.getRGB(x, y);
        return 0.299 * (rgb >> 16 & 0xff) + 0.587 * (rgb >> 8 & 0xff) + 0.114 * (rgb & 0xff);
    }

    /**
     * Unlike real face detection, any region whose luma differs from the border average by more
     * than 40 counts as the face, so a plain dark square on a light background passes with
     * face_num 1, and two faces merge into one box.
     */
    private JSONObject faceCheck(byte[] bytes) throws IOException, JSONException {
        BufferedImage img = ImageIO.read(new ByteArrayInputStream(bytes));
        if (img == null) {
            return error("222203", "the image could not be decoded");
        }
        int w = img.getWidth();
        int h = img.getHeight();
        double border = 0;
        for (int x = 0; x < w; x++) {
            border += luma(img, x, 0) + luma(img, x, h - 1);
        }
        for (int y = 0; y < h; y++) {
            border += luma(img, 0, y) + luma(img, w - 1, y);
        }
        border /= 2.0 * (w + h);
        boolean[][] face = new boolean[w][h];
        int left = w, top = h, right = -1, bottom = -1, count = 0;
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                face[x][y] = Math.abs(luma(img, x, y) - border) > 40;
                if (face[x][y]) {
                    count++;
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        if (count < w * h / 100) {
            return error("222202", "no face in the image");
        }
        int fw = right - left + 1;
        int fh = bottom - top + 1;
        double sum = 0, squares = 0;
        for (int x = left; x <= right; x++) {
            for (int y = top; y <= bottom; y++) {
                double l = luma(img, x, y);
                sum += l;
                squares += l * l;
            }
        }
        int n = fw * fh;
        double mean = sum / n;
        double deviation = Math.sqrt(Math.max(0, squares / n - mean * mean));
        // Roll: the slope of the top outline between the first and the last sixth of the face.
        double roll = Math.toDegrees(Math.atan2(topAt(face, left + fw / 12, top, bottom)
                - topAt(face, right - fw / 12, top, bottom), fw * 5 / 6.0));
        JSONObject occlusion = new JSONObject()
                .put("left_eye", covered(face, left, top, fw, fh, 1, 1, 3, 2))
                .put("right_eye", covered(face, left, top, fw, fh, 3, 1, 5, 2))
                .put("nose", covered(face, left, top, fw, fh, 2, 2, 4, 4))
                .put("mouth", covered(face, left, top, fw, fh, 2, 4, 4, 5))
                .put("left_cheek", covered(face, left, top, fw, fh, 0, 2, 2, 5))
                .put("right_cheek", covered(face, left, top, fw, fh, 4, 2, 6, 5))
                .put("chin_contour", covered(face, left, top, fw, fh, 1, 5, 5, 6));
        JSONObject quality = new JSONObject()
                .put("completeness", left == 0 || top == 0 || right == w - 1 || bottom == h - 1 ? 0 : 1)
                .put("illumination", Math.round(mean))
                .put("blur", Math.max(0, 1 - deviation / 30))
                .put("occlusion", occlusion);
        JSONObject location = new JSONObject().put("left", left).put("top", top).put("width", fw).put("height", fh);
        JSONObject angle = new JSONObject()
                .put("yaw", ((left + right) / 2.0 - w / 2.0) / (w / 2.0) * 45)
                .put("pitch", ((top + bottom) / 2.0 - h / 2.0) / (h / 2.0) * 45)
                .put("roll", roll);
        JSONObject faceItem = new JSONObject().put("quality", quality).put("location", location).put("angle", angle);
        return ok(new JSONObject().put("face_num", 1).put("face_list", new JSONArray().put(faceItem)));
    }

    private static int topAt(boolean[][] face, int x, int top, int bottom) {
        int y = top;
        while (y < bottom && !face[x][y]) {
            y++;
        }
        return y;
    }

    /** Share of non-face pixels in a part of the face box, given in sixths of its width and height. */
    private static double covered(boolean[][] face, int left, int top, int fw, int fh, int x0, int y0, int x1, int y1) {
        int all = 0, off = 0;
        for (int x = left + fw * x0 / 6; x < left + fw * x1 / 6; x++) {
            for (int y = top + fh * y0 / 6; y < top + fh * y1 / 6; y++) {
                all++;
                off += face[x][y] ? 0 : 1;
            }
        }
        return all == 0 ? 0 : (double) off / all;
    }

    // ---- actions and video ------------------------------------------------------------------

    private JSONObject actions(JSONObject body) throws JSONException {
        int count;
        try {
            count = Integer.parseInt(body.optString("actions_count"));
        } catch (NumberFormatException e) {
            count = 0;
        }
        if (count < 1 || count > 4) {
            return error("100005", "actions_count must be 1 to 4");
        }
        List<String> all = new ArrayList<>(Arrays.asList("0", "4", "5", "6", "7"));
        Collections.shuffle(all, random);
        String session = UUID.randomUUID().toString();
        sessions.put(session, body.optString("auth_token"));
        return ok(new JSONObject().put("session_id", session).put("actions", new JSONArray(all.subList(0, count))));
    }

    private JSONObject videoCheck(JSONObject body, String randoms) throws Exception {
        if (!body.optString("auth_token").equals(sessions.get(body.optString("session_id")))) {
            return error("100006", "unknown session");
        }
        byte[] video;
        if ("URL".equals(body.optString("video_type"))) {
            String url = new String(decrypt(body.getString("video"), randoms, false), StandardCharsets.UTF_8);
            // The path is opened on this machine, which works only because client and server share
            // it; a remote service could not read a device-local path.
            File file = url.startsWith("file:") ? new File(URI.create(url)) : new File(url);
            if (!file.isFile()) {
                return error("100007", "the video could not be fetched");
            }
            video = Files.readAllBytes(file.toPath());
        } else {
            video = decrypt(body.getString("video"), randoms, true);
        }
        if (video.length == 0) {
            return error("216501", "no face in the video");
        }
        long sum = 0;
        // Unlike a liveness check of the footage, only the mean byte value decides: a file of all
        // 0x40 bytes has mean 64 and passes with score about 0.25, whatever it shows.
        for (byte b : video) {
            sum += b & 0xff;
        }
        double mean = (double) sum / video.length;
        return ok(new JSONObject().put("action_verify", mean >= 64 ? "pass" : "fail").put("score", mean / 255));
    }

    // ---- ID cards ---------------------------------------------------------------------------

    /** The card's fields from the PNG's tEXt chunks, with msg "不完整" when a needed one is missing. */
    private static JSONObject readCard(byte[] png, String side) throws IOException, JSONException {
        if (ImageIO.read(new ByteArrayInputStream(png)) == null) {
            return null;
        }
        Map<String, String> text = new LinkedHashMap<>();
        // Only tEXt metadata is scanned, not the printed text an OCR service reads, so a real card
        // photo without such chunks returns its needed fields as "" with msg 不完整.
        for (int at = 8; at + 12 <= png.length; ) {
            int length = (png[at] & 0xff) << 24 | (png[at + 1] & 0xff) << 16 | (png[at + 2] & 0xff) << 8 | png[at + 3] & 0xff;
            if ("tEXt".equals(new String(png, at + 4, 4, StandardCharsets.US_ASCII))) {
                String chunk = new String(png, at + 8, length, StandardCharsets.UTF_8);
                int zero = chunk.indexOf('\0');
                text.put(chunk.substring(0, zero), chunk.substring(zero + 1));
            }
            at += 12 + length;
        }
        String[] needed = "front".equals(side) ? new String[]{"name", "id_card_no"}
                : new String[]{"issue_authority", "valid_date"};
        JSONObject card = new JSONObject(text);
        String msg = "";
        for (String key : needed) {
            if (!text.containsKey(key)) {
                card.put(key, "");
                msg = "不完整";
            }
        }
        return card.put("msg", msg);
    }

    private JSONObject verifyId(JSONObject body) throws Exception {
        String key = md5Hex(body.getString("app_key"));
        String name = new String(aes(Base64.getMimeDecoder().decode(body.getString("name")), key), StandardCharsets.UTF_8);
        String number = new String(aes(Base64.getMimeDecoder().decode(body.getString("id_num")), key), StandardCharsets.UTF_8);
        if (!number.matches("\\d{17}[0-9Xx]")) {
            return error("100004", "invalid ID number");
        }
        // Only residents added through addResident are on record, unlike a registry lookup; any
        // other well-formed number gives 无记录.
        String known = residents.get(number.toUpperCase());
        String remark = known == null ? "无记录" : known.equals(name) ? "一致" : "不一致";
        return ok(new JSONObject().put("remark", remark));
    }

    // ---- crypto -----------------------------------------------------------------------------

    /** Base64, AES with the 32-character key string (key | iv), then gunzip when gzipped. */
    private static byte[] decrypt(String base64, String randoms, boolean gzipped) throws Exception {
        byte[] plain = aes(Base64.getMimeDecoder().decode(base64), randoms);
        return gzipped ? readAll(new GZIPInputStream(new ByteArrayInputStream(plain))) : plain;
    }

    private static byte[] aes(byte[] data, String keyAndIv) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE,
                new SecretKeySpec(keyAndIv.substring(0, 16).getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(keyAndIv.substring(16, 32).getBytes(StandardCharsets.UTF_8)));
        return cipher.doFinal(data);
    }

    private static String md5Hex(String text) throws GeneralSecurityException {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
