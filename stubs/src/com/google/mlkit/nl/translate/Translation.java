// Stand-in for com.google.mlkit.nl.translate.Translation (ML Kit Translation, not rebuilt): makes translators.
package com.google.mlkit.nl.translate;

public final class Translation {
    private Translation() {
    }

    public static Translator getClient(TranslatorOptions options) {
        return new Translator();
    }
}
