/*
 * Callbacks an adapter uses to report an empty or successful load.
 */
package com.solvitor.adapter;

public interface IAdapterNotify {
	public void onDataEmpty();
	public void onDataSuccess();
}
