package com.syvora.adq.quickbar;

import android.app.Activity;

import com.syvora.adq.R;

/**
 * 퀵바 아이템 구성 부분으로 해당 부분의 값을 교체하여 퀵바 메뉴를 설정
 */
public class CustomQuickBarConfig {

    /**
     * Uses com.syvora.adq.QuickBarConfig when it exists, has a public no-arg constructor and
     * extends this class. Any failure, or a class of another type, falls back to these defaults. A
     * new instance is built on every call.
     */
    public static final CustomQuickBarConfig getInstance() {
        try {
            // The class is looked up by name so a host app can supply its own items without a
            // compile-time dependency.
            Class<?> contentConfigClass = Class.forName("com.syvora.adq.QuickBarConfig");
            Object oContentConfig = contentConfigClass.newInstance();
            if (oContentConfig instanceof CustomQuickBarConfig) {
                return (CustomQuickBarConfig) oContentConfig;
            }

        } catch (Exception e) {
        }

        return new CustomQuickBarConfig();
    }

    /**
     * Items 1 to 5 each pair an icon and label with a launch action. A subclass overrides these
     * getters to change a slot.
     */
    public CustomQuickBarObject getQuickBarObject1() {
        CustomQuickBarObject oQuickBarObject = new CustomQuickBarObject();
        oQuickBarObject.setQuickBarIcon(R.drawable.quick_bar_icon_1);           // Quick Bar Icon 제정의
        oQuickBarObject.setQuickBarText(R.string.quick_bar_icon_1);            // Quick Bar Text 제정의
        // pkgName is passed on to QuickBarActionManager, which uses it only in the not-found
        // popup.
        oQuickBarObject.setQuickBarAction(new CustomQuickBarObject.QuickBarAction() {
            @Override
            public void setQuickBarActionListener(Activity act, String pkgName) {
                // Setting App
                QuickBarActionManager oQuickBarActionManager = new QuickBarActionManager();
                oQuickBarActionManager.startSetting(act, pkgName);
            }
        });

        return oQuickBarObject;
    }

    public CustomQuickBarObject getQuickBarObject2() {
        CustomQuickBarObject oQuickBarObject = new CustomQuickBarObject();
        oQuickBarObject.setQuickBarIcon(R.drawable.quick_bar_icon_2);           // Quick Bar Icon 제정의
        oQuickBarObject.setQuickBarText(R.string.quick_bar_icon_2);            // Quick Bar Text 제정의
        oQuickBarObject.setQuickBarAction(new CustomQuickBarObject.QuickBarAction() {
            @Override
            public void setQuickBarActionListener(Activity act, String pkgName) {
                // Calendar App
                QuickBarActionManager oQuickBarActionManager = new QuickBarActionManager();
                oQuickBarActionManager.startCalendar(act, pkgName);
            }
        });

        return oQuickBarObject;
    }

    public CustomQuickBarObject getQuickBarObject3() {
        CustomQuickBarObject oQuickBarObject = new CustomQuickBarObject();
        oQuickBarObject.setQuickBarIcon(R.drawable.quick_bar_icon_3);           // Quick Bar Icon 제정의
        oQuickBarObject.setQuickBarText(R.string.quick_bar_icon_3);            // Quick Bar Text 제정의
        oQuickBarObject.setQuickBarAction(new CustomQuickBarObject.QuickBarAction() {
            @Override
            public void setQuickBarActionListener(Activity act, String pkgName) {
                // Calculate App
                QuickBarActionManager oQuickBarActionManager = new QuickBarActionManager();
                oQuickBarActionManager.startCalculator(act, pkgName);
            }
        });

        return oQuickBarObject;
    }

    public CustomQuickBarObject getQuickBarObject4() {
        CustomQuickBarObject oQuickBarObject = new CustomQuickBarObject();
        oQuickBarObject.setQuickBarIcon(R.drawable.quick_bar_icon_4);           // Quick Bar Icon 제정의
        oQuickBarObject.setQuickBarText(R.string.quick_bar_icon_4);            // Quick Bar Text 제정의
        oQuickBarObject.setQuickBarAction(new CustomQuickBarObject.QuickBarAction() {
            @Override
            public void setQuickBarActionListener(Activity act, String pkgName) {
                // Alarm App
                QuickBarActionManager oQuickBarActionManager = new QuickBarActionManager();
                oQuickBarActionManager.startAlarm(act, pkgName);
            }
        });

        return oQuickBarObject;
    }

    public CustomQuickBarObject getQuickBarObject5() {
        CustomQuickBarObject oQuickBarObject = new CustomQuickBarObject();
        oQuickBarObject.setQuickBarIcon(R.drawable.quick_bar_icon_5);           // Quick Bar Icon 제정의
        oQuickBarObject.setQuickBarText(R.string.quick_bar_icon_5);            // Quick Bar Text 제정의
        oQuickBarObject.setQuickBarAction(new CustomQuickBarObject.QuickBarAction() {
            @Override
            public void setQuickBarActionListener(Activity act, String pkgName) {
                // Camera App
                QuickBarActionManager oQuickBarActionManager = new QuickBarActionManager();
                oQuickBarActionManager.startCamera(act, pkgName);
            }
        });

        return oQuickBarObject;
    }

}
