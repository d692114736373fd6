/*
 * An activity with no title bar that reads an incoming intent and then either hands control to a
 * configured quick-bar action or finishes. The first launch and any later intent delivered to a
 * running instance both go through startPackage. startPackage maps the start-number extra to slot
 * 1 to 5 of the shared CustomQuickBarConfig and resolves that slot's text resource to a string. It
 * then passes this activity and that string to the slot's action. An unknown value, a missing or
 * empty extra, or any thrown exception ends the activity.
 */
package com.syvora.adq.custom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.syvora.adq.quickbar.CustomQuickBarConfig;
import com.syvora.adq.utils.ADQConstants;

public class QuickBarController extends Activity {

    @Override
    public void onCreate( final Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        // UI 생성 하지 않음
        requestWindowFeature ( Window.FEATURE_NO_TITLE );

        // Inner Package 시작
        startPackage( getIntent() );
    }

    @Override
    public void onNewIntent( final Intent intent ) {
        // onNewIntent does not replace what getIntent() returns, so the new intent is passed on
        // directly.
        super.onNewIntent( intent );
        // Inner Package 시작
        startPackage( intent );
    }

    private void startPackage( final Intent intent ) {
        try {
            if ( intent != null ) {
                CustomQuickBarConfig config = CustomQuickBarConfig.getInstance();

                String startNumber = intent.getStringExtra( ADQConstants.EXTRA_START_NUMBER );
                if ( startNumber != null && !startNumber.isEmpty() ) {

                    int recieveNumber;
                    // A switch on a String compares with equals, so the extra must match a
                    // constant exactly. Anything else becomes -1, matches no branch below and
                    // reaches finish().
                    switch ( startNumber ) {
                        case ADQConstants.QUICK_BAR_001:
                            recieveNumber = 1;
                            break;
                        case ADQConstants.QUICK_BAR_002:
                            recieveNumber = 2;
                            break;
                        case ADQConstants.QUICK_BAR_003:
                            recieveNumber = 3;
                            break;
                        case ADQConstants.QUICK_BAR_004:
                            recieveNumber = 4;
                            break;
                        case ADQConstants.QUICK_BAR_005:
                            recieveNumber = 5;
                            break;
                        default:
                            recieveNumber = -1;
                    }

                    // A matched slot returns early, so this method does not finish the activity on
                    // that path.
                    if ( recieveNumber == 1 ) {
                        // getQuickBarText is used as a string resource id. If a slot's object or
                        // action is null, the resulting exception is caught below and the activity
                        // finishes.
                        String buttonName = getResources().getString( config.getQuickBarObject1().getQuickBarText() );
                        config.getQuickBarObject1().getQuickBarAction().setQuickBarActionListener( QuickBarController.this, buttonName );
                        return;
                    } else if ( recieveNumber == 2 ) {
                        String buttonName = getResources().getString( config.getQuickBarObject2().getQuickBarText() );
                        config.getQuickBarObject2().getQuickBarAction().setQuickBarActionListener( QuickBarController.this, buttonName );
                        return;
                    } else if ( recieveNumber == 3 ) {
                        String buttonName = getResources().getString( config.getQuickBarObject3().getQuickBarText() );
                        config.getQuickBarObject3().getQuickBarAction().setQuickBarActionListener( QuickBarController.this, buttonName );
                        return;
                    } else if ( recieveNumber == 4 ) {
                        String buttonName = getResources().getString( config.getQuickBarObject4().getQuickBarText() );
                        config.getQuickBarObject4().getQuickBarAction().setQuickBarActionListener( QuickBarController.this, buttonName );
                        return;
                    } else if ( recieveNumber == 5 ) {
                        String buttonName = getResources().getString( config.getQuickBarObject5().getQuickBarText() );
                        config.getQuickBarObject5().getQuickBarAction().setQuickBarActionListener( QuickBarController.this, buttonName );
                        return;
                    }
                }
            }

            // 비정상 Intent 처리
            finish();

        } catch ( Exception e ) {
            // 예외 처리
            finish();
        }
    }
}
