/*
 * Binds a news feed RecyclerView in one of two modes: a home feed, where each position is one
 * section with its own DataModel and Category, or a category listing, where each position is a
 * story of the first DataModel. getItemViewType turns a position into an integer type taken from
 * the home config's maps, the section's card configs or the story's post type. onCreateViewHolder
 * inflates the layout for that type, and onBindViewHolder passes the holder to the matching bind
 * method. These steps share the cloned categories, the data models, the loadedSections cache and
 * the flags set through setters, while abstract methods let a subclass handle view-all taps,
 * web-series video taps and load-more state.
 */
package com.ralvotor.whitelabel.mvp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.joanzapata.android.iconify.IconDrawable;
import com.joanzapata.android.iconify.Iconify;
import com.velsalin.fireworklibrary.FwSDK;
import com.velsalin.fireworklibrary.VideoPlayerProperties;
import com.velsalin.fireworklibrary.views.OnItemClickedListener;
import com.ralvotor.whitelabel.Cricket.CricketNewWork;
import com.ralvotor.whitelabel.EpaperCollectionFeed.EpaperCollectionWork;
import com.ralvotor.whitelabel.FeedActivities.Adapters.CarousalAdapter;
import com.ralvotor.whitelabel.FeedActivities.Adapters.FeedListViewHolder;
import com.ralvotor.whitelabel.FeedActivities.Adapters.HorizontalGalleryAdapter;
import com.ralvotor.whitelabel.FeedActivities.Adapters.UnifiedNativeAdViewHolder;
import com.ralvotor.whitelabel.FeedActivities.Adapters.UnifiedNativeCrousalAdViewHolder;
import com.ralvotor.whitelabel.FeedActivities.DataHolder;
import com.ralvotor.whitelabel.FeedActivities.FeedWLDBHelper;
import com.ralvotor.whitelabel.FeedActivities.NotificationHubActivity;
import com.ralvotor.whitelabel.FeedActivities.PopularNewsActivity;
import com.ralvotor.whitelabel.FeedActivities.WebSeriesDetailActivity;
import com.ralvotor.whitelabel.Horoscope.HoroscopeDetailsActivity;
import com.ralvotor.whitelabel.Horoscope.HoroscopeWork;
import com.ralvotor.whitelabel.MiscellaneousCategory.MiscellaneousWork;
import com.ralvotor.whitelabel.NewPhotoGallery.PhotoGalleryActivity;
import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.commonActivites.WebViewActivity;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.BannerAdConfig;
import com.ralvotor.whitelabel.entity.BannerCategory;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.DataModel;
import com.ralvotor.whitelabel.entity.NativeAdsCategory;
import com.ralvotor.whitelabel.entity.NewsSourceDataParser;
import com.ralvotor.whitelabel.entity.NewsSourceModel;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.entity.designConfigs.AdConfig;
import com.ralvotor.whitelabel.entity.designConfigs.CardConfig;
import com.ralvotor.whitelabel.entity.designConfigs.CustomCategoryBanner;
import com.ralvotor.whitelabel.entity.designConfigs.CustomDoubleCategory;
import com.ralvotor.whitelabel.entity.designConfigs.E_PaperCategory;
import com.ralvotor.whitelabel.entity.designConfigs.FeaturesConfig;
import com.ralvotor.whitelabel.entity.designConfigs.FireworkConfig;
import com.ralvotor.whitelabel.entity.designConfigs.GradientConfig;
import com.ralvotor.whitelabel.entity.designConfigs.HeaderConfig;
import com.ralvotor.whitelabel.entity.designConfigs.HomeConfig;
import com.ralvotor.whitelabel.entity.designConfigs.HomeSection;
import com.ralvotor.whitelabel.entity.designConfigs.LiveTvCategory;
import com.ralvotor.whitelabel.entity.designConfigs.OtherCategoryConfig;
import com.ralvotor.whitelabel.entity.designConfigs.PersonalizedCategory;
import com.ralvotor.whitelabel.entity.designConfigs.SectionConfig;
import com.ralvotor.whitelabel.entity.designConfigs.UserRatingConfig;
import com.ralvotor.whitelabel.multilivetv.MultiLiveTvWork;
import com.ralvotor.whitelabel.newsforme.NewsForMeActivity;
import com.ralvotor.whitelabel.other.helper.AnalyticsHelper;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.helper.RwPref;
import com.ralvotor.whitelabel.other.log.WLLog;
import com.ralvotor.whitelabel.other.utilities.AdPlaceholder;
import com.ralvotor.whitelabel.other.utilities.BlurTransform;
import com.ralvotor.whitelabel.other.utilities.GrayscaleTransformation;
import com.ralvotor.whitelabel.other.utilities.ShareSaveBottomSheet;
import com.ralvotor.whitelabel.other.utilities.UnifiedNativeAdManager;
import com.ralvotor.whitelabel.polls.PollModel;
import com.ralvotor.whitelabel.polls.PollsWork;
import com.ralvotor.whitelabel.weather.WeatherWork;
import com.ralvotor.whitelabel.webviewCard.WebviewCardWork;
import com.valnozo.AdView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Queue;
import java.util.Random;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Concrete subclasses must implement setOnViewAllClick, setOnCurrentVideoClick and
 * setIsLoadingMore. The public flags and setters below are read each time a row is typed or bound,
 * so a change reaches rows already on screen only after the adapter is notified.
 */
