/*
 * Builds the supplement selection screen for the current character and sends a tap either to
 * playback or to the store. Everything is rebuilt in onResume through setViews: it picks a layout
 * by volume id, scales the character background to the screen width, lays out one button per
 * supplement and adds the tab bar, so returning to the screen refreshes each button's dimmed state
 * and artwork. Each button carries its Supplements.Supplement as its tag, which onClick reads
 * back. The first supplement that needs serial authentication is taken out of the grid and shown
 * alone in a wider row at the bottom.
 */
package jp.co.mitenex.voicesupplement.activity;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

import jp.co.mitenex.android.voicesupplement3.R;
import jp.co.mitenex.voicesupplement.common.Common;
import jp.co.mitenex.voicesupplement.entity.Supplements;
import jp.co.mitenex.voicesupplement.widget.BgAspectDimButton;
import jp.co.mitenex.voicesupplement.widget.BgDimButton;

/**
 * 補完コンテンツ選択画面
 */
public class SuppleSelectActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Uses the same indexing as the profile screen: character id minus 12, so id 12 selects
	 * suppli_select_chihiro and ids outside 12..22 fall outside the array.
	 */
	private static final int[] BG_RES_IDS = {
			R.drawable.suppli_select_chihiro, R.drawable.suppli_select_kouta,
			R.drawable.suppli_select_takumi, R.drawable.suppli_select_ryousuke,
			R.drawable.suppli_select_luca,R.drawable.suppli_select_omnibus,R.drawable.suppli_select_sachertorte,
			R.drawable.suppli_select_omnibus_two,R.drawable.suppli_select_omnibus_three, R.drawable.suppli_select_hokuto, R.drawable.suppli_select_kaede
			};
	private LinearLayout btnLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onResume() {
		Common.trackingGAScreen(this, getString(R.string.track_ga_supplement_select));
		super.onResume();
		// setViews calls setContentView, so each resume replaces the previous view tree instead of
		// adding buttons to it.
		setViews();
	}

	private void setViews() {

		// Volume ids 22, 25 and 27 each have their own layout; any other id uses the default one.
		switch (volume.getId()){
		case 22:
			setContentView(R.layout.activity_supple_select_v20);
			break;
		case 25:
			setContentView(R.layout.activity_supple_select_v23);
			break;
		case 27://ｖ２６
			setContentView(R.layout.activity_supple_select_v26);
			break;
		default:
			setContentView(R.layout.activity_supple_select);
			break;
		}
		setBackground();
		setSupplement();
		addInflateTabView();
	}
	

	private void setBackground() {
		ImageView bgImage = (ImageView) findViewById(R.id.bgImage);
		// リソースをビットマップとして取得
		Resources r = this.getResources();
		Bitmap bmp = BitmapFactory.decodeResource(r,BG_RES_IDS[pref.getCharaId() - 12]);
		Matrix mat = new Matrix();
		// One factor scales both axes so the bitmap spans the screen width, e.g. 1080 / 720 = 1.5.
		float scale = (float) screenWidth / bmp.getWidth();
		System.out.println("scale:" + scale);
		//進むはx軸、下に降るがy軸、時計回りが正
		mat.postScale(scale, scale);
		bgImage.setImageMatrix(mat);
		bgImage.setImageBitmap(bmp);
	}

	private void adjustBottom() {
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		// Full-width strip at the bottom, lifted by the tab bar height plus 8 px.
		layoutParams.setMargins(0, 0, 0, getTabHeight() + 8);
		layoutParams.gravity = Gravity.BOTTOM;
		btnLayout.setLayoutParams(layoutParams);
	}

	/**
	 * 補完コンテンツ選択ボタン設定
	 */
	private void setSupplement() {
		switch (volume.getId()){
		case 22://volume20/v2-0
			break;
		case 25://volume23/v2-3
			break;
		case 27://volume26/v2-6
			break;
		}
//初期化
		btnLayout = (LinearLayout) findViewById(R.id.suppleBtnLayout);
		List<Supplements.Supplement> sups = character.getSupplements();
		Supplements.Supplement special = null;
		// Only the first supplement needing serial authentication is set aside; later ones that
		// also need it stay in the grid. If none needs it, special stays null and no bottom row is
		// added.
		for(Supplements.Supplement sup  : sups){
			if (sup.needsSerialAuth()){
				special = sup;
				break;
			}
		}
		sups.remove(special);
		LinearLayout childLinear = null;
		for (Supplements.Supplement sup : sups) {
							// The position is counted after the special supplement was removed,
							// and the row rules below depend on it.
							int idx = sups.indexOf(sup);
							BgDimButton suppleBtn = new BgAspectDimButton(this);
							// Width 0 with weight 0.5 in a row whose weight sum is 1 makes each
							// button half the row width.
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
									0,
									LinearLayout.LayoutParams.WRAP_CONTENT,
									0.5f);
							int margin = Common.dip2px(this, 6);
							params.setMargins(margin, margin,margin, margin);
							suppleBtn.setLayoutParams(params);
							suppleBtn.setTag(sup);
							suppleBtn.setOnClickListener(this);
							// Review supplements show their review artwork until pref.hasReview()
							// reports that the user has reviewed.
							if (sup.IsReview() && !pref.hasReview()){
								suppleBtn.setBackgroundResource(sup.getReviewResrc());
							}else{
								suppleBtn.setBackgroundResource(sup.getNormalResrc());
							}

							// Unplayable supplements are dimmed but stay clickable; onClick sends
							// them to the store.
							suppleBtn.setDimmed(
									! sup.canPlay(SuppleSelectActivity.this, character) );
							// Even positions open a new row, so buttons 0 and 1, then 2 and 3,
							// share a row.
							if(idx % 2 == 0){
								childLinear = new LinearLayout(this);
								childLinear.setOrientation(LinearLayout.HORIZONTAL);
								childLinear.setWeightSum(1f);
								childLinear.setLayoutParams(new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.MATCH_PARENT,
										LinearLayout.LayoutParams.WRAP_CONTENT));
								btnLayout.addView(childLinear);
							}
							// With fewer than five supplements each button goes into its own
							// centered row; with five or more and an odd count, the last one gets
							// its own centered row, e.g. with five, 0–1 and 2–3 pair up and 4 sits
							// alone.
							if(sups.size() < 5 || (sups.size() % 2 == 1 
									&& sups.size() >= 5 && idx == sups.size() - 1)){
								childLinear = new LinearLayout(this);
								childLinear.setOrientation(LinearLayout.HORIZONTAL);
								childLinear.setWeightSum(1f);
								childLinear.setLayoutParams(new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.MATCH_PARENT,
										LinearLayout.LayoutParams.WRAP_CONTENT));
								btnLayout.addView(childLinear);
								childLinear.setGravity(Gravity.CENTER_HORIZONTAL);
							}
			childLinear.addView(suppleBtn);
		}
		if (special != null){
			BgDimButton suppleBtn = new BgAspectDimButton(this);
			// Weight 0.65 against the row's sum of 1 makes the special button wider than the
			// half-width grid buttons, and the row centers it.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					0,
					LinearLayout.LayoutParams.WRAP_CONTENT,
					0.65f);
			int margin = Common.dip2px(this, 6);
			params.setMargins(margin, margin,margin, margin);
			suppleBtn.setLayoutParams(params);
			suppleBtn.setTag(special);
			suppleBtn.setOnClickListener(this);
			suppleBtn.setBackgroundResource(special.getNormalResrc());
			suppleBtn.setDimmed(
					! special.canPlay(SuppleSelectActivity.this, character) );
			LinearLayout childLinear1 = new LinearLayout(this);
			childLinear1.setOrientation(LinearLayout.HORIZONTAL);
			childLinear1.setWeightSum(1f);
			childLinear1.setGravity(Gravity.CENTER);
			childLinear1.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			childLinear1.addView(suppleBtn);
			btnLayout.addView(childLinear1);
		}
	}

	/**
	 * 選択された補完コンテンツを再生する
	 */
	@Override
	public void onClick(View v) {
		Button button = (Button) v;
		Supplements.Supplement sup = (Supplements.Supplement) button.getTag();
		// canPlay is checked again at click time instead of relying on the dim state set when the
		// buttons were built; the chosen id is saved to preferences before playVoiceScene runs.
		if (sup.canPlay(this, character)) {
			pref.setSuppleId(sup.getId());
			playVoiceScene();
		} else {
			storeScene();
		}
	}
}
