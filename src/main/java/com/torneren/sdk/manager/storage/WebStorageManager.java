/*
 * Storage contract scoped to a given WebView. String values are read and written by key within
 * that view, and a read may return null.
 */
package com.torneren.sdk.manager.storage;

import android.webkit.WebView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface WebStorageManager {
    @Nullable String getStringData(@NotNull final WebView webView, @NotNull final String key);
    void putData(@NotNull final WebView webView, @NotNull final String key, @NotNull final String value);
}
