/*
 * Drives the crafting screen of a running game through key presses and checks it by reading the
 * screen's fields and counting drawn pixels of given colours. Each test takes its canvas and item
 * manager from the game that startGame launches and stops that game afterwards. ChatMessage.text
 * and the GameCanvas statics are shared statics, so messages are read right after the key that set
 * them. The helpers reach the screen through the canvas, then its items array, where slot 0 is the
 * rolled result and slots 1 and 2 are the two materials with the counts needed.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

/** The crafting screen in the running game, driven by the keys a player presses. */
public class CombineScreenTest {
    /**
     * Counted to prove the screen's panel has been painted at least once.
     */
    private static final int PANEL_COLOR = 2962750;
    /**
     * Counted to tell whether the message box is on screen: above zero while a message shows, zero
     * once it is gone.
     */
    private static final int DIALOG_COLOR = 0x1E2A3A;

    private GameCanvas canvas;
    private GameItemManager items;

    @Before
    public void startGame() throws Exception {
        // items is the manager the screen itself uses, so money and materials given here are
        // exactly what the screen checks on confirm.
        canvas = GameRunner.start();
        items = canvas.itemManager;
    }

    @After
    public void stopGame() {
        GameRunner.stop();
    }

    private Object screen() {
        // Read fresh on each call rather than kept, so each read sees the screen's current state.
        return GameRunner.field(canvas, "screen");
    }

    private ItemStack slot(int slot) {
        // Slot 0 is the result rolled for the current recipe and variant; slots 1 and 2 are its
        // materials, whose counts are the amounts a craft needs.
        return ((ItemStack[]) GameRunner.field(screen(), "items"))[slot];
    }

    private int intField(String name) {
        // Fails with a ClassCastException if the named field does not hold an Integer.
        return ((Integer) GameRunner.field(screen(), name)).intValue();
    }

    private boolean flag(String name) {
        return ((Boolean) GameRunner.field(screen(), name)).booleanValue();
    }

    private void assertMaterial(int slot, String name, int count) throws Exception {
        assertEquals(name, items.getDisplayName(slot(slot)));
        assertEquals(count, slot(slot).count);
    }

    /** Shows the recipe and variant on screen: the result's name and price, and its materials. */
    private void assertShows(int recipe, String resultName, int price, String materialA, int countA,
            String materialB, int countB) throws Exception {
        assertEquals(recipe, intField("recipeIndex"));
        assertEquals(resultName, items.getName(slot(0)));
        // detailLines[0] ending with the result's name shows that the screen filled the shared
        // detail lines for slot 0.
        assertTrue(GameItemManager.detailLines[0].endsWith(resultName));
        assertEquals(price, items.getPrice(slot(0)));
        assertMaterial(1, materialA, countA);
        assertMaterial(2, materialB, countB);
    }

    private void giveMaterial(int material, int count) {
        // Type 10 is the material kind, so material indexes the material list; null bonuses give
        // the all -1 array.
        items.addItem(items.createItem(10, material, count, 0, null));
    }

    /** Money and materials for recipe 0, variant 0: 230 Kim, Ô mộc 5 and Miên bố 3. */
    private void readyToCraft() throws Exception {
        // Exactly the 230 price, so a finished craft leaves money at 0, which
        // confirmingYesCraftsAfterTheCountdown checks.
        canvas.player.addMoney(230);
        giveMaterial(0, 5);
        giveMaterial(1, 3);
        // Every test that calls this begins with the confirm prompt open and yes selected.
        GameRunner.press(-5);
        assertTrue(flag("confirming"));
    }

    private void assertMessageShownThenGone(String text) {
        // Checked straight after the key, because flush clears the text once its 25 frames have
        // run out.
        assertEquals(text, ChatMessage.text);
        GameRunner.waitFor(() -> GameRunner.pixels(DIALOG_COLOR) > 0);
        // The box must first show on some frame; only then do both the text and the box have to be
        // gone.
        GameRunner.waitFor(() -> ChatMessage.text == null && GameRunner.pixels(DIALOG_COLOR) == 0);
    }

