/*
 * Shows one e-paper title and lets the user pick a plan to buy. onCreate reads the extras, wires
 * the views and starts both the top banner and the currency lookup. The lookup's callback onResult
 * requests the title detail in the resolved currency. showTitleDetail refills the plan list that
 * the adapter shares and resets the selection to the first plan; onViewClicked moves it. The buy
 * button passes the selected plan and the latest issue to DigicaseActivity. The bottom banner is
 * loaded only from onTopBannerAdDone, which reuses the ad settings found by loadTopBanner.
 */
package com.ralvotor.whitelabel.EPaper;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdSize;
import com.ralvotor.whitelabel.EPaper.adapter.DigicaseItemAdapter;
import com.ralvotor.whitelabel.EPaper.coreClasses.Digicases;
import com.ralvotor.whitelabel.EPaper.coreClasses.Volume;
import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.entity.AppAdsConfig;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.NameConstant;
import com.ralvotor.whitelabel.entity.designConfigs.AdConfig;
import com.ralvotor.whitelabel.other.getcurrency.GeoLocationApiResultListener;
import com.ralvotor.whitelabel.other.getcurrency.GetCurrencyFromApi;
import com.ralvotor.whitelabel.other.helper.AnalyticsHelper;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.log.WLLog;
import com.ralvotor.whitelabel.other.myads.AdClass;
import com.ralvotor.whitelabel.other.network.NetworkUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The page of one e-paper title (extras "productObj" Volume, "title_id", "title", "category",
 * "language"): its cover, its clips, and the digicases (plans) it is sold in, priced in the
 * currency of the user's location. The chosen plan opens DigicaseActivity to buy it. A top banner
 * loads first, then the bottom one.
 *
 * Server: GET API_BASE + "v1/epaper/title/detail/title_id/{id}/currency/{currency}" →
 * {"status":true,"data":{"latest_volume_id","latest_volume_image","digicases":[{"digicase_id","name",
 * "currency","duration","amount","net_amount","gross_amount","tax_rate","is_purchased","is_expired"}]}}.
 */
