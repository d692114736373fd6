/*
 * Supplies the rows of a search suggestion list view. It mixes up to five matching history entries
 * from HistoryDBManager with up to five phrases fetched from a remote completion service.
 * setReqSuggestions starts a RetrieveSearchSuggestions task and cancels any earlier one. The task
 * collects history and remote results off the UI thread, then its onPostExecute copies them into
 * mSuggestionArrayList and notifies the view. setRecentKeyword instead fills the same list from
 * BrowserRecentlySearchManager, refreshPreferences empties it, and clearAdapter drops the context,
 * list and task, after which getCount reports zero.
 */
package com.syvora.adq.browser.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvora.adq.R;
import com.syvora.adq.browser.history.HistoryDBManager;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

@SuppressLint({"InflateParams", "StaticFieldLeak"})
public class BrowserSearchAdapter extends BaseAdapter {

    // Used to inflate rows, open the history database and check connectivity; clearAdapter sets it
    // to null.
    private Context                             mContext;
    private RetrieveSearchSuggestions           mSearchSuggestionsTask;
    private HistoryDBManager                    mDatabaseHandler;
    // Holds the whole result of the last history lookup, of which only the first five entries are
    // copied into a task's result.
    private List<BrowserSearchItemObject>       mHistory;
    // Backs getCount, getItem and getView, and is only replaced in place (clear then addAll) so
    // the list view keeps reading the same instance.
    private List<BrowserSearchItemObject>       mSuggestionArrayList;

    // Caches a row's keyword and icon views in the row's tag, so findViewById runs only when a row
    // is first inflated.
    public class SuggestionViewHolder {

        private TextView    mKeyword;
        private View        mIcon;

        private SuggestionViewHolder() {}

    }

    public BrowserSearchAdapter(Context context) {

        mDatabaseHandler        = new HistoryDBManager(context);
        mHistory                = new ArrayList<>();
        mSuggestionArrayList    = new ArrayList<>();

        mContext                = context;

    }

    // Yields null when either the context or the ConnectivityManager is missing, which
    // isNetworkConnected treats as offline.
    private NetworkInfo getActiveNetworkInfo(Context context) {

        if(context != null) {

            ConnectivityManager connectivityManager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if(connectivityManager == null) {
                return null;
            }
            return connectivityManager.getActiveNetworkInfo();

        } else return null;
    }

    private boolean isNetworkConnected(Context context) {
        NetworkInfo ni = getActiveNetworkInfo(context);
        if(ni!=null && ni.isConnected()) {
            return true;
        } else return false;
    }

    public void clearAdapter() {

        try {

            mContext = null;

            if(mSuggestionArrayList!=null) {
                mSuggestionArrayList.clear();
                mSuggestionArrayList = null;
            }

            if(mSearchSuggestionsTask != null) {
                // cancel(true) may interrupt the background thread, and a cancelled AsyncTask
                // never reaches onPostExecute, so its results are dropped.
                mSearchSuggestionsTask.cancel(true);
                mSearchSuggestionsTask = null;
            }

        } catch (Exception e) {}

    }

    @Override
    public int getCount() {
        if(mSuggestionArrayList!=null) {
            return mSuggestionArrayList.size();
        } else return 0;
    }

    @Override
    public Object getItem(int position) { return mSuggestionArrayList.get(position); }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public View getView(int position, View view, ViewGroup parent) {

        SuggestionViewHolder holder;
        // A recycled row arrives with its holder already stored as its tag, so only new rows are
        // inflated.
        if (view == null) {

            holder = new SuggestionViewHolder();
            // Inflated with a null parent, so the row root's layout parameters are not resolved
            // against the list.
            view = LayoutInflater.from(mContext).inflate(R.layout.lay_browser_search_item,
                    null);

            holder.mKeyword = view.findViewById(R.id.search_item_keyword);
            holder.mIcon    = view.findViewById(R.id.search_item_icon);

            view.setTag(holder);

        } else {

            holder = (SuggestionViewHolder) view.getTag();

        }

        BrowserSearchItemObject searchItem = mSuggestionArrayList.get(position);

        holder.mKeyword.setText(searchItem.getKeyword());

        // A failing icon lookup is swallowed, leaving the keyword shown and the icon background
        // unchanged.
        try {
            holder.mIcon.setBackgroundResource(searchItem.getIcon());
        } catch (Exception e) {}


        return view;
    }

