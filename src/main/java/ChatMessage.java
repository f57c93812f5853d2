import javax.microedition.lcdui.Graphics;

/**
 * The pending message line. A screen sets text (and type) and calls flush() each frame; flush
 * draws the text in a box over the screen for DURATION frames, then clears it.
 */
public class ChatMessage {
    /** About two seconds at GameCanvas's 80 ms a frame. */
    private static final int DURATION = 25;
    public static String text;
    public static int type;
    private static String shownText;
    private static int framesLeft;

    public static void flush() {
        if (text == null) {
            return;
        }
        // A newly set message restarts the count.
        if (text != shownText) {
            shownText = text;
            framesLeft = DURATION;
        }
        int boxW = GameCanvas.font.stringWidth(text) + 10;
        int boxH = GameCanvas.lineHeight + 10;
        int boxX = GameCanvas.screenCenterX - boxW / 2;
        int boxY = GameCanvas.screenCenterY - boxH / 2;
        RandomSource.fillImageRect(GameCanvas.instance.images[0], boxX, boxY, boxW, boxH);
        drawBox(4820878, 464661, boxX, boxY, boxW, boxH);
        RandomSource.setColor(16777215);
        GameCanvas.graphics.drawString(text, boxX + 5, boxY + 5, Graphics.TOP | Graphics.LEFT);
        framesLeft--;
        if (framesLeft <= 0) {
            text = null;
            shownText = null;
        }
    }

    /** Outlines the rectangle in outer and the one a pixel inside it in inner. */
    public static void drawBox(int outer, int inner, int x, int y, int w, int h) {
        Graphics gfx = GameCanvas.graphics;
        gfx.setColor(outer);
        gfx.drawRect(x, y, w - 1, h - 1);
        gfx.setColor(inner);
        gfx.drawRect(x + 1, y + 1, w - 3, h - 3);
    }
}
