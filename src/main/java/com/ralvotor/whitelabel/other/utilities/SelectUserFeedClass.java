/*
 * Builds and shows a dialog where the user picks categories for a personalised feed, then saves
 * the pick. showUserFeedDialog flattens the category tree into myFeedCategories. The shape it uses
 * depends on the personalisation config. It marks as selected every entry whose id is remembered,
 * either in the in-memory preferred list or in a saved preference string, and binds the list to a
 * CategoryAdapter grid. On Done, saveUserFeedSelection merges the adapter's toggles into the
 * remembered ids and enforces a minimum count. It then updates the preferred id list and push
 * topics, saves the set, and either calls the DoneClick listener or opens
 * UserPersonalFeedActivity. The context must be an Activity, because it is cast to one.
 */
package com.ralvotor.whitelabel.other.utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.whitelabel.FeedActivities.MainActivityNewDesign;
import com.ralvotor.whitelabel.PersonalisedFeed.CategoryAdapter;
import com.ralvotor.whitelabel.PersonalisedFeed.UserPersonalFeedActivity;
import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.StoryTracker.AutoCategoryReceiver;
import com.ralvotor.whitelabel.StoryTracker.SubscribeUnsubscribeWork;
import com.ralvotor.whitelabel.awsPush.AWSConfiguration;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.designConfigs.PersonalisationConfig;
import com.ralvotor.whitelabel.entity.designConfigs.ToolbarConfig;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.log.WLLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SelectUserFeedClass {
    private Context context;
    private final ArrayList<Category> categories;
    private final ToolbarConfig toolbarConfig;
    /**
     * Rebuilt on each showUserFeedDialog call; resetCategory appends to it, so it must be assigned
     * before any resetCategory call.
     */
    ArrayList<Category> myFeedCategories;
    private DoneClick doneClickListener;

    public SelectUserFeedClass(Context context, ArrayList<Category> categories, ToolbarConfig toolbarConfig) {
        this.context = context;
        this.categories = categories;
        this.toolbarConfig = toolbarConfig;
    }


    /**
     * Deselects top-level category i and, if it belongs in the feed, appends a fresh copy with an
     * empty subcategory list, so later selection marks land on the copy rather than on the entry
     * in categories.
     */
    private void resetCategory(int i) {
        categories.get(i).setSelected(false);
        if (categories.get(i).isMyFeed()) {
            Category getCategoryForParentCategory = categories.get(i);

            // parent is added as a copy without its sub categories
            Category createCatObjectForCalCall = new Category(
                    getCategoryForParentCategory.categoryId, getCategoryForParentCategory.Name, getCategoryForParentCategory.type,
                    "", new ArrayList<Category>(),
                    "");
            myFeedCategories.add(createCatObjectForCalCall);
        }
    }

    /**
     * Called after the selection is saved and the dialog dismissed; when no listener is set,
     * UserPersonalFeedActivity is started instead.
     */
    public interface DoneClick {
        void onDoneButtonClicked();
    }

    public void setInterface(DoneClick e) {
        doneClickListener = e;
    }


    /**
     * isFromHome decides what Skip does: from home it just closes the dialog, otherwise it opens
     * the home activity.
     */
    public void showUserFeedDialog(boolean nonUserPref, boolean isFromHome) {
        ArrayList<String> selectedCategories = new ArrayList<>();
        Activity activity = (Activity) context;
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.category_dialog, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setView(dialogView);
        AlertDialog dialog = dialogBuilder.show();

        Button skipButton = dialogView.findViewById(R.id.skipButton);
        // The flag defaults to true and is cleared as soon as the dialog is shown, so Skip appears
        // on one opening only, whether or not it is tapped.
        boolean first_pref_open = Helper.getBooleanShared(context, "new_user_pref", "first_time_pref_open", true);

        // the skip button is offered only the first time the dialog opens
        if (first_pref_open) {
            skipButton.setVisibility(View.VISIBLE);
            Helper.saveBooleanShared(context, "new_user_pref", "first_time_pref_open", false);
            skipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isFromHome)
                        dialog.dismiss();
                    else
                        Helper.openHomeActivity(context);
                }
            });
        } else {
            skipButton.setVisibility(View.GONE);
        }


        RecyclerView mRecyclerView = dialogView.findViewById(R.id.categoriesRV);
        myFeedCategories = new ArrayList<>();

        // AL gathers the ids already chosen, from the in-memory preferred list and from the saved
        // string; an id present in both appears twice.
        ArrayList<String> AL = new ArrayList<>();
        if (AutoCategoryReceiver.Companion.getPreferredCatIdAL().size() > 0) {
            AL.addAll(AutoCategoryReceiver.Companion.getPreferredCatIdAL());
        }
        // The saved value is a HashSet's toString as written by saveUserFeedSelection, e.g. "[12,
        // 7]"; stripping brackets gives "12, 7", splitting on commas gives "12" and " 7", and
        // trimming yields "12" and "7".
        String cat = Helper.getStringShared(context, MainActivityNewDesign.class.getName(), "preferCategory" + AppConfiguration.getInstance(context).websiteId);
        cat = cat.replace("[", "");
        cat = cat.replace("]", "");
        String[] stringCategory = cat.split(",");
        for (String s : stringCategory) {
            AL.add(s.trim());
        }

        // A missing featuresConfig leaves personalisationConfig null, which takes the
        // nested-subcategory path below and a one-column grid.
        PersonalisationConfig personalisationConfig = AppConfiguration.getInstance(context).platFormConfig.featuresConfig != null
                ? AppConfiguration.getInstance(context).platFormConfig.featuresConfig.personalisationConfig : null;


        // Flat mode: each feed parent is added as a childless copy, directly followed by its own
        // feed subcategories (the original objects), giving parent, children, next parent, and so
        // on.
        if (personalisationConfig != null && !personalisationConfig.isUiIsOfSubCategories()) {
            for (int i = 0; i < categories.size(); i++) {
                ArrayList<Category> subCats = categories.get(i).subCategories;
                if (subCats != null && subCats.size() > 0) {

                    resetCategory(i);
                    for (int j = 0; j < subCats.size(); j++) {
                        if (subCats.get(j).isMyFeed()) {
                            subCats.get(j).setSelected(false);
                            myFeedCategories.add(subCats.get(j));
                        }
                    }
                } else {
                    resetCategory(i);
                }
            }
        } else {
            // Nested mode keeps the original parent objects with their children, deselecting every
            // child. The first pass adds parents that have children; the second appends leaf
            // categories, so leaves always come after parents.
            for (int i = 0; i < categories.size(); i++) {
                ArrayList<Category> subCats = categories.get(i).subCategories;
                if (subCats != null && subCats.size() > 0) {
                    categories.get(i).setSelected(false);
                    if (categories.get(i).isMyFeed())
                        myFeedCategories.add(categories.get(i));

                    for (int j = 0; j < subCats.size(); j++) {
                        subCats.get(j).setSelected(false);
                    }
                }
            }
            for (int i = 0; i < categories.size(); i++) {
                ArrayList<Category> subCats = categories.get(i).subCategories;
                if (subCats == null || subCats.size() < 1) {
                    categories.get(i).setSelected(false);
                    if (categories.get(i).isMyFeed())
                        myFeedCategories.add(categories.get(i));
                }
            }
        }


        // Each remembered id is compared case-insensitively with every entry and, in nested mode,
        // with each entry's subcategories; matches are marked selected and recorded in
        // selectedCategories. Duplicate ids are dropped later by the HashSet in
        // saveUserFeedSelection.
        if (AL.size() > 0) {
            for (int i = 0; i < AL.size(); i++) {
                for (int j = 0; j < myFeedCategories.size(); j++) {
                    if (AL.get(i).equalsIgnoreCase(myFeedCategories.get(j).categoryId)) {
                        myFeedCategories.get(j).setSelected(true);
                        myFeedCategories.set(j, myFeedCategories.get(j));
                        selectedCategories.add(myFeedCategories.get(j).categoryId);
                        WLLog.e("selected category name- ", myFeedCategories.get(j).Name + "");
                    }

                    ArrayList<Category> subCats = myFeedCategories.get(j).subCategories;
                    if (subCats != null && subCats.size() > 0) {
                        for (int k = 0; k < subCats.size(); k++) {
                            if (AL.get(i).equalsIgnoreCase(subCats.get(k).categoryId)) {
                                subCats.get(k).setSelected(true);
                                myFeedCategories.get(j).subCategories = subCats;
                                myFeedCategories.set(j, myFeedCategories.get(j));
                                selectedCategories.add(subCats.get(k).categoryId);
                                WLLog.e("selected category name- ", subCats.get(k).Name + "");
                            }

                        }
                    }

                }
            }
        } else {
            // With no remembered ids, every entry starts unselected.
            for (int j = 0; j < myFeedCategories.size(); j++) {
                myFeedCategories.get(j).setSelected(false);
            }
        }


        // One column fits parent rows with nested children; the flat list uses two columns.
        int gridSize = 1;
        if (personalisationConfig != null && !personalisationConfig.isUiIsOfSubCategories()) {
            gridSize = 2;
        }

        final CategoryAdapter adapter = new CategoryAdapter(context, myFeedCategories, 0);

        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(context, gridSize, GridLayoutManager.VERTICAL, false);

        layoutManager.setAutoMeasureEnabled(true);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);

        Button doneTV = dialogView.findViewById(R.id.doneTV);
        TextView favTV = dialogView.findViewById(R.id.favTV);


        // The dialog stays open unless the save reaches its minimum-count check and passes it.
        doneTV.setOnClickListener(v1 -> {
            saveUserFeedSelection(adapter, selectedCategories, personalisationConfig, dialog, v1);

        });


    }

    /**
     * selectedCategories holds the ids that were preselected when the dialog opened. The adapter
     * map holds id-to-boolean toggles; true adds an id to hs and false removes it. Example:
     * preselected {a, b, c} with toggles {c: false, d: true, e: true} gives hs = {a, b, d, e},
     * size 4.
     */
    private void saveUserFeedSelection(CategoryAdapter adapter, ArrayList<String> selectedCategories, PersonalisationConfig personalisationConfig, AlertDialog dialog, View v) {

        HashMap<String, Boolean> selectedCat = adapter.getSelectedCategory();
        Set<String> hs = new HashSet<>();
        hs.addAll(selectedCategories);
        List<String> listOfSelectedKey = new ArrayList<>(hs);

        for (Map.Entry m : selectedCat.entrySet()) {
            Object key = m.getKey();
            Object boolVal = m.getValue();
            SubscribeUnsubscribeWork subscribeUnsubscribeWork = null;
            if (!TextUtils.isEmpty(AWSConfiguration.GOOGLE_CLOUD_MESSAGING_SENDER_ID)) {
                subscribeUnsubscribeWork = new SubscribeUnsubscribeWork();
                subscribeUnsubscribeWork.awsPushWork(context);
            }

            if (Boolean.parseBoolean(boolVal.toString())) {
                hs.add(key.toString());
            } else {
                listOfSelectedKey.add(key.toString());
                hs.remove(key.toString());
            }
        }
        // The minimum is 4 unless the config gives a non-zero minCategoryCount.
        int catSize = 4;
        if (personalisationConfig != null && personalisationConfig.getMinCategoryCount() != 0)
            catSize = personalisationConfig.getMinCategoryCount();
        if (hs.size() >= catSize) {
            SubscribeUnsubscribeWork subscribeUnsubscribeWork = null;
            if (!TextUtils.isEmpty(AWSConfiguration.GOOGLE_CLOUD_MESSAGING_SENDER_ID)) {
                subscribeUnsubscribeWork = new SubscribeUnsubscribeWork();
                subscribeUnsubscribeWork.awsPushWork(context);
            }

            // Only ids present in the adapter map are subscribed or unsubscribed; preselected ids
            // the user never toggled keep their current topic state.
            for (Map.Entry m : selectedCat.entrySet()) {
                Object key = m.getKey();
                Object boolVal = m.getValue();
                if (Boolean.parseBoolean(boolVal.toString())) {
                    AutoCategoryReceiver.Companion.getPreferredCatIdAL().add(key.toString());
                    if (subscribeUnsubscribeWork != null) {
                        subscribeUnsubscribeWork.subscribeCategories(context, key.toString());
                    }
                } else {
                    // Removing from the preferred list mirrors the unselect, so the next opening
                    // of the dialog does not mark the id again.
                    if (AutoCategoryReceiver.Companion.getPreferredCatIdAL().contains(key.toString())) {
                        AutoCategoryReceiver.Companion.getPreferredCatIdAL().remove(key.toString());
                    }
                    if (subscribeUnsubscribeWork != null) {
                        subscribeUnsubscribeWork.aWsTopicUnsubscribe(context, key.toString());
                    }
                }
            }

            // The analytics event is sent only when a push sender id is configured, since
            // otherwise the worker is never created.
            if (subscribeUnsubscribeWork != null) {
                subscribeUnsubscribeWork.sendAnalyticsEvent(context);
            }
            // Stored in the bracketed, comma-separated form that showUserFeedDialog parses back
            // into ids.
            Helper.saveStringShared(context, MainActivityNewDesign.class.getName(), "preferCategory" + AppConfiguration.getInstance(context).websiteId, hs.toString());
            dialog.dismiss();
            if (doneClickListener != null)
                doneClickListener.onDoneButtonClicked();
            else {
                // The full category list goes as an ArrayList extra, so its elements must be
                // serializable at runtime for the intent to be delivered.
                Intent intent = new Intent(context, UserPersonalFeedActivity.class);
                intent.putExtra("original_categories_to_be_pass", categories);
                context.startActivity(intent);
            }

        } else {
            // The dialog stays open, so the user can select more categories and press Done again.
            Toast.makeText(context, "Please select at least " + catSize + " categories", Toast.LENGTH_SHORT).show();
        }

    }

}
