package unnamed;

import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import java.io.IOException;
import java.util.Collections;
import java.util.concurrent.Callable;

import org.cybemex.MyDarling.DriveServiceHelper;

/**
 * Drive calls that take no argument, run on DriveServiceHelper's executor. Mode 0 creates an empty
 * text file in the Drive root and returns its id (a String); mode 1 lists the files in the "drive"
 * space (a FileList).
 */
public final class DriveListCallable implements Callable {
    public final DriveServiceHelper helper;
    public final int mode;

    public DriveListCallable(DriveServiceHelper helper, int mode) {
        this.helper = helper;
        this.mode = mode;
    }

    @Override
    public final Object call() throws IOException {
        switch (this.mode) {
            case 0: {
                File metadata = new File()
                        .setParents(Collections.singletonList("root"))
                        .setMimeType("text/plain")
                        .setName("Untitled file");
                File googleFile = helper.driveService.files().create(metadata).execute();
                if (googleFile == null) {
                    throw new IOException("Null result when requesting file creation.");
                }
                return googleFile.getId();
            }
            default: {
                FileList fileList = helper.driveService.files().list().setSpaces("drive").execute();
                return fileList;
            }
        }
    }
}
