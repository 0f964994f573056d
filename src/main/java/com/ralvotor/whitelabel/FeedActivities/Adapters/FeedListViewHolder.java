/*
 * Looks up, once when a feed row is created, every view that any of the feed's row layouts might
 * contain, and keeps each one in a public field. Binding code can then read fields instead of
 * searching the view tree on every bind. findViewById returns null for an id the inflated layout
 * does not have, so code that binds a row must null-check any field its row type may lack, or
 * branch on viewType first. The four final section fields are self-loading rows: when present, the
 * caller hands them their config and they fetch and show their own stories.
 */
package com.ralvotor.whitelabel.FeedActivities.Adapters;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.whitelabel.R;
import com.velsalin.fireworklibrary.views.VideoFeedView;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Holder for every row MainAdapter inflates itself. Each layout holds only some of these views, so
 * a view the row's layout lacks stays null. viewType is MainAdapter's row code.
 */
public class FeedListViewHolder extends RecyclerView.ViewHolder {

    /**
     * Fixed for the life of the holder. RecyclerView reuses a holder only for rows of the same
     * view type, so binding code can switch on this value and trust that the matching views were
     * looked up.
     */
    public final int viewType;

    // Story cards
    public CardView cardLayout;
    public View cardRL;
    public TextView titleName;
    public TextView byAndTime;
    public TextView byAndTime2;
    public TextView description;
    public TextView storyReadTime;
    public TextView listStyleTV;
    public TextView categoryLabelTV;
    public Button categoryButton;
    public ImageView coverImage;
    public ImageView coverCenterImage;
    public CircleImageView coverImageCircleImageView;
    public CardView cVImage;
    public CardView cardImageRight;
    public View separator_rl;
    public LivePulseView livePulsatorTop;
    public View liveCardLayout;
    public ImageView playImageView;
    public View galleryIconRL;
    public ImageView menuOptionsIV;
    public View frameImage;
    public View imageRL;
    public RecyclerView recyGalleryView;
    public View rightRL;
    public TextView pinPostTV;
    public TextView srcTV;
    public ImageView srcIconIV;
    public TextView dotTV;

    // Share and save rows
    public View shareNsaveRL;
    public View shareNsaveLL;
    public TextView tvAuthorName;
    public ImageView btnBookmark;
    public ImageView btnShare;
    public ImageView shareIV;
    public ImageView saveIV;
    public View shareLL;
    public View saveLL;

    // Movie review card
    public TextView nameTV;
    public TextView genreTV;
    public TextView directorTV;
    public TextView castTV;
    public TextView ratingTV;
    public TextView dateTV;
    public View movieDetailLL;
    public View movieCardLL;
    public ShadowLayout movieImageSV;
    public ShadowLayout movieDetailSV;
    public ImageView movieIV;

    // Custom double banner
    public ImageView customDoubleIV1;
    public ImageView customDoubleIV2;

    // Section header
    public View sectionHeader;
    public TextView categoryName;
    public View verticalIcon;
    public TextView viewAll_tv;
    public TextView viewAllNews;
    public View underLineVW;
    public View rlNoInternet;
    public TextView noData_tv;
    public View progressBar;

    // Ads and Firework
    public LinearLayout bannerAdLL;
    public LinearLayout topAdLL;
    public VideoFeedView fireworkView;

    // Home sections that load their own stories (views of those rows)
    public final SectionCarouselPostsLayout sectionCarouselPostsLayout;
    public final SectionCarouselMyFeedLayout sectionCarouselMyFeedLayout;
    public final SectionZoomInCarousalPostLayout sectionZoomInCarousalPostLayout;
    public final HorizontalScrollPostsLayout horizontalScrollPostsLayout;

