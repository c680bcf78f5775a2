/*
 * Shows the selected character's profile screen and, when the select button is pressed, plays a
 * character voice before moving on to supplement selection. onCreate picks the title image from
 * the volume, scales the profile bitmap to the screen width, adds the tab bar and pins the button
 * above it. onSelected creates the player field, registers this activity for completion and starts
 * playback. onCompletion and onDestroy both go through stopPlayer, which releases and nulls the
 * player, so whichever runs second does nothing. The button field is set only in adjustBottom, so
 * onCompletion relies on onCreate having run.
 */
package jp.co.mitenex.voicesupplement.activity;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import jp.co.mitenex.android.voicesupplement3.R;
import jp.co.mitenex.voicesupplement.common.Common;

public class ProfileActivity extends BaseActivity implements MediaPlayer.OnCompletionListener {

	Button button;
	MediaPlayer player;

	/**
	 * Indexed by character id minus 12, so id 12 selects profile_chihiro and 13 selects
	 * profile_kouta; with eleven entries, ids outside 12..22 throw ArrayIndexOutOfBoundsException.
	 */
	private static final int[] BG_RES_IDS = {
			R.drawable.profile_chihiro, R.drawable.profile_kouta,
			R.drawable.profile_takumi, R.drawable.profile_ryousuke,
			R.drawable.profile_luca,R.drawable.profile_omnibus,R.drawable.profile_sachertorte,R.drawable.profile_omnibus_two,R.drawable.profile_omnibus_three,
			R.drawable.profile_hokuto, R.drawable.profile_kaede};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile);
		
		ImageView title = (ImageView)findViewById(R.id.profileTitleImage);
		// Volumes in neither group keep the title image the layout defines.
		switch(volume){
		case Volume11:
		case Volume15:
		case Volume17:
		case Volume19:
			title.setImageResource(R.drawable.title_profile);
			break;
		case Volume12:
		case Volume14:
		case Volume16:
		case Volume18:
		case Volume22:
		case Volume27:
			title.setImageResource(R.drawable.v2title_profile);
		default:
			break;
		}

		setProfile();
		addInflateTabView();
		adjustBottom();
	}



	private void setProfile() {
		ImageView profileImage = (ImageView) findViewById(R.id.profileImage);
		// リソースをビットマップとして取得
		Resources r = this.getResources();
		Bitmap bmp = BitmapFactory.decodeResource(r,BG_RES_IDS[pref.getCharaId() - 12]);
		Matrix mat = new Matrix();
		// One factor scales the bitmap so its width matches the screen, e.g. a 720-px-wide image
		// on a 1080-px screen gives 1.5, and the height scales by the same factor.
		float scale = (float) screenWidth / bmp.getWidth();
		System.out.println("scale:" + scale);
		//進むはx軸、下に降るがy軸、時計回りが正
		mat.postScale(scale, scale);
		profileImage.setImageMatrix(mat);
		profileImage.setImageBitmap(bmp);

	}


	private void adjustBottom() {
		button = (Button)findViewById(R.id.suppleBtn);
		// The button is 180 × 38 dp, anchored bottom-right, with a bottom margin of the tab bar
		// height plus 30 px (not dp) so it sits above the tab bar added in onCreate.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				Common.dip2px(this,180),
				Common.dip2px(this,38));
		layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		layoutParams.setMargins(0, 0, Common.dip2px(this,4), getTabHeight() + 30);
		button.setLayoutParams(layoutParams);
	}

	
	@Override
	protected void onResume() {
		// Reports the screen view to analytics on every resume, not only on first creation.
		Common.trackingGAScreen(this, getString(R.string.track_ga_profile));
		super.onResume();
	}

	/**
	 * キャラクターボイスを再生し、終わればサプリ選択へ進む
	 */
	public void onSelected(View v) {
		// Disabling the pressed view stops a second tap from starting another player over the
		// first; onCompletion re-enables the button.
		v.setEnabled(false);
		String fileSel ;
		// The clip is chosen from the volume stored in preferences, whereas onCreate switches on
		// the volume field.
		switch(pref.getVolume()){
			case Volume11:
				// Volume11 plays a bundled raw resource; every other case loads an mp3 by name for
				// the current volume id.
				player = MediaPlayer.create(getApplicationContext(), R.raw.character_select_12);
				break;
			case Volume16:
			case Volume18:
			case Volume19:
				// Math.random() lies in [0,1), so this gives 1, 2 or 3; e.g. character 14 with 2
				// plays character_select_14_2.mp3.
				int randmusic = (int)(Math.random()*3+1);
				fileSel = String.format("character_select_%d_%d.mp3", pref.getCharaId(), randmusic);
				player = Common.createPreparedMediaPlayer(this, pref.getVolume().getId(), fileSel);
				break;
			case Volume22:
				// The id is offset by two, so character 12 plays character_select_14.mp3.
				fileSel = String.format("character_select_%d.mp3", pref.getCharaId() + 2 );
				player = Common.createPreparedMediaPlayer(this, pref.getVolume().getId(), fileSel);
				break;
			case Volume25:
				// Named from the volume id plus one rather than the character, so every character
				// in this volume plays the same clip.
				fileSel = String.format("character_select_%d.mp3", pref.getVolume().getId()+ 1 );
				player = Common.createPreparedMediaPlayer(this, pref.getVolume().getId(), fileSel);
				break;
			case Volume27:
				fileSel = String.format("character_select_%d.mp3", pref.getVolume().getId()+ 1 );
				player = Common.createPreparedMediaPlayer(this, pref.getVolume().getId(), fileSel);
				break;
			default:
				fileSel = String.format("character_select_%d.mp3", pref.getCharaId());
				player = Common.createPreparedMediaPlayer(this, pref.getVolume().getId(), fileSel); 
		}
		// The listener is set before start so that the end of playback reaches onCompletion.
		player.setOnCompletionListener(this);
		player.start();
	}


	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		// Playback has already finished here, so this mainly releases the player before leaving
		// the screen.
		stopPlayer();
		suppleSelectScene();
		// Re-enables the button that onSelected disabled, so it works if this activity is shown
		// again.
		button.setEnabled(true);
	}


	private void stopPlayer() {
		// The null check lets both onCompletion and onDestroy call this; after the first call the
		// field is null and later calls do nothing.
		if ( player != null ) {
			if ( player.isPlaying() ) {
				player.stop(); 
			}
			player.release();
			player = null;
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the player when the activity is destroyed during playback, before onCompletion
		// has run.
		stopPlayer();
		super.onDestroy();
	}
}
