/*
 * Drives the AlcoholCalculator MIDlet through Phone. Each check picks a gender in the input form's
 * fourth item, presses Calculate, reads the result form's first text and goes Back, so the same
 * input form serves the next check.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class AlcoholCalculatorTest {

  private static String calculate(Form input, int gender) {
    ((ChoiceGroup) input.get(3)).setSelectedIndex(gender, true);
    Phone.command("Calculate");
    // Passing input as the previous screen makes next wait until the result form has replaced it.
    Form result = Phone.next(Form.class, input);
    String text = ((StringItem) result.get(0)).getText();
    Phone.command("Back");
    Phone.next(Form.class, result);
    return text;
  }

  @Test
  public void defaultEntriesGiveWomanAndManConcentrations() {
    Phone.start("AlcoholCalculator");
    Form input = Phone.await(Form.class);
    assertEquals("Informations", input.getTitle());
    assertEquals("0,47  0/00", calculate(input, 0));
    assertEquals("0,40  0/00", calculate(input, 1));
  }

  @Test
  public void emptyMassShowsAlertAndKeepsInput() {
    Phone.start("AlcoholCalculator");
    Form input = Phone.await(Form.class);
    ((TextField) input.get(0)).setString("");
    Phone.command("Calculate");
    Phone.await(Alert.class);
    Phone.command("OK");
    // After OK the display must hold the very same input Form object.
    Phone.await("input again", () -> Phone.current() == input);
  }
}
