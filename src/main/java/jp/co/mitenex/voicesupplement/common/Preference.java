/*
 * Keeps the app's per-user state in one private SharedPreferences store. The state covers the
 * selected volume, character and supplement ids, the last voice, and yes/no flags for purchases,
 * played voices, downloads, validation, review and the OBB check. It also holds a JSON string per
 * date key. The three selection ids are read from storage once and then served from fields, while
 * every other getter reads storage on each call. Each setter writes through a fresh editor and
 * commits at once. Subpackage install flags are kept as empty marker files on disk, not as
 * preference keys.
 */
package jp.co.mitenex.voicesupplement.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.IOException;

import jp.co.mitenex.voicesupplement.entity.Characters;
import jp.co.mitenex.voicesupplement.entity.Supplements;
import jp.co.mitenex.voicesupplement.entity.Voices;
import jp.co.mitenex.voicesupplement.entity.Volumes;

public class Preference {
	
	/**
	 * Name of the single MODE_PRIVATE preferences file that every key below lives in.
	 */
	private static final String PREF_KEY = "AppPreference";
	private static final String KEY_PACKAGE_ID = "packageId";
	private static final String KEY_CHARA_ID = "charaId";
	private static final String KEY_SUPPLE_ID = "suppleId";
	private static final String KEY_LAST_VOICE_ID = "lastVoiceId";
	private static final String KEY_FINISH_CHECK_OBB = "checkobb";
	/**
	 * Format templates whose placeholders are filled per item, giving one boolean or string entry
	 * per sku, voice, volume, pack or date.
	 */
	private static final String KEY_PURCHASE_PREFIX = "purchase_%s";
	private static final String KEY_REVIEW= "review";
	private static final String KEY_PLAYED_PREFIX = "played_%d_%d";
	private static final String KEY_DOWNLOADED_PREFIX = "downloaded_%d";
	private static final String KEY_SUBPACKAGE_DOWNLOADED_PREFIX = "downloaded_%d_%d";
	private static final String KEY_VALIDATED_PREFIX = "validated_%d";
	private static final String KEY_TOPORDER = "toporder_%s";
	private final String SUBPACKAGE_FLAG_PREFIX = "flag_installed_subpackage_";
	
	private Context ctxt;
	private SharedPreferences pref;
	private SharedPreferences.Editor editor;

	/**
	 * A value of -1 means not yet loaded, so the matching getter reads storage on first use; a
	 * stored -1 is therefore read again on every call.
	 */
	private int packageId = -1;
	private int charaId = -1;
	private int suppleId = -1;
	/**
	 * Only mirrors the last value read or written; getLastVoiceId always reads storage and ignores
	 * this field.
	 */
	private int lastVoiceId;
	
