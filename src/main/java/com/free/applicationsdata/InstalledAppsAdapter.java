/*
 * Shows installed applications as labeled icon rows and narrows them with a case-insensitive label
 * search. The full list and the displayed list start as the same object; each search builds the
 * displayed list from the full one, and getCount, getItem and getView read only the displayed
 * list. Each row fetches its icon from the PackageManager, turns it into a bitmap and scales it to
 * the app_icon_size resource. The icon goes above the text when the adapter is built for the
 * activity, otherwise to the left.
 */
package com.free.applicationsdata;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.free.appcontactsearch.MainActivity;
import com.free.appcontactsearch.R;

import java.util.ArrayList;

public class InstalledAppsAdapter extends BaseAdapter implements Filterable {

	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<InstalledApplicationsInfo> mInstalledAppsList;
	/**
	 * Subset currently shown; publishResults replaces it, while mInstalledAppsList stays the
	 * source every search starts from.
	 */
	private ArrayList<InstalledApplicationsInfo> mInstalledAppsFilteredList;
	private AppsFilter mAppsFilter;
	/**
	 * Chooses the row style: activity rows get the theme text color and the icon on top, other
	 * rows get bold size-17 text and the icon on the left.
	 */
	private boolean mIsFromActivity;
	private PackageManager mPackageManager;

	private int mTextColor; 
    private int mAppIconSize;


	public InstalledAppsAdapter(Context context, ArrayList<InstalledApplicationsInfo> list, boolean isFromActivity, int theme) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		mInstalledAppsList = list;
		// Both fields share one list until a search with a non-empty query runs.
		mInstalledAppsFilteredList = list;
		mIsFromActivity = isFromActivity;
		mPackageManager = mContext.getPackageManager();
		mAppIconSize = mContext.getResources().getInteger(R.integer.app_icon_size);	

