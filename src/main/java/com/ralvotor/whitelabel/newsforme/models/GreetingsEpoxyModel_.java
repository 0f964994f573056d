package com.ralvotor.whitelabel.newsforme.models;

import androidx.annotation.Nullable;

import com.ralvotor.whitelabel.R;

/**
 * The model class epoxy's annotation processor generates for GreetingsEpoxyModel (the processor does not
 * run in this build, so it is written out): its layout, id and attribute setters.
 */
public class GreetingsEpoxyModel_ extends GreetingsEpoxyModel implements GreetingsEpoxyModelBuilder {

    @Override
    protected int getDefaultLayout() {
        return R.layout.model_news_for_me_greetings;
    }

    @Override
    public GreetingsEpoxyModel_ id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public GreetingsEpoxyModel_ greeting(String greeting) {
        onMutation();
        this.greeting = greeting;
        return this;
    }
}
