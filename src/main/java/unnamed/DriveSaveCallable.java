package unnamed;

import com.google.api.client.http.ByteArrayContent;
import com.google.api.services.drive.model.File;

import java.io.IOException;
import java.util.concurrent.Callable;

import org.cybemex.MyDarling.DriveServiceHelper;

/**
 * Renames the Drive file with the given id and replaces its content with the given text.
 */
public final class DriveSaveCallable implements Callable<Void> {
    public final DriveServiceHelper helper;
    public final String fileName;
    public final String data;
    public final String fileId;

    public DriveSaveCallable(DriveServiceHelper helper, String fileName, String data, String fileId) {
        this.helper = helper;
        this.fileName = fileName;
        this.data = data;
        this.fileId = fileId;
    }

    @Override
    public final Void call() throws IOException {
        File metadata = new File().setName(fileName);
        ByteArrayContent contentStream = ByteArrayContent.fromString("text/plain", data);
        helper.driveService.files().update(fileId, metadata, contentStream).execute();
        return null;
    }
}
