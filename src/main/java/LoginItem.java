/*
 * Defines the login entry type: two free-text fields of up to 42 characters each, and a one-line
 * summary built from short labels and the two field values.
 */
import javax.microedition.lcdui.TextField;

public class LoginItem extends DataItem {

	static final int[] fieldConstraints = { TextField.ANY, TextField.ANY };
	static final int[] fieldSizes = { 42, 42 };

	static final StringBuffer[] fieldLabels = {
			new StringBuffer(" Login"),
			new StringBuffer(" Password") };
	
	static final StringBuffer emptyText = new StringBuffer("");

	/**
	 * Two fields, Login and Password, labelled from fieldLabels and sized from fieldSizes.
	 */
	public LoginItem() {
		this.fieldCount = 2;
		this.labels = fieldLabels;
		this.constraints = fieldConstraints;
		this.maxSizes = fieldSizes;
		this.title = emptyText;
		this.type = DataItem.TYPE_PASSWORDS;
	}
	
	/**
	 * The result is "> ", shortLabels[0], the login value, shortLabels[1], then the password
	 * value, in that order.
	 */
	public StringBuffer buildDetails() {
		StringBuffer details = new StringBuffer(
			 new StringBuffer("> ").append(UiText.shortLabels[0]).toString() );
		details.append(this.values[0]);
		details.append(UiText.shortLabels[1]);
		details.append(this.values[1]);
		return details;
	}
}
