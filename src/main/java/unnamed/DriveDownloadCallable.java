package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.Callable;

import org.cybemex.MyDarling.DriveServiceHelper;

/**
 * Downloads the content of the Drive file with the given id into a local file, replacing what the
 * local file held. Mode 0 is the only mode.
 */
public final class DriveDownloadCallable implements Callable<Void> {
    public final DriveServiceHelper helper;
    public final String fileId;
    public final File file;
    public final int mode;

    public DriveDownloadCallable(DriveServiceHelper helper, String fileId, File file, int mode) {
        this.helper = helper;
        this.fileId = fileId;
        this.file = file;
        this.mode = mode;
    }

    @Override
    public final Void call() throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            helper.driveService.files().get(fileId).executeMediaAndDownloadTo(out);
        }
        return null;
    }
}
