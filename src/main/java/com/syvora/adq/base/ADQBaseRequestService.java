/*
 * Runs as a started service that, for a start carrying sync type 500 or 501, posts app and device
 * details to the configured base URL on an AsyncTask, saves any settings that come back and then
 * stops itself. onStartCommand reads the type and uses mOverlapStatus to reject overlapping
 * starts, and RequestTask.doInBackground does the HTTP exchange. onPostExecute runs on the main
 * thread, parses the reply and calls setFinishBaseLogic. That method clears the guard, records the
 * update time, calls XAdsFunc.registerBaseRequest and, for type 501, opens the advanced browser
 * settings screen. Any other type, a null intent, an empty URL or an exception stops the service
 * right away.
 */
package com.syvora.adq.base;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;

import com.syvora.adq.browser.setting.BrowserSettingAdvancedActivity;
import com.syvora.adq.utils.ADQSharedPreferences;
import com.syvora.adq.utils.JsonUtils;
import com.syvora.adq.utils.XAdsFunc;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

@SuppressLint({ "StaticFieldLeak", "NewApi" })
public class ADQBaseRequestService extends Service {
    // Holds the task in flight so that onDestroy and a later request can cancel it.
    private RequestTask mReqTask = null;
    // True from the start of a request until setFinishBaseLogic runs; while it is true, further
    // 500/501 starts return without doing anything.
    private boolean mOverlapStatus = false;
    // Type of the start that launched the current request, or -1 before any start;
    // setFinishBaseLogic checks it for 501.
    private int CURRENT_TYPE = -1;
    
