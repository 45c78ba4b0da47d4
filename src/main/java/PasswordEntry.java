/*
 * Describes a contact record of six text fields for DataItem. Parallel static arrays give each
 * field its label, input constraint and maximum length, and buildDetails formats a short summary.
 */
import javax.microedition.lcdui.TextField;

public class PasswordEntry extends DataItem{

	 /**
	  * The three arrays are index-aligned. For example, index 2 is " Phone 1" with PHONENUMBER and
	  * at most 25 characters, so a change to one array must be matched in the others.
	  */
	 static final int[] FIELD_TYPES = new int[]{TextField.ANY, TextField.ANY, TextField.PHONENUMBER, TextField.PHONENUMBER, TextField.EMAILADDR, TextField.ANY};
     static final StringBuffer[] FIELD_LABELS = new StringBuffer[]{new StringBuffer( " Name"), new StringBuffer( " Address"), new StringBuffer( " Phone 1"), new StringBuffer( " Phone 2"), new StringBuffer( " E-mail"), new StringBuffer( " Comment")};
     static final int[] FIELD_SIZES = new int[]{40, 240, 25, 25, 40, 130};
     /**
      * Every instance shares this one static buffer as its title.
      */
     static final StringBuffer EMPTY_TEXT = new StringBuffer("");
        
     public PasswordEntry(){
     	  fieldCount = 6;
     	  labels = FIELD_LABELS;
     	  constraints = FIELD_TYPES;
     	  maxSizes = FIELD_SIZES;
          title = EMPTY_TEXT;
          // Record type
		   type = DataItem.TYPE_CONTACTS;
     }
     
     public StringBuffer buildDetails(){
 	 	
 	  // Only values[0] and values[1], the name and address, appear in the summary, each after its
 	  // UiText.shortPrefixes entry.
 	  StringBuffer finalString = new StringBuffer("> " +  UiText.shortPrefixes[0]);
 	  
 	  finalString.append(values[0]);
 	  finalString.append(UiText.shortPrefixes[1]);
 	  finalString.append(values[1]);
 	    
 	  return finalString;
 	 }
     
     
}
