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
		MyDarlingWidgetAggregatorProvider_Lite localLite = provider;
		localLite.remoteViews = new RemoteViews("org.cybemex.MyDarling", R.layout.widget_main_lite);
		localLite.refreshData();
		MyDarlingWidgetAggregatorProvider_Lite.showPicture(localLite, localLite.currentPicIndex);
		MyDarlingWidgetAggregatorProvider_Lite.showLoveDay(localLite, localLite.currentLoveDayIndex);
		MyDarlingWidgetAggregatorProvider_Lite.bindClickIntents(localLite);
		MyDarlingWidgetAggregatorProvider_Lite.pushUpdate(localLite);
	}
}
