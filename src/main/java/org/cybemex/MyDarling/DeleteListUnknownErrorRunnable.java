/*
 * Handles failure on the delete list screen: it closes any progress dialog, shows the generic
 * unknown-error toast, then finishes the activity.
 */
package org.cybemex.MyDarling;

import android.widget.Toast;

public final class DeleteListUnknownErrorRunnable
        implements Runnable {
    public DeleteListUnknownErrorRunnable(MyDarlingDiary_DeleteList mydarlingdiary_deletelist) {
        deleteList = mydarlingdiary_deletelist;
    }

    @Override
    public void run() {
        // The dialog may not have been created, hence the null check.
        if(deleteList.progressDialog != null)
            deleteList.progressDialog.dismiss();
        Toast.makeText(deleteList.getApplicationContext(), R.string.unknown, Toast.LENGTH_SHORT).show();
        deleteList.finish();
    }
    
    public final MyDarlingDiary_DeleteList deleteList;
}
