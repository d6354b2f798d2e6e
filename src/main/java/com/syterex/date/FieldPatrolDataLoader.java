/*
 * For one job id, checks seven fixed patrol points against the "syterex_job" table, matching on
 * job id and position id. A missing point is inserted with its seven fields, single-space date and
 * dateposition values and flag "0". A point already stored is rebuilt from its columns. Each item
 * then reads number|positionid|jobdown|jobdate|coordinates|address|name|date|dateposition.
 * getCurrentposition reads stored positions for a job through the static helper, so the
 * constructor must run before it is called.
 */
package com.syterex.date;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.selrelio.client.DBHelper;

import java.util.ArrayList;

public class FieldPatrolDataLoader {
	protected static final String TAG = "KqJl";
	ArrayList<String> items = new ArrayList<String>();
	int loadings = 0;
	/**
	 * This is static and assigned in the constructor. Both this class and getCurrentposition read
	 * it after that assignment.
	 */
	private static DBHelper helper;
	private String EmpID;

	public FieldPatrolDataLoader(Context context, String LoginServer, String TicketID,
			String EmpID, String jobid) {

		ArrayList<String> pointItems = new ArrayList<String>();		
		// The fields are number, position id, done flag, time, "lat,lng" coordinates, address and
		// place name.
		pointItems.add("1|35|0|2014-10-08 12:10|24.497388,118.187492|福建省厦门市湖里区软件园二期望海路35号|望海路35");
		pointItems.add("2|34|0|2014-10-08 12:01|24.496912,118.187585|福建省厦门市湖里区软件园二期望海路29号|望海路29");
		pointItems.add("3|36|0|2014-10-08 12:20|24.490791,118.181282|福建省厦门市吕岭路35号|明发园");
		pointItems.add("4|37|0|2014-10-08 12:30|24.490635,118.181503|福建省厦门市红心尔克项目中心|明发园");
		pointItems.add("5|38|0|2014-10-08 12:40|24.487252,118.180962|福建省厦门市鸿星尔克十字路口|明发园");
		pointItems.add("6|39|0|2014-10-08 12:50|24.490397,118.18073|福建省厦门市何厝大排档|明发园");
		pointItems.add("7|40|0|2014-10-08 12:50|24.482358,118.19386|福建省厦门市海峡投资金融中心|海峡投资中心");
		helper = new DBHelper(context);
		for (int i = 0; i < pointItems.size(); i++) {
			// Each point is matched on the given job id together with its position id from field
			// 1. The columns are passed as one comma-joined string.
			Cursor c = helper.query("syterex_job",
					new String[] { "number,positionid,jobdown,jobdate,position,jobaddress,jobname,date,dateposition" }, "jobid=? and positionid=?",
					new String[] { jobid,pointItems.get(i).split("\\|")[1] }, null, null, "number");
			if (c.getCount() <= 0) {
				ContentValues values = new ContentValues();
				values.put("number", pointItems.get(i).split("\\|")[0]);
				values.put("positionid", pointItems.get(i).split("\\|")[1]);
				values.put("jobdown", pointItems.get(i).split("\\|")[2]);
				values.put("jobdate", pointItems.get(i).split("\\|")[3]);
				values.put("position", pointItems.get(i).split("\\|")[4]);
				values.put("jobaddress", pointItems.get(i).split("\\|")[5]);
				values.put("jobname", pointItems.get(i).split("\\|")[6]);
				values.put("jobid",jobid);
				// date and dateposition are stored as single spaces rather than left empty.
				values.put("date"," ");
				values.put("dateposition"," ");
				values.put("flag", "0");
				helper.insert(values, "syterex_job");			
				// Adding "| | " gives two single-space fields, so splitting yields nine fields,
				// the same count as a stored row.
				items.add(pointItems.get(i)+"| | ");
			} else {
				// When several rows match, the last one in "number" order is used. The string ends
				// with "|", which split drops, so it also yields nine fields.
				c.moveToLast();
				String item = c.getString(c.getColumnIndex("number"))+"|"+
				c.getString(c.getColumnIndex("positionid"))+"|"+
				c.getString(c.getColumnIndex("jobdown"))+"|"+
				c.getString(c.getColumnIndex("jobdate"))+"|"+
				c.getString(c.getColumnIndex("position"))+"|"+
				c.getString(c.getColumnIndex("jobaddress"))+"|"+
				c.getString(c.getColumnIndex("jobname"))+"|"+
				c.getString(c.getColumnIndex("date"))+"|"+
				c.getString(c.getColumnIndex("dateposition"))+"|";					
				items.add(item);
			}
			c.close();
		}
		loadings = 1;
	}

	public ArrayList<String> getCurrentPageItems(int pageindex) {
		int count = items.size();
		ArrayList<String> nextPageItems = new ArrayList<String>();

		// Behaves like DataLoader's version: the page size equals the list size, so only pageindex
		// 1 returns the items, and every other page returns an empty list.
		if (items.size() - (pageindex - 1) * count <= count
				&& items.size() - (pageindex - 1) * count > 0) {
			for (int i = (count * (pageindex - 1)); i < items.size(); i++) {
				nextPageItems.add(items.get(i));
			}
		}

		return nextPageItems;
	}
	
	public ArrayList<String> getCurrentposition(String jobid) {		
		ArrayList<String> nextPageItems = new ArrayList<String>();
		// Collects every stored position for the job, ordered by date. When there are no rows, the
		// result is an empty list.
		Cursor c = helper.query("syterex_position",
				new String[] { "position"}, "jobid=?",
				new String[] { jobid }, null, null, "date");
		if (c.getCount()>0) {
			for (int i = 0; i < c.getCount(); i++) {
				c.moveToPosition(i);
				nextPageItems.add(c.getString(c.getColumnIndex("position")));
			}
		} 
		c.close();		
		return nextPageItems;
	}

	/**
	 * Returns 1 once the constructor has finished.
	 */
	public int LoadIngs() {
		return loadings;
	}

}
