/*
 * An item whose use on the server side toggles CustomStatusEffect on the player: sneaking removes
 * it, otherwise it is applied. hasCarrier looks for ItemRegistry.bossEgg first in the stack read
 * through player.field_7512, then by count in the inventory from method_31548.
 */
package cyou.rimuru.mrityu.boss;

import cyou.rimuru.mrityu.render.ItemRegistry;
import cyou.rimuru.mrityu.render.CustomStatusEffect;

import net.minecraft.class_1269;
import net.minecraft.class_1792;

public final class CarrierItem extends class_1792 {
    public CarrierItem(class_1792.class_1793 settings) {
        super(settings);
    }

    @Override
    public class_1269 method_7836(net.minecraft.class_1937 world, net.minecraft.class_1657 player, net.minecraft.class_1268 hand) {
        // With world.method_8608() true nothing is toggled, so the effect changes only once per
        // use.
        if (world.method_8608()) return class_1269.field_5812;
        if (player.method_5715()) {
            CustomStatusEffect.removeEffect(player);
        } else {
            CustomStatusEffect.applyEffect(player);
        }
        return class_1269.field_5812;
    }

    /**
     * Either check is enough; the inventory count only runs when the first stack does not match.
     */
    public static boolean hasCarrier(net.minecraft.class_1657 player) {
        return player.field_7512.method_34255().method_31574(ItemRegistry.bossEgg)
            || player.method_31548().method_18861(ItemRegistry.bossEgg) > 0;
    }
}
