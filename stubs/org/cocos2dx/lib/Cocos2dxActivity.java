// Stand-in for the cocos2d-x engine's Cocos2dxActivity (the engine is not rebuilt): a plain
// Activity with no GL view and no native library; it only hands itself to the Cocos2dxHelper
// stand-in, as the engine's activity does, so that terminateProcess can end it.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Cocos2dxHelper.init(this);
    }
}
