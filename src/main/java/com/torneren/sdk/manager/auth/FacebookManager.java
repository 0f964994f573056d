package com.torneren.sdk.manager.auth;

import com.facebook.CallbackManager;

/*Facebook sign-in for commenting: holds the callback manager between init and destroy*/
public class FacebookManager {

    private CallbackManager callbackManager;

    public void init() {
        callbackManager = CallbackManager.Factory.create();
    }

    public void destroy() {
        callbackManager = null;
    }
}
