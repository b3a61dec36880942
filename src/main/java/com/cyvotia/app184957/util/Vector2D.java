package com.cyvotia.app184957.util;

/**
 * Special simple representation of a vector that consists only of x and y values.
 */
public final class Vector2D
{
	/**
	 * Public mutable fields with no validation; both start at 0.
	 */
	public int x;
	public int y;
}
