package com.aldevik.smartschool.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The saved login password is kept Base64-encoded and decoded again for auto-login. */
@RunWith(RobolectricTestRunner.class)
public class Base64Test {

    @Test
    public void savedPasswordRoundTripsInStandardBase64() {
        Base64 base64 = Base64.getInstance();
        assertEquals("YWJjMTIz", base64.encodeStringToString("abc123"));
        for (String password : new String[]{"abc123", "密码 p@ss:word/+=", "", "a-very-long-password-0123456789-0123456789-0123456789"}) {
            String saved = base64.encodeStringToString(password);
            assertEquals(-1, saved.indexOf('\n'));
            assertEquals(password, base64.decodeStringToString(saved));
        }
    }
}
