/*
 * Checks that the PIN and pattern hash is the same for the same code, has a fixed length and
 * tolerates null, and that verification accepts only the exact code.
 */
package applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** PIN and pattern hashing: SHA-1 then MD5 of the code in hex, compared as a whole. */
@RunWith(RobolectricTestRunner.class)
public class HashUtilsTest {

    @Test
    public void hashAndCompare() {
        String hash = HashUtils.hashPassword("1234");
        // 72 characters: the hex lengths of a SHA-1 digest (40) and an MD5 digest (32) together.
        assertEquals(40 + 32, hash.length());
        assertEquals(hash, HashUtils.hashPassword("1234"));
        assertNotEquals(hash, HashUtils.hashPassword("12345"));
        // Null in gives null out rather than an exception.
        assertNull(HashUtils.hashPassword(null));

        assertTrue(HashUtils.verifyPassword("1234", hash));
        assertFalse(HashUtils.verifyPassword("4321", hash));
        assertFalse(HashUtils.verifyPassword("", hash));
        // A null stored hash verifies as false instead of throwing.
        assertFalse(HashUtils.verifyPassword("1234", null));
    }
}
