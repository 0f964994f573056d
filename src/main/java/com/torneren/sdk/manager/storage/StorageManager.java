/*
 * Key-value storage contract with typed getters and a putData overload for each value type. The
 * getters return boxed, nullable values, so an implementation can return null for a key it does
 * not hold. The token methods add a dedicated slot for a single string token.
 */
package com.torneren.sdk.manager.storage;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface StorageManager {
    @Nullable String getStringData(@NotNull final String key);
    @Nullable Boolean getBooleanData(@NotNull final String key);
    @Nullable Integer getIntData(@NotNull final String key);
    @Nullable Float getFloatData(@NotNull final String key);
    void putData(@NotNull final String key, @NotNull final String str);
    void putData(@NotNull final String key, final boolean bul);
    void putData(@NotNull final String key, final int i);
    void putData(@NotNull final String key, final float i);
    @Nullable String getTornerenToken();
    void saveTornerenToken(@NotNull final String token);
}
