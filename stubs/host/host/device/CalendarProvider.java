/* Placeholder for the device calendar stand-in: replaced by the organiser issue. */
package host.device;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

public class CalendarProvider extends ContentProvider {
	@Override public boolean onCreate() { return true; }
	@Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
	@Override public String getType(Uri uri) { return null; }
	@Override public Uri insert(Uri uri, ContentValues v) { return null; }
	@Override public int delete(Uri uri, String s, String[] a) { return 0; }
	@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
}
