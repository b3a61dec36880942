/*
 * Contract for loading data of type T for a request P into a result R, with init before use and
 * destroy after.
 */
package com.cyvotia.app184957.provider;

import android.content.Context;

import com.cyvotia.app184957.event.ICallback;

public interface IDataProvider<T, P extends IProvidable, R extends IProviderResult<T>> {
	public void init(Context context);
	public R getData(Context context, P providable, ICallback<?> callback);
	public void destroy(Context context);
}
