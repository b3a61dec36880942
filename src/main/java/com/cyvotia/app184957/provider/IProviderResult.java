/*
 * Holds fetched data together with an integer status code that providers set.
 */
package com.cyvotia.app184957.provider;

public interface IProviderResult<T> {
	public int getResult();
	public void setResult(int result);
	public T getData();
}
