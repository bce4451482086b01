/*
 * Runs a service that adds a single 76dp overlay bubble showing the static timeStr. The user can
 * drag the bubble; on release it snaps to the left or right screen edge, and a tap brings the
 * app's task forward. Side and vertical position live in the static fields inLeft and height, so
 * other code can change them and then send a FLOATING_SERVICE_ACTION broadcast, which the receiver
 * registered in onCreate uses to refresh the text and, on request, the position. onCreate prepares
 * the window parameters, onStartCommand adds the view once overlay permission is granted, and
 * onDestroy removes the view and the receiver.
 */
package cn.renletro.flutter.im.floater;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.renletro.crazy.R;
import cn.renletro.flutter.im.fim.MainActivity;
import cn.renletro.flutter.im.plugin.TIMPlugin;

public class FloatingService extends Service {
    public static final String FLOATING_SERVICE_ACTION = "FLOATING_SERVICE_ACTION";

    // 是否启动了浮窗
    public static boolean isStarted = false;
    /**
     * Top edge of the bubble in screen pixels. Each drag release overwrites it, and the show and
     * refresh paths reapply it, so the bubble keeps its last height.
     */
    public static int height = 300;
    /**
     * Edge the bubble snaps to. It selects both the x position (0 or screenWidth minus the view
     * width) and the matching corner drawable.
     */
    public static boolean inLeft = true;
    /**
     * Text put into tv_time when the view is shown and on every refresh broadcast, so set it
     * before broadcasting.
     */
    public static String timeStr = "等待接听";

    /**
     * Window parameters are built once in onCreate and then changed in place by the show, refresh
     * and drag paths, so all of them share one x and y.
     */
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private TextView tvTime;
    private LinearLayout linearLayout;
    /**
     * Read once in onCreate and not updated afterwards. The right-edge x and the half-screen snap
     * test both use it.
     */
    private int screenWidth = 0;
    BroadcastReceiver receiver;

