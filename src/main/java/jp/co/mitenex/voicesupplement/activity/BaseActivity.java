/*
 * Shared base for the app's screens: on creation it hides the title bar and loads the screen size,
 * the volume and character saved in preferences, and a playlist manager built for that volume.
 * After setting their own content, subclasses call addInflateTabView to overlay four equal-width
 * tabs and set up the ad SDK and its error dialog. addMedicineBoxEditView builds a hidden playlist
 * edit overlay; showMedicineBoxEditView fills and fades it in, and savePlayList and
 * closeMedicineBoxEditView write it back and fade it out. The chosen colors travel in view tags,
 * and onAnimationEnd hides whichever overlay finished fading out.
 */
package jp.co.mitenex.voicesupplement.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import java.util.ArrayList;

import jp.co.mitenex.android.voicesupplement3.R;
import jp.co.mitenex.voicesupplement.common.Common;
import jp.co.mitenex.voicesupplement.common.Preference;
import jp.co.mitenex.voicesupplement.entity.Characters;
import jp.co.mitenex.voicesupplement.entity.PlayList;
import jp.co.mitenex.voicesupplement.entity.PlayListManager;
import jp.co.mitenex.voicesupplement.entity.PlayListManager.LabelColor;
import jp.co.mitenex.voicesupplement.entity.PlayListManager.SuppleColor;
import jp.co.mitenex.voicesupplement.entity.Supplements;
import jp.co.mitenex.voicesupplement.entity.Voices.Voice;
import jp.co.mitenex.voicesupplement.entity.Volumes;
import jp.co.mitenex.voicesupplement.entity.Volumes.Volume;
import jp.co.mitenex.voicesupplement.task.DownloadAsyncTask;

import net.adcrops.customize.AdcropsViewListActivity;
import net.adcrops.sdk.AdcController;
import net.adcrops.sdk.exception.AdcSecurityException;

public class BaseActivity extends Activity implements OnEditorActionListener, AnimationListener {

	/**
	 * Sentinel for editingIndex meaning the edited playlist is new, so savePlayList adds it
	 * instead of overwriting an entry.
	 */
	protected static final int UNKNOWN_INDEX = -1;

	/**
	 * Read once in initData; tab width and height are both derived from screenWidth.
	 */
	protected int screenWidth;
	protected int screenHeight;

	/**
	 * Kept as fields so onAnimationEnd can tell, by identity, which overlay's fade-out has ended.
	 */
	protected Animation closeInfoAnim;
	protected Animation closeEditAnim;

	protected Preference pref;
	/**
	 * Chooses the tab layout, the edit layout and the label colors, and its id is passed to the
	 * PlayListManager.
	 */
	protected Volumes.Volume volume;
	protected Characters.Character character;
	protected PlayListManager plManager;

	// InfoView
	protected View infoView;

	// EditView
	protected View editView;
	/**
	 * Set by showMedicineBoxEditView and read by savePlayList, which adds it when editingIndex is
	 * UNKNOWN_INDEX and otherwise passes the index to editPlayList.
	 */
	protected PlayList editingPlayList;
	protected int editingIndex = UNKNOWN_INDEX;
	/**
	 * The tag of labelImage holds the chosen LabelColor and that of suppleImage the chosen
	 * SuppleColor; savePlayList casts these tags back, so a color must be selected before saving.
	 */
	protected ImageView labelImage;
	protected ImageView suppleImage;
	protected EditText editText;
	/**
	 * Each color button carries its enum in its tag, set in addMedicineBoxEditView; the View
	 * overloads of the selection handlers read it.
	 */
	protected Button labelColor1;
	protected Button labelColor2;
	protected Button suppleWhite;
	protected Button suppleBlack;
	protected Button supplePurple;
	protected Button suppleYellow;
	protected Button suppleCyan;
	protected Button suppleMagenta;
	protected Button suppleSilver;
	protected Button suppleGold;

