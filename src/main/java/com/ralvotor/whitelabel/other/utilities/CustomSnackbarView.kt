/*
 * A ConstraintLayout that inflates item_custom_snackbar into itself and keeps references to its
 * container, message text and action button, so CustomSnackbar.make can fill them in.
 */
package com.ralvotor.whitelabel.other.utilities

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.snackbar.ContentViewCallback
import com.ralvotor.whitelabel.R

class CustomSnackbarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    ConstraintLayout(context, attrs, defStyleAttr), ContentViewCallback {
    lateinit var customSnackBarCL: ConstraintLayout
    lateinit var messageTextView: TextView
    lateinit var actionButton: Button

    init {
        inflate(context, R.layout.item_custom_snackbar, this)
        clipToPadding = false
        customSnackBarCL = findViewById(R.id.customSnackBarCL)
        messageTextView = findViewById(R.id.messageTextView)
        actionButton = findViewById(R.id.actionButton)

    }

    /**
     * Both hooks are empty, so the content has no animation of its own beyond the bar's.
     */
    override fun animateContentIn(delay: Int, duration: Int) {
    }

    override fun animateContentOut(delay: Int, duration: Int) {
    }
}
