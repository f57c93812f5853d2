import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The full-screen canvas and the one game object: it holds the item manager, the player and the
 * shared drawing state, runs the frame loop and hands paints and keys to the current screen.
 */
public class GameCanvas extends Canvas implements Runnable {
    private static final int FRAME_MILLIS = 80;

    /** Whether the current screen is open. */
    public static class ScreenState {
        public boolean active;
    }

    /** The bag view's selection; consumeItem clears the slot it names. */
    public static class InventoryScreen {
        public int selectedSlot = -1;
    }

    public static GameCanvas instance;
    /** The Graphics being painted. */
    public static Graphics graphics;
    public static Font font = Font.getDefaultFont();
    public static int charWidth = font.charWidth('中');
    public static int lineHeight = font.getHeight();
    public static int screenCenterX;
    public static int screenCenterY;
    public static ScreenState screenState = new ScreenState();
    /** Set by a screen once it has handled a key, cleared when the key is released. */
    public static boolean inputLocked;
    public static int state;

    public GameItemManager itemManager;
    public GameConfig player;
    public InventoryScreen inventoryScreen = new InventoryScreen();
    public boolean inventoryFull;
    public int weaponRed;
    public int weaponGreen;
    public int weaponBlue;
    public int weaponEffectLevel;
    public int activePanel;
    /** images[0] is the dialog background. */
    public Image[] images = new Image[1];
    private final MIDlet midlet;
    private final GameScreen screen;

    public GameCanvas(MIDlet midlet) {
        this.midlet = midlet;
        setFullScreenMode(true);
        instance = this;
        screenCenterX = getWidth() / 2;
        screenCenterY = getHeight() / 2;
        this.itemManager = new GameItemManager();
        this.player = new GameConfig();
        this.images[0] = RandomSource.loadImage("DialogBg");
        this.screen = new CombineScreen();
        this.screen.enter();
        new Thread(this).start();
    }

    /** Repaints every frame while the screen is open, then ends the MIDlet. */
    public void run() {
        while (screenState.active) {
            repaint();
            serviceRepaints();
            try {
                Thread.sleep(FRAME_MILLIS);
            } catch (InterruptedException e) {
            }
        }
        this.midlet.notifyDestroyed();
    }

    protected void paint(Graphics g) {
        if (!screenState.active) {
            return;
        }
        graphics = g;
        g.setColor(0);
        g.fillRect(0, 0, getWidth(), getHeight());
        this.screen.render();
    }

    protected void keyPressed(int keyCode) {
        this.screen.keyPressed(keyCode);
    }

    protected void keyReleased(int keyCode) {
        inputLocked = false;
        this.screen.onKeyReleased(keyCode);
    }

    protected void showNotify() {
        this.screen.onShow();
    }

    protected void hideNotify() {
        this.screen.onPause(0);
    }

    /** Draws text in color from x - offset, clipped to x..right. */
    public static void drawTextBar(int color, String text, int x, int y, int right, int offset) {
        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipW = graphics.getClipWidth();
        int clipH = graphics.getClipHeight();
        graphics.clipRect(x, y, right - x, lineHeight);
        graphics.setColor(color);
        graphics.drawString(text, x - offset, y, Graphics.TOP | Graphics.LEFT);
        graphics.setClip(clipX, clipY, clipW, clipH);
    }

    /**
     * Fills the rectangle line by line with (r, g, b), each component moving by step per line and
     * kept within 0..255.
     */
    public static void drawEffect(int x, int y, int w, int h, int mode, int frame, int r, int g, int b, int step, int alpha) {
        for (int line = 0; line < h; line++) {
            int shift = line * step;
            graphics.setColor(clamp(r + shift), clamp(g + shift), clamp(b + shift));
            graphics.drawLine(x, y + line, x + w - 1, y + line);
        }
    }

    private static int clamp(int component) {
        return Math.max(0, Math.min(255, component));
    }
}
