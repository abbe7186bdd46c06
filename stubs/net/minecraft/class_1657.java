// Stand-in for Minecraft's player (intermediary class_1657): an inventory whose first nine slots are the hotbar,
// the selected slot, abilities, hunger, stats, attack cooldown, the open screen and a fist attack.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public abstract class class_1657 extends class_1309 {
    private final class_1661 inventory = new class_1661(this);
    private final class_1656 abilities = new class_1656();
    private final class_1702 hungerManager = new class_1702();
    private final Map<class_2960, Integer> stats = new HashMap<>();
    protected class_1799 field_7525 = class_1799.field_8037;
    public class_1703 field_7512 = new class_1703();

    protected class_1657(class_1937 world) {
        super(world);
    }

    /** The attributes every player has. */
    public static class_5132.class_5133 method_7313() {
        return class_1309.method_26827().method_26868(class_5134.field_23721, 1.0);
    }

    @Override
    class_5132.class_5133 defaultAttributes() {
        return method_7313();
    }

    public class_1661 method_31548() {
        return inventory;
    }

    public class_1656 method_31549() {
        return abilities;
    }

    public class_1702 method_7344() {
        return hungerManager;
    }

    public class_1799 method_6047() {
        return inventory.method_7391();
    }

    /** The off hand holds nothing in this stand-in. */
    public class_1799 method_6079() {
        return method_5998(class_1268.field_5810);
    }

    @Override
    public class_1799 method_5998(class_1268 hand) {
        return hand == class_1268.field_5808 ? method_6047() : class_1799.field_8037;
    }

    @Override
    public class_1799 method_59958() {
        return method_6047();
    }

    /** Puts the stack in the first empty hotbar slot; false when the hotbar is full. */
    public boolean method_7270(class_1799 stack) {
        for (int i = 0; i < 9; i++) {
            if (inventory.method_5438(i).method_7960()) {
                inventory.method_5447(i, stack);
                return true;
            }
        }
        return false;
    }

    public void selectSlot(int slot) {
        inventory.field_7545 = Math.floorMod(slot, 9);
    }

    /** A bare-handed hit of one point. */
    public void method_7324(class_1297 target) {
        if (target instanceof class_1309 living) {
            living.method_6033(living.method_6032() - 1.0f);
        }
    }

    /** How far the attack has recharged, 0 to 1; a full charge takes five ticks. */
    public float method_7261(float baseTime) {
        return Math.max(0.0f, Math.min(1.0f, (field_6273 + baseTime) / 5.0f));
    }

    public void method_75203() {
        field_6273 = 0;
    }

    /** Whether fewer ticks than given have passed since the last attack. */
    public boolean method_75202(class_1799 stack, int ticks) {
        return field_6273 < ticks;
    }

    public void method_7322(float exhaustion) {
        hungerManager.method_7583(exhaustion);
    }

    public void method_7339(class_2960 stat, int amount) {
        stats.merge(stat, amount, Integer::sum);
    }

    /** A message shown to the player; a player with no client sees nothing. */
    public void method_7353(class_2561 message, boolean overlay) {
    }

    /** Tells the client the abilities changed; the client here reads them directly. */
    public void method_7355() {
    }

    public void method_23670() {
        method_66281();
    }

    @Override
    protected void method_52544(float absorption) {
        super.method_52544(absorption);
    }

    public boolean method_7337() {
        return method_31549().field_7477;
    }
}
