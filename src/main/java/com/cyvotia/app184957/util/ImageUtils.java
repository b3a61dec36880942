package com.cyvotia.app184957.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyvotia.app184957.SystemManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Utility class for loading and managing images.
 */
public final class ImageUtils
{
    /**
     * Fits the bitmap into width x height dp, keeping the aspect ratio along the longer side.
     */
    public static final Bitmap getAsThumbnail(Bitmap bmp, int width, int height)
    {
        int originalWidth = bmp.getWidth();
        int originalHeight = bmp.getHeight();
        float density = 1.0f;
        
        // Without display metrics, density stays 1 and the bitmap's own pixel size is used.
        if (SystemManager.getInstance().getDeviceSystem().getDisplayMetrics() != null)
        {
            density = SystemManager.getInstance().getDeviceSystem().getDisplayMetrics().density;
            
            originalWidth = bmp.getScaledWidth(SystemManager.getInstance().getDeviceSystem().getDisplayMetrics());
            originalHeight = bmp.getScaledHeight(SystemManager.getInstance().getDeviceSystem().getDisplayMetrics());
        }
        
        int adjustedWidth = (int) Math.ceil(width * density);
        int adjustedHeight = (int) Math.ceil(height * density);
        
        float aspectRatio = (float) originalWidth / (float) originalHeight;
        
        if (originalWidth > originalHeight)
        {   // source is wider than high, use full width
            // Example: a 200x100 source into 50x50 dp at density 1 gives 50x25.
            adjustedHeight = (int) (adjustedHeight / aspectRatio);
        }
        else if (originalHeight > originalWidth)
        {
            // Example: a 100x200 source gives 25x50. A square source fills the whole box.
            adjustedWidth = (int) (adjustedWidth * aspectRatio);
        }
        
        return resize(bmp, adjustedWidth, adjustedHeight);
    }
    
    /**
     * Resizes to the required dimensions and does not respect the aspect ratio. 
     * @param bmp Image to modify.
     * @param width Width in DIP.
     * @param height Height in DIP.
     */
    public final static Bitmap resizeDIP( Bitmap bmp, int width, int height )
    {
        // Rounds up: 10 dp at density 1.5 is 15 px, and 7 dp is 11 px.
        float density = SystemManager.getInstance().getDeviceSystem().getDisplayMetrics().density;
    	return( resize( bmp, (int) Math.ceil( width * density ), (int) Math.ceil( height * density ) ) );
    }
    
    /**
     * Resizes to the required dimensions and does not respect the aspect ratio. Value is in pixels.
     * @param bmp Image to modify.
     * @param width Width in pixels.
     * @param height Height in pixels.
     */
    public final static Bitmap resize( Bitmap bmp, int width, int height )
    {
    	// createScaledBitmap throws if width or height is zero or negative. Filtering is on for
    	// smoother scaling.
    	return Bitmap.createScaledBitmap( bmp, width, height, true );
    }
    
    /**
     * Loads an image from disk.
     * @throws IOException
     */
    public final static Bitmap load( File file ) throws IOException
    {
        Bitmap bmp = null;
        InputStream in = null;
        try
        {
            // A missing file returns null rather than throwing.
            if ( file.exists() )
            {
                in = new FileInputStream( file );
                bmp = load( in );
            }
        }
        finally
        {
            // The stream is closed even when decoding throws.
            if ( null != in )
            {
                in.close();
            }
        }

        return bmp;
    }
    
    /**
     * Loads the bitmap from a simple stream
     */
    public final static Bitmap load( InputStream in )
    {
    	// Returns null when the data cannot be decoded. The stream is left open for the caller.
    	return BitmapFactory.decodeStream( in );
    }
    
}
