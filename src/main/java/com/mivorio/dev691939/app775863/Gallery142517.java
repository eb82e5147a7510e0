/*
 * Shows the photos named in a string-array resource as a grid of thumbnails read from the app's
 * assets, and acts on them. A tap starts a viewer activity for that position. A long press opens a
 * context menu with two actions: set as wallpaper and share. Setting a wallpaper first needs
 * external-storage write permission. The activity then either streams the asset into
 * WallpaperManager, or copies it into the public Pictures folder, registers it with MediaStore and
 * offers an ATTACH_DATA chooser. pendingItemId and pendingPermissionRequestCode carry the chosen
 * photo across the asynchronous permission request. wallpaperPending lets the wallpaper-changed
 * receiver report success only for changes this activity started.
 */
package com.mivorio.dev691939.app775863;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery142517
    extends MivorioActivity
{
    private static ActivityHelper activityHelper = new ActivityHelper();

    /**
     * Set in onCreate from layoutType: a GridLayoutManager with columnCount columns for type 1, a
     * LinearLayoutManager otherwise.
     */
    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;

    /**
     * Binds one grid cell per entry of the thumbnail file array. An adapter position is also used
     * elsewhere as an index into the full-size photo array, so both arrays must list the same
     * photos in the same order.
     */
    public final class GalleryAdapter
        extends RecyclerView.Adapter
    {
        public final class ThumbnailHolder
            extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnCreateContextMenuListener
        {
            ImageView thumbnailView = null;

            /**
             * Every cell gets a click listener. A context menu listener is added only when at
             * least one menu action is enabled, so a long press does nothing when both are off.
             */
            public ThumbnailHolder(View itemView)
            {
                super(itemView);

                itemView.setOnClickListener(this);
                if (wallpaperEnabled || shareEnabled)
                {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnailView = itemView.findViewById(R.id.thumbnail);

                if (thumbnailView != null)
                {
                    // Makes each thumbnail a square of thumbnailSize pixels. That value is
                    // computed in onCreate before the adapter exists, so holders created during
                    // layout already see the final size.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            thumbnailSize,
                            thumbnailSize);
                    thumbnailView.setLayoutParams(layoutParams);
                }
            }

            public void onClick(View v)
            {
                // getAdapterPosition is read at click time, so the position reflects the current
                // binding of this reused holder.
                int clickedItemPosition = this.getAdapterPosition();
                try
                {
                    // The viewer class is looked up by name at run time. If it cannot be found,
                    // the ClassNotFoundException is swallowed and the tap has no effect.
                    Class<?> contentClass = Class.forName("com.mivorio.dev691939.app775863.Gallery142517_Content");
                    Intent contentIntent = new Intent(Gallery142517.this, contentClass);
                    // CLEAR_TOP makes an existing viewer instance in the task come to the front
                    // instead of another copy being stacked.
                    contentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The viewer receives the tapped position under the index_position key.
                    contentIntent.putExtra("index_position", clickedItemPosition);
                    ViewerLauncher.launch(Gallery142517.this, contentIntent);

                }
                catch (ClassNotFoundException e)
                {
                }
            }

            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
            {
                // The adapter position becomes the menu item id and the action is encoded in the
                // group id. onContextItemSelected reads both values back.
                int clickedItemPosition = this.getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled)
                {
                    menu.add(Menu.FIRST, clickedItemPosition, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled)
                {
                    // The share item uses group Menu.FIRST + 2. Group Menu.FIRST + 1 is never
                    // added here and is ignored when selected.
                    menu.add(Menu.FIRST + 2, clickedItemPosition, 0, R.string.photo_context_menu_share);
                }
            }
        }

        private Context mContext;
        private final LayoutInflater mInflater;
        private ThumbnailCache imageCache = null;
        /**
         * Thumbnail file names come from this array. Full-size assets come from a separate array
         * read in getAssetPath.
         */
        int photoArrayRes = R.array.Gallery142517_photo_index_files;
        Resources resources = getResources();
        String[] fileNames;

        public GalleryAdapter(Context context)
        {

            // The array is read once at construction, so the item count stays fixed for the
            // adapter's lifetime.
            fileNames = resources.getStringArray(photoArrayRes);
            mContext = context;
            mInflater = LayoutInflater.from(context);
            // ThumbnailCache.getInstance supplies the cache object all bindings load through.
            imageCache = ThumbnailCache.getInstance(mContext);
        }

        @Override
        public int getItemCount()
        {
            return fileNames.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            ThumbnailHolder nextViewHolder = (ThumbnailHolder) holder;

            String itemFileName = fileNames[position];

            if (nextViewHolder != null && nextViewHolder.thumbnailView != null)
            {
                // Builds the asset-relative path of the thumbnail inside the gallery's asset
                // subdirectory.
                String fileUri = "Gallery142517/gallery_775863_691939_142517/" + itemFileName;
                ThumbnailLoadRequest loadRequest = new ThumbnailLoadRequest(nextViewHolder.thumbnailView, fileUri);

                // The view is tagged with the path it was bound to before the load is requested,
                // and the same view and path go into the load request.
                nextViewHolder.thumbnailView.setTag(fileUri);
                // When load returns a drawable it is shown at once and the tag is cleared. When it
                // returns null, the view keeps whatever image it had and the tag stays set.
                BitmapDrawable cachedImage = imageCache.load(fileUri, loadRequest);
                if (cachedImage != null)
                {
                    nextViewHolder.thumbnailView.setImageDrawable(cachedImage);
                    nextViewHolder.thumbnailView.setTag(null);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {

            // Inflates with attachToRoot false because RecyclerView attaches item views itself.
            View thumbnailView = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.index_grid_entry, parent, false);

            return new ThumbnailHolder(thumbnailView);
        }
    }

    /**
     * Receives ACTION_WALLPAPER_CHANGED for as long as the activity lives; it is registered in
     * onCreate and unregistered in onDestroy.
     */
    private final class WallpaperChangeReceiver
        extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Only a change made while wallpaperPending is true produces the success toast.
            // Clearing the flag keeps later wallpaper changes from showing it again.
            if (wallpaperPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG)
                        .show();
                wallpaperPending = false;
            }
        }

    }

    /**
     * Request code for the pending storage-permission request. The wallpaper path sets it to 2,
     * matching the case handled in onRequestPermissionsResult.
     */
    int pendingPermissionRequestCode;
    /**
     * Photo position saved before a permission request, so the wallpaper can be set once the
     * result arrives.
     */
    private int pendingItemId;

    // Copies the asset to a new, uniquely named file in the public pictures folder
    // and asks the media scanner to index it.
    private Uri copyAssetToPictures(int itemId, boolean setAsWallpaper)
    {
        Uri newFileUri = null;
        String filePath = getAssetPath(itemId);

        if (filePath != "")
        {
            Uri uri = Uri.parse(filePath);

            if (uri != null)
            {
                File destinationFileHandle = null;
                String fileName = uri.getLastPathSegment();
                // Takes the extension from the last dot, for example beach.png gives .png.
                String fileExt = fileName.substring(fileName.lastIndexOf("."));
                String destElement = fileName;
                String storageSubdir = "PAW Patrol Wallpaper";

                // For a wallpaper the base name becomes wallpaper and keeps the original
                // extension, so beach.png is saved as wallpaper.png, or wallpaper1.png if that
                // exists. Otherwise the original name is kept.
                if (setAsWallpaper)
                {
                    if (fileName != null && !"".equals(fileName))
                    {
                        fileExt = fileName.substring(fileName.lastIndexOf("."));
                        destElement = "wallpaper";
                    }
                    else
                    {
                        fileExt = ".jpg";                       
                        destElement = "wallpaper";
                       
                    }
                }
                else
                {                   
                    if (fileName == null || "".equals(fileName))
                    {
                        destElement = "image";
                        fileExt = ".jpg";
                    }
                }
                File storageRoot = null;
                // On FROYO and later the platform's public Pictures directory is used. Earlier
                // builds assemble the same Pictures subfolder path under the external storage root
                // by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                {
                    storageRoot = new File(Environment
                            .getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_PICTURES),
                                    File.separator + storageSubdir);
                }
                else
                {
                    storageRoot = new File(Environment
                            .getExternalStorageDirectory() + File.separator + "Pictures" + File.separator
                            + storageSubdir);
                }

                // Creates the subfolder and any missing parents on first use; the result of mkdirs
                // is not checked.
                if (!storageRoot.exists())
                {
                    storageRoot.mkdirs();
                }

                String newFilePath = storageRoot.getAbsolutePath();

                if (newFilePath != null)
                {
                    // Picks a name that does not clash with an existing file, so earlier saved
                    // copies are never overwritten.
                    newFilePath = uniqueFileUri(newFilePath, destElement, fileExt);
                }

                if (newFilePath != null)
                {
                    newFileUri = Uri.parse(newFilePath);
                    destinationFileHandle = null;
                    if (newFileUri != null)
                    {
                        destinationFileHandle = new File(newFileUri.getPath());
                    }

                }

                if (destinationFileHandle != null)
                {
                    try
                    {
                        // openFd opens the asset by its asset-relative path.
                        AssetFileDescriptor sourceAssetFile = this.getResources().getAssets().openFd(filePath);

                        copyAssetToFile(sourceAssetFile, destinationFileHandle);
                        // The media scanner broadcast asks the system to index the new file so
                        // other apps can find it.
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newFileUri);
                        this.sendBroadcast(mediaScanIntent);
                    }
                    catch (IOException inputOutputException)
                    {
                        inputOutputException.printStackTrace();
                        // A partial copy is removed, so setAsWallpaper offers no broken image.
                        destinationFileHandle.delete();
                    }
                }
            }
        }

        return newFileUri;
    }

    /**
     * Builds the asset path of the full-size photo at itemId from the full-size photo array.
     * itemId must be a valid index into that array, or the array access throws
     * ArrayIndexOutOfBoundsException.
     */
    private String getAssetPath(int itemId)
    {
        String sourcePath = "";
        String[] fileNames = getResources().getStringArray(R.array.Gallery142517_photo_files);
        String subdirectory = "Gallery142517/gallery_775863_691939_142517";

        if (fileNames[itemId] != "")
        {
            sourcePath = subdirectory + "/" + fileNames[itemId];
        }

        return sourcePath;
    }

    // Appends a counter to the file name until no file with that name exists.
    private static String uniqueFileUri(String path, String filePrefix, String fileSuffix)
    {
        // Tries prefix+suffix first, then inserts 1, 2, 3 and so on until no file exists. For
        // example, with wallpaper.jpg and wallpaper1.jpg present, it yields wallpaper2.jpg.
        int dupCount = 0;
        String fileName = filePrefix + fileSuffix;
        File checkFile = new File(path, fileName);

        while (checkFile.exists())
        {
            dupCount++;
            fileName = filePrefix + dupCount + fileSuffix;
            checkFile = new File(path, fileName);

        }
        StringBuilder sb = new StringBuilder();
        sb.append("file://");
        sb.append(path);
        sb.append(File.separator);
        sb.append(fileName);
        return sb.toString();

    }

    private static void copyAssetToFile(AssetFileDescriptor sourceAssetFile, File destinationFile)
            throws IOException
    {
        // Copies in chunks of 8192 bytes through buffered streams.
        final int bufferSize = 8192;

        InputStream inputStream = null;
        OutputStream outputStream = null;
        try
        {
            byte[] tmpBuffer = new byte[bufferSize];
            inputStream = new BufferedInputStream(sourceAssetFile.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(destinationFile));

            int length = -1;
            // read returns -1 only at end of stream. Only the first length bytes of each chunk are
            // written, because the last chunk may be short.
            while ((length = inputStream.read(tmpBuffer)) != -1)
            {
                outputStream.write(tmpBuffer, 0, length);
            }

        }
        catch (IOException inputOutputException)
        {
            inputOutputException.printStackTrace();
            throw inputOutputException;
        }
        finally
        {
            // Both streams are closed even after a failed copy. Closing the buffered output stream
            // flushes its remaining bytes, so an error at that point is rethrown, like copy
            // errors, and the caller can delete the incomplete file.
            try
            {
                if (inputStream != null)
                {
                    inputStream.close();
                }
                if (outputStream != null)
                {
                    outputStream.close();
                }
            }
            catch (IOException inputOutputException)
            {
                inputOutputException.printStackTrace();
                throw inputOutputException;
            }
        }
    }

    /**
     * Does nothing unless wallpaper support is enabled. It runs right after permission is
     * confirmed, either straight from the context menu or from onRequestPermissionsResult.
     */
    private void setAsWallpaper(int itemId)
    {
        if (wallpaperEnabled)
        {
            // Before GINGERBREAD, unless WallpaperCompat prefers the attach intent, the asset is
            // streamed straight into WallpaperManager and no file is written.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperCompat.prefersAttachIntent())
            {
                String filePath = getAssetPath(itemId);
                if (filePath != "")
                {
                    try
                    {
                        // The flag is raised before setStream, so the wallpaper-changed broadcast
                        // that follows triggers the success toast. It is cleared again if opening
                        // or setting the stream fails.
                        wallpaperPending = true;
                        InputStream sourceFileStream = this.getResources().getAssets().open(filePath);
                        WallpaperManager manager = WallpaperManager.getInstance(this);
                        manager.setStream(sourceFileStream);
                        sourceFileStream.close();
                        this.getActivityTitleForAnalytics();
                    }
                    catch (IOException inputOutputException)
                    {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
            else
            {
                String filePath;

                if (wallpaperEnabled)
                {
                    filePath = getAssetPath(itemId);
                    if (filePath != "")
                    {
                        Uri sourceFileUri = copyAssetToPictures(itemId, wallpaperEnabled);

                        Uri insertedImageUri = null;

                        File sourceFile = new File(sourceFileUri.getPath());
                        String sourceFilePath = sourceFile.getAbsolutePath();

                        // Looks up an existing MediaStore row whose DATA column equals the copied
                        // file's path, so the picture gets a content Uri instead of a file Uri.
                        Cursor imageCursor = getContentResolver().query(
                                Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]
                                {
                                    Images.Media._ID
                                },
                                        Images.Media.DATA + "=? ",
                                        new String[]
                                        {
                                            sourceFilePath
                                        }, null);
                        if (imageCursor != null && imageCursor.moveToFirst())
                        {
                            int imageId = imageCursor.getInt(imageCursor
                                    .getColumnIndex(Images.Media._ID));
                            insertedImageUri = Uri.withAppendedPath(
                                    Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
                        }
                        else
                        {
                            // With no matching row, a new MediaStore row is inserted with just the
                            // path, but only if the copy actually exists on disk.
                            if (sourceFile.exists())
                            {
                                ContentValues fileValues = new ContentValues();
                                fileValues.put(MediaStore.Images.Media.DATA, sourceFilePath);
                                insertedImageUri = getContentResolver().insert(
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                        fileValues);
                            }
                        }
                        // The cursor is closed on both branches, whether a row was found or not.
                        if (imageCursor != null)
                        {
                            imageCursor.close();
                        }

                       
                        if (insertedImageUri != null)
                        {
                            Intent targetIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                            targetIntent.setDataAndType(insertedImageUri, "image/*");
                            targetIntent.putExtra("mimeType", "image/*");
                            targetIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            Intent chooserIntent = Intent.createChooser(targetIntent,
                                    getString(R.string.set_as_chooser_title));
                            // NEW_TASK is added to the chooser so the picked app starts in its own
                            // task.
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            this.getActivityTitleForAnalytics();
                            try
                            {
                                startActivity(chooserIntent);
                            }
                            catch (ActivityNotFoundException noHandlerFound)
                            {
                                // If no app handles ATTACH_DATA, the system wallpaper picker is
                                // opened when available. Otherwise the asset is streamed into
                                // WallpaperManager as on older platforms.
                                if (WallpaperCompat.hasWallpaperPicker())
                                {
                                    WallpaperCompat.openWallpaperPicker(this);
                                }
                                else
                                {
                                    try
                                    {
                                        if (filePath != "")
                                        {
                                            try
                                            {
                                                // Set before setStream for the same reason as above:
                                                // the receiver shows the toast only while this flag
                                                // is true.
                                                wallpaperPending = true;
                                                InputStream sourceFileStream = this.getResources()
                                                        .getAssets().open(filePath);
                                                WallpaperManager manager = WallpaperManager
                                                        .getInstance(this);
                                                manager.setStream(sourceFileStream);
                                                sourceFileStream.close();
                                                this.getActivityTitleForAnalytics();
                                            }
                                            catch (IOException inputOutputException)
                                            {
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                                        Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    }
                                    catch (NullPointerException sourceFileNull)
                                    {

                                    }
                                }

                            }
                        }
                    }

                }
            }
        }
    }

    int toolbarColor = Color.WHITE;
    private int lastSelectedPosition = -1;
    /**
     * Evaluated once when the activity object is built. It controls both the menu entry and
     * setAsWallpaper.
     */
    private boolean wallpaperEnabled = !PreferenceChecker.disablesWallpaper();
    private boolean shareEnabled = true;
    /**
     * Raised only around WallpaperManager.setStream calls and cleared by the receiver or on
     * failure. The chooser path never raises it.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperChangeReceiver();

    /**
     * Both values stay 0 until onCreate computes them from the display size.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * 1 selects the grid layout with spacing decoration; 0 and any other value give a vertical
     * list.
     */
    private int layoutType = 1;
    GalleryAdapter adapter;

    protected String getActivityTypeForAnalytics()
    {
        return "Photo Index";
    }

    protected String getActivityTitleForAnalytics()
    {
        return getString(R.string.Gallery142517_activity_title);
    }

    protected boolean isToolbarEnabled()
    {
        return true;
    }

    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    /**
     * Returns whether ActivityHelper reports a theme named material for this activity.
     */
    protected boolean isParentReachable()
    {
        return activityHelper.hasTheme(this, "material");
    }

    public void onBackPressed()
    {
        super.onBackPressed();
    }

    public String[] getParentClassNamesArray()
    {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     * Decodes what onCreateContextMenu encoded. The item id is the adapter position, and the group
     * id selects wallpaper (Menu.FIRST) or share (Menu.FIRST + 2). Returns true for those groups
     * even when the action is disabled or produces nothing.
     */
    public boolean onContextItemSelected(MenuItem item)
    {
        int itemId = item.getItemId();
        boolean handled = true;
        // The holder reports NO_POSITION once it is no longer bound. Such items go to the
        // superclass.
        if (itemId == RecyclerView.NO_POSITION)
        {
            handled = super.onContextItemSelected(item);
        }
        else
        {
            switch (item.getGroupId())
            {
                case Menu.FIRST:
                    if (wallpaperEnabled)
                    {
                        // The position and request code are stored before any permission request,
                        // because the grant arrives later in onRequestPermissionsResult.
                        pendingPermissionRequestCode = 2;
                        pendingItemId = itemId;
                        // If permission is already granted, the wallpaper is set immediately.
                        // Otherwise a permission request is made, preceded by an explanation
                        // dialog when the platform says one should be shown.
                        if (ContextCompat.checkSelfPermission(
                                this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED)
                        {

                            // Should we show an explanation?
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE))
                            {
                                // Show an explanation to the user *asynchronously* -- don't block
                                // this thread waiting for the user's response! After the user
                                // sees the explanation, try again to request the permission.

                                String messageText = this.getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
                                {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        // Only the positive button requests the permission. Cancel
                                        // just closes the dialog, so the pending item is never
                                        // acted on.
                                        switch (which)
                                        {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                // continue with normal permission request flow
                                                ActivityCompat
                                                        .requestPermissions(
                                                                Gallery142517.this,
                                                                new String[]
                                                                {
                                                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                                                                },
                                                                Gallery142517.this.pendingPermissionRequestCode);
                                                break;
                                        }
                                    }
                                };
                                AlertDialog permissionDialog = new AlertDialog.Builder(this)
                                        .setMessage(messageText).setPositiveButton(android.R.string.ok, listener)
                                        .setNegativeButton(android.R.string.cancel, listener)
                                        .create();
                                permissionDialog.show();

                            }
                            else
                            {
                                // No explanation needed, we can request the permission.

                                ActivityCompat.requestPermissions(this,
                                        new String[]
                                        {
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                                        },
                                        2);
                            }
                        }
                        else
                        {
                            // Permission already held, so no request round-trip is needed.
                            setAsWallpaper(itemId);
                        }
                    }

                    break;
                case Menu.FIRST + 1:
                    break;
                case Menu.FIRST + 2:
                    Intent shareIntent = null;
                    if (shareEnabled)
                    {
                        // The share intent declares image/jpeg whatever the asset's actual
                        // extension.
                        shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                        shareIntent.setType("image/jpeg");
                        String filePath = getAssetPath(itemId);
                        Uri shareUri = null;

                        if (filePath != "")
                        {
                            // The photo is shared through a content Uri built from the app's file
                            // asset provider authority followed by the asset-relative path, so the
                            // receiving app reads it from the assets without a copy on disk.
                            shareUri = Uri
                                    .parse("content://com.mivorio.dev691939.app775863.provider.FileAssetProvider" +
                                            "/"
                                            + filePath);
                            shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                            // Wrapping in a chooser lets the user pick a target app every time.
                            shareIntent = Intent.createChooser(shareIntent,
                                    getString(R.string.share_using));
                        }
                        else
                        {
                            shareIntent = null;
                        }
                    }

                    // Nothing starts when no asset path was found; shareIntent stays null in that
                    // case.
                    if (shareIntent != null)
                    {
                        startActivity(shareIntent);
                    }
                    break;
                default:
                    handled = super.onContextItemSelected(item);
                    break;
            }
        }
        return handled;
    }

    /**
     * Adds no items of its own; every selection goes to the superclass, whose result is returned.
     */
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean isHandled;
        isHandled = false;
        switch (item.getItemId())
        {
            default:
                isHandled = super.onOptionsItemSelected(item);
                break;
        }
        return isHandled;
    }

    protected boolean isDetailActivity()
    {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy, so wallpaper change broadcasts are
        // observed for the activity's whole lifetime.
        final IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        this.registerReceiver(wallpaperChangedReceiver, intentFilter);

        // WHITE acts as the not-yet-resolved value, so the theme's toolbar color is looked up only
        // when no other color was set.
        if (toolbarColor == Color.WHITE)
        {
            toolbarColor = ThemeResolver.resolveToolbarColor(this);
        }
        setToolbarTitle(R.string.Gallery142517_activity_title);

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null)
        {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay();
            // Starts from a third of the shorter screen side and rounds the column count up to
            // fill the width. For example, 1000x1800 gives min(333, 600) = 333 and 1000/333 = 3.
            // Since 3 < 3.003, there are 4 columns, and the final size is 1000/4 = 250. For
            // 1080x1920, the start is 360 and the count is exactly 3, so each cell is 360.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;
            if (columnCount < (double) display.getWidth() / thumbnailSize)
            {
                columnCount++;
            }
           // The width is recomputed from the rounded column count so that the square cells
           // exactly fill each row.
           thumbnailSize = display.getWidth() / columnCount;

            // Allowed because cell sizes do not depend on the data: every holder uses the same
            // square size.
            recyclerView.setHasFixedSize(true);

            switch (layoutType)
            {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);

            // Created after thumbnailSize is final, since holders read it when they are built.
            adapter = new GalleryAdapter(this);

            if (layoutType == 1)
            {
                // Spacing of 4.0F between cells is added only for the grid layout.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);

        }
        // Sets up the content banner ad in the layout's contentAdLayout container, whether or not
        // the recycler view was found.
        AdHelper.setupBannerAd(this, findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);

    }

    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Pairs with the registration in onCreate. Without it the receiver would stay registered
        // with the context after the activity is destroyed.
        this.unregisterReceiver(wallpaperChangedReceiver);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults)
    {
        // Only request code 2, the storage permission for setting a wallpaper, is handled here.
        // Other codes go to the superclass.
        switch (requestCode)
        {
            case 2:

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    // Resumes the action chosen before the request, using the position saved in
                    // pendingItemId.
                    setAsWallpaper(pendingItemId);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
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

    /**
     * Supplies the layout that holds the recycler view and the ad container looked up in onCreate.
     */
    protected void setContentView()
    {
        setContentView(R.layout.photo_index_main);
    }

}
