package org.cybemex.MyDarling.db;

import android.net.Uri;

/**
 * Serves the MyDarlingPic table (three pictures, _id 1 to 3), with the bare-column selection rule of {@link BareColumnProvider}.
 */
public class MyDarlingProvider_Pic extends BareColumnProvider {
	public static final Uri CONTENT_URI = Uri.parse("content://"
			+ MyDarlingDB.AUTHORITY_PIC);

	public static final String DB_TABLE = "MyDarlingPic";

	public MyDarlingProvider_Pic() {
		super(DB_TABLE, CONTENT_URI, 5);
	}
}
