/*
 * Tests the consent screen. A first launch shows the protocol panel with four clickable links.
 * Agreeing stores the choice, initializes AliveDetectManager, starts MainActivity and finishes.
 * Later launches hide the panel and go straight on to MainActivity. Disagreeing finishes, kills
 * the process and stores nothing.
 */
package cn.renletro.flutter.im.fim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Process;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import cn.renletro.crazy.R;
import cn.renletro.flutter.im.shanyan.AliveDetectManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class ProtocolActivityTest {
  @Test
  public void consentThenMainScreenAndLaterLaunchesSkipIt() {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
      Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    // Reset so the assertion after agreeing shows that agreeing is what initializes it.
    AliveDetectManager.initialized = false;
    ProtocolActivity first = Robolectric.buildActivity(ProtocolActivity.class).setup().get();
    assertEquals(View.VISIBLE, first.findViewById(R.id.ll_protocol).getVisibility());
    Spanned text = (Spanned) ((TextView) first.findViewById(R.id.tv_content)).getText();
    ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
    assertEquals(4, links.length);
    // The second link opens a page whose address is carried as the started intent's data.
    links[1].onClick(null);
    assertEquals("http://docs.example/privacy/xieyi.html", shadowOf(first).getNextStartedActivity().getDataString());

    first.findViewById(R.id.btn_agree).performClick();
    assertTrue(AliveDetectManager.initialized);
    assertEquals(MainActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
    assertTrue(first.isFinishing());

    // This launch sees the agreement saved by the first one in the same test's shared preferences.
    ProtocolActivity later = Robolectric.buildActivity(ProtocolActivity.class).setup().get();
    assertEquals(View.GONE, later.findViewById(R.id.ll_protocol).getVisibility());
    Intent main = shadowOf(later).getNextStartedActivity();
    assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    assertTrue(later.isFinishing());
  }

  @Test
  public void disagreeEndsTheProcessAndSavesNothing() {
    ProtocolActivity a = Robolectric.buildActivity(ProtocolActivity.class).setup().get();
    a.findViewById(R.id.btn_disagree).performClick();
    assertTrue(a.isFinishing());
    assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    // The preferences file KEY_PROTOCOL must still read false for KEY_IS_AGREE, the default, so
    // disagreeing writes no choice.
    assertFalse(a.getSharedPreferences(ProtocolActivity.KEY_PROTOCOL, 0).getBoolean(ProtocolActivity.KEY_IS_AGREE, false));
    assertEquals(null, shadowOf(a).getNextStartedActivity());
  }
}
