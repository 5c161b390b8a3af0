package unnamed;

import org.cybemex.MyDarling.DiaryEdit;
import org.cybemex.MyDarling.LocationCallback;

/**
 * Receives GPS fixes for the diary location search started by DiaryEdit message 6. The fix is
 * stored on the editor and message 7 tells it the search is finished.
 */
public final class LocationResultListener implements LocationCallback {
    public final int code;
    public final DiaryEdit diaryEdit;

    public LocationResultListener(int code, DiaryEdit diaryEdit) {
        this.code = code;
        this.diaryEdit = diaryEdit;
    }

    @Override
    public final void onLocationChanged(Double latitude, Double longitude) {
        // Message 5 (the timeout) is pending only while a search runs: it is removed by a
        // finish, a timeout or a cancel. A later fix, or a second one before message 7 is
        // handled, is ignored, so the field is not overwritten after the search ended.
        if (!diaryEdit.handler.hasMessages(5) || diaryEdit.handler.hasMessages(7)) {
            return;
        }
        diaryEdit.latitude = latitude;
        diaryEdit.longitude = longitude;
        diaryEdit.handler.sendEmptyMessage(7);
    }
}
