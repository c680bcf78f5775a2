/*
 * Keeps the play lists of one volume in memory and stores them as a serialized ArrayList<PlayList>
 * in a per-volume file. The two-argument constructor loads the file at once, and every edit method
 * changes playListArray and then calls save() to rewrite the whole file. getSaveFileName picks the
 * file, and for some volumes it first moves an older file to the new name. load() reads only
 * classes allowed by isPlayListClass and rewrites the volume ids of lists carried over from an
 * earlier volume. The enums map stored colour ids to drawable resources.
 */
package jp.co.mitenex.voicesupplement.entity;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;

import jp.co.mitenex.android.voicesupplement3.R;
import jp.co.mitenex.voicesupplement.common.Common;

public class PlayListManager {
	/**
	 * The whole list that save() serializes; it stays null until load() or setPlayListArray runs,
	 * so the one-argument constructor leaves the edit methods unusable until then.
	 */
	private ArrayList<PlayList> playListArray;
	/**
	 * Selects the save file (".pl-" plus this id), the migration branches in load() and
	 * getSaveFileName, and the default label colour.
	 */
	private int volumeId;
	private Context mContext;
	
	/**
	 * Upper bound checked only by canAddPlayList; addPlayList does not enforce it.
	 */
	public static final int PLAYLIST_MAX = 6;
	public static final int LABEL_COLOR_PINK = 0;
	public static final int LABEL_COLOR_YELLOW = 1;
	public static final int LABEL_COLOR_BLUE = 2;
	public static final int LABEL_COLOR_GREEN = 3;
	
	public static final int SUPPLE_COLOR_WHITE = 0;
	public static final int SUPPLE_COLOR_BLACK = 1;
	public static final int SUPPLE_COLOR_PURPLE = 2;
	public static final int SUPPLE_COLOR_YELLOW = 3;
	public static final int SUPPLE_COLOR_CYAN = 4;
	public static final int SUPPLE_COLOR_MAGENTA = 5;
	public static final int SUPPLE_COLOR_SILVER = 6;
	public static final int SUPPLE_COLOR_GOLD = 7;
	
	
	
	/**
	 * Sets no volume and loads nothing; the caller must supply the list before any edit or save.
	 */
	public PlayListManager(Context con) {
		mContext = con;
	}
	/**
	 * The volume id has to be set before load(), because load() uses it to find the file and to
	 * choose the migration.
	 */
	public PlayListManager(Context con, int volumeId) {
		mContext = con;
		this.volumeId = volumeId;
		load();
		debugPrint();
	}
	
	
	
	/********************************************************************
	 * getter/setter
	 ********************************************************************/
	/**
	 * プレイリスト配列取得
	 * @return
	 */
	public ArrayList<PlayList> getPlayListArray() {
		return this.playListArray;
	}
	
	/**
	 * プレイリスト配列を設定
	 * @param playListArray
	 */
	public void setPlayListArray(ArrayList<PlayList> playListArray) {
		this.playListArray = playListArray;
	}
	
	/**
	 * ボリュームID取得
	 * @return volumeId
	 */
	public int getVolumeId() {
		return volumeId;
	}

	/**
	 * ボリュームID設定
	 * @param volumeId
	 */
	public void setVolumeId(int volumeId) {
		this.volumeId = volumeId;
	}
	
	
	
