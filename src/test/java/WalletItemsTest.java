/*
 * Adds, views, edits and deletes wallet items through the screens that Wallet walks. It then
 * checks the stored records, the list rows and the favourites list. The first test also reads the
 * "pw" record store directly, to check the record count and that field text is not kept in plain
 * form.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class WalletItemsTest {

  @Test
  public void newItemIsStoredEncryptedAndListedByTitleWithDetails() throws Exception {
    Wallet.create("12345678");
    Wallet.add("PASSWORDS", "mail", false, "joe", "secret");
    Wallet.add("PASSWORDS", "Bank", false, "ann", "pin2");
    Wallet.open("PASSWORDS");
    Phone.await(MenuList.class);
    Phone.select(" [new item]");
    ItemEditForm form = Phone.await(ItemEditForm.class);
    assertEquals("Passwords", form.getTitle());
    assertEquals(" Password", ((TextField) form.get(2)).getLabel());
    ((TextField) form.get(0)).setString("cancelled");
    // Cancel leaves the form without saving, so the store below still holds only the two saved
    // items.
    Wallet.home("Cancel");

    RecordStore store = RecordStore.openRecordStore("pw", false);
    assertEquals(2, store.getNumRecords());
    // Record 1 is the first saved item, "mail". Its bytes, read as ISO-8859-1, must not contain
    // the password text.
    assertFalse(new String(store.getRecord(1), "ISO-8859-1").contains("secret"));
    store.closeRecordStore();

    Wallet.open("PASSWORDS");
    MenuList list = Phone.await(MenuList.class);
    // Titles follow the new-item row in case-sensitive order, so "Bank" comes before "mail".
    assertEquals(Arrays.asList(" [new item]", "Bank", "mail"), Wallet.rows(list));
    list.setSelectedIndex(1, true);
    // Selecting a row replaces its title with a detail line built from the item's login and
    // password, once the list has handled the selection.
    Phone.await("details", () -> list.getString(1).equals(">  L:ann P:pin2"));
  }

  @Test
  public void itemShowsFieldsAndIsEditedMarkedAndDeleted() {
    Wallet.create("12345678");
    Wallet.add("CONTACTS", "Ann", false, "Ann Lee", "Main St 1", "555", "", "ann@example.org", "");
    EntryForm entry = Wallet.view("CONTACTS", "Ann");
    assertTrue(Wallet.text(entry).startsWith(" Name:\nAnn Lee\n Address:\nMain St 1\n Phone 1:\n555\n"));
    Phone.command("Mark");
    // Mark and Unmark change the shown text in place on the same entry form.
    assertTrue(Wallet.text(entry).endsWith("Visible in favourites: YES\n"));
    Phone.command("Unmark");
    assertTrue(Wallet.text(entry).endsWith("Visible in favourites: NO\n"));
    Phone.command("Edit");
    ItemEditForm form = Phone.await(ItemEditForm.class);
    ((TextField) form.get(3)).setString("556");
    Wallet.home("Save");
    entry = Wallet.view("CONTACTS", "Ann");
    assertTrue(Wallet.text(entry).contains(" Phone 1:\n556\n"));
    assertTrue(Wallet.text(entry).endsWith("Visible in favourites: NO\n"));
    Phone.command("Delete");
    // After Delete the section's list is shown again, and only the new-item row remains.
    assertEquals(Arrays.asList(" [new item]"), Wallet.rows(Phone.next(MenuList.class, null)));
  }

  @Test
  public void favouritesListMarkedItemsOfEveryType() {
    Wallet.create("12345678");
    Wallet.add("PINS", "Card", true, "1234");
    Wallet.add("NOTES", "Todo", false, "milk");
    Wallet.add("NOTES", "Plan", false, "trip");
    Wallet.view("NOTES", "Plan");
    Phone.command("Mark");
    Phone.command("Back");
    Wallet.home("Menu");
    Wallet.open("FAVOURITES");
    MenuList list = Phone.await(MenuList.class);
    String[] rows = Wallet.rows(list).toArray(new String[0]);
    assertArrayEquals(new String[] { "* Favourites *", "Card", "Plan" }, rows);
  }
}
