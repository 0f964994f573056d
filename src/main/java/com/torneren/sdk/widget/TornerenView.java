package com.torneren.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/*Web view that shows a Torneren page (comments or share bar)*/
public class TornerenView extends WebView {

    public TornerenView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
