/*
 * Loads, once at construction, the position strings stored for one date for the employee of the
 * last LoginInfo row, in _id order, into an in-memory list. getCurrentPageItems uses the list size
 * as its page size, so only page 1 returns anything, and getCurrentPagetest returns the first n
 * entries.
 */
package com.dalsalin.date;

import android.content.Context;
import android.database.Cursor;

import com.selrelio.client.DBHelper;

import java.util.ArrayList;

public class DataLoader {
	protected static final String TAG = "KqJl";
	/**
	 * Static, so each new DataLoader replaces the helper for all instances.
	 */
	private static DBHelper helper;
	ArrayList<String> items = new ArrayList<String>();
	private String EmpID;
	
    public DataLoader(Context context,String Date){
		 helper = new DBHelper(context);

	     String[] columns = new String[]{"position"};
	     Cursor cursor = helper.query("LoginInfo");  
	     // With no login rows, items stays empty and the same cursor is closed below.
	     if (cursor.getCount() != 0) {
	    	 // the most recent login decides whose records are loaded
	    	 cursor.moveToLast();
	    	 EmpID = cursor.getString(cursor.getColumnIndex("empid"));
	    	 cursor.close();
	         // Only the position column is read, for this employee and date, in the order stored.
	         cursor = helper.query("dudaojilu",columns,"empid=? and date=?",new String[] {EmpID,Date},null,null,"_id");
	         if (cursor.getCount() != 0) {
		         for (int i = 0; i < cursor.getCount(); i++) {
		        	 cursor.moveToPosition(i);
		        	 String position=cursor.getString(cursor.getColumnIndex("position"));
		        	 items.add(position);
		        	 }
		         }
	     }
	     cursor.close();
    }

 
    public ArrayList<String> getCurrentPageItems(int pageindex){
	  
	  ArrayList<String> NextPageItems = new ArrayList<String>();
	  int Count=items.size();
	  // With 4 items, page 1 gives 4-0=4, within 1..4, so indices 0 to 3 are copied; page 2 gives
	  // 4-4=0 and returns an empty list, as does any page when there are no items.
	  if(items.size()-(pageindex-1)*Count<=Count&&items.size()-(pageindex-1)*Count>0){
		  
		   for(int i = Count*(pageindex-1); i<items.size();i++){
		    	NextPageItems.add(items.get(i));
		   }
		   
		   return NextPageItems;
	  }else{
		  return NextPageItems;
	  }

    }
    public ArrayList<String> getCurrentPagetest(int pageindex){
   	  
   	  ArrayList<String> NextPageItems = new ArrayList<String>();
   	  if(items.size()>0){
   		  
   		   // pageindex acts as a count limit, capped at the list size.
   		   for(int i = 0; i<pageindex&&i<items.size();i++){
   		    	NextPageItems.add(items.get(i));
   		   }
   		   return NextPageItems;
   	  }else{
   		  return NextPageItems;
   	  }
     }
	
}
