/**
 * Holds the item catalogue as parallel lookup tables indexed by item type and tier, and manages
 * the player's 32-slot bag, the nine equipped slots, the potion flags and a four-entry pickup
 * history. Types 0 to 8 are equipment, 9 potions, 10 materials, 11 quest items and 12 silver, and
 * nearly every method switches on that type before indexing a table with the item's index and, for
 * equipment, its quality. Items are built by createItem (from rollLoot, makeRecipeItem or
 * randomDrop), placed by addItem after canAddItem reports room, and then equipped or consumed
 * through useSlot, which calls applyItemChange and consumeItem to move player attack, defense, HP
 * and MP. The fillDetails methods write a seven-line tooltip into the static detailLines array and
 * the per-instance detailColors array. consumeItem removes an emptied stack through
 * inventoryScreen.selectedSlot, so that slot has to be set to the item's slot before the call.
 */
public class GameItemManager {
   /**
    * Scratch reference that each createItem call overwrites; callers must keep the returned
    * reference rather than read this field later.
    */
   private ItemStack tempItem;
   private byte maxLevel = 13;
   /**
    * Stack cap for potions and materials; addItem and canAddItem both compare stack counts against
    * it, so it limits every stack of types 9 and 10.
    */
   public byte maxStack = 20;
   public byte quickSlotCount = 10;
   /**
    * Sized from quickSlotCount when the field initialisers run in declaration order, so changing
    * quickSlotCount afterwards does not resize this array.
    */
   public ItemStack[] quickSlots = new ItemStack[this.quickSlotCount];
   public int selectedQuickSlot = 0;
   /**
    * One slot per equipment type 0 to 8, indexed directly by the item's type; useSlot swaps items
    * in and out of these slots.
    */
   public ItemStack[] equipped = new ItemStack[9];
   /**
    * Number of bonus-effect slots per item; createItem copies exactly this many entries from the
    * given array, and fillDetailsEquip reads bonuses[0] to bonuses[2], so this value must stay at
    * least 3.
    */
   public int bonusCount = 3;
   public int iconWidth = 32;
   public int iconHeight = 32;
   /**
    * Set by updatePotionFlags and checkHealthPotion when any bag stack holds a potion with index 0
    * to 4.
    */
   public boolean hasHealthPotion = false;
   /**
    * Set by updatePotionFlags and checkLargePotion when any bag stack holds a potion with index 5
    * to 9.
    */
   public boolean hasLargePotion = false;
   /**
    * Indexed by equipment quality 0 to 4; its length also bounds the random quality given to
    * top-tier drops in rollLoot.
    */
   private String[] qualityPrefixes = new String[]{"Tại Bình phàm ", "Cường hóa ", "Tinh trí đến", "Hoàn mĩ đến", "Đến Trác việt"};
   /**
    * One row per equipment type with eight tiers each; the last tier of every row skips the
    * quality prefix, has a fixed colour and drops only on a rare roll. rollLoot picks tiers using
    * row 0's length for every type, so all rows must stay the same length.
    */
   private String[][] equipNames = new String[][]{{"Ô mộc kiếm", "Thanh đồng kiếm", "Tinh thiết kiếm", "Cự khuyết kiếm", "Hoàng kim kiếm", "Long uyên kiếm", "Thiên kình kiếm", "Nhạc vương bội kiếm"}, {"Bố đầu khăn", "Tiểu da mạo", "Da đầu khôi", "Thiết đầu khôi", "Hoàng kim khôi", "Long lân khôi", "Quang thần khôi", "Nhạc vương chiến khôi"}, {"Thô bố y", "Khinh da giáp", "Trọng da giáp", "Tỏa tử giáp", "Hoàng kim giáp", "Long lân giáp", "Địa thần khải", "Mở Nhạc vương trong bảo rương"}, {"Bố yêu đái", "Bì yêu đái", "Thiết yêu đái", "Cương hộ thắt lưng", "Hoàng kim thúc", "Long lân đái", "Dạ thần đái", "Nhạc vương yêu đái"}, {"Bố khố tử", "Bì ngoa", "Bì hộ Ngoa", "Cương hộ ngoa", "Hoàng kim ngoa", "Long lân ngoa", "Hỏa thần ngoa", "Nhạc vương chân giáp"}, {"Hắc bố hài", "Da tử hài", "Bộ khoái hài", "Tinh thiết hài", "Hoàng kim hài", "Long lân hài", "Phong thần hài", "Nhạc vương chiến hài"}, {"Bố hộ oản", "Bì hộ oản", "Thiết hộ oản", "Ngân ti thủ", "Hoàng kim thủ", "Long lân thủ", "Thủy thần thủ", "Nhạc vương hộ thủ"}, {"Thạch đầu liên", "Ngân hạng liên", "Kim hạng liên", "Trân châu liên", "Mã não liên", "Long nha liên", "Thần quang liên", "Nhạc vương bội sức"}, {"Đồng giới ", "Lưu li giới", "Ngân giới ", "Kim giới", "Bảo thạch giới", "Long nhãn giới", "Thần ngọc giới", "Nhạc vương chỉ hoàn"}};
   /**
    * Indexes 0 to 4 restore HP and 5 to 9 restore MP; getColor and getDescription split at length
    * / 2 while getCategory and the potion flags split at index 4, and the two agree only while the
    * array holds ten names.
    */
   private String[] potionNames = new String[]{"Kim sang dược", "Bổ huyết hoàn", "Sinh huyết tán", "Hồi xuân tán", "Cửu chuyển đan", "Thanh diêm thủy", "Đan tâm thủy", "Thanh diệu đan", "Quy linh đan", "Bích quỳnh đan"};
   /**
    * Material names are matched by exact string comparison in indexOfMaterial, trailing spaces
    * included; getDescription groups indexes 0 to 14, 15 to 19 and 20 and above.
    */
   private String[] materialNames = new String[]{"Ô mộc", "Miên bố", "Ti trù", "Da cách", "Thanh đồng", "Tấn thiết", "Ngân thạch", "Phỉ thúy", "Lưu li", "Trân châu", "Mã não", "Hoàng kim", "Xích kim", "Long cân", "Long lân", "Kim bảo tương", "Mộc bảo tương", "Thủy bảo khố ", "Hỏa bảo tương", "Thổ bảo tương", "Kim thược thìa", "Mộc thược thìa", "Thủy thược thìa", "Hỏa thược thìa", "Thổ thược thìa"};
   /**
    * Indexed by a quest item's index and kept parallel to questItemDescriptions; both hold 36
    * entries.
    */
   private String[] questItemNames = new String[]{"Một chuỗi tống tử", "Ngọc bội vỡ1", "Ngọc bội vỡ2", "Ngọc bội vỡ3", "Ngọc bội vỡ4", "Ngọc bội vỡ5", "Thư Lục đỉnh ", "Thư Kiều lão ", "Hắc ngọc giới ", "Thư thương hội", "通关令牌", "Động Đình bạng châu", "Điệp yêu đích sí bàng", "Tử vân chi", "Tây hồ liên ngẫu", "Cực đỉnh tuyết liên", "Vạn hàn băng", "Di cốt anh hùng", "Di thư anh hùng", "Hồn châu Anh hùng", "Biên giới  binh sĩ gửi thư về nhà", "Ngư ông ", "Hoàng kim cổ", "Thụ yêu đích da", "Hồ quái đích lân", "Thần huyết thảo", "Vu độc giải dược", "Xích tinh hồ lô", "Ô kim kì bàn", "Bức tranh của 3 ông già", "Thiệp mời  đại hội Anh hùng", "Hồng ngọc linh đang", "Kim lí ngư", "天下英雄令", "武穆遗书(上)", "武穆遗书(下)"};
   /**
    * Laid out as [type][tier][quality]; getValue reads it for equipment, so for example type 0,
    * tier 2, quality 3 gives 44.
    */
   private short[][][] equipStats = new short[][][]{{{6, 8, 11, 15, 20}, {20, 22, 25, 29, 34}, {35, 37, 40, 44, 49}, {50, 52, 55, 59, 64}, {65, 67, 70, 74, 79}, {80, 82, 85, 89, 94}, {95, 97, 100, 104, 109}, {120, 122, 125, 129, 134}}, {{3, 4, 6, 8, 10}, {5, 6, 8, 10, 12}, {7, 8, 10, 12, 14}, {9, 10, 12, 14, 16}, {11, 12, 14, 16, 18}, {13, 14, 16, 18, 20}, {15, 16, 18, 20, 22}, {18, 19, 21, 23, 25}}, {{5, 6, 8, 10, 12}, {7, 8, 10, 12, 14}, {9, 10, 12, 14, 16}, {11, 12, 14, 16, 18}, {13, 14, 16, 18, 20}, {15, 16, 18, 20, 22}, {17, 18, 20, 22, 24}, {20, 21, 23, 25, 27}}, {{2, 3, 5, 7, 9}, {4, 5, 7, 9, 11}, {6, 7, 9, 11, 13}, {8, 9, 11, 13, 15}, {10, 11, 13, 15, 17}, {12, 13, 15, 17, 19}, {14, 15, 17, 19, 21}, {18, 20, 23, 26, 29}}, {{4, 5, 7, 9, 11}, {6, 7, 9, 11, 13}, {8, 9, 11, 13, 15}, {10, 11, 13, 15, 17}, {12, 13, 15, 17, 19}, {14, 15, 17, 19, 21}, {16, 17, 19, 21, 23}, {19, 20, 22, 24, 26}}, {{2, 3, 5, 7, 9}, {4, 5, 7, 9, 11}, {6, 7, 9, 11, 13}, {8, 9, 11, 13, 15}, {10, 11, 13, 15, 17}, {12, 13, 15, 17, 19}, {14, 15, 17, 19, 21}, {18, 20, 23, 26, 29}}, {{2, 3, 5, 7, 9}, {4, 5, 7, 9, 11}, {6, 7, 9, 11, 13}, {8, 9, 11, 13, 15}, {10, 11, 13, 15, 17}, {12, 13, 15, 17, 19}, {14, 15, 17, 19, 21}, {17, 18, 20, 22, 24}}, {{2, 3, 5, 7, 9}, {4, 5, 7, 9, 11}, {6, 7, 9, 11, 13}, {8, 9, 11, 13, 15}, {10, 11, 13, 15, 17}, {12, 13, 15, 17, 19}, {14, 15, 17, 19, 21}, {19, 21, 24, 27, 30}}, {{3, 4, 6, 8, 10}, {5, 6, 8, 10, 12}, {7, 8, 10, 12, 14}, {9, 10, 12, 14, 16}, {11, 12, 14, 16, 18}, {13, 14, 16, 18, 20}, {15, 16, 18, 20, 22}, {18, 20, 23, 26, 29}}};
   /**
    * Restore amount per potion index, read by getValue and shown by getDescription and
    * fillDetailsPotion.
    */
   private short[] potionValues = new short[]{150, 250, 400, 600, 9999, 80, 150, 250, 400, 9999};
   /**
    * Indexed by getCategory's result 0 to 4; entry 0 is a single space, so items with no stat get
    * a blank label.
    */
   public String[] statLabels = new String[]{" ", " Lực ATK", "Lực DEF", "Sinh mệnh", "Nội lực"};
   /**
    * Required level per equipment [type][tier]; every row holds the same thresholds.
    */
   private byte[][] equipLevels = new byte[][]{{1, 10, 20, 30, 40, 50, 60, 60}, {1, 10, 20, 30, 40, 50, 60, 60}, {1, 10, 20, 30, 40, 50, 60, 60}, {1, 10, 20, 30, 40, 50, 60, 60}, {1, 10, 20, 30, 40, 50, 60, 60}, {1, 10, 20, 30, 40, 50, 60, 60}, {1, 10, 20, 30, 40, 50, 60, 60}, {1, 10, 20, 30, 40, 50, 60, 60}, {1, 10, 20, 30, 40, 50, 60, 60}};
   /**
    * Required level per potion index; rollLoot uses the same 15, 30, 45 and 55 boundaries to widen
    * the potion tiers an enemy can drop.
    */
   private byte[] potionLevels = new byte[]{1, 15, 30, 45, 55, 1, 15, 30, 45, 55};
   /**
    * Required level per material index, read by getRequiredLevel for type 10.
    */
   private byte[] materialLevels = new byte[]{1, 1, 1, 2, 2, 2, 3, 3, 3, 4, 4, 5, 5, 6, 6, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
   /**
    * Sale price per equipment [type][tier], read by getPrice and shown on the tooltip's price
    * line.
    */
   private short[][] equipPrices = new short[][]{{230, 620, 1430, 2640, 4250, 6260, 8670, 18270}, {70, 300, 950, 2000, 3450, 5300, 7550, 9670}, {130, 420, 1130, 2240, 3750, 5660, 7970, 10090}, {70, 300, 950, 2000, 3450, 5300, 7550, 9670}, {110, 420, 1130, 2240, 3750, 5660, 7970, 10090}, {90, 340, 1010, 2080, 3550, 5420, 7690, 9810}, {70, 300, 950, 2000, 3450, 5300, 7550, 9670}, {110, 380, 1070, 2160, 3650, 5540, 7830, 10510}, {130, 420, 1130, 2240, 3750, 5660, 7970, 10650}};
   private short[] potionPrices = new short[]{300, 500, 800, 1200, 5000, 160, 300, 500, 800, 3000};
   /**
    * Looked up by material index in getPrice; entries line up with materialNames position by
    * position.
    */
   private short[] materialPrices = new short[]{60, 60, 60, 110, 110, 110, 160, 160, 160, 210, 210, 260, 260, 310, 310, 888, 888, 888, 888, 888, 888, 888, 888, 888, 888, 1};
   /**
    * Parallel to equipNames by [type][tier]; getDescription returns these strings as they are.
    */
   private String[][] equipDescriptions = new String[][]{{"Cứng như gỗ mun rèn thành kiếm", "Thanh Đồng rèn làm kiếm", "Tinh thiết luyện chế trong bảo khố kiếm", "Âu dã tử đúc từ thời cổ ", "Hoàng kim rèn,trảm nịnh thần", "Long Kiếm dùng nước suối rèn từ thời Chiến quốc ", "Thục Sơn kiếm là trấn phái trong bảo khố kiếm", "Nhạc võ mục đến bội kiếm"}, {"束住头发的头巾", "Có thể chống lạnh làm từ da mạo tử", "有防护力的皮质头盔", "Đầu khôi để bảo vệ", "Hoàng kim khôi là vật hảo hạng", "Có người nói dùng long lân luyện chế đầu khôi", "Quang minh khôi chúc phúc", "Nhạc võ mục chiến khôi"}, {"单薄的粗布衣裳", "猎人常穿的轻皮盔甲", "Da chế thành đích giáp trụ rất cứng rắn", "Thợ chế tác tốt thành tỏa khóa giáp", "Hoàng kim rèn khôi giáp thượng hạng", "镶有龙鳞的铠甲", "大地之神祝福的铠甲", "岳武穆的宝铠"}, {"布绳当做腰带", "兽皮做成的腰带", "Phòng vệ giữ lực cần thiết liên đái", "Rộng lớn là thiết hộ yêu", "黄金打造的上好腰带", "Tương hữu long lân yêu đái", "Hắc ám chi thần chúc phúc yêu đái", "Nhạc võ mục thắt lưng"}, {"几乎没有防护力的布裤子", "猎人常用的兽皮绑腿", "软皮做成的护腿", "镶嵌铁片的护腿", "Hoàng kim rèn thành hài cực hạng", "镶有龙鳞的腿甲", "火焰之神祝福过的腿甲", "岳武穆的腿甲"}, {"Hắc sắc bố hài", "Nhuyễn da làm thành ngoa, để mặc", "捕快们专用的薄底快靴", "Thiết ngoa, rất trầm trọng", "Hoàng kim rèn thành tử ngao hảo hạng", "镶有龙鳞的战靴", "风神祝福过的战靴", "岳武穆的战靴"}, {"Bố làm thành để phòng hộ tay", "兽皮做成的护腕", "防护力不错的铁质护腕", "银丝编织的手套", "黄金丝编织的手套", "Có long lân thủ  làm từ tàm sợi tơ tằm", "Thuỷ thần chúc phúc thủ làm từ sợi tơ tằm ", "Nhạc võ mục  hộ thủ"}, {"漂亮石头串成的项链", "银质的漂亮项链", "很粗的黄金项链", "上好珍珠串成的项链", "玛瑙石串成的项链", "龙的牙齿串成的项链", "散发着神之光辉的项链", "岳武穆的项链饰物"}, {"Đồng chế đích chỉ hoàn", "Ngọc lưu ly giới chỉ chạm trổ đẹp", "镂空雕刻的银质戒指", "黄金打造的宽大指环", "大大的宝石镶嵌的戒指", "龙的眼睛做成的戒指", "神之玉雕刻而成戒指", "岳武穆的戒指指环"}};
   private String[] questItemDescriptions = new String[]{"爷爷让岳琪捎给孙爷爷的粽子", "开启神秘宝藏的钥匙碎片", "开启神秘宝藏的钥匙碎片", "开启神秘宝藏的钥匙碎片", "开启神秘宝藏的钥匙碎片", "开启神秘宝藏的钥匙碎片", "陆鼎临终前留下的信件", "乔老爷子的推荐信", "蜀山派门人的象征", "李善人写给柳大人的信", "来往宋金边境关卡的通行令牌", "用来制作变身药的材料", "用来制作变身药的材料", "用来制作变身药的材料", "用来制作变身药的材料", "雪神殿中生长的雪莲", "雪顶上冻结万年的坚冰", "无名英雄的遗骨", "无名英雄的遗书", "墓穴怨灵消失后剩下的英雄魂珠", "Quân sĩ gửi Nhạc Kì đưa thư về nhà", "洞庭鱼叟的钓鱼竿", "苗人祭祀用的鼓", "雾之森的树妖掉落的树皮", "雾之湖的湖怪掉落的鳞片", "治疗巫师的圣药", "专门用来解除巫毒的解药", "Thục Sơn nhị trưởng lão rượu tiên trưởng lão hồ lô", "蜀山大长老棋圣长老的棋盘", "蜀山三长老书画长老的画作", "参加金国英雄大会的请帖", "彩儿掉落的铃铛", "贪吃的乞丐要岳琪找的食材", "Tống kim luận võngười thắng tất khen thưởng", "Binh pháp Nhạc Phi và võ học bí cấp", "Binh pháp Nhạc Phi và võ học bí cấp"};
   /**
    * Laid out as [equipment type][tier] = {material A name, count A, material B name, count B};
    * counts are stored as strings and parsed on each read, and the names must match materialNames
    * exactly or indexOfMaterial returns -1.
    */
   private String[][][] recipes = new String[][][]{{{"Ô mộc", "5", "Miên bố", "3"}, {"Thanh đồng", "5", "Ô mộc", "3"}, {"Tấn thiết", "5", "Ô mộc", "4"}, {"Hoàng kim", "6", "Ngân thạch", "5"}, {"Xích kim", "8", "Ngân thạch", "5"}, {"Xích kim", "10", "Mã não", "5"}, {"Long lân", "12", "Xích kim", "8"}, {"Xích kim", "15", "Long lân", "10"}}, {{"Miên bố", "5", "Da cách", "3"}, {"Da cách", "5", "Ô mộc", "3"}, {"Da cách", "5", "Ti trù", "4"}, {"Tấn thiết", "6", "Ti trù", "5"}, {"Hoàng kim", "8", "Ngân thạch", "5"}, {"Long lân", "10", "Ngân thạch", "5"}, {"Long lân", "12", "Xích kim", "8"}, {"Long lân", "15", "Long cân", "10"}}, {{"Miên bố", "5", "Da cách", "3"}, {"Da cách", "5", "Miên bố", "3"}, {"Da cách", "5", "Thanh đồng", "4"}, {"Tấn thiết", "6", "Ti trù", "5"}, {"Hoàng kim", "8", "Tấn thiết", "5"}, {"Long lân", "10", "Ngân thạch", "5"}, {"Long cân", "12", "Long lân", "8"}, {"Long cân", "15", "Long lân", "10"}}, {{"Miên bố", "5", "Da cách", "3"}, {"Da cách", "5", "Thanh đồng", "3"}, {"Tấn thiết", "5", "Da cách", "4"}, {"Ngân thạch", "6", "Tấn thiết", "5"}, {"Hoàng kim", "8", "Trân châu", "5"}, {"Long lân", "10", "Mã não", "5"}, {"Long cân", "12", "Long lân", "8"}, {"Long lân", "15", "Xích kim", "10"}}, {{"Miên bố", "5", "Da cách", "3"}, {"Da cách", "5", "Thanh đồng", "3"}, {"Da cách", "5", "Ti trù", "4"}, {"Ngân thạch", "6", "Tấn thiết", "5"}, {"Hoàng kim", "8", "Ngân thạch", "5"}, {"Long lân", "10", "Ngân thạch", "5"}, {"Long lân", "12", "Xích kim", "8"}, {"Xích kim", "15", "Hoàng kim", "10"}}, {{"Miên bố", "5", "Da cách", "3"}, {"Da cách", "5", "Ô mộc", "3"}, {"Ti trù", "5", "Da cách", "4"}, {"Tấn thiết", "6", "Ngân thạch", "5"}, {"Hoàng kim", "8", "Ngân thạch", "5"}, {"Long lân", "10", "Phỉ thúy", "5"}, {"Long lân", "12", "Long cân", "8"}, {"Long cân", "15", "Xích kim", "10"}}, {{"Miên bố", "5", "Da cách", "3"}, {"Da cách", "5", "Ô mộc", "3"}, {"Tấn thiết", "5", "Da cách", "4"}, {"Ngân thạch", "6", "Ti trù", "5"}, {"Hoàng kim", "8", "Mã não", "5"}, {"Long lân", "10", "Phỉ thúy", "5"}, {"Long lân", "12", "Xích kim", "8"}, {"Long lân", "15", "Hoàng kim", "10"}}, {{"Lưu li", "5", "Thanh đồng", "3"}, {"Ngân thạch", "5", "Lưu li", "3"}, {"Hoàng kim", "5", "Lưu li", "4"}, {"Trân châu", "6", "Ngân thạch", "5"}, {"Mã não", "8", "Hoàng kim", "5"}, {"Long lân", "10", "Phỉ thúy", "5"}, {"Long lân", "12", "Long cân", "8"}, {"Long lân", "15", "Trân châu", "10"}}, {{"Thanh đồng", "5", "Miên bố", "3"}, {"Lưu li", "5", "Thanh đồng", "3"}, {"Ngân thạch", "5", "Tấn thiết", "4"}, {"Hoàng kim", "6", "Trân châu", "5"}, {"Phỉ thúy", "8", "Mã não", "5"}, {"Long lân", "10", "Phỉ thúy", "5"}, {"Long lân", "12", "Xích kim", "8"}, {"Xích kim", "15", "Mã não", "10"}}};
   /**
    * Pool that randomEffects draws bonus indices from; a bonus value of -1 means an empty slot,
    * and getEffectName turns it into a blank.
    */
   private String[] effectNames = new String[]{"Thập kim suất1%", "Thập kim suất2%", "Thập kim suất3%", "Điệu bảo khố1%", "Điệu bảo khố2%", "Điệu bảo khố 3%", "Bị bỏng40", "Bị bỏng55", "Bị bỏng70", "Tổn thương băng40", "Tổn thương băng55", "Tổn thương băng70", "Thương tổn Lôi40", "Thương tổn lôi55", "Thương tổn lôi70", "Chí mạng50", "Chí mạng75", "Chímạng 95", "May mắn giá trị1", "May mắn giá trị2", "May mắn giá trị3", "Giảm thương40", "Giảm thương70", "Giảm thương90", "Kháng+1", "Kháng+2", "Kháng+3", "Ngăn cản+1", "Ngăn cản+2", "Ngăn cản+3", "Bạo thương+1%", "Bạo thương+2%", "Bạo thương+3%", "Bạo thiểm+1%", "Bạo thiểm+2%", "Bạo thiểm+3%", "Vũ khí thương hại3", "Vũ khí thương hại5", "Vũ khí thương hại8", "1% bỏ qua DEF", "2% bỏ qua DEF", "3% bỏ qua DEF", "1% trí manh", "2% trí manh", "3% trí manh", "1% thương hại kiếm", "2% kiếm thương hại", "3% kiếm thương hại", "1% phản đòn thương tổn", "2% thương tổn phản đòn", "3% thương tổn phản đòn", "1% suy yếu quân địch", "2% suy yếu quân địch", "3%Suy yếu địch", "1%橙装合成", "2%橙装合成", "3%橙装合成", "1% tử trang bị hợp thành", "2% tử trang bị hợp thành", "3% tử trang bị hợp thành", "Thương hại tăng 3", "Thương hại tăng5", "Thương hại tăng 7", "1% lực tổn thương", "2% lực tổn thương", "3% lực tổn thương", "Kinh nghiệm2%", "Kinh nghiệm5%", "Kinh nghiệm8%"};
   /**
    * Static seven-line tooltip buffer shared by every instance: 0 name, 1 required level, 2 stat,
    * 3 to 5 bonuses, 6 price. The fillDetails methods overwrite all seven lines, and the initial
    * strings stay only until the first fill.
    */
   public static String[] detailLines = new String[]{"名+【品质】", "Chờ cấp:", "Hiệu quả", "Truy đuổi1", "Truy đuổi tăng2", "Truy đuổi tăng2", "Giá cả :"};
   /**
    * Colour per tooltip line, kept parallel to detailLines by index.
    */
   public int[] detailColors = new int[]{16777215, 16777215, 16777215, 16777215, 16777215, 16777215, 16777215};
   public byte historySize = 4;
   /**
    * Newest pickup name sits at index 0; sized from historySize when the initialisers run.
    */
   public String[] historyNames = new String[this.historySize];
   /**
    * Final value assigned in the constructor; shiftHistory resets historyTimer to it on every
    * pickup.
    */
   public final byte historyDuration;
   public byte historyTimer;
   /**
    * Two colour values per history entry, parallel to historyNames; shiftHistory writes the item's
    * colour into both.
    */
   public int[][] historyColors;
   public byte bagSize;
   public ItemStack[][] bagPages;
   /**
    * The bag used by every add, remove, search and use method here; a null slot is empty, and
    * stacks are matched by type and index only.
    */
   public ItemStack[] bag;
   public static boolean refreshPending;
   public static boolean redrawPending;

   /**
    * The constructor body runs after the field initialisers, so historySize is already 4 when
    * historyColors is sized; bagSize is assigned before the two bag arrays because both are sized
    * from it.
    */
   public GameItemManager() {
      this.historyDuration = 30;
      this.historyTimer = 0;
      this.historyColors = new int[this.historySize][2];
      this.bagSize = 32;
      this.bagPages = new ItemStack[13][this.bagSize];
      this.bag = new ItemStack[this.bagSize];
   }

   /**
    * Checks only the quick slots, not the bag or equipped slots; it returns false at the first
    * non-null quick slot.
    */
   public boolean isEmpty() {
      for(int i = 0; i < this.quickSlotCount; ++i) {
         if (this.quickSlots[i] != null) {
            return false;
         }
      }

      return true;
   }

   /**
    * A type of -1 asks for no item and yields null. Otherwise the fields are copied in, and
    * bonuses become all -1 when var_bonuses is null; a non-null array must hold at least
    * bonusCount entries because exactly that many are copied.
    */
   public ItemStack createItem(int var_type, int var_index, int var_count, int var_quality, int[] var_bonuses) {
      this.tempItem = new ItemStack();
      if (var_type != -1) {
         this.tempItem.type = var_type;
         this.tempItem.index = var_index;
         this.tempItem.count = var_count;
         this.tempItem.quality = var_quality;
         this.tempItem.bonuses = new int[this.bonusCount];

         for(int i = 0; i < this.bonusCount; ++i) {
            if (var_bonuses != null) {
               this.tempItem.bonuses[i] = var_bonuses[i];
            } else {
               this.tempItem.bonuses[i] = -1;
            }
         }
      } else {
         // Clears the scratch field so it doesn't keep the previous item when the caller asked for
         // nothing.
         this.tempItem = null;
      }

      return this.tempItem;
   }

   /**
    * Returns the plain catalogue name with no quality prefix; silver becomes its count followed by
    * the silver word, for example 250 gives "250Bạc", and unknown types give null.
    */
   public String getName(ItemStack var_item) {
      String var_name = null;
      switch(var_item.type) {
      case 0:
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
         var_name = this.equipNames[var_item.type][var_item.index];
         break;
      case 9:
         var_name = this.potionNames[var_item.index];
         break;
      case 10:
         var_name = this.materialNames[var_item.index];
         break;
      case 11:
         var_name = this.questItemNames[var_item.index];
         break;
      case 12:
         var_name = new StringBuffer().append(var_item.count).append("Bạc").toString();
      }

      return var_name;
   }

   /**
    * Like getName, but equipment below the last tier is prefixed with its quality; for example
    * type 0, index 2, quality 1 gives qualityPrefixes[1] followed by equipNames[0][2].
    */
   public String getDisplayName(ItemStack var_item) {
      String var_name = null;
      switch(var_item.type) {
      case 0:
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
         // With eight tiers, the last index is 7, so only indexes 0 to 6 get a prefix.
         if (var_item.index < this.equipNames[var_item.type].length - 1) {
            var_name = new StringBuffer().append(this.qualityPrefixes[var_item.quality]).append(this.equipNames[var_item.type][var_item.index]).toString();
         } else {
            var_name = this.equipNames[var_item.type][var_item.index];
         }
         break;
      case 9:
         var_name = this.potionNames[var_item.index];
         break;
      case 10:
         var_name = this.materialNames[var_item.index];
         break;
      case 11:
         var_name = this.questItemNames[var_item.index];
         break;
      case 12:
         var_name = new StringBuffer().append(var_item.count).append("Bạc").toString();
      }

      return var_name;
   }

   /**
    * Unknown types keep the starting value 16777215, and so does equipment whose quality is
    * outside 0 to 4, because the inner switch has no default.
    */
   public int getColor(ItemStack var_item) {
      int var_color = 16777215;
      switch(var_item.type) {
      case 0:
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
         // Below the top tier the colour follows quality; the top tier always gets 65280 whatever
         // its quality.
         if (var_item.index < this.equipNames[var_item.type].length - 1) {
            switch(var_item.quality) {
            case 0:
               var_color = 65535;
               break;
            case 1:
               var_color = 255;
               break;
            case 2:
               var_color = 16711680;
               break;
            case 3:
               var_color = 16711935;
               break;
            case 4:
               var_color = 16291840;
            }
         } else {
            var_color = 65280;
         }
         break;
      case 9:
         // With ten potions the split is at 5, so indexes 0 to 4 get one colour and 5 to 9 the
         // other.
         if (var_item.index < this.potionNames.length / 2) {
            var_color = 65280;
         } else {
            var_color = 255;
         }
         break;
      case 10:
         var_color = 16776960;
         break;
      case 11:
         var_color = 16711731;
         break;
      case 12:
         var_color = 16776960;
      }

      return var_color;
   }

   /**
    * Equipment reads equipStats[type][index][quality], and both branches do the same lookup.
    * Potions read potionValues. Materials, quest items, silver and unknown types return 0.
    */
   public int getValue(ItemStack var_item) {
      short var_value = 0;
      switch(var_item.type) {
      case 0:
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
         if (var_item.index < this.equipNames[var_item.type].length - 1) {
            var_value = this.equipStats[var_item.type][var_item.index][var_item.quality];
         } else {
            var_value = this.equipStats[var_item.type][var_item.index][var_item.quality];
         }
         break;
      case 9:
         // There is no break here, but the cases below are empty, so the potion value is what gets
         // returned.
         var_value = this.potionValues[var_item.index];
      case 10:
      case 11:
      case 12:
      }

      return var_value;
   }

   /**
    * Maps an item to a stat kind: 1 for types 0, 7 and 8 (added to attack), 2 for types 1 to 6
    * (added to defense), 3 for potions 0 to 4 (restore HP), 4 for potions 5 to 9 (restore MP), and
    * 0 for everything else. applyItemChange, consumeItem and getCategoryName all branch on this
    * value.
    */
   public int getCategory(ItemStack var_item) {
      int var_cat = 0;
      switch(var_item.type) {
      case 0:
      case 7:
      case 8:
         var_cat = 1;
         break;
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
         var_cat = 2;
         break;
      case 9:
         if (var_item.index <= 4) {
            var_cat = 3;
         } else {
            var_cat = 4;
         }
         break;
      case 10:
      case 11:
      case 12:
      default:
         var_cat = 0;
      }

      return var_cat;
   }

   /**
    * Category 0 gives the single-space label, so materials and quest items show a blank stat name.
    */
   public String getCategoryName(ItemStack var_item) {
      return this.statLabels[this.getCategory(var_item)];
   }

   /**
    * Equipment, potions and materials read their level tables; quest items and silver need level
    * 1; unknown types return 0, which any player level meets.
    */
   public byte getRequiredLevel(ItemStack var_item) {
      byte var_reqLevel = 0;
      switch(var_item.type) {
      case 0:
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
         var_reqLevel = this.equipLevels[var_item.type][var_item.index];
         break;
      case 9:
         var_reqLevel = this.potionLevels[var_item.index];
         break;
      case 10:
         var_reqLevel = this.materialLevels[var_item.index];
         break;
      case 11:
         var_reqLevel = 1;
         break;
      case 12:
         var_reqLevel = 1;
      }

      return var_reqLevel;
   }

   /**
    * Equipment, potions and materials read their price tables; silver and unknown types fall
    * through with the initial 0.
    */
   public short getPrice(ItemStack var_item) {
      short var_price = 0;
      switch(var_item.type) {
      case 0:
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
         // Quest items and silver cost 0.
         if (var_item.index < this.equipNames[var_item.type].length - 1) {
            var_price = this.equipPrices[var_item.type][var_item.index];
         } else {
            var_price = this.equipPrices[var_item.type][var_item.index];
         }
         break;
      case 9:
         var_price = this.potionPrices[var_item.index];
         break;
      case 10:
         var_price = this.materialPrices[var_item.index];
         break;
      case 11:
         var_price = 0;
      }

      return var_price;
   }

   /**
    * Equipment text comes from equipDescriptions. Potion text is built around getValue with an HP
    * or MP ending, materials get one of three fixed texts by index range, quest items read
    * questItemDescriptions, and silver returns null.
    */
   public String getDescription(ItemStack var_item) {
      String var_desc = null;
      switch(var_item.type) {
      case 0:
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
         if (var_item.index < this.equipNames[var_item.type].length - 1) {
            var_desc = this.equipDescriptions[var_item.type][var_item.index];
         } else {
            var_desc = this.equipDescriptions[var_item.type][var_item.index];
         }
         break;
      case 9:
         // The split at length / 2 matches getColor, so potions 0 to 4 get the HP wording and 5 to
         // 9 the MP wording; for example index 1 gives 250.
         if (var_item.index < this.potionNames.length / 2) {
            var_desc = new StringBuffer().append("Trong nháy mắt khôi phục").append(this.getValue(var_item)).append("Sinh mệnh giá trị").toString();
         } else {
            var_desc = new StringBuffer().append("Trong nháy mắt khôi phục").append(this.getValue(var_item)).append("Pháp lực giá trị").toString();
         }
         break;
      case 10:
         // Indexes 0 to 14 are crafting materials, 15 to 19 get the chest text and 20 to 24 the
         // opening text.
         if (var_item.index < 15) {
            var_desc = "Tài liệu Chế tạo trang bị ";
         } else if (var_item.index < 20) {
            var_desc = "Có thể thu được cực phẩm trong bảo rương";
         } else {
            var_desc = "Bắt đầu mở Bảo rương";
         }
         break;
      case 11:
         var_desc = this.questItemDescriptions[var_item.index];
      case 12:
      }

      return var_desc;
   }

   /**
    * Valid only for equipment items: recipes has one row per type 0 to 8, so any other type is out
    * of range.
    */
   public String getIngredientA(ItemStack var_item) {
      return this.recipes[var_item.type][var_item.index][0];
   }

   public int getIngredientACount(ItemStack var_item) {
      // Parsed from the stored string on every call; for example type 0, tier 3 gives 6.
      return Integer.parseInt(this.recipes[var_item.type][var_item.index][1]);
   }

   public String getIngredientB(ItemStack var_item) {
      return this.recipes[var_item.type][var_item.index][2];
   }

   /**
    * For example type 0, tier 3 gives 5.
    */
   public int getIngredientBCount(ItemStack var_item) {
      return Integer.parseInt(this.recipes[var_item.type][var_item.index][3]);
   }

   /**
    * Linear exact-match search that returns the material's index, or -1 once the last name has
    * been compared without a match. It compares var_name against each entry, so a null name
    * throws; the final return is reached only when materialNames is empty, and then gives 0.
    */
   public int indexOfMaterial(String var_name) {
      int var_i = 0;

      for(var_i = 0; var_i < this.materialNames.length; ++var_i) {
         if (var_name.equals(this.materialNames[var_i])) {
            return var_i;
         }

         if (var_i == this.materialNames.length - 1 && !var_name.equals(this.materialNames[var_i])) {
            return -1;
         }
      }

      return var_i;
   }

   /**
    * Builds a material stack that stands for one recipe requirement: slot 1 gives ingredient A and
    * its count, slot 2 gives ingredient B. Any other slot leaves index 0 and count 0. The result
    * has quality 0 and no bonuses, so it can be passed to hasItem or removeItem.
    */
   public ItemStack makeRecipeItem(ItemStack var_item, int var_slot) {
      int var_index = 0;
      int var_count = 0;
      int[] var_bonuses = new int[this.bonusCount];

      for(int var_i = 0; var_i < this.bonusCount; ++var_i) {
         var_bonuses[var_i] = -1;
      }

      int var_type = 10;
      switch(var_slot) {
      case 1:
         // A recipe name missing from materialNames gives index -1 here, and createItem keeps that
         // value.
         var_index = this.indexOfMaterial(this.getIngredientA(var_item));
         var_count = this.getIngredientACount(var_item);
         break;
      case 2:
         var_index = this.indexOfMaterial(this.getIngredientB(var_item));
         var_count = this.getIngredientBCount(var_item);
      }

      return this.createItem(var_type, var_index, var_count, 0, var_bonuses);
   }

   /**
    * Sums counts across every stack with the same type and index and returns true as soon as the
    * total reaches the requested count; quality and bonuses are ignored. For example, stacks of 20
    * and 5 against a request of 22 return true at the second stack.
    */
   public boolean hasItem(ItemStack var_item) {
      int var_totalCount = 0;

      for(int var_i = 0; var_i < this.bagSize; ++var_i) {
         if (this.bag[var_i] != null && this.bag[var_i].type == var_item.type && this.bag[var_i].index == var_item.index) {
            var_totalCount += this.bag[var_i].count;
            if (var_totalCount >= var_item.count) {
               return true;
            }
         }
      }

      return false;
   }

   /**
    * Drains matching stacks in slot order and stops once the requested count is covered; it does
    * not check availability first, so a request larger than the total empties every matching
    * stack. For example, removing 22 from stacks of 20 and 5 empties the first and leaves 3 in the
    * second.
    */
   public void removeItem(ItemStack var_item) {
      int var_remaining = var_item.count;

      for(int var_i = 0; var_i < this.bagSize; ++var_i) {
         if (this.bag[var_i] != null && this.bag[var_i].type == var_item.type && this.bag[var_i].index == var_item.index) {
            if (var_remaining >= this.bag[var_i].count) {
               var_remaining -= this.bag[var_i].count;
               this.bag[var_i].count = 0;
            } else {
               this.bag[var_i].count -= var_remaining;
               var_remaining = 0;
            }

            // A drained stack is removed from its slot so later scans see the slot as empty.
            if (this.bag[var_i].count <= 0) {
               this.bag[var_i] = null;
            }

            if (var_remaining <= 0) {
               return;
            }
         }
      }

   }

   /**
    * Given an equipment item, returns one unit of either its first or its second recipe material,
    * chosen by a roll below or at least 50 out of 100; null input gives null.
    */
   public ItemStack randomDrop(ItemStack var_material) {
      if (var_material == null) {
         return null;
      } else {
         int var_type = 10;
         int var_index;
         if (RandomSource.nextInt(100) < 50) {
            var_index = this.indexOfMaterial(this.getIngredientA(var_material));
         } else {
            var_index = this.indexOfMaterial(this.getIngredientB(var_material));
         }

         int var_count = 1;
         int var_quality = 0;
         int[] var_bonuses = new int[this.bonusCount];

         for(int var_i = 0; var_i < this.bonusCount; ++var_i) {
            var_bonuses[var_i] = -1;
         }

         return this.createItem(var_type, var_index, var_count, var_quality, var_bonuses);
      }
   }

   /**
    * -1 marks an empty bonus slot and shows as a single space; any other value indexes effectNames
    * directly.
    */
   public String getEffectName(int var_effectIndex) {
      String var_name;
      if (var_effectIndex != -1) {
         var_name = this.effectNames[var_effectIndex];
      } else {
         var_name = " ";
      }

      return var_name;
   }

   /**
    * Quality q fills the first q bonus slots with independent random effect indices and leaves the
    * rest at -1, so the same effect can appear twice. Quality 3 and 4 both fill all three slots
    * when bonusCount is 3, and any quality outside 0 to 4 leaves the slots at Java's default 0,
    * which getEffectName reads as the first effect.
    */
   public int[] randomEffects(int var_quality) {
      int[] var_bonuses = new int[this.bonusCount];

      for(int var_i = 0; var_i < this.bonusCount; ++var_i) {
         switch(var_quality) {
         case 0:
            var_bonuses[var_i] = -1;
            break;
         case 1:
            if (var_i <= 0) {
               var_bonuses[var_i] = RandomSource.nextInt(this.effectNames.length);
            } else {
               var_bonuses[var_i] = -1;
            }
            break;
         case 2:
            if (var_i <= 1) {
               var_bonuses[var_i] = RandomSource.nextInt(this.effectNames.length);
            } else {
               var_bonuses[var_i] = -1;
            }
            break;
         case 3:
            if (var_i <= 2) {
               var_bonuses[var_i] = RandomSource.nextInt(this.effectNames.length);
            } else {
               var_bonuses[var_i] = -1;
            }
            break;
         case 4:
            if (var_i <= 3) {
               var_bonuses[var_i] = RandomSource.nextInt(this.effectNames.length);
            } else {
               var_bonuses[var_i] = -1;
            }
         }
      }

      return var_bonuses;
   }

   /**
    * Dispatches on type to the matching tooltip builder; silver, unknown types and null leave
    * detailLines and detailColors holding whatever they showed last.
    */
   public void fillDetails(ItemStack var_item) {
      if (var_item != null) {
         switch(var_item.type) {
         case 0:
         case 1:
         case 2:
         case 3:
         case 4:
         case 5:
         case 6:
         case 7:
         case 8:
            this.fillDetailsEquip(var_item);
            break;
         case 9:
            this.fillDetailsPotion(var_item);
            break;
         case 10:
            this.fillDetailsMaterial(var_item);
            break;
         case 11:
            this.fillDetailsTask(var_item);
         case 12:
         }

      }
   }

   public void fillDetailsEquip(ItemStack var_item) {
      for(int var_i = 0; var_i < detailLines.length; ++var_i) {
         switch(var_i) {
         case 0:
            detailLines[var_i] = this.getDisplayName(var_item);
            this.detailColors[var_i] = this.getColor(var_item);
            break;
         case 1:
            detailLines[var_i] = new StringBuffer().append("Chờ cấp:").append(this.getRequiredLevel(var_item)).toString();
            if (GameConfig.level >= this.getRequiredLevel(var_item)) {
               this.detailColors[var_i] = 16777215;
            } else {
               this.detailColors[var_i] = 16711680;
            }
            break;
         case 2:
            detailLines[var_i] = new StringBuffer().append(this.getCategoryName(var_item)).append(":").append(this.getValue(var_item)).toString();
            this.detailColors[var_i] = 16777215;
            break;
         case 3:
            if (var_item.quality >= 1) {
               this.detailColors[var_i] = 65280;
               detailLines[var_i] = new StringBuffer().append("Bổ sung ").append(this.getEffectName(var_item.bonuses[0])).toString();
            } else {
               this.detailColors[var_i] = 13027014;
               detailLines[var_i] = "Bổ sung - -";
            }
            break;
         case 4:
            if (var_item.quality >= 2) {
               this.detailColors[var_i] = 65280;
               detailLines[var_i] = new StringBuffer().append("Bổ sung ").append(this.getEffectName(var_item.bonuses[1])).toString();
            } else {
               this.detailColors[var_i] = 13027014;
               detailLines[var_i] = "Bổ sung - -";
            }
            break;
         case 5:
            if (var_item.quality >= 3) {
               this.detailColors[var_i] = 65280;
               detailLines[var_i] = new StringBuffer().append("Bổ sung ").append(this.getEffectName(var_item.bonuses[2])).toString();
            } else {
               this.detailColors[var_i] = 13027014;
               detailLines[var_i] = "Bổ sung - -";
            }
            break;
         case 6:
            detailLines[var_i] = new StringBuffer().append("Giá cả :").append(this.getPrice(var_item)).append("Bạc").toString();
            this.detailColors[var_i] = 16776960;
            break;
         // Reached only if detailLines is lengthened beyond seven lines.
         default:
            detailLines[var_i] = "---";
            this.detailColors[var_i] = 13027014;
         }
      }

   }

   public void fillDetailsPotion(ItemStack var_item) {
      for(int var_i = 0; var_i < detailLines.length; ++var_i) {
         switch(var_i) {
         case 0:
            detailLines[var_i] = this.getDisplayName(var_item);
            this.detailColors[var_i] = this.getColor(var_item);
            break;
         case 1:
            detailLines[var_i] = new StringBuffer().append("Chờ cấp:").append(this.getRequiredLevel(var_item)).toString();
            if (GameConfig.level >= this.getRequiredLevel(var_item)) {
               this.detailColors[var_i] = 16777215;
            } else {
               this.detailColors[var_i] = 16711680;
            }
            break;
         case 2:
            detailLines[var_i] = new StringBuffer().append(this.getCategoryName(var_item)).append("Khôi phục").append(this.getValue(var_item)).toString();
            this.detailColors[var_i] = 16777215;
            break;
         case 3:
            this.detailColors[var_i] = 13027014;
            detailLines[var_i] = "居家旅行必备良药！";
            break;
         case 4:
            this.detailColors[var_i] = 13027014;
            detailLines[var_i] = "";
            break;
         case 5:
            this.detailColors[var_i] = 13027014;
            detailLines[var_i] = "";
            break;
         case 6:
            detailLines[var_i] = new StringBuffer().append("Giá cả :").append(this.getPrice(var_item)).append("Bạc").toString();
            this.detailColors[var_i] = 16776960;
            break;
         default:
            detailLines[var_i] = "---";
            this.detailColors[var_i] = 13027014;
         }
      }

   }

   public void fillDetailsMaterial(ItemStack var_item) {
      for(int var_i = 0; var_i < detailLines.length; ++var_i) {
         switch(var_i) {
         case 0:
            detailLines[var_i] = this.getDisplayName(var_item);
            this.detailColors[var_i] = this.getColor(var_item);
            break;
         case 1:
            detailLines[var_i] = new StringBuffer().append("Chờ cấp:").append(this.getRequiredLevel(var_item)).toString();
            if (GameConfig.level >= this.getRequiredLevel(var_item)) {
               this.detailColors[var_i] = 16777215;
            } else {
               this.detailColors[var_i] = 16711680;
            }
            break;
         case 2:
            detailLines[var_i] = "[宝物]";
            this.detailColors[var_i] = this.getColor(var_item);
            break;
         case 3:
            this.detailColors[var_i] = 16777215;
            detailLines[var_i] = this.getDescription(var_item);
            break;
         case 4:
            this.detailColors[var_i] = 13027014;
            detailLines[var_i] = "";
            break;
         case 5:
            this.detailColors[var_i] = 13027014;
            detailLines[var_i] = "";
            break;
         case 6:
            detailLines[var_i] = new StringBuffer().append("Giá cả :").append(this.getPrice(var_item)).append("Bạc").toString();
            this.detailColors[var_i] = 16776960;
            break;
         default:
            detailLines[var_i] = "---";
            this.detailColors[var_i] = 13027014;
         }
      }

   }

   public void fillDetailsTask(ItemStack var_item) {
      for(int var_i = 0; var_i < detailLines.length; ++var_i) {
         switch(var_i) {
         case 0:
            detailLines[var_i] = this.getDisplayName(var_item);
            this.detailColors[var_i] = this.getColor(var_item);
            break;
         case 1:
            detailLines[var_i] = new StringBuffer().append("Chờ cấp:").append(this.getRequiredLevel(var_item)).toString();
            if (GameConfig.level >= this.getRequiredLevel(var_item)) {
               this.detailColors[var_i] = 16777215;
            } else {
               this.detailColors[var_i] = 16711680;
            }
            break;
         case 2:
            detailLines[var_i] = "[任务物品]";
            this.detailColors[var_i] = this.getColor(var_item);
            break;
         case 3:
            this.detailColors[var_i] = 16777215;
            detailLines[var_i] = this.getDescription(var_item);
            break;
         case 4:
            this.detailColors[var_i] = 13027014;
            detailLines[var_i] = "";
            break;
         case 5:
            this.detailColors[var_i] = 13027014;
            detailLines[var_i] = "";
            break;
         case 6:
            detailLines[var_i] = "Ko bán vật phẩm";
            this.detailColors[var_i] = 16776960;
            break;
         default:
            detailLines[var_i] = "---";
            this.detailColors[var_i] = 13027014;
         }
      }

   }

   // Rolls a drop for a defeated enemy: equipment, potions or silver depending on its kind and level.
   public ItemStack rollLoot(PlayerState var_enemy) {
      int var_type = 0;
      int var_index = 0;
      int var_count = 0;
      int var_quality = 0;
      int[] var_bonuses = new int[this.bonusCount];

      for(int var_i = 0; var_i < this.bonusCount; ++var_i) {
         var_bonuses[var_i] = -1;
      }

      // Kinds 5 to 8 always roll equipment, kinds 13 and 14 split between silver and potions, and
      // every other kind mostly gives silver with small equipment and potion chances.
      switch(var_enemy.kind) {
      case 5:
      case 6:
      case 7:
      case 8:
         // Any type outside 0 to 8 falls to the default branch, which sets -1 so createItem
         // returns null.
         var_type = RandomSource.nextInt(9);
         switch(var_type) {
         case 0:
         case 1:
         case 2:
         case 3:
         case 4:
         case 5:
         case 6:
         case 7:
         case 8:
            // A roll of 0 out of nextInt(1000) gives the top tier with any quality; otherwise the
            // tier comes from the lower tiers, sized by row 0's length.
            if (RandomSource.nextInt(1000) < 1) {
               var_index = this.equipNames[0].length - 1;
               var_count = 1;
               var_quality = RandomSource.nextInt(this.qualityPrefixes.length);
            } else {
               var_index = RandomSource.nextInt(this.equipNames[0].length - 1);
               var_count = 1;
               int var_qRoll = RandomSource.nextInt(100);
               // Quality bands for this kind: rolls 0 to 19 give 0, 20 to 59 give 1, 60 to 93 give
               // 2, 94 to 97 give 3 and 98 to 99 give 4.
               if (var_qRoll < 20) {
                  var_quality = 0;
               } else if (var_qRoll < 60) {
                  var_quality = 1;
               } else if (var_qRoll < 94) {
                  var_quality = 2;
               } else if (var_qRoll < 98) {
                  var_quality = 3;
               } else if (var_qRoll < 100) {
                  var_quality = 4;
               }
            }

            // Replaces the all -1 array with effects sized to the rolled quality, so higher
            // quality carries more bonuses.
            var_bonuses = this.randomEffects(var_quality);
            break;
         default:
            var_type = -1;
         }

         return this.createItem(var_type, var_index, var_count, var_quality, var_bonuses);
      case 13:
         if (RandomSource.nextInt(100) < 45) {
            var_type = 12;
            var_index = 0;
            // The level-0 guard avoids nextInt(0). For example, a level-10 enemy gives 40 plus
            // nextInt(10) silver.
            var_count = var_enemy.level * 4 + RandomSource.nextInt(var_enemy.level == 0 ? 1 : var_enemy.level);
            var_quality = 0;
         } else {
            var_type = 9;
            // 0 picks the HP family starting at potion index 0, and 1 picks the MP family starting
            // at index 5.
            int var_bundle = RandomSource.nextInt(2);
            if (var_enemy.level < 15) {
               // Below level 15 only the first tier of each family drops; each higher level band
               // adds one tier, matching potionLevels, so a level-20 enemy gives index 0 or 1, or
               // 5 or 6.
               var_index = var_bundle == 0 ? 0 : 5;
            } else if (var_enemy.level < 30) {
               var_index = var_bundle == 0 ? 0 + RandomSource.nextInt(2) : 5 + RandomSource.nextInt(2);
            } else if (var_enemy.level < 45) {
               var_index = var_bundle == 0 ? 0 + RandomSource.nextInt(3) : 5 + RandomSource.nextInt(3);
            } else if (var_enemy.level < 55) {
               var_index = var_bundle == 0 ? 0 + RandomSource.nextInt(4) : 5 + RandomSource.nextInt(4);
            } else {
               var_index = var_bundle == 0 ? 0 + RandomSource.nextInt(5) : 5 + RandomSource.nextInt(5);
            }

            var_count = 1;
            var_quality = 0;
         }

         return this.createItem(var_type, var_index, var_count, var_quality, var_bonuses);
      case 14:
         if (RandomSource.nextInt(100) < 45) {
            var_type = 12;
            var_index = 0;
            // Same silver formula with a factor of 8, so a level-10 enemy gives 80 plus
            // nextInt(10).
            var_count = var_enemy.level * 8 + RandomSource.nextInt(var_enemy.level == 0 ? 1 : var_enemy.level);
            var_quality = 0;
         } else {
            var_type = 9;
            int var_bundle = RandomSource.nextInt(2);
            // This kind's level bands start one tier higher than kind 13's: below 15 already
            // allows two tiers, and from 45 up all five.
            if (var_enemy.level < 15) {
               var_index = var_bundle == 0 ? 0 + RandomSource.nextInt(2) : 5 + RandomSource.nextInt(2);
            } else if (var_enemy.level < 30) {
               var_index = var_bundle == 0 ? 0 + RandomSource.nextInt(3) : 5 + RandomSource.nextInt(3);
            } else if (var_enemy.level < 45) {
               var_index = var_bundle == 0 ? 0 + RandomSource.nextInt(4) : 5 + RandomSource.nextInt(4);
            } else {
               var_index = var_bundle == 0 ? 0 + RandomSource.nextInt(5) : 5 + RandomSource.nextInt(5);
            }

            var_count = 1;
            var_quality = 0;
         }

         return this.createItem(var_type, var_index, var_count, var_quality, var_bonuses);
      default:
         // Rolls above 50 give silver straight away: (1 + nextInt(level)) * 10, for example 10 to
         // 50 for a level-5 enemy.
         if (RandomSource.nextInt(100) > 50) {
            return this.createItem(12, 0, (1 + RandomSource.nextInt(var_enemy.level == 0 ? 1 : var_enemy.level)) * 10, 0, var_bonuses);
         } else {
            int var_roll = RandomSource.nextInt(100);
            // Of the second roll, 0 to 2 give equipment, 3 to 7 give a potion and the rest give
            // silver.
            if (var_roll < 3) {
               var_type = RandomSource.nextInt(9);
               switch(var_type) {
               case 0:
               case 1:
               case 2:
               case 3:
               case 4:
               case 5:
               case 6:
               case 7:
               case 8:
                  if (RandomSource.nextInt(1000) < 1) {
                     var_index = this.equipNames[0].length - 1;
                     var_count = 1;
                     var_quality = RandomSource.nextInt(this.qualityPrefixes.length);
                  } else {
                     var_index = RandomSource.nextInt(this.equipNames[0].length - 1);
                     var_count = 1;
                     int var_qRoll = RandomSource.nextInt(100);
                     // Quality bands here favour low quality more than kinds 5 to 8: 0 to 39 give
                     // 0, 40 to 69 give 1, 70 to 94 give 2, 95 to 98 give 3 and 99 gives 4.
                     if (var_qRoll < 40) {
                        var_quality = 0;
                     } else if (var_qRoll < 70) {
                        var_quality = 1;
                     } else if (var_qRoll < 95) {
                        var_quality = 2;
                     } else if (var_qRoll < 99) {
                        var_quality = 3;
                     } else if (var_qRoll < 100) {
                        var_quality = 4;
                     }
                  }

                  var_bonuses = this.randomEffects(var_quality);
                  break;
               default:
                  var_type = -1;
               }
            } else if (var_roll < 8) {
               var_type = 9;
               int var_bundle = RandomSource.nextInt(2);
               if (var_enemy.level < 15) {
                  var_index = var_bundle == 0 ? 0 : 5;
               } else if (var_enemy.level < 30) {
                  var_index = var_bundle == 0 ? 0 + RandomSource.nextInt(2) : 5 + RandomSource.nextInt(2);
               } else if (var_enemy.level < 45) {
                  var_index = var_bundle == 0 ? 0 + RandomSource.nextInt(3) : 5 + RandomSource.nextInt(3);
               } else if (var_enemy.level < 55) {
                  var_index = var_bundle == 0 ? 0 + RandomSource.nextInt(4) : 5 + RandomSource.nextInt(4);
               } else {
                  var_index = var_bundle == 0 ? 0 + RandomSource.nextInt(5) : 5 + RandomSource.nextInt(5);
               }

               var_count = 1;
               var_quality = 0;
            } else {
               var_type = 12;
               var_index = 0;
               // For example, a level-5 enemy gives (10 + nextInt(5)) * 10 silver.
               var_count = (var_enemy.level * 2 + RandomSource.nextInt(var_enemy.level == 0 ? 1 : var_enemy.level)) * 10;
               var_quality = 0;
            }

            return this.createItem(var_type, var_index, var_count, var_quality, var_bonuses);
         }
      }
   }

   /**
    * Pushes the item onto the front of the pickup history and drops the oldest entry. The old
    * arrays are copied first because shifting forward in place would overwrite each entry before
    * it is moved.
    */
   public void shiftHistory(ItemStack var_item) {
      String[] var_oldNames = new String[this.historySize];
      int[][] var_oldColors = new int[this.historySize][2];

      int var_i;
      for(var_i = 0; var_i < this.historySize; ++var_i) {
         var_oldNames[var_i] = this.historyNames[var_i];
         var_oldColors[var_i][0] = this.historyColors[var_i][0];
         var_oldColors[var_i][1] = this.historyColors[var_i][1];
      }

      for(var_i = 0; var_i < this.historySize; ++var_i) {
         if (var_i == 0) {
            this.historyNames[0] = this.getDisplayName(var_item);
            this.historyColors[0][0] = this.getColor(var_item);
            this.historyColors[0][1] = this.getColor(var_item);
         } else {
            this.historyNames[var_i] = var_oldNames[var_i - 1];
            this.historyColors[var_i][0] = var_oldColors[var_i - 1][0];
            this.historyColors[var_i][1] = var_oldColors[var_i - 1][1];
         }
      }

      // Restarts the history timer so the updated list counts down from the full duration.
      this.historyTimer = this.historyDuration;
   }

   /**
    * Places the item unless canAddItem reports no room, in which case GameCanvas.state is set to 8
    * and the item is dropped. Equipment and quest items take the first empty slot, potions and
    * materials stack first, and silver goes straight to the player's money. The potion flags are
    * recomputed at the end whatever happened.
    */
   public void addItem(ItemStack var_item) {
      if (var_item != null) {
         int var_i;
         int var_j;
         switch(var_item.type) {
         case 0:
         case 1:
         case 2:
         case 3:
         case 4:
         case 5:
         case 6:
         case 7:
         case 8:
            if (!this.canAddItem(var_item)) {
               for(var_i = 0; var_i < this.bagSize; ++var_i) {
                  if (this.bag[var_i] == null) {
                     this.bag[var_i] = var_item;
                     break;
                  }
               }
            } else {
               GameCanvas.state = 8;
            }
            break;
         case 9:
         case 10:
            if (!this.canAddItem(var_item)) {
               // Top up the first matching stack that still has room.
               for(var_j = 0; var_j < this.bagSize; ++var_j) {
                  // Only the first matching stack below maxStack is topped up; with maxStack 20, a
                  // stack of 15 plus 8 becomes 20 and the remaining 3 go to an empty slot below.
                  if (this.bag[var_j] != null && var_item.type == this.bag[var_j].type && var_item.index == this.bag[var_j].index && this.bag[var_j].count < this.maxStack) {
                     if (this.bag[var_j].count + var_item.count <= this.maxStack) {
                        this.bag[var_j].count += var_item.count;
                        // Once fully absorbed, the item becomes null, so the next loop only writes
                        // null into an already empty slot and the bag is unchanged.
                        var_item = null;
                     } else {
                        int var_space = this.maxStack - this.bag[var_j].count;
                        this.bag[var_j].count = this.maxStack;
                        var_item.count -= var_space;
                     }
                     break;
                  }
               }

               for(var_j = 0; var_j < this.bagSize; ++var_j) {
                  if (this.bag[var_j] == null) {
                     this.bag[var_j] = var_item;
                     break;
                  }
               }
            } else {
               GameCanvas.state = 8;
            }
            break;
         case 11:
            if (!this.canAddItem(var_item)) {
               for(var_j = 0; var_j < this.bagSize; ++var_j) {
                  if (this.bag[var_j] == null) {
                     this.bag[var_j] = var_item;
                     break;
                  }
               }
            } else {
               GameCanvas.state = 8;
            }
            break;
         case 12:
            int var_newTotal = GameCanvas.instance.player.money + var_item.count;
            // Silver that would push the total above 9999999 is not added at all, rather than
            // capped.
            if (var_newTotal <= 9999999) {
               GameCanvas.instance.player.addMoney(var_item.count);
            }
         }

         this.updatePotionFlags();
      }
   }

   /**
    * Recomputes both flags from scratch over the whole bag, so a flag clears once the last potion
    * of its family is gone.
    */
   public void updatePotionFlags() {
      this.hasHealthPotion = false;
      this.hasLargePotion = false;

      for(int var_i = 0; var_i < this.bagSize; ++var_i) {
         if (this.bag[var_i] != null && this.bag[var_i].type == 9) {
            if (this.bag[var_i].index <= 4) {
               this.hasHealthPotion = true;
            } else {
               this.hasLargePotion = true;
            }
         }
      }

   }

   /**
    * Uses the first HP potion in slot order. selectedSlot is set before consumeItem because
    * consumeItem clears an emptied stack through that field; it is reset to -1 afterwards.
    */
   public void useHealthPotion() {
      for(int var_i = 0; var_i < this.bagSize; ++var_i) {
         if (this.bag[var_i] != null && this.bag[var_i].type == 9 && this.bag[var_i].index <= 4) {
            GameCanvas.instance.inventoryScreen.selectedSlot = var_i;
            this.consumeItem(this.bag[var_i]);
            GameCanvas.instance.inventoryScreen.selectedSlot = -1;
            break;
         }
      }

   }

   /**
    * Same scan as useHealthPotion without consuming anything; it refreshes only the HP flag and
    * returns it.
    */
   public boolean checkHealthPotion() {
      boolean var_result = false;

      for(int var_i = 0; var_i < this.bagSize; ++var_i) {
         if (this.bag[var_i] != null && this.bag[var_i].type == 9 && this.bag[var_i].index <= 4) {
            var_result = true;
            break;
         }
      }

      this.hasHealthPotion = var_result;
      return var_result;
   }

   /**
    * Uses the first MP potion (index above 4), with the same selectedSlot set-and-reset around
    * consumeItem.
    */
   public void useLargePotion() {
      for(int var_i = 0; var_i < this.bagSize; ++var_i) {
         if (this.bag[var_i] != null && this.bag[var_i].type == 9 && this.bag[var_i].index > 4) {
            GameCanvas.instance.inventoryScreen.selectedSlot = var_i;
            this.consumeItem(this.bag[var_i]);
            GameCanvas.instance.inventoryScreen.selectedSlot = -1;
            break;
         }
      }

   }

   /**
    * Refreshes only the MP flag and returns it.
    */
   public boolean checkLargePotion() {
      boolean var_result = false;

      for(int var_i = 0; var_i < this.bagSize; ++var_i) {
         if (this.bag[var_i] != null && this.bag[var_i].type == 9 && this.bag[var_i].index > 4) {
            var_result = true;
            break;
         }
      }

      this.hasLargePotion = var_result;
      return var_result;
   }

   /**
    * An out-of-range or empty slot does nothing, but the weapon display is still refreshed at the
    * end.
    */
   public void useSlot(int var_slot) {
      if (0 <= var_slot && var_slot < this.bag.length && this.bag[var_slot] != null) {
         switch(this.bag[var_slot].type) {
         case 0:
         case 1:
         case 2:
         case 3:
         case 4:
         case 5:
         case 6:
         case 7:
         case 8:
            // Stats are adjusted before the swap so applyItemChange still sees the previously
            // equipped item as the old one.
            this.applyItemChange(this.equipped[this.bag[var_slot].type], this.bag[var_slot]);
            if (this.equipped[this.bag[var_slot].type] == null) {
               this.equipped[this.bag[var_slot].type] = this.bag[var_slot];
               this.bag[var_slot] = null;
            } else {
               // The previously equipped item moves into the bag slot the new item came from, so
               // no bag room is needed.
               ItemStack var_temp = this.equipped[this.bag[var_slot].type];
               this.equipped[this.bag[var_slot].type] = this.bag[var_slot];
               this.bag[var_slot] = var_temp;
            }
            break;
         case 9:
            // consumeItem removes an emptied stack through inventoryScreen.selectedSlot, not
            // var_slot, so that field must already name this slot.
            this.consumeItem(this.bag[var_slot]);
            break;
         case 10:
            ChatMessage.type = 8;
            ChatMessage.text = "Ko thể dùng";
            break;
         case 11:
            ChatMessage.type = 8;
            ChatMessage.text = "Ko thể dùng";
         case 12:
         }
      }

      // equipped[0] is the weapon slot; the display is refreshed after every call, even when
      // nothing changed.
      this.updateStatsDisplay(this.equipped[0]);
   }

   /**
    * Splits the item's colour into three channels with RandomSource's helpers and sets the effect
    * level; an empty weapon slot resets all three channels to 255 and the level to 1.
    */
   public void updateStatsDisplay(ItemStack var_item) {
      if (var_item != null) {
         GameCanvas.instance.weaponRed = RandomSource.getRed(this.getColor(var_item));
         GameCanvas.instance.weaponGreen = RandomSource.getGreen(this.getColor(var_item));
         GameCanvas.instance.weaponBlue = RandomSource.getBlue(this.getColor(var_item));
         // The effect level is 3 plus the tier index capped at 3, giving 3..6; for example, index 5
         // gives 6.
         byte var_previewLevel = (byte)(var_item.index > 3 ? 3 : var_item.index);
         GameCanvas.instance.weaponEffectLevel = 3 + var_previewLevel;
      } else {
         GameCanvas.instance.weaponRed = 255;
         GameCanvas.instance.weaponGreen = 255;
         GameCanvas.instance.weaponBlue = 255;
         GameCanvas.instance.weaponEffectLevel = 1;
      }

   }

   /**
    * The category is taken from the new item only; because useSlot passes the item already
    * equipped in the same type slot, both items share that category. When an old item exists, its
    * value is subtracted before the new one is added, so a weapon going from 44 to 59 raises
    * attack by 15.
    */
   public void applyItemChange(ItemStack var_oldItem, ItemStack var_newItem) {
      if (var_oldItem == null) {
         if (this.getCategory(var_newItem) == 1) {
            GameCanvas.instance.player.addAttack(this.getValue(var_newItem));
         } else if (this.getCategory(var_newItem) == 2) {
            GameCanvas.instance.player.addDefense(this.getValue(var_newItem));
         }
      } else if (this.getCategory(var_newItem) == 1) {
         GameCanvas.instance.player.addAttack(-this.getValue(var_oldItem));
         GameCanvas.instance.player.addAttack(this.getValue(var_newItem));
      } else if (this.getCategory(var_newItem) == 2) {
         GameCanvas.instance.player.addDefense(-this.getValue(var_oldItem));
         GameCanvas.instance.player.addDefense(this.getValue(var_newItem));
      }

   }

   /**
    * Subtracts the item's stat from the player, undoing what applyItemChange added; items with
    * category 0, 3 or 4 change nothing.
    */
   public void revertItem(ItemStack var_item) {
      if (var_item != null) {
         if (this.getCategory(var_item) == 1) {
            GameCanvas.instance.player.addAttack(-this.getValue(var_item));
         } else if (this.getCategory(var_item) == 2) {
            GameCanvas.instance.player.addDefense(-this.getValue(var_item));
         }

      }
   }

   /**
    * HP and MP potions restore their getValue amount; other types only lose one unit. When the
    * count reaches 0, the slot cleared is inventoryScreen.selectedSlot, so callers set it to the
    * item's slot first, as useHealthPotion and useLargePotion do.
    */
   public void consumeItem(ItemStack var_item) {
      if (this.getCategory(var_item) == 3) {
         GameCanvas.instance.player.restoreHp(this.getValue(var_item));
      } else if (this.getCategory(var_item) == 4) {
         GameCanvas.instance.player.restoreMp(this.getValue(var_item));
      }

      var_item.count--;
      if (var_item.count <= 0) {
         this.clearSlot(GameCanvas.instance.inventoryScreen.selectedSlot);
      }

      this.updatePotionFlags();
   }

   /**
    * The count is zeroed before the reference is dropped, so any other holder of the same
    * ItemStack sees it as empty; an out-of-range slot is ignored, and both potion flags are
    * recomputed either way.
    */
   public void clearSlot(int var_slot) {
      if (0 <= var_slot && var_slot < this.bag.length && this.bag[var_slot] != null) {
         this.bag[var_slot].count = 0;
         this.bag[var_slot] = null;
      }

      this.checkHealthPotion();
      this.checkLargePotion();
   }

   // Returns true when the bag has no room for the item (no empty slot and no stack that holds it all).
   public boolean canAddItem(ItemStack var_item) {
      // Any empty slot means room, whatever the item's type; GameCanvas.inventoryFull is updated
      // as a side effect on every path.
      for(int var_i = 0; var_i < this.bagSize; ++var_i) {
         if (this.bag[var_i] == null) {
            GameCanvas.instance.inventoryFull = false;
            return false;
         }
      }

      // With the bag full, equipment and quest items always get true. Silver also enters this
      // branch and gets true, though addItem never checks silver here.
      if (var_item.type >= 9 && var_item.type != 11) {
         if (var_item.type == 9 || var_item.type == 10) {
            for(int var_i = 0; var_i < this.bagSize; ++var_i) {
               if (this.bag[var_i] != null && var_item.type == this.bag[var_i].type && var_item.index == this.bag[var_i].index && this.bag[var_i].count < this.maxStack) {
                  // addItem tops up only this first stack and has no empty slot for the rest.
                  GameCanvas.instance.inventoryFull = this.bag[var_i].count + var_item.count > this.maxStack;
                  return GameCanvas.instance.inventoryFull;
               }
            }
         }

         // A full bag with no matching stack below maxStack has no room for a potion or material.
         GameCanvas.instance.inventoryFull = true;
         return true;
      }

      GameCanvas.instance.inventoryFull = true;
      return true;
   }
}
