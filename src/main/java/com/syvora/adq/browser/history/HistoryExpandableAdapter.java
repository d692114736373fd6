/*
 * Binds grouped browser history to an expandable list, with mGroupList holding each header's text
 * and mChildList, index for index, the HistoryItemObject rows under that header. Child rows show a
 * favicon, title and url, toggle a bookmark through BookmarkManager, and pass taps and long
 * presses back to BrowserHistoryActivity. updateAdapter swaps in new lists and redraws, while
 * clearHistoryAdapter drops every reference, after which both counts read zero. Row views are
 * reused through view holders stored as tags.
 */
package com.syvora.adq.browser.history;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvora.adq.R;
import com.syvora.adq.browser.bookmark.BookMarkItemObject;
import com.syvora.adq.browser.bookmark.BookmarkManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvora.adq.utils.XAdsFunc;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class HistoryExpandableAdapter extends BaseExpandableListAdapter {

	/**
	 * Group i's header pairs with mChildList.get(i), so both lists must stay the same length.
	 */
	private ArrayList<String> mGroupList;
	private ArrayList<ArrayList<HistoryItemObject>> mChildList;
	private BrowserHistoryActivity mActivity;
	private ImageLoader mImageLoader;
	private BookmarkManager mBookmarkManager;

	// --------------------------------------
	// ChildViewHolder
	// --------------------------------------
	public class HistoryChildViewHolder {
		private TextView childTitle;
		private TextView childUrl;
		private ImageView childFaviconImg;
		private RelativeLayout childBookMarkLayout;
		private View childBookMarkImg;

		private HistoryChildViewHolder() {
		}
	}

	// --------------------------------------
	// GroupViewHolder
	// --------------------------------------
	public class HistoryGroupViewHolder {
		private TextView groupTitle;
		private View groupExpandableIcon;

		private HistoryGroupViewHolder() {
		}
	}

	public HistoryExpandableAdapter(BrowserHistoryActivity activity,
			ArrayList<String> groupList,
			ArrayList<ArrayList<HistoryItemObject>> childList) {
		super();
		mActivity = activity;
		mGroupList = groupList;
		mChildList = childList;

		mImageLoader = ImageLoader.getInstance();
		mBookmarkManager = BookmarkManager.getInstance(activity
				.getApplicationContext());
	}

	/**
	 * This also empties the lists the caller passed in, because they were stored without copying;
	 * afterwards getGroupCount returns 0, so the list shows nothing.
	 */
	public void clearHistoryAdapter() {
		if (mActivity != null) {
			mActivity = null;
		}
		if (mImageLoader != null) {
			mImageLoader = null;
		}
		if (mBookmarkManager != null) {
			mBookmarkManager = null;
		}
		if (mGroupList != null) {
			mGroupList.clear();
			mGroupList = null;
		}
		if (mChildList != null) {
			mChildList.clear();
			mChildList = null;
		}
	}

	// --------------------------------------
	// Child Methods
	// --------------------------------------
	@Override
	public HistoryItemObject getChild(int groupPosition, int childPosition) {
		return mChildList.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are positions within the group, and hasStableIds reports them as stable.
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final HistoryChildViewHolder holder;
		// A new row is inflated and its sub-views cached in a holder once, and a recycled row
		// takes the holder back from its tag.
		if (convertView == null) {
			holder = new HistoryChildViewHolder();
			convertView = LayoutInflater.from(mActivity).inflate(
					R.layout.lay_browser_history_list_item, null);
			holder.childTitle = convertView
					.findViewById(R.id.history_title);
			holder.childUrl = convertView
					.findViewById(R.id.history_url);
			holder.childFaviconImg = convertView
					.findViewById(R.id.history_favicon);
			holder.childBookMarkLayout = convertView
					.findViewById(R.id.history_register_bookmark_layout);
			holder.childBookMarkImg = convertView
					.findViewById(R.id.history_register_bookmark_icon);
			convertView.setTag(holder);
		} else {
			holder = (HistoryChildViewHolder) convertView.getTag();
		}

		// The listeners below capture historyItem and the positions, so they are set again on every
		// bind.
		// Otherwise a recycled row would act on the entry it showed before.
		final HistoryItemObject historyItem = mChildList.get(groupPosition).get(
				childPosition);
		String baseUrl = XAdsFunc.getFaviconURL(getChild(groupPosition,
				childPosition).getUrl());
		// An empty favicon address shows the built-in browser icon; otherwise the image loader
		// loads the favicon into the same view.
		if (baseUrl.isEmpty()) {
			holder.childFaviconImg.setImageResource(R.drawable.quick_bar_icon_browser);
		} else {
			mImageLoader.displayImage(baseUrl, holder.childFaviconImg,
					XAdsFunc.getNoRoundOption(R.drawable.favicon_no_img,
							R.drawable.icon_loading));
		}

		holder.childTitle.setText(getChild(groupPosition, childPosition)
				.getTitle());
		holder.childUrl.setText(getChild(groupPosition, childPosition)
				.getUrl());

		// ブックマーク登録状態の更新
		if (mBookmarkManager != null) {
			if (mBookmarkManager.isBookMark(historyItem.getUrl())) {
				holder.childBookMarkImg
						.setBackgroundResource(R.drawable.bookmark_reg_icon);
			} else {
				holder.childBookMarkImg
						.setBackgroundResource(R.drawable.bookmark_unreg_icon);
			}
		}
		// ブックマーク登録・解除リスナー
		holder.childBookMarkLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mBookmarkManager != null) {
					// Toggles by url: a bookmarked url is removed, or else a new bookmark is made
					// with the current time; notifyDataSetChanged then redraws the visible rows,
					// so other rows with the same url update too.
					if (mBookmarkManager.isBookMark(historyItem.getUrl())) {
						// ブックマーク解除
						mBookmarkManager.deleteBookmark(historyItem.getUrl());
					} else {
						// ブックマーク登録
						BookMarkItemObject item = new BookMarkItemObject(
								historyItem.getUrl(), historyItem.getTitle(), null,
								System.currentTimeMillis());
						mBookmarkManager.addBookmark(item);
					}
					HistoryExpandableAdapter.this.notifyDataSetChanged();
				}
			}
		});
		// ロングリスナー
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				mActivity.showLongTabPopup(groupPosition, childPosition);
				// Returning true consumes the long press, so the plain click listener does not
				// also fire for it.
				return true;
			}
		});
		// クリックリスナーの設定
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 該当するページを開く
				mActivity.startTab(historyItem.getUrl(), "N");
			}
		});
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Guards against a cleared adapter, an empty outer list or a null group, and each of these
		// counts as zero children.
		if (mChildList != null && mChildList.size() > 0
				&& mChildList.get(groupPosition) != null) {
			return mChildList.get(groupPosition).size();
		}
		return 0;
	}

	// --------------------------------------
	// Group Methods
	// --------------------------------------
	@Override
	public String getGroup(int groupPosition) {
		return mGroupList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		if (mGroupList != null) {
			return mGroupList.size();
		}
		return 0;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		HistoryGroupViewHolder holder;
		if (convertView == null) {
			holder = new HistoryGroupViewHolder();
			convertView = LayoutInflater.from(mActivity).inflate(
					R.layout.lay_common_list_group_item, null);
			holder.groupTitle = convertView
					.findViewById(R.id.list_group_item_title);
			holder.groupExpandableIcon = convertView
					.findViewById(R.id.list_group_item_expandable_btn);
			convertView.setTag(holder);
		} else {
			holder = (HistoryGroupViewHolder) convertView.getTag();
		}
		// グループタイトルの設定
		if (getGroup(groupPosition) != null
				&& !getGroup(groupPosition).isEmpty()) {
			holder.groupTitle.setText(getGroup(groupPosition));
		} else {
			holder.groupTitle.setText("");
		}
		// 開閉ステータスによるアイコンの切りかえ
		if (isExpanded) {
			// Expanded groups show the fold icon, and collapsed ones show the open icon.
			holder.groupExpandableIcon
					.setBackgroundResource(R.drawable.list_fold);
		} else {
			holder.groupExpandableIcon
					.setBackgroundResource(R.drawable.list_open);
		}
		return convertView;
	}

	public void updateAdapter(ArrayList<String> groupList,
			ArrayList<ArrayList<HistoryItemObject>> childList) {
		// The new lists replace the old ones by reference, so later changes to them show only
		// after another notifyDataSetChanged.
		mGroupList = groupList;
		mChildList = childList;
		this.notifyDataSetChanged();
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
