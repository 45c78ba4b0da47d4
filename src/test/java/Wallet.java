import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

/** Walks WalletMidlet's own screens as a user does. */
public class Wallet {

  static MainForm main;
  private static AlertForm lastEntry;

  /** First run: creates the password and returns the home grid. */
  static PinPadCanvas create(String password) {
    Phone.start("WalletMidlet");
    main = Phone.await(MainForm.class);
    menu(0);
    enter(password);
    enter(password);
    return Phone.await(PinPadCanvas.class);
  }

  /** Starts the wallet again on the same record stores and enters the password. */
  static void login(String password) {
    Phone.restart();
    main = Phone.next(MainForm.class, main);
    enter(password);
  }

  /** Pastes text into the next password screen that MainForm opens. */
  static void enter(String text) {
    lastEntry = Phone.next(AlertForm.class, lastEntry);
    Phone.paste(text);
  }

  /** Picks a row of MainForm's menu (Ok, Exit, Reset database, or Yes, No, Exit). */
  static void menu(int row) {
    Phone.await("menu", () -> main.message.length() > 0 && main.isShown());
    key(Canvas.UP);
    key(Canvas.UP);
    for (int i = 0; i < row; i++) key(Canvas.DOWN);
    key(Canvas.FIRE);
  }

  private static void key(int action) {
    Phone.game(action);
    Phone.await("key handled", () -> !main.keyPending);
  }

  /** The text of the home grid's bottom bar. */
  static String bar(PinPadCanvas home) {
    String[] last = new String[1];
    Graphics g = new Graphics() {
      public void setFont(Font font) {}
      public void setColor(int rgb) {}
      public void fillRect(int x, int y, int w, int h) {}
      public void drawRect(int x, int y, int w, int h) {}
      public void drawImage(Image img, int x, int y, int anchor) {}
      public void drawString(String s, int x, int y, int anchor) {
        last[0] = s;
      }
    };
    home.paint(g);
    return last[0];
  }

  private static int cell(String name) {
    return java.util.Arrays.asList(UiText.sectionNames).indexOf(name);
  }

  /** Moves the home grid's selection to the named cell with the arrow keys. */
  static PinPadCanvas moveTo(String section) {
    PinPadCanvas home = Phone.await(PinPadCanvas.class);
    int target = cell(section);
    for (int at; (at = cell(bar(home))) != target;) {
      int from = at;
      Phone.game(at % 3 < target % 3 ? Canvas.RIGHT : at % 3 > target % 3 ? Canvas.LEFT
          : at < target ? Canvas.DOWN : Canvas.UP);
      Phone.await("move", () -> cell(bar(home)) != from);
      pause();
    }
    return home;
  }

  /** Opens the named cell of the home grid with FIRE. */
  static void open(String section) {
    moveTo(section);
    Phone.game(Canvas.FIRE);
    Phone.await("leave home", () -> !(Phone.current() instanceof PinPadCanvas));
  }

  static void pause() {
    try {
      Thread.sleep(150);
    } catch (InterruptedException e) {
      throw new RuntimeException(e);
    }
  }

  /** Adds an item of the section's type through "[new item]" and Save. */
  static void add(String section, String title, boolean favourite, String... values) {
    open(section);
    Phone.await(MenuList.class);
    Phone.select(" [new item]");
    ItemEditForm form = Phone.await(ItemEditForm.class);
    ((TextField) form.get(0)).setString(title);
    for (int i = 0; i < values.length; i++)
      ((TextField) form.get(i + 1)).setString(values[i]);
    if (favourite) ((ChoiceGroup) form.get(form.size() - 1)).setSelectedIndex(1, true);
    Phone.command("Save");
    Phone.await(PinPadCanvas.class);
  }

  /** Opens the section's list, chooses the row and returns the item screen. */
  static EntryForm view(String section, String row) {
    open(section);
    Phone.await(MenuList.class);
    Phone.select(row);
    return Phone.await(EntryForm.class);
  }

  static String text(Form form) {
    return ((StringItem) form.get(0)).getText();
  }

  /** The rows of a list screen. */
  static java.util.List<String> rows(javax.microedition.lcdui.List list) {
    java.util.List<String> rows = new java.util.ArrayList<String>();
    for (int i = 0; i < list.size(); i++) rows.add(list.getString(i));
    return rows;
  }

  /** Leaves a list or form for the home grid through the named command. */
  static PinPadCanvas home(String command) {
    Phone.command(command);
    return Phone.await(PinPadCanvas.class);
  }

  /** Ends the wallet through the home grid's EXIT cell. */
  static void exit() {
    open("EXIT");
    Phone.await("end", Phone::ended);
  }

  /** Saves an item through EntryStore, encrypted with the key "12345678" that tests log in with. */
  static void save(DataItem item, String title, boolean visible, String... values) {
    item.title = new StringBuffer(title);
    item.visible = visible;
    StringBuffer[] buffers = new StringBuffer[item.fieldCount];
    for (int i = 0; i < buffers.length; i++) buffers[i] = new StringBuffer(i < values.length ? values[i] : "");
    item.setValues(buffers);
    EntryStore.openEntryStore();
    EntryStore.saveEntry(item, "12345678".getBytes());
    EntryStore.closeEntryStore();
  }
}
