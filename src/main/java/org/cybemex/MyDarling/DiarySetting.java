/*
 * Builds the diary settings screen: each resume fills a fixed seven-row list of title and summary
 * pairs and shows it through DiarySettingAdapter. The background and text colours come from the
 * theme read in onCreate. Row clicks go to DiarySettingItemClickListener, which receives this
 * fragment. The fragment also starts Google sign-in with Drive file access through its activity.
 * It hands the sign-in result to success and failure listeners and shows non-cancelable progress
 * dialogs chosen by integer codes.
 */
package org.cybemex.MyDarling;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;

import unnamed.BackupAccountListener;
import unnamed.CalendarFactory;
import unnamed.SignInFailureListener;

public final class DiarySetting extends Fragment {

  public TextView explainText;

  public ListView settingListView;

  public ArrayList<DiarySetting_Info> mDiarySettingItem;

  public DiarySettingAdapter mItemAdapter;

  public Handler handler;

  public DriveServiceHelper driveServiceHelper;

  public String theme;

  public ProgressDialog progressDialog = null;
  public int operationType = 0;

  /**
   * Only codes 104 to 107 build a dialog. Codes 105 and 106 show a horizontal bar with a backup or
   * restore message, and 104 and 107 show the default style with a delete or processing message.
   * None can be cancelled by the user, so each stays until progressDialog is dismissed elsewhere.
   * Showing is skipped while the activity is finishing, since a dialog cannot attach to a window
   * that is going away.
   */
  public void makeProgressDialog(int typeofProgressDialog) {

    switch (typeofProgressDialog)
    {
      case 105:
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage(getActivity().getString(R.string.backupdiary));
        progressDialog.setCancelable(false);

        break;
      case 106:
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage(getActivity().getString(R.string.restorediary));
        progressDialog.setCancelable(false);
        break;
      case 104:
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getActivity().getString(R.string.nowdelete));
        progressDialog.setCancelable(false);
        break;

      case 107:
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getActivity().getString(R.string.nowprocessing));
        progressDialog.setCancelable(false);
        break;

    }
    if (!getActivity().isFinishing()) progressDialog.show();
  }

  /**
   * When calling this function, a Intent prompting to select an account appears.
   * When selection has been completed, onActivityResult is called.
   **/
  public static void startGoogleSignIn(DiarySetting setting, int type) {
    // The drive.file scope limits Drive access to files the app creates or opens.
    GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(
            GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail()
            .requestScopes(new Scope("https://www.googleapis.com/auth/drive.file"))
            .build();
    GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(setting.getActivity(), signInOptions);
    // The launch goes through the activity, so the result reaches the activity's onActivityResult,
    // not this fragment's; type doubles as the request code.
    setting.getActivity().startActivityForResult(googleSignInClient.getSignInIntent(), type);
  }

  public void handleSignInResult(Intent resultData, int type) {
    // The returned Task completes asynchronously; BackupAccountListener gets the same type and
    // this fragment, and SignInFailureListener gets this fragment.
    GoogleSignIn.getSignedInAccountFromIntent(resultData)
        .addOnSuccessListener(new BackupAccountListener(type, 0, this))
            .addOnFailureListener(new SignInFailureListener(this, 0));
  }


  @Override
  public void onCreate(Bundle savedInstanceState) {

    // theme is read here because onCreateView and onResume both depend on it, and onCreate runs
    // before them.
    super.onCreate(savedInstanceState);

    // LOAD THEME
    theme = MyDarlingCommon.getCurrentAppTheme(this.getActivity());
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // INFLATE THE FRAGMENT LAYOUT
    View lView = inflater.inflate(R.layout.diary_setting, null);
    handler = new Handler();
    boolean ranthemenum2;
    // SET THEME BACKGROUND
    LinearLayout layout01 = (LinearLayout) lView.findViewById(R.id.LinearLayoutMain);
    // An unrecognised theme name falls back to the Theme1 background, and the text colour below
    // does the same.
    if (theme.equals("Theme1")) {
      layout01.setBackgroundResource(R.drawable.t1_app_bg);
    } else if (theme.equals("Theme2")) {
      layout01.setBackgroundResource(R.drawable.t2_app_bg);
    }else if (theme.equals("Theme3")) {
      // Math.random() * 2 lies in [0, 2), so the int cast gives 0 or 1 about equally often; for
      // example 1.37 becomes 1 and selects t3_app_bg2, anew on each view creation.
      final double ranthemenum = Math.random() * 2;
      if ((int) ranthemenum == 0) {
          ranthemenum2 = true;
      } else {
          ranthemenum2 = false;
      }
      if (ranthemenum2) {
        layout01.setBackgroundResource(R.drawable.t3_app_bg);
      } else {
          layout01.setBackgroundResource(R.drawable.t3_app_bg2);
      }
    } else {
      layout01.setBackgroundResource(R.drawable.t1_app_bg);
    }
    // ATTACH TEXT AT THE TOP OF THIS FRAGMENT
    this.explainText = (TextView) lView.findViewById(R.id.explaintext);
    if (theme.equals("Theme1")) {
      explainText.setTextColor(Color.parseColor("#2a4348"));
    } else if (theme.equals("Theme2")) {
      explainText.setTextColor(Color.parseColor("#65352e"));
    } else if (theme.equals("Theme3")) {
      explainText.setTextColor(Color.parseColor("#2B3468"));
    } else {
      explainText.setTextColor(Color.parseColor("#2a4348"));
    }
    explainText.setText(R.string.loversetting_explaination);
    CalendarFactory.applyTextStyle(this.explainText);
    // A TextView only runs a marquee while selected, so this lets the text scroll if its layout
    // uses marquee ellipsizing.
    explainText.setSelected(true);

    // SETTING LIST
    this.settingListView = (ListView) lView.findViewById(R.id.diarySettingListView);
    // SETTING ITEM CLICK LISTENER
    this.settingListView.setOnItemClickListener(new DiarySettingItemClickListener(this));
    // SET THE TAG WHICH IS USED TO CHECK IF THIS FRAGMENT IS REPLACED TO OTHER FRAGMENT
    lView.setTag("Setting");
    // RETURN THE VIEW
    return (lView);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onResume() {
    super.onResume();
    // MAKING A LIST OF DIARY SETTING
    this.mDiarySettingItem = new ArrayList<DiarySetting_Info>();

    // The list and adapter are rebuilt on every resume. Rows go in at indices 0 to 6 in order,
    // which fixes the position each row reports to the click listener.
    DiarySetting_Info mSettingListItem =
            new DiarySetting_Info(getActivity().getString(R.string.diarypasswd_settitle),
                    getActivity().getString(R.string.diarypasswd_setsummary));
    this.mDiarySettingItem.add(0, mSettingListItem);

    mSettingListItem =
            new DiarySetting_Info(getActivity().getString(R.string.diarypasswd_releasetitle),
                    getActivity().getString(R.string.diarypasswd_releasesummary));
    this.mDiarySettingItem.add(1, mSettingListItem);

    mSettingListItem =
            new DiarySetting_Info(getActivity().getString(R.string.diarypwforgot),
                    getActivity().getString(R.string.diarypwforgot_summary));
    this.mDiarySettingItem.add(2, mSettingListItem);

    mSettingListItem = new DiarySetting_Info(
        getActivity().getString(R.string.diaryclear),
        getActivity().getString(R.string.diaryclear_summary));
    this.mDiarySettingItem.add(3, mSettingListItem);

    mSettingListItem = new DiarySetting_Info(
            getActivity().getString(R.string.bluetoothcomm),
            getActivity().getString(R.string.bluetoothcomm_summary));
    this.mDiarySettingItem.add(4, mSettingListItem);

    mSettingListItem = new DiarySetting_Info(
            getActivity().getString(R.string.backup_diarys),
            getActivity().getString(R.string.backup_diarys_summary));
    this.mDiarySettingItem.add(5, mSettingListItem);

    mSettingListItem = new DiarySetting_Info(getActivity().getString(R.string.restore_diarys),
        getActivity().getString(R.string.restore_diarys_summary));
    this.mDiarySettingItem.add(6, mSettingListItem);

    this.mItemAdapter = new DiarySettingAdapter(getActivity(), R.layout.diary_settinglistitem, this.mDiarySettingItem, theme);
    this.settingListView.setAdapter(mItemAdapter);
    // A zero cache colour hint and a disabled scrolling cache keep the themed background visible
    // behind rows while scrolling.
    this.settingListView.setCacheColorHint(0);
    this.settingListView.setScrollingCacheEnabled(false);
    this.settingListView.setFadingEdgeLength(0);

  }

}
