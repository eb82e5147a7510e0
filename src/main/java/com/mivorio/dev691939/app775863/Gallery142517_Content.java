/*
 * Shows the gallery's bundled photos in a swipeable pager. Each page is a fragment built from
 * three parallel string arrays (file, title, caption), and the user can toggle captions, share the
 * current photo or set it as wallpaper. Caption visibility is one activity field: it survives
 * recreation through the saved state and is pushed into the fragments the adapter tracks by
 * position. Setting a wallpaper always passes the storage permission check first. It then either
 * streams the asset to WallpaperManager, or copies it to the public Pictures folder, registers it
 * in the media store and offers it to an ATTACH chooser. A receiver registered in onCreate and
 * unregistered in onDestroy shows a toast when a wallpaper change arrives while a set from here is
 * pending.
 */
package com.mivorio.dev691939.app775863;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

// Photo viewer: pages through the gallery's photos

public class Gallery142517_Content extends MivorioActivity implements ViewPager.OnPageChangeListener
{
    /**
     * Created in onCreate; every page, menu and permission callback uses these two, so none of
     * them may run before onCreate.
     */
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    int lastPosition = -1;
    /**
     * When true, onCreate jumps the pager to the index passed in the launching intent.
     */
    private boolean restorePosition = true;
    /**
     * Read once at construction; it gates the context menu entry, the options menu item and the
     * whole body of setAsWallpaper.
     */
    private boolean wallpaperEnabled = !PreferenceChecker.disablesWallpaper();
    private boolean shareEnabled = true;
    /**
     * Also decides in onCreateOptionsMenu whether the captions toggle item is kept at all.
     */
    private boolean captionsDefault = true;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * Set just before a stream-based wallpaper set and cleared on failure or by the receiver, so
     * the success toast appears only for changes started here, and only once.
     */
    private boolean wallpaperPending = false;
    /**
     * Starting value only; onCreate and onRestoreInstanceState overwrite it from the saved state
     * when there is one.
     */
    private boolean captionsVisible = captionsDefault;

    /**
     * Stays null until onCreate, and is handed to every fragment getItem creates.
     */
    private ThumbnailCache imageCache = null;

    /**
     * Static, so every instance of this activity shares it; only isParentReachable uses it.
     */
    private static ActivityHelper themeHelper = new ActivityHelper();

