/*
 * Drives the gallery's index screen under Robolectric. It covers the thumbnail grid, a tap that
 * opens the viewer, and the context menu's share and set-as-wallpaper rows. The wallpaper tests
 * follow the storage permission request and its denial, and the copy into the media store. They
 * also cover the fallbacks when the attach intent has no handler, and then when the picker has
 * none either. Each test builds a fresh activity in setUp and waits for its images before
 * asserting.
 */
package com.mivorio.dev691939.app775863;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Gallery142517Test
{
    private Application application;
    private Gallery142517 activity;
    private RecyclerView recycler;

    @Before
    public void setUp() throws Exception
    {
        application = RuntimeEnvironment.getApplication();
        TestSupport.forgetCachedImages();
        // A device's MediaStore, as this legacy-storage app expects it: see the README.
        ShadowContentResolver.registerProviderInternal("media", null);
        activity = Robolectric.buildActivity(Gallery142517.class).setup().get();
        // The grid of thumbnails. Every test finds items in it by child index.
        recycler = activity.findViewById(R.id.recycler);
        // Glide's loads outlive a test; one left unfinished would hold back the next test's.
        TestSupport.waitForImages(activity);
    }

    @Test
    public void startsIntoTheGridOfThumbnails() throws Exception
    {
        assertEquals(activity.getString(R.string.Gallery142517_activity_title),
                activity.getSupportActionBar().getTitle().toString());
        String[] thumbnails = activity.getResources().getStringArray(R.array.Gallery142517_photo_index_files);
        // Every thumbnail is laid out as a child, so each child index equals the position in the
        // array.
        assertEquals(thumbnails.length, recycler.getChildCount());
        for (int i = 0; i < recycler.getChildCount(); i++)
        {
            ImageView thumbnail = recycler.getChildAt(i).findViewById(R.id.thumbnail);
            assertNotNull(thumbnail.getDrawable());
            // A drawable with a null tag means the image arrived, because ThumbnailLoadRequest
            // clears the tag once it shows a loaded image.
            assertNull(thumbnail.getTag());
        }
    }

    @Test
    public void tappingAThumbnailOpensTheViewerAtItsPosition()
    {
        // Child 2 is the third thumbnail.
        recycler.getChildAt(2).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery142517_Content.class.getName(), started.getComponent().getClassName());
        // The viewer takes its start page from the index_position extra. A value of -1 here would
        // mean the extra was missing.
        assertEquals(2, started.getIntExtra("index_position", -1));
    }

    @Test
    public void shareOffersTheAssetThroughTheProvider() throws Exception
    {
        // Row 1 of the context menu shares the long-pressed photo, here the second one.
        chooseFromContextMenu(1, 1);

        // The started intent is a chooser, and the ACTION_SEND it offers is carried in
        // EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        String photo = TestSupport.PHOTO_DIR + TestSupport.photoFile(1);
        // The stream points at the provider with the asset path, not at a copy.
        assertEquals("content://com.mivorio.dev691939.app775863.provider.FileAssetProvider/" + photo, stream.toString());
        try (InputStream in = application.getContentResolver().openInputStream(stream))
        {
            assertArrayEquals(TestSupport.assetBytes(photo), in.readAllBytes());
        }
    }

    @Test
    public void setAsWallpaperAsksForStorageThenCopiesAndOffersSetAs() throws Exception
    {
        // Row 0 sets the wallpaper. Without the storage permission, it first asks with request
        // code 2 and writes nothing yet.
        chooseFromContextMenu(3, 0);
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertTrue(shadowOf(application.getContentResolver()).getInsertStatements().isEmpty());
        shadowOf(activity).getNextStartedActivity(); // the permission request

        // Granting resumes the pending request. The asset is copied to a file whose path is the
        // DATA of the first media store insert.
        TestSupport.grantStorage(activity);
        File copy = new File(TestSupport.insertedData(0));
        assertEquals("wallpaper.jpg", copy.getName());
        assertArrayEquals(TestSupport.assetBytes(TestSupport.PHOTO_DIR + TestSupport.photoFile(3)), Files.readAllBytes(copy.toPath()));
        // A media scanner broadcast naming the copy's path must be among the broadcasts sent.
        assertTrue(shadowOf(application).getBroadcastIntents().stream().anyMatch(
                sent -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(sent.getAction())
                        && copy.getPath().equals(sent.getData().getPath())));
        Intent attach = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // Set as targets the copy's media store URI, whose authority is the media provider's.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.getAuthority(), attach.getData().getAuthority());

        // The permission is held now: the next copy is made at once, under a new name.
        chooseFromContextMenu(3, 0);
        // wallpaper.jpg is taken by the first copy, so this copy is numbered.
        assertEquals("wallpaper1.jpg", new File(TestSupport.insertedData(1)).getName());
    }

    @Test
    public void setAsWallpaperDoesNothingWhenStorageIsDenied()
    {
        chooseFromContextMenu(0, 0);
        shadowOf(activity).getNextStartedActivity(); // the permission request
        // Request code 2 matches the one the activity used. A denied result drops the pending
        // wallpaper request.
        activity.onRequestPermissionsResult(2, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                new int[] { PackageManager.PERMISSION_DENIED });

        // After the denial, no chooser is started and nothing is inserted.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(shadowOf(application.getContentResolver()).getInsertStatements().isEmpty());
    }

    @Test
    public void withoutSetAsTheWallpaperPickerOpens()
    {
        // With checkActivities on, only intents with a registered handler resolve. Only the picker
        // is registered here, so the attach intent finds no handler.
        shadowOf(application).checkActivities(true);
        Intent picker = new Intent(Intent.ACTION_SET_WALLPAPER);
        shadowOf(application.getPackageManager()).addResolveInfoForIntent(picker, TestSupport.resolveInfo("picker"));

        // The permission is granted up front, so choosing the row starts no permission request and
        // the next started activity is the picker.
        TestSupport.grantStorage(activity);
        chooseFromContextMenu(0, 0);

        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    @Config(shadows = DeviceWallpaperManager.class)
    public void withNeitherSetAsNorPickerTheWallpaperIsSetDirectlyAndConfirmed() throws Exception
    {
        // No handler is registered for either intent, so the wallpaper is set through
        // WallpaperManager, which DeviceWallpaperManager intercepts.
        shadowOf(application).checkActivities(true);

        TestSupport.grantStorage(activity);
        chooseFromContextMenu(2, 0);
        assertArrayEquals(TestSupport.assetBytes(TestSupport.PHOTO_DIR + TestSupport.photoFile(2)), DeviceWallpaperManager.wallpaper);
        // No toast yet, because the confirmation waits for the wallpaper-changed broadcast.
        assertNull(ShadowToast.getLatestToast());

        application.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // Idling delivers the broadcast to the activity's receiver, which then shows the toast.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    private void chooseFromContextMenu(int position, int menuRow)
    {
        // A long press opens the item's context menu, which Robolectric shows as an alert dialog
        // listing the rows.
        recycler.getChildAt(position).performLongClick();
        ListView menu = ShadowAlertDialog.getLatestAlertDialog().getListView();
        shadowOf(menu).performItemClick(menuRow);
    }

}