    @Override
    public void onCreate() {
        super.onCreate();
        isStarted = true;
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        // From Android O on, an app's overlay windows must use TYPE_APPLICATION_OVERLAY; older
        // versions use TYPE_PHONE.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // NOT_FOCUSABLE leaves key input with the app underneath, and NOT_TOUCH_MODAL lets touches
        // outside the bubble pass to the windows behind it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // 76dp converted to pixels and truncated by the cast. For example, at density 3.0 this
        // gives 228 px.
        layoutParams.width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 76.00f, this.getResources().getDisplayMetrics());
        layoutParams.height= (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 76.00f, this.getResources().getDisplayMetrics());
        screenWidth = this.getResources().getDisplayMetrics().widthPixels;
        IntentFilter filter = new IntentFilter(FLOATING_SERVICE_ACTION);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing extra counts as true, so a bare broadcast only refreshes the text.
                // Position and background are reapplied only when the extra is false. Without a
                // shown window there is nothing to refresh.
                if (linearLayout == null) {
                    return;
                }
                boolean isOnlyRefreshText = intent.getBooleanExtra("isOnlyRefreshText", true);
                if(!isOnlyRefreshText) {
                    // For the right side, x is the screen width minus the view width. For example,
                    // 1080 - 228 = 852.
                    layoutParams.x = inLeft ? 0 : screenWidth - linearLayout.getWidth();
                    layoutParams.y = height;
                    linearLayout.setBackgroundResource(inLeft ? R.drawable.border_corner_left : R.drawable.border_corner_right);
                }
                tvTime.setText(timeStr);
                windowManager.updateViewLayout(linearLayout, layoutParams);
            }
        };
        // Registered as not exported, so only broadcasts from inside this app reach it. It is
        // unregistered in onDestroy.
        ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only the first start request with overlay permission inflates and adds the view.
        showFloatingWindow();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Without overlay permission nothing is added and linearLayout stays null; once a view is
     * shown, later calls add none.
     */
    private void showFloatingWindow() {
        if (linearLayout == null && Settings.canDrawOverlays(this)) {
            linearLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.popupwindow, null);
            linearLayout.setOnClickListener(view -> {
                toFront();
            });
            tvTime = linearLayout.findViewById(R.id.tv_time);
            windowManager.addView(linearLayout, layoutParams);
            layoutParams.x = inLeft ? 0 : screenWidth - linearLayout.getWidth();
            linearLayout.setBackgroundResource(inLeft ? R.drawable.border_corner_left : R.drawable.border_corner_right);
            layoutParams.y = height;
            tvTime.setText(timeStr);
            windowManager.updateViewLayout(linearLayout, layoutParams);
            linearLayout.setOnTouchListener(new FloatingOnTouchListener());
        }
    }

    /**
     * Scans up to 100 running tasks and moves the first one whose top activity belongs to this
     * package to the front. When none matches, it starts MainActivity with NEW_TASK and
     * SINGLE_TOP.
     */
    private void toFront() {
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningTaskInfo task : activityManager.getRunningTasks(100)) {
            if (task.topActivity.getPackageName().equals(getPackageName())) {
                activityManager.moveTaskToFront(task.id, 0);
                return;
            }
        }
        // If it wasn't found, launch the main activity
        Intent intent = new Intent(MainActivity.mActivity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Tracks the finger in raw screen coordinates. x and y hold the previous event's position for
     * computing step deltas, and downX and downY hold the press point for the slop test.
     */
    private class FloatingOnTouchListener implements View.OnTouchListener {
        private int x;
        private int y;
        private int downX;
        private int downY;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    x = (int) event.getRawX();
                    y = (int) event.getRawY();
                    downX = x;
                    downY = y;
                    // While pressed or dragged, the bubble shows a round background instead of the
                    // edge-shaped one.
                    linearLayout.setBackgroundResource(R.drawable.border_corner_circle);
                    windowManager.updateViewLayout(view, layoutParams);
                    break;
                case MotionEvent.ACTION_MOVE:
                    int nowX = (int) event.getRawX();
                    int nowY = (int) event.getRawY();
                    // The delta is measured from the previous event, not from the press point. For
                    // example, a previous rawX of 100 and a current rawX of 112 move the window 12
                    // px right.
                    int movedX = nowX - x;
                    int movedY = nowY - y;
                    x = nowX;
                    y = nowY;
                    layoutParams.x = layoutParams.x + movedX;
                    layoutParams.y = layoutParams.y + movedY;
                    // The view moves with the finger, so it would stay pressed and click on
                    // release: a move past the touch slop is a drag, not a tap.
                    int slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
                    if (Math.abs(nowX - downX) > slop || Math.abs(nowY - downY) > slop) {
                        view.setPressed(false);
                    }

                    windowManager.updateViewLayout(view, layoutParams);
                    break;
                case MotionEvent.ACTION_UP:
                    int upX = (int) event.getRawX();
                    x = 0;
                    // Saves the dropped y so that later refreshes and shows keep it.
                    height = layoutParams.y;

                    // Snaps by where the finger is lifted. With screenWidth 1080, upX 500 is below
                    // 540, so the bubble goes left to x 0; upX 700 sends it right.
                    if (upX < screenWidth / 2) {
                        layoutParams.x = 0;
                        linearLayout.setBackgroundResource(R.drawable.border_corner_left);
                        inLeft = true;
                    } else {
                        layoutParams.x = screenWidth-linearLayout.getWidth();
                        linearLayout.setBackgroundResource(R.drawable.border_corner_right);

                        inLeft = false;
                    }

                    windowManager.updateViewLayout(view, layoutParams);
                    // Sends JSON such as {"updateViewLayout":{"inLeft":false,"height":640}} so the
                    // other side can store the new side and y.
                    TIMPlugin.mEventSink.success("{\"updateViewLayout\":{\"inLeft\":" + inLeft + ",\"height\":" + layoutParams.y + "}}");
                    break;
                default:
                    break;
            }
            // Returns false so the click listener still receives a tap.
            return false;
        }
    }

    @Override
    public void onDestroy() {
        // linearLayout is still null when overlay permission was missing, so there is no view to
        // remove.
        if (linearLayout != null) {
            windowManager.removeView(linearLayout);
        }
        // Matches the registration made in onCreate.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

}
