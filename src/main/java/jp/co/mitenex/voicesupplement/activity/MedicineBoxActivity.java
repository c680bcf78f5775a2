/*
 * Screen listing the current volume's playlists, with a toggle between browse and edit mode. The
 * layout is chosen by volume id in onCreate. plManager is rebuilt on each resume, and the adapter
 * reads it on every call, so the list shows the stored playlists after returning to the screen. In
 * browse mode, tapping a row's label opens that playlist; in edit mode it opens the edit view for
 * it, and each row shows a delete button. After each change the list is notified and
 * updateBtnState refreshes the add and edit buttons.
 */
package jp.co.mitenex.voicesupplement.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import jp.co.mitenex.android.voicesupplement3.R;
import jp.co.mitenex.voicesupplement.common.Common;
import jp.co.mitenex.voicesupplement.entity.PlayList;
import jp.co.mitenex.voicesupplement.entity.PlayListManager;

public class MedicineBoxActivity extends BaseActivity {

	ListView plListView;
	Button addBtn;
	Button editBtn;
	boolean isEditMode;
	PlayListAdapter plAdapter;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentViewForVolume();
		addInflateTabView();
		addMedicineBoxEditView();
        setAdapter();
	}

    @Override
    protected void onResume() {
        Common.trackingGAScreen(this, getString(R.string.track_ga_medicine_box));

        super.onResume();

        // Every return to the screen starts in browse mode.
        isEditMode = false;
        // A fresh manager is built for the current volume id; the adapter then sees its list
        // through notifyDataSetChanged.
        plManager = new PlayListManager(MedicineBoxActivity.this, volume.getId());
        plAdapter.notifyDataSetChanged();
    	updateBtnState();
    }
    
    private void updateBtnState(){
        // The add button is hidden, not removed, when the manager reports no room for another
        // playlist, so the layout keeps its space.
        if (plManager.canAddPlayList()) {
        	this.addBtn.setVisibility(View.VISIBLE);
        }else{
        	this.addBtn.setVisibility(View.INVISIBLE);
        }
    	addBtn.setEnabled(plManager.canAddPlayList());
    	addBtn.setEnabled(!isEditMode);
    	// The edit button's label names the action that leaves the current mode.
    	if(isEditMode){
    		editBtn.setText("Done");
    	}else{
    		editBtn.setText("Edit");
    	}
    }
    
    @Override
    protected void initData(){
    	super.initData();
    }
    
    private void setContentViewForVolume(){
        // Odd-numbered and even-numbered groups of volume ids share one of two layouts; both must
        // define listView, addBtn and editBtn.
        switch ( volume.getId() ) {
        case 11:
        case 15:
        case 17:
        case 19:
        case 25:
            setContentView(R.layout.activity_medicine_box);
            break;
        case 12:
        case 14:
        case 16:
        case 18:
        case 22:
        case 27:
            setContentView(R.layout.v2_activity_medicine_box);
        	break;
        }
        plListView = (ListView)findViewById(R.id.listView);
        addBtn = (Button)findViewById(R.id.addBtn);
        editBtn = (Button)findViewById(R.id.editBtn);
    }
    
    private void setAdapter(){
    	plAdapter = new PlayListAdapter();
    	this.plListView.setAdapter(plAdapter);
    }
    
    public void onPlayListSelected(View v){
    	// The tag is the row position set in getView, used as the index into the manager's list.
    	int plIndex = (Integer) v.getTag();
    	PlayList pl = plManager.getPlayListArray().get(plIndex);
    	if(isEditMode){
    		showMedicineBoxEditView(plIndex, pl);
    	}else{
    		playListScene(plIndex);
    	}
    }

    public void onAddBtnClick(View v){
    	showMedicineBoxEditView();
    }
    
    public void onEditBtnClick(View v){
    	// Toggling redraws every row so the delete buttons appear or disappear.
    	isEditMode = !isEditMode;
    	updateBtnState();
		plAdapter.notifyDataSetChanged();
    }

    @Override
    public void onEditOK(View v) {
        // After the base class handles the confirmed edit, the list and buttons are refreshed to
        // match.
        super.onEditOK(v);
        plAdapter.notifyDataSetChanged();
    	updateBtnState();
    }

    public void onDelete(View v){
    	// Delete taps are ignored outside edit mode.
    	if(isEditMode){
    		int plIndex = (Integer) v.getTag();
    		plManager.deletePlayList(plIndex);
    		plAdapter.notifyDataSetChanged();
        	updateBtnState();
    	}
    }
    
    
    private class PlayListAdapter extends BaseAdapter {

    	@Override
    	public int getCount() {
    		return plManager.getPlayListArray().size();
    	}

    	@Override
    	public Object getItem(int position) {
    		return plManager.getPlayListArray().get(position);
    	}

    	@Override
    	public long getItemId(int position) {
    		return position;
    	}

    	@Override
    	public boolean isEnabled(int position) {
    		// Returning false stops the ListView from handling row clicks; the label and delete
    		// views handle taps through their position tags instead.
    		return false; // will take care of click on my own
    	}

    	@Override
    	public View getView(int position, View convertView, ViewGroup parent) {
    		View v = convertView;

    		// Inflates a row only when there is no recycled view to reuse.
    		if (v == null) {
    			LayoutInflater vi =
    					(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    			v = vi.inflate(R.layout.playlist_edit_row, null);
    		}

    		PlayList pl = (PlayList) getItem(position);
            if (pl != null) {
            	// Counts the non-null voice slots, so voices {a, null, b} give 2, shown as "2/10".
            	int count = 0;
            	if(pl.getVoices() != null){
	            	for(String vo: pl.getVoices()){
	            		if(vo != null){
	            			count++;
	            		}
	            	}
            	}
            	
            	ImageView labelImage = (ImageView)v.findViewById(R.id.plLabelImage);
            	ImageView suppleImage = (ImageView)v.findViewById(R.id.plSuppleImage);
            	TextView titleText = (TextView)v.findViewById(R.id.plTitleText);
            	TextView countText = (TextView)v.findViewById(R.id.plCountText);
            	Button delBtn = (Button)v.findViewById(R.id.deleteBtn);
            	// Rows are rebound on every notify, so the delete button's visibility tracks
            	// isEditMode.
            	if(isEditMode){
            		delBtn.setVisibility(View.VISIBLE);
            	}else{
            		delBtn.setVisibility(View.GONE);
            	}
            	delBtn.setTag(position);
            	labelImage.setTag(position);
    			labelImage.setImageResource(plManager.getLabelBtnResrcId(pl.getLabelColor()));
    			suppleImage.setImageResource(plManager.getSuppleResrcId(pl.getSuppleColor()));
            	titleText.setText(pl.getTitle());
            	// The total is fixed at 10 here, whatever the length of the voices array.
            	countText.setText(String.format("%d/%d", count,10));
            }

    		return v;
    	}
    }
    
}
