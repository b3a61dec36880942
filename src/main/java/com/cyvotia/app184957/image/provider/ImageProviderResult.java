/*
 * Holds the decoded Bitmap next to the status kept by ProviderResult; getData returns null until
 * setData runs.
 */
package com.cyvotia.app184957.image.provider;

import android.graphics.Bitmap;

import com.cyvotia.app184957.provider.ProviderResult;

public final class ImageProviderResult extends ProviderResult<Bitmap> {
    private Bitmap image;

    @Override
    public Bitmap getData() {
        return this.image;
    }

    public void setData(Bitmap image) {
        this.image = image;
    }
}
