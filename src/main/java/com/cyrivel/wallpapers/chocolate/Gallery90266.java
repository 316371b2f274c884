/*
 * Shows a grid of photos bundled as assets and lets the user open one, set it as wallpaper or
 * share it from a long-press menu. onCreate sizes the grid columns from the display and attaches
 * PhotoAdapter, whose view holders report taps to onPhotoClicked and build a context menu whose
 * item ids carry the adapter position. onContextItemSelected routes that menu: sharing goes out
 * through a content Uri, and setting the wallpaper first checks storage write permission, keeping
 * the photo in pendingPosition until onRequestPermissionsResult. applyWallpaper then either
 * streams the asset straight into WallpaperManager or calls setAsWallpaper, which exports the
 * asset to Pictures, registers it in MediaStore and opens a Set as chooser. wallpaperPending links
 * a direct set to WallpaperChangeReceiver, which shows the success toast.
 */
package com.cyrivel.wallpapers.chocolate;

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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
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

public class Gallery90266 extends AndromoActivity implements PhotoClickListener
{
    /**
     * Read once when the class loads and shared with the static nested view holder, which uses it
     * to decide whether to register a long-press menu and whether to add the wallpaper entry.
     */
    private static boolean wallpaperEnabled = !WallpaperSupport.isDisabled();
    /**
     * Always true here; it gates the share entry in the long-press menu and the share branch of
     * onContextItemSelected.
     */
    private static boolean shareEnabled = true;
    private static AndromoActivity.AdPolicy adPolicy = new AndromoActivity.AdPolicy();
    PhotoAdapter photoAdapter;

    /**
     * -1 means not yet set; onCreate then fills it from StartIndexStore, and a value already set
     * is kept.
     */
    int startIndex = -1;
    private int selectedPosition = -1;
    /**
     * Set true just before a direct WallpaperManager.setStream call and cleared on IOException or
     * by WallpaperChangeReceiver after it shows the success toast, so that toast appears only for
     * changes started here.
     */
    private boolean wallpaperPending = false;

    private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();

    /**
     * Holds the permission request code used by the rationale dialog's OK button;
     * onContextItemSelected stores 2, the only code onRequestPermissionsResult acts on.
     */
    int requestCode;
    /**
     * Adapter position remembered while a storage-permission request is outstanding, so a granted
     * result applies the wallpaper for the same photo.
     */
    private int pendingPosition;

    /**
     * Both are derived in onCreate from the display size; columnWidth also becomes the square
     * thumbnail size.
     */
    private int columnWidth = 0;
    private int columnCount = 0;

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * 0 picks a linear list, 1 a grid with spacing; any other value falls back to a list.
     */
    private int layoutType = 1;

    private Uri exportPhoto(int position, boolean forWallpaper)
    {
        Uri imageUri = null;

        String assetFile = getAssetPath(position);
        if (assetFile != "")
        {
            Uri localUri = Uri.parse(assetFile);
            if (localUri != null)
            {
                String fileName = localUri.getLastPathSegment();
                // The extension keeps its dot, e.g. "a.jpg" gives ".jpg".
                String extension = fileName.substring(fileName.lastIndexOf("."));
                String filePrefix;
                if (forWallpaper)
                {
                    if ((fileName != null) && (!"".equals(fileName)))
                    {
                        // determine extension and file name prefix values
                        extension = fileName.substring(fileName.lastIndexOf("."));
                        filePrefix = "wallpaper";
                    } else
                    {
                        // use prefix and extension defaults
                        filePrefix = "wallpaper";
                        extension = ".jpg";
                    }
                } else
                {
                    if ((fileName != null) && (!"".equals(fileName)))
                    {
                        // use last path segment as file name
                        filePrefix = fileName;
                    } else
                    {
                        // use default file name and extension (jpg)
                        filePrefix = "image";
                        extension = ".jpg";
                    }
                }

                // construct the export directory as
                // Pictures/<APP_NAME>/ and create it if necessary
                File exportDirectory;
                // On API 8 and later the public Pictures directory comes from the platform;
                // earlier versions build the same path by hand under the storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                    exportDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Chocolate Wallpapers");
                else
                    exportDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Chocolate Wallpapers");

                // mkdirs also creates missing parent folders; its result is not checked, so a
                // failure only shows up later as an IOException during the copy.
                if (!exportDirectory.exists())
                    exportDirectory.mkdirs();

                String exportDirUrl = exportDirectory.getAbsolutePath();
                if (exportDirUrl != null)
                    exportDirUrl = uniqueFileUrl(exportDirUrl, filePrefix, extension);

                File exportFile = null;
                if (exportDirUrl != null)
                {
                    Uri exportUri = Uri.parse(exportDirUrl);
                    if (exportUri != null)
                        exportFile = new File(exportUri.getPath());
                    // imageUri is set before the copy so it can go to the media scanner; the catch
                    // below resets it, so callers get null when the copy failed.
                    imageUri = exportUri;
                }

                if (exportFile != null)
                {
                    try
                    {
                        AssetFileDescriptor descriptor = getResources().getAssets().openFd(assetFile);
                        copyStream(descriptor, exportFile);
                        // The scan request makes the new file known to the media store, which
                        // getMediaUri later queries by path.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri));
                    } catch (IOException e)
                    {
                        e.printStackTrace();
                        imageUri = null;
                    }
                }
            }
        }

        return imageUri;
    }

