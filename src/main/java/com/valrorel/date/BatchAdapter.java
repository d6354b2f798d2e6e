/*
 * Shows pipe-delimited entries as list rows and adds a check box to each row. The box's state
 * comes from a static map keyed by row position. The constructor fills that map with num entries
 * set to false, and getView only reads it, so the map must cover every position shown. addItems
 * appends entries and clear empties them, each followed by notifyDataSetChanged. Each row reuses
 * its views through a ViewHolder kept as the row's tag.
 */
package com.valrorel.date;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pridatec.bs.R;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("UseSparseArrays") 
public class BatchAdapter extends BaseAdapter {

	class ViewHolder {
        TextView flow_batch_sqtype;
        TextView flow_batch_deptinfo_data;
        TextView flow_batch_remark;
        TextView flow_batch_date_data;
        CheckBox check;
    }
	private ArrayList<String> testItems = new ArrayList<String>(); 
	private Activity context;
    /**
     * Static, so every instance shares it. Each construction replaces the map and resets all
     * checks to false.
     */
    public static HashMap<Integer, Boolean> isSelected;
	
	/**
	 * num must be at least the number of items added later. getView unboxes
	 * isSelected.get(position), and a missing key gives null and a NullPointerException.
	 */
	public BatchAdapter(Activity context,int num){
        this.context = context;
        isSelected = new HashMap<Integer, Boolean>();
        for(int i=0; i<num; i++){
        	isSelected.put(i, false);
        } 
	}
	
    /**
     * Appends rather than replaces. A null or empty list changes nothing and causes no redraw.
     */
    public void addItems(ArrayList<String> Items){
    	if(Items != null && Items.size() > 0){
    		for(int i=0; i<Items.size(); i++){
    			this.testItems.add(Items.get(i));
    		}
    		this.notifyDataSetChanged();
    	}else{
    		return;
    	}
    }
    
    public void clear(){
    	this.testItems.clear();
    	this.notifyDataSetChanged();
    }

	@Override
	public int getCount() {
		if(testItems != null && testItems.size() > 0){
    		return testItems.size();
    	}else{
    		return 0;
    	}
	}

	@Override
	public Object getItem(int position) {
		return testItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({ "InflateParams", "ViewHolder" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder view = null;
        if (convertView == null) {
        	view = new ViewHolder();
            convertView = context.getLayoutInflater().inflate(R.layout.flow_batch_item,null);
            view.flow_batch_sqtype = (TextView) convertView.findViewById(R.id.flow_batch_sqtype);
            view.flow_batch_deptinfo_data = (TextView) convertView.findViewById(R.id.flow_batch_deptinfo_data);
            view.flow_batch_remark = (TextView) convertView.findViewById(R.id.flow_batch_remark);
            view.flow_batch_date_data = (TextView) convertView.findViewById(R.id.flow_batch_date_data);
            view.check = (CheckBox) convertView.findViewById(R.id.auto_checkitems);
            convertView.setTag(view);
        } else {
        	view = (ViewHolder) convertView.getTag();
        }
        // The pipe is escaped because split takes a regular expression. Fields 2, 4 and 5 are
        // always read. The matched categories also read field 9, and split drops trailing empty
        // fields, so a blank last field makes the array shorter.
        String[] Items_list = testItems.get(position).split("\\|");
        // Reset because a reused row still shows the previous entry's date and badge. An entry
        // whose first field matches no category keeps these blanks.
        view.flow_batch_date_data.setText("");
        view.flow_batch_sqtype.setText("");
        view.flow_batch_sqtype.setBackgroundResource(0);
        // Leave (请假) of subtype 公出 or 出差 gets the highlight badge, and other leave goes to the
        // else branch. For fields 7 and 9 of "X" and "3", the date reads "X，合计3天".
        if (Items_list[0].equals("请假")&&(Items_list[1].equals("公出")||Items_list[1].equals("出差"))) {
        	view.flow_batch_date_data.setText(Items_list[7]+"，合计"+ Items_list[9]+ "天");
        	view.flow_batch_sqtype.setText(Items_list[1]);
        	view.flow_batch_sqtype.setBackgroundResource(R.drawable.finish_button_highlight);
        }else if(Items_list[0].equals("请假")){
        	view.flow_batch_date_data.setText(Items_list[7]+"，合计"+ Items_list[9]+ "天");
        	view.flow_batch_sqtype.setText(Items_list[1]);
        	view.flow_batch_sqtype.setBackgroundResource(R.drawable.bottle_tip_button_nor);
        }
        // Field 0 holds one value, so at most one of these category checks applies.
        if(Items_list[0].equals("加班")){
        	view.flow_batch_date_data.setText(Items_list[7]+"，合计"+ Items_list[9]+ "天");
        	view.flow_batch_sqtype.setText(Items_list[1]);
        	view.flow_batch_sqtype.setBackgroundResource(R.drawable.location_share_group_dlg);
        }
        // Shows only date field 7, with no day total.
        if(Items_list[0].equals("补卡")){
        	view.flow_batch_date_data.setText(Items_list[7]);
        	view.flow_batch_sqtype.setText(Items_list[1]);
        	view.flow_batch_sqtype.setBackgroundResource(R.drawable.chatfrom_bg_voiceforward_normal);
        }
        // Only fields 2 and 4 appear, as "[f2]-[f4]"; field 3 is skipped.
        view.flow_batch_deptinfo_data.setText("["+Items_list[2]+"]-["+Items_list[4]+"]");
        view.flow_batch_remark.setText(Items_list[5]);
        // Set on every bind, so a reused row's box shows this position's state and not the
        // previous row's.
        view.check.setChecked(isSelected.get(position));
		return convertView;
	}
}