    /**
     * All lookups happen here and only here. A holder recycled for another position keeps the same
     * view references, so binding must reset anything a previous row changed, such as visibility,
     * text or listeners.
     */
    public FeedListViewHolder(Activity activity, @NonNull View itemView, int viewType) {
        super(itemView);
        this.viewType = viewType;
        // Each lookup searches itemView and its descendants. The generic findViewById casts to the
        // field's type, so a layout that used one of these ids on a view of a different class
        // would throw ClassCastException here rather than at bind time.
        cardLayout = itemView.findViewById(R.id.cardLayout);
        cardRL = itemView.findViewById(R.id.cardRL);
        titleName = itemView.findViewById(R.id.titleName);
        byAndTime = itemView.findViewById(R.id.byAndTime);
        byAndTime2 = itemView.findViewById(R.id.byAndTime2);
        description = itemView.findViewById(R.id.description);
        storyReadTime = itemView.findViewById(R.id.storyReadTime);
        listStyleTV = itemView.findViewById(R.id.listStyleTV);
        categoryLabelTV = itemView.findViewById(R.id.categoryLabelTV);
        categoryButton = itemView.findViewById(R.id.categoryButton);
        coverImage = itemView.findViewById(R.id.coverImage);
        coverCenterImage = itemView.findViewById(R.id.coverCenterImage);
        coverImageCircleImageView = itemView.findViewById(R.id.coverImageCircleImageView);
        cVImage = itemView.findViewById(R.id.cVImage);
        cardImageRight = itemView.findViewById(R.id.cardImageRight);
        separator_rl = itemView.findViewById(R.id.separator_rl);
        // Only set when the row's layout declares a LivePulseView under this id. Its start() pulse
        // runs until the view is detached, so it needs calling again after a recycled row is
        // re-attached.
        livePulsatorTop = itemView.findViewById(R.id.livePulsatorTop);
        liveCardLayout = itemView.findViewById(R.id.liveCardLayout);
        playImageView = itemView.findViewById(R.id.playImageView);
        galleryIconRL = itemView.findViewById(R.id.galleryIconRL);
        menuOptionsIV = itemView.findViewById(R.id.menuOptionsIV);
        frameImage = itemView.findViewById(R.id.frameImage);
        imageRL = itemView.findViewById(R.id.imageRL);
        recyGalleryView = itemView.findViewById(R.id.recyGalleryView);
        rightRL = itemView.findViewById(R.id.rightRL);
        pinPostTV = itemView.findViewById(R.id.pinPostTV);
        srcTV = itemView.findViewById(R.id.srcTV);
        srcIconIV = itemView.findViewById(R.id.srcIconIV);
        dotTV = itemView.findViewById(R.id.dotTV);

        // The share and save views are spread over several layouts. A row may have the
        // RelativeLayout container, the LinearLayout container, the icon buttons or only some of
        // them, so each needs its own null check.
        shareNsaveRL = itemView.findViewById(R.id.shareNsaveRL);
        shareNsaveLL = itemView.findViewById(R.id.shareNsaveLL);
        tvAuthorName = itemView.findViewById(R.id.tvAuthorName);
        btnBookmark = itemView.findViewById(R.id.btnBookmark);
        btnShare = itemView.findViewById(R.id.btnShare);
        shareIV = itemView.findViewById(R.id.shareIV);
        saveIV = itemView.findViewById(R.id.saveIV);
        shareLL = itemView.findViewById(R.id.shareLL);
        saveLL = itemView.findViewById(R.id.saveLL);

        nameTV = itemView.findViewById(R.id.nameTV);
        genreTV = itemView.findViewById(R.id.genreTV);
        directorTV = itemView.findViewById(R.id.directorTV);
        castTV = itemView.findViewById(R.id.castTV);
        ratingTV = itemView.findViewById(R.id.ratingTV);
        dateTV = itemView.findViewById(R.id.dateTV);
        movieDetailLL = itemView.findViewById(R.id.movieDetailLL);
        movieCardLL = itemView.findViewById(R.id.movieCardLL);
        movieImageSV = itemView.findViewById(R.id.movieImageSV);
        movieDetailSV = itemView.findViewById(R.id.movieDetailSV);
        movieIV = itemView.findViewById(R.id.movieIV);

        customDoubleIV1 = itemView.findViewById(R.id.customDoubleIV1);
        customDoubleIV2 = itemView.findViewById(R.id.customDoubleIV2);

        sectionHeader = itemView.findViewById(R.id.sectionHeader);
        categoryName = itemView.findViewById(R.id.categoryName);
        verticalIcon = itemView.findViewById(R.id.verticalIcon);
        viewAll_tv = itemView.findViewById(R.id.viewAll_tv);
        viewAllNews = itemView.findViewById(R.id.viewAllNews);
        underLineVW = itemView.findViewById(R.id.underLineVW);
        rlNoInternet = itemView.findViewById(R.id.rlNoInternet);
        noData_tv = itemView.findViewById(R.id.noData_tv);
        progressBar = itemView.findViewById(R.id.progressBar);

        // These containers are empty slots that ad or video code fills at bind time. A recycled
        // row still holds whatever was added to them before.
        bannerAdLL = itemView.findViewById(R.id.bannerAdLL);
        topAdLL = itemView.findViewById(R.id.topAdLL);
        fireworkView = itemView.findViewById(R.id.fireworkView);

        // These are found in the layout, not created here. Each one inflates its own header and
        // list in its constructor, so it is ready as soon as the lookup returns. They are final
        // because the row never swaps them; only their contents change through loadPosts.
        sectionCarouselPostsLayout = itemView.findViewById(R.id.sectionCarouselPostsLayout);
        sectionCarouselMyFeedLayout = itemView.findViewById(R.id.sectionCarouselMyFeedLayout);
        sectionZoomInCarousalPostLayout = itemView.findViewById(R.id.sectionZoomInCarousalPostLayout);
        horizontalScrollPostsLayout = itemView.findViewById(R.id.horizontalScrollPostsLayout);
    }
}
