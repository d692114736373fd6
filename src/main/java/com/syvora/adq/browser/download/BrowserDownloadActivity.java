/*
 * Lists the plain files in the browser's configured download folder under external storage, sorts
 * them into up to three date groups (same calendar day, within the last month, older) and shows
 * them in an expandable list. initDownLoadData rebuilds the group-title list and the parallel list
 * of child lists, hands both to the inner adapter through setParentUpdateList, and ends by leaving
 * edit mode. A long press on a row enters edit mode, where taps toggle check flags kept on each
 * DownloadItemObject; the bottom menu and title buttons then select all, share or delete the
 * checked files, and every delete rescans the folder. Outside edit mode a tap opens the file
 * through a FileProvider URI.
 */
package com.syvora.adq.browser.download;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.syvora.adq.R;
import com.syvora.adq.dialog.ConfirmDialog;
import com.syvora.adq.utils.XAdsCustomToast;
import com.syvora.adq.utils.XAdsFunc;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

@SuppressLint({"SimpleDateFormat", "InflateParams", "SetTextI18n"})
public class BrowserDownloadActivity extends Activity {

    // Created on first use by showConfirmDialog and reused for every later confirmation; onDestroy
    // dismisses it and drops the reference.
    private ConfirmDialog mConfirmDialog;

    // changeLayout makes one of these two layouts visible at a time.
    private RelativeLayout mDownloadContentLayout;
    private RelativeLayout mDownloadEmptyLayout;
    private ExpandableListView mDownloadExpandableListView;
    private BaseExpandableAdapter mDownloadAdapter;
    // Group titles; index i lines up with index i of mDownloadGroupChildList, and the adapter's
    // counting, selection and delete loops rely on both having the same length.
    private ArrayList<String> mDownloadGroupArrayList;
    // One list of items per group title. setParentUpdateList replaces these references, so code
    // reads them through the fields rather than keeping its own copy.
    private ArrayList<ArrayList<DownloadItemObject>> mDownloadGroupChildList;

    private RelativeLayout mBottomOptionMenuLayout;
    // Label toggles between the select-all and clear-all text, following mSelectState.
    private Button mOptionMenuSelectAllBtn;
    // Shows the count as "selected/total", set by setSelectItemCnt.
    private TextView mOptionMenuSelectCntTxt;

    // Layout kinds passed to changeLayout; any other value hides both layouts.
    private final int TYPE_NORMAL = 100;
    private final int TYPE_EMPTY = 200;

    // True while rows show check boxes; it changes what a row tap does, what the title delete
    // button deletes and what the back key does.
    private boolean mEditMode = false;
    // Whether the select-all button last checked everything, so its next press clears instead.
    private boolean mSelectState = false;

    // Leaving edit mode clears every check and the select-all state before the bottom menu is
    // hidden, so a later edit session starts with nothing selected.
    private void changeEditMode(boolean editMode){
        mEditMode = editMode;
        if(editMode){
            mBottomOptionMenuLayout.setVisibility(View.VISIBLE);
        }else{
            if(mDownloadAdapter != null) mDownloadAdapter.clearSelectItem();
            mSelectState = false;
            mOptionMenuSelectAllBtn.setText(getResources().getString(R.string.common_select_all));
            mBottomOptionMenuLayout.setVisibility(View.GONE);
        }
    }

