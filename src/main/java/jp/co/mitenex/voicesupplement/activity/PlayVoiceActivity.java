/*
 * Plays voice clips either as a queue passed in the "VOICES" extra or one random clip per button
 * press for the current character and supplement. For each clip, a ".dat" archive in the volume
 * folder is unpacked into the app folder, and the resulting mp3 is played by a new MediaPlayer and
 * deleted when the player is stopped. completion drives what comes next: after WAIT_TIME it plays
 * the next queued clip, finishes the activity once the queue is empty, or re-enables the play
 * button in single mode. Outside the Japan locale the clip's text fades in while it plays and
 * fades out when it completes.
 */
package jp.co.mitenex.voicesupplement.activity;

import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Properties;

import jp.co.mitenex.android.voicesupplement3.R;
import jp.co.mitenex.voicesupplement.common.Common;
import jp.co.mitenex.voicesupplement.entity.Characters;
import jp.co.mitenex.voicesupplement.entity.Supplements;
import jp.co.mitenex.voicesupplement.entity.Voices;
import jp.co.mitenex.voicesupplement.entity.Volumes;

import net.lingala.zip4j.exception.ZipException;

public class PlayVoiceActivity extends BaseActivity implements MediaPlayer.OnCompletionListener {
	/**
	 * Milliseconds between the end or failure of a clip and the next step.
	 */
	private static final int WAIT_TIME = 1500;
	/**
	 * Shared with stopPlayer, which deletes this file.
	 */
	private String mp3Path;
	private String zipPath;
	private MediaPlayer mp;
	private final Handler handler = new Handler();
	private AssetManager assetManager;

	private TextView voiceText;
	private ImageView faceImage;
	private Button intakeBtn;

	private View voiceTextView;

	Voices.Voice voice;
	ArrayList<Voices.Voice> voiceList;
	/**
	 * Set only when a non-empty queue arrives, and it decides the branch completion takes.
	 */
	private boolean isAutoPlay = false;
	/**
	 * Read once, when the activity is created.
	 */
	Locale locale = Locale.getDefault();

