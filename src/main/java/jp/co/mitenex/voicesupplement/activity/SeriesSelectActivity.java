/*
 * Shows a horizontally swiped carousel of cover pages built from a JSON order list and lets the
 * user open an entry. The list comes from a saved order for today's date, or from a bundled raw
 * resource when none is saved or the device is offline. Each page is a FrameLayout tagged with its
 * entry index; coverMap, coverLayoutList and coverArray share the page position as index.
 * resetImagePage keeps only the current page and its neighbours built. A tap on a package cover
 * checks the download, then popupCover enlarges the cover, plays a title call and shows a
 * sound-check overlay whose players stopPlayer releases.
 */
package jp.co.mitenex.voicesupplement.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.partytrack.sdk.Track;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import jp.co.mitenex.android.voicesupplement3.R;
import jp.co.mitenex.voicesupplement.common.Common;
import jp.co.mitenex.voicesupplement.entity.Characters;
import jp.co.mitenex.voicesupplement.entity.Supplements;
import jp.co.mitenex.voicesupplement.entity.Voices;
import jp.co.mitenex.voicesupplement.entity.Volumes;
import jp.co.mitenex.voicesupplement.entity.Volumes.Volume;
import jp.co.mitenex.voicesupplement.task.VersionUpdater;
import jp.co.mitenex.voicesupplement.util.Feedbacker;

import net.adcrops.sdk.AdcController;
import net.adcrops.sdk.AdcConversionSendWatchdog;
import net.adcrops.sdk.data.AdcAdData;
import net.adcrops.sdk.exception.AdcInitNotReachableNextworkExcepsion;
import net.adcrops.sdk.exception.AdcSecurityException;
import net.adcrops.sdk.listener.AdcXMLRequestListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作品（シリーズ）を選択するアクティビティ。
 */