	/********************************************************************
	 * その他の機能
	 ********************************************************************/
	private String getSaveFileName() {
		//return the file name/path of save
		String oldDirPath = Environment.getExternalStorageDirectory().getPath() + "/VoiceSupple/";
		// The external-storage file wins whenever it exists; the app-path file, and any migration
		// into it, is used only when it does not.
		String oldFileSavePath = oldDirPath + String.format(".pl-%d", volumeId);
		File chk = new File(oldFileSavePath);
		String strTo;
		if( chk == null || !chk.exists() ){
			// 旧ボリュームのファイルがあれば新ボリュームのファイルへ移す
			if ( volumeId == 22 || volumeId == 25 || volumeId == 27 ){
				String strFrom = Common.getAppPath(mContext) + String.format(".pl-%d", volumeId-1);
				// For 25 the source name is written out as ".pl-24".
				if ( volumeId == 25 ){
					strFrom = Common.getAppPath(mContext) + String.format(".pl-24");
				}
				chk = new File(strFrom);
				if ( chk != null && chk.exists() ){
					strTo = Common.getAppPath(mContext) + String.format(".pl-%d", volumeId);
					try {
					File file = new File(strFrom);
						if(file.exists()==false){
						        file.mkdirs();
						    }
						// Byte copy in 1024-byte chunks; FileOutputStream replaces any file
						// already at strTo.
						try (InputStream in = new FileInputStream(strFrom); OutputStream out = new FileOutputStream(strTo)) {
						byte[] buf = new byte[1024];
						int len;
						while ( (len = in.read(buf)) != -1 ) {
						    out.write(buf, 0, len);
						}
						out.flush();
						}
						// The source is deleted only after a full copy, so the move runs once and
						// later calls find no source.
						file = new File(strFrom);
						file.delete();
					} catch (FileNotFoundException e) {
					} catch (Exception e) {
						// A part-copied file is not loaded; the old file stays for the next try.
						new File(strTo).delete();
					}
				}
			}
			// Returned whether or not a move happened; the file may not exist yet, which load()
			// treats as an empty list.
			strTo = Common.getAppPath(mContext) + String.format(".pl-%d", volumeId);
			return strTo;
		}
    return oldFileSavePath;
	}
	
	public void debugPrint() {
		// デバッグ出力
		for(PlayList pl: playListArray) {
			Common.DLog("getPlayListArray", pl.toString());
		}
	}
	
	/********************************************************************
	 * プレイリストの追加/変更/削除
	 ********************************************************************/
	/**
	 * プレイリストを作成する
	 * 本メソッドはプレイリストの追加/挿入を行わない。あくまで作成だけ。
	 * プレイリストの追加を行う場合は addPlayList を呼び出すこと。
	 * @return プレイリストインスタンス
	 */
	public PlayList createPlayList() {
		// プレイリスト初期値を設定
		int nextNo = playListArray.size();
		// nextNo is the current size, so a list appended next gets a number equal to its index,
		// e.g. 3 when three lists exist.
		int labelColor = LABEL_COLOR_PINK, suppleColor = SUPPLE_COLOR_WHITE;
		String title = "";
		// Volumes 12 and 14 start with a blue label; every other volume starts pink, and all start
		// with a white capsule.
		switch (volumeId) {
		case 12:
		case 14:
			labelColor = LABEL_COLOR_BLUE;
			break;
		}
		return new PlayList(volumeId, nextNo, title, labelColor, suppleColor);
	}
	
	/**
	 * プレイリストを追加する
	 * @param pl	プレイリスト
	 */
	public void addPlayList(PlayList pl) {
		// Appends and saves at once; check canAddPlayList first.
		playListArray.add(pl);
		save();
		
	}
	
	/**
	 * プレイリストを削除する
	 * @param index プレイリストの配列インデックス
	 */
	public void deletePlayList(int index) {
		// An index at or past the end is ignored without saving; a negative index reaches
		// ArrayList and throws.
		if(playListArray.size() <= index) {
			return;
		}
		
		playListArray.remove(index);
		save();
	}
	
	/**
	 * プレイリストを全て削除
	 */
	public void deleteAllPlayList() {
		playListArray.clear();
		save();
	}
	
	/**
	 * プレイリストを変更する
	 * @param index	編集するプレイリストの配列インデックス
	 * @param pl	変更後のプレイリスト
	 */
	public void editPlayList(int index, PlayList pl) {
		if(playListArray.size() <= index) {
			return;
		}
		playListArray.set(index , pl);
		save();
	}
	
	/**
	 * ボイスを追加する
	 * @param index
	 * @param voice
	 * @return
	 */
	public boolean addVoice(int index, Voices.Voice voice) {
		boolean addFlg = false;
		PlayList edit = playListArray.get(index);
		// The new voice is written into the array that getVoices returns, at its first null slot.
		String voices[] = edit.getVoices();
		// ボイス挿入
		for(int i = 0; i<voices.length; i++) {
			// 挿入場所出ない場合は次
			if(voices[i] != null) {
				continue;
			}
			
			// ボイス挿入
			voices[i] = voice.voiceFileName();
			// Saves only when a slot was filled; if no slot is null, it returns false and writes
			// nothing.
			addFlg = true;
			save();
			break;
		}
		
		debugPrint();
		return addFlg;
	}
	