    // Builds a form-encoded body by joining URL-encoded key=value pairs with '&' in the map's
    // iteration order; for example {"params": "{\"a\":1}"} gives params=%7B%22a%22%3A1%7D. An
    // entry with a null key or value writes no pair, but a separator is still added before any
    // entry that is not first.
    private String getPostString(HashMap<String, String> params) {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (first) {
                first = false;
            } else {
                result.append("&");
            }
            
            try {
                if (entry.getKey() != null && entry.getValue() != null) {
                    result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                    result.append("=");
                    result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        return result.toString();
    }
    
    // Runs on the main thread after a task completes, whether or not a reply was parsed. It clears
    // the overlap guard first so later starts can proceed, and it calls stopSelf at the end even
    // if the preference, scheduling or activity calls throw.
    private void setFinishBaseLogic() {
        mOverlapStatus = false;
        
        try {
            ADQSharedPreferences.getInstance(getApplicationContext()).setBaseRequestUpdateTime(System.currentTimeMillis());
            XAdsFunc.registerBaseRequest(getApplicationContext());
            
            if (CURRENT_TYPE == 501) {
                Intent nintent = new Intent(getApplicationContext(), BrowserSettingAdvancedActivity.class);
                nintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(nintent);
            }
        } catch (Exception e) {}
        
        stopSelf();
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        mOverlapStatus = false;
    }

    @Override
    public void onDestroy() {
        // cancel(true) interrupts the background thread, and a cancelled AsyncTask calls
        // onCancelled instead of onPostExecute, so setFinishBaseLogic does not run for it.
        if (mReqTask != null) {
            mReqTask.cancel(true);
            mReqTask = null;
        }
        
        super.onDestroy();
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            int eventType = -1;
            if (intent != null) {
                // A missing extra gives -1, which matches no case and reaches stopSelf below.
                eventType = intent.getIntExtra("extra_sync_type", -1);
                // A start dropped while a request runs keeps that request's type.
                if (!mOverlapStatus) {
                    CURRENT_TYPE = eventType;
                }
                switch (eventType) {
                case 500:
                case 501:
                    if (mOverlapStatus) {
                        // a request is already running
                        return START_NOT_STICKY;
                    }
                    
                    mOverlapStatus = true;
                    
                    ADQBasePropertyObject property = XAdsFunc.getBasePropertyFile(getApplicationContext());
                    String urlstr = property.getBaseJsonUrl();
                    
                    // The break leads to stopSelf below without calling setFinishBaseLogic, so no
                    // update time is recorded for this start.
                    if (urlstr == null || urlstr.isEmpty()) {
                        break;
                    }
                    
                    // Drops any older task still held so that two requests do not run at once.
                    if (mReqTask != null) {
                        mReqTask.cancel(true);
                        mReqTask = null;
                    }
                    
                    mReqTask = new RequestTask();
                    // Runs doInBackground on the AsyncTask executor, then onPostExecute on the
                    // main thread.
                    mReqTask.execute(urlstr);
                    
                    // the task stops the service when it finishes
                    return START_NOT_STICKY;
                }
            }
            
            // nothing to request, stop the service
            stopSelf();
        } catch (Exception e) {
            stopSelf();
        }
        
        return START_NOT_STICKY;
    }

    // An inner, non-static class, so it can reach the service's context and setFinishBaseLogic.
    public class RequestTask extends AsyncTask<String, String, String> {

        private RequestTask() {}

        @Override
        public String doInBackground(String... urls) {
            // Returns the response body with its lines joined and line breaks dropped, an empty
            // string for any status other than 200, or null if any step throws.
            String retstr = null;
            ADQBaseParamsObject param = new ADQBaseParamsObject();
            StringBuilder sb = new StringBuilder();

            param.setVersionInfo(XAdsFunc.getVersionname());
            param.setPkgName(getApplicationContext().getPackageName());
            param.setDeviceLevel(Build.VERSION.SDK_INT);
            
            
            HashMap<String, String> params = new HashMap<>();
            params.put("params", JsonUtils.JsonToString(param));
            
            HttpURLConnection conn = null;
            try {
                URL url = new URL(urls[0]);
                conn = (HttpURLConnection) url.openConnection();
                
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                conn.setRequestMethod("POST");
                // The "" + turns each header value into a string, so a null from a helper is sent
                // as the text "null".
                conn.setRequestProperty("X-REQUESTED-WITH", "" + getApplicationContext().getPackageName());
                conn.setRequestProperty("XADS-DEVICE1", "" + XAdsFunc.getdeviceid(getApplicationContext()));
                conn.setRequestProperty("XADS-DEVICE2", "" + XAdsFunc.getGoogleAdId(getApplicationContext()));
                conn.setRequestProperty("XADS-VERSION", "" + XAdsFunc.getVersionname());
                conn.setRequestProperty("XADS-AGENTKEY", "" + ADQSharedPreferences.getInstance(getApplicationContext()).getAppAgentKey());
                
                conn.setUseCaches(false);
                conn.setDoInput(true);
                conn.setDoOutput(true);

                // Getting the output stream opens the connection, so every request property has to
                // be set before this line.
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostString(params));
                writer.flush();
                writer.close();
                os.close();
                
                // With a status other than 200, sb stays empty and the empty string returned is
                // skipped by onPostExecute.
                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    // No charset is given, so the reply is decoded with the platform default
                    // charset.
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line;

                    while ((line = br.readLine()) != null) {
                        sb.append(line);
                    }
                    
                }
                
                retstr = sb.toString();
            } catch (Exception e) {
                retstr = null;
            } finally {
                // Releases the connection and its streams on success and failure alike.
                if (conn != null) {
                    conn.disconnect();
                }
            }
            
            return retstr;
        }
        
        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            
            try {
                // Parse and update errors are swallowed here so that the finish step below always
                // runs.
                if (result != null && !result.isEmpty()) {
                    ADQBasePropertyObject obj = JsonUtils.JsonToObj(result, ADQBasePropertyObject.class);
                    XAdsFunc.updateBaseProperty(obj, getApplicationContext());
                }
            } catch (Exception e) {
            }
            
            setFinishBaseLogic();
        }
    }
}
