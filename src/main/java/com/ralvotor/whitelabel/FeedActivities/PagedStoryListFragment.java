/*
 * Lists stories fetched page by page. onCreateView hides the layout's toolbar, attaches a
 * ListingAdapter over the stories list and asks for page 1, and the scroll listener asks for more.
 * loadPage is the single entry point, guarded by loading and lastPage. Its reply appends new
 * stories, advances page and updates the empty message. Subclasses give the page address, the list
 * name and the empty text, and may filter stories through accept.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.network.NetworkUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A story listing filled page by page from the server ({"status":true,"data":[story…]}); the next
 * page loads when the list is scrolled near its end, until a page comes back short or empty.
 */
public abstract class PagedStoryListFragment extends Fragment {
    /**
     * The page size asked of the server; a page with fewer items ends paging. Subclasses put it
     * into their page URLs.
     */
    protected static final int RECORDS = 20;

    /**
     * Shared with the adapter, which reads it directly, so every change must be followed by a
     * notify.
     */
    private final ArrayList<NewsStory> stories = new ArrayList<>();
    private ListingAdapter adapter;
    private ProgressBar progressBar;
    private TextView emptyTV;
    private int page = 1;
    private boolean loading;
    private boolean lastPage;

    /**
     * Address of the page (1 for the first).
     */
    protected abstract String pageUrl(int page);

    protected abstract String listName();

    protected abstract String emptyMessage();

    /**
     * Which fetched stories are listed; all of them unless overridden.
     */
    protected boolean accept(NewsStory story) {
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_story_list, container, false);
        rootView.findViewById(R.id.toolbar).setVisibility(View.GONE);
        progressBar = rootView.findViewById(R.id.listProgress);
        emptyTV = rootView.findViewById(R.id.emptyTV);
        RecyclerView listRV = rootView.findViewById(R.id.listRV);
        // The category id is fixed as listing; listName supplies the name.
        adapter = ListingAdapter.attach(requireActivity(), listRV, "listing", listName(), stories);
        adapter.setShareLayout((LinearLayout) rootView.findViewById(R.id.inflatedLL));
        listRV.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // With 20 stories, a downward scroll that shows item 17 or later asks for the next
                // page.
                if (dy > 0 && manager != null && manager.findLastVisibleItemPosition() >= stories.size() - 3)
                    loadPage();
            }
        });
        loadPage();
        return rootView;
    }

    private void loadPage() {
        if (loading || lastPage)
            return;
        loading = true;
        progressBar.setVisibility(View.VISIBLE);
        NetworkUtil.getInstance(requireContext()).ObjectRequest(pageUrl(page), response -> {
            loading = false;
            // The reply may arrive after the fragment has left its activity. requireContext and
            // getString would then throw, so the callback stops here, after clearing loading.
            if (!isAdded())
                return;
            progressBar.setVisibility(View.GONE);
            JSONArray data = response.optBoolean("status") ? response.optJSONArray("data") : null;
            int count = data != null ? data.length() : 0;
            for (int i = 0; i < count; i++) {
                JSONObject item = data.optJSONObject(i);
                if (item == null)
                    continue;
                NewsStory story = new NewsStory(item);
                if (accept(story) && !Helper.containsStory(stories, story))
                    stories.add(story);
            }
            // Uses the raw count of the page, so stories dropped by accept or as duplicates do not
            // end paging.
            lastPage = count < RECORDS;
            page++;
            adapter.notifyDataSetChanged();
            showEmpty(emptyMessage());
            // A page whose stories were all filtered out is followed by the next one
            if (stories.isEmpty() && !lastPage)
                loadPage();
        }, error -> {
            // page and lastPage stay as they were, so the next scroll asks for the same page
            // again.
            loading = false;
            if (!isAdded())
                return;
            progressBar.setVisibility(View.GONE);
            showEmpty(Helper.isNetworkAvailable(requireContext()) ? getString(R.string.something_went_wrong) : getString(R.string.no_internet_connection));
        }, true, false);
    }

    private void showEmpty(String message) {
        emptyTV.setText(message);
        // The message shows only while nothing is listed.
        emptyTV.setVisibility(stories.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