    // Pager adapter which instantiates new fragments as needed
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
    {
        /**
         * Keyed by pager position. The references are weak so the map does not keep destroyed
         * fragments alive, and destroyItem clears entries without removing them, so get() on a
         * stored reference can return null.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public Fragment getItem(int position)
        {
            Fragment fragment = null;

            Resources res = getResources();
            if(res != null)
            {
                // The three arrays are parallel: one position selects the same photo in each, so
                // titles and captions must be at least as long as files, which getCount uses as
                // the page count.
                String[] files = res.getStringArray(R.array.Gallery142517_photo_files);
                String[] titles = res.getStringArray(R.array.Gallery142517_photo_titles);
                String[] captions = res.getStringArray(R.array.Gallery142517_photo_captions);
                if(files != null && titles != null && captions != null)
                {
                    // Builds the same folder-plus-file asset path as getPhotoPath; if the
                    // resources are unavailable, no fragment is created and null is returned.
                    fragment = PhotoViewerFragment.newInstance("Gallery142517/gallery_775863_691939_142517/" + files[position],
                                                     titles[position],
                                                     captions[position],
                                                     captionsVisible,
                                                     imageCache);
                }
            }

            return fragment;
        }

        @Override
        public int getCount()
        {
            Resources res = getResources();
            // The page count is the file array's length alone, e.g. 12 file names give pages 0 to
            // 11.
            return res.getStringArray(R.array.Gallery142517_photo_files).length;
        }

        // Drop the weak reference kept for the destroyed fragment
        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            // Super runs first so the state adapter can save and remove the fragment; the stale
            // weak reference is then cleared so caption updates skip this position.
            super.destroyItem(container, position, object);
            WeakReference<Fragment> ref = fragmentRefs.get(position);
            if(ref != null)
            {
                ref.clear();
            }
        }

        // Keep a weak reference to the fragment of each position so captions can be updated later
        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            // The state adapter returns the fragment it already holds for this position, or
            // creates one through getItem. That is why setCaptionsOnFragment can call this just to
            // look a fragment up.
            Object item = super.instantiateItem(container, position);
            if(item != null)
            {
                Fragment fragment = (Fragment) item;
                WeakReference<Fragment> ref = fragmentRefs.get(position);
                if(ref != null)
                {
                    ref.clear();
                }
                // Replaces any earlier reference, so the map always points at the newest fragment
                // for the position.
                fragmentRefs.put(position, new WeakReference<>(fragment));
            }

            return item;
        }
    }

    // Listener for wallpaper change so we can display a toast to the user to let them know it changed.
    // The wallpaperChange is only called after the actual change occurs so we simply toggle a flag
    // which is checked here
    private final class WallpaperChangeReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // The wallpaper-changed broadcast arrives for any change, including ones made
            // elsewhere; the flag limits the toast to sets started in this activity.
            if(wallpaperPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Copies a photo asset into a folder under the public Pictures directory, using a name that
     * does not overwrite an existing file. It asks the media scanner to index the copy and returns
     * its file Uri. Returns null for an index with no photo; if the copy fails, the file is
     * deleted but the Uri naming it is still returned, so callers check that the file exists.
     */
    private Uri exportToPictures(int photoIndex, boolean isWallpaper)
    {
        Uri fileUri = null;
        File file = null;
        String assetPath = getPhotoPath(photoIndex);
        if(assetPath != "")
        {
            Uri assetUri = Uri.parse(assetPath);
            if(assetUri != null)
            {
                String fileName = assetUri.getLastPathSegment();
                // The extension keeps its dot, e.g. "beach.png" gives ".png".
                String extension = fileName.substring(fileName.lastIndexOf("."));
                // For wallpaper the base name becomes "wallpaper" and the original extension is
                // kept, so "beach.png" is saved as wallpaper.png, then wallpaper1.png on the next
                // export.
                if(isWallpaper)
                {
                    if(fileName != null && !"".equals(fileName))
                    {
                        extension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                    else
                    {
                        fileName = "wallpaper";
                        extension = ".jpg";
                    }
                }
                else
                {
                    if(fileName == null || "".equals(fileName))
                    {
                        fileName = "image";
                        extension = ".jpg";
                    }
                }

                File picturesDir;
                // The public pictures directory call needs API 8; older systems get the same
                // folder built by hand from the storage root.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                {
                    picturesDir = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), File.separator + "PAW Patrol Wallpaper");
                }
                else
                {
                    picturesDir = new File(Environment.getExternalStorageDirectory() + File.separator
                            + "Pictures" + File.separator + "PAW Patrol Wallpaper");
                }

                if(!picturesDir.exists())
                {
                    // Creates the folder together with any missing parent folders.
                    picturesDir.mkdirs();
                }

                String imagePath = picturesDir.getAbsolutePath();

                String fileUriStr = null;
                if(imagePath != null)
                {
                    fileUriStr = uniqueFileUri(imagePath, fileName, extension);
                }

                if(fileUriStr != null)
                {
                    fileUri = Uri.parse(fileUriStr);
                    if(fileUri != null)
                    {
                        // The File is rebuilt from the Uri's path, so the copied file and the
                        // returned Uri always name the same location.
                        file = new File(fileUri.getPath());
                    }
                }

                if(file != null)
                {
                    try
                    {
                        // openFd needs the asset stored uncompressed in the package; otherwise it
                        // throws an IOException, which is handled below.
                        copyAssetToFile(getResources().getAssets().openFd(assetPath), file);

                        // Ask the media scanner to index the new file
                        Intent notifyIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                                         fileUri);
                        this.sendBroadcast(notifyIntent);
                    }
                    catch(IOException e)
                    {
                        e.printStackTrace();
                        // Remove a partial copy so setAsWallpaper offers no broken image.
                        file.delete();
                    }
                }
            }
        }

        return fileUri;
    }

    // Get a file uri for the baseName.extension in the specified directory. Add a unique copy id if necessary
    // so existing files are not overwritten.
    private static String uniqueFileUri(String baseDirectory, String baseName, String extension)
    {
        // Tries baseName+extension, then baseName1, baseName2 and so on until a name is free. For
        // example, if wallpaper.jpg and wallpaper1.jpg exist, the result names wallpaper2.jpg.
        // Nothing reserves the name, so it is only free when checked.
        String retVal;

        String name = baseName + extension;
        File aFile = new File(baseDirectory, name);
        int iteration = 0;
        while(aFile.exists())
        {
            iteration++;
            name = baseName + iteration + extension;
            aFile = new File(baseDirectory, name);
        }

        // Plain concatenation with no escaping; exportToPictures turns the string back into a path
        // with Uri.parse and getPath.
        retVal = "file://" + baseDirectory + File.separator + name;

        return retVal;
    }

    //region File Copy

    // Utility function to copy a bundled asset to a file.
    private static void copyAssetToFile(
            AssetFileDescriptor assetFile,
            File localFile) throws IOException
    {
        // Both streams start as null so the finally block closes only the ones actually opened.
        InputStream in = null;
        OutputStream out = null;
        try
        {
            in = new BufferedInputStream(assetFile.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(localFile));

            // Copies in 8 KiB chunks; read returns -1 at end of stream, and each pass writes
            // exactly the k bytes just read.
            byte[] buffer = new byte[8 * 1024];
            int k;
            while ((k = in.read(buffer)) != -1)
            {
                out.write(buffer, 0, k);
            }
        }
        catch(IOException exception)
        {
            exception.printStackTrace();
            // Rethrown so exportToPictures sees the failure and deletes the partial file.
            throw exception;
        }
        finally
        {
            try
            {
                if(in != null)
                {
                    in.close();
                }

                if(out != null)
                {
                    // Closing the buffered output flushes its last bytes to disk, so a write
                    // failure can still surface here.
                    out.close();
                }
            }
            catch(IOException exception)
            {
                exception.printStackTrace();
                throw exception;
            }
        }
    }

    //endregion

    //region Responses to user interaction

    @Override
    protected int getDetailOverridesResId()
    {
        // Swaps each unpinned detail style for its pinned counterpart; e.g. UnpinnedNoImage
        // becomes PinnedNoImage, and any other style id passes through unchanged.
        int id = super.getDetailOverridesResId();
        if(id == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
        {
            id = R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        else if(id == R.style.DetailOverrides_UnpinnedNoImage)
        {
            id = R.style.DetailOverrides_PinnedNoImage;
        }
        return id;
    }

    //region Context Menu Callbacks

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Entries are told apart by group id (FIRST for wallpaper, FIRST+2 for share); all item
        // ids are 0, so onContextItemSelected switches on the group.
        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if(wallpaperEnabled)
        {
            menu.add(Menu.FIRST, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        if(shareEnabled)
        {
            menu.add(Menu.FIRST + 2, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        boolean retVal;

        // The action always applies to the page showing now, not to any page saved earlier.
        int currentIndex = pager.getCurrentItem();
        if(currentIndex != -1)
        {
            switch(item.getGroupId())
            {
                case Menu.FIRST:
                    if(wallpaperEnabled)
                    {
                        // Starts with the permission check, which sets the wallpaper at once when
                        // already granted, or later from onRequestPermissionsResult.
                        ensureStoragePermission();
                    }
                    retVal = true;
                    break;

                case Menu.FIRST + 1:
                    retVal = true;
                    break;

                case Menu.FIRST + 2:
                    if(shareEnabled)
                    {
                        // Null when sharing is off or the index has no photo, so no chooser is
                        // started then.
                        Intent chooser = createShareIntent(currentIndex);
                        if(chooser != null)
                        {
                            startActivity(chooser);
                        }
                    }
                    retVal = true;
                    break;

                default:
                    // Groups not created here go to the base activity's handling.
                    retVal = super.onContextItemSelected(item);
                    break;
            }
        }
        else
        {
            retVal = super.onContextItemSelected(item);
        }

        return retVal;
    }

    //endregion

    // Handle logic for "Set As" menu item. The asset is copied to external storage and scanned, its
    // media store content uri is looked up (or inserted if missing), and then the ATTACH intent is run.
    //
    // If the attach action is not supported, the method falls back to loading the bundled image from
    // assets into a stream and calling setStream on the WallpaperManager.
    private void setAsWallpaper(int photoIndex)
    {
        if(wallpaperEnabled)
        {
            // Depending on sdk and the type of phone we can do a "direct" conversion and set the image
            // as the wallpaper or we have to export it to external storage and then set it.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperCompat.prefersAttachIntent())
            {
                // The stream path is used only below API 9 when WallpaperCompat does not prefer
                // the attach intent.
                String assetPath = getPhotoPath(photoIndex);
                if(assetPath != "")
                {
                    AssetManager manager = getResources().getAssets();
                    InputStream in = null;
                    try
                    {
                        // Raised before setStream so the receiver, on the change broadcast, shows
                        // the success toast; the catch lowers it again.
                        wallpaperPending = true;
                        in = manager.open(assetPath);
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                        wallpaperManager.setStream(in);
                        in.close();
                        getActivityTitleForAnalytics();
                    }
                    catch(IOException e)
                    {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
                            .show();
                    }
                }
            }
            else
            {
                // Use "ATTACH" to change the wallpaper.
                String assetPath = getPhotoPath(photoIndex);
                if(assetPath != "")
                {
                    Uri contentUri = null;

                    // Copy the asset to the Pictures directory in external storage and scan it
                    Uri fileUri = exportToPictures(photoIndex, wallpaperEnabled);
                    // wallpaperEnabled is always true in this branch, so the export is named
                    // "wallpaper" plus a copy number when needed.
                    File file = new File(fileUri.getPath());
                    String filePath = file.getAbsolutePath();

                    // Get this file's media store content info. First check to see if it is in the media store. If not, try to add it
                    ContentResolver cr = getContentResolver();
                    // Looks up the copy by its absolute path in the DATA column; passing the path
                    // as a selection argument avoids quoting it into the SQL.
                    Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                          new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                                          new String[]{filePath}, null);
                    if (cur != null && cur.moveToFirst())
                    {
                        final int colId = cur.getColumnIndex(MediaStore.Images.Media._ID);
                        final int id = cur.getInt(colId);
                        // The content Uri is the images collection plus the row id, e.g. id 42
                        // gives the collection Uri ending in "/42".
                        contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    }
                    else if(file.exists())
                    {
                        // Doesn't exist in the Media Store yet. Add it.
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, filePath);
                        // A row is inserted only when the copied file exists, so a failed copy
                        // leaves contentUri null and no chooser is shown.
                        contentUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    // The cursor is closed on both the found and the inserted paths.
                    if(cur != null)
                    {
                        cur.close();
                    }

                    if (contentUri != null)
                    {
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(contentUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // The grant flags let whichever app handles the chooser open the content
                        // Uri.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();
                        try
                        {
                            startActivity(chooser);
                        }
                        catch(ActivityNotFoundException e)
                        {
                            // Reached when no activity can handle the chooser: the system
                            // wallpaper picker is tried first, then a direct stream set from the
                            // asset.
                            if(WallpaperCompat.hasWallpaperPicker())
                            {
                                WallpaperCompat.openWallpaperPicker(this);
                            }
                            else
                            {
                                try
                                {
                                    // Main method must have failed. Try to set it as a stream.
                                    if(assetPath != "")
                                    {
                                        AssetManager manager = getResources().getAssets();
                                        InputStream in = null;
                                        try
                                        {
                                            // Same pending-flag handling as the stream path above,
                                            // so the receiver can show the success toast.
                                            wallpaperPending = true;
                                            in = manager.open(assetPath);
                                            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                            wallpaperManager.setStream(in);
                                            in.close();
                                            getActivityTitleForAnalytics();
                                        }
                                        catch(IOException ioException)
                                        {
                                            wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                                            Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }
                                catch(NullPointerException npe)
                                {
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // Ensure that permission to write to external storage has been granted. Without this, we can't do the
    // "Set As" operation
    private int permissionRequestCode;

    private void ensureStoragePermission()
    {
        // Must equal the case 2 label in onRequestPermissionsResult, or a granted result is never
        // turned into a wallpaper set.
        permissionRequestCode = 2;

        int permissionCheck = ContextCompat.checkSelfPermission(this,
                                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permissionCheck != PackageManager.PERMISSION_GRANTED)
        {
            // True after the user has already declined once. The explanation dialog's OK button
            // requests the permission again; Cancel does nothing, so no wallpaper is set.
            if(ActivityCompat.shouldShowRequestPermissionRationale(this,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.

                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
                {
                    @Override public void onClick(DialogInterface dialog, int which)
                    {
                        switch(which)
                        {
                            case DialogInterface.BUTTON_POSITIVE:
                                // Request the permission
                                ActivityCompat.requestPermissions(Gallery142517_Content.this,
                                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                        }
                    }
                };

                new AlertDialog.Builder(this)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, listener)
                        .setNegativeButton(android.R.string.cancel, listener)
                        .create()
                        .show();
            }
            else
            {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        permissionRequestCode);
            }
        }
        else
        {
            // Already granted: the set runs at once for the page showing now.
            setAsWallpaper(pager.getCurrentItem());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        switch (requestCode)
        {
            case 2:
            {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    setAsWallpaper(pager.getCurrentItem());
                }
                break;
            }

            default:
            {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    // Scroll state changes are not used.
    @Override
    public void onPageScrollStateChanged(int state)
    {
    }

    // Called while the pager scrolls. Update the captions of the current and next fragments
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        // During a swipe, the page at position and the one after it can both be on screen, so both
        // get the current caption state; past the last page, the range check in
        // setCaptionsOnFragment skips the second call.
        setCaptionsOnFragment(position, captionsVisible, false);
        setCaptionsOnFragment(position + 1, captionsVisible, false);
    }

    // Called when a page becomes selected.
    @Override
    public void onPageSelected(int position)
    {
        pager.activeItem = null;
        setCaptionsOnFragment(position, captionsVisible, false);
    }

    private void setCaptionsOnFragment(int position, boolean visible, boolean animate)
    {
        // Positions outside the adapter are ignored, e.g. position 5 when getCount is 5. Inside
        // the range, instantiateItem returns the existing fragment or creates one.
        if(position >= 0 && position < pagerAdapter.getCount())
        {
            PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, position);
            if(fragment != null)
            {
                fragment.setCaptionsVisible(visible, animate);
            }
        }
    }

    //endregion

    //region Option Menu

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

        if(menu != null)
        {
            // The captions toggle is dropped when captions default to off, and the wallpaper item
            // is dropped when wallpaper is disabled.
            if(!captionsDefault)
            {
                menu.removeItem(R.id.captions);
            }

            if(!wallpaperEnabled)
            {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if(shareEnabled)
        {
            // Added in code under R.id.share so onOptionsItemSelected handles it the same way as
            // an inflated item.
            MenuItem item = menu.add(Menu.NONE, R.id.share, 0, R.string.options_menu_share);

            if (item != null)
            {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                item.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Called when an options item is clicked.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean retVal = true;

        int itemId = item.getItemId();
        switch(itemId)
        {
            case R.id.captions:
                // The visible page animates to the new state; every other live fragment found
                // through the weak references changes instantly, and cleared references are
                // skipped.
                captionsVisible = !captionsVisible;
                int currentIndex = pager.getCurrentItem();
                setCaptionsOnFragment(currentIndex, captionsVisible, true);

                for(int i = 0; i < pagerAdapter.getCount(); ++i)
                {
                    WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get(i);
                    Fragment frag = null;
                    if(ref != null)
                    {
                        frag = ref.get();
                    }
                    if(i != currentIndex && frag != null)
                    {
                        PhotoViewerFragment fragment = (PhotoViewerFragment)frag;
                        fragment.setCaptionsVisible(captionsVisible, false);
                    }
                }
                break;

            case R.id.share:
                Intent chooser = createShareIntent(pager.getCurrentItem());
                startActivity(chooser);
                break;

            case R.id.set_as_wallpaper:
                ensureStoragePermission();
                break;

            default:
                retVal = super.onOptionsItemSelected(item);
        }

        return retVal;
    }

    private Intent createShareIntent(int photoIndex)
    {
        Intent chooser = null;

        if(shareEnabled)
        {
            Intent shareIntent = null;
            if(shareEnabled)
            {
                shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");
                String assetPath = getPhotoPath(photoIndex);
                if(assetPath != "")
                {
                    // The photo's asset path is appended to the FileAssetProvider authority, so
                    // the stream points into the bundled assets rather than at a copied file. The
                    // MIME type is image/jpeg whatever the file's extension.
                    Uri contentUri = Uri.parse("content://com.mivorio.dev691939.app775863.provider.FileAssetProvider/" + assetPath);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                }
                else
                {
                    shareIntent = null;
                }
            }

            if(shareIntent != null)
            {
                chooser = Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }

        return chooser;
    }

    private String getPhotoPath(int photoIndex)
    {
        // The empty path returned for an out-of-range index is what callers test before using a
        // result, e.g. index -1 or one past the last photo.
        String retVal = "";
        Resources res = getResources();
        String[] images = res.getStringArray(R.array.Gallery142517_photo_files);
        if(photoIndex >= 0 && photoIndex < images.length && images[photoIndex] != "")
        {
            retVal = "Gallery142517/gallery_775863_691939_142517/" + images[photoIndex];
        }
        return retVal;
    }

    //endregion

    //region MivorioActivity Implementation

    @Override
    protected boolean isParentReachable()
    {
        // The parent screen counts as reachable only when the theme helper reports the "material"
        // theme.
        return themeHelper.hasTheme(this, "material");
    }

    @Override
    protected boolean isDetailActivity()
    {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery142517_activity_title);

        // Captions Visible defaults to true unless there is previous data
        if(savedInstanceState != null)
        {
            // Saved caption state wins; a bundle without the key falls back to visible.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        else
        {
            captionsVisible = captionsDefault;
        }

        // Set before the adapter is created so every fragment getItem builds gets a non-null
        // cache.
        imageCache = ThumbnailCache.getInstance(this);

        // Register for the wallpaper changed notification
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy; registering twice or skipping that call
        // would leave the receiver registered.
        registerReceiver(wallpaperReceiver, filter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

        pager = findViewById(R.id.pager);
        // 16 dp converted to pixels, e.g. 32 px gap between pages at a display density of 2.0.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);

        // Jump to the index passed in with the intent
        if(restorePosition)
        {
            Bundle extras = getIntent().getExtras();
            int lastIndex = -1;
            if(extras != null)
            {
                // The launcher passes the page to open as "index_position"; -1 means none was
                // given, and the jump is made without a scroll animation.
                lastIndex = extras.getInt("index_position", -1);
            }

            if(lastIndex != -1)
            {
                pager.setCurrentItem(lastIndex, false);
            }
        }

        AdHelper.setupBannerAd(this, findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Undoes the registration made in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void setContentView()
    {
        setContentView(R.layout.photo_main);
    }

    @Override
    public String[] getParentClassNamesArray()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTitleForAnalytics()
    {
        return getString(R.string.Gallery142517_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics()
    {
        return "Photo";
    }

    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }
    //endregion

    @Override
    public void onSaveInstanceState(Bundle outInstanceState)
    {
        super.onSaveInstanceState(outInstanceState);
        if(outInstanceState != null)
        {
            // Stored under the key that onCreate and onRestoreInstanceState read back with a
            // default of true.
            outInstanceState.putBoolean("CaptionState", captionsVisible);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        if(savedInstanceState != null)
        {
            // Restored before super so the flag is set by the time the base restore runs.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }
}
