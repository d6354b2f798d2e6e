/*
 * Builds the task list when it is constructed, using five fixed job records of the form
 * id|date|status|normal|abnormal. For each job it checks the "syterex" table: a new job id is
 * inserted with flag "0", and an existing one takes its stored flag, which is appended as a sixth
 * field. The constructor also inserts a settings row into "syterex_settings" and then sets
 * loadings to 1. The two page methods return slices of the resulting list.
 */
package com.syterex.date;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.selrelio.client.DBHelper;

import java.util.ArrayList;

public class DataLoader {
	protected static final String TAG = "KqJl";
	ArrayList<String> items = new ArrayList<String>();
	int loadings = 0;
	/**
	 * This is static and reassigned by every construction, so all instances share the helper from
	 * the most recent one.
	 */
	private static DBHelper helper;
	private String EmpID;

	public DataLoader(Context context, String LoginServer, String TicketID,
			String EmpID, String StartDate, String EndDate) {
		ArrayList<String> jobItems = new ArrayList<String>();
		jobItems.add("1|2014-10-08|1|10|0");
		jobItems.add("2|2014-10-09|2|20|2");
		jobItems.add("3|2014-10-10|1|21|0");
		jobItems.add("4|2014-10-11|0|24|0");
		jobItems.add("5|2014-10-12|0|27|0");		
		helper = new DBHelper(context);

		for (int i = 0; i < jobItems.size(); i++) {
			// Looks up rows by the job id in field 0. The column names are passed as one
			// comma-joined string.
			Cursor c = helper.query("syterex",
					new String[] { "jobid,flag" }, "jobid=?",
					new String[] { jobItems.get(i).split("\\|")[0] }, null, null, "jobid");
			if (c.getCount() <= 0) {
				ContentValues values = new ContentValues();
				values.put("jobid", jobItems.get(i).split("\\|")[0]);
				values.put("flag", "0");
				helper.insert(values, "syterex");				
				items.add(jobItems.get(i)+"|0");
			} else {
				// When several rows match, the flag is read from the last row of the result.
				c.moveToLast();				
				items.add(jobItems.get(i)+"|"+c.getString(c.getColumnIndex("flag")));
			}
			c.close();
		}
		
		ContentValues values = new ContentValues();
		values.put("number","1");
		values.put("camera","1");
		values.put("range","1");
		values.put("ranges","40");
		values.put("minute","0");
		values.put("minutes","10");		
		// This row is inserted on every construction, so each new loader adds another settings
		// row.
		helper.insert(values, "syterex_settings");
		
		loadings = 1;
	}

	/**
	 * The page size equals the list size, so the test holds only for pageindex 1. With 5 items,
	 * page 1 gives 5 - 0 = 5 and returns all five items, page 2 gives 0 and returns none, and page
	 * 0 gives 10 and also returns none.
	 */
	public ArrayList<String> getCurrentPageItems(int pageindex) {
		int count = items.size();
		ArrayList<String> nextPageItems = new ArrayList<String>();

		if (items.size() - (pageindex - 1) * count <= count
				&& items.size() - (pageindex - 1) * count > 0) {
			for (int i = (count * (pageindex - 1)); i < items.size(); i++) {
				nextPageItems.add(items.get(i));
			}
		}

		return nextPageItems;
	}
	
	public ArrayList<String> getCurrentPagetest(int pageindex) {
		int count =items.size();
		ArrayList<String> nextPageItems = new ArrayList<String>();

			// Returns the first pageindex items (all of them when there are fewer).
			if (count > 0) {
				// For example, with 5 items, a pageindex of 3 returns the first three, and a
				// pageindex of 0 or less returns an empty list.
				for (int i = 0; i < pageindex && i < count; i++) {
					nextPageItems.add(items.get(i));
				}
			}
		
		return nextPageItems;
	}

	/**
	 * Returns 1 once the constructor has finished.
	 */
	public int LoadIngs() {
		return loadings;
	}

}
