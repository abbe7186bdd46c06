/*
 * Accessor and invoker mixin on class_1309. Through a cast, other code can call two non-public
 * methods that play or return sounds, and can write the fields that record the last hurt and the
 * dead flag directly.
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

    // Plays the hurt sound for the given damage source
    @Invoker("method_6013")
    void mrityu$playHurtSound(class_1282 source);

    /**
     * Returns whatever class_3414 method_6002 gives for this entity.
     */
    @Invoker("method_6002")
    class_3414 mrityu$deathSound();

    // The fields that say who last hurt the entity, and with what
    @Accessor("field_6258")
    void mrityu$setLastHurtByPlayer(class_1657 player);

    @Accessor("field_6238")
    void mrityu$setLastHurtByPlayerTime(int time);

    @Accessor("field_6276")
    void mrityu$setLastDamageSource(class_1282 source);

    /**
     * The stamp is a long, unlike the int time written above. Each setter writes its value as
     * given, with no checks.
     */
    @Accessor("field_6226")
    void mrityu$setLastDamageStamp(long stamp);

    // The entity's dead flag
    @Accessor("field_6272")
    boolean mrityu$dead();

    @Accessor("field_6272")
    void mrityu$setDead(boolean dead);
}
