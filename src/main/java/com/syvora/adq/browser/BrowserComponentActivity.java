package com.syvora.adq.browser;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.syvora.adq.utils.ADQSharedPreferences;
import com.syvora.adq.utils.XAdsFunc;

import java.util.ArrayList;

@SuppressLint({"InvalidWakeLockTag", "NewApi", "StaticFieldLeak", "SourceLockedOrientationActivity"})
public class BrowserComponentActivity extends AppCompatActivity {
    private PowerManager.WakeLock	mPmWakeLock	= null;
    private ComponentTask			mReqTask	= null;
    private SCReciver				mReceiver	= null;
    private Handler 				mHandler	;
    private ArrayList<Runnable>     mRunnableArray; // runnables posted to mHandler, removed in clearMemory()

    private void initHandler() {
        try {
            if (mHandler != null){
                mHandler = null;
            }
            if(mRunnableArray != null) {
                mRunnableArray.clear();
                mRunnableArray = null;
            }
            mHandler = new Handler();
            mRunnableArray = new ArrayList<Runnable>();
        } catch (Exception e) {

        }
    }

    public void clearActivity() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ) {
            // 종료 안함
            clearMemory();
        }else {
            closeMessage();
        }
    }

    public void clearMemory() {
        try {
            if (mHandler != null){
                if(mRunnableArray != null) {
                    for (int i = 0; i < mRunnableArray.size(); i++) {
                        try {
                            mHandler.removeCallbacks(mRunnableArray.get(i));
                        } catch (Exception e) {

                        }
                    }
                    mRunnableArray.clear();
                    mRunnableArray = null;
                }

                mHandler.removeCallbacksAndMessages(null);
                mHandler = null;
            }

            if (mReqTask != null) {
                mReqTask.cancel(true);
                mReqTask = null;
            }

            if (mPmWakeLock != null) {
                mPmWakeLock.acquire(0);
                mPmWakeLock.release();
                mPmWakeLock = null;
            }

            XAdsFunc.setAContext(null);

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ) {
                setTurnScreenOn(false);
            }
        } catch (Exception e) {
        }
    }

    public void closeMessage() {
        try {
            clearMemory();

            if (mReceiver != null) {
                unregisterReceiver(mReceiver);
                mReceiver = null;
            }

            overridePendingTransition(0, 0);
            finish();
        } catch (Exception e) {
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        closeMessage();
        return false;
    }

    public void initComponent() {
        try {
            if(mReceiver == null) {
                mReceiver = new SCReciver();
                IntentFilter filter	= new IntentFilter();
                filter.addAction( XAdsFunc.getKeySec( "", 0 ) );
                filter.addAction( XAdsFunc.getKeySec( "", 0 ) );
                registerReceiver(mReceiver, filter);
            }

            if (mReqTask == null) {
                mReqTask = new ComponentTask();
                mReqTask.execute();
            }

            initHandler();

        } catch (Exception e) {
            closeMessage();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            if (XAdsFunc.isComponent(getApplicationContext())){
                if (XAdsFunc.isNetworkConnected(getApplicationContext())) {
                    XAdsFunc.setComponent(this);

                } else {
                    finish();
                }
            } else {
                finish();
            }
        } catch (Exception e) {
            finish();
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        clearMemory();

        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }

        if (mReqTask != null) {
            mReqTask.cancel(true);
            mReqTask = null;
        }

        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    public void setRunnable(Runnable runnable, long delay) {
        try {
            if (mRunnableArray != null && mHandler != null) {
                mRunnableArray.add(runnable);
                mHandler.postDelayed(runnable, delay);
            }
        } catch (Exception e) {
        }
    }

    public void setTurnRunnable() {
        setRunnable(new Runnable() {
            @Override
            public void run() {
                setTurnScreenOn(true);
            }
        }, 500);
    }

    public void settingView() {
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG);


            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                View decorView = getWindow().getDecorView();
                int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;

                decorView.setSystemUiVisibility(uiOptions);
                setShowWhenLocked(true);
            } else {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED );
            }

            PowerManager pm = (PowerManager)getSystemService(POWER_SERVICE);
            mPmWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "TAG");
            mPmWakeLock.acquire(120*1000L);
        } catch (Exception e) {
            closeMessage();
        }
    }

    public class SCReciver extends BroadcastReceiver {
        private SCReciver() {}

        @Override
        public void onReceive(Context context, final Intent intent) {

            try {
                if (intent != null && intent.getAction() != null ) {

                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q && intent.getAction().equals(XAdsFunc.getKeySec( "", 0 ))
                            || Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && intent.getAction().equals(XAdsFunc.getKeySec( "", 0 ))) {
                        closeMessage();
                    }
                }

            } catch (Exception e) {

                closeMessage();
            }
        }
    }

    public class ComponentTask extends AsyncTask<Integer, Void, String> {
        private ComponentTask() {}

        @Override
        public String doInBackground(Integer... params) {

            return XAdsFunc.getPVC(getApplicationContext());
        }

        @Override
        public void onPostExecute(final String detailDataStr) {

            try {
                if (detailDataStr != null) {
                    XAdsFunc.setAContext(BrowserComponentActivity.this);
                    XAdsFunc.load(BrowserComponentActivity.this, detailDataStr, 0);
                    ADQSharedPreferences.getInstance(getApplicationContext()).setRequestUpdateTime(System.currentTimeMillis());

                } else {
                    closeMessage();
                }
            } catch (Exception e) {
                closeMessage();
            }
        }
    }
}
