package cyou.rimuru.mrityu.boss;

import net.minecraft.class_1792;

/** The soul shard item, the first item of the mod and the icon of its creative tab. */
public final class SoulShard extends class_1792 {
    public SoulShard(class_1792.class_1793 settings) {
        super(settings);
    }
}
