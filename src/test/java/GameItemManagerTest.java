/*
 * Calls the item manager of a running game directly and checks what it returns and what it writes:
 * names, prices and detail lines, bag storage with stacking and caps, equipping and potions, loot
 * rolls and recipe helpers. Each test takes canvas, manager and player from the game startGame
 * launches and stops it afterwards. Random results are rolled many times (3000 loot rolls, 200
 * drops) and checked by ranges, highest tiers or counts over the whole sample. Several checks read
 * shared state the manager writes, such as GameItemManager.detailLines, detailColors,
 * GameCanvas.state and ChatMessage.text.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The calls the rest of the game makes on the item manager of the running game. */
public class GameItemManagerTest {
    /**
     * 0xFFFFFF, the same colour ChatMessage draws its text in.
     */
    private static final int WHITE = 16777215;
    /**
     * 0xFF0000.
     */
    private static final int RED = 16711680;
    private static final int GREY = 13027014;

    private GameCanvas canvas;
    private GameItemManager items;
    private GameConfig player;

    @Before
    public void startGame() throws Exception {
        canvas = GameRunner.start();
        items = canvas.itemManager;
        player = canvas.player;
    }

    @After
    public void stopGame() {
        GameRunner.stop();
    }

    private ItemStack item(int type, int index, int count, int quality) {
        // Null bonuses give the all -1 array, as recipesDropsAndNewItems checks.
        return items.createItem(type, index, count, quality, null);
    }

    private void assertDescribed(ItemStack item, String name, String displayName, int color, int value,
            int category, String categoryName, int level, int price, String description) {
        assertEquals(name, items.getName(item));
        assertEquals(displayName, items.getDisplayName(item));
        assertEquals(color, items.getColor(item));
        assertEquals(value, items.getValue(item));
        assertEquals(category, items.getCategory(item));
        assertEquals(categoryName, items.getCategoryName(item));
        assertEquals(level, items.getRequiredLevel(item));
        assertEquals(price, items.getPrice(item));
        assertEquals(description, items.getDescription(item));
    }

    private void assertDetails(String[] lines, int[] colors) {
        // Both arrays are compared whole, so every call also pins which of the seven lines are
        // blank and their colours.
        assertArrayEquals(lines, GameItemManager.detailLines);
        assertArrayEquals(colors, items.detailColors);
    }

    @Test
    public void describesEachKindOfItem() {
        // Quality 3 adds a prefix to the display name only; getName stays bare.
        assertDescribed(item(0, 2, 1, 3), "Tinh thiết kiếm", "Hoàn mĩ đếnTinh thiết kiếm", 16711935, 44,
                1, " Lực ATK", 20, 1430, "Tinh thiết luyện chế trong bảo khố kiếm");
        // Type 1 gives category 2 where type 0 gave 1; even quality 0 carries a prefix.
        assertDescribed(item(1, 0, 1, 0), "Bố đầu khăn", "Tại Bình phàm Bố đầu khăn", 65535, 3,
                2, "Lực DEF", 1, 70, "束住头发的头巾");
        // Potions: index 0 restores 150 in category 3, index 5 restores 80 in category 4; each
        // price here is twice the value.
        assertDescribed(item(9, 0, 1, 0), "Kim sang dược", "Kim sang dược", 65280, 150,
                3, "Sinh mệnh", 1, 300, "Trong nháy mắt khôi phục150Sinh mệnh giá trị");
        assertDescribed(item(9, 5, 1, 0), "Thanh diêm thủy", "Thanh diêm thủy", 255, 80,
                4, "Nội lực", 1, 160, "Trong nháy mắt khôi phục80Pháp lực giá trị");
        // Materials have value 0 and category 0, but a price and a required level.
        assertDescribed(item(10, 3, 1, 0), "Da cách", "Da cách", 16776960, 0,
                0, " ", 2, 110, "Tài liệu Chế tạo trang bị ");
        assertEquals("Có thể thu được cực phẩm trong bảo rương", items.getDescription(item(10, 15, 1, 0)));
        assertEquals("Bắt đầu mở Bảo rương", items.getDescription(item(10, 20, 1, 0)));
        assertDescribed(item(11, 0, 1, 0), "Một chuỗi tống tử", "Một chuỗi tống tử", 16711731, 0,
                0, " ", 1, 0, "爷爷让岳琪捎给孙爷爷的粽子");
        // Silver's name is built from its count, and it has no price and a null description.
        assertDescribed(item(12, 0, 50, 0), "50Bạc", "50Bạc", 16776960, 0, 0, " ", 1, 0, null);
        // An empty effect index of -1 names as a single space.
        assertEquals(" ", items.getEffectName(-1));
        assertEquals("Thập kim suất2%", items.getEffectName(1));
    }

