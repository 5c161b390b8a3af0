package org.cybemex.MyDarling.db;

import android.net.Uri;

/**
 * Serves the MyDarlingMsg table (the last message received from the partner), with the bare-column selection rule of {@link BareColumnProvider}.
 */
public class MyDarlingProvider_Msg extends BareColumnProvider {
	public static final Uri CONTENT_URI = Uri.parse("content://"
			+ MyDarlingDB.AUTHORITY_MSG);

	public static final String DB_TABLE = "MyDarlingMsg";

	public MyDarlingProvider_Msg() {
		super(DB_TABLE, CONTENT_URI, 3);
	}
}
