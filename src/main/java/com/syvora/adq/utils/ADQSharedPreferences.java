/*
 * Wraps one private SharedPreferences file as a process-wide singleton holding a device id, an
 * agent key, two update times and quick bar flags. getInstance must come first: it keeps the first
 * Context given and builds the preference file and a single shared Editor from it. Every setter
 * writes through that Editor, commits synchronously and swallows any exception. Several getters
 * write a default back when nothing usable is stored, so reading can also change the file.
 */
package com.syvora.adq.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.provider.Settings;

import java.util.UUID;

@SuppressLint({"StaticFieldLeak", "CommitPrefEdits"})
public class ADQSharedPreferences {

    // The field is volatile so that other threads see a fully built instance after the
    // double-checked null test in getInstance.
    private static volatile ADQSharedPreferences mInstance;
    private static Context mContext;

    private final SharedPreferences mSp;
    private final SharedPreferences.Editor mEditor;

    private final String QUICK_BAR_KEY_APPROVAL_WINDOW_STATE = "QuickBarKeyApprovalWindowSate";
    private final String QUICK_BAR_KEY_AGREE_DISPLAY_STATE = "QuickBarKeyAgreeDisplayState";
    private final String QUICK_BAR_FLAG = "QuickBarFlag";
    private final String KEY_ADQ_AGENT = "KEY_ADQ_AGENT";
    private final String KEY_DEVICE_ID = "KeyDeviceIds";
    private final String KEY_REQUEST_UPDATE_TIME = "KEY_REQUEST_UPDATE_TIME";
    private final String KEY_BASE_REQUEST_UPDATE_TIME = "KEY_BASE_REQUEST_UPDATE_TIME";

    // Only the Context from the first call, or the first call after clearReference, is kept; later
    // arguments are ignored. mContext is set before construction because the constructor reads it.
    public static ADQSharedPreferences getInstance(Context context) {
        if (mInstance == null) {
            synchronized (Configuration.class) {
                if (mInstance == null) {
                    mContext = context;
                    mInstance = new ADQSharedPreferences();
                }
            }
        }
        return mInstance;
    }

    private ADQSharedPreferences() {
        mSp = mContext.getSharedPreferences("ADQPropertySetting", Context.MODE_PRIVATE);
        mEditor = mSp.edit();
    }

    // After this, the next getInstance call builds a new instance from its own Context. Callers
    // still holding the old instance keep using its preference objects.
    public void clearReference() {
        mInstance = null;
        mContext = null;
    }

    /**
     * 앱의 고유 ID 세팅
     */
    public void setDeviceId(String deviceID) {
        try {
            mEditor.putString(KEY_DEVICE_ID, deviceID);
            mEditor.commit();
        } catch (Exception e) {

        }
    }

    /**
     * 디바이스의 고유 ID 획득
     */
    @SuppressLint("HardwareIds")
    public String getDeviceId(Context context) {
        // Once an id is stored, it is returned as is and never regenerated.
        String deviceId = mSp.getString(KEY_DEVICE_ID, null);

        if (deviceId == null) {
            try {
                String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                // A name-based UUID built from the ANDROID_ID bytes gives the same id each time
                // for the same ANDROID_ID. A null or empty ANDROID_ID falls back to a random UUID.
                UUID uuid = androidId != null && !androidId.isEmpty() ? UUID.nameUUIDFromBytes(androidId.getBytes("utf8")) : UUID.randomUUID();
                deviceId = uuid.toString();

                setDeviceId(deviceId);
            } catch (Exception e) {
                // On failure the empty string is returned and nothing is stored, so the next call
                // tries again.
                deviceId = "";
            }
        }

        return deviceId;
    }

    /**
     * 앱의 업데이트 식별 값 Agent Key 설정
     */
    public void setAppAgentKey(String key) {
        try {
            // Null or empty keys are ignored, leaving any stored key unchanged; a key made only of
            // spaces is still stored.
            if (key == null || key.isEmpty()) {
                return;
            }

            mEditor.putString(KEY_ADQ_AGENT, key);
            mEditor.commit();
        } catch (Exception e) {

        }
    }