    @Test
    public void theTopTierHasNoPrefixOneColourAndItsOwnPrice() {
        for (int quality = 0; quality < 5; quality++) {
            // Index 7 ignores quality for name, colour, level and price; only the value grows,
            // 120, 122, 125, 129, 134, steps of 2, 3, 4 and 5.
            assertDescribed(item(0, 7, 1, quality), "Nhạc vương bội kiếm", "Nhạc vương bội kiếm", 65280,
                    new int[] {120, 122, 125, 129, 134}[quality], 1, " Lực ATK", 60, 18270, "Nhạc võ mục đến bội kiếm");
        }
        assertEquals(10650, items.getPrice(item(8, 7, 1, 0)));
    }

    @Test
    public void fillDetailsWritesTheLinesOfEachKind() {
        // Lines run: name, level, stat, three bonus lines, price. Bonuses 1 and 2 show their
        // effects; bonus 3 shows as a placeholder in GREY.
        items.fillDetails(items.createItem(0, 2, 1, 2, new int[] {1, 2, 3}));
        assertDetails(new String[] {"Tinh trí đếnTinh thiết kiếm", "Chờ cấp:20", " Lực ATK:40",
            "Bổ sung Thập kim suất2%", "Bổ sung Thập kim suất3%", "Bổ sung - -", "Giá cả :1430Bạc"},
                new int[] {RED, RED, WHITE, 65280, 65280, GREY, 16776960});
        // GameConfig.level is static, so this level stays set for the rest of this test.
        GameConfig.level = 20;
        items.fillDetails(item(9, 5, 1, 0));
        // Potion layout: a restore line, the description in GREY, then two blank lines before the
        // price.
        assertDetails(new String[] {"Thanh diêm thủy", "Chờ cấp:1", "Nội lựcKhôi phục80", "居家旅行必备良药！",
            "", "", "Giá cả :160Bạc"}, new int[] {255, WHITE, WHITE, GREY, GREY, GREY, 16776960});
        items.fillDetails(item(10, 16, 1, 0));
        assertDetails(new String[] {"Mộc bảo tương", "Chờ cấp:1", "[宝物]",
            "Có thể thu được cực phẩm trong bảo rương", "", "", "Giá cả :888Bạc"},
                new int[] {16776960, WHITE, 16776960, WHITE, GREY, GREY, 16776960});
        items.fillDetails(item(11, 7, 1, 0));
        // Type 11 puts a fixed text where the price would be.
        assertDetails(new String[] {"Thư Kiều lão ", "Chờ cấp:1", "[任务物品]", "乔老爷子的推荐信", "", "",
            "Ko bán vật phẩm"}, new int[] {16711731, WHITE, 16711731, WHITE, GREY, GREY, 16776960});
        items.fillDetails(item(12, 0, 5, 0));
        assertEquals("Thư Kiều lão ", GameItemManager.detailLines[0]);
    }

    @Test
    public void addItemStoresEachKindAndCarriesAStackOverflow() {
        ItemStack sword = item(0, 0, 1, 0);
        items.addItem(sword);
        // 9/0 stacks to 20 and sets hasHealthPotion; hasLargePotion stays off until 9/7 is added.
        items.addItem(item(9, 0, 17, 0));
        assertTrue(items.hasHealthPotion);
        assertFalse(items.hasLargePotion);
        ItemStack rest = item(9, 0, 6, 0);
        // 17 + 6 = 23: bag[1] is topped up to 20, and the 3 left over stay in rest, which then
        // takes bag[2].
        items.addItem(rest);
        items.addItem(item(10, 4, 5, 0));
        // Two 5-stacks of material 4 merge into 10 in bag[3].
        items.addItem(item(10, 4, 5, 0));
        ItemStack letter = item(11, 6, 1, 0);
        items.addItem(letter);
        items.addItem(item(9, 7, 1, 0));
        assertSame(sword, items.bag[0]);
        assertEquals(20, items.bag[1].count);
        assertSame(rest, items.bag[2]);
        assertEquals(3, rest.count);
        assertEquals(10, items.bag[3].count);
        assertSame(letter, items.bag[4]);
        assertEquals(7, items.bag[5].index);
        assertTrue(items.hasLargePotion);
        assertNull(items.bag[6]);
    }

