/**
 * The player: level, money, and the attack, defense, hp and mp that items change.
 */
public class GameConfig {
    public static int level = 1;
    public int money;
    public int attack;
    public int defense;
    public int hp = 100;
    public int maxHp = 100;
    public int mp = 100;
    public int maxMp = 100;

    public void addMoney(int amount) {
        this.money += amount;
    }

    public void addAttack(int amount) {
        this.attack += amount;
    }

    public void addDefense(int amount) {
        this.defense += amount;
    }

    public void restoreHp(int amount) {
        this.hp = Math.min(this.hp + amount, this.maxHp);
    }

    public void restoreMp(int amount) {
        this.mp = Math.min(this.mp + amount, this.maxMp);
    }
}
