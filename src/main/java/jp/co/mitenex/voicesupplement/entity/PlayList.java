package jp.co.mitenex.voicesupplement.entity;

import java.io.Serializable;
import java.util.Arrays;

/**
 * プレイリスト（くすり箱）。PlayListManager がシリアライズして保存する。
 */
public class PlayList implements Serializable {
	private static final long serialVersionUID = 1L;

	private int volumeId;
	private int no;
	private String title;
	private int labelColor;
	private int suppleColor;
	// ボイスファイル名（拡張子なし）。空きはnull
	private String[] voices = new String[10];

	public PlayList(int volumeId, int no, String title, int labelColor, int suppleColor) {
		this.volumeId = volumeId;
		this.no = no;
		this.title = title;
		this.labelColor = labelColor;
		this.suppleColor = suppleColor;
	}

	public int getVolumeId() {
		return volumeId;
	}

	public void setVolumeId(int volumeId) {
		this.volumeId = volumeId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getLabelColor() {
		return labelColor;
	}

	public void setLabelColor(int labelColor) {
		this.labelColor = labelColor;
	}

	public int getSuppleColor() {
		return suppleColor;
	}

	public void setSuppleColor(int suppleColor) {
		this.suppleColor = suppleColor;
	}

	public String[] getVoices() {
		return voices;
	}

	public void setVoices(String[] voices) {
		this.voices = voices;
	}

	@Override
	public String toString() {
		return "PlayList[vol=" + volumeId + ", no=" + no + ", title=" + title
				+ ", label=" + labelColor + ", supple=" + suppleColor
				+ ", voices=" + Arrays.toString(voices) + "]";
	}
}
