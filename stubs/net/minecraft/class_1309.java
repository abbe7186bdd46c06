// Stand-in for Minecraft's living entity (intermediary class_1309): health in the data tracker, absorption,
// attributes, status effects, the damage bookkeeping fields, a damage tracker and the item in use, ticked while the
// hand holds it and released when its use stops.
package net.minecraft;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;

public abstract class class_1309 extends class_1297 {
    public static final class_2940<Float> field_6247 = new class_2940<>(9);

    protected class_1282 field_6276;
    protected long field_6226;
    protected boolean field_6272;
    protected int field_6273;
    public int field_6235;
    public int field_6254;
    public int field_6213;
    private float absorption;
    private Map<class_6880<class_1320>, class_1324> attributes;
    private final Map<class_6880<class_1291>, class_1293> effects = new LinkedHashMap<>();
    private final class_1283 damageTracker = new class_1283(this);
    private class_4050 pose = class_4050.field_18076;
    private class_1799 activeItem = class_1799.field_8037;
    private class_1268 activeHand = class_1268.field_5808;
    private int useTimeLeft;
    private boolean gliding;

    protected class_1309(class_1937 world) {
        this(null, world);
    }

    protected class_1309(class_1299<? extends class_1309> type, class_1937 world) {
        super(type, world);
        field_6011.add(field_6247, 1.0f);
        method_6033(method_6063());
    }

    /** The attributes every living entity has. */
    public static class_5132.class_5133 method_26827() {
        return class_5132.method_26861().method_26867(class_5134.field_23716);
    }

    class_5132.class_5133 defaultAttributes() {
        return method_26827();
    }

    public class_1324 method_5996(class_6880<class_1320> attribute) {
        if (attributes == null) {
            attributes = new HashMap<>();
            class_5132 defaults = FabricDefaultAttributeRegistry.get(method_5864());
            (defaults != null ? defaults : defaultAttributes().method_26866()).bases
                    .forEach((key, base) -> attributes.put(key, new class_1324(key, base)));
        }
        return attributes.get(attribute);
    }

    public double method_45325(class_6880<class_1320> attribute) {
        class_1324 instance = method_5996(attribute);
        return instance == null ? attribute.comp_349().fallback() : instance.method_6194();
    }

    public float method_6032() {
        return field_6011.method_12789(field_6247);
    }

    public void method_6033(float health) {
        field_6011.method_12778(field_6247, Math.max(0, Math.min(health, method_6063())));
    }

    public float method_6063() {
        return (float) method_45325(class_5134.field_23716);
    }

    public float method_6067() {
        return absorption;
    }

    public void method_6073(float absorption) {
        method_52544(Math.max(0, absorption));
    }

    protected void method_52544(float absorption) {
        this.absorption = absorption;
    }

    public float method_52541() {
        return 0.0f;
    }

    public boolean method_29504() {
        return method_6032() <= 0.0f;
    }

    @Override
    public boolean method_5805() {
        return !method_31481() && method_6032() > 0.0f;
    }

    public class_1283 method_6066() {
        return damageTracker;
    }

    /** Server damage: the Fabric damage events, absorption first, then health; death at zero. */
    @Override
    public boolean method_64397(class_3218 world, class_1282 source, float amount) {
        if (!method_5805() || !ServerLivingEntityEvents.ALLOW_DAMAGE.invoker().allowDamage(this, source, amount)) {
            return false;
        }
        field_6276 = source;
        field_6226 = world.method_75260();
        float absorbed = Math.min(absorption, amount);
        method_6073(absorption - absorbed);
        float taken = amount - absorbed;
        damageTracker.method_5547(source, taken);
        method_6033(method_6032() - taken);
        field_6254 = 10;
        field_6235 = field_6254;
        if (method_29504()) {
            method_6078(source);
        }
        ServerLivingEntityEvents.AFTER_DAMAGE.invoker().afterDamage(this, source, amount, taken, false);
        return true;
    }

    public void method_6078(class_1282 source) {
        field_6272 = true;
        method_18380(class_4050.field_18082);
    }

    public void method_6005(double strength, double x, double z) {
        class_243 push = new class_243(x, 0, z);
        if (push.method_1027() > 1.0E-5) {
            class_243 horizontal = push.method_1029().method_1021(strength);
            method_18800(method_18798().field_1352 / 2 - horizontal.field_1352, Math.min(0.4, method_18798().field_1351 / 2 + strength),
                    method_18798().field_1350 / 2 - horizontal.field_1350);
        }
    }

    /** The screen tilt a hurt player sees; nothing to do on this side. */
    public void method_48761(double x, double z) {
    }

    public void method_18380(class_4050 pose) {
        this.pose = pose;
    }

    public boolean method_6059(class_6880<class_1291> effect) {
        return effects.containsKey(effect);
    }

    public boolean method_6049(class_1293 effect) {
        return true;
    }

    public boolean method_6092(class_1293 effect) {
        if (!method_6049(effect)) {
            return false;
        }
        effects.put(effect.effect, effect);
        return true;
    }

    /** The effects the entity has, in the order they came. */
    public Collection<class_1293> method_6026() {
        return Collections.unmodifiableCollection(effects.values());
    }

    public boolean method_6016(class_6880<class_1291> effect) {
        return effects.remove(effect) != null;
    }

    public boolean method_6101() {
        return false;
    }

    public boolean method_6128() {
        return gliding;
    }

    public void method_66281() {
        gliding = false;
    }

    public boolean method_6115() {
        return !activeItem.method_7960();
    }

    public class_1799 method_6030() {
        return activeItem;
    }

    public void method_6019(class_1268 hand) {
        activeHand = hand;
        activeItem = method_5998(hand);
        useTimeLeft = activeItem.method_7909().method_7881(activeItem, this);
    }

    public void method_6021() {
        activeItem = class_1799.field_8037;
    }

    /** Stops using the item in use: the item is released with the ticks of use left. */
    public void releaseUsing() {
        if (method_6115()) {
            activeItem.method_7909().method_7840(activeItem, method_37908(), this, useTimeLeft);
        }
        method_6021();
    }

    public class_1799 method_5998(class_1268 hand) {
        return class_1799.field_8037;
    }

    /**
     * One tick: the item in use ticks while the hand still holds it, the hurt, attack and effect timers run down, and
     * a dead entity is removed after its fall.
     */
    @Override
    public void method_5773() {
        super.method_5773();
        if (method_6115() && method_5998(activeHand) == activeItem) {
            activeItem.method_7909().method_7852(method_37908(), this, activeItem, useTimeLeft--);
        } else {
            method_6021();
        }
        field_6273++;
        if (field_6235 > 0) {
            field_6235--;
        }
        if (field_6008 > 0) {
            field_6008--;
        }
        for (Iterator<class_1293> it = effects.values().iterator(); it.hasNext(); ) {
            if (!it.next().tick()) {
                it.remove();
            }
        }
        if (method_29504() && ++field_6213 >= 20 && !(this instanceof class_1657)) {
            method_5650(class_5529.field_26998);
        }
    }

    protected void method_6013(class_1282 source) {
    }

    protected class_3414 method_6002() {
        return null;
    }

    protected void method_65344(class_1282 source) {
    }

    protected class_1657 method_65343(class_1282 source) {
        return null;
    }
}
