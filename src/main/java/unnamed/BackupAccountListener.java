/*
 * Handles a successful Google sign-in by building an authorized Drive client for the signed-in
 * account and then looking up a backup database file on Drive by its name. The mode picks the
 * target: 0 works on a DiarySetting and its diaries file, and any other value works on a
 * MyDarlingLoveday and its d-day file. The request code then picks which query-listener mode and
 * failure code are attached. Codes that match neither branch only create the helper and show the
 * progress dialog. withRootUrl lets a system property redirect the Drive root address.
 */
package unnamed;

import android.os.Build;
import android.os.Environment;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;

import java.io.File;
import java.util.Collections;

import org.cybemex.MyDarling.DiarySetting;
import org.cybemex.MyDarling.DriveServiceHelper;
import org.cybemex.MyDarling.MyDarlingLoveday;

public final class BackupAccountListener implements OnSuccessListener {
    /**
     * Selects the branch in onSuccess, and with it the runtime type that target must have; a
     * mismatch fails with ClassCastException.
     */
    public final int mode;
    public final Object target;
    /**
     * Compared against 103 and 104 in mode 0 and against 98 and 99 otherwise; any other value
     * starts no Drive query.
     */
    public final int requestCode;

    public BackupAccountListener(int requestCode, int mode, Object target) {
        this.mode = mode;
        this.target = target;
        this.requestCode = requestCode;
    }

    /**
     * The Drive server's address comes from the system property "mydarling.drive.rooturl" when it
     * is set (the Drive stand-in, see stubs/org/cybemex/drivestub); otherwise the client's own.
     */
    static Drive.Builder withRootUrl(Drive.Builder builder) {
        String rootUrl = System.getProperty("mydarling.drive.rooturl");
        return rootUrl == null ? builder : builder.setRootUrl(rootUrl);
    }

    @Override
    public final void onSuccess(Object obj) {
        final int requestCode = this.requestCode;
        switch (this.mode) {
            case 0: {
                DiarySetting setting = (DiarySetting)target;
                final GoogleSignInAccount googleSignInAccount = (GoogleSignInAccount)obj;
                // The credential is limited to the Drive file scope and tied to the signed-in
                // account before the client is built from it.
                GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(setting.getActivity(), Collections.singleton("https://www.googleapis.com/auth/drive.file"));
                credential.setSelectedAccount(googleSignInAccount.getAccount());
                final Drive service = withRootUrl(new Drive.Builder(AndroidHttp.newCompatibleTransport(), new GsonFactory(), credential).setApplicationName("MyDarling")).build();
                // Each successful sign-in replaces any helper already stored on the setting.
                setting.driveServiceHelper = new DriveServiceHelper(service);
                setting.makeProgressDialog(107);
                if (requestCode == 103) {
                    File parentDir;
                    // From API 29 on, the app-specific external directory is used; older releases
                    // use the shared external storage root.
                    if (Build.VERSION.SDK_INT >= 29) {
                        parentDir = setting.getActivity().getExternalFilesDir((String)null);
                    }
                    else {
                        parentDir = Environment.getExternalStorageDirectory();
                    }
                    // getExternalFilesDir can return null when storage is unavailable, and in that
                    // case no query is started.
                    if (parentDir != null) {
                        // Only the file name is sent to the Drive query, while the full local path
                        // goes to the listener.
                        final File backupFile = new File(parentDir.getAbsolutePath() + "/MyDarling_BackupDiaries.db");
                        // Success goes to DiaryBackupQueryListener in mode 0 and failure to
                        // SignInFailureListener with code 1; the 104 branch differs only in
                        // passing 1 and 2.
                        setting.driveServiceHelper.queryFilesForFileName(backupFile.getName()).addOnSuccessListener(new DiaryBackupQueryListener(0, setting, backupFile)).addOnFailureListener(new SignInFailureListener(setting, 1));
                    }
                }
                else if (requestCode == 104) {
                    File parentDir2;
                    if (Build.VERSION.SDK_INT >= 29) {
                        parentDir2 = setting.getActivity().getExternalFilesDir((String)null);
                    }
                    else {
                        parentDir2 = Environment.getExternalStorageDirectory();
                    }
                    if (parentDir2 != null) {
                        final File restoreFile = new File(parentDir2.getAbsolutePath() + "/MyDarling_BackupDiaries.db");
                        setting.driveServiceHelper.queryFilesForFileName(restoreFile.getName()).addOnSuccessListener(new DiaryBackupQueryListener(1, setting, restoreFile)).addOnFailureListener(new SignInFailureListener(setting, 2));
                    }
                }
                return;
            }
            default: {
                final int default_MODE = MyDarlingLoveday.DEFAULT_MODE;
                MyDarlingLoveday loveday = (MyDarlingLoveday)target;
                final GoogleSignInAccount googleSignInAccount2 = (GoogleSignInAccount)obj;
                // Dereferencing target here throws NullPointerException before any Drive work if
                // target is null.
                loveday.getClass();
                GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(loveday, Collections.singleton("https://www.googleapis.com/auth/drive.file"));
                credential.setSelectedAccount(googleSignInAccount2.getAccount());
                // Built the same way as in mode 0, but with the activity itself as the context and
                // a different application name.
                Drive service2 = withRootUrl(new Drive.Builder(AndroidHttp.newCompatibleTransport(), new GsonFactory(), credential).setApplicationName("BirthdayManager")).build();
                loveday.driveHelper = new DriveServiceHelper(service2);
                loveday.makeProgressDialog(999);
                if (requestCode == 98) {
                    File parentDir3;
                    if (Build.VERSION.SDK_INT >= 29) {
                        parentDir3 = loveday.getExternalFilesDir((String)null);
                    }
                    else {
                        parentDir3 = Environment.getExternalStorageDirectory();
                    }
                    if (parentDir3 != null) {
                        final File backupFile2 = new File(parentDir3.getAbsolutePath() + "/MyDarling_BackupDdays.db");
                        // The last argument is the listener mode: 0 for request 98 and 1 for
                        // request 99, with failure codes 1 and 2 respectively.
                        loveday.driveHelper.queryFilesForFileName(backupFile2.getName()).addOnSuccessListener(new DdayBackupQueryListener(loveday, backupFile2, 0)).addOnFailureListener(new SignInFailureListener(loveday, 1));
                    }
                }
                else if (requestCode == 99) {
                    File parentDir4;
                    if (Build.VERSION.SDK_INT >= 29) {
                        parentDir4 = loveday.getExternalFilesDir((String)null);
                    }
                    else {
                        parentDir4 = Environment.getExternalStorageDirectory();
                    }
                    if (parentDir4 != null) {
                        final File restoreFile2 = new File(parentDir4.getAbsolutePath() + "/MyDarling_BackupDdays.db");
                        loveday.driveHelper.queryFilesForFileName(restoreFile2.getName()).addOnSuccessListener(new DdayBackupQueryListener(loveday, restoreFile2, 1)).addOnFailureListener(new SignInFailureListener(loveday, 2));
                    }
                }
                return;
            }
        }
    }
}
