// Stand-in for com.google.mlkit.nl.translate.Translator (ML Kit Translation, not rebuilt). The translation model is
// never downloaded here (there is no model server), so both the download and the translation fail.
package com.google.mlkit.nl.translate;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class Translator {
    Translator() {
    }

    public Task<Void> downloadModelIfNeeded() {
        return Tasks.forException(new Exception("Translation model download failed: the model server cannot be reached"));
    }

    public Task<String> translate(String text) {
        return Tasks.forException(new Exception("Translation model is not downloaded"));
    }

    public void close() {
    }
}
