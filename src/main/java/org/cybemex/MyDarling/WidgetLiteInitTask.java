/*
 * Rebuilds the lite widget from scratch. It creates a new RemoteViews for the lite layout, reloads
 * the data, shows the picture and love-day at the provider's current indexes and binds the click
 * intents. Only then does it push once to the widget host.
 */
package org.cybemex.MyDarling;

import android.widget.RemoteViews;

public final class WidgetLiteInitTask implements Runnable
{
	public final MyDarlingWidgetAggregatorProvider_Lite provider;

	public WidgetLiteInitTask(MyDarlingWidgetAggregatorProvider_Lite provider)
	{
		super();
		this.provider = provider;
	}

	@Override
	public final void run()
	{
		provider.remoteViews = new RemoteViews("org.cybemex.MyDarling", R.layout.widget_main_lite);
		provider.refreshData();
		MyDarlingWidgetAggregatorProvider_Lite.showPicture(provider, provider.currentPicIndex);
		MyDarlingWidgetAggregatorProvider_Lite.showLoveDay(provider, provider.currentLoveDayIndex);
		MyDarlingWidgetAggregatorProvider_Lite.bindClickIntents(provider);
		MyDarlingWidgetAggregatorProvider_Lite.pushUpdate(provider);
	}
}