    public void refreshPreferences() {
        if(mSuggestionArrayList!=null) {
            mSuggestionArrayList.clear();
            notifyDataSetChanged();
        }
    }

    // Shows the stored recent searches in place of any suggestions.
    public void setRecentKeyword() {

        mSuggestionArrayList.clear();
        mSuggestionArrayList.addAll(BrowserRecentlySearchManager.getInstance(mContext)
                .getRecentSearchList());

        notifyDataSetChanged();

    }

    public void setReqSuggestions(String query) {

        // A null or empty query starts no task, so the current rows stay visible.
        if(query != null && !query.isEmpty()) {

            // Cancelling the earlier task keeps a slower, older query from overwriting the newer
            // one's results.
            if(mSearchSuggestionsTask != null) {
                mSearchSuggestionsTask.cancel(true);
                mSearchSuggestionsTask = null;
            }

            mSearchSuggestionsTask = new RetrieveSearchSuggestions();
            mSearchSuggestionsTask.execute(query);

        }
    }

    /**
     * AsyncTask to offload getting suggestions from the UI
     * thread.
     */
    public class RetrieveSearchSuggestions extends AsyncTask<String, Void, List<BrowserSearchItemObject>> {

        private RetrieveSearchSuggestions() {}

        @Override
        public List<BrowserSearchItemObject> doInBackground(String... params) {

            // Receives up to five history entries and then up to five remote phrases, so it holds
            // at most ten items.
            List<BrowserSearchItemObject> list  = new ArrayList<>();

            String query = params[0];

            // Reopens the history database when it is missing or has been closed.
            if(mDatabaseHandler==null || !mDatabaseHandler.isOpen()) {
                mDatabaseHandler = new HistoryDBManager(mContext);
            }

            mHistory = mDatabaseHandler.findItemsContaining(query);

            // For example, eight history matches add only the first five; two matches add both.
            for (int n = 0; n < mHistory.size() && n < 5; n++) {
                list.add(mHistory.get(n));
            }

            // When offline, only the history entries are returned.
            if(!isNetworkConnected(mContext)) {
                return list;
            }

            if(query != null) {
                try {
                    // URLEncoder turns spaces into '+'
                    query = URLEncoder.encode(query, "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            InputStream in = null;
            try {

                URL search = new URL("https://google.com/complete/search?q=" + query + "&output=toolbar");
                in = search.openStream();

                // Pull XML parser
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                factory.setNamespaceAware(true);
                XmlPullParser xpp = factory.newPullParser();
                // The reply is decoded as ISO-8859-1.
                xpp.setInput(in, "iso-8859-1");

                // Iterate over the received XML document, and add any received phrases as suggestions
                int eventType = xpp.getEventType();
                int n = 0;
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    // Each suggestion element contributes its data attribute with the search icon;
                    // n counts only these remote items, separately from the history entries.
                    if (eventType == XmlPullParser.START_TAG && "suggestion".equals(xpp.getName())) {
                        String phrase = xpp.getAttributeValue(null, "data");
                        list.add(new BrowserSearchItemObject(phrase, R.drawable.browser_search_icon));
                        n++;
                        if (n >= 5) {
                            break;
                        }
                    }
                    eventType = xpp.next();
                }

            } catch (Exception e) {
            } finally {
                try {
                    if(in!=null) {
                        in.close();
                    }
                } catch (Exception e) {}
            }

            return list;
        }

        @Override
        public void onPostExecute(List<BrowserSearchItemObject> list) {

            // Only replace the data if the new list isn't null or empty
            if (list != null && list.size() > 0) {

                // An empty result never reaches here, so previous rows remain when nothing
                // matched.
                mSuggestionArrayList.clear();
                mSuggestionArrayList.addAll(list);

                notifyDataSetChanged();
            }
        }
    }

}
