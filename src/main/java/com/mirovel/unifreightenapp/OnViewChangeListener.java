/*
 * Callback contract that receives a single int identifying a view change.
 */
package com.mirovel.unifreightenapp;

public interface OnViewChangeListener {
	public abstract void OnViewChange(int view);
}
