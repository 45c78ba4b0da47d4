/*
 * Edit form for one DataItem. The constructor adds a title field, then one text field per item
 * field built from the item's labels, sizes and constraints, then a NO/YES favourites choice. Save
 * copies the text back into the item's existing buffers and stores the item through EntryStore
 * with the midlet key. Both commands end on the home screen.
 */
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class ItemEditForm extends Form implements CommandListener {

  private WalletMidlet midlet = null;
  private DataItem item = null;
  private TextField[] valueFields = null;
  TextField titleField = null;
  ChoiceGroup visibleChoice = null;
  private final Command saveCommand = new Command("Save", Command.ITEM, 1);
  private final Command cancelCommand = new Command("Cancel", Command.EXIT, 1);

  public ItemEditForm(final WalletMidlet midlet, final DataItem item) {
    super(item.getTypeName());
    this.midlet = midlet;

    addCommand(saveCommand);
    addCommand(cancelCommand);

    valueFields = new TextField[item.fieldCount];
    titleField = new TextField("Item name", item.title.toString(), 40, TextField.ANY);
    append(titleField);
    for (int i = 0; i < item.fieldCount; i++) {
      // If the value is missing or is rejected by the field's size or constraints, TextField
      // throws, and the field starts empty instead.
      try {
        valueFields[i] = new TextField(item.labels[i].toString(), item.values[i].toString(), item.maxSizes[i],
            item.constraints[i]);
      } catch (Exception e) {
        valueFields[i] = new TextField(item.labels[i].toString(), "", item.maxSizes[i], item.constraints[i]);
      }
      append(valueFields[i]);
    }

    visibleChoice = new ChoiceGroup("Visible in favourites: ", ChoiceGroup.EXCLUSIVE, new String[] { "NO", "YES" },
        null);
    // Index 0 is NO and index 1 is YES, so exactly one of them is selected from visible.
    visibleChoice.setSelectedFlags(new boolean[] { !item.visible, item.visible });
    append(visibleChoice);

    setCommandListener(this);
    this.item = item;
  }

  public void commandAction(Command c, Displayable d) {
    if (c == saveCommand) {
      // copy new values to backend
      item.title.setLength(0);
      item.title.append(titleField.getString());
      for (int i = 0; i < item.fieldCount; i++) {
        item.values[i].setLength(0);
        item.values[i].append(valueFields[i].getString());
      }
      boolean[] selected = new boolean[visibleChoice.size()];
      visibleChoice.getSelectedFlags(selected);

      // Treats the item as visible unless NO, at index 0, is selected.
      item.visible = !selected[0];

      // The store is opened around the single save and closed right after it.
      EntryStore.openEntryStore();
      EntryStore.saveEntry(item, midlet.key);
      EntryStore.closeEntryStore();
    }
    // The item reference is dropped after either command.
    item = null;
    midlet.showScreen(WalletMidlet.SCREEN_HOME);
  }
}
