/*
 * Both helpers send a call() to the provider's authority with the key as its argument. The
 * provider reads or writes its own preferences file and answers with the key's current value.
 */
package cn.renletro.flutter.im.uni;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

/**
 * Key-value store that all the app's processes share: the values live in the preferences of the
 * process that hosts this provider, and save/getString reach them through call().
 */
public class GlobalProvider extends ContentProvider {
  private static final String KEY_VALUE = "value";

  public static void save(Context context, String key, String value) {
    Bundle extras = new Bundle();
    extras.putString(KEY_VALUE, value);
    context.getContentResolver().call(uri(context), "save", key, extras);
  }

  public static String getString(Context context, String key) {
    Bundle result = context.getContentResolver().call(uri(context), "get", key, null);
    return result == null ? null : result.getString(KEY_VALUE);
  }

  private static Uri uri(Context context) {
    // The authority is the package name plus ".globalprovider" and has to match the provider's
    // manifest entry.
    return Uri.parse("content://" + context.getPackageName() + ".globalprovider");
  }

  @Override
  public Bundle call(String method, String key, Bundle extras) {
    SharedPreferences sp = getContext().getSharedPreferences("global_provider", Context.MODE_PRIVATE);
    if ("save".equals(method)) {
      // commit writes before call returns, so a getString from any process made right afterwards
      // sees the value.
      sp.edit().putString(key, extras.getString(KEY_VALUE)).commit();
    }
    Bundle result = new Bundle();
    // Any method other than "save" acts as a read; a missing key answers with a null value.
    result.putString(KEY_VALUE, sp.getString(key, null));
    return result;
  }

  @Override
  public boolean onCreate() {
    return true;
  }

  /**
   * The table methods are not used: queries give null and changes touch no rows.
   */
  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    return null;
  }

  @Override
  public String getType(Uri uri) {
    return null;
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    return null;
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    return 0;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    return 0;
  }
}
