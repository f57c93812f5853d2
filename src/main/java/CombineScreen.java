/*
 * Runs a crafting screen where the player steps through nine recipes and seven variants; each
 * change rolls a random rarity and asks itemManager for a result item plus two material stacks,
 * kept together in items. render draws the panel, the result box once done is set, and the yes/no
 * prompt while confirming is set. A confirm key passes gold, bag and material checks and opens the
 * prompt. Choosing yes starts progressTicks, which drawProgress counts down once per render and
 * then uses to settle the trade. enter must run before render, because drawing reads items and the
 * loaded images without null checks.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CombineScreen implements GameScreen {
    private static final byte STATE_RECIPE_LIST = 0;
    private final byte kind = 0;
    /**
     * Current variant, kept in 0..variantCount-1 by wraparound in handleStateKey and reset to 0
     * whenever the recipe changes.
     */
    private int variant;
    private int variantCount;
    /**
     * Current recipe, kept in 0..recipeCount-1; it indexes the nine names in drawRecipeName and
     * picks the ItemImg_ image.
     */
    private int recipeIndex;
    private int recipeCount;
    /**
     * Set by drawProgress when crafting finishes; while true, keys only dismiss the result box
     * (see toggleDone) and drawMessageBox shows the item details.
     */
    private boolean done;
    /**
     * True while the yes/no prompt is open; keyPressed then sends keys to handlePromptKey instead
     * of handleStateKey.
     */
    public boolean confirming;
    private boolean canCombine;
    /**
     * Prompt selection, reset to true each time the prompt closes so the next prompt starts on the
     * first choice.
     */
    private boolean selectedYes;
    /**
     * Slot 0 holds the rolled result, slots 1 and 2 the two materials made from it by
     * makeRecipeItem.
     */
    private ItemStack[] items;
    int centerX;
    int centerY;
    int panelWidth;
    int panelHeight;
    /**
     * Top-left corner of the panel: with the 176x208 panel this is the centre minus 88 and minus
     * 104, and drawPanel translates to it.
     */
    int originX;
    int originY;
    /**
     * Countdown in render calls, not in time; a value above zero means crafting is under way and
     * keyPressed ignores every key.
     */
    private int progressTicks;
    private int progressDuration;
    /**
     * Animation step from 0 to 2, advanced once per frame in drawRecipeName and read by the other
     * drawers to make their arrows pulse.
     */
    private int arrowOffset;
    private Image itemImage;
    private Image materialImage;

    private byte state;

    public CombineScreen() {
        this.state = STATE_RECIPE_LIST;
        this.variant = 0;
        this.variantCount = 7;
        this.recipeIndex = 0;
        this.recipeCount = 9;
        this.done = false;
        this.confirming = false;
        this.canCombine = false;
        this.selectedYes = true;
        this.items = new ItemStack[3];
        this.centerX = GameCanvas.screenCenterX;
        this.centerY = GameCanvas.screenCenterY;
        this.panelWidth = 176;
        this.panelHeight = 208;
        this.originX = this.centerX - (this.panelWidth >> 1);
        this.originY = this.centerY - (this.panelHeight >> 1);
        this.progressTicks = 0;
        this.progressDuration = 20;
        this.arrowOffset = 0;
        this.itemImage = null;
        this.materialImage = null;
    }

    @Override
    public void onShow() {
    }

    /**
     * Rolls a rarity, builds the result item with random effects for that rarity and fills the
     * shared detail lines that drawMessageBox and drawResultInfo print, then derives both material
     * stacks from the result.
     */
    void rollItems(int recipe, int variant) {
        int rarity = 0;
        int count = 1;
        // If nextInt(100) yields 0 to 99, values below 70 give rarity 2, 70 to 94 give rarity 3
        // and 95 to 99 give rarity 4, a 70/25/5 split that matches the rates table in
        // drawRateBars.
        int roll = RandomSource.nextInt(100);
        if (roll < 70) {
            rarity = 2;
        } else if (roll < 95) {
            rarity = 3;
        } else if (roll < 100) {
            rarity = 4;
        }

        int[] rolledEffects = GameCanvas.instance.itemManager.randomEffects(rarity);
        items[0] = GameCanvas.instance.itemManager.createItem(recipe, variant, count, rarity, rolledEffects);
        GameCanvas.instance.itemManager.fillDetails(items[0]);
        // The materials depend on items[0], so they must be made after it.
        items[1] = GameCanvas.instance.itemManager.makeRecipeItem(items[0], 1);
        items[2] = GameCanvas.instance.itemManager.makeRecipeItem(items[0], 2);
    }

    /**
     * Drops all three references; render after this would fail on items[0], so enter must run
     * again before drawing.
     */
    void clearItems() {
        for (int index = 0; index < this.items.length; index++) {
            if (this.items[index] != null) {
                this.items[index] = null;
            }
        }
    }

    @Override
    public void render() {
        // Only the recipe-list state exists, and any other value draws nothing.
        switch (this.state) {
            case STATE_RECIPE_LIST:
                drawPanel();
                // Drawn after the panel so the result box covers it on the frame the countdown
                // ends.
                drawMessageBox(this.items, 0);
                if (this.confirming) {
                    drawConfirmPrompt(this.selectedYes);
                }
                ChatMessage.flush();
                break;
            default:
                break;
        }
    }

    /**
     * Draws the whole panel in panel-local coordinates: the title box with the recipe name, the
     * price at top right, the two buttons at the bottom, the body with slots, result info,
     * progress overlay and rate bars.
     */
    private void drawPanel() {
        // Every coordinate below is relative to the panel corner; the translate at the end undoes
        // it, and skipping it would shift all later drawing.
        GameCanvas.graphics.translate(this.originX, this.originY);
        RandomSource.setColor(2962750);
        RandomSource.fillRect(0, 0, this.panelWidth, this.panelHeight);
        ChatMessage.drawBox(13816530, 0, 0, 0, this.panelWidth, this.panelHeight);
        // Title box width fits six characters plus 3 pixels of padding on each side.
        int nameWidth = 6 * GameCanvas.charWidth;
        int lineH = GameCanvas.lineHeight;
        int left = 3;
        int top = 3;
        int boxW = nameWidth + 6;
        int boxH = lineH + 6;
        int centerTextX = left + boxW / 2;
        int textY = top + 3;
        RandomSource.setColor(5662069);
        RandomSource.fillRect(left, top, boxW, boxH);
        ChatMessage.drawBox(11325358, 75779, left, top, boxW, boxH);
        drawRecipeName(this.recipeIndex, centerTextX, textY);
        RandomSource.setColor(16443253);
        Graphics gfx = GameCanvas.graphics;
        // The price of the result item, shown with a leading minus because it is deducted on
        // success.
        String priceText = new StringBuffer().append("-").append(GameCanvas.instance.itemManager.getPrice(this.items[0])).append("Kim").toString();
        int priceX = this.panelWidth - 3;
        gfx.drawString(priceText, priceX, top, Graphics.TOP | Graphics.RIGHT);
        int slotH = 32;
        int btnX = left;
        int btnY = textY + lineH;
        int btnW = this.panelWidth - 6;
        // Body height is the panel minus two 6-pixel margins and two text lines; with a lineHeight
        // of 12 it is 208 - 12 - 24 = 172.
        int btnAreaH = this.panelHeight - 6 - 6 - 2 * lineH;
        String craftLabel = "Hợp thành";
        int craftX = btnX;
        // Both buttons sit along the bottom of the body area, raised by the 3-pixel top inset.
        int craftY = btnY + btnAreaH - top;
        int craftW = GameCanvas.font.stringWidth(craftLabel) + 6;
        int craftH = lineH + 6;
        RandomSource.setColor(5662069);
        RandomSource.fillRect(craftX, craftY, craftW, craftH);
        ChatMessage.drawBox(11325358, 75779, craftX, craftY, craftW, craftH);
        RandomSource.setColor(16777215);
        GameCanvas.graphics.drawString(craftLabel, craftX + top, craftY + top, 0);
        String cancelLabel = "Hủy bỏ";
        int cancelW = GameCanvas.font.stringWidth(cancelLabel) + 6;
        int cancelH = lineH + 6;
        // Right-aligned: the panel width minus the 3-pixel inset minus the button width.
        int cancelX = this.panelWidth - top - cancelW;
        int cancelY = btnY + btnAreaH - top;
        RandomSource.setColor(5662069);
        RandomSource.fillRect(cancelX, cancelY, cancelW, cancelH);
        ChatMessage.drawBox(11325358, 75779, cancelX, cancelY, cancelW, cancelH);
        RandomSource.setColor(16777215);
        GameCanvas.graphics.drawString(cancelLabel, cancelX + top, cancelY + top, 0);
        RandomSource.setColor(5662069);
        RandomSource.fillRect(btnX, btnY, btnW, btnAreaH);
        ChatMessage.drawBox(11325358, 75779, btnX, btnY, btnW, btnAreaH);
        int inputX = btnX;
        int inputY = btnY;
        int inputW = btnW;
        // Slot strip height is two text lines (a name above, a count below) plus the 32-pixel slot
        // and padding.
        int inputH = 2 * lineH + slotH + 6;
        drawInputSlots(inputX, inputY, inputW, inputH);
        // Result info sits just below the slot strip, inset 10 pixels on the left and narrowed by
        // 10 overall.
        drawResultInfo(inputX + 5 + 5, inputY + inputH, inputW - 10, 2 * lineH + 10);
        drawProgress(inputX, inputY, inputW, inputH);
        int statW = btnW;
        int statH = 2 * lineH + 6 + 4 + 3;
        // Rate bars are anchored to the bottom of the body area.
        drawRateBars(btnX, btnY + btnAreaH - statH, statW, statH);
        GameCanvas.graphics.translate(-this.originX, -this.originY);
    }

    /**
     * Draws the centred recipe name with arrows on both sides that move 0 to 2 pixels outwards as
     * arrowOffset cycles, and advances that counter once per frame.
     */
    private void drawRecipeName(int recipe, int x, int y) {
        String[] names = {"Hợp thành kiếm", "Hợp thành đầu khôi", "Hợp thành y giáp",
                "Hợp thành yêu đái", "Hợp thành khố thối", "Hợp thành hài",
                "Hợp thành thủ bộ", "Hợp thành hạng liên", "Hợp thành bội"};
        int nameX = x;
        int nameY = y;
        RandomSource.setColor(16777215);
        GameCanvas.graphics.drawString(names[recipe], nameX, nameY, Graphics.TOP | Graphics.HCENTER);
        this.arrowOffset++;
        this.arrowOffset %= 3;
        int leftX = nameX - GameCanvas.font.stringWidth(names[recipe]) / 2 - this.arrowOffset;
        int rightX = nameX + GameCanvas.font.stringWidth(names[recipe]) / 2 + this.arrowOffset;
        int arrowY = nameY;
        RandomSource.setColor(65535);
        Graphics gfx = GameCanvas.graphics;
        gfx.drawString("<", leftX, arrowY, Graphics.TOP | Graphics.RIGHT);
        GameCanvas.graphics.drawString(">", rightX, arrowY, 0);
    }

    /**
     * Lays out three 32-pixel slots with equal gaps: with w = 170 the gap is (170 - 96) / 4 = 18,
     * placing slots at x+18, x+68 and x+118.
     */
    private void drawInputSlots(int x, int y, int w, int h) {
        ChatMessage.drawBox(11325358, 75779, x, y, w, h);
        int slotW = 32;
        int slotH = 32;
        int gap = (w - 3 * slotW) / 4;
        int midY = h / 2;
        int slot0X = x + gap;
        int slotY = y + midY - slotH / 2;
        // The source x of index * 32 picks the item's cell from a strip of 32-pixel-wide frames in
        // the image.
        RandomSource.drawSprite(this.itemImage, slot0X, slotY, slotW, slotH, this.items[0].index * slotW, 0, 0);
        // Frames only the result slot, with up and down arrows beside it that hint at changing the
        // variant.
        ChatMessage.drawBox(65524, 65524, slot0X - 2, slotY - 2, slotW + 3, slotH + 3);
        int textX = slot0X + slotW / 2 - GameCanvas.charWidth / 2;
        int upY = slotY - this.arrowOffset;
        int downY = slotY + slotH + this.arrowOffset;
        RandomSource.setColor(65535);
        Graphics gfx = GameCanvas.graphics;
        gfx.drawString("^", textX, upY, Graphics.BOTTOM | Graphics.LEFT);
        GameCanvas.graphics.drawString("v", textX, downY, 0);
        int slot1X = slot0X + slotW + gap;
        RandomSource.drawSprite(this.materialImage, slot1X, slotY, slotW, slotH, this.items[1].index * slotW, 0, 0);
        String name1 = GameCanvas.instance.itemManager.getDisplayName(this.items[1]);
        int name1X = slot1X + slotW / 2 - GameCanvas.font.stringWidth(name1) / 2;
        int name1Y = slotY;
        int name1BottomY = slotY + slotH;
        RandomSource.setColor(65535);
        gfx.drawString(name1, name1X, name1Y, Graphics.BOTTOM | Graphics.LEFT);
        String countText1 = new StringBuffer().append(this.items[1].count).append("个").toString();
        int count1X = slot1X + slotW / 2 - GameCanvas.font.stringWidth(countText1) / 2;
        GameCanvas.graphics.drawString(countText1, count1X, name1BottomY, 0);
        int slot2X = slot1X + slotW + gap;
        RandomSource.drawSprite(this.materialImage, slot2X, slotY, slotW, slotH, this.items[2].index * slotW, 0, 0);
        String name2 = GameCanvas.instance.itemManager.getDisplayName(this.items[2]);
        int name2X = slot2X + slotW / 2 - GameCanvas.font.stringWidth(name2) / 2;
        int name2Y = slotY;
        int name2BottomY = slotY + slotH;
        RandomSource.setColor(65535);
        gfx.drawString(name2, name2X, name2Y, Graphics.BOTTOM | Graphics.LEFT);
        String countText2 = new StringBuffer().append(this.items[2].count).append("个").toString();
        int count2X = slot2X + slotW / 2 - GameCanvas.font.stringWidth(countText2) / 2;
        GameCanvas.graphics.drawString(countText2, count2X, name2BottomY, 0);
    }

    private void drawResultInfo(int x, int y, int w, int h) {
        String info = new StringBuffer().append("合成：[").append(GameCanvas.instance.itemManager.getName(this.items[0])).append("]").toString();
        RandomSource.setColor(16777215);
        GameCanvas.graphics.drawString(info, x, y, 0);
        int labelX = x;
        int labelY = y + GameCanvas.lineHeight;
        RandomSource.setColor(GameCanvas.instance.itemManager.detailColors[1]);
        Graphics gfx = GameCanvas.graphics;
        gfx.drawString(GameItemManager.detailLines[1], labelX - 6, labelY, 0);
        int valueX = x + w / 2;
        int valueY = labelY;
        RandomSource.setColor(GameCanvas.instance.itemManager.detailColors[2]);
        gfx.drawString(GameItemManager.detailLines[2], valueX + 1, valueY, 0);
    }

    /**
     * While the countdown runs, draws an effect over the result slot and a centred status box,
     * then takes one tick per call; on the call that reaches zero it settles the craft, so the
     * trade happens during render.
     */
    private void drawProgress(int x, int y, int w, int h) {
        if (this.progressTicks > 0) {
            int slotW = 32;
            int slotH = 32;
            int gap = (w - 3 * slotW) / 4;
            int midY = h / 2;
            int slotX = x + gap;
            int slotY = y + midY - slotH / 2;
            // The effect size shrinks by 10 per tick: 250 at the full 20 ticks down to 60 on the
            // last call.
            int size = 50 + this.progressTicks * 10;
            GameCanvas.drawEffect(slotX, slotY, slotW, slotH, 0, 0, size / 2, size, size, 5, 1);
            int textWidth = GameCanvas.font.stringWidth("Đang tổng hợp...");
            int lineH = GameCanvas.lineHeight;
            int textX = this.panelWidth / 2 - textWidth / 2;
            int textY = this.panelHeight / 2 - lineH / 2;
            int boxW = textWidth + 20;
            int boxH = lineH + 10;
            int boxX = textX - 10;
            int boxY = textY - 5;
            RandomSource.fillImageRect(GameCanvas.instance.images[0], boxX, boxY, boxW, boxH);
            ChatMessage.drawBox(4820878, 464661, boxX, boxY, boxW, boxH);
            GameCanvas.graphics.setColor(16777215);
            GameCanvas.graphics.drawString("Đang tổng hợp...", textX, textY, 0);
            // Decrementing after drawing means the last frame still shows the effect before the
            // result box appears.
            this.progressTicks--;
            // When the countdown ends, consume the materials and gold and grant the result
            if (this.progressTicks == 0) {
                this.done = true;
                GameCanvas.instance.itemManager.removeItem(this.items[1]);
                GameCanvas.instance.itemManager.removeItem(this.items[2]);
                // The price is read from items[0] before that item is handed to addItem.
                GameCanvas.instance.player.addMoney(-GameCanvas.instance.itemManager.getPrice(this.items[0]));
                GameCanvas.instance.itemManager.addItem(this.items[0]);
                ChatMessage.type = 8;
                ChatMessage.text = "Chế tạo thành công!";
            }
        }
    }

    /**
     * Shows the result details only after a craft finishes, listing every detail line from
     * fillDetails; with no item in the slot it shows a single fallback line instead.
     */
    private void drawMessageBox(ItemStack[] items, int slot) {
        if (!this.done) {
            return;
        }

        int boxW = 8 * GameCanvas.charWidth + 10;
        int lh = GameCanvas.lineHeight;
        // Height grows with the number of detail lines so each row gets one lineHeight plus 5
        // pixels of padding at top and bottom.
        int boxH = lh * GameItemManager.detailLines.length + 10;
        int boxX = this.centerX - boxW / 2;
        int boxY = this.centerY - boxH / 2;
        RandomSource.fillImageRect(GameCanvas.instance.images[0], boxX, boxY, boxW, boxH);
        ChatMessage.drawBox(4820878, 464661, boxX, boxY, boxW, boxH);

        if (items[slot] != null) {
            int row = 0;
            while (true) {
                if (row >= GameItemManager.detailLines.length) {
                    return;
                }
                RandomSource.setColor(GameCanvas.instance.itemManager.detailColors[row]);
                // Row 3 goes through drawTextBar with the right edge of the box as its limit;
                // every other row is a plain string.
                if (row == 3) {
                    int color = GameCanvas.instance.itemManager.detailColors[row];
                    GameCanvas.drawTextBar(color, GameItemManager.detailLines[row],
                            boxX + 5, boxY + 5 + row * GameCanvas.lineHeight,
                            boxX + boxW - 5, 0);
                } else {
                    Graphics gfx = GameCanvas.graphics;
                    gfx.drawString(GameItemManager.detailLines[row], boxX + 5, boxY + 5 + row * GameCanvas.lineHeight, 0);
                }
                row++;
            }
        } else {
            RandomSource.setColor(16777215);
            GameCanvas.graphics.drawString("Ko tin tức", boxX + 5, boxY + 5, 0);
        }
    }

    /**
     * Draws the title and one bar per rarity chance, dividing the width into three equal columns.
     */
    private void drawRateBars(int x, int y, int w, int h) {
        ChatMessage.drawBox(11325358, 75779, x, y, w, h);
        String rateTitle = "Tỉ lệ Hợp thành:";
        RandomSource.setColor(16777215);
        GameCanvas.graphics.drawString(rateTitle, x + 5, y + 3, 0);
        int barX = x + 3;
        int barY = y + 3 + GameCanvas.lineHeight;
        // Integer division: with w = 170 each column is (170 - 6) / 3 = 54 pixels wide.
        int barW = (w - 6) / 3;
        int barH = GameCanvas.lineHeight + 6 + 1;
        // Each row: chance in percent, then the bar's three colour components
        int[][] rates = {{70, 0, 75, 166}, {25, 115, 0, 166}, {5, 174, 56, 0}};

        int innerX = barX + 3;
        int innerY = barY + 3;
        int innerW = barW - 6;
        int innerH = barH - 5;

        for (int col = 0; col < rates.length; col++) {
            ChatMessage.drawBox(11325358, 75779,
                    barX + col * barW, barY, barW, barH);
            int cellX = barX + col * barW + 3;
            int cellY = barY + 3;
            int cellW = barW - 6;
            GameCanvas.drawEffect(cellX, cellY, cellW, barH - 5, 1, 0,
                    rates[col][1], rates[col][2], rates[col][3], 15, 1);
            RandomSource.setColor(16777215);
            GameCanvas.graphics.drawString(new StringBuffer().append(rates[col][0]).append("%").toString(),
                    cellX + cellW / 2, cellY, Graphics.TOP | Graphics.HCENTER);
        }
    }

    /**
     * Draws a two-row box at the screen centre with pulsing arrows around the second row, whose
     * text depends on yes; the box is sized to the first row only.
     */
    private void drawConfirmPrompt(boolean yes) {
        String[] options = {"Hợp thành ko", yes ? "có" : "ko"};
        int textW = GameCanvas.font.stringWidth(options[0]);
        int lh = GameCanvas.lineHeight;
        int cX = this.centerX;
        int firstY = this.centerY - lh;
        int boxW = textW + 10;
        int boxH = lh * options.length + 10;
        int boxX = this.centerX - boxW / 2;
        int boxY = this.centerY - boxH / 2;
        RandomSource.fillImageRect(GameCanvas.instance.images[0], boxX, boxY, boxW, boxH);
        ChatMessage.drawBox(4820878, 464661, boxX, boxY, boxW, boxH);
        RandomSource.setColor(16777215);

        for (int row = 0; row < options.length; row++) {
            GameCanvas.graphics.drawString(options[row], cX, firstY + row * lh, Graphics.TOP | Graphics.HCENTER);
        }

        // arrowOffset advances only in drawRecipeName, which render calls before this, so the
        // arrows pulse in step with the title arrows.
        int leftX = this.centerX - GameCanvas.font.stringWidth(options[1]) / 2 - this.arrowOffset - 5;
        int rightX = this.centerX + GameCanvas.font.stringWidth(options[1]) / 2 + this.arrowOffset + 5;
        int arrowY = firstY + lh;
        RandomSource.setColor(65535);
        Graphics gfx = GameCanvas.graphics;
        gfx.drawString("<", leftX, arrowY, Graphics.TOP | Graphics.RIGHT);
        GameCanvas.graphics.drawString(">", rightX, arrowY, 0);
    }

    /**
     * Marks the screen active and resets to the first recipe and variant with no result shown,
     * then loads images before rolling items, since drawing needs both.
     */
    @Override
    public void enter() {
        GameCanvas.screenState.active = true;
        this.state = STATE_RECIPE_LIST;
        this.recipeIndex = 0;
        this.variant = 0;
        this.done = false;
        this.canCombine = false;
        loadItemImages(this.recipeIndex);
        rollItems(this.recipeIndex, this.variant);
    }

    private void loadItemImages(int index) {
        // Cleared so the image for the new recipe always loads. materialImage is loaded once and
        // kept until releaseImages.
        this.itemImage = null;
        if (this.itemImage == null) {
            this.itemImage = RandomSource.loadImage(
                    new StringBuffer().append("ItemImg_").append(index).toString());
        }
        if (this.materialImage == null) {
            this.materialImage = RandomSource.loadImage("ItemImg_10");
        }
    }

    /**
     * Drops both image references so the next enter reloads them, then asks the VM to collect
     * them.
     */
    private void releaseImages() {
        if (this.itemImage != null) {
            this.itemImage = null;
        }
        if (this.materialImage != null) {
            this.materialImage = null;
        }
        System.gc();
    }

    /**
     * Ignores every key while the craft countdown runs or input is locked; otherwise routes keys
     * to the prompt or the recipe list and then lets toggleDone dismiss a finished result.
     */
    @Override
    public void keyPressed(int keyCode) {
        if (this.progressTicks > 0) {
            return;
        }

        if (GameCanvas.inputLocked) {
            return;
        }

        switch (this.state) {
            case STATE_RECIPE_LIST:
                if (!this.done) {
                    if (this.confirming) {
                        handlePromptKey(keyCode);
                    } else {
                        handleStateKey(keyCode);
                    }
                }
                // Runs even when done, because while done the handlers above are skipped and this
                // is the only effect of a key.
                toggleDone(keyCode);
                break;
            default:
                break;
        }

        // Locks input after any nonzero key, so each key press acts once until inputLocked is
        // cleared again.
        if (keyCode != 0 && !GameCanvas.inputLocked) {
            GameCanvas.inputLocked = true;
        }
    }

    /**
     * Any nonzero key while the result box shows hides it and rerolls a new result for the same
     * recipe and variant.
     */
    private void toggleDone(int keyCode) {
        if (keyCode != 0) {
            if (this.done) {
                this.done = !this.done;
                rollItems(this.recipeIndex, this.variant);
            }
        }
    }

    /**
     * Handles the recipe list: back exits, confirm checks whether the craft can start, left and
     * right change recipe and reload its image, up and down change variant; each change rolls new
     * items.
     */
    public void handleStateKey(int keyCode) {
        if (this.confirming) {
            return;
        }

        // Each action accepts both the device key code and the keypad digit
        switch (keyCode) {
            case -7:
            case Canvas.KEY_POUND:
                GameCanvas.instance.activePanel = 0;
                exit();
                break;
            case -6:
            case -5:
            case Canvas.KEY_NUM5:
                // The prompt opens only when canAfford passes, canAddItem returns false and
                // hasItem is true for both materials; each other outcome sets a type-8 chat
                // message and leaves the prompt closed.
                this.canCombine = canAfford(this.items[0]);
                if (!this.canCombine) {
                    ChatMessage.type = 8;
                    ChatMessage.text = "Chỗ trống ko đủ";
                    this.confirming = false;
                } else if (GameCanvas.instance.itemManager.canAddItem(this.items[0])) {
                    ChatMessage.type = 8;
                    ChatMessage.text = "Túi đầy";
                    this.confirming = false;
                } else {
                    if (GameCanvas.instance.itemManager.hasItem(this.items[1])) {
                        if (!GameCanvas.instance.itemManager.hasItem(this.items[2])) {
                            ChatMessage.type = 8;
                            ChatMessage.text = new StringBuffer().append(GameCanvas.instance.itemManager.getDisplayName(this.items[2])).append("Ko đủ").toString();
                            break;
                        } else {
                            this.confirming = true;
                        }
                    } else {
                        ChatMessage.type = 8;
                        ChatMessage.text = new StringBuffer().append(GameCanvas.instance.itemManager.getDisplayName(this.items[1])).append("Ko đủ").toString();
                    }
                }
                break;
            case -4:
            case Canvas.KEY_NUM6:
                this.recipeIndex++;
                // Adding recipeCount before the modulo keeps the dividend non-negative: from 8, (9
                // + 9) % 9 = 0, and from 0 the decrement gives (-1 + 9) % 9 = 8.
                this.recipeIndex = (this.recipeIndex + this.recipeCount) % this.recipeCount;
                loadItemImages(this.recipeIndex);
                this.variant = 0;
                rollItems(this.recipeIndex, this.variant);
                break;
            case -3:
            case Canvas.KEY_NUM4:
                this.recipeIndex--;
                this.recipeIndex = (this.recipeIndex + this.recipeCount) % this.recipeCount;
                loadItemImages(this.recipeIndex);
                this.variant = 0;
                rollItems(this.recipeIndex, this.variant);
                break;
            case -2:
            case Canvas.KEY_NUM8:
                this.variant++;
                // Same wraparound over seven variants: from 6 going up gives (7 + 7) % 7 = 0.
                this.variant = (this.variant + this.variantCount) % this.variantCount;
                rollItems(this.recipeIndex, this.variant);
                break;
            case -1:
            case Canvas.KEY_NUM2:
                this.variant--;
                this.variant = (this.variant + this.variantCount) % this.variantCount;
                rollItems(this.recipeIndex, this.variant);
                break;
            default:
                break;
        }
    }

    /**
     * False for a null item or when money is below the price; equal money passes, so 100 money
     * against a price of 100 returns true.
     */
    public boolean canAfford(ItemStack item) {
        if (item == null ||
                GameCanvas.instance.player.money < GameCanvas.instance.itemManager.getPrice(item)) {
            return false;
        }
        return true;
    }

    /**
     * Handles the yes/no prompt: back closes it without crafting, confirm starts the countdown
     * only if the first choice is selected, and any direction key toggles the choice.
     */
    public void handlePromptKey(int keyCode) {
        switch (keyCode) {
            case -7:
            case Canvas.KEY_POUND:
                this.selectedYes = true;
                this.confirming = false;
                break;
            case -6:
            case -5:
            case Canvas.KEY_NUM5:
                if (this.selectedYes) {
                    // Starts a 20-render countdown with the default progressDuration; drawProgress
                    // completes the craft when it reaches zero.
                    this.progressTicks = this.progressDuration;
                }
                this.confirming = false;
                this.selectedYes = true;
                break;
            case -4:
            case -3:
            case -2:
            case -1:
            case Canvas.KEY_NUM2:
            case Canvas.KEY_NUM4:
            case Canvas.KEY_NUM6:
            case Canvas.KEY_NUM8:
                this.selectedYes = !this.selectedYes;
                break;
            default:
                break;
        }
    }

    @Override
    public void onKeyReleased(int unused) {
    }

    @Override
    public void onPause(int unused) {
    }

    /**
     * Marks the screen inactive and frees images and items; enter must run again before this
     * screen is rendered.
     */
    @Override
    public void exit() {
        GameCanvas.screenState.active = false;
        releaseImages();
        clearItems();
    }
}
