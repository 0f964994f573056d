/*
 * Backs an expandable list of states, each opening to its cities drawn as rounded chips. Groups
 * come from the StateDetailsModel list given at construction, and children come from citiesOf(),
 * which treats a state with no city list as empty. notifySelectedListing() swaps in the chosen
 * cities and redraws. getChildView() marks a city as chosen when any entry in that list has the
 * same name, and colours it with the location news selection colour from AppConfiguration.
 */
package com.ralvotor.whitelabel.localNews.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.CityDetailsModel;
import com.ralvotor.whitelabel.entity.StateDetailsModel;

import java.util.ArrayList;

/**
 * All cities by state: a state row opens to its cities, drawn as chips like the other city lists. A
 * city whose name is in the selected list is drawn in the configured selection colour.
 */
public class ExpandableCitiesListing extends BaseExpandableListAdapter {
    private final Activity activity;
    private final ArrayList<StateDetailsModel> states;
    /**
     * Starts empty, so every city draws unselected until notifySelectedListing() is called. The
     * list passed there is kept as given, not copied.
     */
    private ArrayList<CityDetailsModel> selectedList = new ArrayList<>();

    public ExpandableCitiesListing(Activity activity, ArrayList<StateDetailsModel> states) {
        this.activity = activity;
        this.states = states;
    }

    public void notifySelectedListing(ArrayList<CityDetailsModel> selectedList) {
        this.selectedList = selectedList;
        notifyDataSetChanged();
    }

    /**
     * Every child count and child lookup goes through here, so a state whose city list is null has
     * zero children.
     */
    private ArrayList<CityDetailsModel> citiesOf(int groupPosition) {
        ArrayList<CityDetailsModel> cities = states.get(groupPosition).getCityDetailsModelList();
        return cities == null ? new ArrayList<>() : cities;
    }

    @Override
    public int getGroupCount() {
        return states.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return citiesOf(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return states.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return citiesOf(groupPosition).get(childPosition);
    }

    /**
     * Ids are plain positions and hasStableIds() reports false, so the list view can't match rows
     * across data changes by id.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, and only a new row is inflated. The chip colours are
        // set again on every bind below.
        View view = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.item_expandable_state, parent, false);
        ((TextView) view.findViewById(R.id.stateNameTextView)).setText(states.get(groupPosition).getName());
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.adapter_cities, parent, false);
        CityDetailsModel city = citiesOf(groupPosition).get(childPosition);
        TextView option = view.findViewById(R.id.tvOption);
        option.setText(city.getName());
        // Cities are matched by name, not by object, so an entry built elsewhere with the same
        // name still counts. A null name on either side never matches.
        boolean selected = false;
        for (CityDetailsModel selectedCity : selectedList) {
            if (selectedCity.getName() != null && selectedCity.getName().equals(city.getName())) {
                selected = true;
                break;
            }
        }
        String selectionColor = null;
        // Any link in this configuration chain may be absent. Any exception leaves selectionColor
        // null, and the city is then drawn as unselected.
        try {
            selectionColor = AppConfiguration.getInstance().platFormConfig.featuresConfig.locationNews.selectionBgColor;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A selected city with no configured colour, or an empty one, falls back to the grey chip,
        // the same as an unselected city.
        if (selected && selectionColor != null && !selectionColor.isEmpty())
            setChip(option, selectionColor, "#FFFFFF");
        else
            setChip(option, "#E0E0E0", "#808080");
        return view;
    }

    /**
     * Builds a fresh rounded background on each call, so a recycled row never keeps the previous
     * city's colour. The radius of 50 is in pixels.
     */
    private void setChip(TextView view, String color, String textColor) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor(color));
        background.setCornerRadius(50);
        view.setTextColor(Color.parseColor(textColor));
        view.setBackground(background);
    }

    /**
     * Every city row accepts taps.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
