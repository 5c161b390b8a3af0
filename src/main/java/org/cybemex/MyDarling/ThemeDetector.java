/*
 * Records a newly installed or explicitly requested theme package and asks the widgets to refresh.
 * A package-added broadcast supplies the name from its data URI, and the applyTheme action
 * supplies it in the pkgName extra. apply stores the name under current_themepkg and broadcasts
 * allupdatewidget, which the widget provider turns into per-widget updates.
 */
package org.cybemex.MyDarling;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class ThemeDetector extends BroadcastReceiver {
    @Override
    public void onReceive (Context context, Intent intent){
        // A null intent becomes an empty action, so the equals checks below do not throw.
        String action = intent != null ? intent.getAction() : "";
        if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
            Uri installedUri = intent != null ? intent.getData() : null;
            String installedName = null;
            if (installedUri != null) {
                // For a package URI, the scheme-specific part is the package name.
                installedName = installedUri.getEncodedSchemeSpecificPart();
                MyDarlingCommon.log("install theme pkg :" + installedName);
            }
            apply(context, installedName);
        }else if(action.equals("org.cybemex.MyDaring.applyTheme")){
            String tpkgName = intent.getStringExtra("pkgName");
            apply(context, tpkgName);
        }
    }
    
    public void apply(Context context, String pkgName)
    {
        // Names that are null or lack the marker substring, such as an ordinary app install, are
        // ignored.
        if (pkgName != null
            && pkgName.contains("org.cybemex.MyDarling.THEME")) {
            SharedPreferences sp = context.getSharedPreferences("MyDarlingSharedPref", Activity.MODE_PRIVATE);
            SharedPreferences.Editor ed = sp.edit();
            ed.putString("current_themepkg", pkgName);
            // commit writes synchronously, so the stored theme is in place before the refresh
            // broadcast goes out.
            ed.commit();

            Intent i = new Intent("org.cybemex.MyDaring.allupdatewidget");
            i.setPackage("org.cybemex.MyDarling");
            context.sendBroadcast(i);
        }
    }
}
