import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class WalletFirstRunTest {

  @Test
  public void startReachesCreatePasswordScreen() {
    Phone.start("WalletMidlet");
    MainForm main = Phone.await(MainForm.class);
    Phone.await("first-run message", () -> main.message.length() > 0);
    assertEquals("Please create your password (8-12 chars). ", main.message.toString());
  }
}
