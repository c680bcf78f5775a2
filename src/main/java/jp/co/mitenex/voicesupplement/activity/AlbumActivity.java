/*
 * Shows an album of one volume's voices: updateListView collects voices from a character's
 * supplements, fills in text from a properties resource only for voices already played, and writes
 * a played/total title. Tapping an enabled row sends that single voice to the playback scene.
 * Long-pressing opens an overlay listing playlists ("medicine boxes") to add the voice to, or a
 * dialog that offers to create one when none exist. The fields character, plManager, addedVoice,
 * addToIndex and selectPosition carry state between the list, the overlay and onAddOK.
 * onAnimationEnd hides the overlay after it fades out, and reopens it with reloaded playlists
 * after the edit view closes.
 */
package jp.co.mitenex.voicesupplement.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import jp.co.mitenex.android.voicesupplement3.R;
import jp.co.mitenex.voicesupplement.common.Common;
import jp.co.mitenex.voicesupplement.entity.Characters;
import jp.co.mitenex.voicesupplement.entity.PlayList;
import jp.co.mitenex.voicesupplement.entity.PlayListManager;
import jp.co.mitenex.voicesupplement.entity.Supplements;
import jp.co.mitenex.voicesupplement.entity.Voices;

/**
 * Fields not declared here (volume, character, pref, plManager, alert, closeEditAnim,
 * UNKNOWN_INDEX) are inherited from BaseActivity. The activity is itself the listener for the
 * segment control and for both kinds of click on the voice list.
 */
