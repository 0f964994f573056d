/*
 * Fetches per-category post lists from the server and turns them into DataModel rows for a
 * listener. getStoryForHome and getStoryForBriefHome walk a category list and skip the special
 * category kinds. For each remaining category they build a URL with getUrl and call downloadData.
 * downloadData checks the JSON envelope, then loadStories parses the "data" array on an IO thread
 * through parseStories and hands the result to deliverStories on the main thread. The single
 * shared instance keeps the application context and the last built URL.
 */
package com.ralvotor.whitelabel.mvp;

import android.content.Context;

import com.android.volley.VolleyError;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.DataModel;
import com.ralvotor.whitelabel.entity.NativeAdsCategory;
import com.ralvotor.whitelabel.entity.NewsSourceDataParser;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.entity.designConfigs.BannerADCategory;
import com.ralvotor.whitelabel.entity.designConfigs.CricketCategory;
import com.ralvotor.whitelabel.entity.designConfigs.CustomCategoryBanner;
import com.ralvotor.whitelabel.entity.designConfigs.CustomDoubleCategory;
import com.ralvotor.whitelabel.entity.designConfigs.CustomMiscCategory;
import com.ralvotor.whitelabel.entity.designConfigs.E_PaperCategory;
import com.ralvotor.whitelabel.entity.designConfigs.EpaperCollectionCategory;
import com.ralvotor.whitelabel.entity.designConfigs.HoroscopeCategory;
import com.ralvotor.whitelabel.entity.designConfigs.PollsCategory;
import com.ralvotor.whitelabel.entity.designConfigs.UserRatingCategory;
import com.ralvotor.whitelabel.entity.designConfigs.WeatherCategory;
import com.ralvotor.whitelabel.entity.designConfigs.WebviewCategory;
import com.ralvotor.whitelabel.multilivetv.MultipleLiveTVCategory;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.network.NetworkUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton; every request reuses the context captured by the first getInstance call.
 */
public class DataManager {
    private static DataManager instance;
    private Context context;
    /**
     * Holds the URL most recently returned by getUrl.
     */
    String lastUrl = "";
    /**
     * Overwritten by every getUrl call.
     */
    private int count = 20;

    private DataManager(Context context) {
        this.context = context;
    }


    /**
     * The first call fixes the context, keeping the application context rather than the caller's
     * so the singleton holds no activity; later calls ignore their argument.
     */
    public static DataManager getInstance(Context context) {
        if (instance == null)
            instance = new DataManager(context.getApplicationContext());

        return instance;
    }


    /**
     * Requests one page for one category. position is the category's index in the caller's list
     * and is passed back to the listener so the result can be placed; page and disableCahce are
     * not read here. newRequest travels on as the isFromServer flag the listener receives.
     */
    public void downloadData(final Category category, String url, final StoryResponseListener listener,
                             final ErrorListener errorListener, final boolean newRequest, int position,
                             final RefreshListener refreshListener, boolean isFromServer, int page, boolean disableCahce) {
        NetworkUtil.getInstance(context).ObjectRequest(url, response -> {

            // The refresh indicator is stopped on any server reply, before the body is checked.
            if (refreshListener != null)
                refreshListener.onRefresh(false);


            try {
                // A true "status" with a non-empty "data" array leads to parsing. A true status
                // with a missing or empty array calls neither listener. A false status reports an
                // error.
                if (response.optBoolean("status")) {
                    JSONArray data = response.optJSONArray("data");
                    if (data != null && data.length() > 0) {
                        loadStories(context, data, category, listener, position, newRequest, errorListener);
                    }
                } else {
                    errorListener.onError();
                }
            } catch (Exception e) {
                e.printStackTrace();
                errorListener.onError();
            }
        },
                error -> notifyRefreshFailed(refreshListener, errorListener, error), !isFromServer, false);
    }

    /**
     * refreshListener may be null; errorListener is called unconditionally.
     */
    private static void notifyRefreshFailed(RefreshListener refreshListener, ErrorListener errorListener, VolleyError error) {
        if (refreshListener != null)
            refreshListener.onRefresh(false);
        errorListener.onError();
    }

