package cyou.rimuru.mrityu.render;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Starts a client effect: its kind and owner, two positions, the yaw, the start tick, the packed effect data, a level and two factors. */
public record BossContext(int kind, int ownerId, double x, double y, double z, double targetX, double targetY, double targetZ, float yaw, long time, int[] data, int level, float scale, float speed) implements class_8710 {
	public static final class_8710.class_9154<BossContext> TYPE = new class_8710.class_9154<>(class_2960.method_60655("mrityu", "boss_context"));
	public static final class_9139<class_9129, BossContext> CODEC = class_8710.method_56484(BossContext::encode, BossContext::decode);

	private static BossContext decode(class_9129 buf) {
		return new BossContext(
				buf.method_10816(),
				buf.method_10816(),
				Double.longBitsToDouble(buf.readLong()),
				Double.longBitsToDouble(buf.readLong()),
				Double.longBitsToDouble(buf.readLong()),
				Double.longBitsToDouble(buf.readLong()),
				Double.longBitsToDouble(buf.readLong()),
				Double.longBitsToDouble(buf.readLong()),
				buf.readFloat(),
				buf.readLong(),
				PayloadArrays.readInts(buf),
				buf.method_10816(),
				buf.readFloat(),
				buf.readFloat());
	}

	private void encode(class_9129 buf) {
		buf.method_10804(this.kind);
		buf.method_10804(this.ownerId);
		buf.method_52974(Double.doubleToLongBits(this.x));
		buf.method_52974(Double.doubleToLongBits(this.y));
		buf.method_52974(Double.doubleToLongBits(this.z));
		buf.method_52974(Double.doubleToLongBits(this.targetX));
		buf.method_52974(Double.doubleToLongBits(this.targetY));
		buf.method_52974(Double.doubleToLongBits(this.targetZ));
		buf.method_52941(this.yaw);
		buf.method_52974(this.time);
		PayloadArrays.writeInts(buf, this.data);
		buf.method_10804(this.level);
		buf.method_52941(this.scale);
		buf.method_52941(this.speed);
	}

	@Override
	public class_8710.class_9154<? extends class_8710> method_56479() {
		return TYPE;
	}
}
