/*
 * Single-method callback that receives a non-null TornerenException whenever an error is reported.
 */
package com.torneren.sdk.listeners;

import com.torneren.sdk.exeptions.TornerenException;

import org.jetbrains.annotations.NotNull;

public interface TornerenErrorListener {
    void onError(@NotNull TornerenException error);
}