    @Test
    public void startShowsTheSwordRecipe() throws Exception {
        assertShows(0, "Ô mộc kiếm", 230, "Ô mộc", 5, "Miên bố", 3);
        assertEquals(0, intField("variant"));
        int quality = slot(0).quality;
        // The rolled result's quality must fall within 2 to 4 inclusive.
        assertTrue(quality >= 2 && quality <= 4);
        GameRunner.waitFor(() -> GameRunner.pixels(PANEL_COLOR) > 0);
    }

    @Test
    public void leftAndRightBrowseRecipesWrappingBothWays() throws Exception {
        // Moves off variant 0 first, so the later recipe change is seen to reset variant to 0 and
        // roll a new result and image.
        GameRunner.press(-2);
        Object image = GameRunner.field(screen(), "itemImage");
        ItemStack rolled = slot(0);
        GameRunner.press(-3);
        // Browsing back from recipe 0 wraps to recipe 8; 54 (KEY_NUM6) then wraps forward from 8
        // to 0.
        assertShows(8, "Đồng giới ", 130, "Thanh đồng", 5, "Miên bố", 3);
        assertEquals(0, intField("variant"));
        assertNotSame(rolled, slot(0));
        assertNotSame(image, GameRunner.field(screen(), "itemImage"));
        GameRunner.press(54);
        assertShows(0, "Ô mộc kiếm", 230, "Ô mộc", 5, "Miên bố", 3);
        GameRunner.press(-4);
        assertShows(1, "Bố đầu khăn", 70, "Miên bố", 5, "Da cách", 3);
        // 52 (KEY_NUM4) steps back from recipe 1 to 0.
        GameRunner.press(52);
        assertEquals(0, intField("recipeIndex"));
    }

    @Test
    public void upAndDownBrowseVariantsWrappingBothWays() throws Exception {
        ItemStack rolled = slot(0);
        // Moves to the next variant: same recipe 0, but different materials, price and a newly
        // rolled result.
        GameRunner.press(-2);
        assertShows(0, "Thanh đồng kiếm", 620, "Thanh đồng", 5, "Ô mộc", 3);
        assertNotSame(rolled, slot(0));
        GameRunner.press(50);
        assertEquals(0, intField("variant"));
        // From variant 0 this wraps to 6, so there are seven variants; 56 (KEY_NUM8) then wraps
        // from 6 back to 0.
        GameRunner.press(-1);
        assertEquals(6, intField("variant"));
        assertShows(0, "Thiên kình kiếm", 8670, "Long lân", 12, "Xích kim", 8);
        GameRunner.press(56);
        assertEquals(0, intField("variant"));
    }

    @Test
    public void confirmChecksMoneyThenBagThenEachMaterial() throws Exception {
        for (int i = 0; i < items.bagSize; i++) {
            // Fills every bag slot, so the bag check would fail, yet with 229 of the 230 price the
            // money message comes first.
            items.addItem(items.createItem(11, 0, 1, 0, null));
        }
        canvas.player.addMoney(229);
        GameRunner.press(-5);
        assertMessageShownThenGone("Chỗ trống ko đủ");
        canvas.player.addMoney(1);
        // Key -6 confirms as well; money is now enough, so the full bag is reported.
        GameRunner.press(-6);
        assertMessageShownThenGone("Túi đầy");
        for (int i = 0; i < items.bagSize; i++) {
            items.clearSlot(i);
        }
        giveMaterial(1, 3);
        GameRunner.press(53);
        // Only material 1 is held, so the shortage of the first material (slot 1) is reported.
        assertMessageShownThenGone("Ô mộcKo đủ");
        giveMaterial(0, 5);
        // Takes one of the 3 Miên bố, leaving 2 of the 3 needed, so only the second material now
        // fails.
        items.removeItem(items.createItem(10, 1, 1, 0, null));
        GameRunner.press(53);
        assertEquals("Miên bốKo đủ", ChatMessage.text);
        assertFalse(flag("confirming"));
        giveMaterial(1, 1);
        GameRunner.press(53);
        assertTrue(flag("confirming"));
    }

