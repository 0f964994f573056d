// Stand-in for com.facebook.FacebookActivity (Facebook SDK, not rebuilt), the screen LoginManager opens for the
// sign-in. There is no Facebook account on the device, so it ends the sign-in cancelled at once.
package com.facebook;

import android.app.Activity;
import android.os.Bundle;

public class FacebookActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
