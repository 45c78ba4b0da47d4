/*
 * Static drawing helpers shared by the canvases: a framed header, a progress bar, a word-wrapped
 * text bubble, a blinking key prompt and a clock-driven spinner. Positions and sizes are fixed
 * pixel constants. The prompt and the spinner depend on the system clock, so they only animate
 * when the caller repaints repeatedly.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class PaintUtil {

  private static final int BOX_BORDER_COLOR = 0xFF000055;
  private static final int HINT_BACKGROUND_COLOR = 0xFF000011;
  private static final int HEADER_BACKGROUND_COLOR = 0xFFCCCCDD;
  public static final int DARK_LINE_COLOR = 0xFF334455;
  private static final int BLACK_COLOR = 0xFF000000;
  public static final int WHITE_COLOR = 0xFFffffff;
  public static final int HEADER_FILL_COLOR = 0xFF7788AA;
  public static final int TEXT_COLOR = BLACK_COLOR;
  public static final int LIGHT_GRAY_COLOR = 0xFF777777;
  private static final int PROGRESS_Y = 100;
  private static final int PROGRESS_X = 10;
  private static final int PROGRESS_FILL_COLOR = 0xFFC0C0C0;
  private static final int PROGRESS_TRACK_COLOR = 0xFF404040;
  private static final int HIGHLIGHT_COLOR = 0xFFeeeeee;
  private static final int PROGRESS_HEIGHT = 10;
  private static final int PROGRESS_WIDTH = 100;
  public static final int HEADER_PADDING = 5;
  public static final int TEXT_AREA_TOP = 30;
  private static final int SPINNER_SIZE = 20;
  private static final int TEXT_ANCHOR = Graphics.TOP | Graphics.LEFT;
  private static final int SPINNER_X = 54;
  private static final int SPINNER_Y = 74;
  public static final Font HEADER_FONT = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
  static final int NONE = -1;

  public static void drawProgressBar(Graphics g, int progress, int maxProgress) {
    // Draws nothing when progress exceeds the maximum or the maximum is below 1, which also avoids
    // dividing by zero.
    if (progress > maxProgress || maxProgress < 1) {
      return;
    }
    g.setColor(PROGRESS_TRACK_COLOR);
    g.fillRect(PROGRESS_X, PROGRESS_Y, PROGRESS_WIDTH, PROGRESS_HEIGHT);
    g.setColor(PROGRESS_FILL_COLOR);

    // Multiplying before dividing keeps integer precision: 3 of 12 records fills 300 / 12 = 25 of
    // the 100 pixels.
    g.fillRect(PROGRESS_X, PROGRESS_Y, PROGRESS_WIDTH * progress / maxProgress, PROGRESS_HEIGHT);

    // Dark lines on the bottom and right edges and light lines on the top and left edges give the
    // bar a bevelled frame.
    g.setColor(DARK_LINE_COLOR);
    g.drawLine(PROGRESS_X, PROGRESS_Y + PROGRESS_HEIGHT, PROGRESS_X + PROGRESS_WIDTH, PROGRESS_Y
                                                                                          + PROGRESS_HEIGHT);
    g.drawLine(PROGRESS_X + PROGRESS_WIDTH, PROGRESS_Y, PROGRESS_X + PROGRESS_WIDTH, PROGRESS_Y
                                                                                         + PROGRESS_HEIGHT);
    g.setColor(HIGHLIGHT_COLOR);
    g.drawLine(PROGRESS_X, PROGRESS_Y - 0, PROGRESS_X + PROGRESS_WIDTH, PROGRESS_Y - 0);
    g.drawLine(PROGRESS_X, PROGRESS_Y, PROGRESS_X, PROGRESS_Y + PROGRESS_HEIGHT - 1);
  }

  public static void drawTextBubble(Graphics g, final int ulx, final int uly, final int width,
                                    final StringBuffer str, final Font font) {
    // Strings shorter than two characters draw nothing, not even the frame.
    if (str.length() < 2) {
      return;
    }

    // Text is inset 3 pixels from the bubble's corner, and wrapping uses the width minus 3.
    int x = ulx + 3;
    int y = uly + 3;
    final int maxWidth = width - 3;
    g.setFont(font);

    int wordWidth = 0;
    int lineWidth = 0;
    int line = 0;
    int seq1 = 0;
    int seq2 = 0;
    int maxLineWidth = 0;

    // calculate bubble height
    for (int i = 0; i < str.length(); i++) {
      // Each space ends the word running from seq1 to it. After the first word, seq1 points at the
      // space before the word, so measured widths include that space. Text after the last space is
      // never measured.
      if (str.charAt(i) == ' ' && i > 0) {
        seq2 = i;
        wordWidth = font.substringWidth(str.toString(), seq1, seq2 - seq1);
        // A word that would overflow moves to a new line, and seq1++ skips its leading space so
        // the line starts flush. A single word wider than maxWidth is not broken.
        if (lineWidth + wordWidth > maxWidth) {
          line++;
          lineWidth = 0;
          if (seq1 < str.length()) {
            seq1++;
          }
        }
        // maxLineWidth records the widest line, which is later used to centre the text.
        maxLineWidth = Math.max(maxLineWidth, lineWidth + wordWidth);
        lineWidth += wordWidth;
        seq1 = seq2;
      }
    }

    // draw bubble frame
    g.setColor(WHITE_COLOR);
    // Height is one font height per counted line plus 6 pixels of padding; for example, two lines
    // of a 12-pixel font give 30. The inner dark frame sits 1 pixel inside it.
    g.drawRoundRect(ulx, uly, width, font.getHeight() * (line + 1) + 6, 3, 3);
    g.setColor(DARK_LINE_COLOR);
    g.drawRoundRect(ulx + 1, uly + 1, width - 2, font.getHeight() * (line + 1) + 6 - 2, 3, 3);
    g.setColor(BOX_BORDER_COLOR);

    // draw text
    wordWidth = 0;
    lineWidth = 0;
    line = 0;
    seq1 = 0;
    seq2 = 0;
    // Shifts all lines right by half the unused width. With the import screen's width of 126,
    // maxWidth is 123, so a widest line of 103 moves the text 10 pixels.
    x += Math.max((maxWidth - maxLineWidth) / 2, 0);
    // This repeats the first pass's wrapping rules exactly, so the drawn lines match the height
    // the frame was sized for.
    for (int i = 0; i < str.length(); i++) {
      if (str.charAt(i) == ' ' && i > 0) {
        seq2 = i;
        wordWidth = font.substringWidth(str.toString(), seq1, seq2 - seq1);
        if (lineWidth + wordWidth > maxWidth) {
          lineWidth = 0;
          line++;
          if (seq1 < str.length()) {
            seq1++;
          }
        }
        g.drawSubstring(str.toString(), seq1, seq2 - seq1, x + lineWidth, y + line * font.getHeight(), TEXT_ANCHOR);
        lineWidth += wordWidth;
        seq1 = seq2;
      }
    }
  }

  public static void drawPressAnyKey(Graphics g, int x, int y) {
    // Draws only during the first 1000 ms of every 2000 ms, so repeated repaints make the prompt
    // blink.
    if (System.currentTimeMillis() % 2000 < 1000) {
      int width = PaintUtil.HEADER_FONT.stringWidth("Press any key");
      g.setColor(PaintUtil.HINT_BACKGROUND_COLOR);
      // The box is the text width plus padding on each side, and its bottom edge sits at y; the
      // text is bottom-anchored 2 pixels above that edge.
      g.fillRoundRect(x - width / 2 - HEADER_PADDING, y - PaintUtil.HEADER_FONT.getHeight() - HEADER_PADDING + 1,
          width + HEADER_PADDING * 2, PaintUtil.HEADER_FONT.getHeight() + HEADER_PADDING - 1, 2, 2);
      g.setFont(PaintUtil.HEADER_FONT);
      g.setColor(PaintUtil.WHITE_COLOR);
      g.drawString("Press any key", x, y - 2, Graphics.BOTTOM | Graphics.HCENTER);
    }

  }

  public static void drawHeader(Graphics g, int width, int height, String title) {
    g.setColor(HEADER_BACKGROUND_COLOR);
    // Fills the whole area first, so this call also clears the screen before the other helpers
    // draw.
    g.fillRect(0, 0, width, height);
    // Filling colors
    g.setColor(HEADER_FILL_COLOR);
    // The title strip spans from y = 2 to just below the header font height plus padding, where
    // the dark line at that y closes it.
    g.fillRect(0, 2, width, PaintUtil.HEADER_FONT.getHeight() + HEADER_PADDING - 2);
    g.fillRect(0, height - HEADER_PADDING + 1, width, HEADER_PADDING - 1);

    // Drawing lines
    // Light
    g.setColor(WHITE_COLOR);
    g.drawLine(0, 1, width, 1); // 1st
    g.drawLine(0, height - HEADER_PADDING, width, height - HEADER_PADDING); // 3rd

    // Dark
    g.setColor(DARK_LINE_COLOR);
    g.drawLine(0, height - 1, width, height - 1); // 2nd
    g.drawLine(0, PaintUtil.HEADER_FONT.getHeight() + HEADER_PADDING, width, PaintUtil.HEADER_FONT.getHeight()
                                                                             + HEADER_PADDING); // 4th

    g.setColor(BLACK_COLOR);
    g.setFont(PaintUtil.HEADER_FONT);
    g.drawString(title, width / 2, HEADER_PADDING, Graphics.HCENTER | Graphics.TOP);
  }

  public static void drawSpinner(Graphics g) {
    // The sweep follows the wall clock: 6 degrees per second, so 15 seconds into a minute gives 90
    // degrees. The sweep empties at each new minute.
    int seconds = (int) (System.currentTimeMillis() / 1000 % 60);
    int angle = seconds * 6;
    g.setColor(153, 153, 153);
    g.drawArc(SPINNER_X, SPINNER_Y, SPINNER_SIZE, SPINNER_SIZE, 0, 360);
    // Starting at 90 degrees with a negative extent fills clockwise from the top of the circle.
    g.fillArc(SPINNER_X, SPINNER_Y, SPINNER_SIZE, SPINNER_SIZE, 90, -angle);
  }

}
