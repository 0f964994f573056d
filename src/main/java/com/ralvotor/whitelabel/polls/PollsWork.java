package com.ralvotor.whitelabel.polls;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvotor.whitelabel.FeedActivities.FeedWLDBHelper;
import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.other.helper.AnalyticsHelper;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.network.NetworkUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Draws a poll (question, then one button per option) and records a vote. Once the user has voted
 * on a poll, its options show their share of the votes instead. Polls come as
 * {"poll_id","question","options":[{"option_id","title","votes"}]}; the ones already fetched are
 * kept by id, others are fetched by id.
 */
public class PollsWork {
    // GET + website key -> {"status":true,"data":[poll…]}
    static final String POLLS_URL = AppConfiguration.API_BASE + "v3/poll/list/token/";
    // GET + website key + "/poll_id/{id}" -> {"status":true,"data":poll}
    static final String POLL_DETAIL_URL = AppConfiguration.API_BASE + "v3/poll/detail/token/";
    // POST poll_id, option_id, did to + website key -> {"status":true,"data":poll with the vote counted}
    static final String POLL_VOTE_URL = AppConfiguration.API_BASE + "v3/poll/vote/token/";

    private static final HashMap<String, JSONObject> polls = new HashMap<>();

    private final Context context;

    public PollsWork(Context context) {
        this.context = context;
    }

    /**
     * Every poll, in the server's order; keepVoted false leaves out the ones the user voted on.
     */
    public static void loadPolls(Context context, boolean keepVoted, PollsListener listener) {
        NetworkUtil.getInstance(context).ObjectRequest(POLLS_URL + AppConfiguration.getInstance(context).websiteKey, response -> {
            ArrayList<PollModel> pollModels = new ArrayList<>();
            JSONArray data = response.optBoolean("status") ? response.optJSONArray("data") : null;
            FeedWLDBHelper dbHelper = FeedWLDBHelper.getFeedWLDBHelperInstance(context);
            for (int i = 0; data != null && i < data.length(); i++) {
                JSONObject poll = data.optJSONObject(i);
                if (poll == null)
                    continue;
                polls.put(poll.optString("poll_id"), poll);
                if (keepVoted || dbHelper.getVotedOption(poll.optString("poll_id")) == null)
                    pollModels.add(new PollModel(poll));
            }
            listener.onPolls(pollModels);
        }, error -> listener.onPolls(new ArrayList<>()), false, false);
    }

    /**
     * The polls not voted on yet.
     */
    public static void loadPolls(Context context, PollsListener listener) {
        loadPolls(context, false, listener);
    }

    /**
     * The home or listing polls row: the first poll of the list; the row hides without one.
     */
    public void PollsFunctionality(View itemView, Category category, ArrayList<PollModel> pollList) {
        TextView titleTV = itemView.findViewById(R.id.categoryName);
        if (titleTV != null && category != null)
            titleTV.setText(category.Name);
        if (pollList == null || pollList.isEmpty()) {
            itemView.setVisibility(View.GONE);
            return;
        }
        itemView.setVisibility(View.VISIBLE);
        String pollId = pollList.get(0).getPollId();
        JSONObject poll = polls.get(pollId);
        if (poll != null) {
            bindPoll(itemView, poll);
            return;
        }
        NetworkUtil.getInstance(context).ObjectRequest(POLL_DETAIL_URL + AppConfiguration.getInstance(context).websiteKey + "/poll_id/" + pollId, response -> {
            JSONObject data = response.optBoolean("status") ? response.optJSONObject("data") : null;
            if (data == null) {
                itemView.setVisibility(View.GONE);
                return;
            }
            polls.put(pollId, data);
            bindPoll(itemView, data);
        }, error -> itemView.setVisibility(View.GONE), true, false);
    }

    /**
     * Fills R.id.pollQuestionTV and R.id.pollOptionsLL of the view with the poll.
     */
    public void bindPoll(View view, JSONObject poll) {
        String pollId = poll.optString("poll_id");
        ((TextView) view.findViewById(R.id.pollQuestionTV)).setText(poll.optString("question"));
        LinearLayout optionsLL = view.findViewById(R.id.pollOptionsLL);
        optionsLL.removeAllViews();
        JSONArray options = poll.optJSONArray("options");
        if (options == null)
            return;
        String votedOption = FeedWLDBHelper.getFeedWLDBHelperInstance(context).getVotedOption(pollId);
        int total = 0;
        for (int i = 0; i < options.length(); i++)
            total += options.optJSONObject(i) != null ? options.optJSONObject(i).optInt("votes") : 0;
        for (int i = 0; i < options.length(); i++) {
            JSONObject option = options.optJSONObject(i);
            if (option == null)
                continue;
            String optionId = option.optString("option_id");
            if (votedOption != null) {
                TextView result = new TextView(context);
                int percent = total > 0 ? Math.round(option.optInt("votes") * 100f / total) : 0;
                result.setText(String.format(Locale.getDefault(), "%s%s  %d%%", optionId.equals(votedOption) ? "✓ " : "",
                        option.optString("title"), percent));
                result.setPadding(0, 8, 0, 8);
                optionsLL.addView(result);
            } else {
                Button button = new Button(context);
                button.setAllCaps(false);
                button.setText(option.optString("title"));
                button.setOnClickListener(v -> vote(view, pollId, optionId));
                optionsLL.addView(button);
            }
        }
    }

    private void vote(View view, String pollId, String optionId) {
        if (!Helper.isNetworkAvailable(context)) {
            Helper.showToast(context, AppConfiguration.NO_NETWORK_TOAST);
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("poll_id", pollId);
        params.put("option_id", optionId);
        params.put("did", new AnalyticsHelper.MobileInfo(context).getSecureID());
        NetworkUtil.getInstance(context).getPOSTJsonObject(POLL_VOTE_URL + AppConfiguration.getInstance(context).websiteKey, params, new NetworkUtil.IResult() {
            @Override
            public void notifySuccess(JSONObject response) {
                JSONObject data = response.optBoolean("status") ? response.optJSONObject("data") : null;
                if (data == null) {
                    Helper.showToast(context, context.getString(R.string.something_went_wrong));
                    return;
                }
                FeedWLDBHelper.getFeedWLDBHelperInstance(context).addVotedPoll(pollId, optionId);
                polls.put(pollId, data);
                bindPoll(view, data);
            }

            @Override
            public void notifyError(com.android.volley.VolleyError error) {
                Helper.showToast(context, context.getString(R.string.something_went_wrong));
            }
        });
    }

    // The poll as last fetched, or null
    static JSONObject pollJson(String pollId) {
        return polls.get(pollId);
    }

    public interface PollsListener {
        void onPolls(ArrayList<PollModel> polls);
    }
}
