package com.ralvotor.whitelabel.other.utilities;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.squareup.picasso.Picasso;

import java.io.File;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Round user avatar: shows the user's picture (a URL, or a local file path such as a freshly picked
 * image), and the initials of the user's name while there is no picture.
 */
public class AvatarView extends CircleImageView {

    private Context context;
    private String initials = "";
    private float textSizeSp = 16f;
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AvatarView(Context context) {
        this(context, null);
    }

    public AvatarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AvatarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        circlePaint.setColor(Color.parseColor("#9E9E9E"));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /** Text size of the initials, in sp. */
    public void setTextSize(float textSize) {
        this.textSizeSp = textSize;
        invalidate();
    }

    /** "Jane Doe" shows "JD"; a single word shows its first letter. */
    public void setUserFullName(String fullName) {
        StringBuilder builder = new StringBuilder();
        if (fullName != null) {
            for (String part : fullName.trim().split("\\s+")) {
                if (!part.isEmpty() && !"null".equals(part) && builder.length() < 2) {
                    builder.append(Character.toUpperCase(part.charAt(0)));
                }
            }
        }
        initials = builder.toString();
        invalidate();
    }

    /** An empty value drops the picture, so the initials show. */
    public void setUserAvatarUrl(String url) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(url.trim())) {
            setImageDrawable(null);
        } else if (url.startsWith("http")) {
            Picasso.get().load(url).into(this);
        } else {
            Picasso.get().load(new File(url)).into(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() == null && !initials.isEmpty()) {
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            canvas.drawCircle(cx, cy, Math.min(cx, cy), circlePaint);
            textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp,
                    context.getResources().getDisplayMetrics()));
            canvas.drawText(initials, cx, cy - (textPaint.descent() + textPaint.ascent()) / 2f, textPaint);
            return;
        }
        super.onDraw(canvas);
    }
}
