/**
 * A screen that GameCanvas shows: it draws each frame and takes the keys.
 */
public interface GameScreen {
    void onShow();

    void render();

    void enter();

    void keyPressed(int keyCode);

    void onKeyReleased(int keyCode);

    void onPause(int reason);

    void exit();
}
