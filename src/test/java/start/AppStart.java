/*
 * Drives the app as one Robolectric test: run() starts a first activity, follow() launches each
 * activity that one starts in turn, and a loop then reads commands from standard input. follow()
 * records the activity shown last, which taps act on. When that activity has a getFlutterEngine
 * method, follow() also records its DartExecutor, which call and listen need. After each command,
 * print() writes only the events and calls to Dart that are new, using per-channel counters and
 * callsPrinted as cursors into lists that keep growing. idle() drains the main looper between
 * steps, so work posted to the main thread has run before anything is read or printed.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import example.server.IdentityServer;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The start command (README): runs the app as the host does, under Robolectric. It starts the
 * manifest's launcher activity, or the activity named by -Dstart.activity, follows the activities
 * it starts, then plays the Dart side from standard input, one line each:
 * "call CHANNEL METHOD JSON" prints the reply, "listen CHANNEL" prints each event as it comes,
 * "tap ID" clicks the view R.id.ID in the activity shown last and follows what it starts;
 * calls the app makes to Dart are printed and answered with null. It ends when its input ends.
 * The SDK's servers are the loopback stand-in (example.server.IdentityServer).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /**
     * One growing event list per listen command. Index i here matches index i in listenedNames and
     * printed, so the three lists are always appended together.
     */
    private final List<List<Object>> listened = new ArrayList<>();
    private final List<String> listenedNames = new ArrayList<>();
    /**
     * How many events of channel i have been printed already; print() starts from this count, so
     * each event is printed once.
     */
    private final List<Integer> printed = new ArrayList<>();
    /**
     * Cursor into dart.callsToDart. It is reset to 0 whenever follow() takes a new executor,
     * because the index refers to that executor's list.
     */
    private int callsPrinted;
    private Application app;
    /**
     * Activity started last and the target of tap; it stays null only when the first intent named
     * no component.
     */
    private Activity shown;
    /**
     * Executor of the last Flutter activity started. A later non-Flutter activity leaves it
     * pointing at the previous one.
     */
    private DartExecutor dart;

    /**
     * Runs as a single test so Robolectric has set up the application and main looper; it returns
     * only when standard input ends.
     */
    @Test
    public void run() throws Exception {
        // The liveness/identity SDK's servers are the loopback stand-in.
        IdentityServer.start();
        app = RuntimeEnvironment.getApplication();
        // An empty or absent property selects the manifest's launcher intent.
        String name = System.getProperty("start.activity", "");
        // getLaunchIntentForPackage gives null when there is no launcher activity; follow() then
        // starts nothing, and shown and dart stay null.
        follow(name.isEmpty()
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, name));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        // readLine returns null at end of input, which ends the loop and the test.
        for (String line; (line = in.readLine()) != null; ) {
            // The limit of 4 keeps the JSON argument whole with its spaces. For example, "call ch
            // m {"a": 1}" splits into call, ch, m and {"a": 1}. A blank line gives a single empty
            // part.
            String[] parts = line.trim().split("\\s+", 4);
            if (parts.length == 2 && parts[0].equals("tap")) {
                // getIdentifier gives 0 for an unknown id name, which the next line treats as not
                // found.
                int id = app.getResources().getIdentifier(parts[1], "id", app.getPackageName());
                // The view is null when the name is unknown, no activity is shown, or the view is
                // not in the shown activity's hierarchy.
                View view = id == 0 || shown == null ? null : shown.findViewById(id);
                if (view == null) {
                    System.out.println("no view R.id." + parts[1] + " on the screen shown");
                    continue;
                }
                view.performClick();
                // Drain the looper first, so that anything the click handler posted, such as
                // startActivity, has run before the next started activity is fetched.
                idle();
                // getNextStartedActivity gives null when the click started nothing, and follow()
                // then does nothing.
                follow(shadowOf(app).getNextStartedActivity());
            } else if (dart == null && (parts[0].equals("call") || parts[0].equals("listen"))) {
                System.out.println("no Flutter screen shown yet: tap through to one");
                continue;
            } else if (parts.length >= 3 && parts[0].equals("call")) {
                // Without a fourth part the arguments are null. Malformed JSON throws out of run()
                // and ends the session, since only the invoke below is caught.
                Object arguments = parts.length == 4 ? fromJson(new JSONTokener(parts[3]).nextValue()) : null;
                DartExecutor.Reply reply;
                try {
                    reply = dart.invoke(parts[1], parts[2], arguments);
                } catch (RuntimeException e) {
                    // The loop goes on, but continue also skips print() for this line.
                    System.out.println("exception " + e);
                    continue;
                }
                // Polls at most 50 times, 20 ms apart, so it waits about one second for the reply.
                // After that it prints the reply whether or not it is done.
                for (int i = 0; i < 50 && !reply.done; i++) {
                    idle();
                    Thread.sleep(20);
                }
                // One more drain so that work posted when the reply completed runs before the
                // reply is printed.
                idle();
                System.out.println("reply " + reply);
            } else if (parts.length == 2 && parts[0].equals("listen")) {
                // dart.listen returns a list that fills as events arrive. Its name and a printed
                // count of 0 are added at the same index.
                listened.add(dart.listen(parts[1], null));
                listenedNames.add(parts[1]);
                printed.add(0);
                idle();
            } else if (!line.trim().isEmpty()) {
                System.out.println("? call CHANNEL METHOD JSON | listen CHANNEL | tap ID");
            }
            // Runs after every command that did not hit a continue, including taps, so events
            // caused by a click are shown.
            if (dart != null) {
                print(dart);
            }
        }
    }

    /** Starts the intent's activity and each one it starts in turn, as the host would. */
    private void follow(Intent intent) throws Exception {
        // Stops at a null intent or one without a component, so implicit intents are not followed.
        while (intent != null && intent.getComponent() != null) {
            // asSubclass throws ClassCastException if the named class is not an Activity.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the activity through create, start, post-create, resume and visible,
            // as a launch would.
            shown = Robolectric.buildActivity(cls, intent).setup().get();
            System.out.println("started " + cls.getName());
            try {
                // getMethod also finds a public getFlutterEngine inherited from a base class. When
                // the method is absent, dart keeps its previous value and callsPrinted is not
                // reset.
                dart = ((FlutterEngine) cls.getMethod("getFlutterEngine").invoke(shown)).getDartExecutor();
                callsPrinted = 0;
            } catch (NoSuchMethodException e) {
                // Not a Flutter screen.
            }
            // Drain so that an activity which starts another from a posted task, such as a splash
            // screen, is seen by the next line; the loop then follows the whole chain.
            idle();
            intent = shadowOf(app).getNextStartedActivity();
        }
    }

    /**
     * Prints only entries beyond the stored counts. For example, with 3 events and printed[i] = 1,
     * it prints events 1 and 2 and then stores 3.
     */
    private void print(DartExecutor dart) {
        for (int i = 0; i < listened.size(); i++) {
            List<Object> events = listened.get(i);
            for (int n = printed.get(i); n < events.size(); n++) {
                System.out.println("event " + listenedNames.get(i) + " " + events.get(n));
            }
            printed.set(i, events.size());
        }
        for (; callsPrinted < dart.callsToDart.size(); callsPrinted++) {
            System.out.println("to dart " + dart.callsToDart.get(callsPrinted));
        }
    }

    /**
     * Runs the main-looper tasks that are due now; tasks posted with a delay wait until the clock
     * passes their time.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** JSON as the Flutter standard codec hands it over: maps, lists, Integer or Long, Double, String. */
    private static Object fromJson(Object value) throws Exception {
        if (value instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            // Objects become HashMaps with each value converted recursively, so key order is not
            // kept.
            for (Iterator<String> keys = ((JSONObject) value).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromJson(((JSONObject) value).get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) value).length(); i++) {
                list.add(fromJson(((JSONArray) value).get(i)));
            }
            return list;
        }
        // Compares the Long with its int truncation. For example, 5 becomes Integer 5, while
        // 3000000000 differs from its truncation and stays a Long.
        if (value instanceof Long && (Long) value == ((Long) value).intValue()) {
            return ((Long) value).intValue();
        }
        // The JSONObject.NULL sentinel becomes Java null; strings, Doubles, Integers and Booleans
        // pass through unchanged.
        return value == JSONObject.NULL ? null : value;
    }
}
