/*
 * Calls PasswordStore's hashing and check directly, and builds MenuList screens with chosen filter
 * settings, to check the rules behind login and the item lists. list sets WalletMidlet's static
 * type, search and favourites fields and its search text, then builds a fresh MenuList and reads
 * its rows.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/** The rules the wallet's jobs rest on: the password hash and check, the item list's sort and filter. */
public class WalletRulesTest {

  @Test
  public void hashIsStableAndCheckNeedsEightCharsAndMatchingHash() {
    Wallet.create("12345678");
    StringBuffer password = new StringBuffer("12345678");
    byte[] hash = PasswordStore.hashPassword(password);
    // The hash is 3 bytes and leaves the buffer unchanged. The same text always gives the same
    // hash, and changing one character gives a different one.
    assertEquals(3, hash.length);
    assertEquals("12345678", password.toString());
    assertArrayEquals(hash, PasswordStore.hashPassword(new StringBuffer("12345678")));
    assertFalse(Arrays.equals(hash, PasswordStore.hashPassword(new StringBuffer("12345679"))));
    assertTrue(PasswordStore.checkPassword(password));
    assertFalse(PasswordStore.checkPassword(new StringBuffer("12345679")));
    // Even a matching stored hash fails the check for a seven-character password.
    PasswordStore.storePasswordHash(new StringBuffer("1234567"), 1);
    assertFalse(PasswordStore.checkPassword(new StringBuffer("1234567")));
  }

  private static String[] list(int type, boolean search, boolean favourites, String text) {
    WalletMidlet midlet = WalletMidlet.instance;
    WalletMidlet.listType = type;
    WalletMidlet.showSearchResults = search;
    WalletMidlet.showFavourites = favourites;
    midlet.searchBuffer.setLength(0);
    midlet.searchBuffer.append(text);
    MenuList list = new MenuList(midlet);
    list.active = false;
    return Wallet.rows(list).toArray(new String[0]);
  }

  @Test
  public void listSortsTitlesCaseSensitivelyAndFiltersByTypeTextAndFavourites() {
    Wallet.create("12345678");
    Wallet.save(new NoteItem(), "beta", true, "b");
    Wallet.save(new NoteItem(), "alpha", false, "a");
    Wallet.save(new NoteItem(), "Alpha", false, "A");
    Wallet.save(new PinItem(), "alp", true, "1");
    Wallet.save(new PasswordEntry(), "Zed", false, "Zed", "ALPHA street");
    // Type 3 without filters gives only the three notes, in case-sensitive order with uppercase
    // first.
    assertArrayEquals(new String[] { " [new item]", "Alpha", "alpha", "beta" }, list(3, false, false, ""));
    // The search for "alp" ignores case and covers fields too: Zed matches by its "ALPHA street"
    // field, while beta and the note text do not match.
    assertArrayEquals(new String[] { "* Found: *", "Alpha", "Zed", "alp", "alpha" }, list(1, true, false, "alp"));
    // Favourites lists only the items saved as visible, of any type.
    assertArrayEquals(new String[] { "* Favourites *", "alp", "beta" }, list(0, false, true, ""));
  }
}
