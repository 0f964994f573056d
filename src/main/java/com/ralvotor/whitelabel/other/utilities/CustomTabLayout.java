package com.ralvotor.whitelabel.other.utilities;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.designConfigs.MenuConfig;
import com.ralvotor.whitelabel.other.textviews.MenuTextView;

/**
 * Category tab strip of the home screen. Its tabs are drawn as MenuTextViews, in the menu font and
 * the horizontal menu colours, so the tab listeners can recolour them on selection.
 */
public class CustomTabLayout extends TabLayout {

    public CustomTabLayout(Context context) {
        super(context);
    }

    public CustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Gives every tab a MenuTextView with its title, in the selected or unselected text colour of
     * the menu config. The tab titled highLightCat (ignoring case) is drawn bold. Tabs are rebuilt
     * whenever the pager's adapter changes, so this runs again after each category load.
     */
    public void changeTabsFont(TabLayout tabLayout, Context context, String highLightCat) {
        MenuConfig menuConfig = AppConfiguration.getInstance(context).design.menuConfig;
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            // A tab keeps its MenuTextView across calls: the tab view adds a new custom view
            // without removing the one it had.
            MenuTextView textView = tab.getCustomView() instanceof MenuTextView ? (MenuTextView) tab.getCustomView() : new MenuTextView(context);
            textView.setText(tab.getText());
            textView.setTextColor(Color.parseColor(tab.isSelected() ? menuConfig.horizontalMenuSelectedTextColor : menuConfig.horizontalMenuTextColor));
            if (tab.getText() != null && tab.getText().toString().equalsIgnoreCase(highLightCat)) {
                textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
            } else {
                textView.setTypeface(Typeface.create(textView.getTypeface(), Typeface.NORMAL));
            }
            if (tab.getCustomView() != textView)
                tab.setCustomView(textView);
        }
    }
}
