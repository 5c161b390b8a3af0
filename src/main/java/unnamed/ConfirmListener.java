package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import org.cybemex.MyDarling.Constants;
import org.cybemex.MyDarling.DiaryDeleteClickListener;
import org.cybemex.MyDarling.DiaryDeleteConfirmListener;
import org.cybemex.MyDarling.DiaryEdit;
import org.cybemex.MyDarling.DiaryPhotoChooserClickListener;
import org.cybemex.MyDarling.DiaryView;
import org.cybemex.MyDarling.MyDarlingCommon;
import org.cybemex.MyDarling.MyDarlingPic;
import org.cybemex.MyDarling.MyDarlingPrivacyDetail;
import org.cybemex.MyDarling.PicSourceChoiceListener;
import org.cybemex.MyDarling.PicSourceClickListener;
import org.cybemex.MyDarling.PicSourceDialogListener;
import org.cybemex.MyDarling.R;
import org.cybemex.MyDarling.db.MyDarlingProvider_Diary;

/**
 * Confirm button (or chosen item) of the app's dialogs. code picks the dialog, and owner must be
 * the type that code casts it to:
 * 0 DiaryEdit (leave the editor), 1 DiaryPhotoChooserClickListener (camera or gallery),
 * 2 DiaryDeleteClickListener and 3 DiaryDeleteConfirmListener (delete the diary),
 * 4/5/6 the three base screens (exit), 9 MyDarlingHelper (terms list),
 * 11/12/13 PicSourceClickListener/DialogListener/ChoiceListener (picture 1/2/3 source).
 */
public final class ConfirmListener implements DialogInterface.OnClickListener {
    public final int code;
    public final Object owner;

    public ConfirmListener(int code, Object owner) {
        this.code = code;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.code) {
            case 0: {
                // diary_cancel: the edit is dropped and the editor closes.
                ((DiaryEdit) this.owner).finish();
                return;
            }
            case 1: {
                // Item 0 is the camera and item 1 the gallery. The request codes are the ones
                // DiaryEdit.onActivityResult handles.
                DiaryEdit diaryEdit = ((DiaryPhotoChooserClickListener) this.owner).diaryEdit;
                dialog.dismiss();
                if (which == 0) {
                    diaryEdit.doPickPhotoFromCamera(1002);
                } else if (which == 1) {
                    diaryEdit.doPickPhotoFromGallery(1001);
                }
                return;
            }
            case 2: {
                DiaryEdit diaryEdit = ((DiaryDeleteClickListener) this.owner).diaryEdit;
                deleteDiary(diaryEdit, diaryEdit.diaryId);
                return;
            }
            case 3: {
                DiaryView diaryView = ((DiaryDeleteConfirmListener) this.owner).diaryView;
                deleteDiary(diaryView, Integer.toString(diaryView.diaryId));
                return;
            }
            case 4:
            case 5:
            case 6: {
                // appexit on MyDarlingBase, MyDarlingBaseFragment or MyDarlingBasePreference.
                ((Activity) this.owner).finish();
                return;
            }
            case 9: {
                // Items: serviceterm, privacyterm, locationterm, privacy_weblink. The first three
                // open MyDarlingPrivacyDetail read-only (modes 1 to 3).
                Activity activity = (Activity) this.owner;
                dialog.dismiss();
                if (which >= 0 && which <= 2) {
                    Intent intent = new Intent(activity, MyDarlingPrivacyDetail.class);
                    intent.putExtra("mode", which + 1);
                    activity.startActivity(intent);
                } else if (which == 3) {
                    MyDarlingCommon.startPrivacyWeb(activity.getApplicationContext());
                }
                return;
            }
            case 11:
                pickPicture(dialog, which, ((PicSourceClickListener) this.owner).pic, 1004, 1001);
                return;
            case 12:
                pickPicture(dialog, which, ((PicSourceDialogListener) this.owner).pic, 1006, 1002);
                return;
            case 13:
                pickPicture(dialog, which, ((PicSourceChoiceListener) this.owner).pic, 1008, 1003);
                return;
            default:
                return;
        }
    }

    /**
     * Removes one diary row by _id, tells the widgets and the diary lists, and closes the screen.
     */
    public static void deleteDiary(Activity activity, String diaryId) {
        activity.getContentResolver().delete(MyDarlingProvider_Diary.CONTENT_URI, "_id=?",
                new String[]{diaryId});
        Toast.makeText(activity.getApplicationContext(), R.string.delete_complete, Toast.LENGTH_SHORT).show();
        Intent widgetIntent = new Intent(Constants.ACTION_ALL_UPDATE_WIDGET);
        widgetIntent.setPackage(activity.getPackageName());
        activity.sendBroadcast(widgetIntent);
        Intent diaryIntent = new Intent(Constants.ACTION_REFRESH_DIARY);
        diaryIntent.setPackage(activity.getPackageName());
        activity.sendBroadcast(diaryIntent);
        activity.finish();
    }

    /**
     * Item 0 takes a camera picture and item 1 picks from the gallery, with the request codes of
     * that picture slot in MyDarlingPic.onActivityResult.
     */
    public static void pickPicture(DialogInterface dialog, int which, MyDarlingPic pic, int cameraCode,
            int galleryCode) {
        dialog.dismiss();
        if (which == 0) {
            pic.doPickPhotoFromCamera(cameraCode);
        } else if (which == 1) {
            pic.doPickPhotoFromGallery(galleryCode);
        }
    }
}
