/*
 * Fills a home-screen card with a paged carousel of fabricated stories. fabricUi binds the card's
 * views, then requests page 1 with 20 records. A non-empty response sizes the card from its
 * FabricationCategory, shows it and attaches a FabricationPagerAdapter; an empty or failed
 * response hides the card. bindViews must run before the request because the callbacks write into
 * the views and category it stores.
 */
package com.ralvotor.whitelabel.mvp;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralvotor.whitelabel.FeedActivities.FabricateAllPostActivity;
import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.BannerCategory;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.FabricationModel;
import com.ralvotor.whitelabel.entity.designConfigs.FabricationCategory;
import com.ralvotor.whitelabel.kotlinFiles.epaper.SubscribeEpaperCollection;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.network.NetworkUtil;
import com.ralvotor.whitelabel.other.utilities.CustPagerTransformer;
import com.ralvotor.whitelabel.other.utilities.InfiniteViewPager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves one bound card; calling fabricUi again rebinds the fields to the new view.
 */
public class FabricationWork {
    private Context context;
    private Category category;
    private FabricationCategory fabricationCategory;
    private InfiniteViewPager pager;
    private TextView titleText, editText;
    /**
     * Height handed to the pager adapter; it stays 0 unless applyBannerLayout derives it from the
     * category.
     */
    private int pagerHeight;
    private ImageView backImage;

    private RelativeLayout container;

    public FabricationWork(Context context) {
        this.context = context;
    }

    /**
     * Parses the response inside the callback. Exceptions from parsing or view setup are logged
     * and leave the card as it was.
     */
    private void requestFabrications(String dataUrl) {
        NetworkUtil.getInstance(context).ObjectRequest(dataUrl, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    ArrayList<FabricationModel> fabricationModels = parseFabrications(response);
                    if (fabricationModels != null && fabricationModels.size() > 0) {
                        // Layout must be applied first so pagerHeight is set before
                        // showFabrications creates the adapter.
                        applyBannerLayout();
                        container.setVisibility(View.VISIBLE);
                        showFabrications(fabricationModels);
                    } else {
                        {
                            container.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A request failure hides the whole card.
                container.setVisibility(View.GONE);
            }
        }, true, false);

    }


    /**
     * Keeps the category for the title and record count. Only a FabricationCategory supplies
     * sizing data; any other kind leaves fabricationCategory null, so applyBannerLayout changes
     * nothing.
     */
    private void bindViews(View view, Category category) {
        this.category = category;
        if (category instanceof FabricationCategory)
            this.fabricationCategory = ((FabricationCategory) category);
        else
            this.fabricationCategory = null;

        // Reset on every bind so a previous card's pager height is not carried over.
        pagerHeight = 0;
        backImage = view.findViewById(R.id.backIV);
        pager = view.findViewById(R.id.epaperRV);
        container = view.findViewById(R.id.relativeLayout);
        titleText = view.findViewById(com.mangalamonline.app.R.id.titleTV);
        editText = view.findViewById(R.id.editTV);
        Button button = view.findViewById(R.id.viewAllButton);
        // The view-all button opens the full list regardless of the loaded data.
        button.setOnClickListener(v -> {
            Intent intent = new Intent(context, FabricateAllPostActivity.class);
            context.startActivity(intent);
        });

    }

    /**
     * Returns null for a null response or a missing or empty "data" array, which the caller treats
     * like no results. An entry that is not a JSON object is logged and skipped. Missing fields in
     * an entry get optString's default.
     */
    private ArrayList<FabricationModel> parseFabrications(JSONObject response) {
        ArrayList<FabricationModel> fabricationModels = new ArrayList<>();
        if (response != null) {
            JSONArray dataArray = response.optJSONArray("data");
            if (dataArray != null && dataArray.length() > 0) {
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject obj = null;
                    try {
                        obj = dataArray.getJSONObject(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (obj != null) {
                        FabricationModel fabricationModel = new FabricationModel(
                                obj.optString("video_id"),
                                obj.optString("cover_image"),
                                obj.optString("title"),
                                obj.optString("video_url"),
                                obj.optString("created_on"),
                                obj.optString("share_url")
                        );
                        fabricationModels.add(fabricationModel);
                    }
                }
            } else {
                return null;
            }
        } else {
            return null;
        }
        return fabricationModels;
    }

    private void showFabrications(final ArrayList<FabricationModel> fabricationModels) {

        // Falls back to a fixed title when Helper.isContainValue rejects the category name or
        // there is no category.
        if (category != null && Helper.isContainValue(category.Name)) {
            titleText.setText(category.Name);
        } else {
            titleText.setText("Photo Stories");
        }

        // The transformer and the 40 px page margin shape how neighbouring pages appear around the
        // current one.
        pager.setPageTransformer(false, new CustPagerTransformer(context));

        pager.setPageMargin(40);
        int screenHeight = Helper.getScreenDisplay(context).heightPixels;
        // Default of 5 items handed to the adapter, replaced by the category's postCount when that
        // is non-zero.
        int recordNumber = 5;

        if ((category != null && category.postCount != 0)) {
            recordNumber = category.postCount;


        }
        FabricationPagerAdapter adapter = new FabricationPagerAdapter(context, fabricationModels, pagerHeight, recordNumber, category);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                position = position % (fabricationModels.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The edit label opens the e-paper subscription screen, tagging it with the caller screen
        // name "MainActivity".
        editText.setOnClickListener(v -> {
            Intent intent = new Intent(context, SubscribeEpaperCollection.class);
            intent.putExtra("screen_name", "MainActivity");
            context.startActivity(intent);
        });
    }


    /**
     * Applies the category's margins (left, top, right, bottom from margin[0..3]) and height to
     * the card. The height is the larger of the container's minimum height and the configured
     * height, so the config can enlarge the card but never shrink it below its minimum.
     */
    private void applyBannerLayout() {
        if (fabricationCategory != null) {
            RelativeLayout.LayoutParams rootrp = (RelativeLayout.LayoutParams) container.getLayoutParams();
            float[] margin = ((BannerCategory) fabricationCategory).margin;
            rootrp.setMargins((int) margin[0], (int) margin[1], (int) margin[2],
                    (int) (int) margin[3]);
            int height = container.getMinimumHeight();
            int configHeight = (int) ((BannerCategory) fabricationCategory).height;
            if (configHeight > height) {
                height = configHeight;
            }
            rootrp.height = height;
            // Pager height keeps a 628:400 aspect ratio of the container height
            Double pagerHeight = (double) (height * 400);
            // For example, a 628 px card gives a 400 px pager and a 314 px card gives 200 px; the
            // cast to int drops any fraction.
            this.pagerHeight = (int) (pagerHeight / 628);
        }
    }

    public void fabricUi(View view, Category category) {
        bindViews(view, category);
        // Uses the website key from the shared AppConfiguration and asks for the first page of 20
        // records.
        requestFabrications(AppConfiguration.FABRICATED_API_URL + AppConfiguration.getInstance().websiteKey + "/page/1/record/20");
    }

    /**
     * Joins all lines of the stream without line separators. On an IOException it logs and returns
     * what was read so far.
     */
    public String readFile(InputStream fin) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(fin));
        StringBuffer sb = new StringBuffer();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }


}
