package cyou.rimuru.mrityu.render;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** The global countdown: ticks left, the owner's index, the anchor position and whether it was forced. */
public record BossSyncPacket(int remainingTicks, int ownerIndex, double x, double y, double z, boolean forced) implements class_8710 {
	public static final class_8710.class_9154<BossSyncPacket> TYPE = new class_8710.class_9154<>(class_2960.method_60655("mrityu", "boss_sync"));
	public static final class_9139<class_9129, BossSyncPacket> CODEC = class_8710.method_56484(BossSyncPacket::encode, BossSyncPacket::decode);

	private static BossSyncPacket decode(class_9129 buf) {
		return new BossSyncPacket(
				buf.method_10816(),
				buf.method_10816(),
				Double.longBitsToDouble(buf.readLong()),
				Double.longBitsToDouble(buf.readLong()),
				Double.longBitsToDouble(buf.readLong()),
				buf.readBoolean());
	}

	private void encode(class_9129 buf) {
		buf.method_10804(this.remainingTicks);
		buf.method_10804(this.ownerIndex);
		buf.method_52974(Double.doubleToLongBits(this.x));
		buf.method_52974(Double.doubleToLongBits(this.y));
		buf.method_52974(Double.doubleToLongBits(this.z));
		buf.method_52964(this.forced);
	}

	@Override
	public class_8710.class_9154<? extends class_8710> method_56479() {
		return TYPE;
	}
}
