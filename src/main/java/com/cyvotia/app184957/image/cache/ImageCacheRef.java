/*
 * Holds one image keyed by its URL, keeping only a thumbnail bitmap in memory. The full image
 * lives on disk at getFile, and the thumbnail sits next to it under the same path plus "_thumb".
 * loadFromProvider fetches through the attached ImageCache's provider, writes both files and
 * recycles the full bitmap. loadFromLocalStore rebuilds the thumbnail from its file, or from the
 * full image file when there is none. getImage decodes the full image from disk on every call, and
 * onRemove recycles the thumbnail and, when destroying, deletes its file.
 */
package com.cyvotia.app184957.image.cache;

import android.content.Context;
import android.graphics.Bitmap;

import com.cyvotia.app184957.SystemManager;
import com.cyvotia.app184957.cache.Result;
import com.cyvotia.app184957.cache.remote.RemoteCachePersistable;
import com.cyvotia.app184957.error.ErrorHandler;
import com.cyvotia.app184957.event.ICallback;
import com.cyvotia.app184957.image.provider.ImageProviderResult;
import com.cyvotia.app184957.systems.LogSystem;
import com.cyvotia.app184957.ui.SafeBitmapDrawable;
import com.cyvotia.app184957.util.ImageUtils;
import com.cyvotia.app184957.util.Vector2D;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Reference to an image on the web. Acts as an ICachable for an cachable image.
 */
public final class ImageCacheRef extends RemoteCachePersistable {

    /**
     * Set by ImageCache.put or by the factory. loadFromProvider dereferences it without a null
     * check, so it must be set before a provider load.
     */
    private ImageCache cache;

    private SafeBitmapDrawable thumbnailDrawable;
    /**
     * The only bitmap kept in memory; isDataLoaded reports on it, and onRemove recycles it.
     */
    private Bitmap thumbnail;

    private int thumbnailWidth = 100;
    private int thumbnailHeight = 100;

    /**
     * Updated from the last full-size bitmap decoded from disk or received from the provider.
     */
    private Vector2D originalDimensions;

    /**
     * Decodes from disk on every call with no caching, so each drawable wraps a new bitmap.
     * Returns null when the file is missing or decoding failed.
     */
    public final SafeBitmapDrawable getImage(Context context) {

        Bitmap image = loadImage(context);

        SafeBitmapDrawable imageDrawable = null;

        if (image != null) {
            // Create a drawable
            imageDrawable = new SafeBitmapDrawable(SystemManager.getInstance().getDeviceSystem().getResources(), image);
        }

        return imageDrawable;
    }

    public final SafeBitmapDrawable getThumbnail() {
        // The drawable is built lazily and cleared in onRemove, because it wraps the bitmap
        // recycled there. A thumbnail loaded again after its bitmap was recycled gets a new one.
        if ((thumbnailDrawable == null || thumbnailDrawable.getBitmap() != thumbnail) && thumbnail != null) {
            thumbnailDrawable = new SafeBitmapDrawable(SystemManager.getInstance().getDeviceSystem().getResources(), thumbnail);
        }

        return thumbnailDrawable;
    }

    /**
     * Returns null when the file is missing or on IOException or OutOfMemoryError. Those errors go
     * to ErrorHandler and are not rethrown. The caller owns the returned bitmap.
     */
    private final Bitmap loadImage(Context context) {
        Bitmap image = null;

        //check to see if we have a file
        File imageFile = getFile(context);

        if (imageFile.exists()) {
            try {
                LogSystem.getLogger().info("Loading image from disk");

                image = ImageUtils.load(imageFile);

                // Update our original dimensions.
                setOriginalDimensions(image);
            } catch (IOException e) {
                ErrorHandler.handleException(e);
            } catch (OutOfMemoryError e) {
                ErrorHandler.handleException(e);
            }
        }

        return image;
    }

    /**
     * Writes only the thumbnail, because the full image is written during the provider load.
     * Returns false when no thumbnail is in memory.
     */
    @Override
    public synchronized boolean save(Context context) throws Exception {
        // Save our thumbnail
        return saveThumbnail(context);
    }

    public File getThumbnailFile(Context context) {
        // For example, if getFile resolves to /data/abc, the thumbnail path is /data/abc_thumb.
        return new File(getFile(context).getAbsolutePath() + "_thumb");
    }

    private boolean saveThumbnail(Context context) throws IOException {
        if (thumbnail != null) {
            OutputStream out = null;
            File thumbfile = getThumbnailFile(context);
            // An existing file counts as saved and is not rewritten, so a thumbnail of a new size
            // does not replace one already on disk.
            if (thumbfile.exists()) {
                return true;
            }
            try {
                if (thumbnail != null) {
                    out = new FileOutputStream(thumbfile);
                    thumbnail.compress(Bitmap.CompressFormat.PNG, 90, out);
                } else {
                    LogSystem.getLogger().error("Thumbnail is null, but CANNOT BE!");
                    return false;
                }

                return true;
            } finally {
                if (out != null) {
                    out.close();
                }
            }
        }
        return false;
    }

    /**
     * Returns true without writing when the file already exists, false when the image is null, and
     * true after writing it as PNG.
     */
    private boolean saveImage(Context context, Bitmap image) throws IOException {
        OutputStream out = null;
        boolean saved = false;
        File file = getFile(context);
        if (!file.exists()) {
            try {
                if (image != null) {
                    out = new FileOutputStream(file);
                    image.compress(Bitmap.CompressFormat.PNG, 90, out);
                    saved = true;
                }
            } finally {
                if (out != null) {
                    out.close();
                }
            }
        } else {
            saved = true;
        }
        return saved;
    }

