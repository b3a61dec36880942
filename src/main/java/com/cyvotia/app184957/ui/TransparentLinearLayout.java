/*
 * A LinearLayout whose background is drawn at a stored 0–255 alpha. The alpha comes from the
 * layout's TransparentLinearLayout_alpha attribute when it is inflated from XML, or from setAlpha
 * in code. It is applied to the background on every child-draw pass.
 */
package com.cyvotia.app184957.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.cyvotia.app184957.R;

public class TransparentLinearLayout extends LinearLayout{
	
	/**
	 * 0 - 255
	 */
	private int alpha = 255;
	
	public TransparentLinearLayout(Context context) {
	    super(context);
	}

	public TransparentLinearLayout(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    
	    // If the attribute is absent, the alpha stays 255.
	    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TransparentLinearLayout);
	    alpha = a.getInteger(R.styleable.TransparentLinearLayout_alpha, 255);
	    a.recycle();
	}
	
	/**
	 * Returns the stored 0–255 value as a float, not View's 0.0–1.0 scale.
	 */
	public final float getAlpha(){
		return alpha;
	}
	
	/**
	 * Only stores the value, which takes effect the next time the layout draws.
	 */
	public final void setAlpha(int alpha){
		this.alpha = alpha;
	}

	protected void dispatchDraw (Canvas canvas){
		// The background's alpha is set before the children are drawn, so the current value is
		// used on each pass.
		getBackground().setAlpha(alpha);
		
		super.dispatchDraw(canvas);
	}
}
