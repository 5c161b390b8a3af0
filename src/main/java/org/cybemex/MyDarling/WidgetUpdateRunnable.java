/*
 * Rebuilds the lite widget on a posted run: a fresh RemoteViews replaces the old one, main data is
 * loaded, the picture and day message at the stored indexes are applied, then everything is
 * pushed.
 */
package org.cybemex.MyDarling;

import android.widget.RemoteViews;

public final class WidgetUpdateRunnable implements Runnable {
    public final MyDarlingWidgetAggregatorProvider_Lite widget;

    public WidgetUpdateRunnable(final MyDarlingWidgetAggregatorProvider_Lite w) {
        super();
        widget = w;
    }

    @Override
    public final void run() {
        // A new RemoteViews each run drops actions queued by earlier updates.
        widget.remoteViews = new RemoteViews("org.cybemex.MyDarling",
                R.layout.widget_main_lite);

        widget.loadMainData();
        MyDarlingWidgetAggregatorProvider_Lite.updatePicture(widget, widget.currentPicIndex);
        MyDarlingWidgetAggregatorProvider_Lite.updateDaySubMessage(widget, widget.currentLoveDayIndex);
        MyDarlingWidgetAggregatorProvider_Lite.updateAll(widget);
        MyDarlingWidgetAggregatorProvider_Lite.pushWidgetUpdate(widget);
    }
}
