/*
 * Drives an e-paper search screen: the section list passed in the launching Intent is filtered by
 * title as the user types, and matching volumes fill a suggestion list. Twin apps also request
 * article headlines from the network. On submit, twin apps request matching posts and show them
 * with a new CustomEpaperAdapter; other apps open the first matching volume. The volumes,
 * suggestions and stories lists are shared between the listeners, the network callbacks and the
 * adapters. They are only cleared and refilled in place, never reassigned, so the list objects
 * handed to the adapters stay the ones that are updated.
 */
package com.ralvotor.whitelabel.EPaper;

import android.app.SearchManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.joanzapata.android.iconify.IconDrawable;
import com.joanzapata.android.iconify.Iconify;
import com.mangalamonline.app.R;
import com.ralvotor.whitelabel.EPaper.coreClasses.Section;
import com.ralvotor.whitelabel.EPaper.coreClasses.Volume;
import com.ralvotor.whitelabel.EPaper.desgin.grid.CustomEpaperAdapter;
import com.ralvotor.whitelabel.EPaper.desgin.grid.EPaperSuggestionAdaptor;
import com.ralvotor.whitelabel.EPaper.desgin.grid.SearchSuggestionAdaptor;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.entity.designConfigs.TwinAppConfig;
import com.ralvotor.whitelabel.other.helper.AnalyticsHelper;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.network.NetworkUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class EpaperSearchActivity extends BaseActivity {

    private Context context;
    private Toolbar toolbar;
    private SearchView searchView;
    private MenuItem searchMenuItem;
    /**
     * itemsRecycler holds the main content and post results. searchResultsRecycler holds the
     * suggestion rows, inside searchResultLayout.
     */
    private RecyclerView itemsRecycler, searchResultsRecycler;
    private CustomEpaperAdapter epaperAdapter;
    private SearchSuggestionAdaptor searchSuggestionAdaptor;
    private EPaperSuggestionAdaptor ePaperSuggestionAdaptor;

    /**
     * Stays null if the platform configuration cannot be read; every twin-app check then falls
     * through to the plain e-paper path.
     */
    private TwinAppConfig twinAppConfig = null;

    /**
     * Replaced in onCreate by the Intent extra, which may be null; both title-matching methods
     * check for null before looping.
     */
    private ArrayList<Section> sections = new ArrayList<>();
    /**
     * Current title matches, rebuilt on every keystroke by setEPaperTitles or setSearchedTitles.
     */
    private ArrayList<Volume> volumes = new ArrayList<>();

    /**
     * Rows for the twin-app suggestion adapter, each tagged "Header", "Epaper" or "Feed" through
     * its type.
     */
    private ArrayList<SearchData> suggestions = new ArrayList<>();
    /**
     * Holds the network headline rows while a response is parsed, before they are appended to
     * suggestions.
     */
    private ArrayList<SearchData> networkSuggestions = new ArrayList<>();

    private TextView noArticleView;

    private LinearLayout inflatedLayout;

    /**
     * Posts from the last successful full search, rebuilt in getAndSetSearchResult and handed to
     * CustomEpaperAdapter.
     */
    private ArrayList<NewsStory> stories = new ArrayList<>();

    private RelativeLayout searchResultLayout;
    private ProgressBar progressBar;
    private CardView searchCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_epaper_search);
        context = EpaperSearchActivity.this;
        // The cast is unchecked; a missing extra leaves sections null, so searches then match
        // nothing.
        sections = (ArrayList<Section>) getIntent().getSerializableExtra("sectionAL");
        // initViews must run before the options menu is built, because onCreateOptionsMenu reads
        // twinAppConfig and the views it finds.
        initViews();

        // Analytics failures are caught so they cannot stop the screen from opening.
        try {
            // track the page view
            AnalyticsHelper analyticsHelper = AnalyticsHelper.getInstance(context);
            String catName = "Search";
            analyticsHelper.trackPageView(catName, context);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The home arrow is handled in onOptionsItemSelected, which finishes the activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        Helper.setToolbarColor(this);
        inflatedLayout = findViewById(R.id.inflatedLL);
        itemsRecycler = findViewById(R.id.itemsRecyclerView);
        itemsRecycler.setLayoutManager(new LinearLayoutManager(this));
        noArticleView = findViewById(R.id.noArticleFound);
        noArticleView.setVisibility(View.GONE);
        progressBar = findViewById(R.id.progress_bar);
        searchCard = findViewById(R.id.searchCard);
        searchResultsRecycler = findViewById(R.id.searchResult);
        searchResultsRecycler.setLayoutManager(new LinearLayoutManager(this));
        searchResultLayout = findViewById(R.id.rl_searchResult);
        // Read after the views are bound, so a configuration failure still leaves a usable screen
        // on the non-twin path.
        try {
            twinAppConfig = AppConfiguration.getInstance().platFormConfig.twinAppConfig;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_epaper_search, menu);
        // Any exception in this block skips every later step, including the query, focus and
        // close listeners; colour parsing is guarded separately.
        try {
            IconDrawable searchIcon;
            // An unparsable or missing iconsColor falls back to the default-coloured search icon
            // instead of leaving searchIcon unset.
            try {
                String toolbarColor = AppConfiguration.getInstance(this).design.toolbarConfig.iconsColor;
                searchIcon = new IconDrawable(this, Iconify.IconValue.fa_search)
                        .color(Color.parseColor(toolbarColor))
                        .actionBarSize();
            } catch (Exception e) {
                e.printStackTrace();
                searchIcon = new IconDrawable(this, Iconify.IconValue.fa_search).actionBarSize();
            }
            SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
            searchMenuItem = menu.findItem(R.id.search);
            searchMenuItem.setIcon(searchIcon);
            searchMenuItem.setVisible(true);
            searchView = (SearchView) searchMenuItem.getActionView();
            searchView.setMaxWidth(Integer.MAX_VALUE);
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            // Tinting is skipped when iconsColor is null or empty, so the SearchView keeps its
            // default colours.
            try {
                String searchColor = AppConfiguration.getInstance(this).design.toolbarConfig.iconsColor;
                if (searchColor != null && !TextUtils.isEmpty(searchColor)) {
                    tintSearchView(Color.parseColor(searchColor), searchView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // With iconified-by-default off and onActionViewExpanded called, the field is expanded
            // as soon as the menu is built.
            searchView.setQueryHint("Search");
            searchView.setIconified(true);
            searchView.setIconifiedByDefault(false);
            searchView.onActionViewExpanded();

            // Gaining focus opens the result area but hides the list, card and empty message until
            // text arrives; losing focus restores the main items list.
            searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        searchResultLayout.setVisibility(View.GONE);
                        itemsRecycler.setVisibility(View.VISIBLE);
                    } else {
                        searchResultLayout.setVisibility(View.VISIBLE);
                        searchResultsRecycler.setVisibility(View.GONE);
                        searchCard.setVisibility(View.GONE);
                        noArticleView.setVisibility(View.GONE);
                    }
                }
            });

            // The adapter type is chosen once, when the menu is built; the text listeners below
            // make the same twin-app check on every call.
            if (twinAppConfig != null && twinAppConfig.isTwinApp()) {
                searchSuggestionAdaptor = new SearchSuggestionAdaptor(EpaperSearchActivity.this, suggestions, volumes);
                searchResultsRecycler.setAdapter(searchSuggestionAdaptor);
            } else {
                ePaperSuggestionAdaptor = new EPaperSuggestionAdaptor(EpaperSearchActivity.this, volumes);
                searchResultsRecycler.setAdapter(ePaperSuggestionAdaptor);
            }

            // Returning false lets the recycler still receive the touch for scrolling and clicks
            // after the keyboard is hidden.
            searchResultsRecycler.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideKeyboard();
                    return false;
                }
            });

            // search view actions
            searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    searchResultLayout.setVisibility(View.GONE);
                    // Returning false lets SearchView carry out its own close handling after the
                    // result area is hidden.
                    return false;
                }
            });

            // Returning false from both callbacks leaves SearchView's own handling in place.
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {

                    // The full search runs only when the last keystroke produced suggestions. It
                    // passes the shared volumes list and true for all three flags, so the request
                    // URL includes the recency segment.
                    if (twinAppConfig != null && twinAppConfig.isTwinApp()) {
                        if (suggestions != null && !suggestions.isEmpty()) {
                            getAndSetSearchResult(query, volumes, true, true, true);
                        }
                    } else {
                        // volumes still holds the matches from the last text change, so submitting
                        // opens the first of them.
                        if (volumes != null && !volumes.isEmpty()) {
                            Helper.loadTitle(volumes.get(0), context);
                        }
                    }
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Empty text returns early, so the matching methods never receive an empty
                    // string from here (an empty string would match every title).
                    if (newText.equalsIgnoreCase("")) {
                        searchResultsRecycler.setVisibility(View.GONE);
                        searchCard.setVisibility(View.GONE);
                        return false;
                    }
                    // Both lists are cleared before any matching. A network reply for an older
                    // keyword is dropped in fetchSuggestions, so stale headlines do not mix in.
                    suggestions.clear();
                    networkSuggestions.clear();
                    searchResultLayout.setVisibility(View.VISIBLE);
                    searchResultsRecycler.setVisibility(View.VISIBLE);
                    searchCard.setVisibility(View.VISIBLE);
                    noArticleView.setVisibility(View.GONE);

                    // setSearchedTitles fills the e-paper rows at once; fetchSuggestions is
                    // asynchronous, so the size check below sees only those local rows. Headlines
                    // arrive later and update the views again.
                    if (twinAppConfig != null && twinAppConfig.isTwinApp()) {
                        setSearchedTitles(newText);
                        fetchSuggestions(newText);
                        // No local e-paper match shows the empty message for now; a later headline
                        // response can hide it again.
                        if (suggestions != null) {
                            if (suggestions.size() > 0) {
                                searchResultLayout.setVisibility(View.VISIBLE);
                                itemsRecycler.setVisibility(View.GONE);
                            } else {
                                noArticleView.setVisibility(View.VISIBLE);
                                searchResultLayout.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        // Non-twin path: only local titles are matched, and the
                        // EPaperSuggestionAdaptor is told to redraw from the refreshed volumes
                        // list.
                        setEPaperTitles(newText);
                        if (volumes != null && volumes.size() > 0) {
                            searchResultLayout.setVisibility(View.VISIBLE);
                            itemsRecycler.setVisibility(View.GONE);
                            if (ePaperSuggestionAdaptor != null) {
                                ePaperSuggestionAdaptor.notifyDataSetChanged();
                            }
                        } else {
                            noArticleView.setVisibility(View.VISIBLE);
                            searchResultLayout.setVisibility(View.GONE);
                        }
                    }
                    return false;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onCreateOptionsMenu(menu);
    }

    private void hideKeyboard() {
        try {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fetchSuggestions(String keyword) {
        NetworkUtil.getInstance(context).ObjectRequest(createSuggestionURL(keyword), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Replies are matched against the live query. Typing "ker" then "kera" starts
                    // two requests, and only the reply for "kera" is applied.
                    if (searchView != null && !keyword.equals(searchView.getQuery().toString())) {
                        return;
                    }
                    JSONArray articleArray = response.getJSONArray("data");
                    networkSuggestions.clear();
                    // The loop runs length + 1 times: index 0 adds the "Top Headlines" header, and
                    // index i reads article i - 1. Two articles yield three rows, and an empty
                    // array yields the header alone.
                    for (int i = 0; i < articleArray.length() + 1; i++) {
                        SearchData textStory = new SearchData();
                        if (i == 0) {
                            textStory.setTitle("Top Headlines");
                            textStory.setType("Header");
                        } else {
                            JSONObject articleObj = articleArray.getJSONObject(i - 1);
                            textStory.setTitle(articleObj.getString("post_title"));
                            textStory.setType("Feed");
                        }
                        networkSuggestions.add(textStory);
                    }
                    // suggestions is rebuilt from scratch, so the order is the e-paper rows first,
                    // then the network header and headlines.
                    suggestions.clear();
                    setSearchedTitles(keyword);
                    suggestions.addAll(networkSuggestions);
                    if(suggestions.size()>0){
                        searchResultLayout.setVisibility(View.VISIBLE);
                        itemsRecycler.setVisibility(View.GONE);
                        noArticleView.setVisibility(View.GONE);
                    } else {
                        noArticleView.setVisibility(View.VISIBLE);
                    }
                    // Redraws the twin adapter after the views are updated. The catch block also
                    // redraws, so a malformed reply still shows the rows gathered before the
                    // failure.
                    refreshSuggestions();
                } catch (Exception e) {
                    e.printStackTrace();
                    refreshSuggestions();
                }
            }
        }, error -> handleSuggestionError(error), true, false);
    }

    private String createSuggestionURL(String keyword) {
        // "full" is the default object category, used when the configuration cannot be read or
        // gives null or an empty value.
        String keywordReplaced = "", objectCategory = "full";
        try {
            objectCategory = AppConfiguration.getInstance(this).platFormConfig.objectCategory;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (objectCategory == null || TextUtils.isEmpty(objectCategory)) {
            objectCategory = "full";
        }

        // The keyword is percent-encoded so it stays a single path segment.
        keywordReplaced = Uri.encode(keyword);
        // For the keyword "a b" with category "full", the URL ends in
        // "/keyword/a%20b/object/full".
        return AppConfiguration.SEARCH_SUGGESTION_URL + AppConfiguration.getInstance().websiteKey
                + "/keyword/" + keywordReplaced + "/object/" + objectCategory;
    }

    private String createURL(String keyword, boolean isSearch) {
        // Same category fallback as createSuggestionURL, read through the stored context.
        String keywordReplaced = "", objectCategory = "full";

        try {
            objectCategory = AppConfiguration.getInstance(context).platFormConfig.objectCategory;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (objectCategory == null || TextUtils.isEmpty(objectCategory))
            objectCategory = "full";


        keywordReplaced = keyword;

        // isSearch only adds "/recency/true". Both forms ask for page 1 with 20 records, for
        // example ".../keyword/a%20b/page/1/record/20/object/full/recency/true".
        if (isSearch) {
            return AppConfiguration.SEARCH_POSTS_URL + AppConfiguration.getInstance().websiteKey
                    + "/keyword/" + Uri.encode(keywordReplaced) + "/page/1" + "/record/20/object/" + objectCategory + "/recency/" + true;
        } else {
            return AppConfiguration.SEARCH_POSTS_URL + AppConfiguration.getInstance().websiteKey
                    + "/keyword/" + Uri.encode(keywordReplaced) + "/page/1" + "/record/20/object/" + objectCategory;
        }
    }

    private void handleSuggestionError(VolleyError error) {
        // On a failed headline request, this still redraws, so the e-paper rows already set by
        // setSearchedTitles are shown.
        refreshSuggestions();
    }

    private void refreshSuggestions() {
        try {
            // Does nothing on the non-twin path, where searchSuggestionAdaptor is never created,
            // and nothing when there are no rows.
            if (searchSuggestionAdaptor != null && suggestions != null && suggestions.size() > 0) {
                searchSuggestionAdaptor.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupEpaperAdapter(ArrayList<Volume> searchResultVolume, boolean isSliding, boolean isArticle) {
        // A new adapter is created for every search result set, rather than notifying an existing
        // one.
        epaperAdapter = new CustomEpaperAdapter(this, stories, searchResultVolume, isSliding, isArticle);
        itemsRecycler.setAdapter(epaperAdapter);
        epaperAdapter.setShareLayout(inflatedLayout);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Toolbar back arrow closes the screen; other items go to the base class.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // collects the volumes of all sections whose title contains the text; used when the app is
    // not a twin app. Twin apps use the setSearchedTitles method instead.
    public void setEPaperTitles(String newText) {
        volumes.clear();
        // An exception from any title, such as a null title name, ends the whole scan; the matches
        // found up to that point stay in volumes.
        try {
            if (sections != null) {
                for (int i = 0; i < sections.size(); i++) {
                    Section section = sections.get(i);
                    if (section.getsub_sectionlists() != null) {
                        for (int k = 0; k < section.getsub_sectionlists().size(); k++) {
                            // Sub-section titles are scanned before the section's own titles, so
                            // they come first in volumes.
                            for (int j = 0; j < section.getsub_sectionlists().get(k).gettitles().size(); j++) {
                                if (isStringPresentIn(section.getsub_sectionlists().get(k).gettitles().get(j).getTitleName(), newText)) {
                                    volumes.add(section.getsub_sectionlists().get(k).gettitles().get(j));
                                }
                            }
                        }
                    }
                    // Sections may have only direct titles, only sub-sections, or both; each part
                    // is checked for null on its own.
                    if (section.gettitles() != null) {
                        for (int j = 0; j < section.gettitles().size(); j++) {
                            if (isStringPresentIn(section.gettitles().get(j).getTitleName(), newText)) {
                                volumes.add(section.gettitles().get(j));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // collects the volumes whose title contains the text and adds the matching epaper titles to the
    // suggestions, below an "Epaper" header
    public void setSearchedTitles(String newText) {
        // Every match goes into volumes, but suggestions is capped. The first match adds the
        // "Epaper" header and its title, so the size becomes 2. Later matches are added only while
        // the size is 2 to 4, giving at most one header and four titles.
        volumes.clear();
        suggestions.clear();
        try {
            if (sections != null) {
                for (int i = 0; i < sections.size(); i++) {
                    Section section = sections.get(i);
                    if (section.getsub_sectionlists() != null) {
                        for (int k = 0; k < section.getsub_sectionlists().size(); k++) {
                            for (int j = 0; j < section.getsub_sectionlists().get(k).gettitles().size(); j++) {
                                if (isStringPresentIn(section.getsub_sectionlists().get(k).gettitles().get(j).getTitleName(), newText)) {
                                    volumes.add(section.getsub_sectionlists().get(k).gettitles().get(j));

                                    // The size is never 1 here, because the header and the first
                                    // title are always added together.
                                    if (suggestions.size() == 0) {
                                        SearchData searchData = new SearchData();
                                        searchData.setTitle("Epaper");
                                        searchData.setType("Header");
                                        suggestions.add(searchData);

                                        SearchData articleData = new SearchData();
                                        articleData.setTitle(section.getsub_sectionlists().get(k).gettitles().get(j).getTitleName());
                                        articleData.setType("Epaper");
                                        suggestions.add(articleData);
                                    } else if (suggestions.size() > 1 && suggestions.size() < 5) {
                                        SearchData searchData = new SearchData();
                                        searchData.setTitle(section.getsub_sectionlists().get(k).gettitles().get(j).getTitleName());
                                        searchData.setType("Epaper");
                                        suggestions.add(searchData);
                                    }
                                }
                            }
                        }
                    }
                    // The section's own titles share the same cap as the sub-section titles above.
                    if (section.gettitles() != null) {
                        for (int j = 0; j < section.gettitles().size(); j++) {
                            if (isStringPresentIn(section.gettitles().get(j).getTitleName(), newText)) {
                                volumes.add(section.gettitles().get(j));
                                if (suggestions.size() == 0) {
                                    SearchData searchData = new SearchData();
                                    searchData.setTitle("Epaper");
                                    searchData.setType("Header");
                                    suggestions.add(searchData);

                                    SearchData articleData = new SearchData();
                                    articleData.setTitle(section.gettitles().get(j).getTitleName());
                                    articleData.setType("Epaper");
                                    suggestions.add(articleData);
                                } else if (suggestions.size() > 1 && suggestions.size() < 5) {
                                    SearchData searchData = new SearchData();
                                    searchData.setTitle(section.gettitles().get(j).getTitleName());
                                    searchData.setType("Epaper");
                                    suggestions.add(searchData);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //checks if the string is present in the textToSearch string or not.
    public boolean isStringPresentIn(String textToSearch, String stringToSearch) {
        // The match is a case-insensitive substring check: "Kochi Edition" contains "koch". A null
        // argument throws, and the callers catch it.
        String stringToSearchLower = stringToSearch.toLowerCase();
        boolean found = textToSearch.toLowerCase().contains(stringToSearchLower);
        if (found) {
            return true;
        }
        return false;
    }


    /**
     * changes the colour of the search menu option, based on the toolbar configuration
     *
     * @param colour     a resolved colour value
     * @param searchView the view to apply the changes to
     */
    private void tintSearchView(int colour, SearchView searchView) {
        try {
            // Any toolbar colour other than white, in any letter case, uses the configured colour.
            // A white toolbar forces black text and icons instead. A null toolbar colour throws
            // here and is caught, leaving the view untinted.
            if (!AppConfiguration.getInstance(this).design.toolbarConfig.toolbarColor.equalsIgnoreCase("#FFFFFF")) {
                EditText searchEditText = searchView.findViewById(R.id.search_src_text);
                searchEditText.setTextColor(colour);
                searchEditText.setHintTextColor(colour);

                ImageView searchIcon = searchView.findViewById(R.id.search_button);
                ImageView forwardIcon = searchView.findViewById(R.id.search_go_btn);

                ImageView backIcon = searchView.findViewById(R.id.search_close_btn);
                // MULTIPLY blends the colour with the existing close and go icons; the search icon
                // is replaced by a new drawable in that colour.
                backIcon.setColorFilter(colour, PorterDuff.Mode.MULTIPLY);
                forwardIcon.setColorFilter(colour, PorterDuff.Mode.MULTIPLY);
                searchIcon.setImageDrawable(new IconDrawable(this, Iconify.IconValue.fa_search).color(colour).actionBarSize());
            } else {
                // Black is used so the text and icons stay visible on a white toolbar.
                int blackColour = Color.parseColor("#000000");
                EditText searchEditText = searchView.findViewById(R.id.search_src_text);
                searchEditText.setTextColor(blackColour);
                searchEditText.setHintTextColor(blackColour);

                ImageView searchIcon = searchView.findViewById(R.id.search_button);
                ImageView forwardIcon = searchView.findViewById(R.id.search_go_btn);

                ImageView backIcon = searchView.findViewById(R.id.search_close_btn);
                backIcon.setColorFilter(blackColour, PorterDuff.Mode.MULTIPLY);
                forwardIcon.setColorFilter(blackColour, PorterDuff.Mode.MULTIPLY);
                searchIcon.setImageDrawable(new IconDrawable(this, Iconify.IconValue.fa_search).color(blackColour).actionBarSize());

                LinearLayout inputLayout = searchView.findViewById(R.id.search_edit_frame);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                );
                // Only the white-toolbar branch replaces the input frame's layout params, shifting
                // it left by 120 pixels.
                params.leftMargin = -120;
                inputLayout.setLayoutParams(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * triggers a new network request to fetch query-specific results and shows them in the items
     * recycler view.
     *
     * @param query       the keyword to search for
     * @param volume      the arraylist of volumes to pass to the adapter
     * @param isSliding   for the adapter
     * @param isArticle   for the adapter
     * @param allCateAlso whether the results are requested by recency
     */
    public void getAndSetSearchResult(String query, ArrayList<Volume> volume, boolean isSliding, boolean isArticle, boolean allCateAlso) {
        // The progress bar is hidden again in both the response and the error listener.
        noArticleView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        NetworkUtil.getInstance(context).ObjectRequest(createURL(query, allCateAlso), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressBar.setVisibility(View.GONE);
                try {
                    // The response must hold a "data" object with a "posts" array; any other shape
                    // goes to the catch block and shows the empty message.
                    JSONObject dataObj = response.getJSONObject("data");
                    JSONArray postsArray = dataObj.getJSONArray("posts");
                    // No posts hides both result areas and shows the empty message; the previous
                    // stories stay in the list but are not shown.
                    if (postsArray.length() == 0) {
                        searchResultLayout.setVisibility(View.GONE);
                        noArticleView.setVisibility(View.VISIBLE);
                        itemsRecycler.setVisibility(View.GONE);
                    } else {
                        searchResultLayout.setVisibility(View.GONE);
                        noArticleView.setVisibility(View.GONE);
                        itemsRecycler.setVisibility(View.VISIBLE);
                        // stories is cleared only once posts exist. A NewsStory failing partway
                        // leaves the earlier posts in the list, with the empty message shown.
                        stories.clear();
                        for (int l = 0; l < postsArray.length(); l++) {
                            JSONObject postObj = postsArray.getJSONObject(l);
                            NewsStory newsStory = new NewsStory(postObj);
                            stories.add(newsStory);
                        }
                        // Gives the adapter the refreshed stories together with the volume list
                        // passed in by the caller.
                        setupEpaperAdapter(volume, isSliding, isArticle);
                    }
                } catch (Exception e) {
                    // Any parsing failure gives the same views as an empty result.
                    searchResultLayout.setVisibility(View.GONE);
                    noArticleView.setVisibility(View.VISIBLE);
                    itemsRecycler.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure shows the empty message and hides every result view, including
                // the progress bar.
                searchResultLayout.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                noArticleView.setVisibility(View.VISIBLE);
                itemsRecycler.setVisibility(View.GONE);
            }
        }, true, false);
    }

    /**
     * One suggestion row: title is the text shown, and type is "Header", "Epaper" or "Feed" as set
     * by the two suggestion builders.
     */
    public class SearchData {
        public String title, type;

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
