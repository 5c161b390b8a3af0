/*
 * Rebuilds the widget from a fresh RemoteViews and reloads the contact info. It then passes -1 as
 * both the picture and sub-message index, and finishes with updateAll and pushUpdate.
 */
package org.cybemex.MyDarling;

import android.widget.RemoteViews;

public final class WidgetResetTask implements Runnable {
	public final MyDarlingWidgetAggregatorProvider provider;

	public WidgetResetTask(MyDarlingWidgetAggregatorProvider provider) {
		this.provider = provider;
	}

	@Override
	public final void run() {
		this.provider.remoteViews = new RemoteViews("org.cybemex.MyDarling", R.layout.widget_main);
		provider.loadContactInfo();
		provider.updatePicture(-1);
		provider.updateSubMessage(-1);
		MyDarlingWidgetAggregatorProvider.updateAll(provider);
		provider.pushUpdate();
	}
}