public abstract class MainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final String logTag = MainAdapter.class.getSimpleName();
    /**
     * When true, the share and save controls on story cards are hidden, the value is handed to the
     * share bottom sheet, and pickCardConfig skips the top-ad shift of the featured positions.
     */
    public boolean isBookMarkedPage = false;
    /**
     * Chooses the mode. When true, each position maps to a section, because toSectionIndex returns
     * the position itself. When false, every position maps to section 0 and positions are read as
     * story indexes.
     */
    private boolean isHomeFeed;
    /**
     * Held by reference, not copied, so remove, removeItem and insertItem also change the caller's
     * list. In listing mode only index 0 is read.
     */
    private ArrayList<DataModel> dataModels;
    /**
     * A shallow clone of the caller's list. Replacing or removing entries here leaves the caller's
     * list alone, but the Category objects themselves are shared, so personalisation edits to
     * their names and flags are seen on both sides.
     */
    private ArrayList<Category> categories;
    /**
     * Context for inflating, loading images, reading preferences and config, and opening pages. It
     * is also the lifecycle owner of the remote config listener.
     */
    private Activity activity;
    /**
     * Read from the feeds ad config in the six-argument constructor. It sizes the top ad row (type
     * 28) and, when enabled, moves the featured slots in pickCardConfig down by one.
     */
    private AdConfig topAdConfig;
    /**
     * Gives the width and height of the type 31 banner ad rows, both as numeric strings.
     */
    private BannerAdConfig bannerAdConfig;
    private UserRatingConfig userRatingConfig;
    /**
     * Supplies the two type maps used by getItemViewType and the homeSectionsList used by
     * findHomeSection. Personalisation replaces entries of that list in place.
     */
    private HomeConfig homeConfig;
    /**
     * Native ads waiting to be shown. An ad row polls one ad and then empties the queue, so each
     * delivery fills a single ad row.
     */
    private Queue<NativeAd> nativeAds;
    /**
     * Replaced with a fresh manager each time a native ad row is bound.
     */
    private UnifiedNativeAdManager nativeAdManager;
    /**
     * When set through setSectionConfig, it overrides resolveSectionConfig for every row and turns
     * off the top-ad shift in pickCardConfig. In listing mode it also selects the home-style
     * reference names in setCardClick.
     */
    private SectionConfig sectionConfig;
    /**
     * Set only by the six-argument constructor. Personalisation reads category ids from it.
     */
    private FirebaseRemoteConfig remoteConfig;
    /**
     * Bookmark store used by the share and save controls. It is set only by the six-argument
     * constructor.
     */
    private FeedWLDBHelper dbHelper;
    /**
     * Passed to Helper.sharePost and to the share bottom sheet. It is set through setShareLayout.
     */
    private LinearLayout shareLayout;
    /**
     * Optional second list of sections that is sent to the detail page instead of dataModels.
     * mapStoryIndex translates a tapped index into it.
     */
    private ArrayList<DataModel> storiesToBePassed;
    /**
     * When present, an ad row that finds no ads queued calls it instead of starting its own load.
     */
    FillNativeAdInHome fillNativeAdInHome;
    /**
     * Page number passed on to every detail page this adapter opens.
     */
    public int currentPage;
    /**
     * Stories already fetched by section layouts, keyed by adapter position. The map itself is
     * passed to the carousels and listings so they can store into it. A missing or empty entry
     * makes the bind tell the layout that the section still has to load.
     */
    HashMap<Integer, ArrayList<NewsStory>> loadedSections = new HashMap<>();
    /**
     * Category ids already consumed by a personalised section. This way each id is used, and
     * reported to analytics, at most once per adapter.
     */
    List<String> processedCategoryIds = new ArrayList<>();

    /**
     * Polls shown by poll rows in home mode, set through setPollListFromApi.
     */
    private ArrayList<PollModel> pollList;
    /**
     * Passed to the carousel layouts as their progress-bar flag.
     */
    private boolean carouselProgressBar;
    /**
     * City for the weather row. When it is empty, the saved "CITY" preference is read and kept
     * here.
     */
    private String cityForWeather;
    /**
     * Passed to the section layouts as their refresh flag. Unlike shouldRefreshMyFeed, nothing in
     * this class resets it after a bind.
     */
    private boolean shouldRefreshHomeStories;
    /**
     * One-shot flag: bindMyFeedCarousel passes it on once and then resets it to false.
     */
    private boolean shouldRefreshMyFeed;
    /**
     * Highest position animated so far by animateItemIn. Rows at or below it are not animated
     * again.
     */
    int lastAnimatedPosition = -1;
    /**
     * Needed, together with a sub-featured config, for the sub-featured card slots. It is also one
     * of the conditions for the top-ad shift.
     */
    private boolean featuredEnabled;
    /**
     * Selects the "news_for_me" reference names when detail pages are opened.
     */
    private boolean fromNewsForMe;
    /**
     * Ids of stories the user has read. They are given to horizontal scroll rows and to the
     * read-state styling of story cards.
     */
    private ArrayList<String> allReadIds = new ArrayList<>();
    /**
     * Makes card selection in pickCardConfig follow the story's video and gallery flags instead of
     * its position. It also selects the "Unread_News_" reference name.
     */
    private boolean unreadNews = false;
    /**
     * Set only by userFeedEnableOrNot. Together with the news-source feature being off, it shows
     * the category button on cards.
     */
    private boolean userFeedEnabled;
    /**
     * Gives story cards the configured card width and sizes their images to that width.
     */
    private boolean webSeriesNews = false;
    /**
     * Set through topAdSet; it is one of the conditions for shifting the featured slots by one.
     */
    private boolean topAdEnabled;
    /**
     * When true, web-story stories use web-story card configs, and a tap opens a listing of the
     * whole section instead of the single story.
     */
    private boolean webStory = false;
    /**
     * Same as webStory, for stories of type "shorts".
     */
    private boolean shortsStory = false;
    /**
     * Together with unreadNews, stops the first slot from getting the featured card by position
     * alone.
     */
    private boolean postTypeEnabled = false;
    /**
     * Selects the "Local_news_" reference names.
     */
    private boolean locationNews = false;
    /**
     * Width of a web-story or shorts cover image, measured after its first layout. 0 means not
     * measured yet; once set, the value is reused for every such card.
     */
    private int coverImageWidth = 0;


    /**
     * Shorter constructor. Unlike the six-argument form, it leaves the remote config, the bookmark
     * helper and the ad configs unset, and featuredEnabled stays false.
     */
    public MainAdapter(ArrayList<DataModel> dataModels, boolean isHomeFeed, ArrayList<Category> categories, Activity activity) {
        this.dataModels = dataModels;
        this.isHomeFeed = isHomeFeed;
        this.categories = (ArrayList<Category>) categories.clone();
        this.activity = activity;

        // The homeConfig field is still unset at this point, so the app-wide design home config is
        // the one stored.
        if (homeConfig != null) {
            this.homeConfig = homeConfig;
        } else {
            this.homeConfig = AppConfiguration.getInstance().design.homeConfig;

        }
    }

    /**
     * Full constructor. Besides the lists and flags, it starts a remote config fetch and loads the
     * bookmark helper and the top ad, banner ad and rating configs from the app configuration.
     */
    public MainAdapter(ArrayList<DataModel> dataModels, boolean isHomeFeed, ArrayList<Category> categories, Activity activity, boolean featuredEnabled, HomeConfig homeConfig) {
        this.dataModels = dataModels;
        this.isHomeFeed = isHomeFeed;
        this.featuredEnabled = featuredEnabled;
        this.categories = (ArrayList<Category>) categories.clone();

        // Allows a fetch at most every 10 seconds. fetchAndActivate runs asynchronously and its
        // listener does nothing, so personalised sections see whatever values are active at the
        // moment their row is typed.
        remoteConfig=FirebaseRemoteConfig.getInstance();
        remoteConfig.setConfigSettingsAsync(new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(10)
                .build());

        remoteConfig.fetchAndActivate().addOnCompleteListener(activity, new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(@NonNull Task<Boolean> task) {
            }
        });
        this.activity = activity;
        dbHelper = FeedWLDBHelper.getFeedWLDBHelperInstance(activity);
        // Each config sits at the end of a chain of nested fields. If any link is missing, the
        // exception is printed and the field stays null, which later keeps the related ad rows
        // empty.
        if (topAdConfig == null) {
            try {
                topAdConfig = AppConfiguration.getInstance().platFormConfig.appAdsConfig.feedsAdsConfig.programmaticAdsConfig.topAdConfig;
            } catch (Exception fe) {
                fe.printStackTrace();
            }
        }
        if (bannerAdConfig == null) {
            try {
                bannerAdConfig = AppConfiguration.getInstance().platFormConfig.appAdsConfig.feedsAdsConfig.bannerAdConfig;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (userRatingConfig == null) {
            try {
                userRatingConfig = AppConfiguration.getInstance().platFormConfig.featuresConfig.userRatingConfig;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Here homeConfig is the parameter, so a null argument falls back to the app-wide home
        // config.
        if (homeConfig != null) {
            this.homeConfig = homeConfig;
        } else {
            this.homeConfig = AppConfiguration.getInstance().design.homeConfig;

        }
    }

    public int getCurrentPage() {
        return currentPage;
    }


    /**
     * Inflates one layout per view type. Several types share a layout: 3 and 51, 5 and 11, 28 and
     * 31, 30 and 47, 35 and 43, and 37, 52 and 54. Types 38 to 41 and 53 get ad holders, and every
     * other type gets a FeedListViewHolder that also receives the type. An unknown type is logged
     * and null is returned, so each value getItemViewType can produce needs a case here.
     */
    @Override
    @NotNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {

        WLLog.d(logTag, "type: " + viewType);

        switch (viewType) {
            case 3:
                return new FeedListViewHolder(activity, LayoutInflater.from(parent.getContext()).inflate(R.layout.image_then_title_card_item, parent, false), viewType);
            case 42:
                return new FeedListViewHolder(activity, LayoutInflater.from(parent.getContext()).inflate(R.layout.section_carousal_layout_my_feed, parent, false), viewType);
            case 2:
                return new FeedListViewHolder(activity, LayoutInflater.from(parent.getContext()).inflate(R.layout.section_horizontal_scroll_layout, parent, false), viewType);
            case 4:
                return new FeedListViewHolder(activity, LayoutInflater.from(parent.getContext()).inflate(R.layout.title_then_image, parent, false), viewType);
            case 5:
            case 11:
                return new FeedListViewHolder(activity, LayoutInflater.from(parent.getContext()).inflate(R.layout.title_on_image_grad, parent, false), viewType);
            case 6:
                return new FeedListViewHolder(activity, LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_card, parent, false), viewType);
            case 7:
                return new FeedListViewHolder(activity, LayoutInflater.from(parent.getContext()).inflate(R.layout.rightimage_banner_card, parent, false), viewType);
            case 22:
                return new FeedListViewHolder(activity, LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banner, parent, false), viewType);
            case 0:
                return new FeedListViewHolder(activity, LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.section_header, parent, false), viewType);
            // Progress footer layout for type -1, which getItemViewType returns for a listing
            // whose story list is empty.
            case -1:
                return new FeedListViewHolder(activity, LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.custom_bottom_progressbar, parent, false), viewType);
            case 1:
                return new FeedListViewHolder(activity, LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.section_carousal_layout, parent, false), viewType);
            case 35:
            case 43:
                return new FeedListViewHolder(activity, LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.section_zoom_in_carousal, parent, false), viewType);
            case 51:
                return new FeedListViewHolder(activity, LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.image_then_title_card_item, parent, false), viewType);
            case 23:
                return new FeedListViewHolder(activity, LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.custom_double_layout, parent, false), viewType);
            case 24:
                return new FeedListViewHolder(activity, LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.webview_card, parent, false), viewType);
            case 25:
                return new FeedListViewHolder(activity, LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.frag_weather, parent, false), viewType);
            case 26:
                return new FeedListViewHolder(activity, LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.frag_horoscope, parent, false), viewType);
            case 34:
                return new FeedListViewHolder(activity, LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.frag_polls, parent, false), viewType);
            case 28:
                return new FeedListViewHolder(activity, LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.footer, parent, false), viewType);
            case 31:
                return new FeedListViewHolder(activity, LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.footer, parent, false), viewType);
            case 29:
                return new FeedListViewHolder(activity, LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.frag_cricket, parent, false), viewType);
            case 32:
                return new FeedListViewHolder(activity, LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.frag_epaper_collection, parent, false), viewType);
            case 30:
                return new FeedListViewHolder(activity, LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.custom_miscellaneous_layout, parent, false), viewType);
            case 44:
                return new FeedListViewHolder(activity, LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.frag_fabrication_layout, parent, false), viewType);
            case 47:
                return new FeedListViewHolder(activity, LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.custom_miscellaneous_layout, parent, false), viewType);
            case 48:
                return new FeedListViewHolder(activity, LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.custom_firework_layout, parent, false), viewType);
            // Horizontal ad carousel, bound by bindCarouselAd from the category's JSON.
            case 53:
                return new UnifiedNativeCrousalAdViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.horizontal_scroll_post_layout, parent, false));
            case 38:
                return new UnifiedNativeAdViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.ads_image_then_title_card_item, parent, false));
            case 39:
                return new UnifiedNativeAdViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.ads_banner_card, parent, false));
            case 40:
                return new UnifiedNativeAdViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.ads_rightimage_banner_card, parent, false));
            case 41:
                return new UnifiedNativeAdViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.ads_title_then_image, parent, false));
            case 36:
                return new FeedListViewHolder(activity, LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.movie_review_card, parent, false), viewType);
            case 37:
            case 52:
            case 54:
                return new FeedListViewHolder(activity, LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.feedfragmentview_for_adapter, parent, false), viewType);
            case 45:
                return new FeedListViewHolder(activity, LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.activity_show_rate_us_dialog, parent, false), viewType);
            default :
                WLLog.e("mainadapter-","viewa type- "+viewType);
                return null;
        }
    }

    /**
     * Dispatches on the type from getItemViewType and casts the holder to the class
     * onCreateViewHolder made for that type, so the two switches must agree. Section rows in home
     * mode index categories and dataModels by position, while listing rows go through
     * toSectionIndex to section 0.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void onBindViewHolder(@NotNull final RecyclerView.ViewHolder holder, final int position) {

        int viewType = getItemViewType(position);

        if (viewType == 0) {
            bindCategoryItem(position, (FeedListViewHolder) holder);
        } else if (viewType == 1) {
            bindSectionCarousel(position, (FeedListViewHolder) holder);

        } else if (viewType == 42) {
            bindMyFeedCarousel(position, (FeedListViewHolder) holder);

        } else if (viewType == 2) {
            bindHorizontalScroll(position, (FeedListViewHolder) holder);

        } else if (viewType == 35 || viewType == 43) {
            bindZoomInCarousal(position, (FeedListViewHolder) holder, viewType);

        } else if (viewType == 3
                || viewType == 4
                || viewType == 5
                || viewType == 11
                || viewType == 6
                || viewType == 7
                || viewType == 51) {
            bindStoryCard((FeedListViewHolder) holder, position, viewType);

        } else if (viewType == 22) {
            bindBanner(position, (FeedListViewHolder) holder);

        } else if (viewType == 23) {
            bindCustomDouble(position, (FeedListViewHolder) holder);
        } else if (viewType == 53) {
            // In home mode the ad takes the row's own section config at card index 0, which
            // pickCardConfig turns into the featured card. In listing mode it uses section 0 at
            // index 2, or at index 4 when a sub-featured config exists. Either way the ad gets
            // otherCardConfig: index 2 misses the featured slot and needs a sub-featured config
            // that is absent, and index 4 lies past the sub-featured slots 1 and 2 (or 2 and 3
            // with the top-ad shift).
            SectionConfig sectionCon = null;
            int cardPos = 0;
            if (isHomeFeed) {
                sectionCon = resolveSectionConfig(position);
            } else {
                sectionCon = resolveSectionConfig(0);
                cardPos = 2;
                if (sectionCon.subFeaturedCardConfig != null) {
                    cardPos = 4;
                }
            }
            CardConfig commonCardConfig = sectionCon != null ?
                    pickCardConfig(cardPos, sectionCon, false, false, false)
                    : AppConfiguration.getInstance().design.newsCategoryConfig.featuredCardConfig;
            JSONObject mainJsonObject = null;
            JSONArray details = null;
            // The carousel is shown only when the category's JSON has status "s" equal to 1 and a
            // non-empty "details" array. A missing array, a category of another class or any other
            // exception leaves details null, and the row stays unbound.
            try {
                NativeAdsCategory category = (NativeAdsCategory) getCategoryAt(position);
                mainJsonObject = category.jsonObject;
                int status = mainJsonObject.optInt("s", 0);
                if (status == 1 && mainJsonObject.optJSONArray("details").length() > 0) {
                    details = mainJsonObject.optJSONArray("details");
                }
            } catch (Exception e) {
            }

            if (details != null) {
                bindCarouselAd((UnifiedNativeCrousalAdViewHolder) holder, commonCardConfig, details);
            }
        }else if (viewType == 38 ||
                viewType == 39 ||
                viewType == 40 ||
                viewType == 41) {
            SectionConfig sectionCon = null;
            int cardPos = 0;
            if (isHomeFeed) {
                sectionCon = resolveSectionConfig(position);
            } else {
                sectionCon = resolveSectionConfig(0);
                cardPos = 2;
                if (sectionCon.subFeaturedCardConfig != null) {
                    cardPos = 4;
                }
            }
            CardConfig commonCardConfig = sectionCon != null ?
                    pickCardConfig(cardPos, sectionCon, false, false, false)
                    : AppConfiguration.getInstance().design.newsCategoryConfig.featuredCardConfig;

            try {
                // When an ad is queued, the row is made visible with wrapping height, scaled in if
                // that position was not animated before, and rendered with the first ad. The queue
                // is then cleared, so the next ad row finds it empty and asks for more.
                Queue<NativeAd> nativeAds = this.nativeAds;
                nativeAdManager = new UnifiedNativeAdManager();
                if (nativeAds != null && nativeAds.size() > 0) {
                    (holder.itemView).setVisibility(View.VISIBLE);
                    (holder.itemView).setLayoutParams(new RecyclerView.LayoutParams(
                            RecyclerView.LayoutParams.MATCH_PARENT,
                            RecyclerView.LayoutParams.WRAP_CONTENT));
                    animateItemIn(holder.itemView, position);
                    nativeAdManager.renderAd(activity, ((UnifiedNativeAdViewHolder) holder).getAdView(), nativeAds.poll(), false, commonCardConfig,false);
                    this.nativeAds.clear();
                } else {
                    // With no ad, the row is hidden and shrunk to 0 by 0 so it leaves no gap. It
                    // then asks the fillNativeAdInHome callback, or else loads ads itself. That
                    // load stores the new queue and calls notifyDataSetChanged, which rebinds
                    // every row, including this one.
                    holder.itemView.setVisibility(View.GONE);
                    (holder.itemView).setLayoutParams(new RecyclerView.LayoutParams(0, 0));

                    if (fillNativeAdInHome != null) {
                        fillNativeAdInHome.fillAd();
                    } else if(nativeAdManager!=null) {
                        nativeAdManager.loadNativeAds(activity, 0, new UnifiedNativeAdManager.AppendAdsListner() {
                            @Override
                            public void addNativeAd(Queue<NativeAd> nativeAds) {
                                MainAdapter.this.nativeAds = nativeAds;
                                notifyDataSetChanged();
                            }
                        }, false, false);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (viewType == 31) {
            // The width and height strings are parsed as integers, so a non-numeric value throws
            // here. A placeholder is shown first. bindBannerAd with mode 0 then clears the slot
            // and adds the story's ad view only if it has loaded; when the story or its ad view is
            // missing, the placeholder stays.
            if (bannerAdConfig != null && ((FeedListViewHolder) holder).bannerAdLL!= null ) {
                AdSize adSize = new AdSize(Integer.parseInt(bannerAdConfig.getWidth()), Integer.parseInt(bannerAdConfig.getHeight()));

                ((FeedListViewHolder) holder).bannerAdLL.removeAllViews();
                ((FeedListViewHolder) holder).bannerAdLL.addView(AdPlaceholder.INSTANCE.getAdPlaceholderImage(adSize,activity));
                WLLog.d(logTag, "placeholder added at: " + position);
                bindBannerAd(position, ((FeedListViewHolder) holder).bannerAdLL, adSize, 0);

            } else if( ((FeedListViewHolder) holder).bannerAdLL == null ){
                WLLog.e(logTag,"adissue view null listing");
                WLLog.e("adissue","view null listing");
                AnalyticsHelper.getInstance(activity).trackAdFailureFromCodeIssue("banner", getClass().getName(), "Banner-listing", "ui is null, check code", "banner_ad_failure");
            }
        } else if (viewType == 28) {
            // Same as the banner row, but the top ad config must also be enabled.
            if (topAdConfig != null && topAdConfig.isEnable() &&  ((FeedListViewHolder) holder).topAdLL != null ) {
                AdSize adSize = new AdSize(Integer.parseInt(topAdConfig.getWidth()), Integer.parseInt(topAdConfig.getHeight()));
                ((FeedListViewHolder) holder).topAdLL.removeAllViews();
                ((FeedListViewHolder) holder).topAdLL.addView(AdPlaceholder.INSTANCE.getAdPlaceholderImage(adSize,activity));
                bindBannerAd(position, ((FeedListViewHolder) holder).topAdLL, adSize, 0);
            } else if (((FeedListViewHolder) holder).topAdLL == null){
                WLLog.e("adissue","view null top");
                AnalyticsHelper.getInstance(activity).trackAdFailureFromCodeIssue("banner", getClass().getName(), "Banner-top", "ui is null, check code", "banner_ad_failure");
            }
        } else if (viewType == 25) {
            try {
                // When no city was set, the saved one is read from the shared preferences file
                // named after WeatherWork, under the key "CITY", and kept for later binds.
                if (cityForWeather == null || TextUtils.isEmpty(cityForWeather))
                    cityForWeather = Helper.getStringShared(activity, WeatherWork.class.getName(), "CITY");
                Category category = categories.get(toSectionIndex(position));
                new WeatherWork(activity).WeatherFunctionality(holder.itemView, cityForWeather, category);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (viewType == 26) {
            // Horoscope rows take the section config carried by their own DataModel.
            DataModel dataModel = dataModels.get(position);
            dataModel.getCurrentCat();
            SectionConfig sectionConfig =  dataModel.getSectionConfig();
            new HoroscopeWork(activity).HoroscopeFunctionality(holder.itemView,sectionConfig);

        } else if (viewType == 34) {
            Category category = categories.get(toSectionIndex(position));

            ArrayList<PollModel> modelPll = null;
            // In listing mode the poll list comes from the story at this position of the single
            // list. In home mode every poll row shows pollList.
            if (!isHomeFeed) {
                NewsStory newStory = ((dataModels.get(0).getNewStories()).get(position));
                modelPll = newStory.getPollList();
                WLLog.e("poll_list", "position- " + position + " title-" + newStory.title);
            } else {
                modelPll = pollList;
            }

            if (modelPll != null) {
                WLLog.e("poll_list", "position- " + position + " polllist-" + modelPll.toString());
            }
            new PollsWork(activity).PollsFunctionality(holder.itemView, category, modelPll);

        } else if (viewType == 44) {
            // Each of these rows builds a new worker and hands it the row view and the section's
            // category. In listing mode, toSectionIndex makes that category 0.
            Category category = categories.get(toSectionIndex(position));
            new FabricationWork(activity).fabricUi(holder.itemView, category);
        } else if (viewType == 29) {
            Category category = categories.get(toSectionIndex(position));
            new CricketNewWork(activity).CricketFunctionality(holder.itemView, category);
        } else if (viewType == 32) {
            Category category = categories.get(toSectionIndex(position));
            DataModel dataModel = (DataModel) (dataModels.get(position));
            new EpaperCollectionWork(activity).EpaperCollectionFunctionality(holder.itemView, category, dataModel);
        } else if (viewType == 30) {
            Category category = categories.get(toSectionIndex(position));
            new MiscellaneousWork(activity).MiscellaneousFunctionality(holder.itemView, category);
        } else if (viewType == 47) {
            Category category = categories.get(toSectionIndex(position));
            new MultiLiveTvWork(activity).MultiLiveTvFunctionality(holder.itemView, category);

        } else if (viewType == 24) {
            new WebviewCardWork(activity).WebviewCard(holder.itemView, categories.get(toSectionIndex(position)));

        } else if (viewType == 36) {
            bindMovieCard((FeedListViewHolder) holder, position);
        }  else if (viewType == 37 ) {
            // Types 37 and 54 bind a normal listing. Type 52 binds a must-read listing, which
            // marks the categories opened from its view-all link as must-read.
            bindFragmentListing((FeedListViewHolder) holder, position, false);
        }
        else if (viewType == 52 ) {
            bindFragmentListing((FeedListViewHolder) holder, position, true);
        }
        else if (viewType == 54) {
            bindFragmentListing((FeedListViewHolder) holder, position, false);
        }
        else if (viewType == 48) {
            bindFirework((FeedListViewHolder) holder, position);
        }
    }

    /**
     * Sets up the ad carousel as a horizontal list that snaps one page at a time, fills it from
     * the JSON entries, and starts a five-second auto-scroll loop owned by the holder.
     */
    private void bindCarouselAd(UnifiedNativeCrousalAdViewHolder holder, CardConfig cardConfig, JSONArray details) {
        int adViewType = getAdViewType(cardConfig);
        holder.getAdView().setVisibility(View.VISIBLE);
        holder.getAdView().setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        SnapHelper snapHelper = new PagerSnapHelper();
        // A SnapHelper cannot attach to a RecyclerView that already has a fling listener, because
        // the framework throws. A recycled holder still has the listener attached on an earlier
        // bind.
        if (holder.getAdView().getOnFlingListener() == null) {
            snapHelper.attachToRecyclerView(holder.getAdView());
        }
        // optJSONObject yields null for entries that are not objects. Those nulls are passed to
        // CarousalAdapter unchanged.
        ArrayList<JSONObject> adItems = new ArrayList<>();
        for (int i = 0; i < details.length(); i++) {
            adItems.add(details.optJSONObject(i));
        }
        holder.getAdView().setAdapter(new CarousalAdapter(activity, adViewType, cardConfig, adItems));
        // Cancels the loop left by an earlier bind of this holder, so a recycled row does not run
        // two loops. Any exception, such as when no handler exists yet, is ignored.
        try {
            holder.handler.removeCallbacks(holder.runnable);
        } catch (Exception e) {
        }
        // The new Handler uses the looper of the thread binding the row, which is the main thread.
        holder.handler = new Handler();
        // auto-scroll the carousel every 5 seconds, wrapping back to the first item
        holder.runnable = new Runnable() {
            @Override
            public void run() {
                // The next tick is posted before scrolling, so the loop keeps running even if the
                // scroll step throws. It stops when the row leaves the window, and restarts when
                // the row is attached again.
                if (!ViewCompat.isAttachedToWindow(holder.itemView)) {
                    return;
                }
                holder.handler.postDelayed(this, 5000);
                try {
                    // Example with 4 items: if item 3 is the first fully visible one, the list
                    // wraps to 0; otherwise it moves to the next item. When no item is fully
                    // visible, the method returns -1 and the list moves to position 0.
                    int currentPosition = ((LinearLayoutManager) holder.getAdView().getLayoutManager())
                            .findFirstCompletelyVisibleItemPosition();
                    Log.d(logTag, "run: crntPos     " + currentPosition);
                    if (holder.getAdView().getAdapter().getItemCount() - 1 == currentPosition) {
                        holder.getAdView().smoothScrollToPosition(0);
                    } else {
                        holder.getAdView().smoothScrollToPosition(currentPosition + 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    holder.getAdView().smoothScrollToPosition(0);
                }
            }
        };
        // The first tick comes five seconds after binding.
        holder.handler.postDelayed(holder.runnable, 5000);
    }

    /**
     * Restarts the auto-scroll of an ad carousel that comes back on screen, since the loop stops
     * itself while the row is detached. Removing the callback first leaves exactly one tick
     * pending.
     */
    @Override
    public void onViewAttachedToWindow(@NotNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof UnifiedNativeCrousalAdViewHolder) {
            UnifiedNativeCrousalAdViewHolder adHolder = (UnifiedNativeCrousalAdViewHolder) holder;
            if (adHolder.handler != null && adHolder.runnable != null) {
                adHolder.handler.removeCallbacks(adHolder.runnable);
                adHolder.handler.postDelayed(adHolder.runnable, 5000);
            }
        }
    }

    /**
     * Builds a listing helper for the row. isPersonalisedMode is true for a personalised section
     * whose isShown is non-zero; processPersonalisedCategories sets it to 1 for a reused row and 2
     * for a new category. That value is passed on, and 0 otherwise. The override marks the
     * category as must-read or not before forwarding the view-all tap to the subclass.
     */
    private void bindFragmentListing(FeedListViewHolder holder, int position, boolean isMustRead) {
        boolean loadingLIst = loadedSections.get(position) == null || (loadedSections.get(position).size() < 1);
        boolean isPersonalisedMode = (dataModels.get(position).getSectionType().equals("personalised_section") && ((PersonalizedCategory)dataModels.get(position).getCurrentCat()).isShown!=0);
        SectionConfig sectionConfig =  dataModels.get(position).getSectionConfig();
        FragmentListingUiInsideAdapter fragmentListingUi = new FragmentListingUiInsideAdapter(activity) {
            @Override
            public void setOnViewAllClick(Category currentCat) {
                currentCat.isMustRead = isMustRead;
                MainAdapter.this.setOnViewAllClick(currentCat);
            }
        };
        fragmentListingUi.loadResources(holder.itemView,categories.get(position),sectionConfig, loadedSections,position,loadingLIst,shouldRefreshHomeStories,isPersonalisedMode?((PersonalizedCategory) dataModels.get(position).getCurrentCat()).isShown:0,isMustRead);
    }

    /**
     * The zoom-in carousel loads its own stories into loadedSections. It receives its view type so
     * it can tell 35 from 43.
     */
    private void bindZoomInCarousal(int position, FeedListViewHolder holder, int viewType) {
        boolean loadingLIst = loadedSections.get(position) == null || (loadedSections.get(position).size() < 1);
        holder.sectionZoomInCarousalPostLayout.loadPosts(carouselProgressBar, categories.get(position), loadedSections, position, loadingLIst, shouldRefreshHomeStories, resolveSectionConfig(position),viewType);
    }


    /**
     * Reads the saved menu JSON from the "AppConfig" preferences under "menu" and runs
     * personalisation over it for this row. Returns 1 when the row was turned into a category.
     * Returns 0 when nothing applied, when the JSON is empty, or when it does not parse.
     */
    private int countPersonalisedSections(int position) {
        String aboutUsJsonString= RwPref.getInstance(activity,"AppConfig").getString("menu","");
        if(aboutUsJsonString!=null && !TextUtils.isEmpty(aboutUsJsonString)){
            try {
                JSONObject jsonObject=new JSONObject(aboutUsJsonString);
                return processPersonalisedJson(jsonObject, position);
            } catch (JSONException e) {
                e.printStackTrace();
                return 0;
            }
        }
        return 0;
    }


    /**
     * Starts the scan at the top-level "data" array with a fresh working list.
     */
    private int processPersonalisedJson(JSONObject jsonObject, int position) {
        return processPersonalisedCategories(jsonObject.optJSONArray("data"),new ArrayList<>(), false, position);
    }

    /**
     * Scans menu entries depth-first for the category to show in the personalised row at this
     * position. An entry's sub-categories are searched before the entry itself, so a matching
     * child wins over its parent. A 1 returned from any level ends the whole search.
     */
    private int processPersonalisedCategories(JSONArray dataJsonArray, ArrayList<Category> categoryList, boolean isSubcat, int position) {
        PersonalizedCategory personalizedCategory = (PersonalizedCategory)dataModels.get(position).getCurrentCat();
        for (int i = 0; i < dataJsonArray.length(); i++) {
            JSONObject jsonObject = dataJsonArray.optJSONObject(i);

            if (jsonObject != null) {

                JSONArray sectionJsonArray = jsonObject.optJSONArray("sub_category");
                if (sectionJsonArray != null && sectionJsonArray.length() > 0) {
                    if(processPersonalisedCategories(sectionJsonArray, categoryList, true, position)==1){
                        return 1;
                    }
                }

                String categoryName = jsonObject.optString("name");
                String categoryId = jsonObject.optString("id");
                String categoryType = jsonObject.optString("type");
                String categoryIcon = jsonObject.optString("icon");
                // An entry matches when remote config holds its own id, ignoring case, under the
                // key "cat_" plus that id. For example, an entry with id "12" matches when the key
                // "cat_12" holds "12".
                String remoteConfigKey="cat_"+categoryId;
                String catValueInRemoteConfig=remoteConfig.getString(remoteConfigKey);
                WLLog.d("firebaseRemoteConfig","cat value in remote config for key "+remoteConfigKey+" is- "+catValueInRemoteConfig);
                WLLog.d("firebaseRemoteConfig","catValueInRemoteConfig- "+catValueInRemoteConfig);
                WLLog.d("firebaseRemoteConfig","catValue simple - "+categoryId);

                if(catValueInRemoteConfig.equalsIgnoreCase(categoryId)){
                    WLLog.d("firebaseRemoteConfig","in if case- "+remoteConfigKey);
                    // An id already taken by another personalised row is skipped, so the analytics
                    // event and the replacement happen once per id.
                    if(!processedCategoryIds.contains(categoryId)){
                        AnalyticsHelper.getInstance(activity).trackPersonalisedLoaded("personalised_section_display",categoryName);
                        processedCategoryIds.add(categoryId);
                        // Looks for a category_detail row already in the feed that shows this id.
                        int pos = findCategoryDetailIndex(categoryId);
                        if (pos == -1) { // If not a category_detail
                            // Not in the feed yet: a new Category replaces this row's category,
                            // and the row's own category is marked category_detail so
                            // getItemViewType takes that branch next time. The config's matching
                            // home section, if any, replaces the row's section. The name gets the
                            // optional prefix and suffix with single spaces, so prefix "Top", name
                            // "Sports" and suffix "News" give "Top Sports News".
                            Category category = new Category(categoryId, categoryName, categoryType, categoryIcon, null, "");
                            (((Category) dataModels.get(position).getCurrentCat())).designType = "category_detail";
                            categories.set(position, category);
                            HomeSection section = findSectionForCategory(category);
                            if(section!=null){
                                homeConfig.homeSectionsList.set(position, section);
                            }
                            personalizedCategory.isShown = 2;
                            String catname = categories.get(position).Name;
                            if(!TextUtils.isEmpty(personalizedCategory.sectionPrefix)){
                                catname = personalizedCategory.sectionPrefix+" "+catname;
                            }
                            if(!TextUtils.isEmpty(personalizedCategory.sectionSuffix)){
                                catname = catname +" "+personalizedCategory.sectionSuffix;
                            }
                            categories.get(position).Name =catname;
                            categories.get(position).isPersonalised = true;
                            return 1;
                        } else { // If a category_detail
                            if (personalizedCategory.type == 1) { // Replace given section
                                    // Already in the feed and type 1: this row reuses the other
                                    // row's Category object, so both slots hold the same instance.
                                    // The decorated title goes into personalisedName while Name is
                                    // left alone, so the original row keeps its title.
                                    // isPersonalised is set on the shared object, so both rows
                                    // show it.
                                    Category category = new Category(categoryId, categoryName, categoryType, categoryIcon, null, "");
                                    (((Category) dataModels.get(position).getCurrentCat())).designType = "category_detail";
                                    categories.set(position,dataModels.get(pos).getCurrentCat());
                                    homeConfig.homeSectionsList.set(position, findSectionForCategory(category));
                                    personalizedCategory.isShown = 1;
                                    String catname = categories.get(position).Name;
                                    if(!TextUtils.isEmpty(personalizedCategory.sectionPrefix)){
                                        catname = personalizedCategory.sectionPrefix+" "+catname;
                                    }
                                    if(!TextUtils.isEmpty(personalizedCategory.sectionSuffix)){
                                        catname = catname +" "+personalizedCategory.sectionSuffix;
                                    }
                                    categories.get(position).personalisedName = catname;
                                    categories.get(position).isPersonalised = true;
                                    return 1;
                            } else if(personalizedCategory.type == 0){ // Insert new section: stop looking
                                // Type 0 ends the scan of this level only; a parent level, if any,
                                // goes on with its next entry. Other type values keep scanning.
                                break;
                            }
                        }
                    }

                }else {
                    WLLog.d("firebaseRemoteConfig","in else case- "+remoteConfigKey);
                }
                WLLog.d("firebaseRemoteConfig",categoryList.size()+" categories size in 1");
            } else {
                WLLog.d("firebaseRemoteConfig","Up-dation failed");
            }
        }
        // Reached only when this level applied nothing, so the row is not scanned again. After a
        // replacement, isProcessed stays false, but the row's category is then category_detail, so
        // the personalised branch of getItemViewType is no longer reached.
        personalizedCategory.isProcessed = true;
        return 0;
    }

    /**
     * Searches the app-wide home sections, not this adapter's homeConfig, for a category_detail
     * section showing the same category id. Sections whose category is missing or is not a
     * Category are skipped by the catch. Returns null when none matches.
     */
    private HomeSection  findSectionForCategory(Category category) {

        AppConfiguration configuration = AppConfiguration.getInstance(activity);
        List<HomeSection> sections = configuration.design.homeConfig.homeSectionsList;
            for (HomeSection section : sections) {
                try {
                    if (section.sectionType.equalsIgnoreCase("category_detail") && ((Category)section.category).categoryId.equalsIgnoreCase(category.categoryId)) {
                        return section;
                    }
                }catch (Exception e){}
            }
        return null;
    }

    /**
     * Scans from the end, so the last matching row's index is returned. Returns -1 when no
     * category_detail row has this id.
     */
    private int findCategoryDetailIndex(String feedId) {

        for (int i = dataModels.size()-1; i >= 0; i--) {
            if (dataModels.get(i).getSectionType().equalsIgnoreCase("category_detail")) {
                    if (((Category)dataModels.get(i).getCurrentCat()).categoryId.equalsIgnoreCase(feedId)) {
                            return i;
                    }
                }
            }
        return -1;
    }

    /**
     * Puts the ad view carried by a story into an ad slot. In home mode the story is the first one
     * of the row's section; in listing mode it is the story at this position of the single list.
     */
    private void bindBannerAd(final int position, final LinearLayout layout, final AdSize size, final int isPlaceHolder) {

        WLLog.d("MyBannerAd-mainadapter","in on bind - position- "+position);

        NewsStory item = null;

        if (isHomeFeed) {
            int section = toSectionIndex(position);
            ArrayList<NewsStory> stories =dataModels.get(section).getNewStories();
            if(stories.size()>0) {
                item = stories.get(0);
            }
        }else{
            ArrayList<NewsStory> stories = dataModels.get(0).getNewStories();
            if(stories.size()>0) {
                item = stories.get(position);
            }

        }
        if(position==0 && item!=null){
        WLLog.d("zero-pos","tit- "+item.title);
        }

        if (item != null && item.getAdView() != null ) {
            if(layout!=null){
                final View adView=item.getAdView();
                // A view can have only one parent, so the ad view is detached from the slot it was
                // shown in before being added here.
                if(adView.getParent()!=null){
                    ((ViewGroup)adView.getParent()).removeView(adView);
                }
                // Mode 1 swaps the placeholder for the ad only when the slot already holds a child
                // and the ad has loaded; otherwise it puts a fresh placeholder back. Mode 0, which
                // every call in this class uses, clears the slot and adds the ad only if it
                // loaded.
                if(isPlaceHolder==1){
                    if ( layout.getChildCount() > 0 && item.getIsAdLoaded() == 1) {
                        WLLog.d("MyBannerAd-mainadapter","adLoaded for "+position);
                        layout.removeAllViews();
                        layout.addView(Helper.updateAdSlotUI(activity, (AdView) adView));
                        WLLog.d(logTag, "placeholder removed at: " + position + " isPlaceHolder: "+ isPlaceHolder);
                    } else {
                        WLLog.d("MyBannerAd-mainadapter","adFailed for "+position);
                        layout.removeAllViews();
                        layout.addView(AdPlaceholder.INSTANCE.getAdPlaceholderImage(size, activity));
                        WLLog.d(logTag, "placeholder added again at: " + position + " isPlaceHolder: "+ isPlaceHolder);
                    }
                }else{
                    WLLog.d("MyBannerAd-mainadapter",(item.getIsAdLoaded()==1?"adLoaded for ":"adFailed for ")+" pos- "+position);
                    layout.removeAllViews();
                    if(item.getIsAdLoaded()==1) {
                        layout.addView(Helper.updateAdSlotUI(activity, (AdView) adView));
                    }
                    WLLog.d(logTag, "placeholder removed at: " + position + " isPlaceHolder: "+ isPlaceHolder);
                }
            }else{
                    WLLog.d("MyBannerAd-mainadapter","in on bind parent view null - position- "+position);
            }

        }else{
            WLLog.d("MyBannerAd-mainadapter","item or adview is null - position- "+position);
        }
    }


    /**
     * Maps "l", "c" and "r", in any case, to start, center and end. Any other value leaves the
     * gravity the view already had, which on a recycled view may come from an earlier card.
     */
    private void applyGravity(TextView textView, String gravity) {
        if (Helper.isContainValue(gravity)) {
            if (gravity.equalsIgnoreCase("l"))
                textView.setGravity(Gravity.START);
            else if (gravity.equalsIgnoreCase("c"))
                textView.setGravity(Gravity.CENTER);
            else if (gravity.equalsIgnoreCase("r"))
                textView.setGravity(Gravity.END);
        }
    }

    /**
     * With blur, loadImage shows a blurred copy behind a fitted copy, and the scale type goes to
     * the centre image. Without blur, the centre image is hidden. The image then goes into the
     * circular view when the shape is round and the layout has one, or into the plain cover image
     * otherwise.
     */
    private void loadCardImage(ImageView coverImage, ImageView coverCenterImage, ImageView.ScaleType imgScaleType, boolean isBlurRequired, int placeholder, String imagePath, FeedListViewHolder FeedListViewHolder, boolean isRound) {

        if (isBlurRequired) {
            loadImage(coverImage, coverCenterImage, imagePath, placeholder);

            if (imgScaleType != null && coverCenterImage != null) {
                coverCenterImage.setScaleType(imgScaleType);
            }
        } else {
            if (coverCenterImage != null) {
                coverCenterImage.setVisibility(View.GONE);
            }


            if (isRound && FeedListViewHolder.coverImageCircleImageView != null) {
                FeedListViewHolder.coverImageCircleImageView.setVisibility(View.VISIBLE);
                coverImage.setVisibility(View.GONE);
                Picasso.get().load(imagePath).placeholder(placeholder).into(FeedListViewHolder.coverImageCircleImageView);

            } else {
                coverImage.setVisibility(View.VISIBLE);
                loadPlaceholderImage(imgScaleType, placeholder, imagePath, coverImage);

            }


        }
    }

    /**
     * Does nothing for a null or empty path. With a centre image, the cover gets a
     * grayscale-then-blurred version (radius 25, applied in list order) and the centre image shows
     * the plain one on top. Without a centre image, the cover gets the plain image.
     */
    private void loadImage(ImageView coverImage, ImageView coverCenterImage, String imagePath, int placeholder) {
        if (imagePath == null || TextUtils.isEmpty(imagePath))
            return;
        if (coverCenterImage != null) {
            coverCenterImage.setVisibility(View.VISIBLE);
            try {
                List<Transformation> transform = new ArrayList<>();
                transform.add(new GrayscaleTransformation(Picasso.get(), R.drawable.placeholder_default_image));
                transform.add(new BlurTransform(activity, 25));
                if (!TextUtils.isEmpty(imagePath)) {
                    Picasso.get().load(imagePath).transform(transform).placeholder(R.drawable.placeholder_default_image).into(coverImage);
                } else {
                    coverImage.setImageResource(R.drawable.bg_shadow_s);
                }
            } catch (Exception e) {
                e.printStackTrace();
                coverImage.setImageResource(R.drawable.bg_shadow_s);
            }
            Picasso.get().load(imagePath).placeholder(placeholder).into(coverCenterImage);
        } else {
            Picasso.get().load(imagePath).placeholder(placeholder).into(coverImage);
        }
    }

    /**
     * Loads the image with its placeholder and applies the scale type only when one is given.
     */
    private void loadPlaceholderImage(ImageView.ScaleType imgScaleType, int placeholder, String imagePath, ImageView coverImage) {
        Picasso.get().load(imagePath).placeholder(placeholder).into(coverImage);
        if (imgScaleType != null) {
            coverImage.setScaleType(imgScaleType);
        }
    }

    /**
     * Wires the card tap. Here position is the section key (the section index in home mode, 0 in
     * listing mode) and itemNum is the story's index within that section. initialPosition is
     * passed on to the photo gallery, for example the tapped picture of a horizontal gallery.
     */
    private void setCardClick(View itemView, final NewsStory story, final int position, final int itemNum, final int initialPosition) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WLLog.d("MainAdapter","onClick() setOnClick() card click");
                // Inside the web-series screen, taps go to the subclass instead of opening a page.
                if (activity instanceof WebSeriesDetailActivity) {
                    setOnCurrentVideoClick(story);
                } else {
                    try {
                        if (categories != null && categories.size() > 0 && categories.get(0).designType.equalsIgnoreCase("must_read_section")) {
                            AnalyticsHelper.getInstance(activity).mustReadClickEvent("article_tapped","must_read_tapped");
                        }
                    } catch (Exception e) {
                    }

                    // Videos and audio open the detail page with request code 2. A missing network
                    // only shows a toast; the page still opens. Listings without a section config
                    // use "Category_Listing-" plus the activity's simple class name, so an
                    // activity named ListActivity gives "Category_Listing-ListActivity".
                    if (story.categoryType.equalsIgnoreCase("videos")) {
                        if(!Helper.isNetworkAvailable(activity)){
                            Helper.showToast(activity,"Network not available.");
                        }
                        if (!isHomeFeed) {
                            if (sectionConfig == null) {
                                WLLog.d("MainAdapter","not home");
                                String className = activity.getClass().getSimpleName();
                                WLLog.d("StoryDetail-refer","className- "+className);
                                Helper.openDetailPageWithResult(activity, dataModels.get(position).getNewStories(), itemNum, 2, categories.get(position), currentPage, "Category_Listing".concat("-".concat(className)));
                            } else {
                                WLLog.d("MainAdapter","home");
                                String refName = resolveListingName(fromNewsForMe, "news_for_me", "Home");
                                Helper.openDetailPageWithResult(activity, dataModels.get(position).getNewStories(), itemNum, 2, categories.get(position), currentPage, refName);

                            }
                        } else {
                            String refName = resolveListingName(fromNewsForMe, "news_for_me", "Home");
                            Helper.openDetailPageWithResult(activity, dataModels.get(position).getNewStories(), itemNum, 2, categories.get(position), currentPage, refName);
                        }
                    } else if (story.categoryType.equalsIgnoreCase("audio")) {
                        if(!Helper.isNetworkAvailable(activity)){
                            Helper.showToast(activity,"Network not available.");
                        }
                        if (!isHomeFeed) {
                            if (sectionConfig == null) {
                                WLLog.d("MainAdapter","not home");
                                String className = activity.getClass().getSimpleName();
                                WLLog.d("StoryDetail-refer","className- "+className);
                                Helper.openDetailPageWithResult(activity, dataModels.get(position).getNewStories(), itemNum, 2, categories.get(position), currentPage, "Category_Listing".concat("-".concat(className)));
                            } else {
                                WLLog.d("MainAdapter","home");
                                String refName = resolveListingName(fromNewsForMe, "news_for_me", "Home");
                                Helper.openDetailPageWithResult(activity, dataModels.get(position).getNewStories(), itemNum, 2, categories.get(position), currentPage, refName);
                            }
                        } else {
                            String refName = resolveListingName(fromNewsForMe, "news_for_me", "Home");
                            Helper.openDetailPageWithResult(activity, dataModels.get(position).getNewStories(), itemNum, 2, categories.get(position), currentPage, refName);
                        }
                    } else if (story.categoryType.equalsIgnoreCase("photos")) {
                        Intent intent = new Intent(activity, PhotoGalleryActivity.class);
                        intent.putExtra("post", story);

                        // check for multigallery-
                        if (AppConfiguration.getInstance().platFormConfig.featuresConfig.isMultiGallery) {
                            // With multi-gallery on, the section's stories are split into photo
                            // posts and everything else. Example: with stories [photo A, text B,
                            // photo C], a tap on C sends [A, C] to the gallery with index 1
                            // through DataHolder. A tap on B opens the detail page over [B] at
                            // index 0.
                            ArrayList<NewsStory> gstories = new ArrayList<>();
                            ArrayList<NewsStory> otherStories = new ArrayList<>();

                            ArrayList<NewsStory> featureStories = dataModels.get(position).getNewStories();
                            for (int j = 0; j < featureStories.size(); j++) {
                                NewsStory newFeatureStory = featureStories.get(j);
                                if (newFeatureStory.postType.equalsIgnoreCase("photos")) {
                                    gstories.add(newFeatureStory);
                                } else {
                                    otherStories.add(newFeatureStory);
                                }
                            }

                            //if current post is photo
                            if (story.postType.equalsIgnoreCase("photos")) {
                                //pass gstories and get index
                                int mainIndex = indexOfStory(gstories);
                                DataHolder.setData(gstories);
                                intent.putExtra("pos", mainIndex);
                                intent.putExtra("title", story.title);
                                intent.putExtra("initialPosition", initialPosition);
                                activity.startActivityForResult(intent, 2);
                            } else {

                                //it means it is other post.. pass other post and then get index
                                int mainIndex = indexOfStory(otherStories);
                                String refName = resolveListingName(fromNewsForMe, "news_for_me", "Home");
                                Helper.openDetailPageWithResult(activity, otherStories, mainIndex, 2, categories.get(position), currentPage, refName);
                            }

                        } else {

                            intent.putExtra("initialPosition", initialPosition);
                            intent.putExtra("pos", 0);
                            intent.putExtra("title", story.title);
                            activity.startActivityForResult(intent, 2);
                        }

                    } else if (story.categoryType.equalsIgnoreCase("web_story")) {

                        // Web stories and shorts open a listing of the whole section at the tapped
                        // index when their flag is on. Otherwise a web story opens alone, and
                        // shorts open the shorts player over the section. Nothing opens when the
                        // section has no stories.
                        if (webStory) {
                            if(dataModels.get(position).getNewStories().size()>0) {
                                Helper.openWebStoryListing(activity, dataModels.get(position).getNewStories(), itemNum);
                            }
                        } else {
                            if(dataModels.get(position).getNewStories().size()>0) {
                                Helper.openWebStory(activity, story);
                            }
                        }
                    } else if (story.categoryType.equalsIgnoreCase("shorts")) {
                        if (shortsStory) {
                            if (dataModels.get(position).getNewStories().size() > 0) {
                                Helper.openShortsListing(activity, dataModels.get(position).getNewStories(), itemNum);
                            }
                        } else {
                            if (dataModels.get(position).getNewStories().size() > 0) {
                                Helper.openShorts(activity, dataModels.get(position).getNewStories(), itemNum);
                            }
                        }
                    } else {
                        openStoryDetail();
                    }
                }

            }
            // Index of the tapped story in the given list, or -1 if it is absent. itemNum is used
            // only when the story is null.
            private int indexOfStory(ArrayList<NewsStory> storyList) {
                return story != null ? storyList.indexOf(story) : itemNum;
            }

            // Opens the detail page for any other story type. When a second list was given through
            // setStoriesToBePass, that list is sent and the index is translated by mapStoryIndex.
            // Otherwise dataModels is sent with itemNum.
            private void openStoryDetail() {
                ArrayList<DataModel> dm;
                int packetValue = itemNum;
                if (storiesToBePassed != null && (storiesToBePassed.size() > 0)) {
                    dm = storiesToBePassed;
                    int key = (!isHomeFeed) ? 0 : position;
                    int storyIndex = mapStoryIndex(itemNum,key);
                    packetValue = storyIndex;
                } else {
                    dm = dataModels;
                }

                if (!isHomeFeed) {
                    if (sectionConfig == null) {
                        WLLog.d("MainAdapter","not home");
                        String className = activity.getClass().getSimpleName();
                        WLLog.d("StoryDetail-refer","className- "+className);
                        // Listing reference names get a prefix for news-for-me, location or unread
                        // listings. For example, a location listing in ListActivity gives
                        // "Local_news_Category_Listing-ListActivity".
                        String refName;
                        if (fromNewsForMe) {
                            refName = "news_for_me_";
                        } else if (locationNews) {
                            refName = "Local_news_";
                        } else if (unreadNews) {
                            refName = "Unread_News_";
                        } else {
                            refName = "";
                        }
                        Helper.openDetailPageWithResult(activity, dm.get(0).getNewStories(), packetValue, 2, categories.get(position), currentPage, refName + "Category_Listing".concat("-".concat(className)));
                    } else {
                        String refName = resolveListingName(fromNewsForMe, "news_for_me", "Home");
                        WLLog.d("MainAdapter",refName);
                        Helper.openDetailPageWithResult(activity, dm.get(position).getNewStories(), packetValue, 2, categories.get(position), currentPage, refName);
                    }

                } else {
                    String refName;
                    if (fromNewsForMe) {
                        refName = "news_for_me";

                    } else if (locationNews) {
                        refName = "Local_news_";
                    } else if (unreadNews) {
                        refName = "Unread_News_";
                    } else {
                        refName = "Home";
                    }
                    Helper.openDetailPageWithResult(activity, dm.get(position).getNewStories(), packetValue, 2, categories.get(position), currentPage, refName);
                }
            }
        });
    }

    /**
     * Picks a reference name in this order: news-for-me, then location news, then unread news,
     * then the given default. Every caller passes the fromNewsForMe field.
     */
    @NotNull
    private String resolveListingName(boolean fromNewsForMe, String newsForMeName, String homeListing) {
        String refName;
        if (fromNewsForMe) {
            refName = newsForMeName;
        } else if (locationNews) {
            refName = "Local_news_";
        } else if (unreadNews) {
            refName = "Unread_News_";
        } else {
            refName = homeListing;
        }
        return refName;
    }

    // Picks the featured, sub-featured or other card config for the card at the given position
    private CardConfig pickCardConfig(int position, SectionConfig sectionConfig, boolean isOther, boolean isGallery, boolean isVideo) {
        // Worked slots: normally index 0 gets the featured card, and 1 or 2 get the sub-featured
        // card. With the top-ad shift, featured moves to 1 and sub-featured to 2 and 3, leaving 0
        // for the ad. All other slots, and slots whose config is missing or off, get
        // otherCardConfig. With unreadNews, videos get the featured card and galleries the
        // sub-featured one; the first slot still gets featured by position unless postTypeEnabled
        // is set.
        CardConfig cardConfig;

        int field = 0;
        int subField = 1;
        int fieldTop = 2;
        // a top ad on a category listing shifts the featured cards down by one
        if (this.sectionConfig == null && topAdConfig != null && topAdConfig.isEnable() && !isBookMarkedPage
                && !isHomeFeed && featuredEnabled && topAdEnabled) {
            field = 1;
            subField = 2;
            fieldTop = 3;
        }
        if (sectionConfig.featuredCardConfig != null && sectionConfig.featuredCardConfig.status &&
                (
                        (position == field && !(unreadNews && postTypeEnabled))
                                ||
                                (isVideo && unreadNews)
                )
        ) {
            cardConfig = sectionConfig.featuredCardConfig;
        } else if (sectionConfig.subFeaturedCardConfig != null
                && featuredEnabled
                && (((position == subField || position == fieldTop) && !unreadNews) || (isGallery && unreadNews))
                && !isOther
        ) {
            cardConfig = sectionConfig.subFeaturedCardConfig;
        } else {
            cardConfig = sectionConfig.otherCardConfig;
        }
        return cardConfig;
    }

    /**
     * Labels the category button with the display name, or with the plain name when that is empty,
     * in red. Its click listener does nothing, which replaces any listener left by an earlier
     * bind.
     */
    private void bindCategoryButton(FeedListViewHolder FeedListViewHolder, final NewsStory story) {
        if (FeedListViewHolder.categoryButton != null) {
            String btnTitle = Helper.isContainValue(story.categoryNameDisplay) ? story.categoryNameDisplay : story.categoryName;
            FeedListViewHolder.categoryButton.setText(btnTitle);
            FeedListViewHolder.categoryButton.setTextColor(Color.RED);
            FeedListViewHolder.categoryButton.setAllCaps(false);

            FeedListViewHolder.categoryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            // The button shows only when the news-source feature is off and userFeedEnableOrNot
            // was called.
            boolean isNewsSource = AppConfiguration.getInstance().platFormConfig.featuresConfig != null && AppConfiguration.getInstance().platFormConfig.featuresConfig.isNewsSource();
            if (!isNewsSource && userFeedEnabled) {
                FeedListViewHolder.categoryButton.setVisibility(View.VISIBLE);
            } else {
                FeedListViewHolder.categoryButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Both images of a custom double row take the first sub-section's margins (left, top, right,
     * bottom) and height. The height is raised to the view's minimum when smaller. The existing
     * params object is changed in place.
     */
    private void setCustomDoubleMargins(ImageView imageView, ArrayList<CustomDoubleCategory.SubSection> sub_section_list) {
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams1.setMargins((int) sub_section_list.get(0).margin[0], (int) sub_section_list.get(0).margin[1] , (int) sub_section_list.get(0).margin[2] , (int) sub_section_list.get(0).margin[3] );
        int minHeight = imageView.getMinimumHeight();
        layoutParams1.height = (int) sub_section_list.get(0).height > minHeight ? (int) sub_section_list.get(0).height : minHeight;
    }

    /**
     * Round shapes show the placeholder in the circular view and hide the plain one. Otherwise the
     * plain view shows it centre-cropped.
     */
    private void setPlaceholderImage(CircleImageView coverImageCircleImageView, ImageView coverImage, int placeholder, boolean isRound) {
        if (isRound && coverImageCircleImageView != null) {
            coverImageCircleImageView.setVisibility(View.VISIBLE);
            coverImageCircleImageView.setImageResource(placeholder);
            if (coverImage != null) {
                coverImage.setVisibility(View.GONE);
            }
        } else {
            if (coverImage != null) {
                coverImage.setImageResource(placeholder);
                coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                coverImage.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns null instead of throwing when the section index is out of range.
     */
    private Category getCategoryAt(int position) {
        Category category = null;
        try {
            int sectionIndex = toSectionIndex(position);
            category = categories.get(sectionIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return category;
    }

    private void bindCustomDouble(int position, FeedListViewHolder FeedListViewHolder) {

        // Both branches give the adapter position, since toSectionIndex returns the position
        // unchanged in home mode.
        int sectionIndex = isHomeFeed ? toSectionIndex(position) : position;

        Category category = categories.get(sectionIndex);
        CustomDoubleCategory customDoubleCategory = (category instanceof CustomDoubleCategory) ? (CustomDoubleCategory) category : null;
        ArrayList<CustomDoubleCategory.SubSection> sub_section_list = customDoubleCategory.sub_section_list;

        // Sub-sections 0 and 1 supply the two banner images.
        if (sub_section_list != null && sub_section_list.size() > 0) {
            Picasso.get().load(sub_section_list.get(0).getBanner()).into(FeedListViewHolder.customDoubleIV1);
            Picasso.get().load(sub_section_list.get(1).getBanner()).into(FeedListViewHolder.customDoubleIV2);
            setCustomDoubleMargins(FeedListViewHolder.customDoubleIV1, sub_section_list);
            setCustomDoubleMargins(FeedListViewHolder.customDoubleIV2, sub_section_list);

            // The first image opens the e-paper when any sub-section is of type "epaper". The
            // second opens live TV when any sub-section is of type "livetv", whichever one that
            // is.
            FeedListViewHolder.customDoubleIV1.setOnClickListener(view -> {
                for (int index = 0; index < sub_section_list.size(); index++) {
                    String fileType = sub_section_list.get(index).getSectionType1();
                    if (fileType != null) {
                        if (fileType.equalsIgnoreCase("epaper")) {
                            openEpaper();
                            break;
                        }

                    }
                }
            });
            FeedListViewHolder.customDoubleIV2.setOnClickListener(view -> {
                for (int index = 0; index < sub_section_list.size(); index++) {
                    String fileType = sub_section_list.get(index).getSectionType1();
                    if (fileType != null) {
                        if (fileType.equalsIgnoreCase("livetv")) {
                            Helper.openLiveTv(activity);
                            break;
                        }
                    }
                }
            });
        }
    }

    /**
     * Returns the home section at exactly this index when its type is category_detail, nativead or
     * my_feed. Returns null otherwise, or when the index is past the end of the list.
     */
    private HomeSection findHomeSection(int position) {
        ArrayList<HomeSection> homeSectionsList = homeConfig.homeSectionsList;

        for (int i = 0; i < homeSectionsList.size(); i++) {
            if (position == i && (homeSectionsList.get(i).sectionType.equalsIgnoreCase("category_detail")
                    || homeSectionsList.get(i).sectionType.equalsIgnoreCase("nativead")
                    || homeSectionsList.get(i).sectionType.equalsIgnoreCase("my_feed")))
                return homeSectionsList.get(i);
        }

        return null;

    }

    /**
     * Binds a banner row. The banner data comes from whichever banner category class the category
     * belongs to, and the tap action comes from its designType.
     */
    private void bindBanner(int position, FeedListViewHolder FeedListViewHolder) {

        int sectionIndex = isHomeFeed ? toSectionIndex(position) : position;

        Category category = categories.get(sectionIndex);
        E_PaperCategory epaperCategory = null;
        CustomCategoryBanner customCategoryBanner = null;
        LiveTvCategory livetvcategory = null;


        if (category instanceof E_PaperCategory) {
            epaperCategory = (E_PaperCategory) category;
        } else if (category instanceof CustomCategoryBanner) {
            customCategoryBanner = (CustomCategoryBanner) category;
        } else if (category instanceof LiveTvCategory) {
            livetvcategory = (LiveTvCategory) category;

        }

        BannerCategory bannerObj = null;

        if (epaperCategory != null)
            bannerObj = epaperCategory;
        else if (customCategoryBanner != null)
            bannerObj = customCategoryBanner;
        else if (livetvcategory != null)
            bannerObj = livetvcategory;


        // The news-for-me banner is shown only to users flagged as part of that audience in the
        // "remote-config-pref" preferences.
        if(category.designType.equalsIgnoreCase("news_for_me")){
            // check if the user is part of the news for me audience
            boolean isUserPartOfNewsForMe=Helper.getBooleanShared(activity,"remote-config-pref","is_user_part_of_news_for_me_audience",false);
            if(isUserPartOfNewsForMe){
                FeedListViewHolder.cardLayout.setVisibility(View.VISIBLE);
            }else {
                FeedListViewHolder.cardLayout.setVisibility(View.GONE);
            }
        }

        BannerCategory finalBannerObj = bannerObj;
        FeedListViewHolder.cardLayout.setOnClickListener(view -> {
            if (category.designType.equalsIgnoreCase("epaper")) {
                openEpaper();
            } else if (category.designType.equalsIgnoreCase("unread_articles")) {
                AnalyticsHelper.getInstance(activity).mustReadClickEvent("tapped","must_read_tapped");
                Helper.openUnreadArticle(activity);
            } else if (category.designType.equalsIgnoreCase("location_news")) {
                Helper.onCheckLocationScreen(activity);
            } else if (category.designType.equalsIgnoreCase("livetv")) {
                Helper.openLiveTv(activity);
            } else if (category.designType.equalsIgnoreCase("notification_hub")) {
                activity.startActivity(new Intent(activity, NotificationHubActivity.class));
            } else if (category.designType.equalsIgnoreCase("horoscope_banner")) {
                activity.startActivityForResult(new Intent(activity, HoroscopeDetailsActivity.class), 103);
                activity.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.bottom_up);
            } else if (category.designType.equalsIgnoreCase("popularPost")) {
                activity.startActivity(new Intent(activity, PopularNewsActivity.class));
            } else if (category.designType.equalsIgnoreCase("web_link_banner")) {
                // A link that is not a YouTube URL and is marked to open inside the app goes to
                // WebViewActivity. Anything else goes to the system viewer through ACTION_VIEW.
                BannerCategory finalBannerObj1 = finalBannerObj;
                if (finalBannerObj1 != null) {
                    if (!Helper.isYouTubeUrl(finalBannerObj1.tvUrl) && finalBannerObj1.openNative != 0) {
                        //openWithWebViewUrl
                        Intent customIntent = new Intent(activity, WebViewActivity.class).putExtra("url", finalBannerObj1.tvUrl);
                        activity.startActivity(customIntent);
                    } else {
                        Intent customIntent = new Intent(Intent.ACTION_VIEW, Uri.parse( finalBannerObj1.tvUrl));
                        activity.startActivity(customIntent);
                    }
                }
            } else if (category.designType.equalsIgnoreCase("custom_cat")) {
                // A custom category banner opens its nested category through the subclass. Without
                // one, a snackbar reports the error, with a toast as the fallback if the content
                // view is not available.
                CustomCategoryBanner customcatbanner = (category instanceof CustomCategoryBanner) ? (CustomCategoryBanner) category : null;
                if (customcatbanner != null) {
                    if (customcatbanner.customCatObj != null) {
                        Category customCategory = customcatbanner.customCatObj;
                        setOnViewAllClick(customCategory);
                    } else {
                        try {
                            Snackbar.make(activity.findViewById(android.R.id.content), "Some thing went wrong",
                                    Snackbar.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            Toast.makeText(activity, "Some thing went wrong", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                }
            } else if (category.designType.equalsIgnoreCase("news_for_me")) {
                activity.startActivity(new Intent(activity, NewsForMeActivity.class));
            }


        });
        if (bannerObj != null) {

            // The height is the screen width minus the left and right margins, times the ratio's
            // height over width (16:9 by default). Both ratio parts go through the same dp
            // conversion, so the density cancels out. Example: 1080 px wide with margins 16 and 16
            // gives 1048 × 9/16 = 589.5, stored as 589, unless the layout's minimum height is
            // larger.
            int width = Helper.getScreenDisplay(activity).widthPixels;

            String[] imgRatio = (Helper.isContainValue(bannerObj.imageRatio)) ? bannerObj.imageRatio.split(",") : "16,9".split(",");
            double imgRatioH = Helper.pxFromDp(activity, Float.parseFloat(imgRatio[1]));
            double imgRatioW = Helper.pxFromDp(activity, Float.parseFloat(imgRatio[0]));
                double height = (double) (width - (bannerObj.margin[0]+bannerObj.margin[2])) * (imgRatioH / imgRatioW);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) FeedListViewHolder.cardLayout.getLayoutParams();
            layoutParams.setMargins((int) bannerObj.margin[0], (int) bannerObj.margin[1] , (int) bannerObj.margin[2] , (int) bannerObj.margin[3] );
            int minHeight = FeedListViewHolder.cardLayout.getMinimumHeight();
            layoutParams.height = height > minHeight ? (int) height : minHeight;

            // With no banner URL, the image view is left as it was.
            if(bannerObj.banner!=null && !TextUtils.isEmpty(bannerObj.banner)){
                Picasso.get().load(bannerObj.banner).into(FeedListViewHolder.coverImage);
            }

        }

    }

    /**
     * Finds the story at itemNum in section key of dataModels and returns its index in the same
     * section of storiesToBePassed. Example: a story at index 3 of the full list that sits at
     * index 1 of the passed list gives 1. A story missing from the passed list gives -1, and an
     * exception returns itemNum unchanged.
     */
    private int mapStoryIndex(int itemNum, int key) {
        int sectionNum=key;

        // key can be position of section also
        try {

            NewsStory originalStory = dataModels.get(sectionNum).getNewStories().get(itemNum);
            if (storiesToBePassed != null && (storiesToBePassed.size() > 0)) {

                itemNum = storiesToBePassed.get(sectionNum).getNewStories().indexOf(originalStory);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return itemNum;

    }

    /**
     * Home mode counts sections, and listing mode counts the stories of the first model. No extra
     * row is added for the progress footer.
     */
    @Override
    public int getItemCount() {
        return getStoryCount();
    }

    @Override
    public int getItemViewType(int position) {

        // The position just past the last row gets the progress footer type.
        if (position == getStoryCount()) {
            return -1;
        }


        int sectionIndex = toSectionIndex(position);
        // A section config set through setSectionConfig wins over the per-section one.
        SectionConfig configSection = (sectionConfig != null) ? sectionConfig : resolveSectionConfig(sectionIndex);
        String designType = categories.get(sectionIndex).designType;
        String sectionType = (configSection != null) ? configSection.sectionType : null;

        // sectionTypeHashMap is looked up by a design type, and sectionDesignTypeHashMap by a
        // section config's type. Both belong to the home config in use.
        HashMap<String, Integer> sectionTypeHashMap = this.homeConfig.getSectionTypeHashMap();
        HashMap<String, Integer> sectionDesignTypeHashMap = this.homeConfig.getSectionDesignTypeHashMap();
        Integer layoutResId;

        if (isHomeFeed) {
            DataModel dataModel = dataModels.get(position);

            Category category = dataModel.getCurrentCat();
            SectionConfig sectionConfig = dataModel.getSectionConfig();
            String secType = null;
            if (sectionConfig != null)
                secType = sectionConfig.sectionType;
            String desType = designType;
            if (category != null)
                desType = category.designType;
            if (desType.equalsIgnoreCase("category_detail")) {
                // In a category_detail section, a "blocklist" section takes the type mapped for
                // "category_detail" itself. Any other section takes the type mapped for its
                // section type. An unmapped value gives 0, the header row.
                if (secType != null && secType.equalsIgnoreCase("blocklist")) {
                    layoutResId = sectionTypeHashMap.get(desType);
                } else {
                    layoutResId = sectionDesignTypeHashMap.get(secType);
                }
                if (layoutResId == null)
                    layoutResId = 0;

            } else if (desType.equalsIgnoreCase("nativead")) {
                // Native ad sections take the ad layout that matches the card config at index 0 of
                // their section.
                CardConfig commonCardConfig = pickCardConfig(0, configSection, false, false, false);
                layoutResId = getAdViewType(commonCardConfig);

            } else if (desType.equalsIgnoreCase("ad_carousal")) {
                layoutResId = 53;
            } else if (desType.equalsIgnoreCase("firework_video")) {
                // Video rows fall back to the header row when the feature is off.
                boolean isFireworkEnable = AppConfiguration.getInstance().platFormConfig.isFireworkExist;
                if (isFireworkEnable) {
                    layoutResId = 48;
                } else {
                    layoutResId = 0;
                }
            } else if (desType.equalsIgnoreCase("personalised_section")) {
                // The first time, the row is run through personalisation. When that replaces its
                // category, the row is typed again, this time through the category_detail branch.
                // A row that is already processed, or has no match, becomes a header row.
                PersonalizedCategory personalizedCategory = (PersonalizedCategory) dataModels.get(position).getCurrentCat();
                if (!personalizedCategory.isProcessed && countPersonalisedSections(position)!=0) {
                    return getItemViewType(position);
                } else {
                    return 0;
                }
            } else if (desType.equalsIgnoreCase("must_read_section")) {
                layoutResId = sectionTypeHashMap.get(desType);
                if (layoutResId == null)
                    layoutResId = 0;

            } else {
                layoutResId = sectionTypeHashMap.get(desType);
                if (layoutResId == null)
                    layoutResId = 0;

            }
        } else { //Category
            // In listing mode, an empty story list gives the progress footer type.
            if (dataModels.get(sectionIndex).getNewStories() != null && dataModels.get(sectionIndex).getNewStories().size() >= 1) {
                int story = position;
                if (isHomeFeed) {
                    story = position - getStoryOffset(sectionIndex) - 1;
                    if (designType.equalsIgnoreCase("category_detail")) {
                        layoutResId = (sectionDesignTypeHashMap != null) ? sectionDesignTypeHashMap.get(sectionType) : null;
                        layoutResId = getCardViewType(sectionIndex, configSection, story,layoutResId);

                    } else {
                        layoutResId = sectionTypeHashMap.get(designType);
                        if (layoutResId == null)
                            layoutResId = 0;
                    }
                }else{
                    // A type mapped for the section type applies to every story. Otherwise
                    // getCardViewType chooses a type per story.
                    layoutResId = (sectionDesignTypeHashMap != null) ? sectionDesignTypeHashMap.get(sectionType) : null;
                    layoutResId = getCardViewType(sectionIndex, configSection, story,layoutResId);
                }

            } else {
                return -1;
            }
        }
        return layoutResId;
    }

    /**
     * Returns the mapped type when there is one. Otherwise post types decide first (native ad,
     * poll, banner ad, top ad), and then the card config's iPhone card type does. For example,
     * "rightImageBanner" gives 7, "titleOnImageGrad" gives 11, and an unknown card type gives 6.
     */
    private int getCardViewType(int sectionIndex, SectionConfig configSection, int story,Integer layoutResId) {
        if(layoutResId!=null){
            return layoutResId;
        }
        boolean isGalleryNewsStory = false;
        boolean isVideoNewsStory;
        String postType = null;
        String categoryType = null;

        // If a story lookup fails, the defaults stay: no post or category type, not a gallery, not
        // a video.
        try {
            postType = dataModels.get(sectionIndex).getNewStories().get(story).postType;
            categoryType = dataModels.get(sectionIndex).getNewStories().get(story).categoryType;
            isGalleryNewsStory = dataModels.get(sectionIndex).getNewStories().get(story).isGallery;
            isVideoNewsStory = dataModels.get(sectionIndex).getNewStories().get(story).isVideo;
        } catch (Exception e) {
            e.printStackTrace();
            isVideoNewsStory = false;
        }
        CardConfig cardConfig = null;
        // Web-story cards apply when the post or category type is web_story and the flag is on.
        // With the shorts flag on, any story with a non-empty post type takes the shorts card.
        if (((!TextUtils.isEmpty(postType) && postType.equalsIgnoreCase("web_story"))
                || (!TextUtils.isEmpty(categoryType) && categoryType.equalsIgnoreCase("web_story")))
                && webStory
        ) {
            try {
                cardConfig = configSection.webStoryConfig;
            } catch (Exception ef) {
                ef.printStackTrace();
                cardConfig = pickCardConfig(story, configSection, false, isGalleryNewsStory, isVideoNewsStory);
            }

        } else if (!TextUtils.isEmpty(postType) && shortsStory) {
            try {
                cardConfig = configSection.shortsConfig;
            } catch (Exception ef) {
                ef.printStackTrace();
                cardConfig = pickCardConfig(story, configSection, false, isGalleryNewsStory, isVideoNewsStory);
            }
        } else {
            cardConfig = pickCardConfig(story, configSection, false, isGalleryNewsStory, isVideoNewsStory);
        }
        int layoutResId1 = 6;
        if (Helper.isContainValue(postType) && postType.equalsIgnoreCase("nativeAds")) {
            layoutResId1 = getAdViewType(cardConfig);
        } else if (Helper.isContainValue(postType) && postType.equalsIgnoreCase("post_type_polls")) {
            layoutResId1 = 34;
        } else if (Helper.isContainValue(postType) && postType.equalsIgnoreCase("bannerAds")) {
            layoutResId1 = 31;
        } else if (Helper.isContainValue(postType) && postType.equalsIgnoreCase("topAds")) {
            layoutResId1 = 28;

        } else if (cardConfig.cardTypeForiPhone.equalsIgnoreCase("imageThenTitle")) {
            layoutResId1 = 3;
        } else if (cardConfig.cardTypeForiPhone.equalsIgnoreCase("titleThenImage")) {
            layoutResId1 = 4;
        } else if (cardConfig.cardTypeForiPhone.equalsIgnoreCase("titleOnImageGrad")) {
            layoutResId1 = 11;
        } else if (cardConfig.cardTypeForiPhone.equalsIgnoreCase("titleOnImage")) {
            layoutResId1 = 5;
        } else if (cardConfig.cardTypeForiPhone.equalsIgnoreCase("banner")) {
            layoutResId1 = 6;
        } else if (cardConfig.cardTypeForiPhone.equalsIgnoreCase("leftImageBanner")) {
            layoutResId1 = 6;
        } else if (cardConfig.cardTypeForiPhone.equalsIgnoreCase("rightImageBanner")) {
            layoutResId1 = 7;
        } else if (cardConfig.cardTypeForiPhone.equalsIgnoreCase("movieReview")) {
            layoutResId1 = 36;
        } else if (cardConfig.cardTypeForiPhone.equalsIgnoreCase("horizontalGalleryView")) {
            layoutResId1 = 51;
        }


        return layoutResId1;
    }

    public ArrayList<PollModel> getPollModelAL() {
        return pollList;
    }

    public HashMap<Integer, ArrayList<NewsStory>> getLoadedSections() {
        return loadedSections;
    }

    /**
     * Counts the rows placed before a section: one per earlier section, plus, for earlier sections
     * with a config, either their story count or one more row. Blocklist and movieReview sections
     * count their stories. Example: a blocklist section with 3 stories followed by another
     * configured section gives offset 4 for section 1 and 4 + 2 = 6 for section 2.
     */
    private int getStoryOffset(int sectionIndex) {
        int offset = 0;
        boolean hasBlockType;
        for (int i = 0; i < categories.size(); i++) {
            if (sectionIndex == i)
                return offset;
            else {
                SectionConfig sectionConfig = resolveSectionConfig(i);
                if (sectionConfig != null) {
                    hasBlockType = sectionConfig.sectionType.equalsIgnoreCase("blocklist")
                            || sectionConfig.sectionType.equalsIgnoreCase("movieReview");
                    if (hasBlockType) {
                        if (dataModels.size() > i && dataModels.get(i).getNewStories().size() > 0) {
                            offset += dataModels.get(i).getNewStories().size();
                        }
                    } else {
                        offset++;
                    }
                }
            }
            offset++;
        }

        return offset;
    }

    /**
     * Called instead of opening a page when a card is tapped inside the web-series screen.
     */
    public abstract void setOnCurrentVideoClick(NewsStory story);

    /**
     * Home mode counts sections. Listing mode counts the first model's stories, or returns 0 when
     * there is no model.
     */
    private int getStoryCount() {
        int count = 0;

        if (isHomeFeed) {
            return dataModels.size();
        } else if (dataModels.size() > 0 && (dataModels.get(0)) != null) {
            count = dataModels.get(0).getNewStories().size();
        }

        return count;
    }


    /**
     * Section index of a row: the position itself in home mode, 0 in listing mode.
     */
    private int toSectionIndex(int position) {
        if (isHomeFeed)
            return position;
        else
            return 0;
    }

    /**
     * Without an override, home rows of type category_detail, nativead or my_feed get their home
     * section's config, and all other home rows get null. Listing categories are matched by type:
     * videos, photos, audio and review, then web_story and shorts when their flags are on.
     * Anything else gets its other-category config or the news config.
     */
    private SectionConfig resolveSectionConfig(int sectionIndex) {
        SectionConfig sectionConfig = this.sectionConfig;
        if (sectionConfig == null) {
            Category category = categories.get(sectionIndex);
            if (isHomeFeed) {
                if (category.designType.equalsIgnoreCase("category_detail") || category.designType.equalsIgnoreCase("nativead") || category.designType.equalsIgnoreCase("my_feed")) {
                    HomeSection homeSection = findHomeSection(sectionIndex);
                    if (homeSection != null) {
                        sectionConfig = homeSection.categoryConfig;
                    }
                } else {
                    sectionConfig = null;
                }
            } else if (category.type.equalsIgnoreCase("videos")) {
                sectionConfig = AppConfiguration.getInstance(activity).design.videoConfig;
            } else if (category.type.equalsIgnoreCase("photos")) {
                sectionConfig = AppConfiguration.getInstance(activity).design.photoConfig;
            } else if (category.type.equalsIgnoreCase("audio")) {
                sectionConfig = AppConfiguration.getInstance(activity).design.audioConfig;
            } else if (category.type.equalsIgnoreCase("review")) {
                sectionConfig = AppConfiguration.getInstance(activity).design.reviewConfig;
            } else if (category.type.equalsIgnoreCase("web_story") && webStory) {
                CardConfig webStoryCardConfig;
                webStoryCardConfig = AppConfiguration.getInstance(activity).design.newsCategoryConfig.webStoryConfig;
                if (webStoryCardConfig != null) {
                    sectionConfig = AppConfiguration.getInstance(activity).design.newsCategoryConfig;
                    // This writes into the app-wide news config object, so its sectionType stays
                    // "web_story" for any later reader of that object. The photo-config fallback
                    // likewise takes its featured card as the web-story card.
                    sectionConfig.sectionType = category.type;
                    sectionConfig.webStoryConfig = webStoryCardConfig;
                } else {
                    sectionConfig = AppConfiguration.getInstance(activity).design.photoConfig;
                    sectionConfig.webStoryConfig = AppConfiguration.getInstance(activity).design.photoConfig.featuredCardConfig;
                }
            } else if (category.type.equalsIgnoreCase("shorts") && shortsStory) {
                CardConfig shortsConfig;
                shortsConfig = AppConfiguration.getInstance(activity).design.newsCategoryConfig.shortsConfig;
                if (shortsConfig != null) {
                    sectionConfig = AppConfiguration.getInstance(activity).design.newsCategoryConfig;
                    // As above, for shorts: the app-wide news config or photo config object is
                    // modified in place.
                    sectionConfig.sectionType = category.type;
                    sectionConfig.shortsConfig = shortsConfig;
                } else {
                    sectionConfig = AppConfiguration.getInstance(activity).design.photoConfig;
                    sectionConfig.shortsConfig = AppConfiguration.getInstance(activity).design.photoConfig.featuredCardConfig;
                }
            } else  {
                try {
                    OtherCategoryConfig otherCategoryConfig = AppConfiguration.getInstance(activity).design.otherCategoryConfig;
                    // catIdList and otherConfigModelList are parallel lists: the index of the
                    // category id in the first picks the design in the second. Any exception, such
                    // as a missing list, falls back to the news config.
                    ArrayList<String> catIdList = otherCategoryConfig.catIdList;
                    if (otherCategoryConfig.isOtherCatEnable && catIdList.size() > 0 && catIdList.contains(category.categoryId)) {
                        int index = catIdList.indexOf(category.categoryId);
                        sectionConfig = otherCategoryConfig.otherConfigModelList.get(index).otherCategoryConfigDesign;
                    } else {
                        sectionConfig = AppConfiguration.getInstance(activity).design.newsCategoryConfig;

                    }
                } catch (Exception ef) {
                    ef.printStackTrace();
                    sectionConfig = AppConfiguration.getInstance(activity).design.newsCategoryConfig;

                }

            }
        }
        return sectionConfig;
    }

    /**
     * A non-null config here replaces per-section resolution for every row of this adapter.
     */
    public void setSectionConfig(SectionConfig sectionConfig) {
        this.sectionConfig = sectionConfig;
    }

    /**
     * A null argument restores the app-wide home config.
     */
    public void setHomeConfig(HomeConfig homeConfig) {
        if (homeConfig != null) {
            this.homeConfig = homeConfig;
        } else {
            this.homeConfig = AppConfiguration.getInstance(activity).design.homeConfig;

        }
    }

    /**
     * The carousel receives the row's stories, its section config and the loading flag. It fetches
     * and caches stories in loadedSections itself.
     */
    private void bindSectionCarousel(int position, FeedListViewHolder feedListViewHolder) {
        boolean loadingLIst = loadedSections.get(position) == null || (loadedSections.get(position).size() < 1);
        feedListViewHolder.sectionCarouselPostsLayout.loadPosts(dataModels.get(position).getNewStories(),
                resolveSectionConfig(position),
                activity,
                carouselProgressBar, categories.get(position), loadedSections, position, loadingLIst,
                shouldRefreshHomeStories);
    }

    /**
     * Configures the video row from its FireworkConfig: the content source, the size and colours,
     * the section header, the player options and the analytics events.
     */
    private void bindFirework(FeedListViewHolder feedListViewHolder, int position) {

        FireworkConfig fwconfig = (FireworkConfig) dataModels.get(position).getCurrentCat();

        String playlist_id = AppConfiguration.getInstance().platFormConfig.fireworkPlaylistId;
        String brand_channel_id = AppConfiguration.getInstance().platFormConfig.fireworkChannelId;
        // Without a playlist id, the player shows the brand channel. With one, it shows that
        // playlist of the channel.
        if(TextUtils.isEmpty(playlist_id)) {
            feedListViewHolder.fireworkView.setChannel(brand_channel_id);
        }else{
            feedListViewHolder.fireworkView.setPlaylist(brand_channel_id, playlist_id);

        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) feedListViewHolder.fireworkView.getLayoutParams();
        params.setMargins((int)fwconfig.margin[0], (int)fwconfig.margin[1] , (int) fwconfig.margin[2] , (int) fwconfig.margin[3] );
        params.height = fwconfig.height;
        feedListViewHolder.fireworkView.setLayoutParams(params);

        // getRootView returns the topmost ancestor of the player view, so the colour goes on that
        // view rather than on the player itself.
        feedListViewHolder.fireworkView.getRootView().setBackgroundColor(Color.parseColor(fwconfig.bgColor));


        if( dataModels.get(position) != null ){

            try {
                HeaderConfig headerconfigModel = ((SectionConfig)dataModels.get(position).getSectionConfig()).headerConfig;
                bindSectionHeader(feedListViewHolder,dataModels.get(position).getCurrentCat(),headerconfigModel);
            }catch (Exception e){
                e.printStackTrace();
            }

        }

        // These options are set on a shared singleton, not on this row's player. With sharing off,
        // the full-screen player is also turned on.
        boolean shareEnable = AppConfiguration.getInstance().platFormConfig.fireworkshareEnable ==1?true:false;
        if(shareEnable) {
            VideoPlayerProperties.INSTANCE.setShare(true);
        } else { VideoPlayerProperties.INSTANCE.setFullScreenPlayer(true);
            VideoPlayerProperties.INSTANCE.setShare(false);
        }
        boolean autoPlayEnable = AppConfiguration.getInstance().platFormConfig.fireworkautoplayEnable ==1?true:false;
        VideoPlayerProperties.INSTANCE.setAutoPlayOnComplete(autoPlayEnable);

        // A tap while offline shows a toast and returns true. With a network, it returns false.
        feedListViewHolder.fireworkView.addOnItemClickedListener(new OnItemClickedListener() {
            @Override
            public boolean onItemClicked(int i, int i1) {
                if(!Helper.isNetworkAvailable(activity)){
                    Toast.makeText(activity,"No Internet Connection",Toast.LENGTH_SHORT).show();
                    return true;
                }else {
                    return false;
                }
            }

            @Override
            public void onItemClicked(int i) {

            }

            @Override
            public void onItemClicked(int i, @NonNull String s, @NonNull String s1, long l) {

            }


        });
        // Each bind adds another listener to the SDK singleton. Five event names are mapped to
        // analytics events with the video id, which is empty when the properties lack "video_id".
        // Other events are ignored.
        FwSDK.INSTANCE.addVideoEventListener(new FwSDK.VideoEventListener() {
            @Override
            public void event(@NonNull String s, @NonNull JSONObject properties) {
                String videoId ;
                try {
                     videoId = properties.getString("video_id");
                }catch (JSONException e){
                    e.printStackTrace();
                    videoId = "";
                }
                    if(s.equalsIgnoreCase("video-impression")) {
                        AnalyticsHelper.getInstance(activity).fireworkVideoStats("firework_video_impression",videoId);

                    }else if(s.equalsIgnoreCase("video-start")) {
                        AnalyticsHelper.getInstance(activity).fireworkVideoStats("firework_video_start",videoId);
                    }
                    else if(s.equalsIgnoreCase("video-complete"))
                    {
                        AnalyticsHelper.getInstance(activity).fireworkVideoStats("firework_video_complete",videoId);

                    }else if(s.equalsIgnoreCase("video-share"))
                    {
                        AnalyticsHelper.getInstance(activity).fireworkVideoStats("firework_video_share",videoId);

                    }else if(s.equalsIgnoreCase("video-ad-start"))
                    {
                        AnalyticsHelper.getInstance(activity).fireworkVideoStats("firework_ad_start",videoId);
                    }


            }
        });
    }

    public void setCarouselProgressBar(boolean progressBar) {
        this.carouselProgressBar = progressBar;
    }

    public void setCityForWeather(String cityForWeather) {
        this.cityForWeather = cityForWeather;
    }

    /**
     * Ad layout for a card type: "titleThenImage" gives 41, "banner" and "leftImageBanner" give
     * 39, and "rightImageBanner" gives 40. Image-then-title, horizontal gallery and anything else
     * give 38.
     */
    private int getAdViewType(CardConfig cardConfig) {
        int adLayout = 38;
        if (cardConfig.cardTypeForiPhone.equalsIgnoreCase("imageThenTitle")) {
            adLayout = 38;
        } else if (cardConfig.cardTypeForiPhone.equalsIgnoreCase("horizontalGalleryView")) {
            adLayout = 38;
        }else if (cardConfig.cardTypeForiPhone.equalsIgnoreCase("titleThenImage")) {
            adLayout = 41;
        } else if (cardConfig.cardTypeForiPhone.equalsIgnoreCase("banner")) {
            adLayout = 39;
        } else if (cardConfig.cardTypeForiPhone.equalsIgnoreCase("leftImageBanner")) {
            adLayout = 39;
        } else if (cardConfig.cardTypeForiPhone.equalsIgnoreCase("rightImageBanner")) {
            adLayout = 40;
        }
        return adLayout;
    }

    /**
     * Fills a section header from its config. When the config is missing or off, it hides the
     * header and clears its texts.
     */
    private void bindSectionHeader(final FeedListViewHolder feedListViewHolder, final Category category, HeaderConfig headerConfig) {
        if (headerConfig != null && headerConfig.status) {
            feedListViewHolder.rlNoInternet.setVisibility(View.GONE);
            feedListViewHolder.noData_tv.setVisibility(View.GONE);
            feedListViewHolder.sectionHeader.setVisibility(View.VISIBLE);
            feedListViewHolder.categoryName.setText(category.Name);
            feedListViewHolder.categoryName.setTextSize(headerConfig.headerFontSizeMobile);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) feedListViewHolder.sectionHeader.getLayoutParams();
            if (headerConfig.verticalIcon.isStatus() && headerConfig.verticalIcon.getIcon() != null && !headerConfig.verticalIcon.getIcon().isEmpty()) {
                feedListViewHolder.verticalIcon.setVisibility(View.VISIBLE);
                GradientDrawable bgShape = (GradientDrawable) feedListViewHolder.verticalIcon.getBackground().mutate();
                bgShape.setColor(Color.parseColor(headerConfig.verticalIcon.getIcon()));
                feedListViewHolder.verticalIcon.setBackground(bgShape);
            }
            // The height is the configured value or the view's minimum, whichever is larger.
            // Margins are set on the existing params in place.
            int minHeight = feedListViewHolder.sectionHeader.getMinimumHeight();
            layoutParams.height = (int) headerConfig.headerHeightMobile > minHeight ? (int) headerConfig.headerHeightMobile : minHeight;
            layoutParams.setMargins((int) headerConfig.margin[0], (int) headerConfig.margin[1], (int) headerConfig.margin[2], (int) headerConfig.margin[3]);
            // Both view-all views end up hidden in either branch. Only their text, size and colour
            // are set, along with click handlers that forward to setOnViewAllClick.
            if (headerConfig.viewAllConfig.status) {
                feedListViewHolder.viewAll_tv.setVisibility(View.GONE);
                feedListViewHolder.viewAll_tv.setTextSize(headerConfig.viewAllConfig.fontSizeMobile);

                feedListViewHolder.viewAllNews.setVisibility(View.GONE);
                feedListViewHolder.viewAll_tv.setText(headerConfig.viewAllConfig.text);
            } else {
                feedListViewHolder.viewAll_tv.setVisibility(View.GONE);

                feedListViewHolder.viewAllNews.setVisibility(View.GONE);
                feedListViewHolder.viewAllNews.setTextSize(headerConfig.viewAllConfig.fontSizeMobile);
                feedListViewHolder.viewAllNews.setText(headerConfig.viewAllConfig.text);
            }

            feedListViewHolder.categoryName.setTextColor(Color.parseColor(headerConfig.headerFontColor));
            // With a gradient config, the header background colour is passed on only as the
            // fallback used when fewer than two gradient colours exist.
            if(headerConfig.gradientConfig!=null && headerConfig.gradientConfig.gradientStatus){
                //  Set gradient color
                int startColor = Color.parseColor(headerConfig.headerBGColor);
                getGradientView(headerConfig.gradientConfig,feedListViewHolder.sectionHeader,startColor);
            }else {
                feedListViewHolder.sectionHeader.setBackgroundColor(Color.parseColor(headerConfig.headerBGColor));
            }
            if(headerConfig.getUnderLineConfig().isStatus()){
                feedListViewHolder.underLineVW.setVisibility(View.VISIBLE);
                feedListViewHolder.underLineVW.setBackgroundColor(Color.parseColor(headerConfig.getUnderLineConfig().getUnderLineColor()));
            }else {
                feedListViewHolder.underLineVW.setVisibility(View.GONE);
            }
            feedListViewHolder.viewAllNews.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setOnViewAllClick(category);
                }
            });

            feedListViewHolder.viewAll_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setOnViewAllClick(category);
                }
            });
            feedListViewHolder.viewAllNews.setTextColor(Color.parseColor(headerConfig.viewAllConfig.color));
            feedListViewHolder.viewAll_tv.setTextColor(Color.parseColor(headerConfig.viewAllConfig.color));


        } else {
            feedListViewHolder.sectionHeader.setVisibility(View.GONE);
            feedListViewHolder.categoryName.setText("");
            feedListViewHolder.viewAllNews.setText("");
            feedListViewHolder.viewAllNews.setVisibility(View.GONE);
        }
    }

    public abstract void setOnViewAllClick(Category category);

    /**
     * Shows a category header only in home mode, when the header config is on, the home config has
     * a category list, and this row has stories. Otherwise the header is hidden and its texts are
     * cleared.
     */
    private void bindCategoryHeader(final FeedListViewHolder feedListViewHolder, final Category category, HeaderConfig headerConfig, int position) {
        if (isHomeFeed && headerConfig != null && headerConfig.status && homeConfig.homeCategoryList != null && dataModels.size() > 0 && (dataModels.get(position).getNewStories().size() > 0)) {
            feedListViewHolder.sectionHeader.setVisibility(View.VISIBLE);
            feedListViewHolder.categoryName.setText(category.Name);
            feedListViewHolder.categoryName.setTextSize(headerConfig.headerFontSizeMobile);

            if (headerConfig.verticalIcon.isStatus() && headerConfig.verticalIcon.getIcon() != null && !headerConfig.verticalIcon.getIcon().isEmpty()) {
                feedListViewHolder.verticalIcon.setVisibility(View.VISIBLE);
                GradientDrawable bgShape = (GradientDrawable) feedListViewHolder.verticalIcon.getBackground().mutate();
                bgShape.setColor(Color.parseColor(headerConfig.verticalIcon.getIcon()));
                feedListViewHolder.verticalIcon.setBackground(bgShape);
            }
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) feedListViewHolder.sectionHeader.getLayoutParams();
            int minHeight = feedListViewHolder.sectionHeader.getMinimumHeight();
            layoutParams.height = (int) headerConfig.headerHeightMobile > minHeight ? (int) headerConfig.headerHeightMobile : minHeight;
            layoutParams.setMargins((int) headerConfig.margin[0], (int) headerConfig.margin[1], (int) headerConfig.margin[2], (int) headerConfig.margin[3]);

            // When view-all is on, the small text link shows; when off, both links are hidden. One
            // application package replaces the configured text with an arrow glyph.
            if (headerConfig.viewAllConfig.status) {
                feedListViewHolder.viewAll_tv.setVisibility(View.VISIBLE);
                feedListViewHolder.viewAll_tv.setTextSize(headerConfig.viewAllConfig.fontSizeMobile);
                feedListViewHolder.viewAllNews.setVisibility(View.GONE);
                if ((activity.getPackageName()).equalsIgnoreCase("com.example.partnerapp")) {
                    feedListViewHolder.viewAll_tv.setText("\u276F");
                } else
                    feedListViewHolder.viewAll_tv.setText(headerConfig.viewAllConfig.text);
            } else {
                feedListViewHolder.viewAll_tv.setVisibility(View.GONE);
                feedListViewHolder.viewAllNews.setVisibility(View.GONE);
                feedListViewHolder.viewAllNews.setTextSize(headerConfig.viewAllConfig.fontSizeMobile);
                if ((activity.getPackageName()).equalsIgnoreCase("com.example.partnerapp")) {
                    feedListViewHolder.viewAllNews.setText("\u276F "); // view all icon
                } else
                    feedListViewHolder.viewAllNews.setText(headerConfig.viewAllConfig.text);
            }
            if(headerConfig.getUnderLineConfig().isStatus()){
                feedListViewHolder.underLineVW.setVisibility(View.VISIBLE);
                feedListViewHolder.underLineVW.setBackgroundColor(Color.parseColor(headerConfig.getUnderLineConfig().getUnderLineColor()));
            }else {
                feedListViewHolder.underLineVW.setVisibility(View.GONE);
            }

            feedListViewHolder.categoryName.setTextColor(Color.parseColor(headerConfig.headerFontColor));
            if(headerConfig.gradientConfig!=null && headerConfig.gradientConfig.gradientStatus){
                //  Set gradient color
                int startColor = Color.parseColor(headerConfig.headerBGColor);
                getGradientView(headerConfig.gradientConfig,feedListViewHolder.sectionHeader,startColor);
            }else {
                feedListViewHolder.sectionHeader.setBackgroundColor(Color.parseColor(headerConfig.headerBGColor));
            }

            feedListViewHolder.viewAllNews.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setOnViewAllClick(category);
                }
            });

            feedListViewHolder.viewAll_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setOnViewAllClick(category);
                }
            });
            feedListViewHolder.viewAllNews.setTextColor(Color.parseColor(headerConfig.viewAllConfig.color));
            feedListViewHolder.viewAll_tv.setTextColor(Color.parseColor(headerConfig.viewAllConfig.color));


        } else {
            feedListViewHolder.sectionHeader.setVisibility(View.GONE);
            feedListViewHolder.categoryName.setText("");
            feedListViewHolder.viewAllNews.setText("");
            feedListViewHolder.viewAllNews.setVisibility(View.GONE);
        }
        // The no-internet and no-data views are hidden in every case.
        feedListViewHolder.rlNoInternet.setVisibility(View.GONE);
        feedListViewHolder.noData_tv.setVisibility(View.GONE);
    }

    /**
     * Gives a view a three-colour linear gradient from the config, or a flat startColor when the
     * config has fewer than two colours.
     */
    public static void getGradientView(final GradientConfig gradientConfig,View view,final int startColor) {
        if (gradientConfig.colorListGradient!= null && gradientConfig.colorListGradient.size() > 1) {

            // The first three colours sit at stops 0, 0.5 and 1.
            final int startColor1 = Color.parseColor(gradientConfig.colorListGradient.get(0));
            final int centerColor = Color.parseColor(gradientConfig.colorListGradient.get(1));
            final int endColor = Color.parseColor(gradientConfig.colorListGradient.get(2));

            // The factory runs whenever the drawable is resized, but it reads the view's own size.
            // "diagonal" goes from the top-left to the bottom-right corner, "vertical" from top to
            // bottom, and any other or missing type from left to right.
            final ShapeDrawable.ShaderFactory shaderFactory = new ShapeDrawable.ShaderFactory() {
                @Override
                public Shader resize(int width, int height) {
                    int width1 = 0;
                    int height1 = 0;
                    if(Helper.isContainValue(gradientConfig.typeGradient)){
                        if(gradientConfig.typeGradient.equalsIgnoreCase("diagonal")){
                            width1 = view.getWidth();
                            height1 = view.getHeight();

                        }else if(gradientConfig.typeGradient.equalsIgnoreCase("vertical")){
                            height1 = view.getHeight();

                        }else{
                            width1 = view.getWidth();

                        }
                    }else {
                        width1 = view.getWidth();
                    }
                    return new LinearGradient(0, 0, width1, height1,
                            new int[]{
                                    startColor1,
                                    centerColor,
                                    endColor,
                            },
                            new float[]{0, 0.5f, 1},
                            Shader.TileMode.REPEAT);
                }
            };
            PaintDrawable paint = new PaintDrawable();
            paint.setShape(new RectShape());
            paint.setShaderFactory(shaderFactory);
            view.setBackground(paint);
        } else {
            view.setBackgroundColor(startColor);
        }
    }


    /**
     * Hands the read ids to the row before it loads, so read stories can be styled.
     */
    private void bindHorizontalScroll(int position, FeedListViewHolder feedListViewHolder) {
        if (feedListViewHolder.horizontalScrollPostsLayout != null) {
            feedListViewHolder.horizontalScrollPostsLayout.setAllReadIds(allReadIds);
        }
        boolean loadingLIst = loadedSections.get(position) == null || (loadedSections.get(position).size() < 1);
        feedListViewHolder.horizontalScrollPostsLayout.loadPosts(resolveSectionConfig(position),
                activity, categories.get(position),
                loadedSections, position, loadingLIst, shouldRefreshHomeStories);
    }

    /**
     * Binds a movie review card. In home mode it shows the first story of the section, and in
     * listing mode the story at this position. Passing isOther as true keeps the sub-featured card
     * out of pickCardConfig's choice.
     */
    private void bindMovieCard(FeedListViewHolder feedListViewHolder, int position) {
        int actualPosition;
        int key;
        NewsStory story;
        if (isHomeFeed) {
            int sectionIndex = toSectionIndex(position);
            actualPosition = position - getStoryOffset(sectionIndex) - 1;
            key = sectionIndex;
            story = dataModels.get(sectionIndex).getNewStories().get(0);
        } else {
            key = 0;
            actualPosition = position;
            story = dataModels.get(0).getNewStories().get(actualPosition);
        }
        SectionConfig configSection = (sectionConfig != null) ? sectionConfig : resolveSectionConfig(key);
        CardConfig cardConfig = pickCardConfig(actualPosition, configSection, true, story.isGallery, story.isVideo);

        String movieName = story.title;
        // The movie name, when present, replaces the story title.
        if (Helper.isContainValue(story.movieName)) {
            movieName = story.movieName;
            feedListViewHolder.nameTV.setText(movieName);
        } else {
            feedListViewHolder.nameTV.setText(movieName);
        }
        feedListViewHolder.nameTV.setTextColor(Color.parseColor(cardConfig.titleFontColor));
        feedListViewHolder.nameTV.setTextSize(cardConfig.titleFontSizeiPhone);
        if (Helper.isContainValue(story.genre)) {
            feedListViewHolder.genreTV.setVisibility(View.VISIBLE);
            feedListViewHolder.genreTV.setText(story.genre);
            feedListViewHolder.genreTV.setTextColor(Color.parseColor(cardConfig.excerptFontColor));
            feedListViewHolder.genreTV.setTextSize(cardConfig.excerptFontSizeiPhone);
        } else
            feedListViewHolder.genreTV.setVisibility(View.GONE);

        if (Helper.isContainValue(story.director)) {
            feedListViewHolder.directorTV.setVisibility(View.VISIBLE);
            feedListViewHolder.directorTV.setText("Director : " + story.director);
            feedListViewHolder.directorTV.setTextColor(Color.parseColor(cardConfig.excerptFontColor));
            feedListViewHolder.directorTV.setTextSize(cardConfig.excerptFontSizeiPhone);
        } else
            feedListViewHolder.directorTV.setVisibility(View.GONE);
        if (Helper.isContainValue(story.actor)) {
            feedListViewHolder.castTV.setVisibility(View.VISIBLE);
            feedListViewHolder.castTV.setText("Cast : " + story.actor);
            feedListViewHolder.castTV.setTextColor(Color.parseColor(cardConfig.excerptFontColor));
            feedListViewHolder.castTV.setTextSize(cardConfig.excerptFontSizeiPhone);
        } else
            feedListViewHolder.castTV.setVisibility(View.GONE);

        // The rating shows only when both the value and the best rating exist, as value/best, for
        // example "4/5".
        if (Helper.isContainValue(story.ratingValue) && Helper.isContainValue(story.bestRating)) {
            feedListViewHolder.ratingTV.setVisibility(View.VISIBLE);
            feedListViewHolder.ratingTV.setText(story.ratingValue + "/" + story.bestRating);
            feedListViewHolder.ratingTV.setTextColor(Color.parseColor(cardConfig.byLineColor));
            feedListViewHolder.ratingTV.setTextSize(cardConfig.bylineFontSizeiPhone);
        } else
            feedListViewHolder.ratingTV.setVisibility(View.GONE);

        if (Helper.isContainValue(story.dateString)) {
            feedListViewHolder.dateTV.setVisibility(View.VISIBLE);
            // The story's timestamp is shown in dd-MM-yyyy form.
            String formattedDate = Helper.getDateStringFromTimeStamp(story.dateString, "dd-MM-yyyy");
            feedListViewHolder.dateTV.setText(formattedDate);
            feedListViewHolder.dateTV.setTextColor(Color.parseColor(cardConfig.dateFontColor));
            feedListViewHolder.dateTV.setTextSize(cardConfig.dateFontSizeiPhone);
        } else
            feedListViewHolder.dateTV.setVisibility(View.GONE);

        feedListViewHolder.movieDetailLL.setBackgroundColor(Color.parseColor(cardConfig.cardBgColor));

        ViewGroup.LayoutParams layoutParamsLL = feedListViewHolder.movieCardLL.getLayoutParams();
        layoutParamsLL.height = (int) cardConfig.height;
        feedListViewHolder.movieCardLL.setLayoutParams(layoutParamsLL);

        ViewGroup.LayoutParams layoutParams = feedListViewHolder.movieImageSV.getLayoutParams();
        // The poster width is 47/70 of the card height, so a 280 px card gives a poster 188 px
        // wide.
        layoutParams.width = (int) (cardConfig.height * 47) / 70;
        feedListViewHolder.movieImageSV.setLayoutParams(layoutParams);

        feedListViewHolder.movieImageSV.setShadowRadius(cardConfig.cardShadow);
        feedListViewHolder.movieDetailSV.setShadowRadius(cardConfig.cardShadow);
        feedListViewHolder.movieImageSV.setCornerRadius(cardConfig.imageCardRadius[0], cardConfig.imageCardRadius[1], cardConfig.imageCardRadius[2], cardConfig.imageCardRadius[3]);
        feedListViewHolder.movieDetailSV.setCornerRadius(cardConfig.imageDetailCardRadius[0], cardConfig.imageDetailCardRadius[1], cardConfig.imageDetailCardRadius[2], cardConfig.imageDetailCardRadius[3]);
        // The poster takes the left, top and bottom margins, and the details take the top, right
        // and bottom ones, so the two halves meet with no margin between them.
        feedListViewHolder.movieImageSV.setShadowMargin((int) cardConfig.margin[0], (int) cardConfig.margin[1], 0, (int) cardConfig.margin[3]);
        feedListViewHolder.movieDetailSV.setShadowMargin(0, (int) cardConfig.margin[1], (int) cardConfig.margin[2], (int) cardConfig.margin[3]);

        String imageUrl;
        // The medium image is used when present, otherwise the thumbnail. With neither, the square
        // placeholder is shown.
        if (Helper.isContainValue(story.mediumImage)) {
            imageUrl = story.mediumImage;
        } else {
            imageUrl = story.thumbImage;
        }
        if (Helper.isContainValue(imageUrl)) {
            Picasso.get().load(imageUrl).placeholder(R.drawable.placeholder_default_image_square).into(feedListViewHolder.movieIV);
        } else {
            feedListViewHolder.movieIV.setImageDrawable(activity.getResources().getDrawable(R.drawable.placeholder_default_image_square));
        }

        setCardClick(feedListViewHolder.itemView, story, key, actualPosition, 0);
    }

    /**
     * The my-feed refresh flag is passed once and then cleared, so only the next bind refreshes.
     */
    private void bindMyFeedCarousel(int position, FeedListViewHolder feedListViewHolder) {
        boolean loadingLIst = loadedSections.get(position) == null || (loadedSections.get(position).size() < 1);
        feedListViewHolder.sectionCarouselMyFeedLayout.loadPosts(resolveSectionConfig(position), carouselProgressBar, categories.get(position), loadedSections, position, loadingLIst, false, shouldRefreshMyFeed);
        setShouldRefreshMyFeed(false);
    }

    /**
     * Lets the subclass track whether more stories are being fetched.
     */
    public abstract void setIsLoadingMore(boolean isLoadingMoreFeeds);

    /**
     * Binds any of the story card types 3, 4, 5, 6, 7, 11 and 51. It picks the card config, sizes
     * and styles the card, fills its texts and image, and wires its taps, menu, share and save
     * controls.
     */
    private void bindStoryCard(FeedListViewHolder FeedListViewHolder, int position, int viewType) {
        int actualPosition;
        int key;
        NewsStory story;
        // In home mode, the story index is the position minus the rows getStoryOffset counts
        // before this section and one header row. In listing mode it is the position itself.
        if (isHomeFeed) {
            int sectionIndex = toSectionIndex(position);
            actualPosition = position - getStoryOffset(sectionIndex) - 1;
            key = sectionIndex;
            story = dataModels.get(sectionIndex).getNewStories().get(actualPosition);
        } else {
            key = 0;
            actualPosition = position;
            story = dataModels.get(0).getNewStories().get(actualPosition);
        }
        SectionConfig configSection = resolveSectionConfig(key);

        CardConfig cardConfig;
        // Web-story and shorts sections use their dedicated card only when the matching flag is
        // on.
        if (configSection.sectionType.equalsIgnoreCase("web_story")) {
            if (webStory) {
                cardConfig = configSection.webStoryConfig;
            } else {
                cardConfig = pickCardConfig(actualPosition, configSection, false, story.isGallery, story.isVideo);
            }
        } else if (configSection.sectionType.equalsIgnoreCase("shorts")) {
            if (shortsStory) {
                cardConfig = configSection.shortsConfig;
            } else {
                cardConfig = pickCardConfig(actualPosition, configSection, false, story.isGallery, story.isVideo);
            }
        } else {
            cardConfig = pickCardConfig(actualPosition, configSection, false, story.isGallery, story.isVideo);
        }

        // Banner card types get a fixed height: the configured one or the layout minimum,
        // whichever is larger. Other types wrap their content, and a video category check decides
        // their play icon.
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        boolean isVideo = false;
        if (cardConfig.cardTypeForiPhone.equalsIgnoreCase("banner") || cardConfig.cardTypeForiPhone.equalsIgnoreCase("leftImageBanner") || cardConfig.cardTypeForiPhone.equalsIgnoreCase("rightImageBanner") ) {
            int minHeight = FeedListViewHolder.cardLayout.getMinimumHeight();
            height = (int) cardConfig.height >minHeight ? (int) cardConfig.height : minHeight;
        } else {
             Category categoryToCheck = getCategoryAt(position);
            isVideo = (categoryToCheck != null && (Helper.isContainValue(categoryToCheck.type)) && (categoryToCheck.type.equalsIgnoreCase("videos")));

        }
        FeedListViewHolder.cardLayout.setCardBackgroundColor(Color.parseColor(cardConfig.cardBgColor));
        // A zero radius leaves the card's current radius as it is.
        if (cardConfig.cornerRadius != 0)
            FeedListViewHolder.cardLayout.setRadius(cardConfig.cornerRadius);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) FeedListViewHolder.cardLayout.getLayoutParams();
        layoutParams.setMargins((int) cardConfig.margin[0], (int) cardConfig.margin[1], (int) cardConfig.margin[2], (int) cardConfig.margin[3]);
        if(webSeriesNews){
            layoutParams.width = (int) cardConfig.width;
        }
        layoutParams.height = height;
        // The params go on the inner layout when the card has one, otherwise on the card itself.
        if(FeedListViewHolder.cardRL!=null){
            FeedListViewHolder.cardRL.setLayoutParams(layoutParams);
        }else{
            FeedListViewHolder.cardLayout.setLayoutParams(layoutParams);

        }
        Helper.EnableRippleOnview(activity,FeedListViewHolder.cardLayout);


        // The separator is drawn 1 dp high with its own margins and colour.
        if(cardConfig.separatorConfig!=null && cardConfig.separatorConfig.status) {
            FeedListViewHolder.separator_rl.setVisibility(View.VISIBLE);
            FeedListViewHolder.separator_rl.setBackgroundColor(Color.parseColor(cardConfig.separatorConfig.separatorColor));
            RelativeLayout.LayoutParams layoutParamsSeparator = (RelativeLayout.LayoutParams) FeedListViewHolder.separator_rl.getLayoutParams();
            layoutParamsSeparator.setMargins((int) cardConfig.separatorConfig.margin[0], (int) cardConfig.separatorConfig.margin[1], (int) cardConfig.separatorConfig.margin[2], (int) cardConfig.separatorConfig.margin[3]);
            layoutParamsSeparator.height = (int)Helper.pxFromDp(activity,1);
            FeedListViewHolder.separator_rl.setLayoutParams(layoutParamsSeparator);
        }else {
            FeedListViewHolder.separator_rl.setVisibility(View.GONE);
        }

        // Banner cards can carry a list marker in the toolbar colour, or in black when the toolbar
        // is white. The marker is either a bullet at size 24 or a number at size 14 counting from
        // 1, so story index 0 shows "1.".
        if (viewType == 6) {
            if(Helper.isContainValue(cardConfig.listStyle)){
                FeedListViewHolder.listStyleTV.setVisibility(View.VISIBLE);
                if(AppConfiguration.getInstance().design.toolbarConfig.toolbarColor.equalsIgnoreCase("#ffffff")){
                    FeedListViewHolder.listStyleTV.setTextColor(Color.parseColor("#000000"));
                }else {
                    FeedListViewHolder.listStyleTV.setTextColor(Color.parseColor(AppConfiguration.getInstance().design.toolbarConfig.toolbarColor));
                }
                if(cardConfig.listStyle.equalsIgnoreCase("bullet")){
                    FeedListViewHolder.listStyleTV.setTextSize(24);
                    FeedListViewHolder.listStyleTV.setText("\u2022");
                }else if(cardConfig.listStyle.equalsIgnoreCase("number")){
                    FeedListViewHolder.listStyleTV.setTextSize(14);
                    FeedListViewHolder.listStyleTV.setText((actualPosition+1)+".");
                }
            }else {
                FeedListViewHolder.listStyleTV.setVisibility(View.GONE);
            }
        }

        FeedListViewHolder.titleName.setText(story.title);
        applyGravity(FeedListViewHolder.titleName, cardConfig.titleGravity);
        FeedListViewHolder.titleName.setTextColor(Color.parseColor(cardConfig.titleFontColor));
        FeedListViewHolder.titleName.setTextSize(cardConfig.titleFontSizeiPhone);
        // Without a configured limit, titles get 10 lines on stacked image-and-title cards and 4
        // lines on other cards.
        if (cardConfig.titleMaxLine != 0) {
            FeedListViewHolder.titleName.setMaxLines(cardConfig.titleMaxLine);
        }else if(cardConfig.cardTypeForiPhone.equalsIgnoreCase("imageThenTitle")|| cardConfig.cardTypeForiPhone.equalsIgnoreCase("titleThenImage")){
            FeedListViewHolder.titleName.setMaxLines(10);
        } else {
           FeedListViewHolder.titleName.setMaxLines(4);
        }

        // The read-time view itself stays hidden; the read time is shown inside the byline below.
        if (FeedListViewHolder.storyReadTime != null) {
            if (!cardConfig.isReadTime || story.isLiveStory()) {
                FeedListViewHolder.storyReadTime.setVisibility(View.GONE);
            } else {
                WLLog.d(story.postType);
                FeedListViewHolder.storyReadTime.setVisibility(View.GONE);
                FeedListViewHolder.byAndTime.append(Helper.getStoryReadTime(story.wordCount));
            }
        }

        FeedListViewHolder.byAndTime.setText(Helper.getByLineAndDate(story, cardConfig,activity));
        if (cardConfig.byLineMaxLine != 0) {
            FeedListViewHolder.byAndTime.setMaxLines(cardConfig.byLineMaxLine);
        }
        FeedListViewHolder.byAndTime.setTextSize(cardConfig.bylineFontSizeiPhone);

        applyGravity(FeedListViewHolder.byAndTime, cardConfig.byLineGravity);


        // An empty byline is either hidden or replaced by the read time alone, in the date colour.
        // A non-empty byline gets " | " and the read time appended in that colour, unless read
        // time is off or the story is live.
        if (FeedListViewHolder.byAndTime.getText().length() == 0) {
            if (!cardConfig.isReadTime || story.isLiveStory()) {
                FeedListViewHolder.byAndTime.setVisibility(View.GONE);
            } else {
                String readTime = Helper.getStoryReadTime(story.wordCount);
                Spannable spannable = new SpannableString(readTime);
                spannable.setSpan(
                        new ForegroundColorSpan(Color.parseColor(cardConfig.dateFontColor)),
                        0, readTime.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                FeedListViewHolder.byAndTime.setText(spannable);
            }
        } else {

            if (cardConfig.isReadTime && !story.isLiveStory()) {
                String strToAppend = " | " + Helper.getStoryReadTime(story.wordCount);
                Spannable spannable = new SpannableString(strToAppend);
                spannable.setSpan(
                        new ForegroundColorSpan(Color.parseColor(cardConfig.dateFontColor)),
                        0, strToAppend.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                FeedListViewHolder.byAndTime.append(spannable);
            }
            FeedListViewHolder.byAndTime.setVisibility(View.VISIBLE);
        }

        FeedListViewHolder.coverImage.setVisibility(View.VISIBLE);

        // Live stories start the pulsing marker and show the live label. Other stories hide the
        // label.
        if(FeedListViewHolder.livePulsatorTop!=null && story.isLiveStory()){
            FeedListViewHolder.livePulsatorTop.start();
            FeedListViewHolder.liveCardLayout.setVisibility(View.VISIBLE);
        }else if(FeedListViewHolder.liveCardLayout!=null) {
            FeedListViewHolder.liveCardLayout.setVisibility(View.GONE);
        }



        // playIconAlign accepts "top|end", "bottom|end", "top|start", "bottom|start" and "center".
        // The gravity goes on the play icon when it sits in a FrameLayout. When the play icon sits
        // in a RelativeLayout, it goes on the gallery icon container instead. Any exception here
        // leaves the icons as they were.
        try {
            ViewGroup.LayoutParams params= FeedListViewHolder.playImageView.getLayoutParams();

            if(!TextUtils.isEmpty(cardConfig.playIconAlign) && (params instanceof FrameLayout.LayoutParams)) {
                FrameLayout.LayoutParams frameLayoutParam= (FrameLayout.LayoutParams) params;
                if(cardConfig.playIconAlign.equalsIgnoreCase("top|end")){
                    frameLayoutParam.gravity = Gravity.TOP | Gravity.END;
                }else if(cardConfig.playIconAlign.equalsIgnoreCase("bottom|end")){
                    frameLayoutParam.gravity = Gravity.BOTTOM | Gravity.END;

                }else if(cardConfig.playIconAlign.equalsIgnoreCase("top|start")){
                    frameLayoutParam.gravity = Gravity.TOP | Gravity.START;

                }else if(cardConfig.playIconAlign.equalsIgnoreCase("bottom|start")){
                    frameLayoutParam.gravity = Gravity.BOTTOM | Gravity.START;

                }else if(cardConfig.playIconAlign.equalsIgnoreCase("center")){
                    frameLayoutParam.gravity = Gravity.CENTER ;

                }
                FeedListViewHolder.playImageView.setLayoutParams(frameLayoutParam);
            }else if(!TextUtils.isEmpty(cardConfig.playIconAlign) && (params instanceof RelativeLayout.LayoutParams)){
                ViewGroup.LayoutParams galleryIconRLParam  = FeedListViewHolder.galleryIconRL.getLayoutParams();

                if(galleryIconRLParam instanceof FrameLayout.LayoutParams) {
                    FrameLayout.LayoutParams frameLayoutParam = (FrameLayout.LayoutParams) galleryIconRLParam;

                    if (cardConfig.playIconAlign.equalsIgnoreCase("top|end")) {
                        frameLayoutParam.gravity = Gravity.TOP | Gravity.END;
                    } else if (cardConfig.playIconAlign.equalsIgnoreCase("bottom|end")) {
                        frameLayoutParam.gravity = Gravity.BOTTOM | Gravity.END;

                    } else if (cardConfig.playIconAlign.equalsIgnoreCase("top|start")) {
                        frameLayoutParam.gravity = Gravity.TOP | Gravity.START;

                    } else if (cardConfig.playIconAlign.equalsIgnoreCase("bottom|start")) {
                        frameLayoutParam.gravity = Gravity.BOTTOM | Gravity.START;

                    } else if (cardConfig.playIconAlign.equalsIgnoreCase("center")) {
                        frameLayoutParam.gravity = Gravity.CENTER;

                    }
                    FeedListViewHolder.galleryIconRL.setLayoutParams(frameLayoutParam);

                }

                if(galleryIconRLParam instanceof FrameLayout.LayoutParams) {
                    FrameLayout.LayoutParams frameLayoutParam = (FrameLayout.LayoutParams) galleryIconRLParam;

                    if (cardConfig.playIconAlign.equalsIgnoreCase("top|end")) {
                        frameLayoutParam.gravity = Gravity.TOP | Gravity.END;
                    } else if (cardConfig.playIconAlign.equalsIgnoreCase("bottom|end")) {
                        frameLayoutParam.gravity = Gravity.BOTTOM | Gravity.END;

                    } else if (cardConfig.playIconAlign.equalsIgnoreCase("top|start")) {
                        frameLayoutParam.gravity = Gravity.TOP | Gravity.START;

                    } else if (cardConfig.playIconAlign.equalsIgnoreCase("bottom|start")) {
                        frameLayoutParam.gravity = Gravity.BOTTOM | Gravity.START;

                    } else if (cardConfig.playIconAlign.equalsIgnoreCase("center")) {
                        frameLayoutParam.gravity = Gravity.CENTER;

                    }
                    FeedListViewHolder.galleryIconRL.setLayoutParams(frameLayoutParam);

                }
            }

        }catch (Exception ef){

        }


        if (FeedListViewHolder.cardImageRight != null) {
            // with the new layout the byline and date move below the right image
            if (cardConfig.isNewLayout == 1 && FeedListViewHolder.byAndTime.getVisibility() == View.VISIBLE) {
                // The second byline of the new layout is used only when the first one is visible.
                // The text is copied across as plain text, so the read-time colour span does not
                // carry over.
                FeedListViewHolder.byAndTime.setVisibility(View.GONE);
                FeedListViewHolder.byAndTime2.setVisibility(View.VISIBLE);
                if (cardConfig.byLineMaxLine != 0) {
                    FeedListViewHolder.byAndTime2.setMaxLines(cardConfig.byLineMaxLine);
                }
                FeedListViewHolder.byAndTime2.setTextSize(cardConfig.bylineFontSizeiPhone);
                FeedListViewHolder.byAndTime2.setText(FeedListViewHolder.byAndTime.getText().toString());
                applyGravity(FeedListViewHolder.byAndTime2, cardConfig.byLineGravity);
                FeedListViewHolder.cardImageRight.setRadius(Helper.pxFromDp(activity, 0));
            } else {
                FeedListViewHolder.byAndTime2.setVisibility(View.GONE);
            }
        }

        Helper.setPlayImage(story, FeedListViewHolder.playImageView, isVideo, activity, cardConfig.isGalleryIconEnable, cardConfig.isVideoIconEnable,FeedListViewHolder.galleryIconRL);
        FeaturesConfig featuresConfig = null;
        try {
            featuresConfig = AppConfiguration.getInstance().platFormConfig.featuresConfig;
        }catch (Exception e){
            e.printStackTrace();
        }
        // The menu icon needs the context-menu feature switched on both in the app config and on
        // the card.
        if(featuresConfig!=null && featuresConfig.isContextMenu && cardConfig.isContextMenu()){
            FeedListViewHolder.menuOptionsIV.setVisibility(View.VISIBLE);
        }else{
            FeedListViewHolder.menuOptionsIV.setVisibility(View.GONE);
        }
        if(cardConfig.isHideThumb()){
            if (FeedListViewHolder.frameImage!=null){
                FeedListViewHolder.frameImage.setVisibility(View.GONE);
            }
        } else {
            if (FeedListViewHolder.frameImage!=null){
                FeedListViewHolder.frameImage.setVisibility(View.VISIBLE);
            }
        }
        // Type 51 replaces the single image with a horizontal gallery of the story's pictures. A
        // picture tap rewires the card click with that picture's index as the initial position and
        // then clicks the card. The other tap type opens the menu by clicking rightRL.
        if(viewType==51) {
            FeedListViewHolder.imageRL.setVisibility(View.GONE);
            if(FeedListViewHolder.recyGalleryView!=null) {
                FeedListViewHolder.recyGalleryView.setVisibility(View.VISIBLE);
            }
            HorizontalGalleryAdapter horizontalGalleryAdapter = new HorizontalGalleryAdapter(activity, cardConfig,
                    story, FeedListViewHolder.menuOptionsIV.getVisibility() == View.VISIBLE, new HorizontalGalleryAdapter.GalleryClickListener() {
                @Override
                public void onItemClick(int gPos, int type) {
                    if (type == 1) {
                        setCardClick(FeedListViewHolder.itemView, story, key, actualPosition, gPos);
                        FeedListViewHolder.itemView.performClick();
                    } else {
                        FeedListViewHolder.rightRL.performClick();
                    }
                }
            });
            FeedListViewHolder.recyGalleryView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
            FeedListViewHolder.recyGalleryView.setAdapter(horizontalGalleryAdapter);
        } else {

            // Web-story and shorts cards size their image to the measured cover width. The layout
            // listener removes itself after its first call and stores the width, which all later
            // cards reuse.
            if((story.categoryType.equalsIgnoreCase("web_story") && webStory) || (story.categoryType.equalsIgnoreCase("shorts") && shortsStory)){
                if (coverImageWidth == 0) {
                    // wait for the first layout to learn the cover image width
                    FeedListViewHolder.coverImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            FeedListViewHolder.coverImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            coverImageWidth = FeedListViewHolder.coverImage.getWidth();
                            setImage(FeedListViewHolder, story, cardConfig,coverImageWidth);
                        }
                    });
                } else {
                    setImage(FeedListViewHolder, story, cardConfig ,coverImageWidth);
                }
            }else {
                // Web-series cards size the image to the card width. Other cards pass 0, which
                // setImage treats as the screen width.
                if(webSeriesNews){
                    setImage(FeedListViewHolder, story, cardConfig ,layoutParams.width);

                }else {
                    setImage(FeedListViewHolder, story, cardConfig ,0);
                }
            }
            if(FeedListViewHolder.imageRL!=null) {
                FeedListViewHolder.imageRL.setVisibility(View.VISIBLE);
            }
            if(FeedListViewHolder.recyGalleryView!=null) {
                FeedListViewHolder.recyGalleryView.setVisibility(View.GONE);
            }
            setCardClick(FeedListViewHolder.itemView, story, key, actualPosition, 0);

        }
        // Hidden shadows set the elevation to 0. Otherwise the configured shadow is converted from
        // dp.
        if(cardConfig.isHideCardShadow()){
            FeedListViewHolder.cardLayout.setCardElevation(0);
        }else {
            FeedListViewHolder.cardLayout.setCardElevation(Helper.pxFromDp(activity,cardConfig.getCardShadow()));
        }
        Helper.setPinPostUI(story,FeedListViewHolder.pinPostTV);

        // The excerpt shows only when the story has one and the card enables it.
        if(Helper.isContainValue(story.excerpt) && cardConfig.isExcerptEnable){
            FeedListViewHolder.description.setText(story.excerpt);
            FeedListViewHolder.description.setVisibility(View.VISIBLE);
            applyGravity(FeedListViewHolder.description, cardConfig.excerptGravity);
            FeedListViewHolder.description.setTextColor(Color.parseColor(cardConfig.excerptFontColor));
            FeedListViewHolder.description.setTextSize(cardConfig.excerptFontSizeiPhone);
        }else{
            FeedListViewHolder.description.setVisibility(View.GONE);
        }

       if( FeedListViewHolder.categoryLabelTV!=null){
           // The label uses the display name, or else the plain category name, in the toolbar
           // colour at excerpt size.
           String catName = (Helper.isContainValue(story.categoryNameDisplay)) ? story.categoryNameDisplay : story.categoryName;
           if(Helper.isContainValue(catName) && cardConfig.isCategoryLabel){
               FeedListViewHolder.categoryLabelTV.setText(catName);
               FeedListViewHolder.categoryLabelTV.setVisibility(View.VISIBLE);
               FeedListViewHolder.categoryLabelTV.setTextColor(Color.parseColor(AppConfiguration.getInstance().design.toolbarConfig.toolbarColor));
               FeedListViewHolder.categoryLabelTV.setTextSize(cardConfig.excerptFontSizeiPhone);
           }else{
               FeedListViewHolder.categoryLabelTV.setVisibility(View.GONE);
           }

       }

        bindCategoryButton(FeedListViewHolder, story);

        // The menu tap opens the share and save bottom sheet. The activity must be an
        // AppCompatActivity for the cast to hold.
        if(FeedListViewHolder.rightRL!=null) {
            FeedListViewHolder.rightRL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WLLog.d("MainAdapter","onClick() menuOptionsIV");
                    ShareSaveBottomSheet.Companion.newInstance(MainAdapter.class.getSimpleName() + "", story, shareLayout, cardConfig, isBookMarkedPage).show(((AppCompatActivity) activity).getSupportFragmentManager(), ShareSaveBottomSheet.class.getSimpleName());

                }
            });
        }else {
            WLLog.d("MainAdapter","rightRL null");

        }

        // Styles the image and texts according to whether the story is in allReadIds.
        Helper.readWorkMainAdapter(FeedListViewHolder.coverImage,FeedListViewHolder.coverCenterImage,FeedListViewHolder.titleName,FeedListViewHolder.byAndTime,FeedListViewHolder.byAndTime2,story,activity,allReadIds);

        // Java groups this condition as (card type present and type 6) or type 5 or type 11, so
        // types 5 and 11 enter even without a card type.
        if (Helper.isContainValue(cardConfig.cardTypeForiPhone) && (viewType == 6) || (viewType == 5) || (viewType == 11)) {
            if (cardConfig.isShareEnable && !isBookMarkedPage) {
                bindShareSaveRow(FeedListViewHolder, story);
            } else {
                FeedListViewHolder.shareNsaveRL.setVisibility(View.GONE);
            }
        }
        // Image-then-title cards use the larger share and save layout instead of the row.
        if (Helper.isContainValue(cardConfig.cardTypeForiPhone) && viewType == 3) {
            if (cardConfig.isShareEnable && !isBookMarkedPage) {
                bindShareSaveLayout(FeedListViewHolder, story, cardConfig);
            } else {
                FeedListViewHolder.shareNsaveLL.setVisibility(View.GONE);
                FeedListViewHolder.shareNsaveRL.setVisibility(View.GONE);
            }
        }

        // Source details appear only when the news-source feature and the card's source config are
        // both on.
        if(AppConfiguration.getInstance().platFormConfig.featuresConfig!=null
                && AppConfiguration.getInstance().platFormConfig.featuresConfig.isNewsSource()
                && cardConfig.getSourceConfig().isStatus()){
            bindNewsSource(FeedListViewHolder, story.newsSourceId, cardConfig);
        }else {
            hideSource(FeedListViewHolder);
        }

    }

    /**
     * Looks up the story's source id in a freshly parsed source map and shows its name, a dot and,
     * when there is one, its icon. An unknown id or missing views hide the source.
     */
    private void bindNewsSource(FeedListViewHolder FeedListViewHolder, String sourceId, CardConfig cardConfig) {
        WLLog.d(logTag, "setSourceData() " +sourceId);
        HashMap<String,NewsSourceModel> mapNewsSourceModel=new NewsSourceDataParser(activity).getMapNewsSourceModel();
        NewsSourceModel newsSourceModel=null;
        if(mapNewsSourceModel!=null && !mapNewsSourceModel.isEmpty()){
             newsSourceModel=mapNewsSourceModel.get(sourceId);
        }
        if(newsSourceModel!=null && FeedListViewHolder.srcTV!=null && FeedListViewHolder.srcIconIV!=null){

            FeedListViewHolder.srcTV.setText(newsSourceModel.getName());
            FeedListViewHolder.srcTV.setVisibility(View.VISIBLE);
            FeedListViewHolder.dotTV.setVisibility(View.VISIBLE);
            FeedListViewHolder.srcTV.setTextColor(Color.parseColor(cardConfig.getSourceConfig().getFontColor()));
            FeedListViewHolder.dotTV.setTextColor(Color.parseColor(cardConfig.getSourceConfig().getFontColor()));
            FeedListViewHolder.srcTV.setTextSize(cardConfig.getSourceConfig().getFontSize());
            if( Helper.isContainValue(newsSourceModel.getIcon())) {
                FeedListViewHolder.srcIconIV.setVisibility(View.VISIBLE);
                Picasso.get().load(newsSourceModel.getIcon()).placeholder(R.drawable.placeholder_default_image_square).into(FeedListViewHolder.srcIconIV);
            }
        }else {
            hideSource(FeedListViewHolder);
        }
    }

    /**
     * Hides the source views, but only when the layout has them.
     */
    private void hideSource(FeedListViewHolder FeedListViewHolder) {
        if(FeedListViewHolder.srcTV!=null && FeedListViewHolder.srcIconIV!=null) {
            FeedListViewHolder.srcTV.setVisibility(View.GONE);
            FeedListViewHolder.srcIconIV.setVisibility(View.GONE);
            FeedListViewHolder.dotTV.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the compact share and save row: 20 dp icons in the story-detail title colour, a filled
     * bookmark icon when the story is saved, and taps that toggle the bookmark in the database.
     */
    private void bindShareSaveRow(final FeedListViewHolder FeedListViewHolder, final NewsStory story) {

        FeedListViewHolder.shareNsaveRL.setVisibility(View.VISIBLE);
        final String titleFontColor = AppConfiguration.getInstance().design.storyDetailTheme.titleFontColor;
        final IconDrawable fillBookmarkDrawable = new IconDrawable(activity, Iconify.IconValue.fa_bookmark)
                .color(Color.parseColor(titleFontColor)).sizeDp(20);
        final IconDrawable bookmarkDrawable = new IconDrawable(activity, Iconify.IconValue.fa_bookmark_o)
                .color(Color.parseColor(titleFontColor)).sizeDp(20);

        if (dbHelper.checkIfBookmarked(story.postId)) {
            FeedListViewHolder.saveIV.setImageDrawable(fillBookmarkDrawable);
        } else {
            FeedListViewHolder.saveIV.setImageDrawable(bookmarkDrawable);
        }

        FeaturesConfig featuresConfig=null;
        try{
            featuresConfig= AppConfiguration.getInstance().platFormConfig.featuresConfig;
        }catch (Exception e){
            e.printStackTrace();
        }
        String shareType="";
        String shareIconUrl="";
        if(featuresConfig!=null && featuresConfig.shareTypeConfig!=null && !TextUtils.isEmpty(featuresConfig.shareTypeConfig.getShareIcon())) {
            shareIconUrl = featuresConfig.shareTypeConfig.getShareIcon();
        }
        if(featuresConfig!=null && featuresConfig.shareTypeConfig!=null && !TextUtils.isEmpty(featuresConfig.shareTypeConfig.getShareType())) {
            shareType = featuresConfig.shareTypeConfig.getShareType();
        }

        // A configured share icon switches to sharing without a card, using the configured share
        // type, which may be empty. Otherwise the default icon shares with the card layout.
        if (!TextUtils.isEmpty(shareIconUrl)) {
            Picasso.get().load(shareIconUrl).into(FeedListViewHolder.shareIV);
            final String finalShareType = shareType;
            FeedListViewHolder.shareIV.setOnClickListener(v -> {
                Helper.sharePostWithoutCard(story, activity, finalShareType);
            });
        } else {
            final IconDrawable shareDrawable = new IconDrawable(activity, Iconify.IconValue.fa_share_square_o)
                    .color(Color.parseColor(titleFontColor)).sizeDp(20);
            FeedListViewHolder.shareIV.setImageDrawable(shareDrawable);
            FeedListViewHolder.shareIV.setOnClickListener(v -> {
                Helper.sharePost(story, activity,shareLayout);
            });
        }

        FeedListViewHolder.saveIV.setOnClickListener(v -> {
            if (dbHelper.checkIfBookmarked(story.postId)) {
                FeedListViewHolder.saveIV.setImageDrawable(bookmarkDrawable);
                dbHelper.removeFromBookmarked(story.postId);
            } else {
                FeedListViewHolder.saveIV.setImageDrawable(fillBookmarkDrawable);
                dbHelper.addToBookmarked(story);
            }
        });
    }

    /**
     * Shows either the face-view row with the author or the plain share and save layout, depending
     * on the share config, and wires both sets of share and bookmark buttons the same way. An
     * exception anywhere, such as a missing share config, stops the method at that point and
     * leaves later buttons unwired.
     */
    private void bindShareSaveLayout(final FeedListViewHolder FeedListViewHolder, final NewsStory story, CardConfig cardConfig) {
        try {

            if (AppConfiguration.getInstance().platFormConfig.featuresConfig.shareTypeConfig.getfaceView()) {
                FeedListViewHolder.shareNsaveRL.setVisibility(View.VISIBLE);
                FeedListViewHolder.tvAuthorName.setText(story.byLine);
                FeedListViewHolder.tvAuthorName.setTextColor(Color.parseColor(cardConfig.byLineColor));
                FeedListViewHolder.tvAuthorName.setTextSize(cardConfig.bylineFontSizeiPhone);
            } else {
                FeedListViewHolder.shareNsaveLL.setVisibility(View.VISIBLE);
            }

            final String titleFontColor = AppConfiguration.getInstance().design.storyDetailTheme.titleFontColor;
            final IconDrawable fillBookmarkDrawable = new IconDrawable(activity, Iconify.IconValue.fa_bookmark)
                    .color(Color.parseColor(titleFontColor)).sizeDp(20);
            final IconDrawable bookmarkDrawable = new IconDrawable(activity, Iconify.IconValue.fa_bookmark_o)
                    .color(Color.parseColor(titleFontColor)).sizeDp(20);

            if (dbHelper.checkIfBookmarked(story.postId)) {
                FeedListViewHolder.btnBookmark.setImageDrawable(fillBookmarkDrawable);
            } else {
                FeedListViewHolder.btnBookmark.setImageDrawable(bookmarkDrawable);
            }


            String shareIconUrl = AppConfiguration.getInstance().platFormConfig.featuresConfig.shareTypeConfig.getShareIcon();
            final String shareType = AppConfiguration.getInstance().platFormConfig.featuresConfig.shareTypeConfig.getShareType();
            // The custom icon is used only when both its URL and the share type are set.
            if (!TextUtils.isEmpty(shareIconUrl) && !TextUtils.isEmpty(shareType)) {
                Picasso.get().load(shareIconUrl).into(FeedListViewHolder.shareIV);
                Picasso.get().load(shareIconUrl).into(FeedListViewHolder.btnShare);
                FeedListViewHolder.shareLL.setOnClickListener(v -> {
                    Helper.sharePostWithoutCard(story, activity, shareType);
                });
                FeedListViewHolder.btnShare.setOnClickListener(v -> {
                    Helper.sharePostWithoutCard(story, activity, shareType);
                });
            } else {
                final IconDrawable shareDrawable = new IconDrawable(activity, Iconify.IconValue.fa_share_square_o)
                        .color(Color.parseColor(titleFontColor)).sizeDp(20);
                FeedListViewHolder.shareIV.setImageDrawable(shareDrawable);
                FeedListViewHolder.btnShare.setImageDrawable(shareDrawable);

                FeedListViewHolder.shareLL.setOnClickListener(v -> {
                    Helper.sharePost(story, activity,shareLayout);
                });
                FeedListViewHolder.btnShare.setOnClickListener(v -> {
                    Helper.sharePost(story, activity,shareLayout);
                });
            }


            // This tap updates saveIV and the other tap updates btnBookmark, so each control shows
            // its own state after a toggle.
            FeedListViewHolder.saveLL.setOnClickListener(v -> {
                if (dbHelper.checkIfBookmarked(story.postId)) {
                    FeedListViewHolder.saveIV.setImageDrawable(bookmarkDrawable);
                    dbHelper.removeFromBookmarked(story.postId);
                } else {
                    FeedListViewHolder.saveIV.setImageDrawable(fillBookmarkDrawable);
                    dbHelper.addToBookmarked(story);
                }
            });

            FeedListViewHolder.btnBookmark.setOnClickListener(v -> {
                if (dbHelper.checkIfBookmarked(story.postId)) {
                    FeedListViewHolder.btnBookmark.setImageDrawable(bookmarkDrawable);
                    dbHelper.removeFromBookmarked(story.postId);
                } else {
                    FeedListViewHolder.btnBookmark.setImageDrawable(fillBookmarkDrawable);
                    dbHelper.addToBookmarked(story);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Keeps the caller's list itself, so rows bound afterwards see later changes to it.
     */
    public void setAllREadIds(ArrayList<String> ids) {
        allReadIds = ids;
    }


    /**
     * Binds a header row. In home mode, a category_detail section that has a home section gets its
     * header from that section's config. Every header row hides its progress bar and sizes its
     * no-internet view to the screen height.
     */
    private void bindCategoryItem(int position, FeedListViewHolder feedListViewHolder) {
        int key = toSectionIndex(position);
        Category category = categories.get(key);
        if (isHomeFeed) {
            if (category.designType.equalsIgnoreCase("category_detail")) {
                HomeSection homeSection = findHomeSection(key);
                if (homeSection != null) {
                    HeaderConfig headerConfig = homeSection.categoryConfig.headerConfig;
                    bindCategoryHeader(feedListViewHolder, category, headerConfig, key);
                }
            }
        }


        feedListViewHolder.progressBar.setVisibility(View.GONE);

        feedListViewHolder.rlNoInternet.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Helper.getScreenHeight(activity)));
    }


    private void openEpaper() {
        Helper.openEpaperModule(activity);

    }

    /**
     * Sizes the card image and loads it. imageWidth 0 means the screen width. A configured ratio
     * uses the MATRIX scale type. Without one, the ratio is 4:3 and non-banner cards show a fitted
     * image over a blurred copy.
     */
    public void setImage(FeedListViewHolder holder, NewsStory story, CardConfig cardConfig, int imageWidth) {
        ImageView coverImage = holder.coverImage;
        ImageView coverCenterImage = holder.coverCenterImage;
        int width = Helper.getScreenDisplay(activity).widthPixels;
        if (imageWidth != 0) {
            width = imageWidth;
        }
        String imageRatio;
        ImageView.ScaleType scaleType;
        if (Helper.isContainValue(cardConfig.imageRatio)) {
            imageRatio = cardConfig.imageRatio;
            scaleType = ImageView.ScaleType.MATRIX;
        } else {
            scaleType = ImageView.ScaleType.FIT_CENTER;
            imageRatio = "4,3";
        }
        String[] ratioParts = imageRatio.split(",");
        double ratioHeight = Helper.pxFromDp(activity, Float.parseFloat(ratioParts[1]));
        double ratioWidth = Helper.pxFromDp(activity, Float.parseFloat(ratioParts[0]));
        // Example: 1080 px wide with ratio "16,9" gives an image 607.5 px high, stored as 607. A
        // banner 100 px high with ratio "4,3" gets an image about 133 px wide.
        double imageHeight = width * (ratioHeight / ratioWidth);
        double bannerImageWidth = cardConfig.height * (ratioWidth / ratioHeight);
        String imagePath = Helper.isContainValue(story.mediumImage) ? story.mediumImage : story.thumbImage;
        int placeholder = R.drawable.placeholder_default_image_square;
        boolean isBlurRequired;
        // Non-banner cards take the full image with the wide placeholder. Banners keep the medium
        // or thumbnail image and the square placeholder.
        if (!cardConfig.cardTypeForiPhone.equalsIgnoreCase("banner")
                && !cardConfig.cardTypeForiPhone.equalsIgnoreCase("leftImageBanner")
                && !cardConfig.cardTypeForiPhone.equalsIgnoreCase("rightImageBanner")) {
            imagePath = story.fullImage;
            placeholder = R.drawable.placeholder_default_image;
            // without a configured ratio the image is shown fitted over a blurred copy
            isBlurRequired = !Helper.isContainValue(cardConfig.imageRatio);
            if (imageHeight != 0.0) {
                coverImage.getLayoutParams().height = (int) imageHeight;
                if (coverCenterImage != null && isBlurRequired) {
                    coverCenterImage.getLayoutParams().height = (int) imageHeight;
                }
                // The card goes back to wrapping its content so it follows the new image height.
                holder.cardLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                holder.cardLayout.requestLayout();
            } else {
                coverImage.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                if (coverCenterImage != null && isBlurRequired) {
                    coverCenterImage.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                }
            }
            coverImage.requestLayout();
        } else {
            if (bannerImageWidth != 0.0) {
                coverImage.getLayoutParams().width = (int) bannerImageWidth;
            }
            coverImage.requestLayout();
            isBlurRequired = false;
        }
        CardView cVImage = holder.cVImage;
        if (cVImage != null) {
            if (cardConfig.cornerRadius != 0) {
                cVImage.setRadius(cardConfig.cornerRadius);
            }
        }
        // With no image path, a YouTube link supplies a thumbnail. Otherwise both image views get
        // the placeholder.
        if (imagePath.equalsIgnoreCase("")) {
            if (Helper.isContainValue(story.youTubeUrl)) {
                String youTubeUrl = story.youTubeUrl;
                // Everything after the first "?v=" in the link is taken as the video id; a short
                // link without it uses everything after the last "/".
                int idStart = youTubeUrl.indexOf("?v=") != -1 ? youTubeUrl.indexOf("?v=") + 3 : youTubeUrl.lastIndexOf('/') + 1;
                // For example, a link ending in "watch?v=abc123" and a short link ending in
                // "/abc123" both give the id "abc123", which is placed into the public thumbnail
                // address.
                String thumbnailUrl = "http://img.youtube.com/vi/" + youTubeUrl.substring(idStart)
                        + "/default.jpg";
                if (Helper.isContainValue(thumbnailUrl)) {
                    loadCardImage(coverImage, coverCenterImage, scaleType, isBlurRequired, placeholder, thumbnailUrl, holder, cardConfig.isShapeRound());
                } else {
                    setPlaceholderImage(holder.coverImageCircleImageView, coverImage, placeholder, cardConfig.isShapeRound());
                }
                coverImage.setVisibility(View.VISIBLE);
            } else {
                setPlaceholderImage(holder.coverImageCircleImageView, coverImage, placeholder, cardConfig.isShapeRound());
                setPlaceholderImage(holder.coverImageCircleImageView, coverCenterImage, placeholder, cardConfig.isShapeRound());
            }
        } else {
            // The placeholder is shown first, so a recycled card does not show the previous
            // story's image while the new one loads.
            coverImage.setImageResource(placeholder);
            coverImage.setVisibility(View.VISIBLE);
            loadCardImage(coverImage, coverCenterImage, scaleType, isBlurRequired, placeholder, imagePath, holder, cardConfig.isShapeRound());
        }
    }

    /**
     * Stores the ads and the callback together. When the callback is set, empty ad rows call it
     * instead of loading ads.
     */
    public void setNativeAdsList(Queue<NativeAd> nativeAds,FillNativeAdInHome fillAd) {
        this.fillNativeAdInHome=fillAd;
        this.nativeAds = nativeAds;
    }

    /**
     * Scales the view in from its centre with a random duration of 0 to 500 ms, but only for
     * positions beyond the last animated one. For example, after position 5 is animated, binding
     * position 3 again does nothing.
     */
    private void animateItemIn(View view, int position) {
        if (position > lastAnimatedPosition) {
            ScaleAnimation scale = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            Random random = new Random();
            int delay = random.nextInt(500 + 1);
            scale.setDuration(delay);
            view.startAnimation(scale);
            lastAnimatedPosition = position;
        }
    }

    public void isFromNewsForMe(boolean fromNewsForMe) {
        this.fromNewsForMe = fromNewsForMe;
    }

    /**
     * Turns the category button on for later binds; nothing in this class turns it back off.
     */
    public void userFeedEnableOrNot() {
        userFeedEnabled = true;
    }


    public void setIsUnreadNews(boolean unreadNews) {
        this.unreadNews = unreadNews;
    }

    public void setIsWebSeriesNews(boolean isWebSeries) {
        this.webSeriesNews = isWebSeries;
    }


    public void topAdSet(boolean topAdEnabled) {
        this.topAdEnabled = topAdEnabled;

    }

    public void setWebStory(boolean webStory) {
        this.webStory = webStory;

    }
    public void setShortsStory(boolean shortsStory) {
        this.shortsStory = shortsStory;

    }
    public void setpostType(boolean postTypeEnabled) {
        this.postTypeEnabled = postTypeEnabled;

    }
    public void setIsLocationNews(boolean locationNews) {
        this.locationNews = locationNews;
    }

    /**
     * Removes the section and its category at the same index so the two lists stay aligned.
     * Positions match section indexes only in home mode.
     */
    public void remove(int position) {
        categories.remove(position);
        dataModels.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Listing-mode removal from the single story list; later rows move up by one.
     */
    public void removeItem(int position){
            dataModels.get(0).getNewStories().remove(position);
            notifyItemRemoved(position);
    }

    /**
     * Listing-mode insertion into the single story list at this position.
     */
    public void insertItem(NewsStory story, int position){
        dataModels.get(0).getNewStories().add(position,story);
        notifyItemInserted(position);
    }

    public void setStoriesToBePass(ArrayList<DataModel> modifiedstories) {
        this.storiesToBePassed = modifiedstories;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setPollListFromApi(ArrayList<PollModel> data) {
        this.pollList = data;
    }

    /**
     * Empties the story cache, so every section reports on its next bind that it has to load
     * again.
     */
    public void clearHomeStorieHashMap() {
        loadedSections.clear();
    }

    public void setBookMarkedPage(boolean isBookMarkedPage) {
        this.isBookMarkedPage = isBookMarkedPage;
    }

    public void setShareLayout(LinearLayout shareLayout) {
        this.shareLayout = shareLayout;
    }

    public void setShouldRefreshHomeStories(boolean shouldRefreshHomeStories) {
        this.shouldRefreshHomeStories = shouldRefreshHomeStories;
    }

    public void setShouldRefreshMyFeed(boolean shouldRefreshMyFeed) {
        this.shouldRefreshMyFeed = shouldRefreshMyFeed;
    }

    /**
     * Callback through which the owner supplies native ads when an ad row finds none queued.
     */
    public interface FillNativeAdInHome{
        void fillAd();
    }

    public void setWindowManager(WindowManager windowManager) {

    }

}
