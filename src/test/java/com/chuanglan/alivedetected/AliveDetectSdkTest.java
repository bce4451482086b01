/*
 * Runs the liveness SDK's public calls through the ProxyFactory proxies against the test server: a
 * full online liveness pass, a timeout without a face, ID card OCR, name and number verification,
 * and the report made at init. Listener callbacks are recorded as strings in Events.list. The
 * tests poll with await while feeding the same frame to the camera preview, and count shows how
 * many requests reached a server path.
 */
package com.chuanglan.alivedetected;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.chuanglan.alivedetected.camera.CameraPreview;
import com.chuanglan.alivedetected.interfaces.factory.ProxyFactory;
import com.chuanglan.alivedetected.storage.db.ReportStore;
import com.chuanglan.alivedetected.util.FieldEncryptor;
import com.chuanglan.sdk.tools.SpTool;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.CRC32;

import javax.imageio.ImageIO;

/** The SDK's public calls through the proxies of ProxyFactory, after CLBaseManager.init. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowYuvImageJpeg.class)
public class AliveDetectSdkTest extends SdkTestBase {
    static final String ID = "11010519491231002X";

    @Test
    public void onlineLivenessChecksTheFaceRecordsTheActionsAndPasses() throws Exception {
        Events events = start(config(openScreen(), "token-1").setActionSize(2).build());
        byte[] face = goodFace();
        // The same face is fed until the run ends, either passed or failed.
        await(() -> {
            feed(face);
            return events.has("passed") || events.has("error");
        });
        assertEquals(Arrays.asList("ready", "face true", "faceReady"), events.list.subList(0, 3));
        assertTrue(events.list.contains("tip " + string(R.string.cl_online_alive_detect_tip_ok)));
        // After "actions 2" come one event per action, recording, completion and the pass, each
        // with an empty tip in between.
        assertEquals(Arrays.asList("actions 2", "action 0", "action 1", "tip ", "startDetect", "complete", "tip ", "passed"),
                events.list.subList(events.list.indexOf("actions 2"), events.list.size()));
        File[] videos = app.getCacheDir().listFiles((dir, name) -> name.endsWith(".mp4"));
        // Exactly one mp4 is written to the cache, and it must be at least one NV21 frame long
        // (W*H*3/2 bytes).
        assertTrue(videos.length == 1 && videos[0].length() >= W * H * 3 / 2);
    }

    @Test
    public void onlineLivenessWithoutAFaceTimesOut() throws Exception {
        // A timeout of 11 is the lowest value the builder keeps, so the run ends soon.
        Events events = start(config(openScreen(), "token-1").setTimeout(11).build());
        byte[] empty = frame(40, 40, 0, 0, 0, 0, 0);
        await(() -> {
            feed(empty);
            return events.has("overTime");
        });
        assertTrue(events.list.containsAll(Arrays.asList("face false", "tip " + string(R.string.cl_online_alive_detect_tip_start))));
        assertFalse(events.has("faceReady"));
        // After overTime the camera preview is stopped.
        assertFalse(shadowOf(CameraPreview.getInstance().getCamera()).isPreviewing());
    }

    /** A PNG whose tEXt chunks carry the printed fields, which the server stand-in reads. */
    static byte[] card(String... fields) throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(40, 25, BufferedImage.TYPE_INT_RGB), "png", png);
        byte[] image = png.toByteArray();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The first 33 bytes are the 8-byte PNG signature plus the IHDR chunk (4 length, 4 type,
        // 13 data, 4 CRC). The tEXt chunks are therefore inserted right after IHDR.
        out.write(image, 0, 33);
        // Fields come in keyword and value pairs; an odd count would read past the array.
        for (int i = 0; i < fields.length; i += 2) {
            byte[] text = (fields[i] + "\0" + fields[i + 1]).getBytes(StandardCharsets.UTF_8);
            // A chunk is a 4-byte length, the type, the data and a 4-byte CRC, which makes 12
            // bytes plus the text. The CRC covers the type and the data, starting at offset 4.
            ByteBuffer chunk = ByteBuffer.allocate(12 + text.length).putInt(text.length);
            chunk.put("tEXt".getBytes(StandardCharsets.US_ASCII)).put(text);
            CRC32 crc = new CRC32();
            crc.update(chunk.array(), 4, 4 + text.length);
            out.write(chunk.putInt((int) crc.getValue()).array());
        }
        out.write(image, 33, image.length - 33);
        return out.toByteArray();
    }

    @Test
    public void idCardOcrReadsOneSideAndBothSides() throws Exception {
        Result one = new Result();
        ProxyFactory.createDetectProxy().detect("token-1", "front", card("name", "张三", "id_card_no", ID), one);
        await(one::done);
        JSONObject front = new JSONObject(one.success).getJSONObject("data");
        // The name and number come back encrypted with FieldEncryptor.encrypt.
        assertEquals(FieldEncryptor.encrypt("张三"), front.getString("name"));
        assertEquals(FieldEncryptor.encrypt(ID), front.getString("id_card_no"));

        Result two = new Result();
        ProxyFactory.createDetectProxy().detectWithBytes("token-1", card("name", "张三"),
                card("issue_authority", "公安局", "valid_date", "2020.01.01-2040.01.01"), two);
        await(two::done);
        JSONObject both = new JSONObject(two.success).getJSONObject("data");
        // A front side without a number gets the message "不完整", but its name is still returned.
        // Back-side fields come back unencrypted.
        assertEquals("不完整", both.getJSONObject("front").getString("message"));
        assertEquals(FieldEncryptor.encrypt("张三"), both.getJSONObject("front").getString("name"));
        assertEquals("公安局", both.getJSONObject("back").getString("issue_authority"));
    }

    static JSONObject verify(String name, String idNumber) throws Exception {
        Result result = new Result();
        ProxyFactory.createTokenProxy().requestToken("token-1", name, idNumber, result);
        await(result::done);
        return new JSONObject(result.success);
    }

    @Test
    public void idVerifyChecksNameAndNumberBeforeAskingTheServer() throws Exception {
        server.addResident("张三", ID);
        assertEquals("一致", verify("张三", ID).getJSONObject("data").getString("remark"));
        assertEquals("不一致", verify("李四", ID).getJSONObject("data").getString("remark"));
        int asked = count("/identity_auth/idCardAuth/v3");
        // An empty name is refused with its own reason. A number that fails its check character is
        // refused with an empty reason. Neither case sends a request.
        JSONObject noName = verify("", ID);
        assertTrue(!noName.getBoolean("verify") && "姓名不能为空！".equals(noName.getString("reason")));
        JSONObject badNumber = verify("张三", "110105194912310021");
        assertTrue(!badNumber.getBoolean("verify") && badNumber.getString("reason").isEmpty());
        assertEquals(asked, count("/identity_auth/idCardAuth/v3"));
    }

    @Test
    public void sdkInitIsReportedStoredAndDeletedOnceUploaded() throws Exception {
        // The last report the server received is the init record from setup: SDK name, result code
        // 1000 and status 1. Once uploaded, it is deleted from the store.
        JSONObject record = server.reports.get(server.reports.size() - 1);
        assertEquals("alive_detected", record.getString("sdk_name"));
        assertEquals(1000, record.getInt("resultCode"));
        assertEquals(1, record.getInt("status"));
        await(() -> new ReportStore().getRecordCount() == 0);

        long timestamp = SpTool.getLong(app, "alive_detected_last_timestamp", 0);
        int inits = count(INIT);
        int reports = server.reports.size();
        // An init with an unchanged timestamp makes no INIT request but still reports, with result
        // "cache".
        ProxyFactory.createInitProxy().init(0, new JSONObject().put("clalive", new JSONObject().put("lastTimestamp", timestamp)));
        await(() -> server.reports.size() > reports);
        assertEquals("cache", server.reports.get(reports).getString("result"));
        assertEquals(inits, count(INIT));
        await(() -> new ReportStore().getRecordCount() == 0);
    }
}
