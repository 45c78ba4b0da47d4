/**
 * Base record for the wallet's entry kinds. Subclasses set fieldCount, type and the label,
 * constraint and size arrays, and values holds one text buffer per field, indexed in parallel with
 * labels. Forms read these arrays to build their text fields and write edits back into the same
 * buffers.
 */
public abstract class DataItem {

  public static final int TYPE_PASSWORDS = 0;
  public static final int TYPE_PINS = 1;
  public static final int TYPE_CONTACTS = 2;
  public static final int TYPE_NOTES = 3;
  public StringBuffer[] labels = null;
  public StringBuffer[] values = null;
  public int[] constraints = null;
  public int[] maxSizes = null;
  public StringBuffer title;
  public int recordId = -1;
  public int type = -1;
  public int fieldCount;
  public boolean visible = false;

  public DataItem() {

  }

  /**
   * Empties title in place and creates only the missing value buffers; existing value buffers keep
   * their text. If values is already set, it must have at least fieldCount slots.
   */
  public void ensureValues() {
    if (title == null)
      title = new StringBuffer("");
    else
      title.setLength(0);
    if (values == null)
      values = new StringBuffer[fieldCount];
    for (int i = 0; i < fieldCount; i++)
      if (values[i] == null)
        values[i] = new StringBuffer("");
  }

  public StringBuffer getTitle() {
    return title;
  }

  /**
   * Writes each label and value on their own lines, then a YES/NO favourites line, so labels and
   * values must each hold fieldCount non-null entries.
   */
  public StringBuffer describe() {
    StringBuffer str = new StringBuffer("");
    for (int i = 0; i < fieldCount; i++)
      str.append(labels[i].toString() + ":\n" + values[i].toString() + "\n");
    str.append("Visible in favourites: ");
    if (!visible) {
      str.append("NO");
    } else {
      str.append("YES");
    }
    str.append("\n");
    return str;
  }

  public abstract StringBuffer buildDetails();

  public String getTypeName() {
    String typeName = "";
    switch (type) {
    case TYPE_PASSWORDS:
      typeName = "Passwords";
      break;
    case TYPE_PINS:
      typeName = "Pins";
      break;
    case TYPE_CONTACTS:
      typeName = "Contacts";
      break;
    case TYPE_NOTES:
      typeName = "Notes";
      break;
    // Any type outside the four constants, including the initial -1, gives an empty name.
    default:
      typeName = "";
    }
    return typeName;
  }

  public void setValues(StringBuffer[] newValues) {
    values = newValues;
  }
}