	/**
	 * ボイスを削除する
	 * ボイスを削除した場合は、削除した箇所以降の
	 * 挿入ボイスは詰めて表示させる
	 * @param plIndex
	 * @param voiceIndex
	 */
	public void delVoice(int plIndex, int voiceIndex) {
		// プレイリストの音声配列から対象となる音声ファイルを削除する
		PlayList playList = playListArray.get(plIndex);
		String voices[] = playList.getVoices();
		// Shifts left from voiceIndex and clears the last slot. With 10 slots and voiceIndex 3,
		// slots 3..8 take slots 4..9 and slot 9 becomes null.
		for(int i = 0; i<voices.length; i++) {
			if(i == (voices.length - 1)) {
				// 最後のデータは削除されるので null を挿入する
				voices[i] = null;
			} else {
				// 削除した位置からも音声配列を左にずらす（=音声ファイルを削除）
				if(i >= voiceIndex) {
					// The loop runs upward, so voices[i+1] is read before it is overwritten.
					voices[i] = voices[i+1];
				}
			}
		}
		
		save();
		debugPrint();
		
	}
	
	/**
	 * 音声リストを指定する
	 * @param plIndex
	 * @param voiceList
	 */
	public void setVoices(int plIndex, ArrayList<Voices.Voice> voiceList) {
		PlayList playList = playListArray.get(plIndex);
		// The array is always 10 slots long, and unused slots stay null; more than 10 voices
		// overflow this array.
		String[] voices = new String[10];
		for(int i = 0; i<voiceList.size(); i++) {
			voices[i] = voiceList.get(i).voiceFileName();
		}
		playList.setVoices(voices);
		
		save();
		debugPrint();
	}
	
