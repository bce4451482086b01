/*
 * Each media-store change triggers a query for the newest image. It is passed on only if it was
 * added after startListen, is not the path reported last, and its lower-cased path holds one of
 * the keywords. Notifications arrive on a main-looper handler, so the query and the listener call
 * run on the main thread.
 */
package cn.renletro.flutter.im.fim;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.Locale;

/**
 * Watches the media store between startListen and stopListen. The newest image added since
 * listening started whose path names a screenshot is handed to the listener, each path once.
 */
public class ScreenShotListenerManager {
  private static final Uri IMAGES = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
  private static final String[] KEYWORDS = {"screenshot", "screen_shot", "screen-shot", "screencap", "截屏"};

  public interface OnScreenShotListener {
    void onShot(String path);
  }

  private final Context context;
  private OnScreenShotListener listener;
  private ContentObserver observer;
  private long startTime;
  private String lastPath;

  private ScreenShotListenerManager(Context context) {
    this.context = context;
  }

  public static ScreenShotListenerManager newInstance(Context context) {
    return new ScreenShotListenerManager(context);
  }

  public void setListener(OnScreenShotListener listener) {
    this.listener = listener;
  }

  /**
   * A second call while listening keeps the first observer and its startTime.
   */
  public void startListen() {
    if (observer != null) {
      return;
    }
    startTime = System.currentTimeMillis();
    observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
      @Override
      public void onChange(boolean selfChange) {
        onMediaChanged();
      }
    };
    // Passing true also delivers changes to the item URIs under the images collection.
    context.getContentResolver().registerContentObserver(IMAGES, true, observer);
  }

  public void stopListen() {
    if (observer != null) {
      context.getContentResolver().unregisterContentObserver(observer);
      observer = null;
    }
  }

  private void onMediaChanged() {
    String[] projection = {MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_ADDED};
    try (Cursor cursor = context.getContentResolver().query(IMAGES, projection, null, null,
      MediaStore.Images.ImageColumns.DATE_ADDED + " DESC")) {
      if (cursor == null || !cursor.moveToFirst()) {
        return;
      }
      // Only the first row, the one with the latest DATE_ADDED, is examined; older images added in
      // the same burst are not looked at.
      String path = cursor.getString(0);
      // DATE_ADDED is in seconds.
      if (path == null || path.equals(lastPath) || cursor.getLong(1) < startTime / 1000) {
        return;
      }
      // Locale.ROOT keeps the lower-casing the same under every device locale; the listener still
      // gets the path as stored.
      String lower = path.toLowerCase(Locale.ROOT);
      for (String keyword : KEYWORDS) {
        if (lower.contains(keyword)) {
          // Recorded even when no listener is set, so this path is not reported later.
          lastPath = path;
          if (listener != null) {
            listener.onShot(path);
          }
          return;
        }
      }
    } catch (RuntimeException e) {
      // No permission to read the media store: nothing is reported.
    }
  }
}
