/**
 * One item or stack of items: GameItemManager's type and index name it, count is how many (or the
 * amount of silver), quality indexes its prefix, and bonuses holds its effect indices (-1 for none).
 */
public class ItemStack {
    public int type;
    public int index;
    public int count;
    public int quality;
    public int[] bonuses;
}
