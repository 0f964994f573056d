/*
 * Holds the process-wide manager instances in static fields that init creates together and destroy
 * clears. The getters return null before init or after destroy, so callers must check the result.
 * Because the fields are static, INSTANCE and all manager state are shared across the whole
 * process.
 */
package com.torneren.sdk.utils;

import com.torneren.sdk.manager.TornerenActionManager;
import com.torneren.sdk.manager.auth.AuthManager;
import com.torneren.sdk.manager.auth.FacebookManager;
import com.torneren.sdk.manager.url.UrlManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final public class TornerenManagerUtil {
    @NotNull
    public static final TornerenManagerUtil INSTANCE = new TornerenManagerUtil();

    @Nullable
    private static AuthManager authManager;
    @Nullable
    private static UrlManager urlManager;
    @Nullable private static FacebookManager facebookManager;
    @Nullable private static TornerenActionManager actionManager;

    private TornerenManagerUtil() {}

    /**
     * FacebookManager needs its own init call right after construction, before any getter exposes
     * it.
     */
    public final void init(){
        authManager = new AuthManager();
        urlManager = new UrlManager();
        facebookManager = new FacebookManager();
        facebookManager.init();
        actionManager = new TornerenActionManager();
    }

    /**
     * Only UrlManager and FacebookManager get destroy calls, and the null checks let destroy run
     * before init or twice without failing.
     */
    public final void destroy(){
        authManager = null;
        if(urlManager != null) urlManager.destroy();
        urlManager = null;
        if(facebookManager != null) facebookManager.destroy();
        facebookManager = null;
        actionManager = null;
    }


    @Nullable
    public final AuthManager getAuthManager() {
        return authManager;
    }

    @Nullable
    public final UrlManager getUrlManager() {
        return urlManager;
    }

    @Nullable
    public final FacebookManager getFacebookManager() {
        return facebookManager;
    }

    @Nullable
    public final TornerenActionManager getActionManager() {
        return actionManager;
    }
}
