/*
 * Exports diary pages as JPEG images one at a time, each run saving the page currently shown. The
 * runnable reposts itself on diary.handler every 500 ms and shares diary.index, diaryIds and
 * progressDialog with the diary screen: a run captures mainLayout, saves the image, advances index
 * and calls loadDiary for the next page, so the following run captures that page. The loop ends
 * when index reaches diaryIds.length, when loadDiary returns false, or when progressDialog has
 * been set to null.
 */
package org.cybemex.MyDarling;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;

public final class SaveDiaryRunnable implements Runnable {
    public final DiarySave diary;

    public SaveDiaryRunnable(final DiarySave d) {
        super();
        diary = d;
    }

    @Override
    public final void run() {

        // A null dialog, as left by CancelKeyListener, makes the run return without reposting,
        // which ends the loop.
        if (null != diary.progressDialog) {
            // With three ids, runs save indexes 0, 1 and 2, and the fourth run sees index 3 and
            // finishes.
            if (diary.index == diary.diaryIds.length) {
                Toast.makeText(diary, R.string.file_saved_success,
                        Toast.LENGTH_SHORT).show();

                //ProgressDialog를 제거하고 종료한다.
                if (null != diary.progressDialog) {
                    diary.progressDialog.dismiss();
                }
                diary.finish();

                return;
            }

            //Progress Update
            int dayCount = diary.index + 1;
            // Progress is one-based: index 0 shows 1.
            diary.progressDialog.setProgress(dayCount);


            //Bitmap추출 시작.
            int count = diary.index;
            Calendar mycal = Calendar.getInstance();

            // 파일이름을 설정한다.
            String filename = mycal.get(Calendar.YEAR) + "_";
            filename += (mycal.get(Calendar.MONTH) + 1) + "_";
            filename += mycal.get(Calendar.DATE) + "_";
            filename += mycal.get(Calendar.HOUR_OF_DAY) + "_";
            // Fields are not zero-padded; the index suffix keeps pages saved within the same
            // minute apart.
            filename += mycal.get(Calendar.MINUTE) + "_" + count + ".jpg";

            //Explain Text를 지워준다!
            diary.explainText.setVisibility(View.INVISIBLE);

            // Bitmap을 가져온다.
            diary.mainLayout.buildDrawingCache();
            // The explanation text was hidden just above so it is left out of this bitmap; it is
            // shown again after saving.
            Bitmap bm = diary.mainLayout.getDrawingCache();

            // From API 29 the image goes through MediaStore into Pictures/MyDarlingImages; earlier
            // releases write a file under the external storage root and broadcast a media scan for
            // it.
            if (Build.VERSION.SDK_INT >= 29) {

                ContentValues contentValues = new ContentValues();
                ContentResolver resolver = diary.getContentResolver();
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, filename);
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/MyDarlingImages");

                Uri imageUri =
                        resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

                try (OutputStream fos = resolver.openOutputStream(imageUri)) {
                    // Quality 100 is JPEG's highest setting; a failed save only shows a Toast and
                    // the loop still moves on.
                    bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                    fos.close();
                    Toast.makeText(diary, diary.getString(R.string.file_saved_success), Toast.LENGTH_SHORT).show();
                } catch (FileNotFoundException e) {
                    Toast.makeText(diary, diary.getString(R.string.file_saved_fail), Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    Toast.makeText(diary, diary.getString(R.string.file_saved_fail), Toast.LENGTH_SHORT).show();
                }

            } else {

                // 파일 경로를 설정한다.
                String baseLocation = null;
                File externalStorageDirectory = Environment.getExternalStorageDirectory();
                if (externalStorageDirectory != null) {
                    baseLocation = externalStorageDirectory.getAbsolutePath() + "/MyDarlingImages";
                }
                File f1 = new File(baseLocation);
                if (!f1.exists()) {
                    f1.mkdirs();
                }

                // 파일을 저장한다.
                try (FileOutputStream fos = new FileOutputStream(baseLocation + "/" + filename)) {
                    bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                    fos.close();
                    //강제적으로 스캔하도록 한다.
                    diary.getApplicationContext()
                            .sendBroadcast(
                                    new Intent(
                                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                            Uri.parse("file://" + baseLocation + "/"
                                                    + filename)));
                    Toast.makeText(diary, diary.getString(R.string.file_saved_success),
                            Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(diary, diary.getString(R.string.file_saved_fail),
                            Toast.LENGTH_SHORT).show();
                }
            }
            diary.explainText.setVisibility(View.VISIBLE);

            //한 Loop를 더 돌린다.
            ++diary.index;
            if (diary.index < diary.diaryIds.length) { //처리해야할 날이 아직 있다면...

                // loadDiary is called only while pages remain; after the last save the next run
                // takes the finish branch.
                if (false == diary.loadDiary(diary.index)) {
                    diary.finish();
                    return;
                }
            }
            //다음 Loop를 돈다.
            diary.handler.postDelayed(this, 500);
        }
    }
}
