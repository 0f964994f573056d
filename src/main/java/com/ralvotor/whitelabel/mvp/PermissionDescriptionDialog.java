/*
 * Explains a permission before the system prompt and reports the user's choice through a listener.
 * The caller builds it with a title and a description, sets the listener, calls
 * showPermissionDescription() to lay out the content, and then calls show(). Each button dismisses
 * the dialog first and then calls the matching listener method, if one is set.
 */
package com.ralvotor.whitelabel.mvp;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ralvotor.whitelabel.R;

/**
 * Explains why a permission is asked for before the system asks. "Allow" goes on to the system
 * request (onDialogPositiveClick), "Not now" to onDialogNegativeClick.
 */
public class PermissionDescriptionDialog extends Dialog {
    private final String title;
    private final String description;
    private PermissionDescriptionDialogListener listener;

    public PermissionDescriptionDialog(Context context, String title, String description) {
        super(context);
        this.title = title;
        this.description = description;
    }

    public void setListener(PermissionDescriptionDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Builds the dialog's content; show() then puts it on screen.
     */
    public void showPermissionDescription() {
        // Android rejects window features requested after content is added. This call must
        // therefore come before setContentView(), which means this method runs once and before
        // show().
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_permission_description);
        ((TextView) findViewById(R.id.permissionTitleTV)).setText(title);
        ((TextView) findViewById(R.id.permissionDescriptionTV)).setText(description);
        Button allow = findViewById(R.id.allowButton);
        Button deny = findViewById(R.id.denyButton);
        allow.setOnClickListener(v -> {
            dismiss();
            // With no listener set, either button only closes the dialog.
            if (listener != null)
                listener.onDialogPositiveClick();
        });
        deny.setOnClickListener(v -> {
            dismiss();
            if (listener != null)
                listener.onDialogNegativeClick();
        });
    }

    public interface PermissionDescriptionDialogListener {
        void onDialogPositiveClick();

        void onDialogNegativeClick();
    }
}
