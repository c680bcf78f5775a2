// Stand-in for the adcrops ad SDK's ad list screen, which can't be had here.
// A plain list of the titles of the ads AdcController holds (empty unless a test added some);
// tapping one hands its link to AdcController.onClick.
package net.adcrops.customize;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import net.adcrops.sdk.AdcController;
import net.adcrops.sdk.data.AdcAdData;

public class AdcropsViewListActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final List<AdcAdData> ads = new ArrayList<AdcAdData>(AdcController.getAdDataList());
		List<String> titles = new ArrayList<String>();
		for (AdcAdData ad : ads) {
			titles.add(ad.getTitle());
		}
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AdcController.onClick(ads.get(position).getLinkUrl());
			}
		});
		setContentView(list);
	}
}
