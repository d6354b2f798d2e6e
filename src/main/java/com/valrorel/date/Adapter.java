/*
 * Turns pipe-delimited strings into rows of an Android list. addItems appends entries and clear
 * empties them, and each asks the list to redraw. getView splits an entry only when its row is
 * shown and fills a row that may be reused. Each inflated row keeps a ViewHolder as its tag, so
 * its four text views are looked up once. The first field of an entry decides how its date and
 * badge are shown.
 */
package com.valrorel.date;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pridatec.bs.R;

import java.util.ArrayList;

public class Adapter extends BaseAdapter {

	/**
	 * Holds the four row views found at inflation, so a reused row skips findViewById.
	 */
	class ViewHolder {
        TextView flow_sqtype;
        TextView flow_deptinfo_data;
        TextView flow_remark;
        TextView flow_date_data;
    }
	private ArrayList<String> testItems = new ArrayList<String>(); 
	private Activity context;
    
    public Adapter(Activity context){
        this.context = context;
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
            convertView = context.getLayoutInflater().inflate(R.layout.flow_item,null);
            view.flow_sqtype = (TextView) convertView.findViewById(R.id.flow_sqtype);
            view.flow_deptinfo_data = (TextView) convertView.findViewById(R.id.flow_deptinfo_data);
            view.flow_remark = (TextView) convertView.findViewById(R.id.flow_remark);
            view.flow_date_data = (TextView) convertView.findViewById(R.id.flow_date_data);
            convertView.setTag(view);
        } else {
        	view = (ViewHolder) convertView.getTag();
        }
        // The pipe is escaped because split takes a regular expression. Fields 2 to 5 are always
        // read, so each entry needs at least six fields. The four matched categories also read
        // field 9, and split drops trailing empty fields, so a blank tenth field makes the array
        // shorter.
        String[] Items_list = testItems.get(position).split("\\|");
        // Cleared first because a reused row still holds the previous entry's text and badge. An
        // entry whose first field matches no category keeps these blanks.
        view.flow_date_data.setText("");
        view.flow_sqtype.setText("");
        view.flow_sqtype.setBackgroundResource(0);
        // Leave (请假) of subtype 公出 or 出差 gets the highlight badge, and other leave falls to the
        // else branch. The date text joins field 7 with field 9, so a field 9 of "2" ends the text
        // in "，合计2天".
        if (Items_list[0].equals("请假")&&(Items_list[1].equals("公出")||Items_list[1].equals("出差"))) {
        	view.flow_date_data.setText(Items_list[7] + "，合计"+ Items_list[9]+ "天");
        	view.flow_sqtype.setText(Items_list[1]);
        	view.flow_sqtype.setBackgroundResource(R.drawable.finish_button_highlight);
        }else if(Items_list[0].equals("请假")){
        	view.flow_date_data.setText(Items_list[7] + "，合计"+ Items_list[9]+ "天");
        	view.flow_sqtype.setText(Items_list[1]);
        	view.flow_sqtype.setBackgroundResource(R.drawable.bottle_tip_button_nor);
        }
        // This is a separate if, not an else-if, but field 0 holds one value, so at most one
        // category branch runs.
        if(Items_list[0].equals("加班")){
        	view.flow_date_data.setText(Items_list[7] + "，合计"+ Items_list[9]+ "天");
        	view.flow_sqtype.setText(Items_list[1]);
        	view.flow_sqtype.setBackgroundResource(R.drawable.location_share_group_dlg);
        }
        // Shows date field 7 only, with no day total.
        if(Items_list[0].equals("补卡")){
        	view.flow_date_data.setText(Items_list[7]);
        	view.flow_sqtype.setText(Items_list[1]);
        	view.flow_sqtype.setBackgroundResource(R.drawable.chatfrom_bg_voiceforward_normal);
        }
        // Builds "[f2]-[f3]-[f4]" from fields 2, 3 and 4.
        view.flow_deptinfo_data.setText("["+Items_list[2]+"]-["+Items_list[3]+"]-["+Items_list[4]+"]");
        view.flow_remark.setText(Items_list[5]);
		return convertView;
	}
}