    /**
     * The stories list is filled by parseStories on the IO thread and read by deliverStories only
     * after the callable completes, so the two never touch it at the same time.
     */
    private void loadStories(Context C, JSONArray data, final Category category, final StoryResponseListener listener,
                             final int position, final boolean isFromServer, final ErrorListener errorListener) {
        final ArrayList<NewsStory> stories = new ArrayList<>();
        // Stories are parsed off the main thread and delivered back on it
        Observable.fromCallable(() -> parseStories(data, category, stories))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> deliverStories(stories, category, listener, position, isFromServer, result), error -> notifyError(errorListener, error));
    }

    /**
     * Called when parseStories throws; the throwable itself is dropped and only onError is
     * signalled, when a listener exists.
     */
    private static void notifyError(ErrorListener errorListener, Throwable error) throws Exception {
        if (errorListener != null)
            errorListener.onError();
    }

    /**
     * Wraps all stories of a category into one DataModel carrying the category's design type. An
     * empty list calls neither listener, so the caller receives nothing for that category. The
     * Boolean from parseStories is not read.
     */
    private static void deliverStories(ArrayList<NewsStory> stories, Category category, StoryResponseListener listener,
                                       int position, boolean isFromServer, Boolean integer) throws Exception {
        if (stories != null && stories.size() > 0) {
            ArrayList<DataModel> models = new ArrayList<>();
            DataModel Dmodel = new DataModel(category, stories, category.designType, null);
            models.add(Dmodel);
            listener.onResponse(models, position, isFromServer);
        }
    }

    /**
     * Builds a NewsStory for each array entry and stamps it with the category's id, name, colour
     * and type. Entries that are not JSON objects are logged and skipped. Other exceptions abort
     * parsing and reach notifyError through the observable. Returns true whenever the loop
     * finishes.
     */
    private static Boolean parseStories(JSONArray data, Category category, ArrayList<NewsStory> stories) throws Exception {
        int length = data.length();
        for (int i = 0; length > i; i++) {
            try {
                JSONObject story = data.getJSONObject(i);
                NewsStory newsStory = new NewsStory(story);
                newsStory.categoryId = category.categoryId;
                newsStory.categoryName = category.Name;
                newsStory.categoryColor = category.categoryColor;
                newsStory.categoryType = category.type;
                // Duplicates, as judged by Helper.containsStory against stories already parsed,
                // keep only their first occurrence.
                boolean alreadyListed = Helper.containsStory(stories, newsStory);
                if (!alreadyListed)
                    stories.add(newsStory);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Receives parsed rows; position is the index of the category in the list given to
     * getStoryForHome or getStoryForBriefHome.
     */
    public interface StoryResponseListener {
        void onResponse(ArrayList<DataModel> models, int position, boolean isFromSever);
    }

    public interface ErrorListener {
        void onError();
    }

    public interface RefreshListener {
        void onRefresh(boolean refreshing);
    }


    /**
     * Same flow as getStoryForHome, but asks for category.postCount records per category instead
     * of 20. Here position is the page number, and page 1 counts as a new request. When
     * disableCahce is true no category is requested.
     */
    public void getStoryForBriefHome(boolean isFromServer, int position, ArrayList<Category> categories,
                                     StoryResponseListener listener, ErrorListener errorListener, RefreshListener refreshListener, boolean disableCahce, boolean isFromService) {
        if (categories != null) {
            int size = categories.size();
            for (int i = 0; i < size; i++) {
                Category category = categories.get(i);
                // These category kinds get their content elsewhere and are never fetched here.
                if (category instanceof E_PaperCategory || category instanceof WeatherCategory
                        || category instanceof HoroscopeCategory || category instanceof NativeAdsCategory
                        || category instanceof CustomDoubleCategory
                        || category instanceof WebviewCategory || category instanceof CustomCategoryBanner
                        || category instanceof CricketCategory
                        || category instanceof CustomMiscCategory || category instanceof BannerADCategory
                        || category instanceof EpaperCollectionCategory || category instanceof PollsCategory
                        || category instanceof UserRatingCategory || category instanceof MultipleLiveTVCategory
                ) {
                } else if (disableCahce) {

                } else {
                    // finalI is the category's index, sent back to the listener as its position.
                    int finalI = i;
                    String url = "";
                    int recordCount = category.postCount;

                    // Only a first-page server load turns the refresh indicator on; otherwise the
                    // URL and request are the same.
                    if (isFromServer && position == 1) {
                        if (refreshListener != null)
                            refreshListener.onRefresh(true);
                        url = getUrl(category.categoryId, position, recordCount);
                        downloadData(category, url, listener, errorListener, position
                                == 1, finalI, refreshListener, isFromService, position, disableCahce);
                    } else {
                        url = getUrl(category.categoryId, position, recordCount);
                        downloadData(category, url, listener, errorListener, position
                                == 1, finalI, refreshListener, isFromService, position, disableCahce);
                    }

                }

            }
        }

    }


    /**
     * Requests page position of every fetchable category with a fixed 20 records each. Each
     * response arrives separately, in no set order, tagged with its category index.
     */
    public void getStoryForHome(boolean isFromServer, int position, ArrayList<Category> categories,
                                StoryResponseListener listener, ErrorListener errorListener, RefreshListener refreshListener, boolean disableCahce, boolean isFromService) {
        if (categories != null) {
            int size = categories.size();
            for (int i = 0; i < size; i++) {
                Category category = categories.get(i);
                if (category instanceof E_PaperCategory || category instanceof WeatherCategory
                        || category instanceof HoroscopeCategory || category instanceof NativeAdsCategory
                        || category instanceof CustomDoubleCategory
                        || category instanceof WebviewCategory || category instanceof CustomCategoryBanner
                        || category instanceof CricketCategory
                        || category instanceof CustomMiscCategory || category instanceof BannerADCategory
                        || category instanceof EpaperCollectionCategory || category instanceof PollsCategory
                        || category instanceof UserRatingCategory || category instanceof MultipleLiveTVCategory

                ) {
                } else if (disableCahce) {

                } else {
                    int finalI = i;
                    String url = "";
                    // Only a first-page server load shows the refresh indicator; both branches
                    // issue the same request.
                    if (isFromServer && position == 1) {
                        if (refreshListener != null)
                            refreshListener.onRefresh(true);
                        url = getUrl(category.categoryId, position, 20);
                        downloadData(category, url, listener, errorListener, position
                                == 1, finalI, refreshListener, isFromService, position, disableCahce);
                    } else {
                        url = getUrl(category.categoryId, position, 20);
                        downloadData(category, url, listener, errorListener, position
                                == 1, finalI, refreshListener, isFromService, position, disableCahce);
                    }

                }

            }
        }

    }

    /**
     * Builds the post-by-category URL. For example, categoryId "12", position 2 and perPageRecords
     * 20 give POST_BY_CATEGORY + websiteKey + "/cid/12/page/2/record/20/object/" + the
     * full-or-lite string from Helper.
     */
    public String getUrl(String categoryId, int position, int perPageRecords) {
        if (context.getPackageName().equalsIgnoreCase("com.deepika.news")) {
            count = 40;
        }
        count = perPageRecords;
        String dataUrl = "";
        String fullOrLiteString = Helper.getFullOrLiteString(context);
        String newSourceUrl = "";
        // The news-source feature counts as off when featuresConfig is missing.
        boolean isNewSource = AppConfiguration.getInstance(context).platFormConfig.featuresConfig != null && AppConfiguration.getInstance(context).platFormConfig.featuresConfig.isNewsSource();
        if (isNewSource) {
            NewsSourceDataParser newsSourceDataParser = new NewsSourceDataParser(context);
            String hyphenSeparatedValue = newsSourceDataParser.getHyphenSeparatedValue();
            // With the feature on and a value that Helper.isContainValue accepts,
            // "/sources/<value>" is appended after the object segment; otherwise the base URL is
            // used.
            if (Helper.isContainValue(hyphenSeparatedValue))
                newSourceUrl = "/sources/" + hyphenSeparatedValue;
            else
                newSourceUrl = "";
        }
        if (Helper.isContainValue(newSourceUrl)) {
            dataUrl = AppConfiguration.POST_BY_CATEGORY + AppConfiguration.getInstance(context).websiteKey + "/cid/" + categoryId + "/page/" + position + "/record/" + count + "/object/" + fullOrLiteString + newSourceUrl;
        } else {
            dataUrl = AppConfiguration.POST_BY_CATEGORY + AppConfiguration.getInstance(context).websiteKey + "/cid/" + categoryId + "/page/" + position + "/record/" + count + "/object/" + fullOrLiteString;
        }

        // Stored so the URL built last stays readable from lastUrl.
        lastUrl = dataUrl;
        return lastUrl;


    }


}
