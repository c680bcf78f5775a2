/*
 * Shows one saved playlist, chosen by the index in the "PLAYLIST" extra, and lets the user play
 * one voice, all voices in order or all in shuffled order, or switch to edit mode to drag-reorder
 * and delete voices. On each resume the playlist is read again from a new PlayListManager, and
 * updateListView rebuilds voiceList from its file names, loading each voice's text from the
 * character's properties. voiceList backs the adapter and is also changed by the drag listener,
 * the delete handler and the shuffle. Deletions go to plManager one at a time, and a finished drag
 * saves the whole order. onCreate must inflate the layout before findView looks up the views, and
 * findView must run before setAdapter uses listView.
 */
package jp.co.mitenex.voicesupplement.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Properties;

import jp.co.mitenex.android.voicesupplement3.R;
import jp.co.mitenex.voicesupplement.common.Common;
import jp.co.mitenex.voicesupplement.entity.Characters;
import jp.co.mitenex.voicesupplement.entity.PlayList;
import jp.co.mitenex.voicesupplement.entity.PlayListManager;
import jp.co.mitenex.voicesupplement.entity.Voices;

public class PlayListActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * The playlist at plIndex; it is replaced on every resume so that changes saved elsewhere show
	 * up.
	 */
	PlayList pl;
	Properties prop;
	SortableListView listView;
	PlayListAdapter listAdapter;
	TextView plTitle;

	/**
	 * Backing list for the adapter, changed in place by drag, delete and shuffle, so adapter
	 * positions always index into it.
	 */
	ArrayList<Voices.Voice> voiceList = new ArrayList<Voices.Voice>();

	View autoPlayView;

	/**
	 * When true, rows ignore clicks, drag and delete icons are shown and the list can be sorted.
	 */
	boolean isEditMode = false;

	Button autoPlayBtn;
	Button editBtn;

	/**
	 * Also passed to delVoice and setVoices, so edits are written to the same playlist that was
	 * loaded.
	 */
	int plIndex;

	/**
	 * Compared in onItemClick so that clicks on this view are ignored.
	 */
	View headerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initData();

		setContentViewForVolume();

		addInflateTabView();

		addAutoPlayView();

		findView();

		setAdapter();
	}

	@Override
	protected void initData() {
		super.initData();

		Intent i = getIntent();
		// Falls back to 0 when the extra is missing, which selects the first playlist.
		plIndex = i.getIntExtra("PLAYLIST", 0);
		pl = plManager.getPlayListArray().get(plIndex);
	}

	@Override
	protected void onResume() {
		Common.trackingGAScreen(this, getString(R.string.track_ga_playlist));
		// A new manager is built on each resume and the list is rebuilt from pl, so the screen
		// matches the stored data.
		plManager = new PlayListManager(this, volume.getId());
		pl = plManager.getPlayListArray().get(plIndex);
		updateListView();
		super.onResume();
	}

	private void setContentViewForVolume() {
		// Chooses the layout by volume id; an id not listed here sets no content view at this
		// step.
		switch (volume.getId()) {
			case 11:
			case 15:
			case 17:
			case 19:
			case 25:
				setContentView(R.layout.activity_play_list);
				break;
			case 12:
			case 14:
			case 16:
			case 18:
			case 22:
			case 27:
				setContentView(R.layout.v2_activity_play_list);
				break;
			default:
				break;
		}
	}

	private void findView() {
		autoPlayBtn = (Button) findViewById(R.id.autoPlayBtn);
		editBtn = (Button) findViewById(R.id.editBtn);
		plTitle = (TextView) findViewById(R.id.plTitle);
		listView = (SortableListView) findViewById(R.id.listView);
		listView.setDragListener(new DragListener());
		listView.setSortable(false);
		listView.setOnItemClickListener(this);

		adjustBottom();

		ImageView bgImage = (ImageView) findViewById(R.id.albumBgImage);
		Bitmap bitmap = ((BitmapDrawable) bgImage.getDrawable()).getBitmap();
		Matrix mat = new Matrix();
		// Uniform scale that makes the bitmap as wide as the screen; e.g. a 640 px wide bitmap on
		// a 1080 px screen gives 1.6875, and the height grows by the same factor.
		float scale = (float) screenWidth / bitmap.getWidth();
		mat.postScale(scale, scale);
		bgImage.setImageMatrix(mat);
	}

	private void adjustBottom() {
		// Keep the bottom of the listView above the tab bar
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		layoutParams.setMargins(0, 0, 0, getTabHeight() + 4);
		listView.setLayoutParams(layoutParams);
	}

	protected void setAdapter() {
		listAdapter = new PlayListAdapter();
		listView.setAdapter(listAdapter);
	}

	/**
	 * プレイリストのボイスリストを更新
	 */
	private void updateListView() {

		voiceList.clear();
		// Null or empty file names are skipped, so voiceList can hold fewer entries than
		// pl.getVoices().
		for (String fileName : pl.getVoices()) {
			if (fileName != null && !fileName.equals("")) {
				Voices.Voice voice = Voices.getVoiceByFileName(fileName);

				Characters.Character chara = Characters.getCharacter(voice.getCharaId());
				Properties prop = Common.loadProperties(getApplicationContext(), chara.getPropertyResrc());
				// Key is "words_", the character id, "_" and the voice number padded to three
				// digits; e.g. character 3, voice 7 gives "words_3_007".
				String key = String.format("words_%d_%03d", voice.getCharaId(), voice.getNo());
				// The text is null when the key is not in the properties.
				voice.setText(prop.getProperty(key));

				voiceList.add(voice);
			}
		}

		updateTitle();
		listAdapter.notifyDataSetChanged();
	}

	private void updateTitle() {
		// The format string receives the title, the current voice count and the constant 10.
		String text = String.format(getString(R.string.playListTitleFmt),
				pl.getTitle(), voiceList.size(), 10);
		plTitle.setText(text);
	}

	/**
	 * 自動再生メニュー
	 */
	private void addAutoPlayView() {
		switch (volume) {
			case Volume12:
			case Volume14:
			case Volume27:
				autoPlayView = this.getLayoutInflater().inflate(R.layout.v2_inflate_auto_play, null);
				break;
			default:
				autoPlayView = this.getLayoutInflater().inflate(R.layout.inflate_auto_play, null);
				break;
		}
		// The menu starts hidden and covers the whole content; showAutoPlayView makes it visible.
		autoPlayView.setVisibility(View.INVISIBLE);
		this.addContentView(autoPlayView, new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT));
	}

	/**
	 * 自動再生メニューを表示します
	 */
	private void showAutoPlayView() {
		autoPlayView.setVisibility(View.VISIBLE);

		Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.act_info_fadein);
		// Keeps the faded-in state after the animation ends.
		anim.setFillAfter(true);
		autoPlayView.startAnimation(anim);

		FrameLayout layout = (FrameLayout) findViewById(R.id.autoPlaySelectView);

		// A touch anywhere in the selector area closes the menu, and returning true consumes the
		// touch.
		layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				closeAutoPlayView();
				return true;
			}
		});
	}

	/**
	 * 自動再生メニューを閉じます
	 */
	private void closeAutoPlayView() {
		Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.act_info_fadeout);
		anim.setFillAfter(true);
		// The activity is the listener, so onAnimationEnd hides the menu once the fade-out is
		// done.
		anim.setAnimationListener(this);
		autoPlayView.startAnimation(anim);
	}

	/**
	 * 自動再生ボタンクリック
	 */
	public void onAutoPlayClicked(View view) {
		// The menu opens only when there is at least one voice; otherwise an error dialog with a
		// no-op OK button is shown.
		if (voiceList != null && voiceList.size() > 0) {
			showAutoPlayView();
		} else {
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle(getResources().getText(R.string.dialogTitleError));
			dialog.setMessage(getResources().getText(R.string.dialogEmptyMessage));
			dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			dialog.setCancelable(false);
			AlertDialog alertDialog = dialog.create();
			alertDialog.show();
		}
	}

	/**
	 * 編集ボタン
	 */
	public void onEditBtnClicked(View view) {
		// Toggling also turns drag-sorting on or off, and updateBtnState disables auto play and
		// redraws the rows.
		isEditMode = !isEditMode;
		listView.setSortable(isEditMode);
		updateBtnState();
	}

	/**
	 * 順番に自動再生
	 *
	 * @param view
	 */
	public void onPlayOrder(View view) {
		closeAutoPlayView();
		playVoiceScene(voiceList);
	}

	/**
	 * ランダム自動再生
	 *
	 * @param view
	 */
	public void onPlayRandom(View view) {
		// Shuffles voiceList in place, so the list on screen is reordered as well until the next
		// resume rebuilds it; the stored playlist is not written.
		Collections.shuffle(voiceList);
		closeAutoPlayView();
		playVoiceScene(voiceList);
	}

	/**
	 * ボタンの状態をセット
	 */
	private void updateBtnState() {
		autoPlayBtn.setEnabled(!isEditMode);
		if (isEditMode) {
			editBtn.setText("Done");
		} else {
			editBtn.setText("Edit");
		}
		// Rows must be redrawn because getView and isEnabled both read isEditMode.
		listAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		if (view == headerView) {
			return;
		}

		Voices.Voice voice = (Voices.Voice) listView.getItemAtPosition(position);

		// A one-item list makes the player play only the tapped voice.
		ArrayList<Voices.Voice> list = new ArrayList<Voices.Voice>();
		list.add(voice);

		//プレイヤーアクティビティへ遷移
		playVoiceScene(list);
	}

	@Override
	public void onClick(View v) {
		// The tag is the row position set in getView; the same index is removed from voiceList and
		// from the stored playlist so both stay aligned.
		int index = (Integer) v.getTag();
		voiceList.remove(index);
		plManager.delVoice(plIndex, index);
		updateTitle();
		listAdapter.notifyDataSetChanged();
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		super.onAnimationEnd(animation);
		// clearAnimation drops the fill-after state, so the next fade-in starts from a plain view.
		autoPlayView.setVisibility(View.INVISIBLE);
		autoPlayView.clearAnimation();
	}

	/**
	 * INVALID_POSITION means no drag is in progress. While dragging, the row at this position is
	 * drawn invisible.
	 */
	int mDraggingPosition = AdapterView.INVALID_POSITION;

	/**
	 * Keeps voiceList in the dragged order while the row moves, points mDraggingPosition at the
	 * moving row's slot, and saves the order when the drag stops.
	 */
	class DragListener extends SortableListView.SimpleDragListener {

		@Override
		public int onStartDrag(int position) {
			mDraggingPosition = position;
			listView.invalidateViews();
			listAdapter.notifyDataSetChanged();
			return position;
		}

		@Override
		public int onDuringDrag(int positionFrom, int positionTo) {

			// Moves the item at positionFrom to positionTo by shifting the items in between; e.g.
			// from 1 to 3 on [A,B,C,D]: data is B, slots 1 and 2 take C and D, slot 3 takes B,
			// giving [A,C,D,B].
			if (positionFrom >= 0 && positionTo >= 0 && positionFrom != positionTo) {

				if (positionFrom < positionTo) {
					int min = positionFrom;
					int max = positionTo;

					Voices.Voice data = voiceList.get(min);
					for (int index = min; index < max; index++)
						voiceList.set(index, voiceList.get(index + 1));
					voiceList.set(max, data);
				} else if (positionFrom > positionTo) {
					int min = positionTo;
					int max = positionFrom;

					Voices.Voice data = voiceList.get(max);
					for (int index = max; index > min; index--)
						voiceList.set(index, voiceList.get(index - 1));
					voiceList.set(min, data);
				}

				mDraggingPosition = positionTo;
				listView.invalidateViews();
			} else {
				// A negative or unchanged position leaves the drag at positionFrom.
				positionTo = positionFrom;
			}

			return positionTo;

		}

		@Override
		public boolean onStopDrag(int positionFrom, int positionTo) {
			mDraggingPosition = AdapterView.INVALID_POSITION;
			listView.invalidateViews();

			// The order is saved once, when the drag ends, and not on every step.
			plManager.setVoices(plIndex, voiceList);

			return super.onStopDrag(positionFrom, positionTo);
		}
	}

	class PlayListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return voiceList.size();
		}

		@Override
		public Object getItem(int position) {
			return voiceList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			// In edit mode every row is disabled, so taps cannot start playback while sorting.
			return !isEditMode;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View v = convertView;

			// Rows are recycled, so every attribute below is set on each bind, since convertView
			// may carry state from another position.
			if (v == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = inflater.inflate(R.layout.voicelist_row, null);
			}

			if (position == mDraggingPosition) {
				v.setVisibility(View.INVISIBLE);
			} else {
				v.setVisibility(View.VISIBLE);
			}

			Voices.Voice voice = (Voices.Voice) getItem(position);

			if (voice != null) {

				Characters.Character chara = Characters.getCharacter(voice.getCharaId());
				TextView charName = (TextView) v.findViewById(R.id.charaName);
				TextView text = (TextView) v.findViewById(R.id.voiceText);
				ImageView dragIcon = (ImageView) v.findViewById(R.id.draggableIcon);
				ImageView deleteIcon = (ImageView) v.findViewById(R.id.deleteIcon);
				// The position is stored again on each bind because the row view may have shown
				// another position before.
				deleteIcon.setTag(position);

				charName.setText(chara.getNameResrc());
				charName.setVisibility(View.VISIBLE);
				text.setText(voice.getText());

				if (isEditMode) {
					dragIcon.setVisibility(View.VISIBLE);
					deleteIcon.setVisibility(View.VISIBLE);
					// The delete listener is attached only in edit mode and cleared otherwise.
					deleteIcon.setOnClickListener(PlayListActivity.this);
				} else {
					dragIcon.setVisibility(View.GONE);
					deleteIcon.setVisibility(View.GONE);
					deleteIcon.setOnClickListener(null);
				}
			}

			return v;
		}
	}
}