    @Override
    public boolean isDataLoaded(Context context) {
        // Only the in-memory thumbnail counts as loaded data; the full image is never held.
        return thumbnail != null && !thumbnail.isRecycled();
    }

    /**
     * The bitmap is recycled before the reference is dropped to free its pixel memory. The
     * drawable is cleared because it wraps that recycled bitmap. With destroy set, only the
     * thumbnail file is deleted here.
     */
    @Override
    public synchronized boolean onRemove(Context context, boolean destroy) {
        // Reset the data
        if (thumbnail != null) {
            thumbnail.recycle();
            thumbnail = null;
        }

        thumbnailDrawable = null;

        if (destroy) {
            File thumb = getThumbnailFile(context);
            if (thumb.exists()) {
                thumb.delete();
            }
        }

        return super.onRemove(context, destroy);
    }


    /**
     * Results: RESULT_SUCCESS_FILE by default, and RESULT_FAIL_NOT_FOUND when neither the
     * thumbnail file nor the full image file yields a bitmap. An IOException gives
     * RESULT_FAIL_IO_ERROR and OutOfMemoryError gives RESULT_FAIL_OUT_OF_MEMORY. loadImage handles
     * its own errors, so the IOException here comes from reading the thumbnail file or from
     * saveThumbnail.
     */
    @Override
    protected <T> int loadFromLocalStore(Context context, ICallback<T> callback) {
        // Just load the full image from storage
        int result = Result.RESULT_SUCCESS_FILE;

        // Check if the thumbnail exists
        File thumbFile = getThumbnailFile(context);

        try {
            Bitmap image = loadImage(context);
            try {
                // A saved thumbnail is read directly rather than regenerated, even though the full
                // image was already decoded above.
                if (thumbFile.exists()) {
                    thumbnail = ImageUtils.load(thumbFile);
                } else {
                    if (image == null) {
                        result = Result.RESULT_FAIL_NOT_FOUND;
                    } else {
                        thumbnail = ImageUtils.getAsThumbnail(image, getThumbnailWidth(), getThumbnailHeight());
                        saveThumbnail(context);
                    }
                }
            } finally {
                // Runs whatever path was taken, so the full bitmap never stays in memory after
                // this method.
                if (image != null) {
                    image.recycle();
                }
            }
        } catch (IOException e) {
            result = Result.RESULT_FAIL_IO_ERROR;
            ErrorHandler.handleException(e);
        } catch (OutOfMemoryError e) {
            result = Result.RESULT_FAIL_OUT_OF_MEMORY;
            ErrorHandler.handleException(e);
        }

        return result;
    }

    /**
     * retVal starts as the provider's own result code and becomes RESULT_FAIL_IO_ERROR if writing
     * either file fails. It is RESULT_FAIL_NO_PROVIDER when the cache has no provider. If the
     * provider returns no bitmap, its code is passed through unchanged.
     */
    @Override
    protected <T> int loadFromProvider(Context context, ICallback<T> callback) {
        // Load from the provider
        int retVal;

        if (cache.getImageProvider() != null) {
            LogSystem.getLogger().info("Loading image from provider");
            // Grab the data

            ImageProviderResult result = cache.getImageProvider().getData(context, this, callback);

            retVal = result.getResult();

            if (result.getData() != null) {
                Bitmap image = null;
                try {
                    // Use the result!
                    image = result.getData();
                    if (image != null) {
                        // Update our original dimensions.
                        setOriginalDimensions(image);
                        try {
                            // Save it
                            saveImage(context, image);

                            //Create a thumbnail
                            thumbnail = ImageUtils.getAsThumbnail(image, getThumbnailWidth(), getThumbnailHeight());
                            // Called after the thumbnail assignment because saveThumbnail writes
                            // nothing while thumbnail is null.
                            saveThumbnail(context);
                        } catch (IOException e) {
                            retVal = Result.RESULT_FAIL_IO_ERROR;
                            ErrorHandler.handleException(e);
                        }
                    }
                } finally {
                    // The provider's bitmap is recycled here, so it cannot be used after this
                    // method returns.
                    if (image != null) {
                        image.recycle();
                    }
                }
            }
        } else {
            retVal = Result.RESULT_FAIL_NO_PROVIDER;
        }

        return retVal;
    }

    /**
     * @return the cache
     */
    public final ImageCache getCache() {
        return cache;
    }

    /**
     * @param cache the cache to set
     */
    protected final void setCache(ImageCache cache) {
        this.cache = cache;
    }

    /**
     * @return the thumbnailWidth
     */
    public int getThumbnailWidth() {
        return thumbnailWidth;
    }

    /**
     * @param thumbnailWidth the thumbnailWidth to set
     */
    public void setThumbnailWidth(int thumbnailWidth) {
        this.thumbnailWidth = thumbnailWidth;
    }

    /**
     * @return the thumbnailHeight
     */
    public int getThumbnailHeight() {
        return thumbnailHeight;
    }

    /**
     * @param thumbnailHeight the thumbnailHeight to set
     */
    public void setThumbnailHeight(int thumbnailHeight) {
        this.thumbnailHeight = thumbnailHeight;
    }

    /**
     * @return the originalDimensions
     */
    public final Vector2D getOriginalDimensions() {
        // Creates an empty Vector2D on first access, so callers always get a non-null object even
        // before any image was decoded.
        if (originalDimensions == null) {
            originalDimensions = new Vector2D();
        }
        return originalDimensions;
    }

    /**
     * A null image leaves the previous dimensions unchanged.
     */
    private final void setOriginalDimensions(Bitmap image) {

        if (image != null) {
            // Update the dimensions
            if (originalDimensions == null) {
                originalDimensions = new Vector2D();
            }
            originalDimensions.x = image.getWidth();
            originalDimensions.y = image.getHeight();
        }

    }
}
