/*
 * Decodes downloaded bytes into a Bitmap and records either the image or a failure code in an
 * ImageProviderResult. These overrides give the URL data provider a fresh result object and a
 * decoding step, and point the download at the cache ref's own file. That file is then kept rather
 * than deleted afterwards.
 */
package com.cyvotia.app184957.image.provider;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyvotia.app184957.cache.Result;
import com.cyvotia.app184957.error.ErrorHandler;
import com.cyvotia.app184957.image.cache.ImageCacheRef;
import com.cyvotia.app184957.io.PatchInputStream;
import com.cyvotia.app184957.net.IDownloader;
import com.cyvotia.app184957.provider.UrlDataProvider;

import java.io.File;
import java.io.InputStream;

public class ImageProvider extends
	UrlDataProvider<Bitmap, ImageCacheRef, ImageProviderResult> {

    public ImageProvider(IDownloader downloader) {
	super(downloader);
    }

    @Override
    public ImageProviderResult createResult() {
	return new ImageProviderResult();
    }

    @Override
    public void loadFromStream(Context context, ImageProviderResult result,
	    ImageCacheRef cacheRef, InputStream stream) throws Exception {
	// The suffix check ignores case, so a URL ending "JPG" also goes through PatchInputStream, but
	// one ending "jpeg" does not.
	String urlLower = cacheRef.getUrl().toLowerCase();
	Bitmap image;
	try {
	    if (urlLower.endsWith("jpg")) {
		image = BitmapFactory.decodeStream(new PatchInputStream(stream));
	    } else {
		image = BitmapFactory.decodeStream(stream);
	    }

	    // decodeStream returns null for data it cannot decode, and that case is reported as not
	    // found rather than thrown.
	    if (image != null) {
		result.setData(image);
		result.setResult(Result.RESULT_SUCCESS);
	    } else {
		result.setResult(Result.RESULT_FAIL_NOT_FOUND);
	    }
	} catch (OutOfMemoryError e) {
	    ErrorHandler.handleException(e);
	    result.setResult(Result.RESULT_FAIL_OUT_OF_MEMORY);
	}
    }

    @Override
    public File getLocalTempFileForDownload(Context context,
	    ImageCacheRef cacheRef) {
	return cacheRef.getFile(context);
    }

    /**
     * Returning false keeps the downloaded file, which is the cache ref's file from
     * getLocalTempFileForDownload.
     */
    @Override
    public boolean isRemoveTempFileAfterDownload() {
	return false;
    }

}
