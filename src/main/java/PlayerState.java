/**
 * A defeated enemy as GameItemManager.rollLoot sees it: its kind picks the loot table and its
 * level the amounts and tiers.
 */
public class PlayerState {
    public int kind;
    public int level;
}
