/*
 * Checks the password screen that MainForm shows at start. This covers creating a password on
 * first run, logging in, the menu that follows a wrong password, and the two Tools switches that
 * change what a login does. Each step waits for MainForm's message text before picking a menu row
 * by index. A reset counts as done when neither the "ps" nor the "pw" record store is listed.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class WalletLoginTest {

  private static void awaitMessage(String text) {
    Phone.await("message " + text, () -> Wallet.main.message.toString().trim().equals(text));
  }

  @Test
  public void firstRunChecksLengthAndRepeatThenStoresHash() {
    Phone.start("WalletMidlet");
    Wallet.main = Phone.await(MainForm.class);
    awaitMessage("Please create your password (8-12 chars).");
    Wallet.menu(0);
    // Seven characters is one short of the eight the prompt asks for.
    Wallet.enter("1234567");
    awaitMessage("Password too short. Try again.");
    Wallet.menu(0);
    Wallet.enter("12345678");
    Wallet.enter("87654321");
    awaitMessage("Sorry, your passwords are different, please try again.");
    Wallet.menu(0);
    Wallet.enter("12345678");
    Wallet.enter("12345678");
    Phone.await(PinPadCanvas.class);
    // The accepted password now passes PasswordStore's check against the stored hash.
    assertTrue(PasswordStore.checkPassword(new StringBuffer("12345678")));
  }

  private static boolean storesDeleted() throws Exception {
    String[] stores = javax.microedition.rms.RecordStore.listRecordStores();
    // MIDP's listRecordStores returns null when no store exists, and that counts as deleted too.
    return stores == null || !java.util.Arrays.asList(stores).contains("ps")
        && !java.util.Arrays.asList(stores).contains("pw");
  }

  /** Flips a Tools row and returns the rebuilt list's row. */
  static String flip(String row) {
    Wallet.open("TOOLS");
    ToolsList tools = Phone.await(ToolsList.class);
    // The label picks the row's position, Favourites 0 or Extra safe 1. The row is then selected
    // by its current text, which carries its state.
    int index = java.util.Arrays.asList(new String[] { "Favourites", "Extra safe" }).indexOf(row);
    Phone.select(tools.getString(index));
    // Selecting rebuilds the list, so next waits for a ToolsList other than the old one and reads
    // the flipped row there.
    String shown = Phone.next(ToolsList.class, tools).getString(index);
    Phone.command("Back");
    Phone.await(PinPadCanvas.class);
    return shown;
  }

  @Test
  public void loginChecksPasswordAndOpensFavouritesWhenSet() {
    Wallet.create("12345678");
    assertEquals("Favourites: YES", flip("Favourites"));
    Wallet.exit();
    Wallet.login("11111111");
    awaitMessage("Wrong password. Please try again.");
    Wallet.menu(0);
    Wallet.enter("12345678");
    // With Favourites set, the right password opens the favourites list instead of the home grid.
    assertEquals("* Favourites *", Phone.await(MenuList.class).getTitle());
  }

  @Test
  public void loginMenuExitsAndResetsAfterConfirmation() throws Exception {
    Wallet.create("12345678");
    Wallet.exit();
    Wallet.login("11111111");
    awaitMessage("Wrong password. Please try again.");
    // Row 1 ends the MIDlet. Row 2 asks for confirmation, where row 1 returns to the
    // wrong-password message and row 0 deletes both stores and ends.
    Wallet.menu(1);
    Phone.await("end", Phone::ended);
    Wallet.login("11111111");
    awaitMessage("Wrong password. Please try again.");
    Wallet.menu(2);
    awaitMessage("Are you sure ? All data will be lost!");
    Wallet.menu(1);
    awaitMessage("Wrong password. Please try again.");
    assertFalse(storesDeleted());
    Wallet.menu(2);
    awaitMessage("Are you sure ? All data will be lost!");
    Wallet.menu(0);
    Phone.await("end", Phone::ended);
    assertTrue(storesDeleted());
  }

  @Test
  public void extraSafeDeletesStoresAtFifthWrongPasswordInARow() throws Exception {
    Wallet.create("12345678");
    assertEquals("Extra safe: YES", flip("Extra safe"));
    Wallet.exit();
    Wallet.login("11111111");
    // The login counts as the first wrong password, so the loop brings the total to four. The
    // right password then still opens the home grid.
    for (int i = 0; i < 3; i++) {
      awaitMessage("Wrong password. Please try again.");
      Wallet.menu(0);
      Wallet.enter("11111111");
    }
    awaitMessage("Wrong password. Please try again.");
    Wallet.menu(0);
    Wallet.enter("12345678");
    Phone.await(PinPadCanvas.class);
    Wallet.exit();
    Wallet.login("11111111");
    // In this run the loop makes the fifth wrong password in a row, which ends the MIDlet with
    // both stores deleted.
    for (int i = 0; i < 4; i++) {
      awaitMessage("Wrong password. Please try again.");
      Wallet.menu(0);
      Wallet.enter("11111111");
    }
    Phone.await("end", Phone::ended);
    assertTrue(storesDeleted());
  }
}
