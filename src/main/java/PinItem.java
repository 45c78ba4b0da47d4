/*
 * Single-field PIN entry that allows up to 20 numeric characters and previews the whole value
 * after a "P:" prefix.
 */
import javax.microedition.lcdui.TextField;

public class PinItem extends DataItem {

  static final StringBuffer[] fieldLabels = { new StringBuffer(" PIN") };
  /**
   * An instance field, so each PinItem starts with its own title buffer.
   */
  final StringBuffer emptyValue = new StringBuffer("");

  final static int[] fieldConstraints = { TextField.NUMERIC };
  final static int[] fieldSizes = { 20 };

  public PinItem() {
    super();
    fieldCount = 1;
    labels = fieldLabels;
    constraints = fieldConstraints;
    maxSizes = fieldSizes;
    title = emptyValue;
    type = DataItem.TYPE_PINS;
  }

  public StringBuffer buildDetails() {
    StringBuffer str = new StringBuffer("> P:");
    // values must be set before a preview is built, since the first value is read directly.
    str.append(values[0]);
    return str;
  }

}