public class SeriesSelectActivity extends BaseActivity implements
		View.OnClickListener, MediaPlayer.OnCompletionListener, AdcXMLRequestListener {
	// カバー画像の元サイズ（幅、高さ）。
	private static final float[] COVER_ORG_SIZE = new float[] { 640f, 960f };

	// 各種インスタンス変数。
	private HorizontalPager pager; // スワイプ可能なビュー。
	public Map coverMap = new HashMap(); // カバー画像のパスを管理するMap。
	private ArrayList<TextView> textList; // カバーの上に表示する文字列を管理するList。
	private ArrayList<ImageView> coverList; // カバー絵を管理するList。
	private ArrayList<FrameLayout> coverLayoutList = new ArrayList<FrameLayout>(); // ページを管理するList。
	
	private ImageView left; // 左矢印。
	private ImageView right; // 右矢印。
	/**
	 * Sized to the page count once all pages are built. A null slot tells resetImagePage that the
	 * page must be built again.
	 */
	private Bitmap[] coverArray; // ページごとのカバー絵のBitmap。
	/**
	 * Written from the pager's current screen by popupCover and scaleAnim, and read by the
	 * animation listener to find the page's children.
	 */
	private int tappedPage; // タップしたページの番号。
	/**
	 * Kept while the download dialog is open, so that the success dialog from
	 * showAlertDialogAfterDownload can reopen that cover.
	 */
	private int tapVolId; // ダウンロード対象のVolume ID。

	private Button feedbackBtn; // フィードバック用ボタン。

	/**
	 * Entries carry "type", "no" and "android_url". Ad entries (type 3) get no page, so an entry
	 * index can be larger than its page position.
	 */
	private JSONArray topOrderList;
	/**
	 * Set to coverLayoutList's size, so it counts pages, not list entries.
	 */
	private int packageCount; // パッケージの総数。
	private Boolean isActive = false; // アクティビティが前面にあるかどうか。

	/*
	 * ページ切り替え時に矢印とカバー画像を更新する。
	 */
	private final HorizontalPager.OnScreenSwitchListener onScreenSwitchListener = new HorizontalPager.OnScreenSwitchListener() {
		// Arrows are updated first, then the new screen and its neighbours are loaded while far
		// pages are released.
		@Override
		public void onScreenSwitched(int screen) {
			setArrowsVisible();
			resetImagePage(screen);
		}
	};

	/*
	 * タップしたカバー画像の拡大アニメーションを開始し、タイトルコールを再生する。
	 */
	private Animation coverAnim; // カバー絵の拡大アニメーション変数。
	private final Runnable scaleAnim = new Runnable() {
		@Override
		public void run() {
			tappedPage = pager.getCurrentScreen();
			for (int i = 0; i < coverLayoutList.get(tappedPage).getChildCount(); i++) {
				if (coverLayoutList.get(tappedPage).getChildAt(i).getTag().toString().equals("@COVER#")) {
					coverLayoutList.get(tappedPage).getChildAt(i).startAnimation(coverAnim);
				}
			}
			// onCompletion reacts only to the check and CM players, so the end of the title call
			// triggers nothing here.
			titleCallPlayer.start(); // タイトルコールを再生する。
		}
	};

	private MediaPlayer voiceCheckPlayer; // 音声確認用MediaPlayer。
	private MediaPlayer voiceCmPlayer; // CM音声確認用MediaPlayer
	private MediaPlayer titleCallPlayer; // タイトル音声用MediaPlayer。
	private View inflateView; // 音声チェック用オーバーレイビュー。

	/**
	 * Pages more than one away from the current screen are cleared and their bitmaps recycled. Any
	 * exception during this is swallowed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		try{
			unloadCoverBitmapBuffer(pager.getCurrentScreen());			
		}catch (Exception e){
			// 例外は無視する
		}
	}

	/**
	 *  カバー絵を表示する。
	 */
	private void addCoverToView(FrameLayout layout, int index) {
		try {
			// The layout's tag is the entry index in topOrderList. The index parameter is the page
			// position and selects the coverArray slot.
			JSONObject jo = (JSONObject) topOrderList.get((Integer) layout.getTag());
			FrameLayout.LayoutParams imageLayoutParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT);
			imageLayoutParams.gravity = Gravity.CENTER;
			imageLayoutParams.setMargins(
					Common.dip2px(SeriesSelectActivity.this, 32f),
					Common.dip2px(SeriesSelectActivity.this, 96f),
					Common.dip2px(SeriesSelectActivity.this, 32f),
					Common.dip2px(SeriesSelectActivity.this, 96f));
			ImageView cover = new ImageView(getApplicationContext());
			// onCoverClick reads topOrderList at the clicked view's id, so an entry's "no" works
			// as its position in that list.
			cover.setId(jo.getInt("no"));
			TextView textView = new TextView(getApplicationContext());
			// タイプ1と2は読み込み済みのカバー画像、タイプ3はAdcrops広告、それ以外は作品パッケージ。
			if (jo.getInt("type") == 1 || jo.getInt("type") == 2) {
				// This is the bitmap resetImagePage decoded from the cover file. It is null if
				// decoding failed, and the page then shows no image.
				cover.setImageBitmap(coverArray[index]);
				cover.setAdjustViewBounds(true);
				cover.setScaleType(ScaleType.FIT_CENTER);
				cover.setOnClickListener(this);
				cover.setLayoutParams(imageLayoutParams);
				// popupCover and scaleAnim find the cover among the page's children by this tag.
				cover.setTag("@COVER#");
				layout.addView(cover);
			}else if (jo.getInt("type") == 3) {
				Common.DLog("adcrops\u880e\ufffd\u873b\u5947\uff7c\ufffd");
			} else {
				int package_info_color = getResources().getColor(R.color.package_info);
				int volId = jo.getInt("android_url");
				Common.DLog("vol volVersion="+volId);
				Volumes.Volume vol;
				// Maps the package number to a built-in Volume: 13 and 25 give Volume25, 20 and 22
				// give Volume22, 21 gives Volume27, and any unlisted number falls back to
				// Volume12. onCoverClick applies the same renumbering to 13, 20 and 21.
				switch (jo.getInt("android_url")) {
					case 11:
						vol = Volume.Volume11;
						break;
					case 12:
						vol = Volume.Volume12;
						break;
					case 13:
					case 25:
						vol = Volume.Volume25;
						break;
					case 14:
						vol = Volume.Volume14;
						break;
					case 15:
						vol = Volume.Volume15;
						break;
					case 16:
						vol = Volume.Volume16;
						break;
					case 17:
						vol = Volume.Volume17;
						break;
					case 18:
						vol = Volume.Volume18;
						break;
					case 19:
						vol = Volume.Volume19;
						break;
					case 20:
					case 22:
						vol = Volume.Volume22;
						break;
					case 21:
						vol = Volume.Volume27;
						break;
					default:
						vol = Volume.Volume12;
						break;
				}
				// 作品パッケージカバーの画像を設定する。
				coverArray[index] = BitmapFactory.decodeResource(getResources(),vol.getCoverResrc());
				cover.setImageBitmap(coverArray[index]);
				cover.setAdjustViewBounds(true);
				cover.setScaleType(ScaleType.FIT_CENTER);
				cover.setOnClickListener(this);
				cover.setLayoutParams(imageLayoutParams);
				cover.setTag("@COVER#");
				FrameLayout.LayoutParams textLayoutParams = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT);
				// Anchors the info text to the bottom edge, 30 dp above it.
				textLayoutParams.gravity = Gravity.BOTTOM; // Textboxの位置を設定。
				textLayoutParams.setMargins(0, 0, 0,
						Common.dip2px(SeriesSelectActivity.this, 30f));
				// 音声の総数と再生済みの数を数える。
				int voiceCount = 0;
				// Each voice of each supplement of each character counts once per character. For
				// example, 3 played of 40 in total shows "3/40".
				int playedCount = 0;
				for (Characters.Character chara : vol.getCharacters()) {
					for (Supplements.Supplement sup : chara.getSupplements()) {
						for (Voices.Voice voice : sup.getVoices(chara)) {
							voiceCount++;
							if (pref.hasPlayed(voice)) {
								playedCount++;
							}
						}
					}
				}

				// タイトル
				String text = getString(vol.getTitleResrc()) + "\n";
				// キャスト
				text = text + getString(vol.getCastResrc()) + "\n";
				// 進行状況
				text = text + getString(R.string.progress);
				// 再生済みの数と総数。
				text = text + String.format("%d/%d", playedCount, voiceCount);

				textView.setSingleLine(false);
				textView.setText(text);
				textView.setTextSize(16f);
				textView.setTextColor(package_info_color);
				textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
				textView.setLayoutParams(textLayoutParams);
				textView.setTag("@TEXT#");

				// The text is added first, so the cover, added later, is drawn above it in the
				// FrameLayout.
				layout.addView(textView);
				layout.addView(cover);
			}
		} catch (JSONException e) {
			// A malformed entry leaves the page without its cover views.
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_series_select);
		Common.showAnnouce(this);
		
		// 当日のカバー順をプリファレンスから取得する。
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DAY_OF_MONTH);
		// Calendar months start at zero, hence the +1. The key is year/month/day without zero
		// padding.
		String date = year + "/" + (month+1) + "/" + day;
		if(pref.getTopOrdered (date) != null){
			String order = pref.getTopOrdered (date);
			System.out.println("topOrderUrl:" + order);
			topOrderList =  Common.coverOrder(order);
		}
		/*
		 * 保存されたカバー順がない、またはオフラインの場合は
		 * 同梱のtop_order_listを読み込む。
		 */
		ConnectivityManager cm = (ConnectivityManager) 
				getSystemService(Context.CONNECTIVITY_SERVICE);
		// When offline, the bundled list replaces a saved order even if one exists. Lines are
		// joined without separators before parsing.
		if (pref.getTopOrdered(date) == null || !Common.isConnected(cm)){
			try {
				InputStream is = getResources().openRawResource(R.raw.top_order_list);
				InputStreamReader objReader = new InputStreamReader(is);
				BufferedReader objBuf = new BufferedReader(objReader);
				StringBuilder topOrderBuilder = new StringBuilder();
				while (true) {
					String sLine = objBuf.readLine();
					if (sLine == null) {
						break;
					}
					topOrderBuilder.append(sLine);
				}
				String sReturn = topOrderBuilder.toString();
				is.close();
				
				Common.DLog("jsonDownload:" + sReturn);
				topOrderList = Common.coverOrder(sReturn);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// Adcropsの初期化。
		try {
			// A security exception is only logged, and setup goes on with setActivity.
			AdcController.initialize(this);
		} catch (AdcSecurityException e) {
			Common.DLog(
					"AdcropsCustomizeDemo",
					"AdcViewList AdcInitNotReachableNextworkExcepsion:"
							+ e.getLocalizedMessage());
		}
		try {
			AdcController.setActivity(this);
		} catch (AdcInitNotReachableNextworkExcepsion e) {
			e.printStackTrace();
		}

		// Ads are requested only when the controller exists. Results arrive through the
		// AdcXMLRequestListener callbacks at the end of this class.
		if (AdcController.isInstance()) {
			AdcController.resetDataList();
			AdcController.requestDataList();
		}
		
		// 画面に表示するパッケージカバーのページを作る。
		FrameLayout frameLayout = (FrameLayout) findViewById(R.id.FrameLayout1);
		pager = new HorizontalPager(getApplicationContext());
		// Cover files for types 1 and 2 are expected at COVER_TEMP/@COVER#<entry index>.jpg under
		// the app's data directory. This class only reads them.
		String coverTempDir = getApplicationInfo().dataDir +
				"/COVER_TEMP";
		coverMap.clear();
		int coverMapIndex = 0;
		for (int i = 0; i < topOrderList.length(); i++) {
			try {
				JSONObject jo = (JSONObject) topOrderList.get(i);
				FrameLayout layout = new FrameLayout(getApplicationContext());
				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
				layout.setLayoutParams(layoutParams);
				FrameLayout.LayoutParams imageLayoutParams = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT);
				imageLayoutParams.gravity = Gravity.CENTER;
				imageLayoutParams.setMargins(
						Common.dip2px(SeriesSelectActivity.this, 32f),
						Common.dip2px(SeriesSelectActivity.this, 96f),
						Common.dip2px(SeriesSelectActivity.this, 32f),
						Common.dip2px(SeriesSelectActivity.this, 96f));
				// タイプごとにカバー画像のパスを登録する。
				if (jo.getInt("type") == 1) {
					// coverMap, coverLayoutList and coverArray all use the page position as index,
					// and addCoverToView reads topOrderList at the index in the page's tag. Ad
					// entries and entries that fail to parse get no page.
					coverMap.put(coverMapIndex, coverTempDir + "/"+ "@COVER#" + i + ".jpg");
					// Types 1 and 2 build identical pages here. They differ only in what
					// onCoverClick does.
					layout.setTag(i);
					pager.addView(layout, new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.MATCH_PARENT,
							FrameLayout.LayoutParams.MATCH_PARENT));
				} else if (jo.getInt("type") == 2) {
					coverMap.put(coverMapIndex, coverTempDir + "/"+ "@COVER#" + i + ".jpg");
					layout.setTag(i);
					pager.addView(layout, new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.MATCH_PARENT,
							FrameLayout.LayoutParams.MATCH_PARENT));
				}
				// adcrops広告
				else if (jo.getInt("type") == 3) {
					Common.DLog("adcrops\u880e\ufffd\u873b\u5947\uff7c\ufffd");
					continue;
				} else {
					// 作品パッケージは内蔵のカバーを使う。
					layout.setTag(i);
					// The marker stops resetImagePage from decoding a file, because package covers
					// come from resources.
					coverMap.put(coverMapIndex, "@IDX#" + i);
					pager.addView(layout, new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.MATCH_PARENT,
							FrameLayout.LayoutParams.MATCH_PARENT));
				}
				// Only reached for non-ad entries that parsed. For example, entry types [1, 3, 0]
				// give two pages, with coverMap keys 0 and 1 and layout tags 0 and 2.
				coverLayoutList.add(layout);
				coverMapIndex++;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// 最初のページのカバー画像を読み込む。
		coverArray = new Bitmap[coverLayoutList.size()];
		packageCount = coverLayoutList.size(); // パッケージの総数を格納。
		resetImagePage(0);
		frameLayout.addView(pager, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Attached after the first load, so that load happens once through the direct call above.
		pager.setOnScreenSwitchListener(onScreenSwitchListener);
		// フィードバックボタンを表示する。
		feedbackBtn = new Button(this);
		feedbackBtn.setText(R.string.send_feedback);
		feedbackBtn.setTextColor(Color.WHITE);
		feedbackBtn.setBackgroundColor(getResources().getColor(
				R.color.v2tint_start));
		FrameLayout.LayoutParams feedbackParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				Common.dip2px(this, 25f), Gravity.BOTTOM);
		feedbackParams.setMargins(0, 0, 0, 0);
		feedbackBtn.setLayoutParams(feedbackParams);
		feedbackBtn.setPadding(0, 0, 0, 0);
		feedbackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Feedbacker feedbacker = new Feedbacker(
						SeriesSelectActivity.this, "feedback@maker.example");
				feedbacker.setCcRecipients("helpdesk@partner.example");
				feedbacker.open();
			}
		});
		frameLayout.addView(feedbackBtn);
		// 左右の矢印を表示する。
		FrameLayout.LayoutParams arrowLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		LinearLayout arrowLayout = new LinearLayout(this);
		arrowLayout.setLayoutParams(arrowLayoutParams);
		arrowLayout.setGravity(Gravity.CENTER_VERTICAL);
		left = new ImageView(this);
		left.setImageResource(R.drawable.arrow_l);
		left.setOnClickListener(this);
		right = new ImageView(this);
		right.setImageResource(R.drawable.arrow_r);
		right.setOnClickListener(this);
		View spacer = new View(this);
		// The zero-width spacer with weight 1 pushes the two arrows to opposite edges.
		spacer.setLayoutParams(new LinearLayout.LayoutParams(0, 1, 1));
		arrowLayout.addView(left);
		arrowLayout.addView(spacer);
		arrowLayout.addView(right);
		frameLayout.addView(arrowLayout);
		// Must run after left and right exist, because it sets their visibility.
		setArrowsVisible();
		Track.event(17887);
		Track.event(17888);

		new VersionUpdater(this).check();
	}
	
	@Override
	protected void onResume() {
		// The screen is reported to analytics before the superclass resume.
		Common.trackingGAScreen(this, getString(R.string.track_ga_select_series_screen));
		super.onResume();
		isActive = true;
		// The conversion watchdog runs only while this activity is paused, and is stopped again on
		// resume.
		AdcConversionSendWatchdog.stop();
		
	}
	@Override
	protected void onPause(){
		super.onPause();
		AdcConversionSendWatchdog.start();
		isActive = false;
	}

	/**
	 *  現在のページに合わせて左右の矢印の表示を切り替える。
	 */
	private void setArrowsVisible() {
		// The left arrow is hidden on the first page.
		if (pager.getCurrentScreen() > 0) {
			left.setVisibility(View.VISIBLE);
		} else {
			left.setVisibility(View.INVISIBLE);
		}
		// The right arrow shows while another page follows the current screen; packageCount is
		// the number of pages.
		if (packageCount > pager.getCurrentScreen() + 1) {
			right.setVisibility(View.VISIBLE);
		} else {
			right.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 表示中のページから2ページ以上離れたページのカバー画像を解放する。
	 */
	private void unloadCoverBitmapBuffer(int page) {
		for (int i = 0; i < coverLayoutList.size(); i++) {
			// Keeps the pages in [page-1, page+1]. For page 4, pages 3, 4 and 5 stay; for page 0,
			// pages 0 and 1 stay.
			if (i < page - 1 || i > page + 1) {
				coverLayoutList.get(i).removeAllViews();
				if (coverArray[i]!=null){
					coverArray[i].recycle();
					coverArray[i]= null;
				}
			}
		}
	}

	/**
	 * 表示中のページとその前後のページのカバー画像を読み込む。
	 */
	private void resetImagePage(int page) {
		// Unloads first, so far pages are freed before the near ones are decoded.
		int count = coverLayoutList.size();
		unloadCoverBitmapBuffer(page);
		for (int i = 0; i < count; i++) {
			// 前後1ページの範囲外は読み込まない。
			if (i < page - 1 || i > page + 1) {
				continue;
			}
			// coverMap holds either a cover file path (types 1 and 2) or an "@IDX#" marker
			// (packages). Only paths are decoded here; packages get their bitmap from resources
			// inside addCoverToView. A page is emptied and filled again while its bitmap slot is null.
			String value = coverMap.get(i).toString();
			// Only empty slots are rebuilt, so an already loaded neighbour keeps its views. A type
			// 1 or 2 page whose file failed to decode stays null and is rebuilt on each call.
			if (coverArray[i] == null) {
				if (value.contains("@IDX#") == false && 
						coverArray[i]== null) {
					coverArray[i] = BitmapFactory.decodeFile(value);
				}
				coverLayoutList.get(i).removeAllViews();
				addCoverToView(coverLayoutList.get(i), i);
			}
		}
	}

	/**
	 * 【メソッド概要】矢印またはカバーをクリックしたら呼び出される。
	 * 
	 *  矢印: 前後のページへ移動する。
	 *  カバー: onCoverClick()を呼び出す。
	 * 
	 * @param v クリックされたビュー
	 */
	@Override
	public void onClick(View v) {
		// Arrow clicks move one page with animation and load around the target. Any other click is
		// treated as a cover and passes the view's id.
		int screen = pager.getCurrentScreen();
		if (v == left && screen > 0) {
			pager.setCurrentScreen(screen - 1, true);
			resetImagePage(screen-1);
		} else if (v == right && packageCount > screen + 1) {
			pager.setCurrentScreen(screen + 1, true);
			resetImagePage(screen+1);
		} else {
			onCoverClick(v.getId());
		}
	}

	/**
	 * タッチされたカバーに応じてページを開くか、カバーをひろげる。
	 * @param no カバーの番号
	 */
	private void onCoverClick(int no) {
		try {
			JSONObject jo = (JSONObject) topOrderList.get(no);
			// Holds a URL for type 1, an ad market id for type 2, and a volume number for
			// packages.
			String url = jo.getString("android_url");
			if (jo.getInt("type") == 1) {
				jumpToAnimate(url);
			} else if (jo.getInt("type") == 2) {
				jumpToAdcrops(url);
			} else if (jo.getInt("type") != 3) {
				// 旧Volume IDを現在のIDに置き換える。
				int idVolume = Integer.parseInt(url);
				if(idVolume==20){
					idVolume=22;
				}
				if(idVolume==13){
					idVolume=25;
				}
				if(idVolume==21){
					idVolume=27;
				}
				pref.setPackageId(idVolume);
				// Reads back the id just stored, so volId is the renumbered value; for example,
				// "13" gives 25.
				int volId = pref.getPackageId();
				File volDir = new File(Common.getVolPath(this, volId));
				boolean volDir_exists = volDir.exists();
				boolean pref_hasDownloaded = pref.hasDownloaded(volId);
				Common.DLog("DevUser-check if downloaded","volDir_exists:"+volDir_exists+" pref_hasDownloaded="+pref_hasDownloaded);
				
				// 未ダウンロードならダウンロードを促す。
				if(volId != 11 && (volDir.exists()==false || pref.hasDownloaded(volId)==false)){
					tapVolId = volId;
					Common.deleteFile(volDir);
					showFileNotExistDialog (volId);
				}else {
					popupCover(Integer.parseInt(url));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void showAlertDialogAfterDownload (String title, String message, String buttonTitle, boolean isDownloadedSuccess){
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle(title);
		alertDialogBuilder.setMessage(message);

		DialogInterface.OnClickListener onClickListener = null;
		if(isDownloadedSuccess){
			 onClickListener =  new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					popupCover(tapVolId);					
				}
			};		 
		}
		alertDialogBuilder.setNeutralButton(buttonTitle, onClickListener);

		alertDialogBuilder.setCancelable(true);
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	/**
	 * 画面を暗くしてカバーを拡大し、タイトルコールを再生して音声確認画面を用意する。
	 */
	private void popupCover(int volId) {
		// Disables paging, hides the feedback button and arrows, blackens the background, builds
		// the title call and overlay, then posts scaleAnim 200 ms later.
		tappedPage = pager.getCurrentScreen();

		TextView textView = new TextView(this);
		ImageView cover = new ImageView(this);
		for (int i = 0; i < coverLayoutList.get(tappedPage).getChildCount(); i++) {
			if (coverLayoutList.get(tappedPage).getChildAt(i).getTag().toString().equals("@COVER#")) {
				cover = (ImageView) coverLayoutList.get(tappedPage).getChildAt(i);
				// Clearing the listener keeps further taps from opening the same cover again.
				coverLayoutList.get(tappedPage).getChildAt(i).setOnClickListener(null);
			} else if (coverLayoutList.get(tappedPage).getChildAt(i).getTag().toString().equals("@TEXT#")) {
				textView = (TextView) coverLayoutList.get(tappedPage).getChildAt(i);
				coverLayoutList.get(tappedPage).getChildAt(i).setVisibility(View.INVISIBLE);
			}
		}
		pager.setScrollEnabled(false);
		feedbackBtn.setVisibility(View.INVISIBLE);
		pager.setBackgroundColor(Color.BLACK);
		left.setVisibility(View.INVISIBLE);
		right.setVisibility(View.INVISIBLE);

		// Volume 11 plays a bundled raw file. Other volumes load the title call from the volume's
		// own files.
		if (pref.getPackageId() == 11) {
			titleCallPlayer = MediaPlayer.create(this, R.raw.title_call_12);
		} else {
			Volume vol = pref.getVolume();
			int packageId = pref.getPackageId();
			// Picks a character index in [0, size) at random. The checks below replace it for some
			// package ids.
			int rand = (int)(Math.random() * vol.getCharacters().size());
			int charId = vol.getCharacters().get(rand).getId();
			
			// 一部のVolumeはタイトルコールのキャラクターIDを固定する。
			if(pref.getPackageId()==22 || pref.getPackageId()==20){
				charId = 23;
			}
			if(pref.getPackageId()==24 || pref.getPackageId()==13){
				charId = 25;
			}
			if(pref.getPackageId()==27){
				charId = 28;
			}
			if(pref.getPackageId()==25){
				charId = 26;
			}
			// For example, charId 23 gives "title_call_23.mp3"; volumes 16, 18 and 19 add "_1" to
			// "_3" before ".mp3".
			String titleFile = String.format("title_call_%d", charId);

			// Vol16/18/19はタイトルコールを3種類からランダムに選ぶ。
			if(pref.getPackageId()==16 || pref.getPackageId()==18 || 
					pref.getPackageId()==19){
				// Yields 1, 2 or 3; for example, 2 gives "title_call_<id>_2.mp3".
				int playmusic = (int)(Math.random() * 3 + 1);
				titleFile =titleFile + String.format("_%d.mp3", playmusic);
			}else{
				titleFile = titleFile + ".mp3";
			}

			titleCallPlayer = Common.createPreparedMediaPlayer(this,
					vol.getId(), titleFile);
		}
		titleCallPlayer.setOnCompletionListener(this);
		// Packages 11 and 24 get the layout with a CM button; the others get the sound-check
		// layout. In both cases the overlay stays hidden until the animation ends.
		if (pref.getPackageId() == 11 || pref.getPackageId()==24) {
			inflateView = getLayoutInflater().inflate(R.layout.inflate_sound_cm, null);
		} else {
			inflateView = getLayoutInflater().inflate(R.layout.inflate_sound_check, null);
		}
		inflateView.setVisibility(View.INVISIBLE);
		addContentView(inflateView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// カバーを最大化アニメーション
		float ivScaleX = cover.getWidth() / COVER_ORG_SIZE[0];
		float ivScaleY = cover.getHeight() / COVER_ORG_SIZE[1];
		float ivWidth;
		if (ivScaleX < ivScaleY) {
			ivWidth = cover.getWidth();
		} else {
			ivWidth = cover.getHeight() * COVER_ORG_SIZE[0] / COVER_ORG_SIZE[1];
		}
		// Scales the shown image to the screen width; for example, 1080 / 500 = 2.16.
		float scale = (float) screenWidth / ivWidth;
		coverAnim = new ScaleAnimation(1.0f, scale, 1.0f, scale,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		// fillAfter keeps the cover enlarged after the 800 ms animation.
		coverAnim.setFillAfter(true);
		coverAnim.setDuration(800);
		coverAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// Every child of the tapped page is hidden when the animation starts. The overlay
				// becomes visible only in onAnimationEnd.
				for (int i = 0; i < coverLayoutList.get(tappedPage).getChildCount(); i++) {
					coverLayoutList.get(tappedPage).getChildAt(i).setVisibility(View.INVISIBLE);
				}
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				inflateView.setVisibility(View.VISIBLE);
			}
		});
		// start scale animate
		new Handler().postDelayed(scaleAnim, 200);
	}
	
	/*
	 * URLを外部アプリで開く。
	 */
	private void jumpToAnimate(String url) {
		Uri uri = Uri.parse(url);
		Intent i = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(i);
	}

	private void jumpToAdcrops(String url) {
		// Sends an impression for each ad not yet sent, and sends a click for every ad whose
		// market id equals url. The loop does not stop at the first match.
		ArrayList<AdcAdData> adList = AdcController.getAdDataList();
		for (int i = 0; i < adList.size(); i++) {
			AdcAdData ad = adList.get(i);
			if (ad.isImpSend()==false){
			AdcController.sendImpression(ad);
			}
			Common.DLog("\u873f\u9580\uff7e\u52b1\u3061\u7e67\uff64\u7e5d\u533b\u039d\ufffd\uff7c\ufffd" + ad.getTitle() + ":ID:" + ad.getMarketId());
			if (ad.getMarketId().equals(url)) {
				AdcController.onClick(ad.getLinkUrl());
				Common.DLog("\u873f\u9580\uff7e\u52b1\u3061\u7e67\uff64\u7e5d\u533b\u039d\ufffd\uff7c\ufffd" + ad.getMarketId());
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Every player is stopped and released whenever the activity leaves the screen.
		stopPlayer();
	}

	/**
	 * 【メソッド概要】音声確認用の音声を再生する。
	 */
	public void onCheckClick(View v) {
		// stopPlayer has just nulled every player, so a new check player is built on each call,
		// and any running title call is ended.
		stopPlayer();
		if (voiceCheckPlayer == null) {
			if (pref.getPackageId() == 11) {
				voiceCheckPlayer = MediaPlayer.create(getApplicationContext(), R.raw.check_vol11);
			} else {
				Volume vol = pref.getVolume();
				String checkFile = String.format("check-vol%d.mp3", vol.getId());
				
				voiceCheckPlayer = Common.createPreparedMediaPlayer(this,
						vol.getId(), checkFile);
			}
			voiceCheckPlayer.setOnCompletionListener(this);
		}
		voiceCheckPlayer.start();
		// The button stays disabled and the overlay dimmed until onCompletion, which then moves on
		// to mainScene.
		findViewById(R.id.soundCheckBtn).setEnabled(false);
		findViewById(R.id.overlay).setBackgroundColor(
				Color.argb(120, 0, 0, 0));
	}

	/**
	 * 【メソッド概要】音声確認をスキップする。
	 */
	public void onSkipClick(View v) {
		stopPlayer();
		mainScene();
	}

	/**
	 * 【メソッド概要】CM音声を再生する。
	 */
	public void onCmClick(View v) {
		stopPlayer();
		// As in onCheckClick, the CM player is always rebuilt here after stopPlayer.
		if (voiceCmPlayer == null) {
			Volume vol = pref.getVolume();
			String checkFile = String.format("cm-vol%d.mp3", vol.getId());
			
			voiceCmPlayer = Common.createPreparedMediaPlayer(this,
					vol.getId(), checkFile);
			voiceCmPlayer.setOnCompletionListener(this);
		}
		voiceCmPlayer.start();
		findViewById(R.id.soundCmBtn).setEnabled(false);
		findViewById(R.id.soundCheckBtn).setEnabled(false);
		findViewById(R.id.overlay).setBackgroundColor(
				Color.argb(120, 0, 0, 0));
	}

	/**
	 * 【メソッド概要】MediaPlayerをStopしたりインスタンスをリセットするためのコールバックメソッド。
	 */
	@Override
	public void onCompletion(MediaPlayer player) {
		// When the check voice ends, the main scene follows. When the CM ends, both buttons are
		// enabled again and the dimming is cleared. The title call player matches neither branch.
		if (player == voiceCheckPlayer) {
			stopPlayer();
			mainScene();
		}
		if (player == voiceCmPlayer) {
			stopPlayer();
			findViewById(R.id.soundCmBtn).setEnabled(true);
			findViewById(R.id.soundCheckBtn).setEnabled(true);
			findViewById(R.id.overlay).setBackgroundColor(
					Color.TRANSPARENT);
		}
	}

	/**
	 * 【メソッド概要】現在再生中のMediaPlayerをリセットする。
	 */
	private void stopPlayer() {
		if (voiceCheckPlayer != null) {
			// Only a playing player is stopped; it is released and dropped in every case.
			if (voiceCheckPlayer.isPlaying()) {
				voiceCheckPlayer.stop();
			}
			voiceCheckPlayer.release();
			voiceCheckPlayer = null;
		}
		if (voiceCmPlayer != null) {
			if (voiceCmPlayer.isPlaying()) {
				voiceCmPlayer.stop();
			}
			voiceCmPlayer.release();
			voiceCmPlayer = null;
		}
		if (titleCallPlayer != null) {
			if (titleCallPlayer.isPlaying()) {
				titleCallPlayer.stop();
			}
			titleCallPlayer.release();
			titleCallPlayer = null;
		}
	}

	@Override
	public void onAdcXMLRequestSucceful() {
		// Only logs the title of each received ad; the list is read again in jumpToAdcrops.
		Common.DLog("AdcropsCustomizeDemo",
				"AdcropsCustomizeDemoViewList onAdcXMLRequestSucceful");
		ArrayList<AdcAdData> adList = AdcController.getAdDataList();
		for (int i = 0; i < adList.size(); i++) {
			AdcAdData ad = adList.get(i);
			Common.DLog("\u873f\u9580\uff7e\u52b1\u3061\u7e67\uff64\u7e5d\u533b\u039d\ufffd\uff7c\ufffd" + ad.getTitle());
		}
	}

	@Override
	public void onAdcXMLRequestTimeout(Exception e) {
		// A timeout is only logged, and the ad list stays as the controller holds it.
		Log.e("AdcropsCustomizeDemo",
				"AdcropsCustomizeDemoViewList onAdcXMLRequestTimeout", e);
	}

	@Override
	public void onAdcXMLRequestError(Exception e) {
		Log.e("AdcropsCustomizeDemo",
				"AdcropsCustomizeDemoViewList onAdcXMLRequestError", e);
	}

}
