/*
 * Shows pipe-delimited record strings as list rows, holding them in an in-memory list. addItems
 * appends records and clear empties the list, and each then calls notifyDataSetChanged so the list
 * redraws. getView splits the record at the asked position and fills one row's time, address and
 * image views from its fields.
 */
package com.evnevel.date;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soldanex.way.CustomImageView;
import com.pridatec.bs.R;

import java.util.ArrayList;

public class Adapter extends BaseAdapter {


	private	Activity context;

	private ArrayList<String> testItems=new ArrayList<String>();

	public Adapter(Activity context) {
		this.context = context;

	}

	public void addItems(ArrayList<String> items) {
		// Null or empty input returns before notifyDataSetChanged, so the list is not redrawn.
		if (items == null || items.size() <= 0) {
			return;
		}
		for (int i = 0; i < items.size(); i++) {
			this.testItems.add(items.get(i));
		}
		notifyDataSetChanged();
	}
	
	public void clear(){
		this.testItems.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return (testItems == null || testItems.size() <= 0) ? 0: testItems.size();
	}

	@Override
	public Object getItem(int position) {
		return testItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({ "InflateParams","ViewHolder","NewApi" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		
		// A new row is inflated on every call, even when convertView is passed in, so the holder
		// is always built fresh and its tag is read straight back.
		convertView =context.getLayoutInflater().inflate(R.layout.evnevel_item, null);
		holder.time = 		(TextView) convertView.findViewById(R.id.time);
		holder.kqjl_address =	(TextView) convertView.findViewById(R.id.kqjl_address);
		holder.kqjlImg1=	(CustomImageView) convertView.findViewById(R.id.kqjl_img1);
		convertView.setTag(holder);
		
		
		holder = (ViewHolder) convertView.getTag();
		// item fields are separated by '|': [1] time, [2] address, [3] Base64 image
		String[] Items_list=testItems.get(position).split("\\|");
		
		// Field 0 is never shown: the record "a|9:00" splits into length 2, so the time reads
		// "9:00" and the address is blank.
		if(Items_list.length>=2){
			holder.time.setText(Items_list[1]);
		}else{
			holder.time.setText("");
		}
		
		if(Items_list.length>=3){
			holder.kqjl_address.setText(Items_list[2]);
			
		}else{
			holder.kqjl_address.setText("");
			
		}
		
		// An image field that fails to decode hides the image view instead of throwing out of
		// getView.
		if(Items_list.length>=4){
			try {  
				byte[] bytes = Base64.decode(Items_list[3], Base64.DEFAULT); 
				Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);  
				holder.kqjlImg1.setBitmap(bitmap);
			}catch (Exception e) {
            	holder.kqjlImg1.setVisibility(View.GONE);
            	e.printStackTrace();
            }
		}else{
			holder.kqjlImg1.setVisibility(View.GONE);
		}
			return convertView;
	}

	class ViewHolder {
		TextView time;
		TextView kqjl_address;
		TextView img;
		CustomImageView kqjlImg1;
	}
	

}
