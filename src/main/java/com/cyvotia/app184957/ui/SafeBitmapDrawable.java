package com.cyvotia.app184957.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

/**
 * Prevent crashes associated with trying to draw and recycle the same bitmap.
 * 
 * Does not alter the behavior in any other way. 
 */
public class SafeBitmapDrawable extends BitmapDrawable
{
	/**
	 * Separate reference to the bitmap, so draw and isRecycled can check its state directly.
	 */
	private Bitmap bmp;
	
	public SafeBitmapDrawable(Resources res, Bitmap bitmap)
	{
		super(res, bitmap);
		bmp = bitmap;
	}

	/**
	 * Drawing a recycled bitmap throws on Android, so a recycled or null bitmap makes this draw
	 * nothing.
	 */
	public void draw(Canvas canvas)
	{
		if( bmp != null && !bmp.isRecycled() )
			super.draw( canvas );
	}
	
	/**
	 * A null bitmap counts as recycled.
	 */
	public boolean isRecycled()
	{
		return (bmp == null || bmp.isRecycled());
	}
	
	/**
	 * After this call, draw() becomes a no-op for this drawable.
	 */
	public void recycle()
	{
		if( bmp != null )
			bmp.recycle();
	}
}
