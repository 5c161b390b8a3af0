/*
 * When the restart broadcast arrives, this starts the widget update service, but only if its
 * singleton is not already set.
 */
package org.cybemex.MyDarling;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RestartReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
				
		// 서비스 재시작 요청이 왔을 때
	    if (intent.getAction().equals("org.cybemex.MyDaring.restartservice")){	    	
			Constants.log("RestartReceiver Re-start MyDarling service!");

			// A null instance is read as the service not running, so the start request is sent
			// only in that case.
			if(MyDarlingWidgetUpdateService.getInstance() == null) {
				Intent i = new Intent(context, MyDarlingWidgetUpdateService.class);
				context.startService(i);
			}
	    }
	}
}
