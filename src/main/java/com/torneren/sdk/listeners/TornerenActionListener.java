/*
 * Declares the callbacks an implementer receives for window, session, reload, sign-in, popup,
 * error and event actions. The non-null annotations mark the arguments that callers must always
 * supply.
 */
package com.torneren.sdk.listeners;

import com.torneren.sdk.exeptions.TornerenException;
import com.torneren.sdk.model.TornerenEvent;

import org.jetbrains.annotations.NotNull;

public interface TornerenActionListener {
    void onRecycleWindow();
    void onLogout();
    void onReloadAndSave();
    void onReloadAndRestore();
    void onSSOSignIn();
    void onOpenPopupWindow(@NotNull String url);
    void onSendError(@NotNull TornerenException error);
    void onEvent(@NotNull TornerenEvent tornerenEvent);
}