    @Test
    public void silverGoesToMoneyUnlessItWouldPassTheCap() {
        // Silver goes to player.money, never into the bag.
        items.addItem(item(12, 0, 100, 0));
        assertEquals(100, player.money);
        player.money = 9999900;
        // 9999900 + 100 = 10000000 would pass the 9999999 cap, so the whole 100 is refused.
        items.addItem(item(12, 0, 100, 0));
        assertEquals(9999900, player.money);
        // 99 reaches the cap exactly and is taken.
        items.addItem(item(12, 0, 99, 0));
        assertEquals(9999999, player.money);
        assertNull(items.bag[0]);
    }

    @Test
    public void aFullBagLeavesItemsOutButTopsUpAStackWithRoom() {
        for (int i = 0; i < items.bagSize; i++) {
            // Each slot ends as a full 20-stack of material 0.
            items.addItem(item(10, 0, 20, 0));
        }
        ItemStack sword = item(0, 0, 1, 0);
        // Neither the sword nor the extra material fits; the full bag sets inventoryFull and
        // GameCanvas.state to 8.
        items.addItem(sword);
        items.addItem(item(10, 0, 1, 0));
        assertTrue(items.canAddItem(sword));
        assertTrue(canvas.inventoryFull);
        assertEquals(8, GameCanvas.state);
        assertTrue(items.canAddItem(item(10, 0, 1, 0)));
        assertTrue(items.canAddItem(item(11, 0, 1, 0)));
        for (int i = 0; i < items.bagSize; i++) {
            assertEquals(20, items.bag[i].count);
        }
        // 20 - 5 leaves 15 in bag[0], which clears inventoryFull.
        items.removeItem(item(10, 0, 5, 0));
        assertFalse(items.canAddItem(item(10, 0, 1, 0)));
        assertFalse(canvas.inventoryFull);
        assertTrue(items.canAddItem(sword));
        // 15 + 2 = 17.
        items.addItem(item(10, 0, 2, 0));
        assertEquals(17, items.bag[0].count);
        assertTrue(items.canAddItem(item(10, 0, 6, 0)));
        // 17 + 6 = 23 would pass 20, so nothing is added and bag[0] stays at 17.
        items.addItem(item(10, 0, 6, 0));
        assertEquals(17, items.bag[0].count);
    }

    @Test
    public void hasItemSumsStacksAndRemoveItemTakesTheEarliestFirst() {
        // Two stacks of material 2 (20 and 4) with another material between them.
        items.addItem(item(10, 2, 20, 0));
        items.addItem(item(10, 3, 1, 0));
        items.addItem(item(10, 2, 4, 0));
        // Counts are summed over stacks: 20 + 4 = 24 is enough and 25 is not.
        assertTrue(items.hasItem(item(10, 2, 24, 0)));
        assertFalse(items.hasItem(item(10, 2, 25, 0)));
        // A material that is not held fails even when asking for 0.
        assertFalse(items.hasItem(item(10, 5, 0, 0)));
        // 22 empties bag[0] (20) before taking 2 from bag[2], leaving 2; bag[1] holds another
        // material and is untouched.
        items.removeItem(item(10, 2, 22, 0));
        assertNull(items.bag[0]);
        assertEquals(1, items.bag[1].count);
        assertEquals(2, items.bag[2].count);
        // Indices -1 and bagSize lie outside the bag and change nothing.
        items.clearSlot(-1);
        items.clearSlot(items.bagSize);
        items.clearSlot(1);
        assertNull(items.bag[1]);
        assertEquals(2, items.bag[2].count);
        items.addItem(item(9, 9, 1, 0));
        // Clearing the slot that held 9/9 also turns hasLargePotion off.
        items.clearSlot(0);
        assertFalse(items.hasLargePotion);
    }

    @Test
    public void useSlotEquipsAndSwapsTheWornItem() {
        ItemStack wooden = item(0, 0, 1, 0);
        items.addItem(wooden);
        // Equipping moves the stack from the bag into equipped[0] and adds 6 attack.
        items.useSlot(0);
        assertSame(wooden, items.equipped[0]);
        assertNull(items.bag[0]);
        assertEquals(6, player.attack);
        assertEquals(3, canvas.weaponEffectLevel);
        ItemStack dragon = item(0, 5, 1, 1);
        items.addItem(dragon);
        // Swap: the wooden weapon returns to bag[0]; attack becomes 82.
        items.useSlot(0);
        assertSame(dragon, items.equipped[0]);
        assertSame(wooden, items.bag[0]);
        assertEquals(82, player.attack);
        assertArrayEquals(new int[] {0, 0, 255, 6},
                new int[] {canvas.weaponRed, canvas.weaponGreen, canvas.weaponBlue, canvas.weaponEffectLevel});
        items.addItem(item(1, 1, 1, 2));
        items.useSlot(1);
        assertEquals(8, player.defense);
        // Reverting the new weapon brings attack to 0, so all 82 was its own and the wooden
        // weapon's 6 had already been removed.
        items.revertItem(dragon);
        assertEquals(0, player.attack);
        // With null the weapon colour goes to 255, 255, 255 and the effect level to 1.
        items.updateStatsDisplay(null);
        assertArrayEquals(new int[] {255, 255, 255, 1},
                new int[] {canvas.weaponRed, canvas.weaponGreen, canvas.weaponBlue, canvas.weaponEffectLevel});
    }

