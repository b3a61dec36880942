/*
 * A two-outcome completion callback in which a failure carries an int resource ID.
 */
package com.cyvotia.app184957;

public interface IOperationCallback {
    public void onOperationSucceeded();
    
    public void onOperationFailed(int resourceID);
}
