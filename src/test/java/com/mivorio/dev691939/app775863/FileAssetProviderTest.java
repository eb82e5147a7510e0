/*
 * Exercises the app's asset content provider through the ContentResolver. A query for an asset
 * path returns one row of metadata, and openInputStream returns the asset's bytes. A path that is
 * not an asset yields a row with no size column and a FileNotFoundException.
 */
package com.mivorio.dev691939.app775863;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.io.InputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest
{
    /**
     * Content URI prefix. The asset path, relative to the assets folder, follows the final slash.
     */
    private static final String PROVIDER = "content://com.mivorio.dev691939.app775863.provider.FileAssetProvider/";

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void describesAndServesAnAsset() throws Exception
    {
        String photo = TestSupport.PHOTO_DIR + "photo_red.jpg";
        byte[] bytes = TestSupport.assetBytes(photo);
        Uri uri = Uri.parse(PROVIDER + photo);

        try (Cursor row = resolver.query(uri, null, null, null, null))
        {
            // Exactly one row, describing the file named by the URI's last segment.
            assertEquals(1, row.getCount());
            row.moveToFirst();
            assertEquals("photo_red.jpg", row.getString(row.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(bytes.length, row.getLong(row.getColumnIndex(OpenableColumns.SIZE)));
            assertEquals("image/jpeg", row.getString(row.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)));
            // The DATA column holds the bare file name, not the asset path.
            assertEquals("photo_red.jpg", row.getString(row.getColumnIndex(MediaStore.MediaColumns.DATA)));
        }
        try (InputStream in = resolver.openInputStream(uri))
        {
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }

    @Test
    public void aPathThatIsNoAssetHasNoSizeAndCannotBeOpened()
    {
        Uri uri = Uri.parse(PROVIDER + "Gallery142517/missing.jpg");

        try (Cursor row = resolver.query(uri, null, null, null, null))
        {
            // getColumnIndex gives -1 for a column the cursor lacks, so this row has no SIZE
            // column at all.
            assertEquals(-1, row.getColumnIndex(OpenableColumns.SIZE));
        }
        FileNotFoundException error = assertThrows(FileNotFoundException.class, () -> resolver.openInputStream(uri));
        // The message is the unable_to_open_file string formatted with the full URI.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.unable_to_open_file, uri), error.getMessage());
    }
}