    @Test
    public void promptFlipsAndClosesWithoutCrafting() throws Exception {
        readyToCraft();
        // Moves the choice off yes; 50 (KEY_NUM2) returns it to yes and 35 (KEY_POUND) closes the
        // prompt while the game keeps running.
        GameRunner.press(-4);
        assertFalse(flag("selectedYes"));
        GameRunner.press(50);
        assertTrue(flag("selectedYes"));
        GameRunner.press(35);
        assertFalse(flag("confirming"));
        assertTrue(GameCanvas.screenState.active);
        GameRunner.press(-5);
        // 56 (KEY_NUM8) selects no, so confirming closes the prompt without starting the
        // countdown; selectedYes is back to true afterwards and the money is untouched.
        GameRunner.press(56);
        GameRunner.press(-5);
        assertFalse(flag("confirming"));
        assertTrue(flag("selectedYes"));
        assertEquals(0, intField("progressTicks"));
        assertEquals(230, canvas.player.money);
    }

    @Test
    public void confirmingYesCraftsAfterTheCountdown() throws Exception {
        readyToCraft();
        ItemStack crafted = slot(0);
        // Yes is selected, so this starts a 20-tick countdown.
        GameRunner.press(-5);
        assertEquals(20, intField("progressTicks"));
        GameRunner.waitFor(() -> flag("done"));
        assertEquals(0, intField("progressTicks"));
        assertEquals("Chế tạo thành công!", ChatMessage.text);
        assertTrue(flag("done"));
        assertEquals(0, canvas.player.money);
        // The rolled result object itself lands in bag[0], and every other slot is empty, so all
        // eight materials were taken out.
        assertSame(crafted, items.bag[0]);
        for (int i = 1; i < items.bagSize; i++) {
            assertNull(items.bag[i]);
        }
        GameRunner.waitFor(() -> GameRunner.pixels(DIALOG_COLOR) > 0);
        // After a finished craft any key clears done and rolls a new result at variant 0.
        GameRunner.press(-1);
        assertFalse(flag("done"));
        assertEquals(0, intField("variant"));
        assertNotSame(crafted, slot(0));
    }

    @Test
    public void keysAreIgnoredDuringTheCountdown() throws Exception {
        readyToCraft();
        GameRunner.press(-5);
        // Either key would change recipe or close the screen if handled; during the countdown
        // neither has any effect.
        GameRunner.press(-4);
        GameRunner.press(-7);
        assertEquals(0, intField("recipeIndex"));
        assertTrue(GameCanvas.screenState.active);
        GameRunner.waitFor(() -> intField("progressTicks") == 0);
        assertTrue(flag("done"));
    }

    @Test
    public void aKeyIsHandledOnceUntilReleased() throws Exception {
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        // Two presses without a release: the first sets inputLocked and the second is dropped, so
        // the recipe moves once.
        display.keyPressed(-4);
        display.keyPressed(-4);
        GameRunner.settle();
        assertEquals(1, intField("recipeIndex"));
        // GameCanvas.keyReleased clears inputLocked, so the next press is handled again.
        display.keyReleased(-4);
        GameRunner.press(-4);
        assertEquals(2, intField("recipeIndex"));
    }

    @Test
    public void backClosesTheScreenAndEndsTheGame() throws Exception {
        // Kept before the key, because the fields are read after the game has ended.
        Object screen = screen();
        // Nonzero, so the close can be seen to reset it to 0.
        canvas.activePanel = 3;
        GameRunner.send(-7);
        GameRunner.waitFor(() -> !(MIDletBridge.getCurrentMIDlet() instanceof Game));
        assertEquals(0, canvas.activePanel);
        assertFalse(GameCanvas.screenState.active);
        // Closing drops both images and empties every items slot.
        assertNull(GameRunner.field(screen, "itemImage"));
        assertNull(GameRunner.field(screen, "materialImage"));
        for (ItemStack item : (ItemStack[]) GameRunner.field(screen, "items")) {
            assertNull(item);
        }
    }
}
