/*
 * Holds the chosen source and target languages and the input texts as LiveData, and translates
 * them on the device with ML Kit while also managing language model downloads. Translators come
 * from an LruCache keyed by TranslatorOptions, which builds a client the first time a language
 * pair is looked up and closes any translator that leaves the cache. Each translate method reads
 * the language pair, builds options and fetches the cached translator. It then has that translator
 * download its model if needed, and translates only once that step has finished, turning a failed
 * download into a failed task. Separately, downloadLanguage tracks running downloads in a map
 * keyed by language tag and refreshes availableModels when each one completes.
 */
package com.ralvotor.whitelabel.translation

import android.app.Application
import android.util.LruCache
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.common.model.DownloadConditions
import com.google.mlkit.common.model.RemoteModelManager
import com.google.mlkit.nl.translate.TranslateLanguage
import com.google.mlkit.nl.translate.TranslateRemoteModel
import com.google.mlkit.nl.translate.Translation
import com.google.mlkit.nl.translate.Translator
import com.google.mlkit.nl.translate.TranslatorOptions
import java.util.Locale

class TranslateViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * At most three translators, one per language pair, are kept; asking for a fourth distinct
     * pair evicts the least recently used one.
     */
    private val cacheSize: Int = 3

    // A model manager used to check and download models.
    private val modelManager: RemoteModelManager = RemoteModelManager.getInstance()

    // A fixed size cache for translators. The oldest Translator will be evicted from
    // the cache and closed if a new Translator is created when the cache is full.
    private val translators = object : LruCache<TranslatorOptions, Translator>(cacheSize) {
        // LruCache.get calls this on a miss, so a lookup for a new pair builds a client instead of
        // returning null, which the later !! on translators[options] rely on.
        override fun create(options: TranslatorOptions): Translator {
            return Translation.getClient(options)
        }

        override fun entryRemoved(
            evicted: Boolean,
            key: TranslatorOptions,
            oldValue: Translator,
            newValue: Translator?
        ) {
            // Runs on eviction, on explicit removal, on replacement and during evictAll, so every
            // translator leaving the cache is closed.
            oldValue.close()
        }
    }

    // Selected source and target languages.
    val sourceLang = MutableLiveData<Language>()
    val targetLang = MutableLiveData<Language>()

    // Input to the translator
    val sourceText = MutableLiveData<String>()

    val temp = MutableLiveData<String>()

    // Input to the translator for description text
    val sourcetextDescription = MutableLiveData<String>()

    // Models that device has and the translator can use.
    val availableModels = MutableLiveData<List<String>>()

    // Tracks running download tasks so we avoid scheduling duplicates
    private val pendingDownloads: MutableMap<String, Task<Void>> = HashMap()

    init {
        // Fills availableModels once at construction; until the query succeeds the value stays
        // null, and requiresModelDownload then reports that a download is needed.
        loadDownloadedModels()
    }

    private fun loadDownloadedModels() {
        modelManager.getDownloadedModels(TranslateRemoteModel::class.java)
            .addOnSuccessListener { models ->
                val languageTags = models.map { it.language }.sorted()
                // Stores the tags sorted, for example ["de", "en", "fr"]; a failed query adds no
                // listener result, so the previous value stays.
                availableModels.value = languageTags
            }
    }

    /**
     * Called when the download completes, whether it succeeded, failed or was canceled. Removing
     * the entry lets a later downloadLanguage call try again.
     */
    private fun onDownloadFinished(language: Language, task: Task<Void>) {
        // Remove from pending downloads
        pendingDownloads.remove(language.codes)

        // Refresh downloaded models list
        loadDownloadedModels()
    }

    private fun buildRemoteModel(languageCode: String): TranslateRemoteModel =
        TranslateRemoteModel.Builder(languageCode).build()

    /**
     * With currentModels ["en"] and no pending "fr" download, "fr" returns true. Once
     * downloadLanguage("fr") has stored its task, it returns false until onDownloadFinished
     * removes it.
     */
    fun requiresModelDownload(lang: Language, currentModels: List<String>?): Boolean {
        if (currentModels == null) {
            return true
        }
        return !currentModels.contains(lang.codes) && !pendingDownloads.containsKey(lang.codes)
    }

    fun downloadLanguage(language: Language) {
        // fromLanguageTag gives null for a tag ML Kit does not support, and the !! then throws
        // before any download check runs.
        val languageCode = TranslateLanguage.fromLanguageTag(language.codes)
        val remoteModel = buildRemoteModel(languageCode!!)

        if (!requiresModelDownload(language, availableModels.value)) {
            return
        }

        val existingTask = pendingDownloads[language.codes]
        // A pending entry whose task was canceled does not block starting a new download.
        if (existingTask != null && !existingTask.isCanceled) {
            return
        }

        val downloadTask = modelManager
            .download(remoteModel, DownloadConditions.Builder().build())
            .addOnCompleteListener { task ->
                onDownloadFinished(language, task)
            }

        // The task is stored under the raw tag from language.codes, the same key that
        // requiresModelDownload and onDownloadFinished use.
        pendingDownloads[language.codes] = downloadTask
    }

    override fun onCleared() {
        super.onCleared()
        // evictAll routes every cached translator through entryRemoved, so all of them are closed
        // together with the view model.
        translators.evictAll()
    }

    // Translates the source text and returns a task with the result or error.
    fun translate(): Task<String> {
        // Get the input text state.
        val text = sourceText.value
        val source = sourceLang.value
        val target = targetLang.value
        // Missing languages or empty text resolve at once to an empty string instead of a failed
        // task.
        if (source == null || target == null || text == null || text.isEmpty()) {
            return Tasks.forResult("")
        }
        // Start translation.
        val sourceLangCode = TranslateLanguage.fromLanguageTag(source.codes)
        val targetLangCode = TranslateLanguage.fromLanguageTag(target.codes)
        val options =
            TranslatorOptions.Builder()
                .setSourceLanguage(sourceLangCode!!)
                .setTargetLanguage(targetLangCode!!)
                .build()

        // The lookup matches by options, so repeated calls for the same pair share one translator
        // until it is evicted.
        val translator = translators[options]

        val task = translator!!
            .downloadModelIfNeeded()
            .continueWithTask { task -> translateWhenReady(options, text, task) }

        return task
    }


    private fun translateWhenReady(
        options: TranslatorOptions,
        text: String,
        modelDownloadTask: Task<Void>
    ): Task<String> {
        return if (modelDownloadTask.isSuccessful) {
            // Model downloaded successfully. Okay to start translating.
            val translator = translators[options]

            translator!!.translate(text)
        } else {
            // Model downloading failed.
            val e = modelDownloadTask.exception
            // If the failed task carries no exception, a generic one is used, so the returned task
            // always fails with a non-null error.
            Tasks.forException(
                e ?: Exception("Unknown")
            )
        }
    }

    // Translates the description text and returns a task with the result or error.
    fun translateDescription(): Task<String> {
        // Get the input text state.
        val text = sourcetextDescription.value
        // The same flow as translate, but it reads sourcetextDescription and continues in
        // translateDescriptionWhenReady.
        val source = sourceLang.value
        val target = targetLang.value
        if (source == null || target == null || text == null || text.isEmpty()) {
            return Tasks.forResult("")
        }
        // Start translation.
        val sourceLangCode = TranslateLanguage.fromLanguageTag(source.codes)
        val targetLangCode = TranslateLanguage.fromLanguageTag(target.codes)
        val options =
            TranslatorOptions.Builder()
                .setSourceLanguage(sourceLangCode!!)
                .setTargetLanguage(targetLangCode!!)
                .build()

        val translator = translators[options]

        val task = translator!!
            .downloadModelIfNeeded()
            .continueWithTask { task -> translateDescriptionWhenReady(options, text, task) }

        return task

    }

    private fun translateDescriptionWhenReady(
        options: TranslatorOptions,
        text: String,
        modelDownloadTask: Task<Void>
    ): Task<String> {
        return if (modelDownloadTask.isSuccessful) {
            // Model downloaded successfully. Okay to start translating.
            val translator = translators[options]

            translator!!.translate(text)
        } else {
            // Model downloading failed.
            val e = modelDownloadTask.exception
            Tasks.forException(
                e ?: Exception("Unknown")
            )
        }
    }

    fun translateIntroText(text: String?): Task<String> {
        val source = sourceLang.value
        val target = targetLang.value

        // The text comes in as a parameter rather than from LiveData; isNullOrEmpty lets Kotlin
        // treat text as a non-null String in the lambda below.
        if (source == null || target == null || text.isNullOrEmpty()) {
            return Tasks.forResult("")
        }

        val sourceCode = TranslateLanguage.fromLanguageTag(source.codes)
        val targetCode = TranslateLanguage.fromLanguageTag(target.codes)

        val options = TranslatorOptions.Builder()
            .setSourceLanguage(sourceCode!!)
            .setTargetLanguage(targetCode!!)
            .build()

        val translator = translators[options]

        return translator!!
            .downloadModelIfNeeded()
            .continueWithTask { task -> translateIntroWhenReady(options, text, task) }
    }

    private fun translateIntroWhenReady(
        options: TranslatorOptions,
        text: String,
        modelDownloadTask: Task<Void>
    ): Task<String> {
        // Succeeds with the translation only if the model step succeeded; otherwise it fails with
        // that step's exception or a generic one.
        return if (modelDownloadTask.isSuccessful) {
            val translator = translators[options]
            translator!!.translate(text)
        } else {
            val e = modelDownloadTask.exception
            Tasks.forException(e ?: Exception("Unknown"))
        }
    }

    /**
     * Pairs an optional translated string with an optional exception.
     */
    data class ResultOrError(val result: String?, val error: Exception?)

    /**
     * Wraps a language tag; code simply returns codes.
     */
    class Language(val codes: String) : Comparable<Language> {
        val code: String
            get() = codes

        // Display name of the language.
        val displayName:
                String get() = Locale(codes).displayName

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is Language) {
                return false
            }

            // Two languages are the same if they have the same code.
            return other.codes == codes
        }

        override fun hashCode(): Int {
            return codes.hashCode()
        }

        override fun toString(): String {
            // Produces text such as "fr - French".
            return "$codes - $displayName"
        }

        // When sorting Languages, we should use the displayed values for comparison.
        override fun compareTo(other: Language): Int {
            // The sort order follows the display names, so it can change with the device locale.
            return displayName.compareTo(other.displayName)
        }

    }
}
