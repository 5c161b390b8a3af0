/*
 * Wraps Google Drive and Storage Access Framework operations as Play services Tasks that run on
 * one background thread owned by this helper. Each method except createFilePickerIntent passes a
 * callable and a numeric mode to Tasks.call on the single-thread executor. The callable holds
 * either this helper, for driveService, or a content resolver. Operations therefore run one at a
 * time in the order they were submitted, and callers read results by attaching listeners to the
 * returned Task.
 */
package org.cybemex.MyDarling;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;

import androidx.core.util.Pair;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.FileList;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.DriveDownloadCallable;
import unnamed.DriveKeyCallable;
import unnamed.DriveListCallable;
import unnamed.DriveSaveCallable;
import unnamed.DriveStreamCallable;

public class DriveServiceHelper {
    /**
     * With a single thread, queued Drive calls never overlap; a slow call delays every call queued
     * after it.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final Drive driveService;

    public DriveServiceHelper(Drive driveService) {
        this.driveService = driveService;
    }

    public Task<String> createFile() {
        return Tasks.call(executor, new DriveListCallable(this, 0));
    }

    /**
     * Builds an open-document intent limited to openable text/plain files; a Uri picked with it
     * can be given to openFileUsingStorageAccessFramework.
     */
    public Intent createFilePickerIntent() {
        Intent filePickerIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        filePickerIntent.addCategory(Intent.CATEGORY_OPENABLE);
        filePickerIntent.setType("text/plain");

        return filePickerIntent;
    }

    public Task<Void> delete(String fileId) {
        return Tasks.call(executor, new DriveKeyCallable(this, fileId, 2));
    }

    public Task<Void> downloadFile(String id, java.io.File file) {
        return Tasks.call(executor, new DriveDownloadCallable(this, id, file, 0));
    }

    public Task<Pair<String, String>> openFileUsingStorageAccessFramework(ContentResolver contentResolver, Uri uri) {
        // This callable gets the content resolver and uri instead of this helper.
        return Tasks.call(executor, new DriveStreamCallable(2, contentResolver, uri));
    }

    public Task<FileList> queryFiles() {
        return Tasks.call(executor, new DriveListCallable(this, 1));
    }

    public Task<List<String>> queryFilesForFileName(String fileName) {
        return Tasks.call(executor, new DriveKeyCallable(this, fileName, 0));
    }

    public Task<Pair<String, String>> readFile(String fileId) {
        return Tasks.call(executor, new DriveKeyCallable(this, fileId, 1));
    }

    public Task<Void> saveFile(String fileId, String fileName, String data) {
        // The callable's arguments come in a different order from this method's parameters:
        // fileName, data, then fileId.
        return Tasks.call(executor,
                new DriveSaveCallable(this, fileName, data, fileId)
        );
    }

    public Task<String> uploadFile(java.io.File selectedFile) {
        return Tasks.call(executor,
                new DriveStreamCallable(1, this, selectedFile));
    }
}
