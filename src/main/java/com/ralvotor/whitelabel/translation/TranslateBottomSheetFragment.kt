/*
 * Presents a bottom sheet that translates a news story into a language picked from the configured
 * destinations, then opens the translated story in a stories screen. onViewCreated reads labels
 * and languages from AppConfiguration, fills the spinner and keeps the chosen language in
 * TranslateViewModel. A button press parses the body as HTML and sends each text node to
 * translateDescription. When no request is pending, translationInit translates the title and then
 * the excerpt, and showStoriesFragment pushes a StoriesFragment holding the result. All translated
 * text is written into newData, a Gson round-trip copy, so the story in the arguments keeps its
 * original text.
 */
package com.ralvotor.whitelabel.translation

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProviders
import com.google.android.gms.cast.framework.CastContext
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson
import com.ralvotor.whitelabel.FeedActivities.StoriesFragment
import com.ralvotor.whitelabel.R
import com.ralvotor.whitelabel.entity.AppConfiguration
import com.ralvotor.whitelabel.entity.NewsStory
import com.ralvotor.whitelabel.translation.TranslateViewModel.Language
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import org.jsoup.nodes.TextNode

class TranslateBottomSheetFragment() : BottomSheetDialogFragment() {

    // The story is kept in the arguments, so a sheet that the system recreates has it too
    constructor(story: NewsStory, context: Activity) : this() {
        arguments = bundleOf("story" to story)
    }

    /**
     * The story is read from the arguments again on every access. requireArguments and !! throw if
     * the sheet was built without a story.
     */
    val story: NewsStory get() = requireArguments().getParcelable("story")!!

    // Getter renamed on the JVM so it does not clash with Fragment.getContext()
    @get:JvmName("getActivityContext")
    val context: Activity get() = requireActivity()

    // Fields
    private lateinit var spinner: Spinner
    private lateinit var progressBar: ProgressBar
    private lateinit var translateBtn: Button