    // Hides both layouts first so that, for a known type, exactly one ends up visible; TYPE_EMPTY,
    // for example, leaves only the empty-state layout showing.
    private void changeLayout(int type){
        mDownloadContentLayout.setVisibility(View.GONE);
        mDownloadEmptyLayout.setVisibility(View.GONE);

        switch (type){
            case TYPE_NORMAL:
                mDownloadContentLayout.setVisibility(View.VISIBLE);
                break;
            case TYPE_EMPTY:
                mDownloadEmptyLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    // Does nothing when the dialog was never created or is already closed.
    private void hideConfirmDialog(){
        if(mConfirmDialog != null && mConfirmDialog.isShowing()){
            mConfirmDialog.dismiss();
        }
    }

    // Rescans the download folder from scratch; called on create and after each delete, so the
    // lists match the files on disk at that moment. Clearing first keeps repeated calls from
    // stacking duplicate groups.
    private void initDownLoadData(){
        mDownloadGroupArrayList.clear();
        mDownloadGroupChildList.clear();

        ArrayList<DownloadItemObject> todayList = new ArrayList<>();
        ArrayList<DownloadItemObject> recentlyList = new ArrayList<>();
        ArrayList<DownloadItemObject> monthAgoList = new ArrayList<>();

        // Today is matched by comparing yyyy-MM-dd strings, so files modified just after midnight
        // and just before midnight today both land in the today group, while one from late
        // yesterday does not.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar today = Calendar.getInstance();
        Calendar monthAgo = Calendar.getInstance();
        // Cutoff for the recent group is the current time minus one calendar month.
        monthAgo.add(Calendar.MONTH, -1);

        // Folder is the external storage root plus the download path from the browser settings;
        // the row open handler rebuilds the same string, so both must stay in step.
        String download_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + XAdsFunc.getBrowserSettingObject(getApplicationContext()).getDownloadPath();
        File downloadFile = new File(download_path);
        File[] fileList = downloadFile.listFiles();
        // listFiles returns null when the folder is missing or cannot be read; that case and an
        // empty folder both end in the empty layout.
        if(fileList != null && fileList.length > 0){
            for(File file : fileList){
                // Subfolders are skipped; only plain files are listed.
                if(file.isFile()){
                    DownloadItemObject item = new DownloadItemObject();
                    item.setFileName(file.getName());
                    item.setFilePath(file.getPath());
                    // Size is turned into display text once here, and rows show the text stored on
                    // the item.
                    item.setFileSize(getFileSize(file.length()));
                    item.setCreateDate(file.lastModified());
                    // Every item starts unchecked; check state lives on the item, not on the
                    // recycled row view.
                    item.setCheckFlag(false);

                    Calendar cal = Calendar.getInstance();
                    cal.setTimeInMillis(file.lastModified());

                    if(dateFormat.format(cal.getTime()).equals(dateFormat.format(today.getTime()))){
                        todayList.add(item);
                    }else{
                        // Files not from today but modified at or after the cutoff go to the
                        // recent group, which also takes files dated later than now on another
                        // day; anything before the cutoff goes to the month-ago group.
                        if(file.lastModified() >= monthAgo.getTimeInMillis()){
                            recentlyList.add(item);
                        }else{
                            monthAgoList.add(item);
                        }
                    }
                }
            }
        }

        // Next group index; a group is appended only when it has files, so indices stay dense.
        // With no files today but some recent and some old ones, recent becomes group 0 and old
        // becomes group 1.
        int group_idx = 0;

        if(todayList.size() > 0){
            mDownloadGroupArrayList.add(getResources().getString(R.string.common_today));

            for(int i=0; i<todayList.size(); i++){
                // Each item records its own group and child index; today, when present, is always
                // the first group, hence the fixed 0.
                todayList.get(i).setGroupPosition(0);
                todayList.get(i).setChildPosition(i);
            }

            mDownloadGroupChildList.add(todayList);

            group_idx++;
        }

        if(recentlyList.size() > 0){
            mDownloadGroupArrayList.add(getResources().getString(R.string.common_recently_msg));

            for(int i=0; i<recentlyList.size(); i++){
                recentlyList.get(i).setGroupPosition(group_idx);
                recentlyList.get(i).setChildPosition(i);
            }

            mDownloadGroupChildList.add(recentlyList);

            group_idx++;
        }

        if(monthAgoList.size() > 0){
            mDownloadGroupArrayList.add(getResources().getString(R.string.common_month_ago_msg));

            for(int i=0; i<monthAgoList.size(); i++){
                monthAgoList.get(i).setGroupPosition(group_idx);
                monthAgoList.get(i).setChildPosition(i);
            }

            mDownloadGroupChildList.add(monthAgoList);
        }

        // Titles and child lists are added in pairs, so either being non-empty means there is
        // something to show.
        if(isEmptyDownload()){
            changeLayout(TYPE_EMPTY);

            // Fresh empty lists are handed over and replace the field references, so the adapter
            // and fields point at the same empty data.
            ArrayList<String> g = new ArrayList<>();
            ArrayList<ArrayList<DownloadItemObject>> c = new ArrayList<>();
            setParentUpdateList(g, c);
        }else{
            changeLayout(TYPE_NORMAL);
            setParentUpdateList(mDownloadGroupArrayList, mDownloadGroupChildList);
            // Only the first group opens; group 0 exists whenever this branch runs.
            mDownloadExpandableListView.expandGroup(0);
        }

        // Ends in normal mode, so after a delete the checks, the select-all label and the bottom
        // menu all reset.
        changeEditMode(false);
    }

    // Null lists count as empty.
    private boolean isEmptyDownload(){
        if((mDownloadGroupArrayList != null && mDownloadGroupArrayList.size() > 0) || (mDownloadGroupChildList != null && mDownloadGroupChildList.size() > 0)){
            return false;
        }
        return true;
    }

    // Binds views and creates the adapter over two new lists; must run before initDownLoadData,
    // which clears and fills those lists and calls into the adapter.
    private void setLayout(){
        mDownloadContentLayout = findViewById(R.id.browser_download_list_layout);
        mDownloadEmptyLayout = findViewById(R.id.browser_download_empty_layout);
        mDownloadExpandableListView = findViewById(R.id.browser_download_expandable_list_view);
        mBottomOptionMenuLayout = findViewById(R.id.browser_download_bottom_option_menu);
        mOptionMenuSelectAllBtn = findViewById(R.id.browser_download_bottom_option_menu_select_all_btn);
        mOptionMenuSelectCntTxt = findViewById(R.id.browser_download_bottom_option_menu_select_cnt_txt);

        mDownloadGroupArrayList = new ArrayList<>();
        mDownloadGroupChildList = new ArrayList<>();
        mDownloadAdapter = new BaseExpandableAdapter(BrowserDownloadActivity.this, mDownloadGroupArrayList, mDownloadGroupChildList);
        mDownloadExpandableListView.setAdapter(mDownloadAdapter);

        mOptionMenuSelectAllBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mDownloadAdapter != null){
                    // First press checks every item and expands every group; the next press
                    // unchecks them. Both paths update the counter through the adapter.
                    if(!mSelectState){
                        mOptionMenuSelectAllBtn.setText(getResources().getString(R.string.common_select_clear_all));
                        mDownloadAdapter.selectAll();
                        mSelectState = true;
                    }else{
                        mOptionMenuSelectAllBtn.setText(getResources().getString(R.string.common_select_all));
                        mDownloadAdapter.clearAll();
                        mSelectState = false;
                    }
                }
            }
        });

        findViewById(R.id.browser_download_bottom_option_menu_share_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shares the checked files, or shows a toast when none are checked.
                if(mDownloadAdapter != null){
                    mDownloadAdapter.setShareItem();
                }
            }
        });
    }

    // Status bar takes the app's main color; from Android O the navigation bar turns white and
    // gets the light-navigation flag so its icons are drawn dark.
    private void setStatusBar(){
        Window window = getWindow();
        if(window != null){
            int currentVersion = Build.VERSION.SDK_INT;
            window.setStatusBarColor(getResources().getColor(R.color.xads_main_color));
            if(currentVersion >= Build.VERSION_CODES.O){
                window.setNavigationBarColor(ContextCompat.getColor(this, R.color.white));
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            }
        }
    }

    private void setTitle(){
        ((TextView)findViewById(R.id.common_title_txt)).setText(R.string.browser_menu_download);

        findViewById(R.id.common_title_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        findViewById(R.id.common_title_delete_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.common_title_delete_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With nothing listed, a toast is shown and no dialog opens.
                if(isEmptyDownload()){
                    XAdsCustomToast.showToast(getApplicationContext(), R.string.history_not_found_msg);
                }else{
                    // In edit mode the dialog asks about the checked files; otherwise it asks
                    // about deleting every listed file.
                    String content = mEditMode ? getResources().getString(R.string.browser_download_delete_confirm_msg) : getResources().getString(R.string.browser_download_delete_all_msg);
                    showConfirmDialog(content, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // mEditMode is read again when confirm is tapped, so the action
                            // follows the mode at that moment.
                            if(mEditMode){
                                mDownloadAdapter.fileDelete();
                            }else{
                                mDownloadAdapter.fileDeleteAll();
                            }
                            hideConfirmDialog();
                        }
                    });
                }
            }
        });
    }

    // Takes text or a string resource id; any other type keeps the content the reused dialog had
    // before. The positive listener is replaced on every call.
    private void showConfirmDialog(Object obj, View.OnClickListener listener){
        if(mConfirmDialog == null) mConfirmDialog = new ConfirmDialog(BrowserDownloadActivity.this);
        if(obj instanceof String)
            mConfirmDialog.setContent((String)obj);
        else if(obj instanceof Integer)
            mConfirmDialog.setContent((int)obj);
        mConfirmDialog.setPositiveOnClickListener(listener);
        mConfirmDialog.setNegativeOnClickListener(null);
        if(mConfirmDialog != null) mConfirmDialog.show();
    }

    // Divides by 1024 until the quotient reaches zero, keeping the last non-zero quotient and
    // counting divisions that still left a non-zero value. For 1536: one division gives 1, so the
    // result is "1.0KB"; 500 gives "500.0Byte"; 0 skips the loop and gives "0.0Byte". Division is
    // on whole numbers, so any remainder below the chosen unit is dropped.
    public String getFileSize(long size){
        double divisionSize = 0;
        int divisionCnt = 0;
        String[] unit = {"Byte", "KB", "MB", "GB"};

        while (size > 0) {
            divisionSize = size;
            size = size / 1024;
            if(size > 0) divisionCnt++;
        }

        String fileSize = "0.0 Byte";

        try {
            // A unit index past GB, for sizes of 1024 GB and up, throws here, is caught, and
            // leaves the "0.0 Byte" default.
            fileSize = divisionSize+unit[divisionCnt];
        }catch(Exception e){}

        return fileSize;
    }

    @Override
    public void onBackPressed() {
        // Back first leaves edit mode and clears the checks; only a second back closes the screen.
        if(mEditMode){
            changeEditMode(false);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: views must exist before setTitle and setLayout look them up, and the
        // adapter must exist before initDownLoadData fills it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_browser_download);
        setStatusBar();
        setTitle();
        setLayout();
        initDownLoadData();
    }

    @Override
    public void onDestroy() {
        // Dismissing here keeps the dialog window from outliving the activity.
        if(mConfirmDialog != null){
            if(mConfirmDialog.isShowing()) mConfirmDialog.dismiss();
            mConfirmDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // Points both the activity fields and the adapter at the given lists and redraws; adapter
    // methods pass their own lists back in just to trigger a redraw.
    public void setParentUpdateList(ArrayList<String> g, ArrayList<ArrayList<DownloadItemObject>> c){
        mDownloadGroupArrayList = g;
        mDownloadGroupChildList = c;
        mDownloadAdapter.setUpdateList(mDownloadGroupArrayList, mDownloadGroupChildList);
    }

    // For example, 2 checked of 5 shows "2/5".
    public void setSelectItemCnt(int total, int select){
        String selectCnt = select + "/" + total;
        mOptionMenuSelectCntTxt.setText(selectCnt);
    }

    // Reads group titles and child lists by index, and also runs selection, share and delete,
    // calling back into the activity for counters, redraws and rescans.
    public class BaseExpandableAdapter extends BaseExpandableListAdapter {
        private LayoutInflater inflater;
        private ArrayList<String> groupList = null;
        private ArrayList<ArrayList<DownloadItemObject>> childList = null;

        public BaseExpandableAdapter(Context context, ArrayList<String> g, ArrayList<ArrayList<DownloadItemObject>> c){
            super();
            inflater = LayoutInflater.from(context);
            groupList = g;
            childList = c;
        }

        /**
         * Unlike clearSelectItem, this also expands every group; the select-all button uses it for
         * its clear step.
         */
        public void clearAll(){
            for(int i=0;i<groupList.size();i++) {
                mDownloadExpandableListView.expandGroup(i);

                for(int j=0;j<childList.get(i).size();j++) {
                    childList.get(i).get(j).setCheckFlag(false);
                }
            }

            setParentUpdateList(groupList, childList);
            setSelectItemCnt(getTotalCnt(), getSelectCnt());
        }

        /**
         * Unchecks everything without expanding groups; used when edit mode is left.
         */
        public void clearSelectItem(){
            for(int i=0;i<groupList.size();i++) {
                for(int j=0;j<childList.get(i).size();j++) {
                    childList.get(i).get(j).setCheckFlag(false);
                }
            }

            setParentUpdateList(groupList, childList);
            setSelectItemCnt(getTotalCnt(), getSelectCnt());
        }

        /**
         * A child index past the end of its group returns null instead of throwing.
         */
        @Override
        public DownloadItemObject getChild(int groupPosition, int childPosition) {
            if(childList != null && childList.size() > 0 && childList.get(groupPosition) != null && childList.get(groupPosition).size() > childPosition){
                return childList.get(groupPosition).get(childPosition);
            }
            return null;
        }

        /**
         * Ids are child positions and repeat across groups; hasStableIds reports false.
         */
        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        /**
         * Reuses row views through a ChildViewHolder kept as the view tag. Recycled rows keep
         * their old listeners, so both listeners are set again on every bind for the current
         * position and mode.
         */
        @Override
        public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            final ChildViewHolder holder;

            if (convertView == null) {
                holder = new ChildViewHolder();
                convertView = inflater.inflate(R.layout.lay_browser_download_list_item, null);

                holder.extensionTxt = convertView.findViewById(R.id.browser_download_list_item_extension_txt);
                holder.fileName = convertView.findViewById(R.id.browser_download_list_item_filename_txt);
                holder.fileSize = convertView.findViewById(R.id.browser_download_list_item_file_size_txt);
                holder.listCheckBox = convertView.findViewById(R.id.browser_download_list_item_checkbox);
                holder.checkBoxLayout = convertView.findViewById(R.id.browser_download_list_item_checkbox_layout);

                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }

            final String name = childList.get(groupPosition).get(childPosition).getFileName();
            final String size = childList.get(groupPosition).get(childPosition).getFileSize();
            // Extension is taken from the path text; an empty or null result shows the fallback
            // label instead.
            final String extension = MimeTypeMap.getFileExtensionFromUrl(childList.get(groupPosition).get(childPosition).getFilePath());
            final String date = getFileDate(childList.get(groupPosition).get(childPosition).getCreateDate());

            if(extension != null && !extension.isEmpty()){
                holder.extensionTxt.setText(extension);
            }else{
                holder.extensionTxt.setText(getResources().getString(R.string.browser_download_etc));
            }
            holder.fileName.setText(name);
            holder.fileSize.setText(size + " | " + date);

            // The check box is reset from the item's flag on every bind, so a recycled row does
            // not keep another item's check.
            holder.listCheckBox.setChecked(childList.get(groupPosition).get(childPosition).isCheckFlag());

            if(mEditMode){
                holder.checkBoxLayout.setVisibility(View.VISIBLE);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The box is set to the inverse of the flag before selectItem flips the
                        // flag, so both end up equal.
                        holder.listCheckBox.setChecked(!childList.get(groupPosition).get(childPosition).isCheckFlag());
                        selectItem(groupPosition, childPosition);
                        setSelectItemCnt(getTotalCnt(), getSelectCnt());
                    }
                });
                convertView.setOnLongClickListener(null);
            }else{
                holder.checkBoxLayout.setVisibility(View.GONE);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try{
                            if(extension != null){
                                // The file is located from the current settings path and the file
                                // name, not from the path stored on the item.
                                String download_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + XAdsFunc.getBrowserSettingObject(getApplicationContext()).getDownloadPath();

                                File file = new File(download_path, name);
                                Intent sharingIntent = new Intent(Intent.ACTION_VIEW);
                                // Authority is the package name plus a fixed suffix and has to
                                // match the provider declared for the app.
                                Uri uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".com.syvora.adq.provider", file);
                                // MIME type is looked up from the lowercased extension and is null
                                // when the extension is unknown.
                                sharingIntent.setDataAndType(uri, MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase()));
                                // Grants the chosen viewer read access to the URI; any exception
                                // on this path is swallowed without feedback.
                                sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                startActivity(Intent.createChooser(sharingIntent,"Download File"));
                            }
                        }catch(Exception e){}
                    }
                });
                convertView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        // A long press enters edit mode and checks this row in one step; returning
                        // true consumes the press so no tap fires after it.
                        changeEditMode(true);
                        holder.listCheckBox.setChecked(!childList.get(groupPosition).get(childPosition).isCheckFlag());
                        selectItem(groupPosition, childPosition);
                        setSelectItemCnt(getTotalCnt(), getSelectCnt());
                        return true;
                    }
                });
            }

            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Missing or empty group data yields zero children.
            if(childList != null && childList.size() > 0 && childList.get(groupPosition) != null){
                return childList.get(groupPosition).size();
            }
            return 0;
        }

        @Override
        public String getGroup(int groupPosition) {
            return groupList.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            if (groupList != null) return groupList.size();
            else return 0;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupViewHolder holder;
            if (convertView == null) {
                holder = new GroupViewHolder();
                convertView = inflater.inflate(R.layout.lay_common_list_group_item, parent, false);
                holder.groupNameTxt = convertView.findViewById(R.id.list_group_item_title);
                holder.groupExpandIcon = convertView.findViewById(R.id.list_group_item_expandable_btn);
                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }

            // list_fold is shown while the group is expanded and list_open while it is collapsed.
            if(isExpanded){
                holder.groupExpandIcon.setBackgroundResource(R.drawable.list_fold);
            }else{
                holder.groupExpandIcon.setBackgroundResource(R.drawable.list_open);
            }

            holder.groupNameTxt.setText(getGroup(groupPosition));

            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        /**
         * Child taps are handled by the listeners set on each row view in getChildView.
         */
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }

        /**
         * Counts items across all groups; depends on groupList and childList having the same
         * length.
         */
        public int getTotalCnt(){
            int totalCnt = 0;

            for(int i=0;i<groupList.size();i++) {
                totalCnt += childList.get(i).size();
            }

            return totalCnt;
        }

        public int getSelectCnt(){
            int selectCnt = 0;

            for(int i=0;i<groupList.size();i++) {
                for(int j=0;j<childList.get(i).size();j++) {
                    if(childList.get(i).get(j).isCheckFlag())
                        selectCnt++;
                }
            }

            return selectCnt;
        }

        /**
         * Expands every group so the newly checked rows are visible.
         */
        public void selectAll(){
            for(int i=0;i<groupList.size();i++) {
                mDownloadExpandableListView.expandGroup(i);

                for(int j=0;j<childList.get(i).size();j++) {
                    childList.get(i).get(j).setCheckFlag(true);
                }
            }

            setParentUpdateList(groupList, childList);
            setSelectItemCnt(getTotalCnt(), getSelectCnt());
        }

        /**
         * Flips one flag and redraws; callers update the counter themselves.
         */
        public void selectItem(int groupIdx, int childIdx){
            childList.get(groupIdx).get(childIdx).setCheckFlag(!childList.get(groupIdx).get(childIdx).isCheckFlag());
            setParentUpdateList(groupList, childList);
        }

        public void setUpdateList(ArrayList<String> g, ArrayList<ArrayList<DownloadItemObject>> c){
            groupList = g;
            childList = c;
            notifyDataSetChanged();
        }

        /**
         * Uses the same yyyy-MM-dd format as the grouping; the result is shown after the size in
         * each row.
         */
        public String getFileDate(long dateCreate){
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(dateCreate);
            return dateFormat.format(cal.getTime());
        }

        /**
         * Deletes every listed file whether checked or not; a failure on one file is skipped, and
         * the rescan afterwards shows whatever remains.
         */
        private void fileDeleteAll(){
            for(int i=0;i<groupList.size();i++) {
                for(int j=0;j<childList.get(i).size();j++) {
                    try {
                        String filePath = childList.get(i).get(j).getFilePath();
                        File file = new File(filePath);
                        file.delete();
                    }catch(Exception e){}
                }
            }
            initDownLoadData();
        }

        /**
         * Deletes only checked files, skipping any that fail; the rescan then leaves edit mode.
         */
        private void fileDelete(){
            ArrayList<DownloadItemObject> list = getSelectItem();
            for(int i=0; i<list.size(); i++){
                try {
                    String filePath = list.get(i).getFilePath();
                    File file = new File(filePath);
                    file.delete();
                }catch(Exception e){}
            }
            initDownLoadData();
        }

        /**
         * Result follows group order, then child order within each group.
         */
        public ArrayList<DownloadItemObject> getSelectItem(){
            ArrayList<DownloadItemObject> checkList = new ArrayList<>();

            for(int i=0;i<groupList.size();i++){
                ArrayList<DownloadItemObject> childData = childList.get(i);

                for(int j=0;j<childData.size();j++){
                    DownloadItemObject checkItem = childData.get(j);

                    if(checkItem.isCheckFlag()){
                        checkList.add(checkItem);
                    }
                }
            }

            return checkList;
        }

        public void setShareItem(){
            ArrayList<DownloadItemObject> list = getSelectItem();

            if(list != null && list.size() > 0){
                Intent shareIntent;
                if(list.size() > 1){
                    shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                    shareIntent.setType("text/plain");

                    ArrayList<Uri> uris = new ArrayList<Uri>();
                    for (int i = 0; i < list.size(); i++) {
                        DownloadItemObject item = list.get(i);
                        String filePath = item.getFilePath();
                        File file = new File(filePath);
                        uris.add(FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".com.syvora.adq.provider", file));
                    }

                    shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                }else{
                    shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("*/*");

                    DownloadItemObject item = list.get(0);
                    String filePath = item.getFilePath();
                    File file = new File(filePath);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".com.syvora.adq.provider", file));
                }
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.browser_share)));
            }else{
                XAdsCustomToast.showToast(getApplicationContext(), getResources().getString(R.string.browser_download_not_select_file));
            }
        }

        /**
         * Cached views of a group header row, kept as the row's tag.
         */
        public class GroupViewHolder {
            public TextView groupNameTxt;
            public View groupExpandIcon;
        }

        /**
         * Cached views of a file row, kept as the row's tag so recycled rows skip the lookups.
         */
        public class ChildViewHolder {
            public TextView extensionTxt;
            public TextView fileName;
            public TextView fileSize;
            public CheckBox listCheckBox;
            public RelativeLayout checkBoxLayout;
        }
    }
}
