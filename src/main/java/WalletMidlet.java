/*
 * Application entry point and screen switcher. startApp cuts two icon sheets into 3x3 grids of
 * 30-pixel icons, builds the main form and shows it from a separate thread. showScreen drops most
 * held screen references and builds a fresh screen for the given code. showItemScreen handles
 * screens tied to one item and keeps the existing item list. Static fields such as listType, the
 * search flags and searchBuffer carry state between screens and worker threads.
 */
import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * MIDlet for basic to store passwords. Main class.
 */

public class WalletMidlet extends MIDlet {

  public static final int ICON_WIDTH = 30;
  public static final int ICON_HEIGHT = 30;

  public static final int SCREEN_HOME = 1;
  public static final int SCREEN_TOOLS = 5;
  public static final int SCREEN_HELP_TEXT = 6;
  public static final int SCREEN_SEARCH = 7;
  public static final int SCREEN_HELP = 8;
  public static final int SCREEN_PREFS = 9;
  public static final int SCREEN_EXPORT = 10;
  public static final int SCREEN_SECRET_CODE = 11;
  public static final int SCREEN_IMPORT = 12;
  public static final int SCREEN_IMPORT_MODE = 13;

  /** The Display object. */
  protected Display display = null;
  private PinPadCanvas homeForm = null;
  private ItemEditForm editForm = null;
  private DataItem currentItem = null;
  private EntryForm viewForm = null;
  private ToolsList toolsList = null;
  private HelpScreen helpScreen = null;
  private SearchForm searchForm = null;
  private LoginForm loginForm = null;
  private ExportCanvas exportCanvas = null;
  private PasswordForm passwordForm = null;
  private ImportCanvas importCanvas = null;
  private AboutForm aboutForm = null;
  private PrefsForm prefsForm = null;
  MainForm mainForm = null;
  private AlertForm alertForm = null;
  public int helpTopic = 0;
  private MenuList itemList = null;

  public static Cipher cipher = null;
  public boolean passwordEntered = false;
  /**
   * Nine slots, one per cell of the 3x3 icon grid, indexed row * 3 + column.
   */
  public static Image[] icons = new Image[9];
  public static Image[] selectedIcons = new Image[9];
  public static int homeColumn = 0;
  public static int homeRow = 0;
  public static WalletMidlet instance = null;
  /**
   * Passed as the key to EntryStore.saveEntry on item save and to the import.
   */
  public byte[] key = null;
  public static int listType = -1;
  public static boolean showSearchResults = false;
  public static boolean showFavourites = false;
  /**
   * Holds the lower-cased search query. ImportWorker also passes it to importRecordsSafely.
   */
  public static StringBuffer searchBuffer = new StringBuffer("");

  /**
   * Ignores the unconditional flag and always signals destruction to the platform.
   */
  public void destroyApp(boolean unconditional) {
    notifyDestroyed();
  }

  public void showMainForm() {
    new ShowMainThread(this).start();
  }

  public void pauseApp() {

  }

  public void showAlert(String text) {
    alertForm = null;
    // Each alert builds a new AlertForm, which replaces the current display.
    alertForm = new AlertForm(this, text);
    Display.getDisplay(this).setCurrent(alertForm);
  }