    /**
     * 앱의 업데이트 식별 값 Agent Key 획득
     */
    public String getAppAgentKey() {
        String agentKey = "";

        try {
            agentKey = mSp.getString(KEY_ADQ_AGENT, "");
            // A missing, empty or whitespace-only key is replaced by the default name and saved,
            // so later calls find it stored.
            if (agentKey == null || agentKey.trim().isEmpty()) {
                agentKey = "ADQ_DEFAULT_AGENT";
                setAppAgentKey(agentKey);
            }
        } catch (Exception e) {

        }

        return agentKey;
    }

    /**
     * 모든 서비스에 요청 할 업데이트 주기 시간
     */
    public void setBaseRequestUpdateTime(long baseRequestUpdateTime) {
        try {
            mEditor.putLong(KEY_BASE_REQUEST_UPDATE_TIME, baseRequestUpdateTime);
            mEditor.commit();
        } catch (Exception e) {

        }
    }

    /**
     * 모든 서비스에 요청 할 업데이트 주기 지속 시간 반환
     */
    public long getBaseRequestUpdateTime() {
        // Returns 0 when never set; nothing is written back here.
        return mSp.getLong(KEY_BASE_REQUEST_UPDATE_TIME, 0);
    }

    /**
     * 해당시간만큼 지난후 업데이트 및 리프레시
     */
    public void setRequestUpdateTime(long requestUpdateTime) {
        try {
            mEditor.putLong(KEY_REQUEST_UPDATE_TIME, requestUpdateTime);
            mEditor.commit();
        } catch (Exception e) {

        }
    }

    /**
     * 해당시간만큼 지난후 업데이트 및 리프레시 반환
     */
    public long getRequestUpdateTime() {
        long requestTime = mSp.getLong(KEY_REQUEST_UPDATE_TIME, 0);
        // With no stored time (0), the current time is saved and returned, so the first read
        // starts the period instead of reporting it as elapsed.
        if (requestTime <= 0) {
            requestTime = System.currentTimeMillis();
            setRequestUpdateTime(requestTime);
        }

        return requestTime;
    }

    /**
     * 업데이트 시간 확인 (마지막 요청 후 22시간 경과 여부)
     */
    public boolean isRequestUpdateTime() {
        long lastTime = getRequestUpdateTime();
        long currentTime = System.currentTimeMillis();

        // The check is inclusive. With lastTime 1,000 and now 79,201,000, the gap equals
        // 79,200,000 ms, so this returns true; one millisecond less gives false. On the very first
        // call lastTime equals now, so the result is false.
        if (lastTime <= currentTime - 79200000L) {
            return true;
        }

        return false;
    }

    public boolean isFirstApprovalWindowStatus() {
        // Defaults to true until setFistApprovalWindowStatus stores a value.
        return mSp.getBoolean(QUICK_BAR_KEY_APPROVAL_WINDOW_STATE, true);
    }

    public void setFistApprovalWindowStatus(boolean status) {
        try {
            mEditor.putBoolean(QUICK_BAR_KEY_APPROVAL_WINDOW_STATE, status);
            mEditor.commit();
        } catch (Exception e) {

        }
    }

    /**
     * 퀵바 표시 동의 상태 저장, true면 승인을 허가받은 것
     */
    public void setQuickBarStatus(boolean agreeDisplayState) {
        try {
            mEditor.putBoolean(QUICK_BAR_KEY_AGREE_DISPLAY_STATE, agreeDisplayState);
            mEditor.commit();
        } catch (Exception e) {

        }
    }

    /**
     * 퀵바 표시 동의 상태 반환
     */
    public boolean isQuickBarStatus() {
        // Also defaults to true when nothing has been saved.
        return mSp.getBoolean(QUICK_BAR_KEY_AGREE_DISPLAY_STATE, true);
    }

    /**
     * 퀵바 플래그 설정
     */
    public void setQuickBarFlag(int flag) {
        try {
            mEditor.putInt(QUICK_BAR_FLAG, flag);
            mEditor.commit();
        } catch (Exception e) {

        }
    }

    public int getQuickBarFlag() {
        // Returns 0, through FLAG_QUICK_BAR_DEFAULT, when no flag has been saved.
        return mSp.getInt(QUICK_BAR_FLAG, ADQConstants.FLAG_QUICK_BAR_DEFAULT);
    }
}
