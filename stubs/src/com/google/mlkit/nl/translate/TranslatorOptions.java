// Stand-in for com.google.mlkit.nl.translate.TranslatorOptions (ML Kit Translation, not rebuilt): a language pair.
package com.google.mlkit.nl.translate;

/**
 * Unlike the ML Kit class, this stub has no getters for the two languages, and only equals and
 * hashCode read them.
 */
public final class TranslatorOptions {
    private final String sourceLanguage;
    private final String targetLanguage;

    private TranslatorOptions(String sourceLanguage, String targetLanguage) {
        this.sourceLanguage = sourceLanguage;
        this.targetLanguage = targetLanguage;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof TranslatorOptions)) {
            return false;
        }
        TranslatorOptions that = (TranslatorOptions) other;
        return sourceLanguage.equals(that.sourceLanguage) && targetLanguage.equals(that.targetLanguage);
    }

    @Override
    public int hashCode() {
        return 31 * sourceLanguage.hashCode() + targetLanguage.hashCode();
    }

    public static final class Builder {
        private String sourceLanguage;
        private String targetLanguage;

        public Builder setSourceLanguage(String sourceLanguage) {
            this.sourceLanguage = sourceLanguage;
            return this;
        }

        public Builder setTargetLanguage(String targetLanguage) {
            this.targetLanguage = targetLanguage;
            return this;
        }

        public TranslatorOptions build() {
            return new TranslatorOptions(sourceLanguage, targetLanguage);
        }
    }
}
