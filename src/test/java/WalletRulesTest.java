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
    assertEquals(3, hash.length);
    assertEquals("12345678", password.toString());
    assertArrayEquals(hash, PasswordStore.hashPassword(new StringBuffer("12345678")));
    assertFalse(Arrays.equals(hash, PasswordStore.hashPassword(new StringBuffer("12345679"))));
    assertTrue(PasswordStore.checkPassword(password));
    assertFalse(PasswordStore.checkPassword(new StringBuffer("12345679")));
    PasswordStore.storePasswordHash(new StringBuffer("1234567"), 1);
    assertFalse(PasswordStore.checkPassword(new StringBuffer("1234567")));
  }

  private static void save(DataItem item, String title, boolean visible, String... values) {
    item.title = new StringBuffer(title);
    item.visible = visible;
    StringBuffer[] buffers = new StringBuffer[item.fieldCount];
    for (int i = 0; i < buffers.length; i++) buffers[i] = new StringBuffer(i < values.length ? values[i] : "");
    item.setValues(buffers);
    EntryStore.openEntryStore();
    EntryStore.saveEntry(item, "12345678".getBytes());
    EntryStore.closeEntryStore();
  }

  private static String[] list(int type, boolean search, boolean favourites, String text) {
    WalletMidlet midlet = (WalletMidlet) WalletMidlet.instance;
    midlet.lastResult = type;
    midlet.searchFound = search;
    midlet.dataChanged = favourites;
    midlet.searchBuffer.setLength(0);
    midlet.searchBuffer.append(text);
    MenuList list = new MenuList(midlet);
    list.active = false;
    return Wallet.rows(list).toArray(new String[0]);
  }

  @Test
  public void listSortsTitlesCaseSensitivelyAndFiltersByTypeTextAndFavourites() {
    Wallet.create("12345678");
    save(new NoteItem(), "beta", true, "b");
    save(new NoteItem(), "alpha", false, "a");
    save(new NoteItem(), "Alpha", false, "A");
    save(new PinItem(), "alp", true, "1");
    save(new PasswordEntry(), "Zed", false, "Zed", "ALPHA street");
    assertArrayEquals(new String[] { " [new item]", "Alpha", "alpha", "beta" }, list(3, false, false, ""));
    assertArrayEquals(new String[] { "* Found: *", "Alpha", "Zed", "alp", "alpha" }, list(1, true, false, "alp"));
    assertArrayEquals(new String[] { "* Favourites *", "alp", "beta" }, list(0, false, true, ""));
  }
}