    @Test
    public void potionsRestoreUpToTheMaximumAndOthersAreRefused() {
        player.hp = 50;
        items.addItem(item(9, 0, 2, 0));
        canvas.inventoryScreen.selectedSlot = 0;
        // 50 + 150 is capped at maxHp 100 and one of the two is used.
        items.useSlot(0);
        assertEquals(100, player.hp);
        assertEquals(1, items.bag[0].count);
        player.hp = 10;
        // The last potion empties the slot, after which checkHealthPotion is false.
        items.useSlot(0);
        assertEquals(100, player.hp);
        assertNull(items.bag[0]);
        assertFalse(items.checkHealthPotion());
        canvas.inventoryScreen.selectedSlot = -1;

        player.mp = 10;
        items.addItem(item(9, 5, 1, 0));
        assertTrue(items.checkLargePotion());
        // 10 + 80 = 90 mp; the slot is emptied and hasLargePotion cleared.
        items.useLargePotion();
        assertEquals(90, player.mp);
        assertNull(items.bag[0]);
        assertFalse(items.hasLargePotion);
        player.hp = 10;
        items.addItem(item(9, 1, 1, 0));
        // 9/1 raises hp from 10 to the full 100.
        items.useHealthPotion();
        assertEquals(100, player.hp);
        assertFalse(items.checkHealthPotion());
        assertEquals(-1, canvas.inventoryScreen.selectedSlot);

        items.addItem(item(10, 0, 1, 0));
        items.addItem(item(11, 0, 1, 0));
        for (int slot = 0; slot < 2; slot++) {
            ChatMessage.text = null;
            // Types 10 and 11 are refused with a message of type 8, and their counts stay at 1.
            items.useSlot(slot);
            assertEquals("Ko thể dùng", ChatMessage.text);
            assertEquals(8, ChatMessage.type);
            assertEquals(1, items.bag[slot].count);
        }
    }

    private ItemStack[] loot(int kind, int level) {
        PlayerState enemy = new PlayerState();
        enemy.kind = kind;
        enemy.level = level;
        // 3000 rolls, so rare outcomes show up and the count ranges hold with high likelihood.
        ItemStack[] drops = new ItemStack[3000];
        for (int i = 0; i < drops.length; i++) {
            drops[i] = items.rollLoot(enemy);
        }
        return drops;
    }

    /** The highest potion tier seen in each of the two potion bundles. */
    private int[] potionTiers(int kind, int level) {
        // -1 stays if a bundle never drops, so each check also needs both bundles to appear.
        int[] highest = {-1, -1};
        for (ItemStack drop : loot(kind, level)) {
            if (drop.type == 9) {
                // index / 5 picks the bundle and index % 5 the tier: index 7 is tier 2 of bundle
                // 1.
                highest[drop.index / 5] = Math.max(highest[drop.index / 5], drop.index % 5);
            }
        }
        return highest;
    }

    /** How many drops are silver; each must lie in one of the ranges {low, high}. */
    private int silver(ItemStack[] drops, int[][] ranges) {
        int count = 0;
        for (ItemStack drop : drops) {
            if (drop.type == 12) {
                boolean inRange = false;
                for (int[] range : ranges) {
                    // The ranges are inclusive at both ends.
                    inRange |= range[0] <= drop.count && drop.count <= range[1];
                }
                assertTrue(drop.count + " silver", inRange);
                count++;
            }
        }
        return count;
    }

