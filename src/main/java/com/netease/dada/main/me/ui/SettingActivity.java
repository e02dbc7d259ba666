/*
 * Settings screen that lists cache clearing, feedback, a friend entry and, when logged in,
 * sign-out, between a header view and a version footer. onCreate builds the list and then starts
 * CacheSizeTask, which measures the image cache folder off the main thread and shows the size in
 * row 0. clearCache runs ClearCacheTask, which empties Glide's disk cache and blanks that size.
 * Both tasks write the shared cacheSize field and refresh the adapter from onPostExecute on the
 * main thread.
 */
package com.netease.dada.main.me.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.netease.dada.R;
import com.netease.dada.base.BaseActivity;
import com.netease.dada.util.AppUtils;
import com.netease.dada.util.BitmapFileUtil;
import com.netease.dada.util.DeviceUtils;
import com.netease.dada.util.ToastUtil;

import java.io.File;

public class SettingActivity extends BaseActivity {
    private ListView listView;
    private SettingAdapter adapter;
    private LayoutInflater inflater;
    protected String[] items;

    Context context;
    private String cacheSize = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        inflater = LayoutInflater.from(this);
        context = this;
        initUI();
        // Started after initUI because its onPostExecute calls adapter.notifyDataSetChanged, and
        // initUI is where adapter is created.
        new CacheSizeTask().execute();
    }

    @Override
    protected void initUI() {
        super.initUI();
        setImgActionBar("设置", R.drawable.icon_back, -1);
        // Login state is read once here, so items keeps its three or four entries until initUI
        // runs again.
        if (AppUtils.isLogined()) {
            items = new String[]{"清除缓存", "反馈", "与哒哒君成为好友", "退出当前账号"};
        } else {
            items = new String[]{"清除缓存", "反馈", "与哒哒君成为好友"};
        }
        listView = (ListView) findViewById(R.id.listView);

        // The header takes list position 0, so each position given to the click listener is one
        // above the matching index into items.
        listView.addHeaderView(buildHeaderView());
        // Passing false marks the footer as not selectable, so taps on it are not delivered as
        // item clicks.
        listView.addFooterView(buildFooterView(), null, false);
        adapter = new SettingAdapter(this);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new SettingItemClickListener(this));
    }

    final void clearCache() {
        new ClearCacheTask().execute();
    }


    /**
     * 显示头部
     */
    private View buildHeaderView() {
        return inflater.inflate(R.layout.item_setting_headview, null);
    }

    /**
     * 显示底部版本信息
     */
    private View buildFooterView() {
        View footView = inflater.inflate(R.layout.item_setting_footview, null);
        TextView versionText = (TextView) footView.findViewById(R.id.tv_version);
        // For version name 1.2.0 and version code 15, this reads V1.2.0(Build:15).
        versionText.setText(String.format("V%s(Build:%d)", DeviceUtils.getVersionName(), DeviceUtils.getVersionCode(this)));
        return footView;
    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    class SettingAdapter extends BaseAdapter {

        Context context;
        LayoutInflater inflater;

        public SettingAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int arg0) {
            return items[arg0];
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int index, View convertView, ViewGroup parent) {
            // A new row is inflated on every call, and only row 0 gets cacheSize in its content
            // view.
            convertView = inflater.inflate(R.layout.item_person_layout, null);
            SettingItemHolder holder = new SettingItemHolder();
            holder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
            holder.titleView = (TextView) convertView.findViewById(R.id.title);
            holder.titleView.setText(items[index]);
            if (index == 0) {
                holder.contentView.setText(cacheSize);
            }
            return convertView;
        }

    }

    class SettingItemHolder {
        TextView titleView;
        TextView contentView;
    }

    /**
     * 显示图片占用的存储空间
     */
    class CacheSizeTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String cacheSize = null;
            File cacheDir = new File(Environment.getExternalStorageDirectory() + "/netease/dada/loader/");
            // Returns null when the folder is missing or is a file, so onPostExecute keeps the
            // previous size; returns an empty string if measuring throws.
            if (cacheDir.exists() && !cacheDir.isFile()) {
                cacheSize = "";
                try {
                    cacheSize = BitmapFileUtil.FormetFileSize(BitmapFileUtil.getFileSize(cacheDir));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return cacheSize;
        }

        @Override
        protected void onPostExecute(String size) {
            if (size != null) {
                cacheSize = size;
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 异步清除图片缓存任务
     */
    class ClearCacheTask extends AsyncTask<Void, Void, Void> {

        /**
         * The dialog is created and shown when the task object is constructed, which happens on
         * the thread that calls clearCache.
         */
        ProgressDialog progressDialog = ProgressDialog.show(context, "清除缓存", "清除中...");

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Glide requires clearDiskCache to run off the main thread, which is why it runs in
            // doInBackground.
            Glide.get(context).clearDiskCache();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            // Resetting to an empty string blanks row 0 instead of leaving the old size on screen.
            cacheSize = "";
            adapter.notifyDataSetChanged();
            ToastUtil.showToastShort("清理完毕");
        }
    }
}
