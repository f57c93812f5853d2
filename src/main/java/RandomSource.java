import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game's one random number source, and the drawing helpers that work on GameCanvas.graphics.
 */
public class RandomSource {
    private static final Random random = new Random();

    /** Gives 0..n-1. */
    public static int nextInt(int n) {
        return random.nextInt(n);
    }

    public static void setColor(int rgb) {
        GameCanvas.graphics.setColor(rgb);
    }

    public static void fillRect(int x, int y, int w, int h) {
        GameCanvas.graphics.fillRect(x, y, w, h);
    }

    /** Draws the w by h region of img at (srcX, srcY) with its top left at (x, y). */
    public static void drawSprite(Image img, int x, int y, int w, int h, int srcX, int srcY, int transform) {
        GameCanvas.graphics.drawRegion(img, srcX, srcY, w, h, transform, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /** Loads the PNG resource "/" + name + ".png", or gives null when it can't be read. */
    public static Image loadImage(String name) {
        try {
            return Image.createImage(new StringBuffer().append("/").append(name).append(".png").toString());
        } catch (IOException e) {
            return null;
        }
    }

    /** Tiles img over the rectangle, clipped to it. */
    public static void fillImageRect(Image img, int x, int y, int w, int h) {
        Graphics gfx = GameCanvas.graphics;
        int clipX = gfx.getClipX();
        int clipY = gfx.getClipY();
        int clipW = gfx.getClipWidth();
        int clipH = gfx.getClipHeight();
        gfx.clipRect(x, y, w, h);
        for (int tileY = y; tileY < y + h; tileY += img.getHeight()) {
            for (int tileX = x; tileX < x + w; tileX += img.getWidth()) {
                gfx.drawImage(img, tileX, tileY, Graphics.TOP | Graphics.LEFT);
            }
        }
        gfx.setClip(clipX, clipY, clipW, clipH);
    }

    public static int getRed(int rgb) {
        return (rgb >> 16) & 0xFF;
    }

    public static int getGreen(int rgb) {
        return (rgb >> 8) & 0xFF;
    }

    public static int getBlue(int rgb) {
        return rgb & 0xFF;
    }
}
