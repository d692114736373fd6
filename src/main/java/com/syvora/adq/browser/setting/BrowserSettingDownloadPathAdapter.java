/*
 * Supplies the directory list screen with one row per directory, showing its name. The list
 * reference passed to the constructor is held as is, and updateDirAdapter later swaps in a new
 * list. getView inflates a row only when the list has none to recycle, and caches its TextView in
 * a holder stored as the row's tag.
 */
package com.syvora.adq.browser.setting;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvora.adq.R;
import com.syvora.adq.browser.download.DirObject;

import java.util.ArrayList;

public class BrowserSettingDownloadPathAdapter extends BaseAdapter
{
	private BrowserSettingDownloadPathActivity mContext;
	private ArrayList<DirObject> mDirList;
	
	public class DirViewHolder
	{
		private TextView dirName;

		private DirViewHolder()
		{
		}
	}
	
	public BrowserSettingDownloadPathAdapter(BrowserSettingDownloadPathActivity context, ArrayList<DirObject> items)
	{
		this.mContext = context;
		this.mDirList = items;
	}

	@Override
	public int getCount()
	{
		return mDirList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mDirList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The id is only the position, so it does not follow a directory when the list is
		// replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View dirLayout = null;
		DirViewHolder holder = null;
		
		if(convertView == null)
		{
			dirLayout = LayoutInflater.from(mContext).inflate(R.layout.lay_browser_setting_dir_list_item, null);
			
			holder = new DirViewHolder();
			holder.dirName = dirLayout.findViewById(R.id.dir_name);
			dirLayout.setTag(holder);
			convertView = dirLayout;
		}
		else
			holder = (DirViewHolder)convertView.getTag();
		
		String dirNameTxt = mDirList.get(position).getDirName();
		
		// A null or empty name sets blank text, so a recycled row never keeps the previous name.
		if(dirNameTxt == null || dirNameTxt.isEmpty())
			holder.dirName.setText("");
		else
			holder.dirName.setText(dirNameTxt);
		
		return convertView;
	}
	
	public void updateDirAdapter(ArrayList<DirObject> items)
	{
		mDirList = items;

		// Makes the ListView call getCount and getView again on the new list.
		notifyDataSetChanged();
	}
}
