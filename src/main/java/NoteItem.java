/*
 * Single-field note entry that accepts any text up to 400 characters and previews its first 25
 * characters.
 */
import javax.microedition.lcdui.TextField;

public class NoteItem extends DataItem {

  final static StringBuffer[] fieldLabels = { new StringBuffer(" Note") };

  final static int[] fieldConstraints = { TextField.ANY };
  final static int[] fieldSizes = { 400 };
  final static StringBuffer emptyValue = new StringBuffer("");

  public NoteItem() {
    super();
    fieldCount = 1;
    labels = fieldLabels;
    constraints = fieldConstraints;
    maxSizes = fieldSizes;
    title = emptyValue;
    type = DataItem.TYPE_NOTES;
  }

  public StringBuffer buildDetails() {
    StringBuffer str = new StringBuffer("> ");
    // A missing or empty note gives just "> ". Otherwise the preview is cut at 25 characters: a
    // 40-character note shows its first 25, and a 10-character note shows all of it.
    if (values[0] != null && values[0].length() > 0) {
      str.append(values[0].toString().substring(0, Math.min(25, values[0].length())));
    }
    return str;
  }

}
