/*
 * Stand-in for the Nokia UI API's FullCanvas, which no registry here serves: a Canvas that takes
 * the whole screen, and the two soft-key codes the project reads.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

  public static final int KEY_SOFTKEY1 = -6;
  public static final int KEY_SOFTKEY2 = -7;

  protected FullCanvas() {
    setFullScreenMode(true);
  }
}
