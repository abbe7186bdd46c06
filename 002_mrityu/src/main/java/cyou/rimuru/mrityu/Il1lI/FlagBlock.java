/*
 * A block with one boolean property, FLAG. The state builder registers FLAG, the constructor makes
 * false its default, and placement always produces FLAG true.
 */
package cyou.rimuru.mrityu.Il1lI;

import net.minecraft.class_1750;
import net.minecraft.class_2248;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2746;
import net.minecraft.class_2769;
import net.minecraft.class_4970;

public final class FlagBlock extends class_2248 {
    public static final class_2746 FLAG = class_2741.field_12548;

    public FlagBlock(class_4970.class_2251 props) {
        super(props);
        this.method_9590(this.field_10647.method_11664().method_11657(FLAG, false));
    }

    @Override
    public class_2680 method_9605(class_1750 context) {
        // The context is ignored, so every placement gives FLAG true; only the constructor default
        // carries false.
        return this.method_9564().method_11657(FLAG, true);
    }

    @Override
    public void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(new class_2769[]{FLAG});
    }
}
