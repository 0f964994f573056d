/*
 * Callback for when a page finishes loading; the URL argument may be null, so implementations must
 * check it.
 */
package com.torneren.sdk.listeners;

import org.jetbrains.annotations.Nullable;

public interface WebViewStateListener{
    void onPageFinishLoad(@Nullable final String url);
}
