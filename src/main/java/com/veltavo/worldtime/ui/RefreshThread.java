/*
 * Runs GlobeRenderer.loadData for its owner on a separate thread once started.
 */
package com.veltavo.worldtime.ui;

class RefreshThread extends Thread {
	final GlobeRenderer owner;

	RefreshThread(final GlobeRenderer owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		GlobeRenderer.loadData(owner);
	}
}
