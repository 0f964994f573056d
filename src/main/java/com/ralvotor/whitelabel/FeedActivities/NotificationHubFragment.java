package com.ralvotor.whitelabel.FeedActivities;

import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.entity.AppConfiguration;

/**
 * The notification hub: the stories the app sent as notifications, latest first.
 */
public class NotificationHubFragment extends PagedStoryListFragment {
    // GET + website key + "/page/{n}/record/{r}" -> {"status":true,"data":[story…]}
    static final String NOTIFICATIONS_URL = AppConfiguration.API_BASE + "v3/post/notifications/token/";

    @Override
    protected String pageUrl(int page) {
        return NOTIFICATIONS_URL + AppConfiguration.getInstance(requireContext()).websiteKey + "/page/" + page + "/record/" + RECORDS;
    }

    @Override
    protected String listName() {
        return getString(R.string.notifications);
    }

    @Override
    protected String emptyMessage() {
        return getString(R.string.no_notifications);
    }
}
