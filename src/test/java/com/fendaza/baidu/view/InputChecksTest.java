/*
 * Builds each custom input field on the Robolectric application context, sets its text and asserts
 * what check() accepts: phone numbers per area type, passwords and a required captcha.
 */
package com.fendaza.baidu.view;

import android.content.Context;

import com.fendaza.baidu.view.customeview.AccountEditText;
import com.fendaza.baidu.view.customeview.NotNullEditText;
import com.fendaza.baidu.view.customeview.PwdEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The input rules of the login / register / reset-password fields. */
@RunWith(RobolectricTestRunner.class)
public class InputChecksTest {

    private static boolean phone(AccountEditText et, int areaType, String number) {
        // The area type is set before the text, so check() judges the number by that area's rule.
        et.setAreaType(areaType);
        et.setText(number);
        return et.check();
    }

    @Test
    public void phonePasswordAndCaptchaChecks() {
        Context ctx = RuntimeEnvironment.getApplication();
        AccountEditText account = new AccountEditText(ctx);
        // +86: 11 digits of a mainland mobile prefix
        assertTrue(phone(account, 0, "13812345678"));
        assertFalse(phone(account, 0, "12812345678"));
        assertFalse(phone(account, 0, "1381234567"));
        // +852 / +853: 8 digits
        assertTrue(phone(account, 1, "91234567"));
        assertFalse(phone(account, 1, "13812345678"));
        assertTrue(phone(account, 2, "66123456"));
        assertFalse(phone(account, 2, "6612345"));
        // +886: 9 or 10 digits
        assertTrue(phone(account, 3, "0912345678"));
        assertFalse(phone(account, 3, "91234567"));

        PwdEditText pwd = new PwdEditText(ctx);
        // A password of only spaces or with a space inside is rejected, while abc123 passes.
        pwd.setText("  ");
        assertFalse(pwd.check());
        pwd.setText("abc 123");
        assertFalse(pwd.check());
        pwd.setText("abc123");
        assertTrue(pwd.check());

        NotNullEditText captcha = new NotNullEditText(ctx);
        // A lone space counts as empty for the captcha field.
        captcha.setText(" ");
        assertFalse(captcha.check());
        captcha.setText("1234");
        assertTrue(captcha.check());
    }
}
