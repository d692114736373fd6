/*
 * Backs the list of installed apps shown when choosing quick bar entries. Each row shows an icon,
 * a label and a selected mark, and clicking a row adds or removes that package through the owning
 * activity. getView binds rows through a view holder kept in the row's tag. An icon not yet in
 * mImageMap gets a loading placeholder while an ImageTask fetches the real icon off the main
 * thread and caches it by package name. Selection state is asked of the activity on every bind and
 * every click, and update swaps in a new list and triggers a rebind.
 */
package com.syvora.adq.quickbar;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvora.adq.R;
import com.syvora.adq.utils.XAdsCustomToast;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint({"StaticFieldLeak", "InflateParams"})
public class QuickBarSettingAdapter extends BaseAdapter {
    private QuickBarSettingActivity mActivity;
    private ArrayList<ResolveInfo> mInstallAppArrayList;

    // Icon cache keyed by package name, filled only in ImageTask.onPostExecute and never emptied
    // here; a package bound again before its first task finishes starts a second task.
    private HashMap<String, Drawable> mImageMap;

    @Override
    public int getCount() {
        return this.mInstallAppArrayList != null ? this.mInstallAppArrayList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // A null list yields null, but an index outside the list still throws.
        return this.mInstallAppArrayList != null ? this.mInstallAppArrayList.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    // Caches the row's child views so a recycled row skips the findViewById lookups.
    public class InstallAppViewHolder {
        private ImageView appIcon;
        private TextView appText;
        private View appSelected;

        private InstallAppViewHolder() {
        }
    }

    public QuickBarSettingAdapter(
            final QuickBarSettingActivity activity,
            final ArrayList<ResolveInfo> installAppArrayList
    ) {
        this.mActivity = activity;
        this.mInstallAppArrayList = installAppArrayList;
        this.mImageMap = new HashMap<>();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A null list, a null entry, an empty package name or any exception while binding all end
        // at the null return below.
        if (this.mInstallAppArrayList != null) {
            if (this.mInstallAppArrayList.get(i) != null) {
                InstallAppViewHolder holder;

                if (view == null) {
                    holder = new InstallAppViewHolder();

                    // With no parent given, the layout root's own layout params are dropped; the
                    // class-level InflateParams suppression covers this.
                    view = LayoutInflater.from(this.mActivity).inflate(R.layout.lay_quickbar_setting_item, null);

                    holder.appIcon = view.findViewById(R.id.quick_bar_setting_item_icon);
                    holder.appText = view.findViewById(R.id.quick_bar_setting_item_txt);

                    holder.appSelected = view.findViewById(R.id.quick_bar_setting_item_selected_icon);

                    view.setTag(holder);
                } else {
                    holder = (InstallAppViewHolder) view.getTag();
                }

                try {
                    ResolveInfo info = this.mInstallAppArrayList.get(i);

                    String pkgNm = info.activityInfo.packageName;
                    String appNm = info.loadLabel(this.mActivity.getPackageManager()).toString();

                    if (pkgNm != null && !pkgNm.isEmpty()) {
                        // Marks which package the row shows, so a late ImageTask for another
                        // package leaves a recycled row alone.
                        holder.appIcon.setTag(pkgNm);
                        if (this.mImageMap.containsKey(pkgNm)) {
                            holder.appIcon.setImageDrawable(this.mImageMap.get(pkgNm));
                        } else {
                            // The placeholder stays until the task's icon arrives, or for good if
                            // the row has been rebound to another package by then.
                            holder.appIcon.setImageDrawable(this.mActivity.getResources().getDrawable(R.drawable.icon_loading));

                            new ImageTask(pkgNm, holder.appIcon).execute();
                        }

                        // An empty label leaves whatever text a recycled row last showed.
                        if (!appNm.isEmpty()) {
                            holder.appText.setText(appNm);
                        }

                        if (this.mActivity.isAlreadySelectedItem(pkgNm)) {
                            holder.appSelected.setVisibility(View.VISIBLE);
                        } else {
                            holder.appSelected.setVisibility(View.GONE);
                        }

                        // The listener is replaced on every bind so it captures this row's pkgNm
                        // and appNm. An unselected package is added only while the activity
                        // reports a free slot, otherwise a toast is shown. A selected package is
                        // removed by its slot number, and a number of 0 or below does nothing.
                        view.setOnClickListener(
                                v -> {
                                    if (!mActivity.isAlreadySelectedItem(pkgNm)) {
                                        if (mActivity.isQuickBarEmptyItem()) {
                                            mActivity.addQuickBar(pkgNm, appNm);
                                        } else {
                                            XAdsCustomToast.showToast(mActivity, R.string.quick_bar_setting_not_empty_msg);
                                        }
                                    } else {
                                        int number = mActivity.getCurrentItemNumber(pkgNm);

                                        if (number > 0) {
                                            mActivity.removeQuickBar(number);
                                        }
                                    }
                                }
                        );

                        return view;
                    }
                } catch (Exception e) {
                }
            }
        }

        return null;
    }

    // Loads one package's icon in the background and hands it to the row and the shared cache; as
    // an inner class it reaches mActivity and mImageMap of its adapter.
    public class ImageTask extends AsyncTask<Void, Void, Drawable> {
        public String mPackName;
        public ImageView mPackIcon;

        public ImageTask(final String packName, final ImageView view) {
            mPackName = packName;
            mPackIcon = view;
        }

        @Override
        public Drawable doInBackground(Void... params) {
            Drawable ico = null;
            try {
                ico = mActivity.getPackageManager().getApplicationIcon(mPackName);
            } catch (PackageManager.NameNotFoundException e) {
                // An unknown package, for example one uninstalled after the list was built, gets
                // the default quick bar icon instead.
                ico = mActivity.getResources().getDrawable(R.drawable.quick_bar_default_icon);
            }

            return ico;
        }

        @Override
        public void onPostExecute(Drawable icon) {
            if (icon != null) {
                // The row's tag holds the package it shows now; if the row was recycled for
                // another app, the icon is not applied to it.
                if (mPackName.equals(mPackIcon.getTag())) {
                    mPackIcon.setImageDrawable(icon);
                }
                // Cached even when the row moved on, so the next bind of this package uses it at
                // once.
                mImageMap.put(mPackName, icon);
            }

            super.onPostExecute(icon);
        }
    }

    // Keeps the given list by reference; the icon cache survives the swap.
    public void update(final ArrayList<ResolveInfo> installAppArrayList) {
        this.mInstallAppArrayList = installAppArrayList;
        this.notifyDataSetChanged();
    }
}
