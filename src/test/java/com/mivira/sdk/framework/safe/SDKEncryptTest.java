/*
 * Checks SDKEncrypt's three forms: key with IV, no arguments, and the store key. Each must
 * round-trip and give single-line output, and bad or empty input must yield an empty string
 * instead of an exception.
 */
package com.mivira.sdk.framework.safe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class SDKEncryptTest {

    private static final String KEY = "YOUR_ENCRYPT_KEY";
    private static final String IV = "YOUR_ENCRYPT_IV";
    private static final String STORE_KEY = "qodusdkdsdnmcbxlat";

    @Test
    public void eachFormRoundTripsOnOneLine() {
        // Non-ASCII characters plus 20 appends of 37 characters make about 763 characters, long
        // enough that a line-wrapping Base64 encoder would put newlines in the cipher.
        StringBuilder plain = new StringBuilder("{\"name\":\"玩家\",\"pwd\":\"p\"}");
        for (int i = 0; i < 20; i++) {
            plain.append(" long enough for several Base64 lines");
        }
        String text = plain.toString();

        String d = SDKEncrypt.encryptDInfo(KEY, IV, text);
        String info = SDKEncrypt.encryptInfo(text);
        String stored = SDKEncrypt.encryptInfo(STORE_KEY, text);
        assertEquals(text, SDKEncrypt.decryptDInfo(KEY, IV, d));
        assertEquals(text, SDKEncrypt.decryptInfo(info));
        assertEquals(text, SDKEncrypt.decryptInfo(STORE_KEY, stored));
        for (String cipher : new String[]{d, info, stored}) {
            assertFalse(cipher.contains("\n"));
            // The cipher must also differ from the plaintext it came from.
            assertNotEquals(text, cipher);
        }
    }

    @Test
    public void badInputGivesEmpty() {
        String cipher = SDKEncrypt.encryptDInfo(KEY, IV, "{\"state\":0}");
        assertEquals("", SDKEncrypt.decryptDInfo(KEY, IV, null));
        assertEquals("", SDKEncrypt.decryptDInfo(KEY, IV, ""));
        assertEquals("", SDKEncrypt.decryptDInfo(KEY, IV, "not base64 at all!"));
        assertEquals("", SDKEncrypt.decryptDInfo(KEY, IV, "AAAAAAAA"));
        // A wrong key gives an empty string too, not garbled text.
        assertEquals("", SDKEncrypt.decryptDInfo("OTHER_KEY_123456", IV, cipher));
        assertEquals("", SDKEncrypt.decryptInfo(null));
        assertEquals("", SDKEncrypt.decryptInfo(STORE_KEY, null));
        // Empty plaintext gives an empty cipher rather than an encrypted empty string.
        assertEquals("", SDKEncrypt.encryptInfo(""));
        assertEquals("", SDKEncrypt.encryptInfo(STORE_KEY, null));
    }
}
