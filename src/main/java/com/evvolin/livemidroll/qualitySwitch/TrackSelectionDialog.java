/*
 * Made through createForTrackSelector, which hands over the player's DefaultTrackSelector and a
 * dismiss listener; willHaveContent lets a caller first check that a video renderer has tracks to
 * list. onCreateDialog finds the first video renderer with track groups. It lists every track of
 * every group after an "Auto" entry and checks the entry that matches the current override.
 * Picking an entry rewrites the selector parameters and dismisses the dialog, which passes the
 * dismissal on to the listener.
 */
package com.evvolin.livemidroll.qualitySwitch;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;

import java.util.ArrayList;
import java.util.List;

/**
 * Stream quality picker: "Auto" or one video track of the playing stream. The choice is written to
 * the track selector's parameters as a selection override of the video renderer.
 */
public class TrackSelectionDialog extends DialogFragment {

    /**
     * Set only by createForTrackSelector, so it is null in a fragment recreated from saved state.
     */
    private DefaultTrackSelector trackSelector;
    private DialogInterface.OnDismissListener onDismissListener;

    /*True when the current stream has a video renderer with tracks to choose from*/
    public static boolean willHaveContent(DefaultTrackSelector trackSelector) {
        return trackSelector != null && videoRendererIndex(trackSelector.getCurrentMappedTrackInfo()) != C.INDEX_UNSET;
    }

    public static TrackSelectionDialog createForTrackSelector(DefaultTrackSelector trackSelector,
                                                              DialogInterface.OnDismissListener onDismissListener) {
        TrackSelectionDialog dialog = new TrackSelectionDialog();
        dialog.trackSelector = trackSelector;
        dialog.onDismissListener = onDismissListener;
        return dialog;
    }

    /**
     * Returns the first renderer that is of video type and has at least one track group. Null
     * info, or no such renderer, gives C.INDEX_UNSET.
     */
    private static int videoRendererIndex(MappingTrackSelector.MappedTrackInfo info) {
        if (info != null) {
            for (int i = 0; i < info.getRendererCount(); i++) {
                if (info.getRendererType(i) == C.TRACK_TYPE_VIDEO && info.getTrackGroups(i).length > 0) {
                    return i;
                }
            }
        }
        return C.INDEX_UNSET;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The player's track selector is not kept across a recreation, so a restored picker closes
        if (trackSelector == null) {
            dismissAllowingStateLoss();
            return super.onCreateDialog(savedInstanceState);
        }
        // Relies on the stream still having a video renderer, as willHaveContent checks.
        int renderer = videoRendererIndex(trackSelector.getCurrentMappedTrackInfo());
        TrackGroupArray groups = trackSelector.getCurrentMappedTrackInfo().getTrackGroups(renderer);
        DefaultTrackSelector.Parameters parameters = trackSelector.getParameters();
        // Null when no override is set, in which case checked stays 0 and "Auto" is shown as
        // chosen.
        DefaultTrackSelector.SelectionOverride current = parameters.getSelectionOverride(renderer, groups);
        List<String> labels = new ArrayList<>();
        List<int[]> choices = new ArrayList<>();
        labels.add("Auto");
        // labels and choices grow together, so the index the click handler receives picks the
        // matching group and track pair, with null standing for "Auto".
        choices.add(null);
        int checked = 0;
        for (int g = 0; g < groups.length; g++) {
            for (int t = 0; t < groups.get(g).length; t++) {
                Format format = groups.get(g).getFormat(t);
                // labels.size() before the add is the index this track's label is about to get.
                // For example, if group 0 has three tracks at indexes 1 to 3 and the override is
                // group 0, track 1, checked becomes 2.
                if (current != null && current.groupIndex == g && current.containsTrack(t)) {
                    checked = labels.size();
                }
                // A height of 720 gives "720p". Without a height, a bitrate of 2500000 gives "2500
                // kbps" after integer division.
                labels.add(format.height != Format.NO_VALUE ? format.height + "p" : format.bitrate / 1000 + " kbps");
                choices.add(new int[]{g, t});
            }
        }
        return new AlertDialog.Builder(requireContext())
                .setTitle("Quality")
                .setSingleChoiceItems(labels.toArray(new String[0]), checked, (dialog, which) -> {
                    DefaultTrackSelector.ParametersBuilder builder = trackSelector.buildUponParameters();
                    if (choices.get(which) == null) {
                        // Removing the override lets the selector choose tracks on its own again.
                        builder.clearSelectionOverrides(renderer);
                    } else {
                        // The override pins one track: group g, track t.
                        builder.setSelectionOverride(renderer, groups,
                                new DefaultTrackSelector.SelectionOverride(choices.get(which)[0], choices.get(which)[1]));
                    }
                    trackSelector.setParameters(builder);
                    dismiss();
                })
                .create();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs after the fragment's own dismiss handling.
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }
}
