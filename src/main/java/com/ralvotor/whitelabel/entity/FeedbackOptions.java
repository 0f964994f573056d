/*
 * One choice of the feedback form: an id, a title and two int icons, plus a selection flag, the
 * only value that can change after construction.
 */
package com.ralvotor.whitelabel.entity;

/**
 * A feedback type the user can pick on the feedback form, with its selected and unselected icons.
 */
public class FeedbackOptions {

    private int feedbackOptionId;
    private String feedbackOptionTitle;
    private int feedbackOptionSelectedIcon;
    private int feedbackOptionNotSelectedIcon;
    /**
     * Picks which of the two icons applies; starts from the constructor's value.
     */
    private boolean selected;

    public FeedbackOptions(int feedbackOptionId, String feedbackOptionTitle, int feedbackOptionSelectedIcon,
                           int feedbackOptionNotSelectedIcon, boolean selected) {
        this.feedbackOptionId = feedbackOptionId;
        this.feedbackOptionTitle = feedbackOptionTitle;
        this.feedbackOptionSelectedIcon = feedbackOptionSelectedIcon;
        this.feedbackOptionNotSelectedIcon = feedbackOptionNotSelectedIcon;
        this.selected = selected;
    }

    public String getFeedbackOptionTitle() {
        return feedbackOptionTitle;
    }

    public int getFeedbackOptionSelectedIcon() {
        return feedbackOptionSelectedIcon;
    }

    public int getFeedbackOptionNotSelectedIcon() {
        return feedbackOptionNotSelectedIcon;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Sets only this option; clearing the others when one is picked is left to the caller.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
