/*
 * Queues the Rebuild and Change password jobs from Tools, then logs in again and checks the
 * records that the next start leaves behind. tool selects the row, checks the alert's notice and
 * exits the wallet. assertItemsOpen opens each title in Notes and checks that the list holds only
 * those titles plus the new-item row. PasswordStore's stored byte shows the queued job: 2 after
 * Rebuild, 1 after Change password, 0 once a start has finished it. The last test sets state 3 by
 * hand, with "pw1" already filled under the new key.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Alert;

import org.junit.Test;

/** Jobs that the Tools list queues for the next start, and their migration of the records. */
public class WalletNextStartTest {

  private static void tool(String row, String notice) {
    Wallet.open("TOOLS");
    ToolsList tools = Phone.await(ToolsList.class);
    Phone.select(row);
    assertEquals(notice, Phone.await(Alert.class).getString());
    Phone.await(ToolsList.class);
    Wallet.home("Back");
    Wallet.exit();
  }

  private static void assertItemsOpen(String... titles) {
    for (String title : titles) {
      Wallet.view("NOTES", title);
      Phone.command("Back");
      Wallet.home("Menu");
    }
    Wallet.open("NOTES");
    // The list also counts the new-item row, hence one more than the titles.
    assertEquals(titles.length + 1, Phone.await(MenuList.class).size());
    Wallet.home("Menu");
  }

  @Test
  public void rebuildCopiesRecordsIntoFreshStoreAtNextStart() throws Exception {
    Wallet.create("12345678");
    Wallet.add("NOTES", "One", false, "1");
    Wallet.add("NOTES", "Two", false, "2");
    Wallet.add("NOTES", "Three", false, "3");
    Wallet.view("NOTES", "One");
    // Deleting "One" leaves records 2 and 3. After the rebuild the fresh store holds two records,
    // so its next id is 3.
    Phone.command("Delete");
    Wallet.home("Menu");
    tool("Rebuild database", "Rebuild database will start the next time You run APWallet");
    assertEquals(2, PasswordStore.getStoredByte());
    Wallet.login("12345678");
    Phone.await(PinPadCanvas.class);
    assertEquals(0, PasswordStore.getStoredByte());
    EntryStore.openEntryStore();
    assertEquals(3, EntryStore.getNextRecordId());
    EntryStore.closeEntryStore();
    assertItemsOpen("Three", "Two");
  }

  @Test
  public void changePasswordEncryptsRecordsAnewAtNextStart() {
    Wallet.create("12345678");
    Wallet.add("NOTES", "Plan", false, "trip");
    tool("Change password", "Your password will be changed the next time You run APWallet");
    assertEquals(1, PasswordStore.getStoredByte());
    Wallet.login("12345678");
    // After a change job, login shows the create-password prompt again, with a trailing space, and
    // the new password is then entered twice.
    Phone.await("new password message",
        () -> Wallet.main.message.toString().equals("Please create your password (8-12 chars). "));
    Wallet.menu(0);
    Wallet.enter("87654321");
    Wallet.enter("87654321");
    Phone.await(PinPadCanvas.class);
    assertItemsOpen("Plan");
    EntryStore.openEntryStore();
    // Record 1 no longer loads with the old key and loads with the new one.
    assertFalse(EntryStore.loadEntry(1, 3, "12345678".getBytes(), false, "", false));
    assertTrue(EntryStore.loadEntry(1, 3, "87654321".getBytes(), false, "", false));
    EntryStore.closeEntryStore();
    Wallet.exit();
    // The old password is refused from now on.
    Wallet.login("12345678");
    Phone.await("wrong password", () -> Wallet.main.message.toString().startsWith("Wrong password."));
  }

  @Test
  public void migrationInterruptedAfterStateThreeResumesWithNewPassword() {
    Wallet.create("12345678");
    Wallet.add("NOTES", "Plan", false, "trip");
    Wallet.exit();
    // The run stopped after re-encrypting into pw1 and storing state 3.
    EntryStore.copyStore("pw", "pw1", "12345678".getBytes(), "87654321".getBytes(), true);
    PasswordStore.storePasswordHash(new StringBuffer("87654321"), 2);
    PasswordStore.storeByteValue((byte) 3);
    // Logging in with the new password finishes the job: the state goes back to 0, the new
    // password checks, Plan still opens and "pw1" is gone.
    Wallet.login("87654321");
    Phone.await(PinPadCanvas.class);
    assertEquals(0, PasswordStore.getStoredByte());
    assertTrue(PasswordStore.checkPassword(new StringBuffer("87654321")));
    assertItemsOpen("Plan");
    assertFalse(Arrays.asList(javax.microedition.rms.RecordStore.listRecordStores()).contains("pw1"));
    // Record 2 missing: the copy to record 1 reports failure.
    EntryStore.deleteStore("ps");
    assertFalse(PasswordStore.copyRecord2To1());
  }
}
