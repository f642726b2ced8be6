package art.ishuyi.music;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * MediaStore as Android keeps it for an app that targets SDK 28 (legacy storage): a new row may name
 * its file by _data (Robolectric's media provider refuses that, as for a newer app).
 */
public class LegacyMediaStore extends ContentProvider {

    private final List<ContentValues> rows = new ArrayList<>();

    /** Puts it in place of the host's media provider. */
    public static LegacyMediaStore install() {
        return Robolectric.buildContentProvider(LegacyMediaStore.class).create(MediaStore.AUTHORITY).get();
    }

    /** The file that a row made by insert names. */
    public String data(Uri row) {
        return rows.get((int) ContentUris.parseId(row) - 1).getAsString(MediaStore.MediaColumns.DATA);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        rows.add(new ContentValues(values));
        return ContentUris.withAppendedId(uri, rows.size());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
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
