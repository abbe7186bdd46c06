package cyou.rimuru.mrityu.boss;

import cyou.rimuru.mrityu.render.ItemRegistry;

import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_3218;

/**
 * The boss's loot: a soul shard, dropped from the boss so it joins the drops that hover and then
 * land. Clients know the drop by its item id.
 */
public final class LootHandler {

    public static final class_2960 bossDrop = ItemRegistry.soulShardKey.method_29177();

    private LootHandler() {
    }

    static void dropLoot(class_3218 world, BossMonster boss) {
        boss.dropItem(world, new class_1799(ItemRegistry.soulShard));
    }
}
