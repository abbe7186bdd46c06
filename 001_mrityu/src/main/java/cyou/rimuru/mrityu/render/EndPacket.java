package cyou.rimuru.mrityu.render;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** A player's stored health against the pool, the damage just taken, flags (1 tracked, 2 mob damage, 4 has source) and the source position. */
public record EndPacket(int health, int maxHealth, int damage, int flags, float x, float y, float z) implements class_8710 {
	public static final class_8710.class_9154<EndPacket> TYPE = new class_8710.class_9154<>(class_2960.method_60655("mrityu", "end"));
	public static final class_8710.class_9154<EndPacket> CHANNEL = TYPE;
	public static final class_9139<class_9129, EndPacket> CODEC = class_8710.method_56484(EndPacket::encode, EndPacket::decode);

	private static EndPacket decode(class_9129 buf) {
		return new EndPacket(
				buf.method_10816(),
				buf.method_10816(),
				buf.method_10816(),
				buf.method_10816(),
				buf.readFloat(),
				buf.readFloat(),
				buf.readFloat());
	}

	private void encode(class_9129 buf) {
		buf.method_10804(this.health);
		buf.method_10804(this.maxHealth);
		buf.method_10804(this.damage);
		buf.method_10804(this.flags);
		buf.method_52941(this.x);
		buf.method_52941(this.y);
		buf.method_52941(this.z);
	}

	@Override
	public class_8710.class_9154<? extends class_8710> method_56479() {
		return TYPE;
	}
}
