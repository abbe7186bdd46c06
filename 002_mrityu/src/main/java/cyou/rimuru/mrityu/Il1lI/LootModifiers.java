/*
 * Hooks the loot table modify event so that one built-in table gets an extra pool whose only entry
 * is lllII.SONG_ITEM, gated by CHANCE.
 */
package cyou.rimuru.mrityu.Il1lI;

import net.fabricmc.fabric.api.loot.v3.LootTableEvents;
import net.minecraft.class_219;
import net.minecraft.class_39;
import net.minecraft.class_44;
import net.minecraft.class_55;
import net.minecraft.class_77;

/**
 * Adds a chance-based roll for the disc item to one built-in loot table.
 */
public final class LootModifiers {
    public static final float CHANCE = 0.01f;

    private LootModifiers() {}

    public static void registerLootModifier() {
        LootTableEvents.MODIFY.register((key, tableBuilder, source, registries) -> {
            // Tables whose source is not built in are left alone, and the key is compared by
            // reference with ==.
            if (source.isBuiltin() && key == class_39.field_38438) {
                // The pool rolls once and its condition uses CHANCE of 0.01, so the disc drops in
                // about 1 of every 100 openings of that table.
                class_55.class_56 pool = class_55.method_347()
                        .method_352(class_44.method_32448(1.0f))
                        .method_356(class_219.method_932(CHANCE))
                        .method_351(class_77.method_411(lllII.SONG_ITEM));
                tableBuilder.method_336(pool);
            }
        });
    }

}
