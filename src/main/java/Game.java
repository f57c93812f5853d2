import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: it builds the GameCanvas, which opens the crafting screen, and shows it.
 */
public class Game extends MIDlet {
    private final GameCanvas canvas = new GameCanvas(this);

    protected void startApp() {
        Display.getDisplay(this).setCurrent(this.canvas);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
