/*
 * Rebuilds the widget from a fresh RemoteViews and reloads the contact info. It then reapplies the
 * provider's stored picIndex and lovedayIndex, and finishes with updateAll and pushUpdate, in the
 * same order as the reset task but without the -1 indexes.
 */
package org.cybemex.MyDarling;

import android.widget.RemoteViews;

public final class WidgetRestoreTask implements Runnable {
	public final MyDarlingWidgetAggregatorProvider provider;

	public WidgetRestoreTask(MyDarlingWidgetAggregatorProvider provider) {
		this.provider = provider;
	}

	@Override
	public final void run() {
		this.provider.remoteViews = new RemoteViews("org.cybemex.MyDarling", R.layout.widget_main);
		provider.loadContactInfo();
		provider.updatePicture(provider.picIndex);
		provider.updateSubMessage(provider.lovedayIndex);
		MyDarlingWidgetAggregatorProvider.updateAll(provider);
		provider.pushUpdate();
	}
}
