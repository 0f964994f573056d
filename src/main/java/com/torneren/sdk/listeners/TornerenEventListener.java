/*
 * Single-method callback that receives each new TornerenEvent, which is annotated as never null.
 */
package com.torneren.sdk.listeners;

import com.torneren.sdk.model.TornerenEvent;

import org.jetbrains.annotations.NotNull;

public interface TornerenEventListener {
    void onNewEvent(@NotNull TornerenEvent event);
}
