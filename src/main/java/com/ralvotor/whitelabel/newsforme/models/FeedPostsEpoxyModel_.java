/*
 * Builds the latest-news story model through chained setters. It also defines its own equality for
 * epoxy's diffing: two models match when their base state and stories are equal and both or
 * neither have a listener.
 */
package com.ralvotor.whitelabel.newsforme.models;

import android.view.View;

import androidx.annotation.Nullable;

import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.entity.NewsStory;

/**
 * The model class epoxy's annotation processor generates for FeedPostsEpoxyModel (the processor does not
 * run in this build, so it is written out): its layout, id and attribute setters.
 */
public class FeedPostsEpoxyModel_ extends FeedPostsEpoxyModel implements FeedPostsEpoxyModelBuilder {

    @Override
    protected int getDefaultLayout() {
        return R.layout.model_news_for_me_story;
    }

    @Override
    public FeedPostsEpoxyModel_ id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public FeedPostsEpoxyModel_ story(NewsStory story) {
        // onMutation lets epoxy check that a model is not changed after it has been added to a
        // controller.
        onMutation();
        this.story = story;
        return this;
    }

    @Override
    public FeedPostsEpoxyModel_ clickListener(View.OnClickListener clickListener) {
        onMutation();
        this.clickListener = clickListener;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof FeedPostsEpoxyModel_)) {
            return false;
        }
        // super.equals compares the state EpoxyModel itself holds, such as the id.
        if (!super.equals(o)) {
            return false;
        }
        FeedPostsEpoxyModel_ that = (FeedPostsEpoxyModel_) o;
        if (story != null ? !story.equals(that.story) : that.story != null) {
            return false;
        }
        // The listener counts only by presence, which matches DoNotHash. Swapping one non-null
        // listener for another leaves the models equal, so a new listener alone does not trigger a
        // rebind.
        if ((clickListener == null) != (that.clickListener == null)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Mirrors equals: the story contributes its own hash and the listener contributes 1 if set
        // and 0 if null, so equal models hash alike.
        result = 31 * result + (story != null ? story.hashCode() : 0);
        result = 31 * result + (clickListener != null ? 1 : 0);
        return result;
    }
}
