package org.cybemex.MyDarling.db;

import android.net.Uri;

/**
 * Serves the MyDarling table (the partner's phone number, birthday and anniversary), with the bare-column selection rule of {@link BareColumnProvider}.
 */
public class MyDarlingProvider_Main extends BareColumnProvider {
	public static final Uri CONTENT_URI = Uri.parse("content://"
			+ MyDarlingDB.AUTHORITY_MAIN);

	public static final String DB_TABLE = "MyDarling";

	public MyDarlingProvider_Main() {
		super(DB_TABLE, CONTENT_URI, 1);
	}
}
