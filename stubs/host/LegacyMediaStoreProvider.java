package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Host stand-in, not part of the app: the MediaStore of Android 9 and before, which took a file's
 * _data path. Robolectric's own MediaStore provider models Android 10 and later and refuses the
 * _data insert that the app makes. The start and the tests register this one for the authority
 * "media". A row is a file path; its id is its place in the list, counted from 1.
 */
public class LegacyMediaStoreProvider extends ContentProvider
{
    private final List<String> paths = new ArrayList<>();

    @Override
    public boolean onCreate()
    {
        return true;
    }

    /**
     * Finds the row of the file named by the one selection argument, as in "_data=?".
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.MediaColumns._ID});
        // Only the first argument is matched as a path; the selection text is ignored, unlike
        // MediaStore, which evaluates it.
        int id = paths.indexOf(selectionArgs[0]) + 1;
        if (id > 0)
            cursor.addRow(new Object[] {id});
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        paths.add(values.getAsString(MediaStore.MediaColumns.DATA));
        return ContentUris.withAppendedId(uri, paths.size());
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException
    {
        return ParcelFileDescriptor.open(new File(path(uri)), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri)
    {
        return URLConnection.guessContentTypeFromName(path(uri));
    }

    private String path(Uri uri)
    {
        return paths.get((int) ContentUris.parseId(uri) - 1);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        return 0;
    }
}
