public class LoginItem extends DataItem {

	/**
	 * Both fields share these static arrays; every LoginItem holds the same array instances, not
	 * copies.
	 */
	static final int[] defaultCursors = { 0, 0 };
	static final int[] defaultOffsets = { 42, 42 };

	static final StringBuffer[] labels2 = {
			new StringBuffer(" Login"),
			new StringBuffer(" Password") };
	
	static final StringBuffer emptyText = new StringBuffer("");

	/**
	 * Two fields, Login and Password, labelled from labels2 and sized from defaultOffsets.
	 */
	public LoginItem() {
		this.fieldCount = 2;
		this.labels = labels2;
		this.constraints = defaultCursors;
		this.maxSizes = defaultOffsets;
		this.title = emptyText;
		this.type = 0;
	}
	
	/**
	 * Gives "> " + shortLabels[0] + values[0] + shortLabels[1] + values[1]; values must already
	 * hold two entries.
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
