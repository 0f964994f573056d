// Stand-in for com.google.mlkit.common.model.RemoteModelManager (ML Kit, not rebuilt). There is no model server:
// no model is on the device and a download fails.
package com.google.mlkit.common.model;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.Set;

public final class RemoteModelManager {
    private static final RemoteModelManager INSTANCE = new RemoteModelManager();

    private RemoteModelManager() {
    }

    public static RemoteModelManager getInstance() {
        return INSTANCE;
    }

    public <T extends RemoteModel> Task<Set<T>> getDownloadedModels(Class<T> modelType) {
        return Tasks.forResult(Collections.emptySet());
    }

    public Task<Void> download(RemoteModel model, DownloadConditions conditions) {
        return Tasks.forException(new Exception("Model download failed: the model server cannot be reached"));
    }
}