    /**
     * Maps a file to a MediaStore content Uri. It first looks for a row whose _data column equals
     * the absolute path and appends that row's _id to the images Uri, e.g. id 42 gives
     * .../images/media/42. Otherwise, if the file exists, it inserts a new row holding only the
     * path and returns the Uri the resolver gives back; null when neither applies.
     */
    private static Uri getMediaUri(Context context, File imageFile)
    {
        Uri uri = null;

        // try querying content resolver with file path
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{filePath}, null);
        if (cursor != null && cursor.moveToFirst())
        {
            int idIndex = cursor.getColumnIndex(MediaStore.MediaColumns._ID);
            int id = cursor.getInt(idIndex);
            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        } else if (imageFile.exists())
        {
            // use external media uri and insert new row with file path
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);
            uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        // The cursor is closed on both paths, after the id has been read.
        if (cursor != null)
            cursor.close();

        return uri;
    }

    private static String uniqueFileUrl(String dir, String root, String extension)
    {
        String fileName = root + extension;
        File file = new File(dir, fileName);

        int index = 0;
        while (file.exists())
        {
            index++;
            fileName = root + index + extension;
            file = new File(dir, fileName);
        }

        return "file://" + dir + File.separator + fileName;
    }

    /**
     * Copies the asset's bytes to dstFile in 8 KB chunks; read returns -1 at end of stream, and
     * each write uses the count actually read, so a short last chunk is written exactly. Errors
     * are logged and rethrown, and both streams are closed in finally even when the copy fails.
     */
    private static void copyStream(AssetFileDescriptor srcDescriptor, File dstFile) throws IOException
    {
        InputStream srcStream = null;
        OutputStream dstStream = null;

        try
        {
            // get input and output streams
            byte[] buffer = new byte[8192];
            srcStream = new BufferedInputStream(srcDescriptor.createInputStream());
            dstStream = new BufferedOutputStream(new FileOutputStream(dstFile));

            for (int nBytesRead; (nBytesRead = srcStream.read(buffer)) != -1; )
            {
                dstStream.write(buffer, 0, nBytesRead);
            }
        } catch (IOException e)
        {
            e.printStackTrace();
            throw e;
        } finally
        {
            // close input and output streams
            try
            {
                if (srcStream != null)
                    srcStream.close();
                // Closing the buffered output stream also flushes its remaining bytes to the file.
                if (dstStream != null)
                    dstStream.close();
            } catch (IOException e)
            {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Builds the asset path from the Gallery90266_photo_files array, e.g. entry "a.jpg" gives
     * "Gallery90266/gallery_0/a.jpg"; an empty entry yields an empty string, which callers treat
     * as no photo. position must lie within the array.
     */
    private String getAssetPath(int position)
    {
        String assetPath = "";
        String[] assetFiles = getResources().getStringArray(R.array.Gallery90266_photo_files);
        if (assetFiles[position] != "")
        {
            assetPath += "Gallery90266/gallery_0/" + assetFiles[position];
        }

        return assetPath;
    }

    /**
     * Does nothing unless wallpaper support is enabled. Below API 9, unless WallpaperHelper
     * prefers a chooser, it streams the asset straight into WallpaperManager; on other versions it
     * hands off to setAsWallpaper.
     */
    private void applyWallpaper(int position)
    {
        if (wallpaperEnabled)
        {
            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && !WallpaperHelper.prefersChooser())
            {
                String assetPath = getAssetPath(position);
                if (assetPath != "")
                {
                    // apply wallpaper directly
                    try
                    {
                        // Marked pending before setStream so the wallpaper-changed broadcast that
                        // follows shows the success toast.
                        wallpaperPending = true;
                        InputStream istr = getResources().getAssets().open(assetPath);
                        WallpaperManager wm = WallpaperManager.getInstance(this);
                        try
                        {
                            wm.setStream(istr);
                        } finally
                        {
                            istr.close();
                        }

                        // Returning skips the failure toast below, which is reached only when
                        // opening or setting the stream threw.
                        return;
                    } catch (IOException e)
                    {
                        wallpaperPending = false;
                    }

                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            } else
            {
                setAsWallpaper(position);
            }
        }
    }

    /**
     * Exports the photo, resolves its MediaStore Uri and offers it through a Set as chooser; a
     * failed export shows the failure toast, and a null media Uri ends without a message. When no
     * activity handles the chooser it falls back to WallpaperHelper.launch, or, if that helper is
     * unavailable, sets the asset stream directly as applyWallpaper does.
     */
    private void setAsWallpaper(int position)
    {
        if (wallpaperEnabled)
        {
            String assetPath = getAssetPath(position);
            if (assetPath != "")
            {
                // wallpaperEnabled is true inside this block, so the export takes the wallpaper
                // file prefix.
                Uri wallpaperUri = exportPhoto(position, wallpaperEnabled);
                Uri mediaUri = null;
                if (wallpaperUri != null)
                    mediaUri = getMediaUri(this, new File(wallpaperUri.getPath()));
                else
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();

                if (mediaUri != null)
                {
                    Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    setAsIntent.setDataAndType(mediaUri, "image/*");
                    setAsIntent.putExtra("mimeType", "image/*");
                    // The read and write grants let the chosen app open the media Uri passed in
                    // the intent.
                    setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent chooser = Intent.createChooser(setAsIntent, getString(R.string.set_as_chooser_title));
                    // NEW_TASK is added to the chooser intent itself, the one actually started.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    try
                    {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException e)
                    {
                        // try platform wallpaper-setting helper methods, if available
                        if (WallpaperHelper.isAvailable())
                        {
                            WallpaperHelper.launch(this);
                        } else
                        {
                            try
                            {
                                if (assetPath != "")
                                {
                                    // apply wallpaper directly
                                    try
                                    {
                                        wallpaperPending = true;
                                        InputStream istr = getResources().getAssets().open(assetPath);
                                        WallpaperManager wm = WallpaperManager.getInstance(this);
                                        try
                                        {
                                            wm.setStream(istr);
                                        } finally
                                        {
                                            istr.close();
                                        }

                                        return;
                                    } catch (IOException iex)
                                    {
                                        wallpaperPending = false;
                                    }

                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            } catch (NullPointerException npe)
                            {
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens the detail screen at the tapped position, passed in the "index_position" extra. The
     * class is looked up by name at runtime, and if it cannot be found the tap does nothing.
     * CLEAR_TOP brings an existing instance in the back stack to the top instead of stacking
     * another copy.
     */
    @Override
    public final void onPhotoClicked(int position)
    {
        // open the content activity for the selected image
        Class<?> carouselClass = null;
        try
        {
            carouselClass = Class.forName("com.cyrivel.wallpapers.chocolate.Gallery90266_Content");
            Intent photoCarousel = new Intent(this, carouselClass);
            photoCarousel.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            photoCarousel.putExtra("index_position", position);
            ActivityLauncher.start(this, photoCarousel);
        } catch (ClassNotFoundException e)
        {

        }
    }

    @Override
    protected final boolean shouldShowAds()
    {
        return false;
    }

    @Override
    public final String[] getActivityClassNames()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getPageTitle()
    {
        return "Photo Index";
    }

    @Override
    protected final String getActivityTitle()
    {
        return getString(R.string.Gallery90266_activity_title);
    }

    @Override
    protected final boolean shouldShowAd()
    {
        // Ad display here follows the shared AdPolicy for the "none" key; shouldShowAds above is
        // fixed to false.
        return adPolicy.isEnabled(this, "none");
    }

    @Override
    protected final void setupLayout()
    {
        // This layout must provide the recycler and contentAdLayout views that onCreate and
        // loadAds look up.
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public final void loadAds()
    {
        // The content ad is loaded here after the base ads, and once more at the end of onCreate.
        super.loadAds();
        // check for user-facing content ad
        ContentAdLoader.load(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    /**
     * Handles the long-press menu built by PhotoViewHolder: the group id selects the action and
     * the item id carries the adapter position. Group 1 sets the wallpaper once storage write
     * permission is held, group 3 shares the asset, group 2 does nothing, and any other group or a
     * NO_POSITION id goes to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        boolean result = true;
        int position = item.getItemId();

        // check for invalid position value
        if (position != RecyclerView.NO_POSITION)
        {
            switch (item.getGroupId())
            {
                case 1:
                {
                    // set as wallpaper
                    if (wallpaperEnabled)
                    {
                        // Stored before any prompt so the dialog's OK button and
                        // onRequestPermissionsResult can pick the request and the photo back up.
                        requestCode = 2;
                        pendingPosition = position;

                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                        {
                            // When an explanation is called for, a dialog is shown first and only
                            // its positive button issues the request; cancel leaves the wallpaper
                            // unapplied.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                            {
                                String message = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        if (which == DialogInterface.BUTTON_POSITIVE)
                                        {
                                            ActivityCompat.requestPermissions(Gallery90266.this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
                                        }
                                    }
                                };
                                AlertDialog alertDialog = new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, onClickListener).setNegativeButton(android.R.string.cancel, onClickListener).create();
                                alertDialog.show();
                            } else
                            {
                                ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                            }
                        } else
                        {
                            // Permission is already held, so the wallpaper is applied at once
                            // without a request round trip.
                            applyWallpaper(pendingPosition);
                        }
                    }

                    break;
                }

                case 2:
                {
                    break;
                }

                case 3:
                {
                    // share image
                    if (shareEnabled)
                    {
                        Intent shareIntent = null;
                        if (shareEnabled)
                        {
                            // get selected photo path
                            shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");
                            String assetFile = getAssetPath(position);
                            String photoUri = "";
                            if (assetFile != "")
                                photoUri = assetFile;

                            // add photo Uri to intent
                            Uri imageUri;
                            if (photoUri != "")
                            {
                                imageUri = Uri.parse("content://com.cyrivel.wallpapers.chocolate.provider.FileAssetProvider/" + photoUri);
                                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);

                                // set chooser dialog title
                                String chooserTitle = getString(R.string.share_using);
                                shareIntent = Intent.createChooser(shareIntent, chooserTitle);
                            } else
                            {
                                // An empty asset path leaves no intent, so nothing is started.
                                shareIntent = null;
                            }
                        }

                        if (shareIntent != null)
                            startActivity(shareIntent);
                    }
                    break;
                }

                default:
                    result = super.onContextItemSelected(item);
            }
        } else
        {
            result = super.onContextItemSelected(item);
        }

        return result;
    }

    /**
     * The wallpaper receiver is registered here and unregistered in onDestroy, so it lives exactly
     * as long as the activity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // register listener for wallpaper changes
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperChangeReceiver, filter);

        if (startIndex == -1)
            startIndex = StartIndexStore.getStartIndex(this);

        initActivity();

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        // The recycler is looked up after initActivity; without it the grid setup is skipped and
        // only the content ad loads.
        if (recyclerView != null)
        {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // A column is a third of the shorter side, then the count is rounded up and the width
            // recomputed to fill the screen. E.g. 1920x1080: min(640, 360) = 360, 1920/360 = 5, 5
            // < 5.33 so 6 columns of 1920/6 = 320. Portrait 1080x1920 gives 360, exactly 3
            // columns, 360 each.
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / columnWidth;
            if (columnCount < (display.getWidth() / (double) columnWidth))
                columnCount++;
            columnWidth = display.getWidth() / columnCount;

            // Declares that adapter changes never resize the RecyclerView itself, so it can skip
            // re-measuring on updates.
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

            // setup grid view adapter
            photoAdapter = new PhotoAdapter(this, columnWidth, this);
            if (layoutType == 1)
            {
                // Spacing is only added for the grid layout.
                RecyclerView.ItemDecoration itemDecoration = new SpacingItemDecoration(this, 4.0F);
                recyclerView.addItemDecoration(itemDecoration);
            }
            recyclerView.setAdapter(photoAdapter);
        }

        // check for user-facing content ad
        ContentAdLoader.load(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Unregistering here matches the registration in onCreate; without it the receiver would
     * outlive the activity.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // unregister wallpaper change broadcast receiver
        unregisterReceiver(wallpaperChangeReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    /**
     * Only request code 2 is handled: when the first result is granted, the wallpaper is applied
     * for pendingPosition, while a denial or an empty result from a cancelled request does
     * nothing. Other codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
            case 2:
            {
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))
                {
                    applyWallpaper(pendingPosition);
                }
            }

            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    /**
     * Feeds the grid one entry per string in Gallery90266_photo_index_files, each shown as a
     * square thumbnail of the column width and loaded through the shared ImageLoader.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter
    {
        int photoIndexArrayId = R.array.Gallery90266_photo_index_files;
        Resources resources;
        String[] photoNames;
        private final LayoutInflater inflater;
        private ImageLoader imageLoader = null;
        private int thumbSize;
        private PhotoClickListener clickListener;

        public PhotoAdapter(Context context, int imageWidth, PhotoClickListener clickListener)
        {
            inflater = LayoutInflater.from(context);
            imageLoader = ImageLoader.getInstance(context);
            resources = context.getResources();
            photoNames = resources.getStringArray(photoIndexArrayId);
            thumbSize = imageWidth;
            this.clickListener = clickListener;
        }

        @Override
        public final int getItemCount()
        {
            return photoNames.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            // load and display thumbnail
            PhotoViewHolder photoHolder = (PhotoViewHolder) holder;
            if (photoHolder != null && photoHolder.thumbnail != null)
            {
                String photoName = "Gallery90266/gallery_0/" + photoNames[position];
                ThumbnailTarget callback = new ThumbnailTarget(photoHolder.thumbnail, photoName);
                // The tag records which asset this view is waiting for; it is cleared when load
                // returns a cached drawable at once, and otherwise left in place for the
                // ThumbnailTarget, which holds the same view and name.
                photoHolder.thumbnail.setTag(photoName);
                final BitmapDrawable cachedImage = imageLoader.load(photoName, callback);
                if (cachedImage != null)
                {
                    photoHolder.thumbnail.setImageDrawable(cachedImage);
                    photoHolder.thumbnail.setTag(null);
                }

            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // Inflated without attaching to parent, since RecyclerView attaches item views itself.
            View photoView = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);

            return new PhotoViewHolder(photoView, thumbSize, clickListener);
        }

        /**
         * Holds one grid cell: a tap reports the adapter position to the listener, and a long
         * press builds the wallpaper and share menu whose item ids carry that position.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
        {
            private PhotoClickListener clickListener;
            ImageView thumbnail = null;

            public PhotoViewHolder(View itemView, int thumbSize, PhotoClickListener clickListener)
            {
                super(itemView);
                this.clickListener = clickListener;
                itemView.setOnClickListener(this);
                // register context menu for long-press
                if (wallpaperEnabled || shareEnabled)
                    itemView.setOnCreateContextMenuListener(this);
                // The thumbnail gets thumbSize for both width and height, which makes each cell
                // square.
                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null)
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
            }

            @Override
            public final void onClick(View v)
            {
                if (clickListener != null)
                {
                    // The position is read at click time, so it reflects the item's current place
                    // in the adapter.
                    int position = getAdapterPosition();
                    clickListener.onPhotoClicked(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo cmi)
            {
                int position = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);

                // Group ids 1 and 3 match the cases in onContextItemSelected, which reads the
                // position back from the item id.
                if (wallpaperEnabled)
                    menu.add(1, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
                if (shareEnabled)
                    menu.add(3, position, Menu.NONE, R.string.photo_context_menu_share);
            }
        }
    }

    /**
     * An inner class so it can read and clear the activity's wallpaperPending; while that flag is
     * set, a wallpaper-changed broadcast shows the success toast once, and later broadcasts are
     * ignored until the next direct set.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            // display successful wallpaper set message
            if (wallpaperPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
