/*
 * Base for provider results: an int status code shared by all, with each subclass supplying
 * getData.
 */
package com.cyvotia.app184957.provider;

/**
 * Holds the int result status of a provider call; subclasses hold the data.
 */
public abstract class ProviderResult<T> implements IProviderResult<T> {

	private int result;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public abstract T getData();
}