	//SupplementView
	protected Supplements.Supplement supplement;

	//alert  for adcrops dialog
	protected AlertDialog alert;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before any content is set; InfoActivity calls super.onCreate before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initData();
	}

	/**
	 * 初期化処理
	 */
	protected void initData() {
		screenWidth = Common.getScreenWidth(this);
		screenHeight = Common.getScreenHeight(this);

		pref = new Preference(this);
		volume = pref.getVolume();
		character = pref.getCharacter();
		plManager = new PlayListManager(this, volume.getId());

	}

	/**
	 * アドクロスダイヤログ初期化処理
	 */
	protected void adcropsInitAlertDialog() {

		// 警告ダイヤログ定義
		final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(getResources().getText(R.string.adcrops_list_view_error_dialog_title));
		dialog.setMessage(getResources().getText(R.string.adcrops_list_view_error_dialog_msg_security));
		// 「OK」ボタンを設定
		dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			// Empty handler: the button only dismisses the dialog.
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		// ダイヤログ生成
		alert = dialog.create();
	}

	/**
	 * アドクロスAPI呼び出し
	 */
	protected void openAdcropsView() {
		// AdcController.initialize is called in addInflateTabView; when no instance is reported,
		// the error dialog prepared there is shown instead of the ad list.
		if (AdcController.isInstance()) {
			// 広告一覧画面
			Intent intent = new Intent(getApplicationContext(),
					AdcropsViewListActivity.class);
			startActivity(intent);
		} else {
			// エラーのアラートダイアログを表示
			alert.show();
		}
	}
	
	/**
	 * タブ高さ取得
	 */
	protected int getTabHeight() {
		// Keeps each tab at a 160:132 width-to-height ratio; for example screenWidth 720 gives 720
		// / 4 = 180, 180 / 160f = 1.125, and 132 * 1.125 = 148.5, truncated to 148.
		return (int) (132 * (screenWidth / 4 / 160f));
	}

	/**
	 * タブビュー追加
	 */
	protected void addInflateTabView() {

		// Inflated without a parent; addContentView then lays it over the existing content at full
		// size, so the tab layout itself places the tabs.
		View inflateView = getLayoutInflater().inflate(volume.getTabLayoutResrc(), null);
		
		//inflateView を Content view に追加
		addContentView(inflateView, new WindowManager.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// Integer division: on a width not divisible by four, the leftover pixels stay uncovered,
		// e.g. 1081 gives four tabs of 270.
		int width = screenWidth / 4;
		int height = getTabHeight();

		// These lookups search the whole window, so the tab layout must provide all four ids.
		Button charaTab = (Button) findViewById(R.id.tabChara);
		charaTab.setLayoutParams(new LinearLayout.LayoutParams(width, height));
		
		Button storeTab = (Button) findViewById(R.id.tabStore);
		storeTab.setLayoutParams(new LinearLayout.LayoutParams(width, height));
		
		Button albumTab = (Button) findViewById(R.id.tabAlbum);
		albumTab.setLayoutParams(new LinearLayout.LayoutParams(width, height));
		
		Button infoTab = (Button) findViewById(R.id.tabInfo);
		infoTab.setLayoutParams(new LinearLayout.LayoutParams(width, height));

		// openAdcropsView shows alert whenever AdcController is not initialized, so the tab view
		// must be added before any tab or recommendation click.
		adcropsInitAlertDialog();
		try {
			AdcController.initialize(this);
		} catch (AdcSecurityException e) {
			// The exception is only printed, so the screen still opens without the ad SDK.
			e.printStackTrace();
		}
	}

	/**
	 * 情報ビューを閉じる 
	 */
	protected void closeInflateInfoView() {
		// infoView is not assigned in this class, so a subclass must set it first; fill-after
		// holds the faded state until onAnimationEnd makes the view invisible.
		closeInfoAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.act_info_fadeout);
		closeInfoAnim.setFillAfter(true);
		closeInfoAnim.setAnimationListener(this);
		infoView.startAnimation(closeInfoAnim);
	}

	/**
	 * 薬箱編集画面初期化
	 */
	protected void addMedicineBoxEditView() {

		// Keeps the keyboard from opening on its own when the overlay's EditText is shown.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// Volumes 27, 14 and 12 use the v2 layout and all others the original; both must define
		// the ids looked up below.
		switch (volume) {
		case Volume27:
			editView = getLayoutInflater().inflate(R.layout.v2_inflate_medicinebox_edit, null);
			break;
		case Volume14:
			editView = getLayoutInflater().inflate(R.layout.v2_inflate_medicinebox_edit, null);
			break;
		case Volume12:
			editView = getLayoutInflater().inflate(R.layout.v2_inflate_medicinebox_edit, null);
			break;
		default:
			editView = getLayoutInflater().inflate(R.layout.inflate_medicinebox_edit, null);
		}
		
		// Added hidden so it is in place but unseen until showMedicineBoxEditView.
		editView.setVisibility(View.INVISIBLE);
		addContentView(editView, new WindowManager.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		//画面更新用
		labelImage = (ImageView) editView.findViewById(R.id.labelImage);
		suppleImage = (ImageView) editView.findViewById(R.id.suppleImage);
		editText = (EditText) editView.findViewById(R.id.titleEditText);

		//ボタン初期化
		labelColor1 = (Button) editView.findViewById(R.id.labelColor1);
		labelColor2 = (Button) editView.findViewById(R.id.labelColor2);
		suppleWhite = (Button) editView.findViewById(R.id.suppleWhite);
		suppleBlack = (Button) editView.findViewById(R.id.suppleBlack);
		supplePurple = (Button) editView.findViewById(R.id.supplePurple);
		suppleYellow = (Button) editView.findViewById(R.id.suppleYellow);
		suppleCyan = (Button) editView.findViewById(R.id.suppleCyan);
		suppleMagenta = (Button) editView.findViewById(R.id.suppleMagenta);
		suppleSilver = (Button) editView.findViewById(R.id.suppleSilver);
		suppleGold = (Button) editView.findViewById(R.id.suppleGold);


		//タグを元に更新
		switch (volume) {
		// Volume12 offers blue and green labels, the others pink and yellow; the tag decides which
		// LabelColor is saved.
		case Volume12:
			labelColor1.setTag(LabelColor.Blue);
			labelColor2.setTag(LabelColor.Green);
			break;
		default:
			labelColor1.setTag(LabelColor.Pink);
			labelColor2.setTag(LabelColor.Yellow);
			break;
		}
		suppleWhite.setTag(SuppleColor.White);
		suppleBlack.setTag(SuppleColor.Black);
		supplePurple.setTag(SuppleColor.Purple);
		suppleYellow.setTag(SuppleColor.Yellow);
		suppleCyan.setTag(SuppleColor.Cyan);
		suppleMagenta.setTag(SuppleColor.Magenta);
		suppleSilver.setTag(SuppleColor.Silver);
		suppleGold.setTag(SuppleColor.Gold);

		//リスナー定義
		editText.setOnEditorActionListener(this);
	}

	
	/**
	 * Requires addMedicineBoxEditView first. A null playlist gets a new one from plManager with
	 * the first label button, white supplement and an empty title; otherwise the stored color ids
	 * are mapped back to enums and the title is copied. plIndex is kept as given, so a new
	 * playlist should pass UNKNOWN_INDEX.
	 */
	protected void showMedicineBoxEditView(int plIndex, PlayList pl) {

		if (pl == null) {
			editingPlayList = plManager.createPlayList();
			onLabelColorSelected(labelColor1);
			onSuppleColorSelected(suppleWhite);

			editText.setText("");

		} else {
			editingPlayList = pl;
			onLabelColorSelected(plManager.getLabelColor(pl.getLabelColor()));
			onSuppleColorSelected(plManager.getSuppleColor(pl.getSuppleColor()));
			editText.setText(pl.getTitle());
		}
		editingIndex = plIndex;

		editView.setVisibility(View.VISIBLE);
		Animation anim = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.act_info_fadein);
		// Fill-after leaves the overlay at the end state of the fade-in.
		anim.setFillAfter(true);
		editView.startAnimation(anim);

		// 背面へのタッチを遮断する
		ScrollView scr = (ScrollView) editView.findViewById(R.id.medicineBoxEditView);
		scr.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}

	/**
	 * Opens the editor for a new playlist.
	 */
	protected void showMedicineBoxEditView() {
		showMedicineBoxEditView(UNKNOWN_INDEX, null);
	}

	/**
	 * The view turns invisible only in onAnimationEnd, so during the fade it still counts as
	 * visible and onKeyDown still treats back as a cancel.
	 */
	protected void closeMedicineBoxEditView() {

		hideSoftKeyBoard();

		closeEditAnim = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.act_info_fadeout);
		closeEditAnim.setFillAfter(true);
		closeEditAnim.setAnimationListener(this);
		editView.startAnimation(closeEditAnim);
	}

	/**
	 * シリーズ選択シーン
	 */
	protected void seriesSelectScene() {
		Intent intent = new Intent(getApplicationContext(), SeriesSelectActivity.class);
		// CLEAR_TOP closes the screens above an existing target, and finish removes this screen.
		// Only this method and mainScene finish the caller.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(R.anim.act_fadein_delay, R.anim.act_fadeout);
		finish();
	}

	/**
	 * メイン画面
	 */
	protected void mainScene() {
		Intent intent = new Intent(getApplicationContext(), MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(R.anim.act_fadein_delay, R.anim.act_fadeout);
		finish();
	}


	/**
	 * プロフィール画面
	 */
	protected void profileScene() {
		// Unlike seriesSelectScene and mainScene, this and the following scene methods do not
		// finish, so the current screen stays beneath the new one unless CLEAR_TOP removes it.
		Intent intent = new Intent(getApplicationContext(), ProfileActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(R.anim.act_fadein_delay, R.anim.act_fadeout);
	}

	/**
	 * サプリ選択画面
	 */
	protected void suppleSelectScene() {
		Intent intent = new Intent(getApplicationContext(), SuppleSelectActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(R.anim.act_fadein_delay, R.anim.act_fadeout);
	}

	/**
	 * 再生画面
	 */
	protected void playVoiceScene() {
		playVoiceScene(null);
	}

	protected void playVoiceScene(ArrayList<Voice> voiceList) {
		Intent intent = new Intent(getApplicationContext(), PlayVoiceActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// Without a list no VOICES extra is sent. The ArrayList goes through the Serializable
		// overload, so its Voice elements must be serializable too.
		if (voiceList != null) {
			intent.putExtra("VOICES", voiceList);
		}		

		startActivity(intent);
		overridePendingTransition(R.anim.act_fadein_delay, R.anim.act_fadeout);
	}

	/**
	 * ストア画面
	 */
	protected void storeScene() {
		storeScene(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}

	/**
	 * setFlags replaces every flag with the caller's value; the no-argument overload passes
	 * CLEAR_TOP.
	 */
	protected void storeScene(int flag) {
		Intent intent = new Intent(getApplicationContext(), StoreActivity.class);
		intent.setFlags(flag);

		startActivity(intent);
		overridePendingTransition(R.anim.act_fadein_delay, R.anim.act_fadeout);
	}


	/**
	 * アルバムシーン
	 */
	protected void albumScene() {
		Intent intent = new Intent(getApplicationContext(), AlbumActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(R.anim.act_fadein_delay, R.anim.act_fadeout);
	}

	/**
	 * 情報シーン
	 */
	protected void infoScene() {
		Intent intent = new Intent(getApplicationContext(), InfoActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(R.anim.act_fadein_delay, R.anim.act_fadeout);
	}


	/**
	 * 薬箱シーン
	 */
	protected void medicineBoxScene() {
		// おくすりの箱 生成
		Intent intent = new Intent(getApplicationContext(), MedicineBoxActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// No transition override here or in playListScene, so the system default animation is
		// used.
		startActivity(intent);
	}

	/**
	 * プレイリスト画面への移動
	 */
	protected void playListScene(int plIndex) {
		Intent intent = new Intent(getApplicationContext(), PlayListActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The playlist is passed by its int index, not as an object.
		intent.putExtra("PLAYLIST", plIndex);
		startActivity(intent);
	}

	/**
	 * AlertDialog表示
	 */
	public void showAlertDialog(String title, String msg, String btnTitle) {

		// A null listener lets the neutral button simply dismiss; being cancelable, back also
		// closes it.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle(title);
		alertDialogBuilder.setMessage(msg);
		alertDialogBuilder.setNeutralButton(btnTitle, null);

		alertDialogBuilder.setCancelable(true);
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	/**
	 * AlertDialog表示(ダウンロード後)
	 */
	public void showAlertDialogAfterDownload(String title, String msg, String btnTitle, boolean isDownloadSuccess) {
	}

	/**
	 * 音声ファイル存在しない通知処理
	 */
	protected void showFileNotExistDialog(final int volId) {

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle(this.getString(R.string.dl_dialog_title));
		alertDialogBuilder.setMessage(this.getString(R.string.dl_dialog_message));

		alertDialogBuilder.setPositiveButton(this.getString(R.string.YES), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Connectivity is checked when YES is pressed, not when the dialog opens.
				if (!Common.isConnected(getApplicationContext())) {
					showAlertDialog(getString(R.string.network_dialog_title), getString(R.string.network_dialog_message), getString(R.string.close));
				} else {
					Volume vol = Volumes.getVolume(volId);
					downloadPackage(vol);
				}
			}
		});

		alertDialogBuilder.setNegativeButton(this.getString(R.string.NO), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//何もせずに戻る
			}
		});

		alertDialogBuilder.setCancelable(true);
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	/**
	 * 音声ファイルダウンロード
	 */
	protected void downloadPackage(Volume vol) {
		// Downloads only with mounted external storage; otherwise an error dialog is shown and no
		// task starts.
		if (!Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
			showAlertDialog(getString(R.string.dialogTitleError), getString(R.string.sdcard_dialog_message), getString(R.string.close));
		} else {
			// The screen is kept on before the download task starts.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			new DownloadAsyncTask(this, vol).execute();
		}
	}	

	/**
	 * キャラボタン
	 */
	public void onCharaClick(View v) {
		// These public handlers take a single View, the signature a layout's onClick attribute
		// needs.
		mainScene();
	}

	/**
	 * ストアボタン
	 */
	public void onStoreClick(View v) {
		storeScene();
	}

	/**
	 * アルバムボタン
	 */
	public void onAlbumClick(View v) {
		albumScene();
	}

	/**
	 * オススメボタン
	 */
	public void onInfoClick(View v) {
		// The recommend tab opens the ad list, not infoScene.
		openAdcropsView();
	}


	/**
	 * 情報画面閉じる
	 */
	public void onInfoViewClose(View v) {
		closeInflateInfoView();
	}

	/**
	 * 乙女カレシ
	 */
	public void otomeClicked(View v) {
		// Fades out the info overlay, starts InfoActivity, then opens a store search through
		// ACTION_VIEW, so both activities are launched.
		closeInflateInfoView();
		infoScene();

		String marketUrl = "market://search?q=%E6%B7%BB%E3%81%84%E5%AF%9D%E3%82%AB%E3%83%AC%E3%82%B7&c=apps";
		Intent newIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl));
		startActivity(newIntent);
	}

	/**
	 * おすすめ1
	 */
	public void osusume1Clicked(View v) {
		openAdcropsView();
	}

	/**
	 * プレイリストの編集を保存
	 *
	 * 新規なら追加、既存なら上書きして保存する。
	 */
	protected void savePlayList(){

		LabelColor lc = (LabelColor)labelImage.getTag();
		SuppleColor sc = (SuppleColor)suppleImage.getTag();

		editingPlayList.setLabelColor(lc.getId());
		editingPlayList.setSuppleColor(sc.getId());

		String title = editText.getText().toString();
		// An empty title is saved as the default, e.g. a cleared field stores "Play list".
		if( title.length() == 0 ){
			title = "Play list";
		}
		editingPlayList.setTitle(title);

		if (editingIndex == UNKNOWN_INDEX ){
			plManager.addPlayList(editingPlayList);
		} else {
			plManager.editPlayList(editingIndex, editingPlayList);
		}
	}
	/**
	 * プレイリスト編集画面での決定ボタン
	 */
	public void onEditOK(View v) {
		// Saves before closing, so the values are read while the overlay's views still hold them.
		savePlayList();
		closeMedicineBoxEditView();
	}

	/**
	 * プレイリスト編集画面でのキャンセルボタン
	 */
	public void onEditCancel(View v) {
		closeMedicineBoxEditView();
	}

	//--------------------------------------------------------------------------------
	// 編集画面内でのプレイリストアイコンの変更
	//--------------------------------------------------------------------------------

	public void onLabelColorSelected(LabelColor lc) {
		// Image and tag change together, keeping the saved color the same as the one shown.
		labelImage.setImageResource(lc.getImageResrc());
		labelImage.setTag(lc);
	}

	public void onLabelColorSelected(View v) {
		LabelColor lc = (LabelColor)v.getTag();
		onLabelColorSelected(lc);
	}

	public void onSuppleColorSelected(SuppleColor sc) {
		suppleImage.setImageResource(sc.getImageResrc());
		suppleImage.setTag(sc);
	}

	public void onSuppleColorSelected(View v) {
		SuppleColor sc = (SuppleColor) v.getTag();
		onSuppleColorSelected(sc);
	}

	//--------------------------------------------------------------------------------
	// プレイリストのタイトル入力に対するReturn時にはソフトウェアキーボードを閉じるだけ。
	// 決定ボタンの押下ではない
	//--------------------------------------------------------------------------------

	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		// Only an Enter key event hides the keyboard; every action, including those with a null
		// event, returns true and counts as handled.
		if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			hideSoftKeyBoard();
		}
		return true;
	}

	//--------------------------------------------------------------------------------
	// プレイリストの編集画面で"戻る"を押下された場合は
	// キャンセル扱いにする。
	//--------------------------------------------------------------------------------

    public boolean onKeyDown(int keyCode, KeyEvent event) {
		//編集画面が表示されていたら閉じる
		if (editView != null && editView.getVisibility() == View.VISIBLE
				&& keyCode == KeyEvent.KEYCODE_BACK) {
			// Back with the overlay showing cancels the edit and is consumed; editView stays null
			// on screens that never built the overlay, so they fall through.
			onEditCancel(null);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
    }


    /**
     * ソフトウェアキーボードを閉じる
     */
	protected void hideSoftKeyBoard() {
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// editText supplies the window token, so addMedicineBoxEditView must have run.
		inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

    //--------------------------------------------------------------------------------
    // for AnimationListener interface
    //--------------------------------------------------------------------------------

	public void onAnimationEnd(Animation animation) {
		// Both checks are independent; clearAnimation drops the fill-after state so a later
		// fade-in starts from the hidden view.
		if (animation == closeInfoAnim) {
			infoView.setVisibility(View.INVISIBLE);
			infoView.clearAnimation();
		}

		if (animation == closeEditAnim) {
			editView.setVisibility(View.INVISIBLE);
			editView.clearAnimation();
		}
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) {
	}
}
