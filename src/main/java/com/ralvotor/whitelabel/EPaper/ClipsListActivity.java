/*
 * Lists one title's clips in a pull-to-refresh grid, fetched page by page from the title clips
 * endpoint. loadClips(1, true) runs on create and on pull-down and replaces the list. Pull-up asks
 * for the next page with the last clip's id appended to the URL; the new clips are added to the
 * same list, and the adapter is notified. Tapping a cell opens ClipGalleryActivity with the whole
 * list and the tapped index. A bottom banner ad is loaded on create and on configuration change
 * and follows pause, resume and destroy. Errors and empty results show the no-file image and
 * message.
 */
package com.ralvotor.whitelabel.EPaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.ralvotor.whitelabel.EPaper.coreClasses.Clips;
import com.ralvotor.whitelabel.EPaper.desgin.sectionswipe.ClipsAdapter;
import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.commonActivites.SettingsActivity;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.other.helper.AnalyticsHelper;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.log.WLLog;
import com.ralvotor.whitelabel.other.myads.AdClass;
import com.ralvotor.whitelabel.other.network.NetworkUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClipsListActivity extends BaseActivity implements AbsListView.OnScrollListener {
    /**
     * Static, so it is shared by every instance of this activity and outlives them; it holds the
     * last page number requested, not the last one received.
     */
    public static int page_no = 1;
    /**
     * Prefix for log lines from this activity.
     */
    private String tag = "com.ralvotor.whitelabel.paper.VolumeListActivity";
    /**
     * Grows as pages arrive and is cleared only when a page 1 response arrives; the adapter is
     * built on this same list, so notifyDataSetChanged sees appended clips.
     */
    public ArrayList<Clips> recentClips = new ArrayList<Clips>();
    private GridView gridView;
    public ClipsAdapter clipsAdapter;
    private String titleId;
    private Context context;
    private String titleName;
    private ProgressBar gridLoadingBar;
    private ImageView noFileImage;
    private TextView emptyMessageText;
    private RelativeLayout progressLayout;
    private ProgressBar progressBar;
    private RelativeLayout contentLayout;
    private PullToRefreshGridView pullToRefreshGrid;
    /**
     * Total item count recorded at the last end-of-list check made while online.
     */
    private int lastTotalItemCount=0;
    private String clipsUrl;
    private AdClass bannerAd;
    /**
     * Limits the offline toast in onScroll to one per resume.
     */
    private boolean networkToastShown = false;
    public LayoutInflater layoutInflater;
    private ClipsListActivity activity;


    /**
     * Invalidates the grid and reloads the banner.
     */
    private void refreshLayout() {
        WLLog.d(tag + " : detectorientation");
        gridView.invalidate();
        loadAds();


    }

    /**
     * Must run after setContentView and before loadClips, which uses every view found here.
     */
    private void initViews() {
        pullToRefreshGrid = (PullToRefreshGridView) findViewById(R.id.gridview);
        gridView = pullToRefreshGrid.getRefreshableView();

        gridView.setNumColumns(GridView.AUTO_FIT);
        gridLoadingBar = (ProgressBar)findViewById(R.id.progressbar);
        progressBar = (ProgressBar)findViewById(R.id.progress_bar);
        progressLayout = (RelativeLayout)findViewById(R.id.RL_progress_bar);
        noFileImage = (ImageView)findViewById(com.mangalamonline.app.R.id.nofile);
        emptyMessageText = (TextView)findViewById(R.id.notext);


        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No "clip_id" extra is sent, so the gallery builds its pager straight from this
                // list, starting at the tapped index.
                Intent intent = new Intent(activity, ClipGalleryActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("cliplist",recentClips);
                startActivity(intent);
            }
        });


        // Pull-down starts again at page 1; pull-up requests the page after the last one
        // requested.
        pullToRefreshGrid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                //refresh contents
                loadClips(1, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                //load the next page
                loadClips(page_no + 1, true);

            }
        });

        contentLayout = (RelativeLayout)findViewById(R.id.ll_preissue_content);

    }

    /**
     * page_no is set when the request is made, not when it succeeds. Every call in this activity
     * passes isRefresh as true, which leaves the grid visible and hides the full-screen loaders
     * again.
     */
    private void loadClips(int page_no1, final boolean isRefresh) {
        noFileImage.setVisibility(View.GONE);
        emptyMessageText.setVisibility(View.GONE);

        // The response uses the page number held at request time, not page_no when it arrives.
        page_no = page_no1;
        final int requestPage = page_no1;
        progressBar.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.VISIBLE);
        noFileImage.setVisibility(View.GONE);
        emptyMessageText.setVisibility(View.GONE);
        if(!isRefresh) {
            gridLoadingBar.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
        }
        else
        {
            gridLoadingBar.setVisibility(View.GONE);
            progressLayout.setVisibility(View.GONE);
        }

        WLLog.d(" doInBackground starts");


        // The page number is never put in the URL; later pages are keyed by the last clip's id.
        // For example, titleId "7" with last clip id "120" gives the base URL + "7/clip_id/120".
        clipsUrl =  AppConfiguration.getInstance(this).SINGLE_TITLE_CLIPS_URL + titleId;


        if(isRefresh) {
            if (page_no > 1 && recentClips != null && recentClips.size() > 0) {
                clipsUrl += "/clip_id/" + recentClips.get(recentClips.size() -1).getId();
            }
        }
        NetworkUtil.getInstance(context).ObjectRequest(clipsUrl, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONArray moviedata = null;
                try {
                    // Ends the pull indicator whether or not the status is true.
                    pullToRefreshGrid.onRefreshComplete();
                    gridLoadingBar.setVisibility(View.GONE);
                    Boolean status = response.getBoolean("status");
                    if(status) {
                        JSONObject data = response.getJSONObject("data");
                        moviedata = data.getJSONArray("clips");
                        // Clearing only for page 1 makes a pull-down replace the list, while later
                        // pages append.
                        if(requestPage == 1)
                            recentClips.clear();

                        for (int i = 0; i < moviedata.length(); i++) {
                            Clips movie = new Clips(moviedata.getJSONObject(i));
                            recentClips.add(movie);
                        }

                        progressBar.setVisibility(View.GONE);
                        progressLayout.setVisibility(View.GONE);
                        // An empty list after merging shows the empty state, and adds a toast when
                        // the device is offline.
                        if (recentClips.isEmpty()) {
                            contentLayout.setVisibility(View.GONE);
                            gridView.setVisibility(View.GONE);
                            progressLayout.setVisibility(View.VISIBLE);
                            noFileImage.setVisibility(View.VISIBLE);
                            emptyMessageText.setVisibility(View.VISIBLE);
                            if (!Helper.isNetworkAvailable(activity)) {
                                Toast.makeText(activity, AppConfiguration.getInstance(context).NO_NETWORK_TOAST, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            contentLayout.setVisibility(View.VISIBLE);
                            gridView.setVisibility(View.VISIBLE);

                            // Page 1 sets a new adapter on the grid; later pages only notify the
                            // existing one, and do nothing if none has been built yet.
                            if (requestPage == 1) {
                                clipsAdapter = new ClipsAdapter(activity, R.layout.clip_or_issue_item, recentClips);
                                gridView.setAdapter(clipsAdapter);
                            } else if (clipsAdapter != null) {
                                clipsAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                } catch (Exception e) {
                    showErrorState();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showErrorState();
            }
        }, true,false);
    }

    /**
     * Existing views are removed first so that reloading, as on a configuration change, does not
     * stack banners. The cast holds because context is this activity.
     */
    private void loadAds() {

        WLLog.d(tag + " : load_ads()");
        LinearLayout bannerLayout = (LinearLayout) findViewById(R.id.linearLayout);
        bannerLayout.removeAllViews();
        bannerAd = new AdClass(bannerLayout, (Activity) context, true, "Banner - bottom", false);
        bannerAd.getStickyBannerAd();
    }
    /**
     * Hides the content and grid and shows the no-file image and message inside progressLayout
     * with its spinner hidden. It also ends the pull indicator.
     */
    private void showErrorState() {
        pullToRefreshGrid.onRefreshComplete();
        contentLayout.setVisibility(View.GONE);
        gridView.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        noFileImage.setVisibility(View.VISIBLE);
        emptyMessageText.setVisibility(View.VISIBLE);
    }

    /**
     * Android calls this only for changes that the manifest lets this activity handle itself; the
     * banner is reloaded for the new layout.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        WLLog.d(tag + " : onConfigurationChanged");
        refreshLayout();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.clips_list);
        Toolbar toolbar = (Toolbar) findViewById(com.mangalamonline.app.R.id.toolbar);
        setSupportActionBar(toolbar);
        Helper.setToolbarColor(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("All Issues : " + titleName);
        WLLog.d(tag + " : onCreate");
        activity = this;
        context = this;
        Bundle extras = getIntent().getExtras();
        titleId = extras.getString("title_id");
        titleName = extras.getString("title");
        getSupportActionBar().setTitle("All Clips : " + titleName);
        // This last title is the one kept; it is recoloured below.
        getSupportActionBar().setTitle(titleName);

        Spannable word = new SpannableString(getSupportActionBar().getTitle());
        word.setSpan(new ForegroundColorSpan(Color.parseColor(AppConfiguration.getInstance(this).design.toolbarConfig.categoryLabelFontColor)), 0, word.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(word);
        // An analytics failure is only logged, so the screen still opens.
        try {
            String screen_name = "VolumeList : " + titleName;
            AnalyticsHelper.getInstance(context).trackPageView(screen_name, context);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Views are found before the first load, and context is already set before refreshLayout
        // casts it for the banner.
        initViews();
        loadClips(1,true);
        refreshLayout();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_epaper_common, menu);
        return true;
    }
    @Override
    protected void onDestroy() {
        // The banner view is destroyed before the activity itself is torn down.
        if(bannerAd != null)
            bannerAd.destroyPubmaticOrGoogleAdView();

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        // After opening settings, control falls through to the superclass for the return value.
        if (id == R.id.action_settings) {
            Intent in = new Intent(getBaseContext(), SettingsActivity.class);
            in.putExtra("from", "E-Paper");
            startActivity(in);
        }

        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onPause() {
        // The banner is paused and resumed in step with the activity.
        if(bannerAd != null)
        {
            bannerAd.pausePubmaticOrGoogleAdView();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if(bannerAd != null)
        {
            bannerAd.resumePubmaticOrGoogleAdView();
        }
        // Re-arms the one-time offline toast for this visible period.
        networkToastShown=false;
        super.onResume();
    }



    /**
     * Example: first 0, visible 6, total 6 marks the end of the list. If the total differs from
     * the last recorded one and the device is online, 6 is recorded. When offline, it shows the
     * toast once and returns without recording, so later scrolls check again. It loads nothing
     * itself.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        boolean lastItem = firstVisibleItem + visibleItemCount >= totalItemCount;
        if(lastItem && totalItemCount!=lastTotalItemCount){
            if(!Helper.isNetworkAvailable(activity)){
                if(!networkToastShown){
                    Toast.makeText(activity, AppConfiguration.getInstance(this).NO_NETWORK_TOAST, Toast.LENGTH_SHORT).show();
                    networkToastShown=true;
                }
                return;
            }
            lastTotalItemCount=totalItemCount;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }


}
