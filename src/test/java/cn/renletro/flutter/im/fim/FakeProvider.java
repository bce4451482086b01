/*
 * Stands in for a content provider in tests. query() answers with a cursor over the static columns
 * holding the static row, if one is set, and call() records its method and extras. The fields are
 * static and shared, so tests set them before use, and values carry over from one test to the
 * next.
 */
package cn.renletro.flutter.im.fim;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;

/** A provider of another app (media store, launcher): answers queries with rows, records calls. */
public class FakeProvider extends ContentProvider {
  public static String[] columns = {};
  public static Object[] row;
  public static String lastMethod;
  public static Bundle lastExtras;

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
    MatrixCursor cursor = new MatrixCursor(columns);
    // With no row set, the cursor is empty but still carries the columns.
    if (row != null) {
      cursor.addRow(row);
    }
    return cursor;
  }

  @Override
  public Bundle call(String method, String arg, Bundle extras) {
    lastMethod = method;
    lastExtras = extras;
    return null;
  }

  @Override
  public boolean onCreate() {
    return true;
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
  public int delete(Uri uri, String selection, String[] args) {
    return 0;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] args) {
    return 0;
  }
}
