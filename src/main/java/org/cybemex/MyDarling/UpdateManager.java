/*
 * Declares the abstract contract for filling widget RemoteViews with recent call, recent message
 * and call history data for a phone number.
 */
package org.cybemex.MyDarling;

import android.widget.RemoteViews;

public abstract class UpdateManager
{
    public abstract int updateRecentCall(RemoteViews views, String phoneNumber, int contactId);
    public abstract int updateRecentMsg(RemoteViews views, String phoneNumber, int contactId);
    public abstract boolean updateCallHistory(RemoteViews views, String phoneNumber);   
};
