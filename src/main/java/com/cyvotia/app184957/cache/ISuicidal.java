package com.cyvotia.app184957.cache;

/**
 * An object that can be dead 
 * */
public interface ISuicidal {
	
	/**
	 * @return True if this object is dead
	 */
	public boolean isDead();
	
}