	public Preference(Context _ctxt) {
		ctxt = _ctxt;
		
		pref = ctxt.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);
	}
	
	/**
	 * VolumeData.
	 * @return
	 */
	public Volumes.Volume getVolume() {
		return Volumes.getVolume(getPackageId());
	}
	
	/**
	 * CharacterData
	 * @return
	 */
	public Characters.Character getCharacter() {
		return Characters.getCharacter(getCharaId());
	}
	
	/**
	 * SupplementData
	 * @return
	 */
	public Supplements.Supplement getSupplement() {
		return Supplements.getSupplement(getSuppleId());
	}
	
	public void setPackageId(int packageId) {
		this.packageId = packageId;
		
		// commit() writes synchronously, so the value is on disk before the method returns.
		editor = pref.edit();
		editor.putInt(Preference.KEY_PACKAGE_ID, packageId);
		editor.commit();
	}
	
	
	/**
	 * Preferenceに保存したPackageId.
	 * @return
	 */
	public int getPackageId() {
		if(packageId == -1) {
			// Falls back to 1 when nothing was saved, whereas the character and supplement ids
			// fall back to 0.
			packageId = pref.getInt(Preference.KEY_PACKAGE_ID, 1);
		}
		Common.DLog("getPackageId", "packageId:" + packageId);
		return packageId;
	}
	
	public void setCharaId(int charaId) {
		this.charaId = charaId;
		
		editor = pref.edit();
		editor.putInt(Preference.KEY_CHARA_ID, charaId);
		editor.commit();
	}
	
	
	public int getCharaId() {
		if(charaId == -1) {
			charaId = pref.getInt(Preference.KEY_CHARA_ID, 0);
		}
		Common.DLog("getCharaId", "charaId:" + charaId);
		return charaId;
	}
	
	public int getSuppleId() {
		if(suppleId == -1) {
			suppleId = pref.getInt(Preference.KEY_SUPPLE_ID, 0);
		}
		Common.DLog("getSuppleId", "suppleId:" + suppleId);
		return suppleId;
	}
	
	public void setSuppleId(int suppleId) {
		this.suppleId = suppleId;
		
		editor = pref.edit();
		editor.putInt(Preference.KEY_SUPPLE_ID, suppleId);
		editor.commit();
	}
	
	public int getLastVoiceId() {
		// Not cached, unlike the three ids above; it is read from storage each time.
		lastVoiceId = pref.getInt(Preference.KEY_LAST_VOICE_ID, 0);
		return lastVoiceId;
	}
	
	public void setLastVoiceId(int lastVoiceId) {
		this.lastVoiceId = lastVoiceId;
		
		editor = pref.edit();
		editor.putInt(Preference.KEY_LAST_VOICE_ID, lastVoiceId);
		editor.commit();
	}
	
	public boolean getcheckOBBFinish(){
		return pref.getBoolean(Preference.KEY_FINISH_CHECK_OBB, false);
	}
	
	/**
	 * OBBチェック終了をPreferencesに保存
	 * 
	 * @param finish
	 */
	public void setcheckOBBFinish(boolean finish){	
		editor = pref.edit();
		editor.putBoolean(Preference.KEY_FINISH_CHECK_OBB, finish);
		editor.commit();
	}
	
	/**
	 * preferenceからPurchase情報を取得。
	 * @param	sku
	 * @return	boolean
	 */
	public boolean hasPurchase(String sku) {
		boolean ret;
		
		// An sku of "abc" gives the key "purchase_abc", the same key that purchase() sets to true.
		String key = String.format(KEY_PURCHASE_PREFIX, sku);
		ret = pref.getBoolean(key, false);
		if (ret) {
			Common.DLog("hasPurchase", sku + "purchased.");
		} else {
			Common.DLog("hasPurchase", sku + "NOT purchased.");
		}
		
		return ret;
	}
	
	/**
	 * preferenceからreview情報を取得
	 * @return
	 */
	public boolean hasReview() {
		boolean ret;
		
		// The format string has no placeholder, so the extra argument is ignored and the key is
		// always "review", matching setReview.
		String key = String.format(KEY_REVIEW, true);
		ret = pref.getBoolean(key, false);
		if (ret) {
			Common.DLog("hasReview", ret + "review.");
		} else {
			Common.DLog("hasReview", ret + "NOT review.");
		}
		
		return ret;
	}

	public void setReview(boolean review) {
		editor = pref.edit();
		editor.putBoolean(KEY_REVIEW, review);
		editor.commit();
	}
	
	/**
	 * preferenceへPurchase情報を保存。
	 * @param sku
	 */
	public void purchase(String sku) {
		editor = pref.edit();
		String key = String.format(KEY_PURCHASE_PREFIX, sku);
		editor.putBoolean(key, true);
		editor.commit();
	}
	
	/**
	 * 再生をしたかをPreferencesから取得。
	 * @param	voice
	 * @return	boolean
	 */
	public boolean hasPlayed(Voices.Voice voice) {
		boolean ret;
		
		// A voice whose getCharaId() returns 3 and whose getNo() returns 12 maps to "played_3_12",
		// so play state is tracked per character and voice number.
		String key = String.format(KEY_PLAYED_PREFIX, voice.getCharaId(), voice.getNo());
		ret = pref.getBoolean(key, false);
		
		return ret;
	}
	
	/**
	 * 再生をしたことをPreferencesへ保存。
	 * @param voice
	 */
	public void play(Voices.Voice voice) {
		editor = pref.edit();
		String key = String.format(KEY_PLAYED_PREFIX, voice.getCharaId(), voice.getNo());
		editor.putBoolean(key, true);
		editor.commit();
	}
	
	/**
	 * ダウンロードをしたかをPreferencesから取得。
	 * @param	volId
	 * @return	boolean
	 */
	public boolean hasDownloaded(int volId) {
		boolean ret;
		
		// Volume 2 maps to "downloaded_2"; an absent key reads as not downloaded.
		String key = String.format(KEY_DOWNLOADED_PREFIX, volId);
		ret = pref.getBoolean(key, false);
		
		return ret;
	}
	
	/**
	 * ダウンロード済みフラグを保存。
	 * @param volId
	 */
	public void download(int volId) {
		String key = String.format(KEY_DOWNLOADED_PREFIX, volId);
		editor = pref.edit();
		editor.putBoolean(key, true);
		editor.commit();
	}
	
	public boolean hasDownloadedSubpackage(int volId, int suppleId) {
		// The marker's path is <app path>/vol<volId>/flag_installed_subpackage_<suppleId>, so the
		// flag exists exactly as long as that file does.
		File realVolDir = new File(Common.getAppPath(ctxt), 
				String.format("vol%d", volId));
		File flagFile = new File(realVolDir, SUBPACKAGE_FLAG_PREFIX + String.valueOf(suppleId));
		return flagFile.exists();
	}

	public void markSubpackageDownloaded(int volId, int suppleId) {
		File realVolDir = new File(Common.getAppPath(ctxt), 
				String.format("vol%d", volId));
		File flagFile = new File(realVolDir, SUBPACKAGE_FLAG_PREFIX + String.valueOf(suppleId));
		
		try {
			// Leaves an existing marker alone. If the vol directory is missing, createNewFile
			// throws IOException, which is only printed, so no flag is recorded.
			flagFile.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 追加DLした際にpreferencesからvalidatorを取得
	 * @param packId
	 * @return
	 */
	public boolean hasValidated(int packId){
		boolean ret;
		
		// Pack 5 maps to "validated_5", a flag separate from the download flags.
		String key = String.format(KEY_VALIDATED_PREFIX, packId);
		ret = pref.getBoolean(key, false);
		
		return ret;
	}
	
	
	/**
	 * 追加DL時にpreferencesへ保存
	 * @param packId
	 */
	public void markValidated(int packId){
		
		String key = String.format(KEY_VALIDATED_PREFIX, packId);
		editor = pref.edit();
		editor.putBoolean(key, true);
		editor.commit();
	}
	
	
	/**
	 * preferencesからTopオーダーを取得
	 * @param date
	 * @return
	 */
	public String getTopOrdered(String date) {
		String json;
		
		String key = String.format(KEY_TOPORDER, date);
		// Returns null when no JSON has been saved for this date.
		json = pref.getString(key, null);
		
		return json;
	}
	
	/**
	 * preferencesへTopオーダーを保存
	 * @param date
	 * @param json
	 */
	public void setTopOrdered(String date, String json) {
		
		// The caller's date string is used verbatim in the key, so reads must pass the same text
		// to find the entry.
		String key = String.format(KEY_TOPORDER, date);
		editor = pref.edit();
		editor.putString(key, json);
		editor.commit();
		
	}

	
	
}
