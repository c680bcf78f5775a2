/*
 * Character selection screen for the current volume. On every resume it records the screen view
 * and calls initData. It then picks a layout and fires a tracking event by volume id, and tags the
 * first character image and its profile button with the volume's first character. Tapping the
 * image stores the character id, disables both buttons and plays a selection voice; when playback
 * completes, the player is released and the screen moves to supplement selection. Tapping the
 * profile button stores the id and opens the profile screen.
 */
package jp.co.mitenex.voicesupplement.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import it.partytrack.sdk.Track;

import java.util.ArrayList;

import jp.co.mitenex.android.voicesupplement3.R;
import jp.co.mitenex.voicesupplement.common.Common;
import jp.co.mitenex.voicesupplement.entity.Characters;

/**
 * キャラクタ選択画面
 */
public class MainActivity extends BaseActivity implements MediaPlayer.OnCompletionListener {

    private LinearLayout charaLayout;
    private ImageView charaSelect1;
    private ImageView charaSelect2;

    private Button profSelect1;
    private Button profSelect2;

    private static final float orgW = 300.0F;
    private static final float orgH = 750.0F;

    private static final float orgW_3 = 400.0F;
    private static final float orgH_3 = 800.0F;
    /**
     * Player for the selection voice. It is null when none is held; onCharaSelected sets it and
     * stopPlayer clears it.
     */
    MediaPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        Common.trackingGAScreen(this, getString(R.string.track_ga_main_screen_character));

        // Called before volume is read by the switches below.
        initData();

        // The layout name does not always follow the volume id: 22 uses v20, 25 uses v13 and 27
        // uses v21.
        switch (volume.getId()) {
            case 11:
                setContentView(R.layout.v11_activity_main);
                Track.event(17889);
                break;
            case 12:
                setContentView(R.layout.v12_activity_main);
                Track.event(24343);
                break;
            case 14:
                setContentView(R.layout.v14_activity_main);
                Track.event(28203);
                break;
            case 15:
                setContentView(R.layout.v15_activity_main);
                Track.event(29530);
                break;
            case 16:
                setContentView(R.layout.v16_activity_main);
                Track.event(32809);
                break;
            case 17:
                setContentView(R.layout.v17_activity_main);
                Track.event(35367);
                break;
            case 18:
                setContentView(R.layout.v18_activity_main);
                Track.event(37024);
                break;
            case 19:
                setContentView(R.layout.v19_activity_main);
                Track.event(39605);
                break;
            case 22:
                setContentView(R.layout.v20_activity_main);
                Track.event(40703);
                break;
            case 25:
                setContentView(R.layout.v13_activity_main);
                Track.event(26938);
                break;
            case 27:
                setContentView(R.layout.v21_activity_main);
                Track.event(54979);
                break;
        }

        ArrayList<Characters.Character> characters = volume.getCharacters();

        // Same id set as the layout switch. characters.get(0) requires the volume to have at least
        // one character.
        switch (volume.getId()) {
            case 11:
            case 12:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 22:
            case 25:
            case 27:
                charaSelect1 = (ImageView) findViewById(R.id.charaSelect1);
                profSelect1 = (Button) findViewById(R.id.profileSelect1);
                charaSelect1.setTag(characters.get(0));
                profSelect1.setTag(characters.get(0));
                break;
        }

        charaLayout = (LinearLayout) findViewById(R.id.chara_layout);

        addInflateTabView();
    }

    /**
     * Only the first image and button pair is touched, matching the views looked up in onResume.
     */
    private void setButtonEnabled(boolean enabled) {
        switch (volume.getId()) {
            case 11:
            case 12:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 22:
            case 25:
            case 27:
                charaSelect1.setEnabled(enabled);
                profSelect1.setEnabled(enabled);
                break;
        }
    }

    /**
     * キャラ選択ボタンが押下されたときに実行されます。
     *
     * @param v キャラクタ選択ボタン
     */
    public void onCharaSelected(View v) {
        // Disabling first means a second tap cannot start another player while the voice plays.
        setButtonEnabled(false);
        v.setSelected(true);

        Characters.Character chara = (Characters.Character) v.getTag();
        pref.setCharaId(chara.getId());
        String file;
        switch (pref.getVolume()) {
            case Volume16:
            case Volume18:
            case Volume19:
                // Math.random() is in [0,1), so the value before the cast is in [1,4) and
                // truncation gives 1 to 3; for example 0.7 gives 3.1, which becomes 3, and the
                // file is character_select_<id>_3.mp3.
                int randmusic = (int) ((Math.random() * 3) + 1);
                String fileSel = String.format("character_select_%d_%d.mp3", chara.getId(),randmusic);
                player = Common.createPreparedMediaPlayer(this,pref.getVolume().getId(), fileSel);
                break;
            case Volume22:
            case Volume27:
            case Volume25:
                // The file name comes from the volume id plus one, not the character: a volume id
                // of 22 gives character_select_23.mp3.
                String volumeFile = String.format("character_select_%d.mp3", pref.getVolume().getId()+1);
                player = Common.createPreparedMediaPlayer(this,pref.getVolume().getId(), volumeFile);
                break;
            case Volume11:
                // This volume plays a bundled raw resource instead of a file loaded through
                // Common.
                player = MediaPlayer.create(getApplicationContext(), R.raw.character_select_12);
                break;
            default:
                file = String.format("character_select_%d.mp3", chara.getId());
                player = Common.createPreparedMediaPlayer(this,pref.getVolume().getId(), file);
                break;
        }
        // On completion, onCompletion releases the player and goes on to supplement selection, so
        // the screen changes only after the voice ends.
        player.setOnCompletionListener(this);
        player.start();
    }


    /**
     * プロフィール選択ボタンが押下されたときに実行されます。
     *
     * @param v プロフィール選択ボタン
     */
    public void onProfileSelected(View v) {
        setButtonEnabled(false);
        // Compares by reference to choose which button to mark selected.
        if (v == profSelect1) {
            profSelect1.setSelected(true);
        } else {
            profSelect2.setSelected(true);
        }
        Characters.Character chara = (Characters.Character) v.getTag();
        pref.setCharaId(chara.getId());

        profileScene(v);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Releases the player when the screen stops.
        stopPlayer();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        stopPlayer();
        suppleSelectScene();
    }

    /**
     * Stops only if playing, always releases, then nulls the field, so a second call, for example
     * from onStop after onCompletion, does nothing.
     */
    private void stopPlayer() {
        if (player != null) {
            if (player.isPlaying())
                player.stop();
            player.release();
            player = null;
        }
    }

    /**
     * プロフィール画面へ遷移します。
     *
     * @param v キャラクター選択ボタン
     */
    private void profileScene(View v) {
        profileScene();
    }

    /**
     * Tapping the character area returns to series selection.
     */
    @Override
    public void onCharaClick(View v) {
        seriesSelectScene();
    }

}
