/*
 * Adds one extra pool to a single built-in loot table, chosen by key. The pool rolls once and
 * yields bossEgg only when a random-chance condition passes.
 */
package cyou.rimuru.mrityu.render;

import net.fabricmc.fabric.api.loot.v3.LootTableEvents;
import net.minecraft.class_219;
import net.minecraft.class_39;
import net.minecraft.class_44;
import net.minecraft.class_55;
import net.minecraft.class_77;

public final class LootModifier {
    /**
     * A 0.01 chance, so about one roll in a hundred produces the item.
     */
    public static final float LOOT_CHANCE = 0.01f;

    private LootModifier() {}

    public static void register() {
        LootTableEvents.MODIFY.register((key, tableBuilder, source, context) -> {
            // Tables whose source is not built-in are left unchanged.
            if (!source.isBuiltin()) return;
            if (key != class_39.field_38438) return;

            class_55.class_56 pool = class_55.method_347()
                .method_352(class_44.method_32448(1.0f))
                .method_356(class_219.method_932(LOOT_CHANCE))
                .method_351(class_77.method_411(ItemRegistry.bossEgg));
            tableBuilder.method_336(pool);
        });
    }
}
