/*
 * Feeds a RecyclerView with one card per ADQWebView in the list it is given, showing the tab's
 * title, favicon and a cover image. The list is the same object the tab manager screen holds; that
 * screen removes items from it and then calls update, so every card is rebound. Taps on a card go
 * back to the screen: the remove area calls removeItem and the cover calls showTabs, both with the
 * card's adapter position.
 */
package com.syvora.adq.browser.tab;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syvora.adq.R;
import com.syvora.adq.browser.ADQWebView;
import com.syvora.adq.browser.utils.ADQWebViewManager;

import java.util.ArrayList;

public class BrowserTabAdapter extends RecyclerView.Adapter<BrowserTabAdapter.TabViewHolder>{

    private BrowserTabManagerActivity mActivity;
    private ArrayList<ADQWebView> mBrowserWebViewList = null;

    public BrowserTabAdapter(BrowserTabManagerActivity activity, ArrayList<ADQWebView> webViews) {
        this.mActivity = activity;
        this.mBrowserWebViewList = webViews;
    }

    @Override
    public int getItemCount() {
        // No null check: the list passed to the constructor or to update must not be null.
        return mBrowserWebViewList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final TabViewHolder holder, final int position) {

        ADQWebView item = mBrowserWebViewList.get(position);
        // Elevation falls as position rises: 0 for the first card, -180 for the second, -540 for
        // the fourth. Where cards overlap, an earlier card draws over a later one.
        holder.itemView.setElevation(position * -180);
        // The card of the tab the browser shows is marked.
        holder.itemView.setActivated(position == ADQWebViewManager.getInstance().getShowPosition());

        // A missing title or favicon clears what a recycled view showed before.
        if(null != item.getTitle() && !item.getTitle().isEmpty()) {
            holder.tabTitle.setText(item.getTitle());
        } else {
            holder.tabTitle.setText("");
        }

        Bitmap favicon = item.getFavicon();
        if(null != favicon) {
            holder.tabFavicon.setImageBitmap(favicon);
        } else {
            holder.tabFavicon.setImageDrawable(null);
        }

        // The cover image comes from the live view's drawing cache first, then the stored
        // screenshot. The empty-tab drawable is used when neither exists or when setting the image
        // throws.
        Bitmap cover = item.getWebView().getDrawingCache();
        if(null == cover) {
            cover = item.getScreenShot();
        }

        try {
            if(null == cover) {
                holder.tabCoverImage.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.tab_manager_empty_bg));
            } else {
                holder.tabCoverImage.setImageBitmap(cover);
            }
        } catch (Exception e ) {
            holder.tabCoverImage.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.tab_manager_empty_bg));
        }

        // Both listeners capture the position at bind time, so they stay correct only while the
        // list is unchanged; after a change the cards must be rebound, which update does.
        holder.tabRemoveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.removeItem(position);
            }
        });

        holder.tabCoverLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.showTabs(position);
            }
        });

    }

    @NonNull
    @Override
    public TabViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because the RecyclerView adds the item view itself.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.lay_browser_tab_manager_item, viewGroup, false);
        return new TabViewHolder(view);
    }

    public void update(ArrayList<ADQWebView> browserWebViewList) {
        this.mBrowserWebViewList = browserWebViewList;
        this.notifyDataSetChanged();
    }

    public class TabViewHolder extends RecyclerView.ViewHolder {

        private TextView tabTitle;
        private ImageView tabFavicon;
        private ImageView tabCoverImage;
        private RelativeLayout tabRemoveLayout;
        private RelativeLayout tabCoverLayout;

        public TabViewHolder(@NonNull View itemView) {
            super(itemView);

            tabTitle = itemView.findViewById(R.id.tab_manager_item_title);
            tabFavicon = itemView.findViewById(R.id.tab_manager_item_title_favicon);
            tabCoverImage = itemView.findViewById(R.id.tab_manager_item_content_img);
            tabRemoveLayout = itemView.findViewById(R.id.tab_manager_item_remove_layout);
            tabCoverLayout = itemView.findViewById(R.id.tab_manager_item_content_layout);
        }
    }
}
