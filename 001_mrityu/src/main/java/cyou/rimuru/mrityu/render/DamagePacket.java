package cyou.rimuru.mrityu.render;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** A hit on a boss: the boss, the attacker (-1 for none), the amount, where it landed and its kind. */
public record DamagePacket(int entityId, int attackerId, float amount, float x, float y, float z, int kind) implements class_8710 {
	public static final class_8710.class_9154<DamagePacket> TYPE = new class_8710.class_9154<>(class_2960.method_60655("mrityu", "damage"));
	public static final class_9139<class_9129, DamagePacket> CODEC = class_8710.method_56484(DamagePacket::encode, DamagePacket::decode);

	private static DamagePacket decode(class_9129 buf) {
		return new DamagePacket(
				buf.method_10816(),
				buf.method_10816(),
				buf.readFloat(),
				buf.readFloat(),
				buf.readFloat(),
				buf.readFloat(),
				buf.method_10816());
	}

	private void encode(class_9129 buf) {
		buf.method_10804(this.entityId);
		buf.method_10804(this.attackerId);
		buf.method_52941(this.amount);
		buf.method_52941(this.x);
		buf.method_52941(this.y);
		buf.method_52941(this.z);
		buf.method_10804(this.kind);
	}

	@Override
	public class_8710.class_9154<? extends class_8710> method_56479() {
		return TYPE;
	}
}
