/*
 * Shows a full-screen, swipeable gallery of the images passed in the launching intent's "items"
 * string list. Each item is a pipe-separated record, and its fourth field holds a Base64-encoded
 * image. onCreate makes the pager the whole content view and attaches the adapter, then fills the
 * adapter, whose notifyDataSetChanged call makes the pager build its pages. The adapter creates
 * one PhotoView per page when the pager asks for it and removes that view when the pager drops the
 * page.
 */
package com.evnevel.date;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;

import uk.co.senab.photoview.PhotoView;

import java.util.ArrayList;

public class ViewPagerActivity extends Activity {

	private ViewPager mViewPager;
	SamplePagerAdapter adapter;
	ArrayList<String> items = new ArrayList<String>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The launching intent must carry the "items" extra, because the next line calls size() on
		// the result.
		items = this.getIntent().getStringArrayListExtra("items");
		System.out.println("items长度："+items.size());
		mViewPager = new HackyViewPager(this);
		setContentView(mViewPager);
		adapter = new SamplePagerAdapter();
		mViewPager.setAdapter(adapter);
		
		// Emptying the adapter before adding means the pager shows exactly the passed items, in
		// the order they were passed.
		if (adapter != null) {
            adapter.clear();
        }
		adapter.addItems(items);
	}

	static class SamplePagerAdapter extends PagerAdapter {

		ArrayList<String> testItems = new ArrayList<String>();
		@Override
		public int getCount() {
			// Returns 0 when the list is empty, so the pager then shows no pages.
			return testItems != null && testItems.size() > 0 ? testItems
					.size() : 0;
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			PhotoView photoView = new PhotoView(container.getContext());
			// The pipe is escaped because split takes a regex. For example, "a|b|c|<base64>"
			// splits into four fields, and index 3 is decoded.
			String[] itemFields = testItems.get(position).split("\\|");
			try {
				// A record with fewer than four fields still gets a page, but with no image set.
				if (itemFields.length >= 4) {							
					byte[] bmp;
					bmp = Base64.decode(itemFields[3],
							Base64.DEFAULT);
					Bitmap bitmap = BitmapFactory.decodeByteArray(bmp,
							0, bmp.length);
					photoView.setImageBitmap(bitmap);					
				}
			} catch (Exception ex) {
				// If the Base64 text is bad, the exception is printed and the empty PhotoView is
				// still added, so the page count stays in step with getCount.
				ex.printStackTrace();
			}
			// Now just add PhotoView to ViewPager and return it
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);

			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The object here is the PhotoView that instantiateItem returned, so it can be removed
			// from the container directly.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the view itself as the page key, so an identity check is
			// enough to match them.
			return view == object;
		}
		
		/**
		 * Appends in order after any existing items. A null or empty list changes nothing and
		 * skips the notify call.
		 */
		public void addItems(ArrayList<String> newItems) {
			System.out.println("testItems开始增加");
            if (newItems != null
                    && newItems.size() > 0) {
                for (int i = 0; i < newItems.size(); i++) {
                	testItems.add(newItems.get(i));
                	System.out.println("testItems开始增加 "+i);
                }
                System.out.println("testItems长度："+testItems.size());
                notifyDataSetChanged();
            }
        }
		
		public void clear() {
			testItems.clear();
			notifyDataSetChanged();
		}
		
	}

}