public class AlbumActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	ListView listView, plListView;
	View headerView;
	/**
	 * VoiceAdapter reads this list directly, so updateListView clears and refills this same object
	 * rather than assigning a new one.
	 */
	List<Voices.Voice> voiceList = new ArrayList<Voices.Voice>();
	Properties prop;
	RadioGroup segController;
	VoiceAdapter voiceAdapter;
	PlayListAdapter plAdapter;
	View voiceAddView;
	/**
	 * Playlist row to draw highlighted. showVoiceAddView resets it to 99, which matches no row
	 * while there are fewer than 100 playlists.
	 */
	int selectPosition;
	/**
	 * Playlist row chosen in the overlay. onAddOK ignores the tap unless this value is zero or
	 * more.
	 */
	int addToIndex;
	/**
	 * Set on long press and consumed by onAddOK.
	 */
	Voices.Voice addedVoice;
	/**
	 * Kept so that onAnimationEnd can tell the overlay's closing fade apart from other animations.
	 */
	Animation closeAddVoiceAnim;

	/**
	 * The order matters. character must be set before updateListView, and
	 * setContentViewForVolume before findView. setAdapter must run before updateListView, which
	 * calls voiceAdapter.notifyDataSetChanged.
	 */
	@Override
	protected void onCreate( Bundle savedInstanceState){
		// Bundleを引き継ぎます
		super.onCreate( savedInstanceState);


		// デフォルトのキャラクターを決定します
		character = volume.getCharacters().get( 0);

		// 各ボリュームベースのレイアウトを適用します
		setContentViewForVolume();

		// ラベルタブ関連のセットアップをします
		addInflateTabView();

		// 薬箱編集画面のセットアップをします
		addMedicineBoxEditView();

		// 読み上げ追加画面のセットアップをします
		addVoiceAddView();

		// ヘルプダイアログを作成します
		createHelpDialog();

		// viewの収拾
		findView();

		// リストビューのadapterをセットします
		setAdapter();

		// 録音リストの更新をします
		updateListView();

	}
	@Override
	protected void initData() {
		super.initData();
	}

	@Override
	protected void onResume(){
		// GA Tracking
		Common.trackingGAScreen( this, getString( R.string.track_ga_album));
		// Recreated on every resume, so PlayListAdapter reads this volume's current stored
		// playlists.
		plManager = new PlayListManager( this, volume.getId());
		super.onResume();
	}

	/**
	 * Volume ids do not all map to layouts with the same number: 22 uses v20, 25 uses v13 and 27
	 * uses v21. Any other id sets no content view.
	 */
	private void setContentViewForVolume(){
		switch ( volume.getId()) {
			case 11:
				setContentView( R.layout.v11_activity_album);
				break;
			case 12:
				setContentView( R.layout.v12_activity_album);
				break;
			case 14:
				setContentView( R.layout.v14_activity_album);
				break;
			case 15:
				setContentView( R.layout.v15_activity_album);
				break;
			case 16:
				setContentView( R.layout.v16_activity_album);
				break;
			case 17:
				setContentView( R.layout.v17_activity_album);
				break;
			case 18:
				setContentView( R.layout.v18_activity_album);
				break;
			case 19:
				setContentView( R.layout.v19_activity_album);
				break;
			case 22:
				setContentView( R.layout.v20_activity_album);
				break;
			case 25:
				setContentView( R.layout.v13_activity_album);
				break;
			case 27:
				setContentView( R.layout.v21_activity_album);
				break;
			default:
				break;
		}
	}

	// 取得したビューを保持しておく
	private void findView(){
		listView = ( ListView)findViewById( R.id.listView);
		listView.setOnItemClickListener( this);
		listView.setOnItemLongClickListener( this);
		segController = ( RadioGroup)findViewById( R.id.segController);
		segController.setOnCheckedChangeListener( this);

		// adjustBottom replaces listView's layout params, so listView must already be found.
		adjustBottom();

		// 背景画像を取得
		ImageView bgImage = ( ImageView)findViewById( R.id.albumBgImage);
		// The layout's image must be a BitmapDrawable so that its pixel width can be read.
		Bitmap bitmap = ( ( BitmapDrawable)bgImage.getDrawable()).getBitmap();

		// マトリクスを作成します
		Matrix mat = new Matrix();

		// 画面幅に合わせて背景画像を拡大・縮小します
		float scale = ( float)screenWidth / bitmap.getWidth();
		System.out.println("scale:" + scale);
		// Uses one scale on both axes so the width fills the screen and the aspect ratio is kept.
		// For example, a 1080 px screen and a 720 px bitmap give 1.5. setImageMatrix takes effect
		// only when the ImageView's scale type is MATRIX.
		mat.postScale( scale, scale);

		// 画像に反映させます
		bgImage.setImageMatrix( mat);

		// PlayListViewを扱います
		plListView = ( ListView)findViewById( R.id.plListView);
	}

	//　下辺の調整
	private void adjustBottom(){
		// Fills the parent but leaves a bottom margin of the tab height plus 4 px, so the list
		// ends above the tabs. For example, a 96 px tab gives a 100 px margin.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

		// 下辺をタブの高さ＋αであける
		layoutParams.setMargins( 0, 0, 0, this.getTabHeight() + 4);
		listView.setLayoutParams( layoutParams);

	}

	/**
	 * The header is added before setAdapter, which older ListView versions require. The header
	 * shifts every position by one, so the click handlers use listView.getItemAtPosition rather
	 * than indexing voiceList.
	 */
	protected void setAdapter(){
		// ヘッダーView
		headerView = getLayoutInflater().inflate( R.layout.album_list_header, null);

		// リストビューに追加します
		listView.addHeaderView( headerView, null, true);

		// アダプタを設定します
		voiceAdapter = new VoiceAdapter();
		listView.setAdapter( voiceAdapter);

		// プレイリストリスト用のadapterを設定
		plAdapter = new PlayListAdapter();
		plListView.setAdapter( plAdapter);
	}

	/**
	 * Rebuilds voiceList for the current character. Played voices get their text from the
	 * properties file; unplayed ones get the notPlayed string. The played count feeds the title.
	 */
	private void updateListView(){
		// propの読み込み
		Properties prop = Common.loadProperties( getApplicationContext(), character.getPropertyResrc());

		// Voiceリストを更新します
		voiceList.clear();

		// 再生済みボイスの数
		int playedCount = 0;
		Log.e("DevUser" ,Integer.toString(character.getVolId()));
		// Characters of volume 25 ignore character.getSupplements() and use this fixed order of 22
		// Takumi supplements instead.
		if ( character.getVolId() == 25) {
			ArrayList< Supplements.Supplement> sups = new ArrayList< Supplements.Supplement>();
			sups.add( Supplements.Supplement.TakumiBlack);
			sups.add( Supplements.Supplement.TakumiYellow);
			sups.add( Supplements.Supplement.TakumiMagenta);
			sups.add( Supplements.Supplement.TakumiSilver);
			sups.add( Supplements.Supplement.TakumiGold);
			sups.add( Supplements.Supplement.TakumiSpecial);
			sups.add( Supplements.Supplement.TakumiOribe11);
			sups.add( Supplements.Supplement.TakumiOribe12);
			sups.add( Supplements.Supplement.TakumiOribe21);
			sups.add( Supplements.Supplement.TakumiOribe22);
			sups.add( Supplements.Supplement.TakumiOribe31);
			sups.add( Supplements.Supplement.TakumiOribe32);
			sups.add( Supplements.Supplement.TakumiOribe41);
			sups.add( Supplements.Supplement.TakumiOribe42);
			sups.add( Supplements.Supplement.TakumiOribe51);
			sups.add( Supplements.Supplement.TakumiOribe52);
			sups.add( Supplements.Supplement.TakumiOribe61);
			sups.add( Supplements.Supplement.TakumiOribe62);
			sups.add( Supplements.Supplement.TakumiOribe71);
			sups.add( Supplements.Supplement.TakumiOribe72);
			sups.add( Supplements.Supplement.TakumiOribe81);
			sups.add( Supplements.Supplement.TakumiOribe82);

			for ( Supplements.Supplement sup : sups) {
				for ( Voices.Voice voice : sup.getVoices( character)) {

					if ( pref.hasPlayed( voice)) {

						// The key joins the character id with a three-digit, zero-padded number.
						// For example, chara 3 and no 7 give words_3_007.
						String key = String.format( "words_%d_%03d", voice.getCharaId(), voice.getNo());
						voice.setText( prop.getProperty( key));
						// 済カウントを保持します
						playedCount++;
					} else {
						voice.setText( getString( R.string.notPlayed));
					}
					// リストに追加します
					voiceList.add( voice);
				}
			}
		} else {
			// 通常は以下のループで回します
			for ( Supplements.Supplement sup : character.getSupplements()) {

				for ( Voices.Voice voice : sup.getVoices( character)) {

					if ( pref.hasPlayed( voice)) {

						String key = String.format( "words_%d_%03d", voice.getCharaId(), voice.getNo());
						voice.setText( prop.getProperty( key));
						// 済カウントを保持します
						playedCount++;
					} else {
						voice.setText( getString( R.string.notPlayed));
					}
					// リストに追加します
					voiceList.add( voice);
				}
			}
		}

		// 「済／全」文字列を設定します
		TextView title = ( TextView)findViewById( R.id.albumTitle);
		String name = getString( character.getNameResrc());
		// albumTitleFmt receives the name, the played count and the total. For example, 5 played
		// of 40 listed voices.
		String text = String.format( getString( R.string.albumTitleFmt), name, playedCount, voiceList.size());
		title.setText( text);

		// テーブルを更新します
		voiceAdapter.notifyDataSetChanged();
	}

	///////////////
	//
	// Listener処理
	//
	///////////////

	@Override
	public void onCheckedChanged( RadioGroup group, int checkedId) {
		// セグメントのタップを処理します
		switch ( checkedId) {
			case R.id.seg_left:
				// 先頭のキャラクターに設定
				character = volume.getCharacters().get( 0);
				// 録音リストの更新をします
				this.updateListView();
				break;
			// Clearing the check lets a second tap on the right segment fire this listener again.
			// clearCheck itself calls the listener with -1, which falls through to default.
			case R.id.seg_right:
			{
				// 薬箱シーンを起動します
				// 同じ要素を連続で選べるように選択をはずすです
				this.medicineBoxScene();
				group.clearCheck();
			}
			break;
			default:
				break;
		}
	}

	// リストビューのセルタップ処理
	@Override
	public void onItemClick( AdapterView<?> parent, View view, int position, long id) {

		// ヘッダのタップを無視します
		if ( view != headerView) {
			// タップされたボイスを取得します
			Voices.Voice voice = ( Voices.Voice)listView.getItemAtPosition( position);

			// Only played rows reach here, because VoiceAdapter.isEnabled disables unplayed ones.
			// The voice is wrapped in a list because playVoiceScene takes a list.
			ArrayList< Voices.Voice> list = new ArrayList< Voices.Voice>();

			list.add( voice);

			// 再生画面を呼び出します
			this.playVoiceScene( list);
		}
	}

	// リストビューのセルロングタップ処理
	@Override
	public boolean onItemLongClick( AdapterView<?> parent, View view, int position, long id) {

		if ( view != headerView) {
			addedVoice = ( Voices.Voice)listView.getItemAtPosition( position);

			// Checks the manager loaded on resume. When playlists exist, the manager is reloaded
			// and plAdapter refreshed before the overlay opens, so the rows match the stored data.
			if ( plManager.getPlayListArray().isEmpty()) {
				// 薬箱がなければ薬箱なしダイアログ
				showMedicineBoxNotExistDialog();
			}
			else{
				// 薬箱がある場合は、読み上げ追加画面を表示します
				plManager = new PlayListManager( this, volume.getId());
				plAdapter.notifyDataSetChanged();
				showVoiceAddView();
			}
		}
		// Returning true consumes the long press, so no normal click follows it.
		return true;
	}

	// ヘルプダイアログを作成します
	private void createHelpDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder( this);
		dialog.setTitle( getResources().getText( R.string.dialogTitleHelp));
		dialog.setMessage( getResources().getText( R.string.dialogHelpMessage));
		dialog.setPositiveButton( "OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick( DialogInterface dialog, int which) {
				// ダイアログが閉じます
			}
		});
		// Built once here and shown by onHelpClick.
		alert = dialog.create();
	}

	// 薬箱が存在しない場合
	private void showMedicineBoxNotExistDialog() {
		// 薬箱なしアラートを表示します
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder( this);

		// アラートダイアログのタイトルを設定します
		alertDialogBuilder.setTitle( R.string.medicine_box);

		// アラートダイアログのメッセージを設定します
		alertDialogBuilder.setMessage( R.string.medicine_box_not_exists);

		// アラートダイアログの肯定ボタンがクリックされた時に呼び出されるコールバック
		alertDialogBuilder.setPositiveButton( R.string.create_medicine_box, new DialogInterface.OnClickListener() {

			@Override
			public void onClick( DialogInterface dialog, int which) {
				// Opens the edit view. When it closes, onAnimationEnd sees closeEditAnim and opens
				// the add overlay with reloaded playlists.
				showMedicineBoxEditView();
			}
		});

		// アラートダイアログの否定ボタンがクリックされた時に呼び出されるコールバック
		alertDialogBuilder.setNegativeButton( R.string.cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick( DialogInterface dialog, int which) {
			}
		});

		// アラートダイアログのキャンセルが可能かどうかを設定します
		alertDialogBuilder.setCancelable( false);

		AlertDialog alertDialog = alertDialogBuilder.create();

		// アラートダイアログを表示します
		alertDialog.show();
	}

	private void showMedicineBoxFullAlert(){
		AlertDialog.Builder dialog = new AlertDialog.Builder( this);
		dialog.setTitle( getResources().getText( R.string.dialogTitleError));
		dialog.setMessage( getResources().getText( R.string.dialogFullMessage));
		dialog.setPositiveButton( "OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick( DialogInterface dialog, int which) {
				// ダイアログが閉じます
			}
		});

		// アラートダイアログのキャンセルが可能かどうかを設定します
		dialog.setCancelable( false);

		AlertDialog alertDialog = dialog.create();

		// アラートダイアログを表示します
		alertDialog.show();
	}

	/**
	 * The overlay is inflated once, hidden, and laid over the whole activity. Volumes 12, 14, 16,
	 * 18, 22 and 27 use the v2 layout.
	 */
	private void addVoiceAddView(){
		// ボリューム別にlayoutを変えます。
		switch(volume){
		case Volume12:
		case Volume14:
		case Volume16:
		case Volume18:
		case Volume22:
		case Volume27:
			voiceAddView = getLayoutInflater().inflate( R.layout.v2_inflate_medicinebox_addvoice, null);
			break;
		default:
			voiceAddView = getLayoutInflater().inflate( R.layout.inflate_medicinebox_addvoice, null);
			break;
		}

		voiceAddView.setVisibility( View.GONE);

		// 画面全体に重ねて追加します
		this.addContentView( voiceAddView, new WindowManager.LayoutParams( WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));

	}

	private void showVoiceAddView(){
		voiceAddView.setVisibility( View.VISIBLE);
		Animation anim = AnimationUtils.loadAnimation( this.getApplicationContext(), R.anim.act_info_fadein);
		// Keeps the faded-in state after the animation ends.
		anim.setFillAfter( true);
		voiceAddView.startAnimation( anim);

		//タッチを貫通しないようにします
		FrameLayout layout = ( FrameLayout)findViewById( R.id.medicineBoxAddVoiceView);
		// Consuming every touch on the overlay's root stops taps from reaching the album list
		// underneath.
		layout.setOnTouchListener( new View.OnTouchListener() {

			@Override
			public boolean onTouch( View v, MotionEvent event) {
				return true;
			}
		});
		// 加算位置を初期化します
		addToIndex = UNKNOWN_INDEX;

		// 選択位置を初期化します
		selectPosition = 99;

		// ボタンすべてのハイライトをやめさせます
		for ( int i = 0; i<plListView.getChildCount();i++){
			// Only rows currently on screen are reset here. Rows built later depend on getView
			// comparing their position with the reset selectPosition.
			View child = plListView.getChildAt( i);
			ImageView labelImage = ( ImageView)child.findViewById( R.id.plLabelImage);
			labelImage.setSelected( false);
		}
	}

	/**
	 * The overlay stays visible until onAnimationEnd receives this animation and hides it.
	 */
	private void closeVoiceAddView(){
		closeAddVoiceAnim = AnimationUtils.loadAnimation( this.getApplicationContext(), R.anim.act_info_fadeout);
		closeAddVoiceAnim.setFillAfter( true);
		closeAddVoiceAnim.setAnimationListener( this);
		voiceAddView.startAnimation( closeAddVoiceAnim);
	}

	// 「読み上げ追加」の決定処理
	public void onAddOK( View v){

		// Nothing is added until a row has been picked in onPlayListSelected. If addVoice returns
		// false, the full alert is shown and the overlay stays open.
		if ( addToIndex >= 0) {
			if ( plManager.addVoice( addToIndex, addedVoice)) {
				closeVoiceAddView();
			} else {
				showMedicineBoxFullAlert();
			}
		}
	}

	// 「読み上げ追加」のキャンセル処理
	public void onAddCancel( View v){
		closeVoiceAddView();
	}

	// プレイリストセルの選択状態変更
	public void onPlayListSelected( View v){
		// Finds the row that owns the tapped label image and reads that row's tag. getView sets
		// the tag to the row position, so addToIndex and selectPosition both take that position.
		for ( int i = 0; i<plListView.getChildCount();i++){
			View child = plListView.getChildAt( i);
			ImageView labelImage = ( ImageView)child.findViewById( R.id.plLabelImage);
			if ( labelImage == v) {
				// 情報を保持しておきます
				addToIndex = ( Integer)child.getTag();

				labelImage.setSelected( true);
				selectPosition = ( Integer)child.getTag();
			} else {
				labelImage.setSelected( false);
			}
		}
	}

	// helpボタン関連処理
	public void onHelpClick( View v){

		alert.show();
	}
	@Override
	public void onAlbumClick( View v){

	}

	@Override
	public void onAnimationEnd( Animation animation) {
		super.onAnimationEnd( animation);
		// After the edit view's closing animation ends, playlists are reloaded and the add overlay
		// is shown.
		if ( animation == closeEditAnim) {
			plManager = new PlayListManager( this, volume.getId());
			plAdapter.notifyDataSetChanged();
			showVoiceAddView();
		}

		if ( animation == closeAddVoiceAnim) {
			// 透明化が終わったら非表示にします
			voiceAddView.setVisibility( View.INVISIBLE);
			voiceAddView.clearAnimation();
		}
	}


	/////////////////////////////////////////////////////
	//
	//			内部クラス(Adapter)
	//
	/////////////////////////////////////////////////////

	private class PlayListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reads plManager on each call, so after plManager is replaced, the rows change on the
			// next notifyDataSetChanged.
			return plManager.getPlayListArray().size();
		}

		@Override
		public Object getItem( int position) {
			return plManager.getPlayListArray().get( position);
		}

		@Override
		public long getItemId( int position) {
			return position;
		}

		@Override
		public boolean isEnabled( int position) {
			// Rows do not act as list items; a box is selected through onPlayListSelected instead.
			return false;
		}

		@Override
		public View getView( int position, View convertView, ViewGroup parent) {

			// Viewの再利用
			View v = convertView;
			// Also inflates a fresh row while the list has fewer children than playlists, so
			// convertView is reused only once every row exists.
			if ( v == null || parent.getChildCount()< getCount()) {
				LayoutInflater inflater = ( LayoutInflater)getSystemService( Context.LAYOUT_INFLATER_SERVICE);

				// レイアウトを適用します。
				v = inflater.inflate( R.layout.playlist_row, null);
			}

			PlayList pl = ( PlayList)getItem( position);

			if ( pl != null) {

				// 録音実体配列から、空ではないものをカウントします
				int count = 0;

				// Counts the non-null voice slots. For example, [a, null, b] gives 2, shown as
				// 2/10.
				if ( pl.getVoices() != null) {
					for ( String vo : pl.getVoices()) {
						// 検証します
						if ( vo != null) {
							count++;
						}
					}
				}

				// 各パーツを取得します
				ImageView labelImage = ( ImageView)v.findViewById( R.id.plLabelImage);
				ImageView suppleImage = ( ImageView)v.findViewById( R.id.plSuppleImage);
				TextView titleText = ( TextView)v.findViewById( R.id.plTitleText);
				TextView countText = ( TextView)v.findViewById( R.id.plCountText);

				// 各パーツに値をセットします
				labelImage.setTag( pl);

				labelImage.setImageResource( plManager.getLabelBtnResrcId( pl.getLabelColor()));

				suppleImage.setImageResource( plManager.getSuppleResrcId( pl.getSuppleColor()));

				titleText.setText( pl.getTitle());

				countText.setText( String.format( "%d/%d",
						count, 10));

				// 選択状態を保ちます
				if ( position == selectPosition) {
					labelImage.setSelected( true);
				}

				// 再選択の為のIndexを保持しておきます
				v.setTag( position);
			}

			return v;
		}
	}

	// リスト表示用のアダプタです
	private class VoiceAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return voiceList.size();
		}

		@Override
		public Object getItem( int position) {
			return voiceList.get( position);
		}

		@Override
		public long getItemId( int position) {
			return position;
		}

		@Override
		public boolean isEnabled( int position) {
			// Unplayed rows are disabled, so they neither show press feedback nor fire
			// onItemClick.
			Voices.Voice voice = ( Voices.Voice)getItem( position);
			// 再生済みの場合のみ有効とします
			return pref.hasPlayed( voice);
		}

		@Override
		public View getView( int position, View convertView, ViewGroup parent) {

			// Viewの再利用
			View v = convertView;
			if ( v == null) {
				LayoutInflater inflater = ( LayoutInflater)getSystemService( Context.LAYOUT_INFLATER_SERVICE);

				// レイアウトを適用します。
				v = inflater.inflate( R.layout.voicelist_row, null);
			}

			Voices.Voice voice = ( Voices.Voice)getItem( position);

			if ( voice != null) {
				// The name is looked up from the voice's own character id, not from the activity's
				// current character.
				Characters.Character chara = Characters.getCharacter( voice.getCharaId());
				TextView charaName = ( TextView)v.findViewById( R.id.charaName);
				TextView voiceText = ( TextView)v.findViewById( R.id.voiceText);

				charaName.setText( chara.getNameResrc());
				voiceText.setText( voice.getText());
			}

			return v;
		}
	}

}
