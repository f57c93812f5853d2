import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.MutableImage;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * Starts the real game in MicroEmulator's headless host and hands it keys the way the host does.
 */
final class GameRunner {
    private GameRunner() {
    }

    /** Starts a fresh Game MIDlet and waits until its canvas is shown. */
    static GameCanvas start() throws Exception {
        Headless.main(new String[] {"--appclassloader", "system", "Game"});
        waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof Game && GameCanvas.screenState.active);
        settle();
        return GameCanvas.instance;
    }

    /**
     * Ends the game loop, if a test left it running, and waits until the MIDlet is gone. The
     * statics a test may have changed get the values a new VM gives them.
     */
    static void stop() {
        GameCanvas.screenState.active = false;
        waitFor(() -> !(MIDletBridge.getCurrentMIDlet() instanceof Game));
        ChatMessage.text = null;
        GameConfig.level = 1;
        GameCanvas.state = 0;
    }

    /** Presses and releases a key, then waits until the canvas has handled both. */
    static void press(int keyCode) throws Exception {
        send(keyCode);
        settle();
    }

    /** Presses and releases a key through the host, as the phone's keypad does. */
    static void send(int keyCode) {
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        display.keyPressed(keyCode);
        display.keyReleased(keyCode);
    }

    /** Waits until every event queued before this call has run on the event thread. */
    static void settle() throws Exception {
        CountDownLatch latch = new CountDownLatch(1);
        Display.getDisplay(MIDletBridge.getCurrentMIDlet()).callSerially(latch::countDown);
        assertTrue(latch.await(5, TimeUnit.SECONDS));
    }

    static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** How many pixels of the last frame have the colour rgb. */
    static int pixels(int rgb) {
        MutableImage display = ((J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay()).getDisplayImage();
        BufferedImage frame = (BufferedImage) ((J2SEMutableImage) display).getImage();
        int count = 0;
        for (int argb : frame.getRGB(0, 0, frame.getWidth(), frame.getHeight(), null, 0, frame.getWidth())) {
            if ((argb & 0xFFFFFF) == rgb) {
                count++;
            }
        }
        return count;
    }

    /** Reads a private field of the game's own objects. */
    static Object field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
