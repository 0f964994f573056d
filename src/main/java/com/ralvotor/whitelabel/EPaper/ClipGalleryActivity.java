/*
 * Shows clips in a swipeable pager, starting at a chosen index. The clips come either as a
 * parcelled list in the launching intent or, when a "clip_id" extra is present, from
 * ClipListAsync, which calls back onClipListFirstTimeLoad. setupPager binds a ClipAdapter and
 * registers this activity for page events, so each selected page updates the toolbar title and
 * advances a swipe counter that shows an interstitial at a configured interval. The info action
 * fetches the current clip's volume detail and opens VolumeDescriptionActivity. The share action
 * fills the SHARE_* fields, then calls share().
 */
package com.ralvotor.whitelabel.EPaper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.joanzapata.android.iconify.IconDrawable;
import com.joanzapata.android.iconify.Iconify;
import com.ralvotor.whitelabel.EPaper.coreClasses.ClipAdapter;
import com.ralvotor.whitelabel.EPaper.coreClasses.ClipListAsync;
import com.ralvotor.whitelabel.EPaper.coreClasses.Clips;
import com.ralvotor.whitelabel.EPaper.coreClasses.Volume;
import com.ralvotor.whitelabel.EPaper.coreClasses.iActivityCliplistMediator;
import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.helper.TextHelper;
import com.ralvotor.whitelabel.other.myads.MyInterstitialAd;
import com.ralvotor.whitelabel.other.network.NetworkUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class ClipGalleryActivity extends MyActivity implements ViewPager.OnPageChangeListener, iActivityCliplistMediator {
    /**
     * Counts page selections since the last swipe-triggered interstitial; onPageSelected sets it
     * back to zero when it reaches a multiple of the configured count.
     */
    private int pageSwipeCount;
    private ArrayList<Clips> clips = new ArrayList<>();
    private ViewPager clipPager;
    /**
     * Index of the first page shown, taken from the "position" extra and raised to 0 if negative.
     */
    private int initialPosition = 0;
    /**
     * Created only when a "clip_id" extra is present; onDestroy cancels it while it is still
     * running.
     */
    private ClipListAsync clipListTask;
    private String clipId;
    private String clipListUrl;
    private ClipAdapter clipAdapter;
    /**
     * context2 and activity2 are both set to this in onCreate and are used inside the anonymous
     * Volley listeners, where this would refer to the listener.
     */
    private Context context2;
    private ClipGalleryActivity activity2;

    /**
     * Runs after setContentView, either straight from onCreate or from the async first-load
     * callback; an empty list shows a toast and closes the activity instead of building the pager.
     */
    private void setupPager()
    {
        if(clips != null && clips.size() != 0)
        {
            readTitleInfo();
            clipPager = (ViewPager) findViewById(R.id.clipPager);
            clipPager.setPageMargin(0);
            clipAdapter = new ClipAdapter(activity2, clips, "");
            clipPager.setAdapter(clipAdapter);
            clipPager.setOnPageChangeListener(this);
            // The title is set explicitly for the starting page here, not left to the page
            // listener.
            clipPager.setCurrentItem(initialPosition);
            updateTitle(initialPosition);

        }
        else
        {
            Helper.showToast(context2, "Unable to load clips");
            finish();
        }
    }

    private void showInterstitialAd() {
        MyInterstitialAd.getInstance().showAd(context2);
    }

    /**
     * Builds the request URL from the current page's volume id. Only a response whose "status" is
     * true opens the description screen, with the Volume object and its category, language, type,
     * title name and title id as extras; any other outcome leaves the user on this screen.
     */
    private void openVolumeDescription()
    {

        try{
                final Clips clip = clips.get(clipPager.getCurrentItem());
                String Url = AppConfiguration.VOLUME_DETAIL_API + clip.getVolumeId();

                NetworkUtil.getInstance(context2).ObjectRequest(Url, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Boolean status = response.getBoolean("status");
                            if(status)
                            {
                                JSONObject data = response.getJSONObject("data");
                                Volume volumeObject = new Volume(data);
                                Intent in = new Intent(activity2, VolumeDescriptionActivity.class);
                                in.putExtra("productObj", volumeObject);
                                in.putExtra("category", volumeObject.getcategory());
                                in.putExtra("language", volumeObject.getlanguage());
                                in.putExtra("type", volumeObject.getType());
                                in.putExtra("title", volumeObject.getTitleName());
                                in.putExtra("title_id", volumeObject.getTitleID());
                                startActivity(in);
                            }

                        } catch (Exception e) {

                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                },true,false);
            }catch (Exception e)
            {
                e.printStackTrace();
            }
    }

    private void readTitleInfo() {

        String titleId = clips.get(initialPosition).getTitleId();
        String titleName = clips.get(initialPosition).getTitleName();

    }


    /**
     * Every text starts with "Clip of " plus the title name, so a title "Daily" gives the mail
     * subject "Clip of Daily". SMS, mail and Facebook share one text, which adds the store link;
     * Twitter and image text carry only the clip URL. Any exception shows a toast instead of
     * sharing.
     */
    private void shareClip()
    {
        try{
            Clips clip = clips.get(clipPager.getCurrentItem());

            String sharingURl = TextHelper.getClipShareUrl(clip,context2);
            // The store link is built from this app's own package name.
            String packageName = "https://play.google.com/store/apps/details?id=" + getPackageName();
            SHARE_SMS_TEXT = "Clip of " + clip.getTitleName()  + " " + sharingURl + "\n" + Helper.getApplicationLinkConstant(context2) + "\n" + packageName;
            SHARE_IMAGE_URL = "Clip of " + clip.getTitleName()  + " " + sharingURl;
            SHARE_MAIL_TEXT = SHARE_SMS_TEXT;
            SHARE_MAIL_SUBJECT = "Clip of " + clip.getTitleName();

            SHARE_TWITTER_TEXT = "Clip of " + clip.getTitleName() + " " + sharingURl;
            SHARE_FACEBOOK_TEXT = SHARE_SMS_TEXT;

           // When the adapter holds a bitmap, it goes through shareClipThumb so it is stored
           // before share() runs; otherwise sharing goes ahead without an image.
           Bitmap bitmap = clipAdapter.bitmap;

           if(bitmap != null){
               shareClipThumb(bitmap);
           } else{
               share();
           }

    }catch (Exception e){
            Helper.showToast(context2, "Unable to share clip");
        }
    }

    /**
     * String.replace removes every occurrence, not only a leading prefix or trailing suffix, so a
     * prefix "XY " turns "XY Daily" into "Daily" but also removes "XY " found mid-title.
     */
    private void updateTitle(int position) {
        Clips clip = clips.get(position);
        getSupportActionBar()
                .setTitle(clip.getTitleName()
                        .replace(AppConfiguration.getInstance(this).prefixStringToRemove,"")
                        .replace(AppConfiguration.getInstance(this).sufixStringToRemove,""));
    }

    /**
     * Only the first-load callback drives the pager; later list loads change nothing here.
     */
    @Override
    public void onClipListLoad(ArrayList<Clips> clipList) {

    }

    /**
     * The fetched list replaces whatever came in the intent before the pager is built.
     */
    @Override
    public void onClipListFirstTimeLoad(ArrayList<Clips> clipList) {
        this.clips = clipList;
        setupPager();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.clips_gallery);
        activity2 = this;
        context2 = this;
        // The toolbar must be set as the support action bar before getSupportActionBar() is used
        // below.
        Toolbar toolbar = (Toolbar) findViewById(com.mangalamonline.app.R.id.toolbar);
        setSupportActionBar(toolbar);
        Helper.setToolbarColor(activity2);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Clips");

        // The "Clips" title is recoloured with the configured label colour; Color.parseColor
        // throws on a string it cannot parse.
        Spannable word = new SpannableString(getSupportActionBar().getTitle());
        word.setSpan(new ForegroundColorSpan(Color.parseColor(AppConfiguration.getInstance(activity2).design.toolbarConfig.categoryLabelFontColor)), 0, word.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(word);
        // getInt returns 0 when "position" is absent, so a missing position opens the first clip.
        Bundle extras = getIntent().getExtras();
        initialPosition = extras.getInt("position");

        clips = extras.getParcelableArrayList("cliplist");
        clipId = extras.getString("clip_id",null);
        if(initialPosition < 0)
            initialPosition = 0;
        // A clip id switches to fetching, e.g. "41" gives CLIP_API + "clip_id/42/record/1"; a
        // non-numeric id throws NumberFormatException from parseInt.
        if(clipId != null)
        {
            int clipid = (Integer.parseInt(clipId)) + 1;
            clipListUrl = AppConfiguration.CLIP_API + "clip_id/" + clipid + "/record/1";
            clipListTask = new ClipListAsync(this,clipListUrl,true,true);
            clipListTask.getClipList();
        }
        else
        {
            setupPager();

        }
        // This interstitial is shown on every creation, apart from the swipe counter.
        showInterstitialAd();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_clip_gallery, menu);
        // If the configured color can't be parsed, the toolbar icon color resource is used instead.
        int iconsColor = getResources().getColor(R.color.toolbar_icon_color);
        try {
            iconsColor = Color.parseColor(AppConfiguration.getInstance(this).design.toolbarConfig.iconsColor);
        } catch (Exception e) {
            e.printStackTrace();
        }
        IconDrawable infoIcon = new IconDrawable(this, Iconify.IconValue.fa_info_circle).color(iconsColor).actionBarSize();
        IconDrawable shareIcon = new IconDrawable(this, Iconify.IconValue.fa_share).color(iconsColor).actionBarSize();

        menu.findItem(R.id.action_info).setIcon(infoIcon);
        menu.findItem(R.id.action_share).setIcon(shareIcon);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // A task that is pending or already finished is left alone; only a running one is
        // cancelled.
        AsyncTask st = clipListTask;
        if(st != null) {
            if (st.getStatus() == AsyncTask.Status.RUNNING) {
                clipListTask.cancel(true);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_info) {
            openVolumeDescription();
        } else if (id == R.id.action_share) {
            shareClip();
        } else {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }


    /**
     * The pager calls this repeatedly while a page moves, so when offline the toast can appear
     * more than once during one drag.
     */
    @Override
    public void onPageScrolled(int i, float v, int i2) {
        if(!Helper.isNetworkAvailable(activity2)){
            Helper.ShowToast(context2,"No network available");
        }


    }

    /**
     * The configured swipe count must be positive for the modulo. With a count of 3, the third and
     * sixth swipes each show an ad, because the counter returns to 0 after each one.
     */
    @Override
    public void onPageSelected(int i) {
        pageSwipeCount++;
        int count = AppConfiguration.getInstance(context2).
                platFormConfig.appAdsConfig.epaperAdsConfig.getiEpaperSwipeCount();
       if(pageSwipeCount % count == 0)
       {
           pageSwipeCount = 0;
           showInterstitialAd();
       }
        updateTitle(i);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * Public entry point; a null bitmap does nothing, so no share starts.
     */
    public void shareClipThumb(Bitmap bitmap){
        if (bitmap != null) {
            SHARE_IMAGE_BITMAP = bitmap;
            share();
        }
    }

}