	private Characters.Face m_CurrentFace = Characters.Face.Normal;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_play_voice);

		intakeBtn = (Button) findViewById(R.id.intakeBtn);
		faceImage = (ImageView) findViewById(R.id.faceImage);

		assetManager = getResources().getAssets();
		Intent intent = getIntent();
		// Null when the extra is absent, which selects manual mode.
		voiceList = (ArrayList<Voices.Voice>) intent.getSerializableExtra("VOICES");

		// 顔画像の取得
		m_CurrentFace = getFaceToInit(supplement);

		if (voiceList != null && voiceList.size() > 0) {
			isAutoPlay = true;
			playButtonEnabled(false);

			for (Voices.Voice v : voiceList) {
				Common.DLog(v.getText() + " " + v.getNo());
			}

			// The first voice is read here only to pick the character; it stays in the queue, and
			// delayFunc plays it.
			voice = voiceList.get(0);
			character = Characters.getCharacter(voice.getCharaId());

			setFaceImage(m_CurrentFace);
			// The first clip starts 2000 ms after creation. Later clips start WAIT_TIME after
			// each completion.
			handler.postDelayed(delayFunc, 2000);
		} else {
			// キャラ、サプリ取得
			character = pref.getCharacter();
			supplement = pref.getSupplement();
			// 顔画像の取得
			m_CurrentFace = getFaceToInit(supplement);
			// 表情のセット
			setFaceImage(m_CurrentFace);
		}

		addVoiceTextView();
	}

	/**
	 * Returns Normal, except face_default for volumes 16, 18, 19, 25 and 27, and for volume 22
	 * unless supp is HokutoVoicePack; the volume comes from pref, not from supp.
	 */
	public Characters.Face getFaceToInit(Supplements.Supplement supp)
	{
		Characters.Face f_result = Characters.Face.Normal;

		// ボリューム16 18 19 25 27
		if (pref.getVolume() == Volumes.Volume.Volume16
				|| pref.getVolume() == Volumes.Volume.Volume18
				|| pref.getVolume() == Volumes.Volume.Volume19
				|| pref.getVolume() == Volumes.Volume.Volume25
				|| pref.getVolume() == Volumes.Volume.Volume27)
		{
			f_result = Characters.Face.face_default;
		}

		// ボリューム22 かつサプリが北斗ボイスパック以外
		if (pref.getVolume() == Volumes.Volume.Volume22)
		{
			if (supp != Supplements.Supplement.HokutoVoicePack) {
				f_result = Characters.Face.face_default;
			}
		}

		return f_result;
	}

	/*
	 * ボイスの文字アイテムを追加
	 */
	private void addVoiceTextView() {
		// Laid over the whole content and hidden until showVoiceTextView runs.
		voiceTextView = this.getLayoutInflater().inflate(R.layout.inflate_voice_text, null);
		voiceText = (TextView) voiceTextView.findViewById(R.id.voiceText);
		voiceTextView.setVisibility(View.INVISIBLE);
		this.addContentView(voiceTextView, new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT));
	}

	private void showVoiceTextView() {
		voiceTextView.setVisibility(View.VISIBLE);

		Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.act_voice_fadein);
		anim.setFillAfter(true);
		voiceTextView.startAnimation(anim);
	}

	private void closeVoiceTextView() {
		Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.act_voice_fadeout);
		anim.setFillAfter(true);
		// With the activity as listener, onAnimationEnd hides the overlay after the fade-out.
		anim.setAnimationListener(this);
		voiceTextView.startAnimation(anim);
	}

	@Override
	public void onStop() {
		// Pending starts are cancelled with the clip; onRestart carries on as after a clip.
		handler.removeCallbacksAndMessages(null);
		stopPlayer();
		super.onStop();
	}

	@Override
	public void onRestart() {
		super.onRestart();
		// Resumes through the normal completion path; the clip cut short by onStop is not
		// replayed, because playVoiceList already removed it from the queue.
		completion();
	}

	/**
	 * 画像をぴったりに出来る限り合わせる
	 */
	private void fitFaceImage() {
		Resources r = getResources();
		Bitmap bmp = BitmapFactory.decodeResource(r, character.getFaceResrcId(Characters.Face.Normal));
		Matrix mat = new Matrix();
		// The Normal face's width sets the scale, so that image spans the screen width.
		float scale = (float) Common.getScreenWidth(this) / bmp.getWidth();
		System.out.println("scale:" + scale);
		mat.postScale(scale, scale);
		faceImage.setImageMatrix(mat);
	}

	private void setFaceImage(Characters.Face face) {
		faceImage.setImageResource(character.getFaceResrcId(face));
	}

	private void playVoiceList() {
		if (voiceList != null && voiceList.size() > 0) {
			// Always takes the head and removes it after playVoice returns, even when playVoice
			// failed, so a failing clip is skipped rather than retried.
			voice = voiceList.get(0);

			//キャラクターを取得
			character = Characters.getCharacter(voice.getCharaId());
			Common.DLog("voice:" + voice.getNo() + " face:" + voice.getCharaId());

			playVoice();
			voiceList.remove(0);
		}
	}

	public void playRandomVoice(View view) {
		// The button stays hidden until completion re-enables it.
		playButtonEnabled(false);

		//ボイスの取得
		voice = supplement.getRandomVoice(getApplicationContext(), character);
		playVoice();

	}

	private void playVoice() {

		setFaceImage(voice.getFace());
		Common.DLog("voice:" + voice.getNo() + " face:" + voice.getFace());

		String body = voice.voiceFileName();
		// The archive is named after the voice file plus ".dat" and is expected to unpack to the
		// same name plus ".mp3".
		String zipfile = body + ".dat";
		//コピー先のpath
		mp3Path = Common.getAppPath(this) + body + ".mp3";

		// Releasing any previous player first also deletes the previous mp3.
		try {

			//プレーヤーを初期化
			stopPlayer();

			//サプリメントとのパスをセット
			Supplements.getSupplement(voice.getSuppleId());
			zipPath = Common.getVolPath(this, pref.getVolume().getId()) + zipfile;

			//解凍
			Common.unzip(zipPath, Common.getAppPath(this));

			mp = new MediaPlayer();
			mp.setDataSource(mp3Path);
			mp.prepare();
			mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mp.setLooping(false);
			mp.setOnCompletionListener(this);
			mp.start();

			pref.play(voice);

			//日本語以外では、テキストを表示させる
			if (!locale.equals(Locale.JAPAN)) {

				//propから文字列取得
				Properties prop = Common.loadProperties(getApplicationContext(), character.getPropertyResrc());
				String key = String.format("words_%d_%03d", voice.getCharaId(), voice.getNo());
				// Text is shown only when a non-empty property exists for the key; otherwise no
				// overlay appears.
				if (key != null && prop != null && prop.getProperty(key) != null && !prop.getProperty(key).equals("")) {
					voice.setText(prop.getProperty(key));
					voiceText.setText(voice.getText());
					showVoiceTextView();
				}
			}

		} catch (ZipException e) {
			// Unzip or player failures still go through completion, so the queue keeps moving.
			e.printStackTrace();
			completion();
		} catch (IOException e) {
			e.printStackTrace();
			completion();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		stopPlayer();

		if (!locale.equals(Locale.JAPAN)) {
			// Only outside Japan, matching where the text is shown.
			closeVoiceTextView();
		}

		//終了
		completion();
	}

	private void completion() {
		handler.postDelayed(new Runnable() {
			public void run() {
				if (isAutoPlay) {
					if (voiceList != null && voiceList.size() > 0) {
						playVoiceList();
					} else {
						// Queue exhausted, so the activity closes.
						finish();
					}
				} else {
					playButtonEnabled(true);
					// Restores the initial face after a single clip.
					setFaceImage(m_CurrentFace);
				}
			}
		}, WAIT_TIME);
	}

	/**
	 * This may be called repeatedly. Each call releases the player and deletes the file at mp3Path.
	 */
	private void stopPlayer() {
		if (mp != null) {
			if (mp.isPlaying()) {
				mp.stop();
			}
			mp.release();
			mp = null;
		}

		//ｍｐ３のコピー先を削除
		if (mp3Path != null) {
			// mp3Path is not cleared, so repeated calls delete the same path again.
			Common.deleteFile(new File(mp3Path));
		}
	}

	private void playButtonEnabled(boolean enabled) {
		intakeBtn.setEnabled(enabled);
		if (enabled) {
			intakeBtn.setVisibility(View.VISIBLE);
		} else {
			intakeBtn.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		super.onAnimationEnd(animation);
		voiceTextView.setVisibility(View.INVISIBLE);
		voiceTextView.clearAnimation();
	}

	@Override
	public void onResume() {
		Common.trackingGAScreen(this, getString(R.string.track_ga_playvoice_character));
		super.onResume();
	}

	/**
	 * Used only for the first queued clip; later clips are started by completion.
	 */
	private final Runnable delayFunc = new Runnable() {
		public void run() {
			playVoiceList();
		}
	};
}
