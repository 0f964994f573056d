/*
 * Walks the sign-up form through each validation failure in turn, one fix at a time. Each
 * assertNull on an earlier error shows that a fixed field clears its message once the next check
 * fails. The account store on the server confirms that a form refused locally sends nothing. A
 * clash with an existing account keeps the form open, and every clickable span in the consent text
 * is checked to open the right page.
 */
package com.ralvotor.whitelabel.account;

import static com.ralvotor.whitelabel.account.Account.EMAIL;
import static com.ralvotor.whitelabel.account.Account.PASSWORD;
import static com.ralvotor.whitelabel.account.Account.click;
import static com.ralvotor.whitelabel.account.Account.error;
import static com.ralvotor.whitelabel.account.Account.snackbar;
import static com.ralvotor.whitelabel.account.Account.type;
import static com.ralvotor.whitelabel.account.Account.visible;
import static com.ralvotor.whitelabel.account.Account.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ralvotor.whitelabel.Configured;
import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.commonActivites.WebViewActivity;
import com.ralvotor.whitelabel.ssologin.SsoLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The sign-up form checks each field before anything is sent; an account that exists already is refused by the
 * server; the consent links open the terms and privacy pages.
 */
@RunWith(RobolectricTestRunner.class)
public class SignUpRulesTest {

    @Test
    public void signUpChecksEachFieldBeforeSending() throws Exception {
        Application app = Configured.app();
        // The "signUp" extra opens the sign-up form directly instead of the login form.
        SsoLoginActivity screen = Account.open(SsoLoginActivity.class,
                new Intent(app, SsoLoginActivity.class).putExtra("screen_open", "signUp"));
        // With every field empty, only the first-name error is expected, which shows the fields
        // are checked in order.
        click(screen, R.id.btn_register);
        assertEquals("Enter first Name", error(screen, R.id.firstNameTIL));

        type(screen, R.id.firstNameET, "Meera");
        // The address has no dot after the domain, so it fails the e-mail or mobile check.
        type(screen, EMAIL, "meera@example");
        click(screen, R.id.btn_register);
        assertNull(error(screen, R.id.firstNameTIL));
        assertEquals("Invalid email/mobile ", error(screen, R.id.loginIdTIL));

        // the configured regex is empty: the default wants 8-16 characters with upper, lower, digit and special
        type(screen, EMAIL, "meera@example.com");
        // This password has no uppercase letter, so only that rule fails. The capitalised version
        // two steps later passes.
        type(screen, PASSWORD, "garden#42x");
        click(screen, R.id.btn_register);
        assertNull(error(screen, R.id.loginIdTIL));
        assertEquals("Use 8-16 characters with a mix of letters, one uppercase, numbers & special characters.",
                error(screen, R.id.passwordTIL));

        type(screen, PASSWORD, "Garden#42x");
        // The confirmation drops the final "x", so only the match check fails.
        type(screen, R.id.et_repassword, "Garden#42");
        click(screen, R.id.btn_register);
        assertEquals("Passwords must match", error(screen, R.id.confirmPasswordTIL));

        type(screen, R.id.et_repassword, "Garden#42x");
        click(screen, R.id.btn_register);
        waitFor(() -> !snackbar(screen).isEmpty());
        assertEquals("Please accept the terms and conditions.", snackbar(screen));
        // No account exists for the address, so the missing consent stopped the request before it
        // was sent.
        assertNull(Account.user("meera@example.com"));

        // an account that exists already: the server refuses and the form stays
        ((CheckBox) screen.findViewById(R.id.termConditionCB)).setChecked(true);
        // This address already belongs to an account on the server, so registration is refused
        // with a toast.
        type(screen, EMAIL, "rohan@example.com");
        click(screen, R.id.btn_register);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("An account already uses this e-mail or mobile number.", ShadowToast.getTextOfLatestToast());
        // The confirmation-code field stays hidden because the flow never reached the code step.
        assertFalse(visible(screen, R.id.et_confirmation_code));

        // the consent's links open the terms and the privacy policy in the app's web view
        TextView consent = screen.findViewById(R.id.tv_terms_conditions);
        Spanned text = (Spanned) consent.getText();
        for (ClickableSpan link : text.getSpans(0, text.length(), ClickableSpan.class)) {
            link.onClick(consent);
            // Each click must start exactly one activity, which is consumed here so the next
            // iteration sees its own intent.
            Intent page = shadowOf(app).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
            String word = text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString();
            // The span covering "Terms of use" must load a URL ending in "terms". Any other span
            // must end in "privacy".
            assertEquals(word.equals("Terms of use") ? "terms" : "privacy", Uri.parse(page.getStringExtra("url")).getLastPathSegment());
        }
    }
}
