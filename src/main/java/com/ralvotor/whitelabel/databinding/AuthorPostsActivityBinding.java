/*
 * Holds direct references to the views with ids in the author posts layout. Each one is looked up
 * once from the given root, so callers can reach them as fields. bind is the way in; it wraps
 * whatever root it is given. An id not found under that root leaves its field null.
 */
package com.ralvotor.whitelabel.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralvotor.whitelabel.R;

/**
 * Written by hand in place of the class data binding generates for res/layout/author_posts_activity.xml:
 * the views with an id that AuthorPostsActivity uses.
 */
public class AuthorPostsActivityBinding extends ViewDataBinding {
    public final TextView byAndTime;
    public final LinearLayout inflatedLL;
    public final RecyclerView itemsRecyclerView;
    public final ImageView ivAuthor;
    public final RelativeLayout rlNoData;
    public final RelativeLayout rlProgressBar;
    public final SwipeRefreshLayout swipeRefreshLayout;
    public final TextView tvDescription;
    public final View view;

    protected AuthorPostsActivityBinding(View root) {
        // No binding component and zero observed fields, since nothing here is bound to data.
        super(null, root, 0);
        // Each lookup runs once; findViewById returns null when the id is not under root.
        byAndTime = root.findViewById(R.id.byAndTime);
        inflatedLL = root.findViewById(R.id.inflatedLL);
        itemsRecyclerView = root.findViewById(R.id.itemsRecyclerView);
        ivAuthor = root.findViewById(R.id.ivAuthor);
        rlNoData = root.findViewById(R.id.rlNoData);
        rlProgressBar = root.findViewById(R.id.rlProgressBar);
        swipeRefreshLayout = root.findViewById(R.id.swipeRefreshLayout);
        tvDescription = root.findViewById(R.id.tvDescription);
        view = root.findViewById(R.id.view);
    }

    /**
     * The view passed must be the inflated author posts layout, or a view containing it, for the
     * fields to resolve.
     */
    public static AuthorPostsActivityBinding bind(View view) {
        return new AuthorPostsActivityBinding(view);
    }
}