  /*
   * Show screens without extended parameters
   */
  public void showScreen(int screen) {
    // Only the screen built below stays referenced; viewForm and currentItem are not cleared here.
    mainForm = null;
    alertForm = null;
    editForm = null;
    homeForm = null;
    itemList = null;
    toolsList = null;
    loginForm = null;
    searchForm = null;
    helpScreen = null;
    exportCanvas = null;
    passwordForm = null;
    prefsForm = null;
    importCanvas = null;
    aboutForm = null;

    // A code with no case, such as 4, clears the references but leaves the current display
    // unchanged.
    switch (screen) {
    case SCREEN_HOME:
      homeForm = new PinPadCanvas(this);
      Display.getDisplay(this).setCurrent(homeForm);
      break;
    // Code 3 is the item list.
    case 3: // item list
      itemList = new MenuList(this);
      Display.getDisplay(this).setCurrent(itemList);
      break;
    case SCREEN_SECRET_CODE:
      passwordForm = new PasswordForm(this);
      Display.getDisplay(this).setCurrent(passwordForm);
      break;
    case 2: // edit the current item
      editForm = new ItemEditForm(this, currentItem);
      Display.getDisplay(this).setCurrent(editForm);
      break;
    case SCREEN_TOOLS:
      toolsList = new ToolsList(this);
      Display.getDisplay(this).setCurrent(toolsList);
      break;
    case SCREEN_HELP_TEXT:
      loginForm = new LoginForm(this);
      Display.getDisplay(this).setCurrent(loginForm);
      break;
    case SCREEN_SEARCH:
      searchForm = new SearchForm(this);
      Display.getDisplay(this).setCurrent(searchForm);
      break;
    case SCREEN_HELP:
      helpScreen = new HelpScreen(this);
      Display.getDisplay(this).setCurrent(helpScreen);
      break;
    case SCREEN_PREFS:
      prefsForm = new PrefsForm(this);
      Display.getDisplay(this).setCurrent(prefsForm);
      break;
    case SCREEN_EXPORT:
      exportCanvas = new ExportCanvas(this);
      Display.getDisplay(this).setCurrent(exportCanvas);
      break;
    case SCREEN_IMPORT:
      importCanvas = new ImportCanvas(this);
      Display.getDisplay(this).setCurrent(importCanvas);
      break;
    case SCREEN_IMPORT_MODE:
      aboutForm = new AboutForm(this);
      Display.getDisplay(this).setCurrent(aboutForm);
      break;
    }
  }

  /*
   * Show screens which uses extended parameters
   */
  public void showItemScreen(int screen, DataItem item) {
    // Partial reset: itemList is kept so code 3 can go back to the existing item list.
    mainForm = null;
    alertForm = null;
    viewForm = null;
    editForm = null;
    loginForm = null;
    searchForm = null;
    switch (screen) {
    // Here code 2 and SCREEN_HOME both open the edit form for the given item, whereas in
    // showScreen SCREEN_HOME opens the pin pad.
    case 2:
    case SCREEN_HOME:
      editForm = new ItemEditForm(this, item);
      Display.getDisplay(this).setCurrent(editForm);
      break;
    case 3: // back to the item list
      // This relies on an item list kept from an earlier showScreen(3) call, because this method
      // never builds one.
      Display.getDisplay(this).setCurrent(itemList);
      break;
    case 4: // view the item
      viewForm = new EntryForm(this, item);
      Display.getDisplay(this).setCurrent(viewForm);
      break;

    }
  }

  public void startApp() {
    instance = this;
    Image sourceImage2 = null;
    Image sourceImage1 = null;
    try {
      sourceImage1 = Image.createImage("/iko1.png");
      sourceImage2 = Image.createImage("/iko2.png");
    } catch (IOException e) {
    }
    // Each sheet is cut into a 3x3 grid. Drawing it at (-j * 30, -i * 30) copies row i, column j
    // into icon i * 3 + j; for example, row 1, column 2 becomes index 5 with offset (-60, -30).
    for (int i = 0; i < 3; i++)
      for (int j = 0; j < 3; j++) {
        icons[i * 3 + j] = Image.createImage(ICON_WIDTH, ICON_HEIGHT);
        selectedIcons[i * 3 + j] = Image.createImage(ICON_WIDTH, ICON_HEIGHT);
        // Unselected icons come from the second sheet and selected icons from the first.
        icons[i * 3 + j].getGraphics().drawImage(sourceImage2, -j * ICON_WIDTH, -i * ICON_HEIGHT,
            Graphics.LEFT | Graphics.TOP);
        selectedIcons[i * 3 + j].getGraphics().drawImage(sourceImage1, -j * ICON_WIDTH, -i * ICON_HEIGHT,
            Graphics.LEFT | Graphics.TOP);

      }
    // Drops the sheets once every icon has been copied, so they can be garbage collected.
    sourceImage1 = null;
    sourceImage2 = null;
    mainForm = null;
    mainForm = new MainForm(instance);
    showMainForm();
  }

  /**
   * Stops the current item list's refresh thread by clearing its active flag. Does nothing when no
   * item list exists.
   */
  public synchronized void stopItemList() {
    try {
      if (itemList != null)
        itemList.active = false;
    } catch (Exception e) {

    }
  }

}