		if(isFromActivity)
		{
			updateTextColor(theme);	
		}
	}

	/**
	 * Replacing both lists drops any active search result; this method does not call
	 * notifyDataSetChanged itself.
	 */
	public void setUpdatedInstalledItems(ArrayList<InstalledApplicationsInfo> tempInstalledApplicationsList) {
		mInstalledAppsList = tempInstalledApplicationsList;
		mInstalledAppsFilteredList = tempInstalledApplicationsList;
	}

	@Override
	public int getCount() {
		return mInstalledAppsFilteredList == null ? 0 : mInstalledAppsFilteredList.size();
	}

	@Override
	public Object getItem(int position) {
		return mInstalledAppsFilteredList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AppsViewHolder holder;
		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.apps_list_entry, null);

			holder = new AppsViewHolder();
			holder.appNameIcon = (TextView) convertView.findViewById(R.id.appNameIconView);
			// Styling that never varies per row is set only at inflation; recycled views keep it
			// through the tag.
			if(mIsFromActivity)
			{
				holder.appNameIcon.setTextColor(mTextColor);
			}
			else
			{
				holder.appNameIcon.setTypeface(Typeface.DEFAULT_BOLD);
				holder.appNameIcon.setTextSize(17);
				holder.appNameIcon.setPadding(20, 10, 10, 10);
				holder.appNameIcon.setCompoundDrawablePadding(20);
				holder.appNameIcon.setGravity(Gravity.CENTER_VERTICAL);
			}

			convertView.setTag(holder);
		} else {
			holder = (AppsViewHolder) convertView.getTag();
		}

		InstalledApplicationsInfo appInfo =  mInstalledAppsFilteredList.get(position);
		holder.installedAppInfo = appInfo;
		holder.isSystemApp = appInfo.isSystemApp();

		holder.appNameIcon.setText(appInfo.getAppLabel());
		holder.appNameIcon.setContentDescription(appInfo.getPkgName());

		// When the icon lookup fails, the launcher drawable is used instead, placed on the same
		// side a real icon would be.
		Drawable drawable  = getAppIcon(appInfo.getPkgName());

		if (drawable == null) 
		{
			Drawable image = mContext.getResources().getDrawable(R.drawable.ic_launcher);
			if(mIsFromActivity)
			{
				holder.appNameIcon.setCompoundDrawablesWithIntrinsicBounds( null, image, null, null);
			}
			else
			{
				holder.appNameIcon.setCompoundDrawablesWithIntrinsicBounds(image, null, null, null);
			}
		}
		else
		{	
			Bitmap bitmap = drawableToBitmap(drawable);	
			if(bitmap != null)
			{	
				bitmap = resizeBitmap(bitmap, mAppIconSize, mAppIconSize);
				BitmapDrawable bd = new BitmapDrawable(mContext.getResources(), bitmap);
				if (bd != null)	
				{	
					if(mIsFromActivity)
					{
						holder.appNameIcon.setCompoundDrawablesWithIntrinsicBounds( null, bd, null, null);	
					}
					else
					{
						holder.appNameIcon.setCompoundDrawablesWithIntrinsicBounds( bd, null, null, null);	
					}
				}
			}
		}
		return convertView;
	}


	/**
	 * Any exception, such as an unknown package name, is swallowed and yields null, which getView
	 * treats as no icon.
	 */
	private Drawable getAppIcon(String packageName)
	{
		Drawable icon = null;
		try  
		{ 
			icon =  mPackageManager.getApplicationIcon(packageName);
		} 
		catch (Exception e) {} 

		return icon;
	}


	/**
	 * A BitmapDrawable returns its own bitmap; any other drawable is painted onto a new 100x100
	 * ARGB canvas, which getView then scales to the icon size.
	 */
	private Bitmap drawableToBitmap(Drawable drawable)
	{
		Bitmap bitmap = null;
		if (drawable instanceof BitmapDrawable) 
		{
			BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
			bitmap = bitmapDrawable.getBitmap();
		}
		else
		{
			bitmap = Bitmap.createBitmap(100, 100,  Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, 100, 100);

			drawable.draw(canvas);
		}

		return bitmap;
	}

	/**
	 * Scales each axis separately, so aspect ratio is not kept: a 200x100 bitmap at size 50 gets
	 * scales 0.25 and 0.5 and becomes 50x50. The final true turns on filtering.
	 */
	private Bitmap resizeBitmap(Bitmap bitmap, int newWidth, int newHeight)
	{
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		float scaleWidth = (float)newWidth / width;
		float scaleHeight = (float)newHeight / height;

		// CREATE A MATRIX FOR THE MANIPULATION
		Matrix matrix = new Matrix();
		// RESIZE THE BIT MAP
		matrix.postScale(scaleWidth, scaleHeight);

		// "RECREATE" THE NEW BITMAP
		Bitmap resizedBitmap = Bitmap.createBitmap(
				bitmap, 0, 0, width, height, matrix, true);

		return resizedBitmap;
	}

	/**
	 * The three named themes get white text, and every other value gets black; this runs only for
	 * adapters built for the activity.
	 */
	private void updateTextColor(int theme)
	{
		switch (theme)
		{
		case MainActivity.THEME_DARK:
			mTextColor = Color.WHITE;
			break;

		case MainActivity.THEME_DARK_PINK:
			mTextColor = Color.WHITE;
			break;
			
		case MainActivity.THEME_DEFAULT:
			mTextColor = Color.WHITE;
			break;
			
		default :
			mTextColor = Color.BLACK;
			break;
		}
	}


	@Override
	public Filter getFilter() {
		// Created once on first request and reused for every later search.
		if(mAppsFilter==null)
			mAppsFilter = new AppsFilter();

		return mAppsFilter;
	}


	public class AppsViewHolder {
		public TextView appNameIcon;
		public boolean isSystemApp;
		public InstalledApplicationsInfo installedAppInfo;
	}


	private class AppsFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults filterResults = new FilterResults();
			if (constraint != null && constraint.length() > 0) {
				ArrayList<InstalledApplicationsInfo> tempList = new ArrayList<InstalledApplicationsInfo>();

				// match app labels case-insensitively
				for (InstalledApplicationsInfo appInfo : mInstalledAppsList) {
					if (appInfo.getAppLabel().toLowerCase().contains(constraint.toString().toLowerCase())) {
						tempList.add(appInfo);
					}
				}

				filterResults.count = tempList.size();
				filterResults.values = tempList;

			} else {

				filterResults.count = mInstalledAppsList.size();
				filterResults.values = mInstalledAppsList;
			}
			return filterResults;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// Runs on the UI thread, so the displayed list changes just before
			// notifyDataSetChanged redraws the rows.
			mInstalledAppsFilteredList = (ArrayList<InstalledApplicationsInfo>) results.values;
			notifyDataSetChanged();
		}
	}
}
