/*
 * Walks the home grid and the screens it opens: cell names in the bottom bar, each section's list
 * title, the help texts, search and the memory usage alert. Wallet.bar reads the cell name by
 * painting the grid into a Graphics that keeps the last string drawn.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import com.nokia.mid.ui.FullCanvas;

public class WalletScreensTest {

  @Test
  public void homeGridNamesTheCellAndOpensEachSection() {
    PinPadCanvas home = Wallet.create("12345678");
    // The grid starts on PINS. DOWN moves to NOTES, and RIGHT from there to FAVOURITES.
    assertEquals("PINS", Wallet.bar(home));
    Phone.game(Canvas.DOWN);
    Phone.await("bar", () -> Wallet.bar(home).equals("NOTES"));
    Wallet.pause();
    Phone.game(Canvas.RIGHT);
    Phone.await("bar", () -> Wallet.bar(home).equals("FAVOURITES"));
    Wallet.pause();
    // The first soft key, pressed with FAVOURITES selected, opens the favourites list.
    Phone.key(FullCanvas.KEY_SOFTKEY1);
    assertEquals("* Favourites *", Phone.await(MenuList.class).getTitle());
    Wallet.home("Menu");
    String[][] lists = { { "PINS", "Pins" }, { "CONTACTS", "Contacts" }, { "PASSWORDS", "Passwords" },
        { "NOTES", "Notes" } };
    for (String[] section : lists) {
      Wallet.open(section[0]);
      assertEquals(section[1], Phone.await(MenuList.class).getTitle());
      Wallet.home("Menu");
    }
    Wallet.open("SEARCH");
    Phone.await(SearchForm.class);
    Wallet.home("Menu");
    Wallet.open("TOOLS");
    Phone.await(ToolsList.class);
    // Tools and Help return home with Back, while the section lists use Menu.
    Wallet.home("Back");
    Wallet.open("HELP");
    assertEquals(Arrays.asList("Help", "Info"), Wallet.rows(Phone.await(HelpScreen.class)));
    Wallet.home("Back");
    Wallet.exit();
  }

  @Test
  public void helpAndInfoShowTheirTextsAndBackReturns() {
    Wallet.create("12345678");
    Wallet.open("HELP");
    HelpScreen help = Phone.await(HelpScreen.class);
    Phone.select("Help");
    LoginForm text = Phone.await(LoginForm.class);
    assertEquals("Help", text.getTitle());
    assertTrue(Wallet.text(text).contains("Extra Safe - database will be deleted"));
    Phone.command("Back");
    // Back from a text shows a new HelpScreen, so next waits for one other than the first.
    help = Phone.next(HelpScreen.class, help);
    Phone.select("Info");
    text = Phone.next(LoginForm.class, text);
    assertEquals("Info", text.getTitle());
    assertTrue(Wallet.text(text).startsWith("Advanced Personal Wallet v.1.2"));
    Phone.command("Back");
    Phone.next(HelpScreen.class, help);
    Wallet.home("Back");
  }

  @Test
  public void searchListsItemsWhoseTitleOrFieldHoldsTheText() {
    Wallet.create("12345678");
    Wallet.add("NOTES", "Shopping", false, "buy MILK");
    Wallet.add("PASSWORDS", "Milkman", false, "joe", "x");
    Wallet.add("PINS", "Card", false, "1234");
    Wallet.open("SEARCH");
    Phone.await(SearchForm.class);
    // The mixed-case text matches regardless of case: Milkman by its title, Shopping by "MILK" in
    // its note. Card matches neither.
    Phone.paste("mIlK");
    MenuList found = Phone.await(MenuList.class);
    assertEquals("Search results", found.getTitle());
    assertEquals(Arrays.asList("* Found: *", "Milkman", "Shopping"), Wallet.rows(found));
  }

  @Test
  public void memoryUsageShowsUsedAndFreeBytes() {
    Wallet.create("12345678");
    Wallet.add("PINS", "Card", false, "1234");
    Wallet.open("TOOLS");
    Phone.await(ToolsList.class);
    Phone.select("Memory Usage");
    Alert alert = Phone.await(Alert.class);
    // Both byte counts must start with a nonzero digit, so each is at least 1.
    assertTrue(alert.getString(), alert.getString().matches("Used:[1-9][0-9]* bytes\\. Free:[1-9][0-9]* bytes"));
  }
}
