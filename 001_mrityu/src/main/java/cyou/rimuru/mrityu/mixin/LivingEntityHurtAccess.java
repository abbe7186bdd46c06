/*
 * Exposes members of class_1309 through Mixin-generated bridges. Four invokers call method_6013,
 * method_6002, method_65344 and method_65343, and accessors cover field_6276, field_6226 and
 * field_6272. Callers cast a class_1309 to this interface to use them.
 */
package cyou.rimuru.mrityu.mixin;

import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_3414;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(class_1309.class)
public interface LivingEntityHurtAccess {

    @Invoker("method_6013")
    void mrityu$playHurtSound(class_1282 source);

    @Invoker("method_6002")
    class_3414 mrityu$deathSound();

    @Invoker("method_65344")
    void mrityu$resolveMob(class_1282 source);

    @Invoker("method_65343")
    class_1657 mrityu$resolvePlayer(class_1282 source);

    @Accessor("field_6276")
    void mrityu$setLastDamageSource(class_1282 source);

    /**
     * The setter takes a long, so field_6226 must have that type for the accessor to bind.
     */
    @Accessor("field_6226")
    void mrityu$setLastDamageStamp(long stamp);

    /**
     * Getter and setter share field_6272, so reading after mrityu$setDead returns the value just
     * written.
     */
    @Accessor("field_6272")
    boolean mrityu$dead();

    @Accessor("field_6272")
    void mrityu$setDead(boolean dead);
}
