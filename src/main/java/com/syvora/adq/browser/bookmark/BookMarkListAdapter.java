package com.syvora.adq.browser.bookmark;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvora.adq.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvora.adq.utils.XAdsFunc;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class BookMarkListAdapter extends BaseAdapter {
	
	private BrowserBookmarkActivity mActivity;
	private ArrayList<BookMarkItemObject> mBookMarkArrayList;
	private ImageLoader mImageLoader;
	
	public BookMarkListAdapter(BrowserBookmarkActivity activity, ArrayList<BookMarkItemObject> bookMarkArrayList) {
		this.mActivity = activity;
		this.mBookMarkArrayList = bookMarkArrayList;
		this.mImageLoader = ImageLoader.getInstance();
		
	}

	public void cleaerBookMarkAdapter() {
		if (mActivity != null) {
			mActivity = null;
		}
		if (mBookMarkArrayList != null) {
			mBookMarkArrayList.clear();
			mBookMarkArrayList = null;
		}

		if (mImageLoader != null) {
			mImageLoader = null;
		}
	}

	
	@Override
	public int getCount() {
		if (mBookMarkArrayList != null)
			return mBookMarkArrayList.size();
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (mBookMarkArrayList != null)
			return mBookMarkArrayList.get(position);
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (mBookMarkArrayList == null || mBookMarkArrayList.get(position) == null)  {
			return null;
		}

		BookMarkViewHolder holder = null;

		if (convertView == null) {
			holder = new BookMarkViewHolder();
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.lay_browser_bookmarks_item, null);
			holder.bookmarkTitle = convertView.findViewById(R.id.bookmark_title);
			holder.bookmarkUrl = convertView.findViewById(R.id.book_mark_url);
			holder.bookmarkFavicon = convertView.findViewById(R.id.book_mark_favicon);
			holder.bookMarkLayout = convertView.findViewById(R.id.bookmark_register_layout);
			
			convertView.setTag(holder);
			
		} else {
			holder = (BookMarkViewHolder)convertView.getTag();
		}
		
		final BookMarkItemObject bookMarkObj = mBookMarkArrayList.get(position);
		
		String bookmarkTitle = bookMarkObj.getBookmarkTitle();
		String bookmarkUrl = bookMarkObj.getBookmarkUrl();
		
		
		if (bookMarkObj.getBookmarkBitmap() != null) {
			holder.bookmarkFavicon.setImageBitmap(bookMarkObj.getBookmarkBitmap());
		} else {
			String favicon = XAdsFunc.getFaviconURL( bookmarkUrl);
			if (favicon.isEmpty()) {
				holder.bookmarkFavicon.setImageResource(R.drawable.quick_bar_icon_browser);
			} else {
				mImageLoader.displayImage(favicon, holder.bookmarkFavicon, XAdsFunc.getNoRoundOption(R.drawable.favicon_no_img, R.drawable.icon_loading));
			}
		}
				
		
		if (bookmarkTitle != null && bookmarkTitle.isEmpty() == false) {
			holder.bookmarkTitle.setText(bookmarkTitle);
			
		} else {
			holder.bookmarkTitle.setText("");
		}
		
		if (bookmarkUrl != null && bookmarkUrl.isEmpty() == false) {
			holder.bookmarkUrl.setText(bookmarkUrl);
			
		} else {
			holder.bookmarkUrl.setText("");
		}
		
		holder.bookMarkLayout.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View arg0) {
				BookMarkItemObject bookMarkObj = mBookMarkArrayList.get(position);
				String bookmarkUrl = bookMarkObj.getBookmarkUrl();
				mActivity.removeBookmark(bookmarkUrl);
			}
		});
		
		convertView.setOnLongClickListener(new View.OnLongClickListener() { 
			@Override
			public boolean onLongClick(View v) {
				mActivity.showLongTabPopup(bookMarkObj);
				return true;
			}
		});
		
		convertView.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) { 
				mActivity.startTab(bookMarkObj.getBookmarkUrl(), "N");
			}
		});
		
		return convertView;
	}
	
	// Keeps its own copy, so cleaerBookMarkAdapter does not empty the manager's list.
	public void update(ArrayList<BookMarkItemObject> bookMarkArrayList) {
		this.mBookMarkArrayList = new ArrayList<BookMarkItemObject>(bookMarkArrayList);
		notifyDataSetChanged();
	}
	
	
	public class BookMarkViewHolder {
		private TextView bookmarkTitle;
		private TextView bookmarkUrl;
		private ImageView bookmarkFavicon;
		private RelativeLayout bookMarkLayout;

		private BookMarkViewHolder() {}
	}
	
}
