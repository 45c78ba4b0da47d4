/*
 * Search entry screen that starts a SearchWorker in its constructor. Each edit stores the
 * lower-cased text in the midlet's shared searchBuffer and clears searching, which ends the
 * worker's wait loop. The Menu command also clears searching, after setting menuSelected. The
 * worker then opens the item list or returns home, depending on the query and menuSelected.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;

public class SearchForm extends Form implements CommandListener, ItemStateListener {

  private WalletMidlet midlet = null;
  public static StringBuffer searchText = new StringBuffer("");
  private TextField searchField = null;
  Thread searchThread = null;
  boolean menuSelected = false;
  Command menuCommand = new Command("Menu", Command.BACK, 0);
  /**
   * Volatile because the UI thread clears this flag while the worker thread polls it.
   */
  public volatile boolean searching = false;

  public SearchForm(WalletMidlet midlet) {
    super("Searching");
    this.midlet = midlet;
    searchField = new TextField("Text to find", null, 12, TextField.ANY);
    append(searchField);
    setItemStateListener(this);
    setTicker(new Ticker(
        "Please enter text you want to find in your Advanced Personal Wallet. Text is not case sensitive."));
    searchThread = new SearchWorker(this, midlet);
    addCommand(menuCommand);
    setCommandListener(this);
    searchThread.start();
  }

  public void commandAction(Command c, Displayable d) {
    // menuSelected is set before searching is cleared, so the worker sees it once its loop ends
    // and goes home.
    menuSelected = true;
    searching = false;
  }

  public void itemStateChanged(Item item) {
    midlet.searchBuffer.setLength(0);
    // The first edit ends the worker's wait, so the query it acts on is the text at that moment.
    midlet.searchBuffer.append(searchField.getString().toLowerCase());
    searching = false;
  }

}
