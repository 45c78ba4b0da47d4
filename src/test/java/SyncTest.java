/*
 * Exercises export and import of the wallet's records against a SyncServer that each test starts
 * on a port the system picks. It does this both through the Tools screens and by calling
 * SyncEngine directly. The helpers tools, prefs and export walk the screens: prefs pastes the
 * server and e-mail into the preferences form, and export waits for the canvas's finished flag,
 * reads its status and presses a key to go back to Tools. Each import needs the code the server
 * recorded on the last export, read from server.lastCode.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.TextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Export and import against the sync-server stand-in on a free loopback port. */
public class SyncTest {

  private SyncServer server;
  private String url;

  @Before
  public void startServer() throws Exception {
    // Port 0 lets the system choose a free port, and port() reports the one bound, which url then
    // uses.
    server = new SyncServer(0);
    url = "http://127.0.0.1:" + server.port() + "/apw.php";
  }

  @After
  public void stopServer() {
    // JUnit runs this after every test, even one that fails, so a running server never outlives
    // its test.
    server.stop();
  }

  private static void tools(String row) {
    // The check avoids walking the home grid when an earlier step already left the Tools list on
    // screen.
    if (!(Phone.current() instanceof ToolsList)) Wallet.open("TOOLS");
    Phone.select(row);
  }

  private static void prefs(String email, String server) {
    tools("Exp./Imp.Prefs");
    PrefsForm form = Phone.await(PrefsForm.class);
    Phone.paste((TextField) form.get(1), server);
    Phone.paste((TextField) form.get(0), email);
    Phone.command("Back");
    Phone.await(ToolsList.class);
  }

  private static String export() {
    tools("Export database");
    ExportCanvas canvas = Phone.await(ExportCanvas.class);
    Phone.await("export", () -> canvas.finished);
    canvas.updateStatus();
    String status = canvas.statusText.toString().trim();
    // The following await expects a key press on the finished canvas to lead back to the Tools
    // list.
    Phone.key(0);
    Phone.await(ToolsList.class);
    return status;
  }

  @Test
  public void exportedRecordsComeBackByImportAndOpen() {
    Wallet.create("12345678");
    Wallet.add("NOTES", "Plan", false, "trip");
    Wallet.add("PINS", "Card", true, "1234");
    prefs("me@example.org", url);
    assertEquals("Operation completed successfully", export());
    tools("Import database");
    Phone.await(PasswordForm.class);
    // The import password screen takes the code the server recorded during the export above.
    Phone.paste(server.lastCode);
    Phone.await(AboutForm.class);
    Phone.select("Yes, delete existing database");
    ImportCanvas canvas = Phone.await(ImportCanvas.class);
    Phone.await("import", () -> canvas.finished);
    canvas.updateStatus();
    assertEquals("Operation completed successfully", canvas.statusText.toString().trim());
    Phone.key(0);
    Phone.await(ToolsList.class);
    Wallet.home("Back");
    assertTrue(Wallet.text(Wallet.view("NOTES", "Plan")).startsWith(" Note:\ntrip\n"));
    Phone.command("Back");
    Wallet.home("Menu");
    assertTrue(Wallet.text(Wallet.view("PINS", "Card")).startsWith(" PIN:\n1234\n"));
  }

  @Test
  public void exportNeedsEmailAndAnsweringServer() {
    Wallet.create("12345678");
    Wallet.add("NOTES", "Plan", false, "trip");
    prefs("", url);
    assertEquals("Wrong or not entered e-mail address. Please check Import/Export Preferences", export());
    // An export refused for the empty e-mail never reaches the server, so it recorded no code.
    assertNull(server.lastCode);
    server.stop();
    prefs("me@example.org", url);
    // The same url now gets no answer, because the server was stopped, and this gives the failure
    // message.
    assertEquals("Operation failed. Try again later or check server address", export());
    tools("Exp./Imp.Prefs");
    Phone.await(PrefsForm.class);
    Phone.command("Default");
    PrefsForm form = Phone.await(PrefsForm.class);
    assertEquals("http://www.apwallet.example/apw/apw.php", ((TextField) form.get(1)).getString());
  }

  private static byte[] saveNotes(int count, String text) {
    for (int i = 0; i < count; i++) Wallet.save(new NoteItem(), "Note " + i, false, text);
    // Returns the bytes of the password the wallet was created with, which the direct SyncEngine
    // calls use as the key.
    return "12345678".getBytes();
  }

  @Test
  public void importRejectsWrongCodeAndOtherPassword() {
    Wallet.create("12345678");
    byte[] key = saveNotes(1, "trip");
    PasswordStore.saveServerSettings("me@example.org", url);
    PasswordStore.loadServerSettings();
    assertTrue(SyncEngine.exportRecordsSafely(new StringBuffer(url), key));
    // "1" is not a code the server handed out, so the test expects status 1. The real code with
    // another password expects status 2.
    assertFalse(SyncEngine.importRecordsSafely(new StringBuffer(url), key, new StringBuffer("1")));
    assertEquals(1, SyncEngine.lastStatus);
    StringBuffer code = new StringBuffer(server.lastCode);
    assertFalse(SyncEngine.importRecordsSafely(new StringBuffer(url), "87654321".getBytes(), code));
    assertEquals(2, SyncEngine.lastStatus);
    // The real code with the right key still fails here, again with status 1, after the attempt
    // with the other password.
    assertFalse(SyncEngine.importRecordsSafely(new StringBuffer(url), key, code));
    assertEquals(1, SyncEngine.lastStatus);
  }

  @Test
  public void exportSplitsRecordsPastMaxBodyLengthIntoBatches() throws Exception {
    Wallet.create("12345678");
    // Twelve notes of 300 characters each are meant to push the export past its maximum body
    // length, so that it goes out in batches.
    String text = "x".repeat(300);
    byte[] key = saveNotes(12, text);
    PasswordStore.saveServerSettings("me@example.org", url);
    PasswordStore.loadServerSettings();
    assertTrue(SyncEngine.exportRecordsSafely(new StringBuffer(url), key));
    // Deleting "pw" empties the wallet, so the import must recreate all 12 records.
    EntryStore.deleteStore("pw");
    // A store that refuses the records fails the import.
    EntryStore.openEntryStore();
    // This leaves EntryStore.entryStore holding a closed store, which refuses the records and
    // fails the import.
    EntryStore.entryStore.closeRecordStore();
    assertFalse(SyncEngine.importRecordsSafely(new StringBuffer(url), key, new StringBuffer(server.lastCode)));
    // Clearing the reference lets the next import work without the closed store.
    EntryStore.entryStore = null;
    assertTrue(SyncEngine.importRecordsSafely(new StringBuffer(url), key, new StringBuffer(server.lastCode)));
    // Records 1 to 12 must each decrypt with the original key back to the 300-character text.
    assertEquals(12, SyncEngine.recordCount);
    EntryStore.openEntryStore();
    assertEquals(12, EntryStore.countRecords());
    for (int id = 1; id <= 12; id++) {
      assertTrue(EntryStore.loadEntry(id, DataItem.TYPE_NOTES, key, false, "", false));
      assertEquals(text, EntryStore.getCurrentEntry().values[0].toString());
    }
    EntryStore.closeEntryStore();
  }
}
