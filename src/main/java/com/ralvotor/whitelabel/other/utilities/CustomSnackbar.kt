package com.ralvotor.whitelabel.other.utilities

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.ralvotor.whitelabel.R

/**
 * content is passed twice: once as the bar's content view and once as its ContentViewCallback.
 */
class CustomSnackbar(parent: ViewGroup, content: CustomSnackbarView) : BaseTransientBottomBar<CustomSnackbar>(parent, content, content) {
    init {
        // A transparent background and zero padding leave only the custom layout visible, without
        // the default bar frame.
        view.setBackgroundColor(ContextCompat.getColor(view.context, android.R.color.transparent))
        view.setPadding(0, 0, 0, 0)
    }

    companion object {

        private fun onActionButtonClick(listener: View.OnClickListener?, customView: CustomSnackbarView, button: View) {
            // The listener receives actionButton rather than the clicked view passed in.
            listener?.onClick(customView.actionButton)
        }

        /**
         * Walks up from view. A CoordinatorLayout wins at once, and the android.R.id.content
         * FrameLayout ends the search. Otherwise the highest FrameLayout seen is returned. A null
         * view gives null.
         */
        internal fun findSuitableParent(view: View?): ViewGroup? {
            var fallback: ViewGroup? = null
            var currentView = view
            do {
                if (currentView is CoordinatorLayout) {
                    // We've found a CoordinatorLayout, use it
                    return currentView
                } else if (currentView is FrameLayout) {
                    if (currentView.id == android.R.id.content) {
                        // If we've hit the decor content view, then we didn't find a CoL in the
                        // hierarchy, so use it.
                        return currentView
                    } else {
                        // It's not the content view but we'll use it as our fallback
                        fallback = currentView
                    }
                }
                if (currentView != null) {
                    // Else, we will loop and crawl up the view hierarchy and try to find a parent
                    val parent = currentView.parent
                    currentView = if (parent is View) parent else null
                }
            } while (currentView != null)
            // If we reach here then we didn't find a CoL or a suitable content view so we'll fallback
            return fallback
        }

        /**
         * Throws when no parent is found, but returns null if inflating or casting the layout
         * fails. The action click is only wired when buttonTitle is non-null.
         */
        fun make(view: View, message: String, duration: Int, listener: View.OnClickListener?, anchorViewId: Int, buttonTitle: String?, resType: Int): CustomSnackbar? {
            val parent = findSuitableParent(view)
                ?: throw IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.")
            return try {
                val customView = LayoutInflater.from(view.context).inflate(R.layout.layout_custom_snackbar, parent, false) as CustomSnackbarView
                customView.messageTextView.text = message
                if (buttonTitle != null) {
                    customView.actionButton.text = buttonTitle
                    customView.actionButton.setOnClickListener { button ->
                        onActionButtonClick(listener, customView, button)
                    }
                }
                CustomSnackbar(parent, customView).setDuration(duration)
            } catch (e: Exception) {
                null
            }
        }
    }
}
