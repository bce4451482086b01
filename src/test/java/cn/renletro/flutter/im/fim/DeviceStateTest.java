/*
 * Robolectric tests of FimStart's method calls and the device state they change through
 * MainActivity's static sensor manager, sensor listener and audio manager. FimStart is called
 * directly with a method name and argument, and each message meant for Flutter lands in its events
 * list as a JSON string, which the tests compare in order. The tests cover proximity and speaker
 * routing, screenshot detection through FakeProvider standing in for the media store, the
 * agreement flag, and biometric prompt outcomes.
 */
package cn.renletro.flutter.im.fim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.biometrics.BiometricPrompt;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DeviceStateTest {
  private final Application app = RuntimeEnvironment.getApplication();
  /**
   * A shadow-built proximity sensor. It is in the SensorManager only after
   * startWithProximitySensor adds it.
   */
  private final Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);

  private FimStart startWithProximitySensor() {
    // The sensor is added before FimStart is built, so it is already listed when FimStart is
    // constructed.
    shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(proximity);
    return new FimStart();
  }

  /**
   * Argument map for setSensorEventListener. The tests register with changeSpeakerMode false and
   * unregister with it true, which leaves the speaker on.
   */
  private static Map<String, Object> listener(boolean register, boolean changeSpeakerMode) {
    Map<String, Object> map = new HashMap<>();
    map.put("registerListener", register);
    map.put("changeSpeakerMode", changeSpeakerMode);
    return map;
  }

  /**
   * Calls the listener directly, so readings arrive whether or not it is registered with the
   * SensorManager.
   */
  private void proximity(float... readings) {
    for (float value : readings) {
      MainActivity.mSensorEventListener.onSensorChanged(SensorEventBuilder.newBuilder(proximity, new float[]{value}).build());
    }
  }

  @Test
  public void deviceStateCalls() {
    FimStart s = startWithProximitySensor();
    SensorManager sm = MainActivity.mSensorManager;
    s.call("setSensorEventListener", listener(true, false));
    assertTrue(shadowOf(sm).hasListener(MainActivity.mSensorEventListener, proximity));
    MainActivity.audioManager.setSpeakerphoneOn(true);
    // A reading of 0 counts as near: it turns the speaker off and takes a wake lock.
    shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[]{0}).build());
    assertFalse(MainActivity.audioManager.isSpeakerphoneOn());
    assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
    // Unregistering with changeSpeakerMode true turns the speaker back on and releases the wake
    // lock.
    s.call("setSensorEventListener", listener(false, true));
    assertFalse(shadowOf(sm).hasListener(MainActivity.mSensorEventListener));
    assertTrue(MainActivity.audioManager.isSpeakerphoneOn());
    assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

    s.call("setVoiceStatus", true);
    assertTrue(MainActivity.voiceStatus);

    // Screenshots reach Flutter only between onResume and onPause.
    FakeProvider.columns = new String[]{MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_ADDED};
    Robolectric.setupContentProvider(FakeProvider.class, MediaStore.AUTHORITY);
    // Shot 1 is reported before any onResume call, and shot 4 after onResume. Shot 2 is not under
    // a Screenshots path and shot 3 comes after onPause, so neither reaches Flutter.
    String[] shots = {"/sdcard/Pictures/Screenshots/Screenshot_1.png", "/sdcard/DCIM/Camera/IMG_2.jpg",
      "/sdcard/Pictures/Screenshots/Screenshot_3.png", "/sdcard/Pictures/Screenshots/Screenshot_4.png"};
    String[] calls = {null, null, "onPause", "onResume"};
    for (int i = 0; i < shots.length; i++) {
      if (calls[i] != null) {
        s.call(calls[i], null);
      }
      // Dated after the call, so a resume in a later second than the shot does not drop it.
      FakeProvider.row = new Object[]{shots[i], System.currentTimeMillis() / 1000};
      // Each change is signalled twice, yet one event is expected per shot, so a repeated notice
      // for the same image is reported only once.
      app.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
      app.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
      // Runs pending main-looper work before the next row replaces this one.
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertEquals(Arrays.asList("{\"onSensorChanged\":true}", "{\"screen_shot\":1}", "{\"screen_shot\":1}"), s.events);

    s.call("androidAgree", null);
    assertTrue(app.getSharedPreferences("mmkv_android", 0).getBoolean("flag", false));
  }

  @Test
  public void speakerAndEarpieceSwitching() {
    FimStart s = startWithProximitySensor();
    AudioManager audio = MainActivity.audioManager;
    audio.setSpeakerphoneOn(false);
    // Readings 5, 5, 0, 0, 3 give three events. The first reading is reported, a repeat is not,
    // and every change between near (0) and far is.
    proximity(5, 5, 0, 0, 3);
    assertEquals(Arrays.asList("{\"onSensorChanged\":false}", "{\"onSensorChanged\":true}", "{\"onSensorChanged\":false}"), s.events);
    // After the final far reading the audio mode is back to normal.
    assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
    // A direct switch to the earpiece first stops the sensor, so it cannot switch back; Flutter is not told.
    s.call("setSensorEventListener", listener(true, false));
    s.call("switchReceiverAndSpeaker", Collections.singletonMap("ras", true));
    assertFalse(shadowOf(MainActivity.mSensorManager).hasListener(MainActivity.mSensorEventListener));
    // Earpiece means in-call mode with the speaker off.
    assertEquals(AudioManager.MODE_IN_CALL, audio.getMode());
    assertFalse(audio.isSpeakerphoneOn());
    s.call("switchReceiverAndSpeaker", Collections.singletonMap("ras", false));
    assertTrue(audio.isSpeakerphoneOn());
    assertEquals(3, s.events.size());
  }

  @Test
  public void biometricPromptOutcomesGoToFlutter() {
    FimStart s = new FimStart();
    s.call("showPaymentDiolog", Collections.singletonMap("serviceType", "pay"));
    // A failure does not end the session, so the same pay prompt then succeeds, and both outcomes
    // are reported.
    ShadowBiometricPrompt.failCurrentSessionOnce();
    ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
    s.call("showPaymentDiolog", Collections.singletonMap("serviceType", "transfer"));
    // A lockout error is reported as "error" with the serviceType of the prompt that was showing.
    ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT, "locked");
    s.call("showPaymentDiolog", Collections.singletonMap("serviceType", "pay"));
    // The cancel outcome reaches events only after the main looper runs, hence the idle() before
    // the check.
    s.call("cancelBiometricPrompt", null);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(Arrays.asList("{\"authen_result\":\"failed\",\"serviceType\":\"pay\"}",
      "{\"authen_result\":\"success\",\"serviceType\":\"pay\"}",
      "{\"authen_result\":\"error\",\"serviceType\":\"transfer\"}",
      "{\"authen_result\":\"cancel\",\"serviceType\":\"pay\"}"), s.events);
  }
}
