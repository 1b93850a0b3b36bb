/*
 * Pins StringUtils' password and mobile-number rules with cases on each side of every limit.
 */
package cn.drabefen.beautychat.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringUtilsTest {

    @Test
    public void aPasswordIsSixToFifteenLettersAndDigitsWithBothKinds() {
        // "abc123" has 6 characters and "abcdefghijklm12" has 15. The rejected cases are 5 and 16
        // characters, letters only, digits only, and a space inside.
        assertTrue(StringUtils.isRegularPassword("abc123"));
        assertTrue(StringUtils.isRegularPassword("abcdefghijklm12"));
        assertFalse(StringUtils.isRegularPassword("abc12"));
        assertFalse(StringUtils.isRegularPassword("abcdefghijklmn12"));
        assertFalse(StringUtils.isRegularPassword("abcdefg"));
        assertFalse(StringUtils.isRegularPassword("1234567"));
        assertFalse(StringUtils.isRegularPassword("abc 123"));
    }

    @Test
    public void aMobileIsElevenDigitsFromOneThreeToOneNine() {
        // Accepted numbers have 11 digits starting 13 or 19. A second digit of 2, 10 or 12 digits,
        // and the empty string are all rejected.
        assertTrue(StringUtils.isMobileNumber("13900000001"));
        assertTrue(StringUtils.isMobileNumber("19912345678"));
        assertFalse(StringUtils.isMobileNumber("12900000001"));
        assertFalse(StringUtils.isMobileNumber("1390000000"));
        assertFalse(StringUtils.isMobileNumber("139000000012"));
        assertFalse(StringUtils.isMobileNumber(""));
    }
}