public class TitleDescriptionActivity extends BaseActivity implements GeoLocationApiResultListener,
        DigicaseItemAdapter.OnItemClickListener {
    private static final String TAG = TitleDescriptionActivity.class.getSimpleName();
    /**
     * onResult appends the title id, "/currency/" and the currency code to this base.
     */
    private static final String TITLE_DETAIL_API = AppConfiguration.API_BASE + "v1/epaper/title/detail/title_id/";

    /**
     * Set when Play billing reports back on a purchase; cleared before a Play purchase starts.
     */
    public static boolean onPurchasesUpdatedOccurred = false;

    /**
     * Stays null unless loadTopBanner finds enabled e-paper banner settings; onTopBannerAdDone
     * reads it again for the bottom banner.
     */
    AdConfig adConfig;
    /**
     * Created on the top banner layout and reused to load the bottom banner as well.
     */
    AdClass adsManager;
    View topBannerView;

    private String titleId;
    private String titleName;
    /**
     * Kept when no currency was stored; also used for any plan whose JSON has no "currency".
     */
    private String currency = "INR";
    /**
     * Stays "" until the detail response arrives, so a plan opened before then carries an empty
     * volume id.
     */
    private String latestVolumeId = "";
    /**
     * Starts as the cover from the Volume extra and is replaced by the server's image only when
     * that one is non-empty.
     */
    private String latestVolumeImage = "";
    /**
     * The adapter is given this same list instance, so it is cleared and refilled in place and
     * never replaced.
     */
    private final ArrayList<Digicases> digicases = new ArrayList<>();
    /**
     * Index into digicases; it is 0 whether or not any plan has loaded, which openDigicase guards
     * against.
     */
    private int selectedPosition = 0;
    private DigicaseItemAdapter digicaseAdapter;
    private ProgressBar progressBar;
    private Button buyButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_title_description);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Helper.setToolbarColor(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        // The extra may be absent; the cover view then keeps whatever the layout gives it.
        Volume volume = (Volume) intent.getSerializableExtra("productObj");
        titleId = intent.getStringExtra("title_id");
        titleName = intent.getStringExtra("title");
        getSupportActionBar().setTitle(titleName);
        ((TextView) findViewById(R.id.titleNameTextView)).setText(titleName);
        ((TextView) findViewById(R.id.titleInfoTextView)).setText(joinNonEmpty(intent.getStringExtra("category"), intent.getStringExtra("language")));
        if (volume != null) {
            latestVolumeImage = volume.getThumbnailUrl();
            Glide.with(this).load(latestVolumeImage).placeholder(R.drawable.place_holder_epaper_listing)
                    .into((ImageView) findViewById(R.id.titleCoverImageView));
        }

        findViewById(R.id.titleClipsButton).setOnClickListener(v -> startActivity(new Intent(this, ClipsListActivity.class)
                .putExtra("title_id", titleId).putExtra("title", titleName)));
        progressBar = findViewById(R.id.titleProgressBar);
        buyButton = findViewById(R.id.titleBuyButton);
        buyButton.setOnClickListener(v -> openDigicase());
        RecyclerView digicaseList = findViewById(R.id.titleDigicaseRecyclerView);
        digicaseList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts on the still empty list and selection 0; showTitleDetail fills it
        // later.
        digicaseAdapter = new DigicaseItemAdapter(this, digicases, selectedPosition);
        digicaseAdapter.setListener(this);
        digicaseList.setAdapter(digicaseAdapter);

        AnalyticsHelper.getInstance(this).trackPageView("EpaperTitle : " + titleName, this);
        // The banner starts before the currency lookup, so ads and plans load in parallel.
        loadTopBanner();
        // The plans are priced once the user's currency is known, or failed to be
        new GetCurrencyFromApi(this, this).getCurrency();
    }

    /**
     * Joins two labels with " · ", dropping empty ones: ("News", "English") gives "News ·
     * English", (null, "English") gives "English", ("News", "") gives "News", and two nulls give
     * "".
     */
    private static String joinNonEmpty(String first, String second) {
        if (TextUtils.isEmpty(first))
            return second == null ? "" : second;
        return TextUtils.isEmpty(second) ? first : first + " · " + second;
    }

    /**
     * Called once the currency lookup ends, whether it succeeded or not; a stored currency
     * replaces the current one only when it is non-empty.
     */
    @Override
    public void onResult() {
        String storedCurrency = Helper.getStringShared(this, GetCurrencyFromApi.class.getSimpleName(), NameConstant.CURRENCY_FOR_DIGICASE_KEY);
        if (!TextUtils.isEmpty(storedCurrency))
            currency = storedCurrency;
        // For title id "42" and currency "USD" the request goes to the base followed by
        // "42/currency/USD". A failed request only hides the progress bar, so no plans appear.
        NetworkUtil.getInstance(this).ObjectRequest(TITLE_DETAIL_API + titleId + "/currency/" + currency,
                this::showTitleDetail, error -> progressBar.setVisibility(View.GONE), false, false);
    }

    private void showTitleDetail(JSONObject response) {
        // Hidden first so the spinner also stops when the response is false or has no data.
        progressBar.setVisibility(View.GONE);
        JSONObject data = response.optBoolean("status") ? response.optJSONObject("data") : null;
        if (data == null)
            return;
        // optString gives "" when the server sends no latest volume.
        latestVolumeId = data.optString("latest_volume_id");
        if (!TextUtils.isEmpty(data.optString("latest_volume_image")))
            latestVolumeImage = data.optString("latest_volume_image");
        // Cleared before parsing so a repeated response replaces the plans instead of adding to
        // them.
        digicases.clear();
        JSONArray array = data.optJSONArray("digicases");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null)
                continue;
            Digicases digicase = new Digicases();
            digicase.id = item.optString("digicase_id");
            digicase.name = item.optString("name");
            digicase.currency = item.optString("currency", currency);
            digicase.digicaseDuration = item.optString("duration");
            // optInt gives 0 when an amount is missing or not a number.
            digicase.amount = item.optInt("amount");
            digicase.netAmount = item.optInt("net_amount");
            digicase.grossAmount = item.optString("gross_amount");
            digicase.taxRate = item.optString("tax_rate");
            digicase.isAlreadyPurchasedDigicase = item.optBoolean("is_purchased");
            // A missing "is_expired" counts as expired, while a missing "is_purchased" counts as
            // not bought.
            digicase.isExpired = item.optBoolean("is_expired", true);
            digicases.add(digicase);
        }
        selectedPosition = 0;
        // Selection returns to the first plan, since the old index may point past the new list.
        digicaseAdapter.notifySelectedPosition(selectedPosition);
        // With no plans both the header and the buy button hide.
        findViewById(R.id.titleDigicaseHeaderTextView).setVisibility(digicases.isEmpty() ? View.GONE : View.VISIBLE);
        buyButton.setVisibility(digicases.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * position is the row tapped in the adapter and becomes the plan the buy button opens.
     */
    @Override
    public void onViewClicked(int position) {
        selectedPosition = position;
        digicaseAdapter.notifySelectedPosition(position);
    }

    private void openDigicase() {
        // Covers a tap before the plans load or when the server sent none: selection 0 with an
        // empty list opens nothing.
        if (selectedPosition >= digicases.size())
            return;
        Digicases digicase = digicases.get(selectedPosition);
        Intent intent = new Intent(this, DigicaseActivity.class);
        intent.putExtra("digicaseId", digicase.id);
        intent.putExtra("digicaseCurrency", digicase.currency);
        intent.putExtra("volume_image_url", latestVolumeImage);
        intent.putExtra("volumeId", latestVolumeId);
        intent.putExtra("isAlreadyPurchasedDigicase", digicase.isAlreadyPurchasedDigicase);
        intent.putExtra("isExpired", digicase.isExpired);
        // A duration of "0" is the latest issue alone; any other is a subscription
        intent.putExtra("isSubscription", "0".equals(digicase.digicaseDuration) ? "single" : "subscription");
        startActivity(intent);
    }

    private void loadTopBanner() {
        LinearLayout topLayout = findViewById(R.id.titleTopBannerLayout);
        // The AdClass is created even when no banner will be shown.
        adsManager = new AdClass(topLayout, this, true, "Banner-top-epaper-detail", false);
        try {
            // Any null along this chain throws and is caught below, leaving adConfig null.
            AppAdsConfig appAdsConfig = AppConfiguration.getInstance(this).platFormConfig.appAdsConfig;
            if (appAdsConfig.isStatus())
                adConfig = appAdsConfig.epaperAdsConfig.getStickyBannerAdConfig();
        } catch (Exception e) {
            WLLog.d(TAG, "no e-paper banner settings: " + e);
        }
        // Missing, disabled or unit-less settings hide both banner layouts and load no banner at
        // all.
        if (adConfig == null || !adConfig.isEnable() || TextUtils.isEmpty(adConfig.getAdUnitID())) {
            topLayout.setVisibility(View.GONE);
            findViewById(R.id.titleBottomBannerLayout).setVisibility(View.GONE);
            return;
        }
        // The returned view is kept in topBannerView.
        topBannerView = adsManager.loadCustomSizeBanner(AdSize.BANNER, adConfig.getAdUnitID(), adConfig.getPubmaticAdUnitID(), null,
                false, true, "Banner-top-epaper-detail", topLayout,
                new BannerFallbackAdCallback(this, AdSize.BANNER, topLayout), adConfig.getAdType());
    }

    /**
     * The top banner has loaded or failed for good: the bottom banner loads next.
     */
    void onTopBannerAdDone() {
        // Relies on adConfig having passed the check in loadTopBanner, since it is dereferenced
        // again here.
        adsManager.loadCustomSizeBanner(AdSize.BANNER, adConfig.getAdUnitID(), adConfig.getPubmaticAdUnitID(), null,
                false, true, "Banner-bottom-epaper-detail", (LinearLayout) findViewById(R.id.titleBottomBannerLayout),
                new AdDismissCallback(this), adConfig.getAdType());
    }

    /**
     * The last banner of the page has loaded or failed.
     */
    void onAdDone() {
        // Only logs; the last banner needs no follow-up step.
        WLLog.d(TAG, "e-paper detail banners done");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