    private lateinit var viewModel: TranslateViewModel
    /**
     * newData is assigned by the coroutine launched in onViewCreated. translationInit writes into
     * it and showStoriesFragment reads it.
     */
    private lateinit var newData: NewsStory



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle only takes effect before the dialog is created, so it belongs in onCreate
        // rather than later.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.dialog_translate, container, false)
    }

    private lateinit var tvTitle: TextView
    private lateinit var tvSelectLanguage : TextView
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Work on a deep copy of the story so the original stays untranslated
        GlobalScope.launch {
            val json = Gson().toJson(story)
            newData = Gson().fromJson(json, NewsStory::class.java)
        }

        spinner = view.findViewById(R.id.spinner_destination)


        progressBar = view.findViewById(R.id.progress)
        translateBtn = view.findViewById(R.id.btn_translate)

        var rlTranslate = view.findViewById(R.id.rlTranslate) as RelativeLayout
        tvTitle = view.findViewById(R.id.tv_title) as TextView
        tvSelectLanguage = view.findViewById(R.id.tv_selectLanguage) as TextView


        // Each of these labels replaces the layout text only when the configuration gives a
        // non-empty value. TextUtils.isEmpty treats null as empty.
        var tv_mainLabel = AppConfiguration.getInstance().design.storyDetailTheme.languageTranslator.mainL
        var tv_ButtonText = AppConfiguration.getInstance().design.storyDetailTheme.languageTranslator.buttonText
        var tv_langLabel = AppConfiguration.getInstance().design.storyDetailTheme.languageTranslator.langL



        if(!TextUtils.isEmpty(tv_langLabel))
        {
            tvSelectLanguage.text = tv_langLabel
        }
        if( !TextUtils.isEmpty(tv_mainLabel)){
            tvTitle.text = tv_mainLabel
        }
        if(!TextUtils.isEmpty(tv_ButtonText)) {
            translateBtn.text = tv_ButtonText
        }


        viewModel = ViewModelProviders.of(this).get(TranslateViewModel::class.java)


        val sourceLang = AppConfiguration.getInstance().design.storyDetailTheme.languageTranslator.srcLang()

        // Without a source language the sheet only shows a toast and stays open.
        // onTranslateClicked checks sourceLang again and stops there.
        if (sourceLang == null || sourceLang.isEmpty()) {
            Toast.makeText(requireContext(), "No Source Language Found", Toast.LENGTH_SHORT).show()
        } else {
            viewModel.sourceLang.value = Language(sourceLang)
        }



        val rawDestinationList = AppConfiguration.getInstance().design.storyDetailTheme.languageTranslator.destinationList()
        // The spinner lists the destinations in the order the configuration gives them.
        val destinationLanguageList = ArrayList<Language>()
        for (rawDestination in rawDestinationList) {
            val destinationLanguage = Language(rawDestination.toString())
            destinationLanguageList.add(destinationLanguage)
        }

        //Build adapter
        val adapter = ArrayAdapter(
            context,
            R.layout.support_simple_spinner_dropdown_item,
            destinationLanguageList
        )
        spinner.adapter = adapter

        //Set listener
        spinner.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                // A Spinner also calls this for its initial row once the adapter is set. The first
                // destination is therefore downloaded and made the target before the user picks
                // anything.
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // Selected new language to translate
                    viewModel.downloadLanguage(adapter.getItem(position)!!)
                    viewModel.targetLang.value = adapter.getItem(position)

                    // A sheet restored after a rotation selects its language before the spinner
                    // shows a row
                    (parent?.getChildAt(0) as TextView?)?.setTextColor(resources.getColor(R.color.RWLBlue))
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                    // Default to Hindi
                    viewModel.targetLang.value = Language("hi")
                }
            }





        // Listen to translate button click
        translateBtn.setOnClickListener { view->
            onTranslateClicked(adapter, view)
        }

    }


    /**
     * The title goes to sourceText and the body goes to translateHtml, whose callbacks drive the
     * rest of the flow. The progress bar stays visible until showStoriesFragment or
     * showTranslationError hides it.
     */
    private fun onTranslateClicked(adapter: ArrayAdapter<Language>, view: View) {
        if (viewModel.sourceLang.value == null) {
            Toast.makeText(requireContext(), "No Source Language Found", Toast.LENGTH_SHORT).show()
            return
        }
        progressBar.visibility = View.VISIBLE
        viewModel.sourceText.value = story?.title
        var storyBody = story?.body
        storyBody = translateHtml(storyBody)
    }

    /**
     * Suppose splitTag is "<br>". A body "a<br>b" becomes "a</p><p>b" before parsing, so the two
     * pieces land in separate text nodes and are translated as separate requests.
     */
    private fun translateHtml(content: String?): String {

        var string = content


        var splitTag = AppConfiguration.getInstance().design.storyDetailTheme.languageTranslator.splitTag

        if(!TextUtils.isEmpty(splitTag)){
            string = string?.replace(splitTag,"</p><p>")
        }

        val doc: Document = Jsoup.parse(string)

        // Number of text nodes whose translation is still pending
        var count = 0
        // allElements walks the whole tree. Only the direct text of script and style elements is
        // skipped, so code and CSS are not sent for translation.
        for (element in doc.allElements) {
            if (element.tagName().lowercase() == "script" || element.tagName()
                    .lowercase() == "style"
            ) {
                continue
            }
            // Only direct child text nodes are taken here. Nested text is reached when allElements
            // visits the inner element, so each text node is handled once.
            for (node in element.childNodes()) {
                if (node is TextNode) {

                    val textNode = node

                    if (TextUtils.isEmpty(textNode.text()))
                        continue;

                    val stringToTranslate = textNode.text()

                    if (!TextUtils.isEmpty(stringToTranslate)) {

                        // count rises before each request is sent and falls in that request's
                        // callback, so zero means no request is outstanding.
                        count++;

                        // The text is passed through the view model field, so translateDescription
                        // has to be called right after it is set.
                        viewModel.sourcetextDescription.value = stringToTranslate

                        viewModel.translateDescription().addOnCompleteListener { task ->
                            count--;
                            // A failed piece keeps its original text, so the body can come out
                            // only partly translated.
                            if (task.isSuccessful) {
                                // Translation successful.
                                (node as TextNode).text(task.result);

                            }
                            // Only the callback that brings the count to zero builds the final
                            // body. If the body has no non-empty text node, no callback runs and
                            // translationInit is called after the loop instead.
                            if (count == 0) {
                                translationInit(doc.html());
                            }
                        }
                    }
                }
            }
        }
        if (count == 0) {
            translationInit(doc.html())
        }
        // The returned HTML is the document as it stands when the loop ends, before callbacks
        // replace text. The finished body reaches newData only through translationInit.
        return doc.html();
    }

    /**
     * bodyData is the body HTML after every text node request has completed.
     */
    fun translationInit(bodyData: String) {
        val time = System.currentTimeMillis()
        Log.d("TranslationWorkDone", time.toString())

        viewModel.sourceText.value = story?.title
        viewModel.translateIntroText(story?.excerpt)
        // newData has to be filled by the copy coroutine by this point.
        newData.body = bodyData

        // The title and then the excerpt are translated in turn; the stories screen opens only if
        // both succeed, otherwise the sheet says why.
        viewModel.translate().addOnCompleteListener { task ->

            if (task.isSuccessful) {
                newData.title = task.result
                viewModel.translateIntroText(story?.excerpt).addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        newData.excerpt = task.result
                        showStoriesFragment()
                    } else {
                        showTranslationError(task.exception)
                    }
                }
            } else {
                showTranslationError(task.exception)
            }
        }

    }

    /**
     * The isAdded check matters because callbacks can arrive after the sheet has been dismissed,
     * and requireContext would then throw.
     */
    private fun showTranslationError(e: Exception?) {
        if (!isAdded) return
        progressBar.visibility = View.GONE
        Toast.makeText(requireContext(), e?.message ?: "Translation failed", Toast.LENGTH_LONG).show()
    }

    /**
     * A StoriesFragment is opened holding only the translated copy, at index 0. It is added over
     * R.id.rlMainView in the host activity with a back-stack entry, so Back removes it.
     */
    private fun showStoriesFragment()
    {
        if (!isAdded) return
        var storiesFragment: StoriesFragment? = null
        var stories = ArrayList<NewsStory>()
        val toolBar = requireActivity().findViewById<View>(com.mangalamonline.app.R.id.toolbar) as Toolbar
        stories.add(newData)

            storiesFragment = StoriesFragment.newInstance(
                stories,
                0,
                toolBar,
                CastContext.getSharedInstance(context),false,true
            )

        if (storiesFragment != null) {
            try
            {

                    progressBar.visibility = View.GONE
                    val fragmentManager =
                        requireActivity().supportFragmentManager
                    val fragmentTransaction =
                        fragmentManager.beginTransaction()

                    fragmentTransaction.setCustomAnimations(
                        R.anim.anim_in,
                        R.anim.anim_out,
                        R.anim.anim_in,
                        R.anim.anim_out
                    )


                    fragmentTransaction.add(
                        R.id.rlMainView,
                        storiesFragment
                    )

                    fragmentTransaction.addToBackStack(null)
                    fragmentTransaction.commit()
                // The sheet is dismissed only after the transaction is committed, so the stories
                // screen is already queued when the sheet closes.
                dismiss()
            } catch (e: Exception) {
                // A failure while building or committing the transaction uses the same toast as
                // translation errors, which also hides the progress bar.
                showTranslationError(e)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