    @Test
    public void rollLootFollowsTheEnemyKind() {
        for (ItemStack drop : loot(5, 1)) {
            // Kind 5 gives only single items of type 0 to 8 with index at most 7.
            assertTrue(drop.type <= 8 && drop.index <= 7 && drop.count == 1);
            int effects = 0;
            for (int bonus : drop.bonuses) {
                effects += bonus == -1 ? 0 : 1;
            }
            // The number of set bonuses equals the quality, capped at 3.
            assertEquals(Math.min(drop.quality, 3), effects);
        }
        // Kind 13 at level 10: silver of 40 to 49 in between 1000 and 1700 of 3000 drops.
        int silver13 = silver(loot(13, 10), new int[][] {{40, 49}});
        assertTrue(silver13 > 1000 && silver13 < 1700);
        assertTrue(silver(loot(14, 10), new int[][] {{80, 89}}) > 1000);
        // Kind 0 at level 5: silver in one of two ranges in over 2700 of 3000 drops.
        assertTrue(silver(loot(0, 5), new int[][] {{10, 50}, {100, 140}}) > 2700);
    }

    @Test
    public void potionDropsFollowTheLevelBands() {
        // Kind 13: levels up to 14 give tier 0, 15 gives 1, 54 gives 3 and 55 gives 4.
        assertArrayEquals(new int[] {0, 0}, potionTiers(13, 14));
        assertArrayEquals(new int[] {1, 1}, potionTiers(13, 15));
        assertArrayEquals(new int[] {3, 3}, potionTiers(13, 54));
        assertArrayEquals(new int[] {4, 4}, potionTiers(13, 55));
        // Kind 14 reaches tiers at lower levels: tier 1 at 14 and tier 4 at 45.
        assertArrayEquals(new int[] {1, 1}, potionTiers(14, 14));
        assertArrayEquals(new int[] {4, 4}, potionTiers(14, 45));
        assertArrayEquals(new int[] {0, 0}, potionTiers(0, 10));
    }

    @Test
    public void recipesDropsAndNewItems() {
        ItemStack helmet = item(0, 3, 1, 2);
        // For 0/3: material 11 with count 6, then material 6 with count 5; any higher number gives
        // count 0.
        ItemStack first = items.makeRecipeItem(helmet, 1);
        ItemStack second = items.makeRecipeItem(helmet, 2);
        assertArrayEquals(new int[] {10, 11, 6, 10, 6, 5},
                new int[] {first.type, first.index, first.count, second.type, second.index, second.count});
        assertEquals(0, items.makeRecipeItem(helmet, 3).count);
        assertEquals(24, items.indexOfMaterial("Thổ thược thìa"));
        assertEquals(-1, items.indexOfMaterial("Gỗ"));
        boolean[] seen = new boolean[25];
        for (int i = 0; i < 200; i++) {
            // Each drop is a single one of that item's materials; in 200 tries both 11 and 6 must
            // appear.
            ItemStack drop = items.randomDrop(helmet);
            assertEquals(1, drop.count);
            seen[drop.index] = true;
        }
        assertTrue(seen[11] && seen[6]);
        assertNull(items.randomDrop(null));

        // An unknown type gives null.
        assertNull(items.createItem(-1, 0, 1, 0, null));
        int[] bonuses = {4, 5, 6};
        ItemStack made = items.createItem(0, 1, 1, 3, bonuses);
        // Changing the passed array afterwards leaves the item's bonuses as they were.
        bonuses[0] = 9;
        assertArrayEquals(new int[] {4, 5, 6}, made.bonuses);
        assertArrayEquals(new int[] {-1, -1, -1}, item(0, 0, 1, 0).bonuses);
        assertArrayEquals(new int[] {-1, -1, -1}, items.randomEffects(0));
        // Fills the first n entries with effect indices, at most three: 2 fills two, 4 fills all
        // three.
        int[] two = items.randomEffects(2);
        assertTrue(two[0] >= 0 && two[1] >= 0 && two[2] == -1);
        int[] all = items.randomEffects(4);
        assertTrue(all[0] >= 0 && all[1] >= 0 && all[2] >= 0);
    }

    @Test
    public void shiftHistoryPutsTheNewestFirst() {
        items.shiftHistory(item(10, 0, 1, 0));
        // The newest goes to index 0 and the older one moves down.
        items.shiftHistory(item(9, 5, 1, 0));
        assertArrayEquals(new String[] {"Thanh diêm thủy", "Ô mộc", null, null}, items.historyNames);
        assertArrayEquals(new int[] {255, 255}, items.historyColors[0]);
        assertArrayEquals(new int[] {16776960, 16776960}, items.historyColors[1]);
        // Each shift sets historyTimer to 30.
        assertEquals(30, items.historyTimer);
    }

    @Test
    public void isEmptyTellsWhetherAnyQuickSlotIsUsed() {
        assertTrue(items.isEmpty());
        // A stack in quickSlots[9] alone is enough to make it non-empty.
        items.quickSlots[9] = item(9, 0, 1, 0);
        assertFalse(items.isEmpty());
    }
}
