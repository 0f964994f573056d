/*
 * Base activity that sets up the action bar and offers toast helpers, a plain-text share chooser
 * and per-name tour flags kept in preferences. onCreate stores the context and self references
 * that initializeProgressBar and the toast helpers use, so those helpers depend on onCreate having
 * run. The reader token is read in onCreate and read again on every onResume.
 */
package com.ralvotor.whitelabel.EPaper;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ShareActionProvider;
import android.widget.TextView;
import android.widget.Toast;

import com.android.viewerlib.helper.Helper;
import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.other.helper.AnalyticsHelper;
import com.ralvotor.whitelabel.other.log.WLLog;

import java.io.File;

public class MyActivity extends BaseActivity {
    protected static final String TAG = "com.ralvotor.app.v3.activity.MyActivity";

    public  String viewer_userToken;
    public Toast toast ;
    protected TextView tvCartCount;
    protected LinearLayout llCartCount;
    protected ImageView ivCartIcon;
    protected String SHARE_POPUP_HEADING = "Share Via";
    protected int orientation;
    protected ActionBar actionBar;
    protected LayoutInflater inflater;
    protected ProgressBar my_progressbar;
    protected int grid_col;
    protected int header_col;
    protected int content_col;
    protected ShareActionProvider mShareActionProvider;
    protected String SHARE_SMS_TEXT;
    protected String SHARE_MAIL_SUBJECT = "";
    protected String SHARE_MAIL_TEXT = "";
    protected String SHARE_TWITTER_TEXT = "";
    protected String SHARE_FACEBOOK_TEXT = "";
    protected String SHARE_IMAGE_URL;
    protected String SHARE_CAPTION_TEXT = "";
    protected Bitmap SHARE_IMAGE_BITMAP;
    protected File SHARE_IMAGE_FILE;
    public static boolean load_cart=false;
    protected Typeface tf_bold;
    protected Typeface tf_lightitalic;
    public Typeface tf_regular;
    /**
     * Self reference that stays null until onCreate runs; initializeProgressBar builds its
     * ProgressBar from it.
     */
    private MyActivity activity;

    private Context context;

    /**
     * Builds an indeterminate horizontal bar but does not add it to any layout, so the caller must
     * attach my_progressbar. Errors, out-of-memory included, are swallowed, which can leave
     * my_progressbar null.
     */
    protected void initializeProgressBar() {
        try {
            my_progressbar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
            //LayoutParams(int width, int height)
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            // The negative top margin of 12 pixels pulls the bar up over the bottom edge of the
            // view above it.
            params.setMargins(0, -12, 0, 0);
            my_progressbar.setLayoutParams(params);
            my_progressbar.setIndeterminate(true);
        } catch (OutOfMemoryError e) {

        }
        catch (Exception e){

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.gc();
        context =this;
          activity=this;
          try {
              actionBar = getActionBar();
              // Placeholder Toast so that onStop and the show*Toast helpers find a non-null field;
              // its view is null, so the first helper call replaces it through Toast.makeText.
              toast = new Toast(context);
              inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


              // getActionBar returns null when the theme has no action bar, and in that case the
              // styling is skipped.
              if (actionBar != null) {
                  setActionBarTitle("");
                  actionBar.setBackgroundDrawable(getResources().getDrawable(R.color.action_bar_background));
                  actionBar.setDisplayHomeAsUpEnabled(true);
                  actionBar.setIcon(R.drawable.rw_header);
              }
              viewer_userToken= Helper.getRWToken(context);

          }
          catch (OutOfMemoryError e){

          }
            catch (Exception e){

            }
          // Kept in its own try block so that an analytics failure is logged and does not depend
          // on whether the UI setup above succeeded.
          try {
              AnalyticsHelper.getInstance(context).trackPageView("MyActivity",context);
          }
          catch (Exception e){
              e.printStackTrace();
          }


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home/up button behaves the same as the back button.
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        return true;
    }

    protected void setActionBarTitle(String ab_title) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Makes onPrepareOptionsMenu run again so the menu reflects changes made while the
        // activity was in the background.
        invalidateOptionsMenu();

        viewer_userToken= Helper.getRWToken(context);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Cancels any pending toast so it does not stay on screen after the activity stops.
        if (toast != null)
            toast.cancel();
        else
            WLLog.d(TAG,"on stop ..toast is null>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");

    }

    /**
     * Stores false under the given name in "tour_pref", so showTour(name) returns false from then
     * on; commit writes synchronously.
     */
    public void saveTourPref(String name){
        final SharedPreferences preferences = getSharedPreferences("tour_pref",MODE_PRIVATE);
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(name,false);
        editor.commit();
    }
    public void share() {
        // Only the mail text and subject are sent; the other SHARE_* fields are not read here.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, this.SHARE_MAIL_TEXT);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, this.SHARE_MAIL_SUBJECT);
        shareIntent.setType("text/plain");
        startActivity(Intent.createChooser(shareIntent, "Share Via..."));
    }
    public void showLongToast(String msg) {
        // When the current toast is still showing, only its text is changed. Otherwise a new toast
        // replaces it, so two quick calls update one toast instead of queueing two.
        if (toast.getView() != null && toast.getView().isShown())
            toast.setText(msg);
        else
            toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        toast.show();
    }
    public void showShortToast(String msg) {
        if (toast.getView() != null && toast.getView().isShown())
            toast.setText(msg);
        else
            toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.show();
    }
    /**
     * Returns true for any name never passed to saveTourPref and false after it has been, because
     * true is the default value.
     */
    public Boolean showTour(String name){
        SharedPreferences preferences = getSharedPreferences("tour_pref", MODE_PRIVATE);

        return preferences.getBoolean(name,true);
    }

}
