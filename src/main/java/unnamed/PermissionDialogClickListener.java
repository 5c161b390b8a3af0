package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import org.cybemex.MyDarling.Constants;

/**
 * Confirm button of the dialogs in MyDarlingCommon: 0 (themedownload) opens the store page of the
 * current widget theme package, 1 (contactperm_error) the app's settings page where permissions are
 * granted, 2 (notiperm_error, shown when notifications are blocked for the app) the app's
 * notification settings.
 */
public final class PermissionDialogClickListener implements DialogInterface.OnClickListener {
    public final Context context;
    public final int code;

    public PermissionDialogClickListener(Context context, int code) {
        this.context = context;
        this.code = code;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent;
        switch (this.code) {
            case 0:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + Constants.UPDATED_THEME_PKGNAME));
                break;
            case 1:
                intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:" + context.getPackageName()));
                break;
            case 2:
                // The per-app notification page exists from Android 8; before, the app's page.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
                } else {
                    intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.parse("package:" + context.getPackageName()));
                }
                break;
            default:
                return;
        }
        context.startActivity(intent);
    }
}
