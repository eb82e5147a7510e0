/*
 * Drives the photo viewer under Robolectric. It covers opening at a given page and hiding captions
 * across live pages and through recreation. It also covers sharing from the toolbar and the
 * context menu, the permission rationale shown before a wallpaper is set, and Up navigation. open
 * builds the activity with an index_position extra, through a controller kept so the activity can
 * be recreated. The helpers reach pages through the adapter's fragment references.
 */
package com.mivorio.dev691939.app775863;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Gallery142517_ContentTest
{
    private Application application;
    private ActivityController<Gallery142517_Content> controller;
    private Gallery142517_Content activity;

    @Before
    public void setUp() throws Exception
    {
        application = RuntimeEnvironment.getApplication();
        TestSupport.forgetCachedImages();
        // Only shared setup happens here. Each test opens the activity itself, at the page it
        // needs.
        ShadowContentResolver.registerProviderInternal("media", null);
    }

    @Test
    public void opensAtTheGivenPhotoWithItsTitleAndCaptionAndSwipesToItsNeighbour() throws Exception
    {
        open(2);
        assertEquals(2, activity.pager.getCurrentItem());
        assertPageShows(2);

        // false switches pages without a smooth scroll, so the new page is current at once.
        activity.pager.setCurrentItem(3, false);
        TestSupport.waitForImages(activity);
        assertPageShows(3);

        // Built without the extra, the viewer opens at page 0.
        activity = Robolectric.buildActivity(Gallery142517_Content.class).setup().get();
        TestSupport.waitForImages(activity);
        assertEquals(0, activity.pager.getCurrentItem());
    }

    @Test
    public void captionsHideOnEveryLivePageAndStayHiddenAfterRotation() throws Exception
    {
        open(1);
        // The captions item hides titles and captions on the current page and on its neighbours.
        shadowOf(activity).clickMenuItem(R.id.captions);
        // Pages 0 to 2 are the current page 1 plus the page on each side that the pager keeps
        // alive.
        for (int position = 0; position <= 2; position++)
        {
            assertEquals(View.GONE, page(position).findViewById(R.id.title).getVisibility());
            assertEquals(View.GONE, page(position).findViewById(R.id.caption).getVisibility());
        }

        // Recreation rebuilds the fragments from saved state. Captions stay hidden because each
        // page keeps the setting in its arguments.
        controller.recreate();
        activity = controller.get();
        assertEquals(View.GONE, page(1).findViewById(R.id.caption).getVisibility());

        shadowOf(activity).clickMenuItem(R.id.captions);
        // A second click turns the captions back on.
        assertEquals(View.VISIBLE, page(1).findViewById(R.id.caption).getVisibility());
    }

    @Test
    public void shareFromTheToolbarAndFromTheContextMenuOffersThePhotoShown() throws Exception
    {
        open(3);
        String expected = "content://com.mivorio.dev691939.app775863.provider.FileAssetProvider/"
                + TestSupport.PHOTO_DIR + TestSupport.photoFile(3);

        // The toolbar's share and row 1 of the context menu must name the same asset, the one
        // shown on page 3.
        shadowOf(activity).clickMenuItem(R.id.share);
        assertEquals(expected, sharedStream().toString());

        chooseFromContextMenu(1);
        assertEquals(expected, sharedStream().toString());
    }

    @Test
    public void setAsWallpaperExplainsAsksAndThenOffersSetAsForThePhotoShown() throws Exception
    {
        open(1);
        // Makes shouldShowRequestPermissionRationale return true, so the rationale dialog appears
        // before any request.
        shadowOf(application.getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);

        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        clickRationale(DialogInterface.BUTTON_NEGATIVE);
        // Declining the rationale requests nothing.
        assertNull(shadowOf(activity).getLastRequestedPermission());

        // Row 0 of the viewer's context menu is set as wallpaper, so this asks again from the
        // second entry point.
        chooseFromContextMenu(0);
        clickRationale(DialogInterface.BUTTON_POSITIVE);
        // Accepting sends the request with code 2, the same code the index screen uses.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(activity).getNextStartedActivity(); // the permission request

        TestSupport.grantStorage(activity);
        // The copy holds the bytes of the page shown, photo 1.
        String copy = TestSupport.insertedData(0);
        assertArrayEquals(TestSupport.assetBytes(TestSupport.PHOTO_DIR + TestSupport.photoFile(1)),
                Files.readAllBytes(new File(copy).toPath()));
        Intent attach = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
    }

    @Test
    public void upLeadsFromTheViewerToTheIndexAndClosesTheIndexItself() throws Exception
    {
        open(0);
        shadowOf(activity).clickMenuItem(android.R.id.home);
        Intent up = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery142517.class.getName(), up.getComponent().getClassName());
        // CLEAR_TOP must be set so that the index already below is reused rather than stacked
        // again.
        assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        Gallery142517 index = Robolectric.buildActivity(Gallery142517.class).setup().get();
        TestSupport.waitForImages(index);
        // Up from the index finishes it, which is the fallback when no other parent class is
        // found.
        shadowOf(index).clickMenuItem(android.R.id.home);
        assertTrue(index.isFinishing());
    }

    private void open(int position) throws Exception
    {
        Intent intent = new Intent(application, Gallery142517_Content.class).putExtra("index_position", position);
        // The controller is kept so that a test can recreate the same activity.
        controller = Robolectric.buildActivity(Gallery142517_Content.class, intent).setup();
        activity = controller.get();
        TestSupport.waitForImages(activity);
    }

    private View page(int position)
    {
        // Looks up a page by position in the adapter's fragmentRefs, then takes its view. This
        // works only for pages the pager has created.
        return activity.pagerAdapter.fragmentRefs.get(position).get().getView();
    }

    private void assertPageShows(int position)
    {
        String[] titles = activity.getResources().getStringArray(R.array.Gallery142517_photo_titles);
        String[] captions = activity.getResources().getStringArray(R.array.Gallery142517_photo_captions);
        View page = page(position);
        assertEquals(titles[position], ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals(captions[position], ((TextView) page.findViewById(R.id.caption)).getText().toString());
        // A drawable shows the photo arrived, either from the cache or through the load request.
        assertNotNull(((ImageView) page.findViewById(R.id.photo)).getDrawable());
    }

    private void chooseFromContextMenu(int menuRow)
    {
        // Long-presses the photo on the current page, which the fragment registered for the
        // context menu.
        page(activity.pager.getCurrentItem()).findViewById(R.id.photo).performLongClick();
        ListView menu = ShadowAlertDialog.getLatestAlertDialog().getListView();
        shadowOf(menu).performItemClick(menuRow);
    }

    private void clickRationale(int button)
    {
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.file_save_permission_request),
                ((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
        rationale.getButton(button).performClick();
        // Idles the main looper so that work posted by the button click has run before the test
        // reads the outcome.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Uri sharedStream()
    {
        // Each call takes the next started activity not yet consumed, so the two shares are read
        // in order.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }
}
