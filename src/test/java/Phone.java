import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.junit.Assert;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.device.InputMethodEvent;
import org.microemu.device.InputMethodListener;
import org.microemu.device.ui.CommandUI;

/**
 * Starts a MIDlet in MicroEmulator's Headless runner and hands it a user's keys, commands and
 * pasted field text the way the host does.
 */
public class Phone {

  public static void start(String midlet) {
    Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", midlet });
  }

  /** Starts the same MIDlet again on the record stores the last run left. */
  public static void restart() {
    ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
  }

  public static boolean ended() {
    return MIDletBridge.getCurrentMIDlet() instanceof org.microemu.app.launcher.Launcher;
  }

  static DisplayAccess display() {
    return MIDletBridge.getMIDletAccess().getDisplayAccess();
  }

  public static Displayable current() {
    org.microemu.MIDletAccess access = MIDletBridge.getMIDletAccess();
    return access == null || access.getDisplayAccess() == null ? null : display().getCurrent();
  }

  public static void await(String what, BooleanSupplier condition) {
    long end = System.currentTimeMillis() + 10000;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end) Assert.fail("timed out waiting for " + what);
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        throw new RuntimeException(e);
      }
    }
  }

  public static <T> T await(Class<T> type) {
    return next(type, null);
  }

  /** Waits for a screen of the type other than the one given. */
  public static <T> T next(Class<T> type, Object previous) {
    await(type.getName(), () -> !ended() && type.isInstance(current()) && current() != previous);
    return type.cast(current());
  }

  /** Presses the key that the device maps to the game action, such as Canvas.FIRE. */
  public static void game(int action) {
    key(((Canvas) current()).getKeyCode(action));
  }

  public static void key(int keyCode) {
    display().keyPressed(keyCode);
    display().keyReleased(keyCode);
    sync();
  }

  /** Waits until the display's event queue has handled what was sent before. */
  static void sync() {
    java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
    display().getDisplay().callSerially(done::countDown);
    try {
      done.await();
    } catch (InterruptedException e) {
      throw new RuntimeException(e);
    }
  }

  public static void command(String label) {
    Displayable shown = current();
    Vector commands = display().getCurrentUI().getCommandsUI();
    for (int i = 0; i < commands.size(); i++) {
      Command c = ((CommandUI) commands.elementAt(i)).getCommand();
      if (c.getLabel().equals(label)) {
        display().commandAction(c, shown);
        sync();
        return;
      }
    }
    Assert.fail("no command " + label + " on " + shown);
  }

  public static void select(String row) {
    List list = (List) current();
    for (int i = 0; i < list.size(); i++)
      if (list.getString(i).equals(row)) {
        list.setSelectedIndex(i, true);
        display().commandAction(List.SELECT_COMMAND, list);
        sync();
        return;
      }
    Assert.fail("no row " + row + " in " + list.getTitle());
  }

  /** Pastes text into the form's first text field, as the emulator window does on Ctrl+V. */
  public static void paste(String text) {
    sync();
    javax.microedition.lcdui.Form form = (javax.microedition.lcdui.Form) current();
    for (int i = 0; i < form.size(); i++)
      if (form.get(i) instanceof TextField) {
        paste((TextField) form.get(i), text);
        return;
      }
    Assert.fail("no text field on " + form);
  }

  /** Hands the field's input listener the whole text as one change, as a paste does. */
  public static void paste(TextField field, String text) {
    try {
      java.lang.reflect.Field listener = TextField.class.getDeclaredField("inputMethodListener");
      listener.setAccessible(true);
      ((InputMethodListener) listener.get(field)).inputMethodTextChanged(
          new InputMethodEvent(InputMethodEvent.INPUT_METHOD_TEXT_CHANGED, text.length(), text));
    } catch (ReflectiveOperationException e) {
      throw new RuntimeException(e);
    }
  }
}