	/**
	 * プレイリストを追加可能か
	 * @return
	 */
	public boolean canAddPlayList() {
		return (playListArray.size() < PlayListManager.PLAYLIST_MAX);
	}
	
	
	
	
	/********************************************************************
	 * 保存/読み込み
	 ********************************************************************/
	/**
	 * データを保存
	 */
	public void save() {
		// Rewrites the whole file each time. Write errors are only printed, so the in-memory list
		// can differ from the file.
		try (FileOutputStream fos = new FileOutputStream(getSaveFileName());
				ObjectOutputStream oos = new ObjectOutputStream(fos)) {
		oos.writeObject(playListArray);
	} catch (FileNotFoundException e) {
		e.printStackTrace();
	} catch (IOException e) {
		e.printStackTrace();
	}
	}
	
	
	/**
	 * データを読み込む<br />
	 * ストレージからプレイリストの情報を読み込む<br />
	 * 読み込むファイルが無い場合は何もせずに初期値を設定する。
	 */
	@SuppressWarnings("unchecked")
	public void load() {
		// Stays the empty list if the file is missing or reading fails, so load() never leaves
		// playListArray null.
		ArrayList<PlayList> selectedList = new ArrayList<PlayList>();
		int volumeIdNew, flgUpdate;
		int i, j;
		try {
			String fileSavePath = getSaveFileName();
			try (FileInputStream fis = new FileInputStream(fileSavePath)) {
			ObjectInputStream ois = new ObjectInputStream(fis) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					// Any class in the stream that isPlayListClass does not accept makes reading
					// stop with InvalidClassException, and the list stays empty.
					if (!isPlayListClass(desc.getName())) {
						throw new InvalidClassException(desc.getName(), "unexpected class in play list data");
					}
					return super.resolveClass(desc);
				}
			};
			selectedList = (ArrayList<PlayList>) ois.readObject();
			ois.close();
			}
		}catch (FileNotFoundException e) {
			Common.DLog("PlayListManager", "file not found.");
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		//Vol21からVol22にボリュームＩＤを修正
		flgUpdate = 0;
		// Lists stored under the previous volume id take this id, and each voice name is rebuilt
		// from the id plus one and the text after the first '_'. For volume 22, a list with id 21
		// becomes 22 and "21_07" becomes "23_07".
		if ( volumeId == 22 ){
			volumeIdNew = volumeId +1;
			for (j=0; j<selectedList.size(); j++){
				if ( selectedList.get(j).getVolumeId() == volumeId -1 ){
					flgUpdate = 1;
					selectedList.get(j).setVolumeId(volumeId);
					String voices[] = selectedList.get(j).getVoices();
					String voicesUpdate[] = new String[10];
					for(i = 0; i<voices.length; i++) {
						if ( voices[i] != null ){
							// Each stored name must contain '_'; any text after a second '_' is
							// dropped.
							String nameVoice[] = voices[i].split("_", 0);
							voicesUpdate[i] = String.valueOf(volumeIdNew) + "_" + String.valueOf(nameVoice[1]);
						}
					}
					selectedList.get(j).setVoices(voicesUpdate);
				}
			}
		}
		//Vol24からVol25、Vol26からVol27にボリュームＩＤを修正
		if ( volumeId == 25 ){
			volumeIdNew = volumeId +1;
			for (j=0; j<selectedList.size(); j++){
				if ( selectedList.get(j).getVolumeId() == volumeId -1 ){
					flgUpdate = 1;
					selectedList.get(j).setVolumeId(volumeId);
					String voices[] = selectedList.get(j).getVoices();
					String voicesUpdate[] = new String[10];
					for(i = 0; i<voices.length; i++) {
						if ( voices[i] != null ){
							String nameVoice[] = voices[i].split("_", 0);
							voicesUpdate[i] = String.valueOf(volumeIdNew) + "_" + String.valueOf(nameVoice[1]);
						}
					}
					selectedList.get(j).setVoices(voicesUpdate);
				}
			}
		}
		if ( volumeId == 27 ){
			volumeIdNew = volumeId +1;
			for (j=0; j<selectedList.size(); j++){
				if ( selectedList.get(j).getVolumeId() == volumeId -1 ){
					flgUpdate = 1;
					selectedList.get(j).setVolumeId(volumeId);
					String voices[] = selectedList.get(j).getVoices();
					String voicesUpdate[] = new String[10];
					for(i = 0; i<voices.length; i++) {
						if ( voices[i] != null ){
							String nameVoice[] = voices[i].split("_", 0);
							voicesUpdate[i] = String.valueOf(volumeIdNew) + "_" + String.valueOf(nameVoice[1]);
						}
					}
					selectedList.get(j).setVoices(voicesUpdate);
				}
			}
		}
		playListArray = selectedList;
		// For volumes 22 and 25, changed lists are written back so the next load finds them
		// already moved.
		if ( volumeId == 22 ){
			if ( flgUpdate == 1 ){
				save();
				debugPrint();
			}
		}
		if ( volumeId == 25 ){
			if ( flgUpdate == 1 ){
				save();
				debugPrint();
			}
		}
	}
	
	/**
	 * プレイリストのデータに含まれるクラスかどうか
	 * @param name クラス名
	 * @return
	 */
	private static boolean isPlayListClass(String name) {
		String type = name;
		boolean isArray = false;
		// Strips array markers: "[Ljava.lang.String;" becomes "java.lang.String".
		while (type.startsWith("[")) {
			type = type.substring(1);
			isArray = true;
		}
		if (isArray) {
			// A one-character rest is a primitive array such as "[I", which is accepted.
			if (type.length() == 1) {
				return true;
			}
			if (type.startsWith("L") && type.endsWith(";")) {
				type = type.substring(1, type.length() - 1);
			}
		}
		// Package prefix of PlayList, trailing dot included, so any class in that package is
		// accepted.
		String pkg = PlayList.class.getName();
		pkg = pkg.substring(0, pkg.lastIndexOf('.') + 1);
		// Besides that package, only ArrayList and classes directly in java.lang are allowed;
		// "java.lang.reflect.X" fails because a dot follows the prefix.
		return type.equals("java.util.ArrayList")
				|| (type.startsWith("java.lang.") && type.indexOf('.', "java.lang.".length()) < 0)
				|| type.startsWith(pkg);
	}
	
	
	

	
	/********************************************************************
	 * リソース取得
	 * ※全て int でリソースIDを返却。
	 ********************************************************************/
	/**
	 * ラベルのリソースIDを取得する
	 * @param colorId
	 * @return
	 */
	public int getLabelResrcId(int colorId) {
		// A linear search by id; an unknown id falls back to the pink label.
		for(LabelColor color: LabelColor.values()) {
			if(color.getId() == colorId) {
				return color.getImageResrc();
			}
		}
		return R.drawable.label_pink;
	}
	
	/**
	 * ラベルのリソースIDを取得する(選択状態)
	 * @param colorId
	 * @return
	 */
	public int getLabelOnResrcId(int colorId) {
		for(LabelColor color: LabelColor.values()) {
			if(color.getId() == colorId) {
				return color.getImageOnResrc();
			}
		}
		return R.drawable.label_pink_on;
	}
	/**
	 * ラベルのリソースIDを取得する(選択ボタン)
	 * @param colorId
	 * @return
	 */
	public int getLabelBtnResrcId(int colorId) {
		for(LabelColor color: LabelColor.values()) {
			if(color.getId() == colorId) {
				return color.getImageBtnResrc();
			}
		}
		// An unknown id falls back to the selected pink label image.
		return R.drawable.label_pink_on;
	}
	
	
	/**
	 * カプセルのリソースIDを取得する
	 * @param colorId
	 * @return
	 */
	public int getSuppleResrcId(int colorId) {
		// An unknown id falls back to the white capsule.
		for(SuppleColor color: SuppleColor.values()) {
			if(color.getId() == colorId) {
				return color.getImageResrc();
			}
		}
		return R.drawable.capsule_white;
	}
	
	/********************************************************************
	 * 色種定義
	 ********************************************************************/
	/**
	 * ラベル色定義
	 */
	public enum LabelColor {
		// Stored play lists hold the int id.
		Pink	(LABEL_COLOR_PINK, R.drawable.label_pink	, R.drawable.label_pink_on	, R.drawable.btn_label_pink ),
		Yellow	(LABEL_COLOR_YELLOW, R.drawable.label_yellow	, R.drawable.label_yellow_on, R.drawable.btn_label_yellow ),
		Blue	(LABEL_COLOR_BLUE, R.drawable.label_blue	, R.drawable.label_blue_on	, R.drawable.btn_label_blue ),
		Green	(LABEL_COLOR_GREEN, R.drawable.label_green	, R.drawable.label_green_on	, R.drawable.btn_label_green );
		
		private final int id;
		private final int imageResrc;
		private final int imageOnResrc;
		private final int imageBtnResrc;
		
		private LabelColor(int id, int imageResrc, int imageOnResrc, int imageBtnResrc) {
			this.id = id;
			this.imageResrc = imageResrc;
			this.imageOnResrc = imageOnResrc;
			this.imageBtnResrc = imageBtnResrc;
		}
		
		public int getId() {
			return id;
		}
		
		public int getImageResrc() {
			return imageResrc;
		}
		
		public int getImageOnResrc() {
			return imageOnResrc;
		}
		
		public int getImageBtnResrc() {
			return imageBtnResrc;
		}
	}
	
	/**
	 * カプセル色定義
	 */
	public enum SuppleColor {
		White	(SUPPLE_COLOR_WHITE, R.drawable.capsule_white),
		Black	(SUPPLE_COLOR_BLACK, R.drawable.capsule_black),
		Purple	(SUPPLE_COLOR_PURPLE, R.drawable.capsule_purple),
		Yellow	(SUPPLE_COLOR_YELLOW, R.drawable.capsule_yellow),
		Cyan	(SUPPLE_COLOR_CYAN, R.drawable.capsule_cyan),
		Magenta	(SUPPLE_COLOR_MAGENTA, R.drawable.capsule_magenta),
		Silver	(SUPPLE_COLOR_SILVER, R.drawable.capsule_silver),
		Gold	(SUPPLE_COLOR_GOLD, R.drawable.capsule_gold);
		
		private final int id;
		private final int imageResrc;
		
		private SuppleColor(int id, int imageResrc) {
			this.id = id;
			this.imageResrc = imageResrc;
		}
		
		public int getId() {
			return id;
		}
		
		public int getImageResrc() {
			return imageResrc;
		}
	}

	/**
	 * Same lookup as the resource getters, but returns the constant itself, with Pink for an
	 * unknown id.
	 */
	public LabelColor getLabelColor(int colorId) {
		for(LabelColor color: LabelColor.values()) {
			if(color.getId() == colorId) {
				return color;
			}
		}
		return LabelColor.Pink;
	}
	
	/**
	 * White is returned for any id outside 0..7.
	 */
	public SuppleColor getSuppleColor(int colorId) {
		for(SuppleColor color: SuppleColor.values()) {
			if(color.getId() == colorId) {
				return color;
			}
		}
		return SuppleColor.White;
	}

}
