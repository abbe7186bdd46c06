package cyou.rimuru.mrityu.render;

import net.minecraft.class_2248;
import net.minecraft.class_4970;

/** The one block of the mod without an item; its settings make it passable and see-through. */
public final class SpecialBlock extends class_2248 {
    public SpecialBlock(class_4970.class_2251 settings) {
        super(settings);
    }
}
