package cyou.rimuru.mrityu.render;

import java.util.UUID;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Labels to show over entities: per label its owner, position in eighths of a block, value, entity id and kind. */
public record StatsPacket(UUID[] owners, int[] positions, long[] values, int[] entityIds, int[] kinds) implements class_8710 {
	public static final class_8710.class_9154<StatsPacket> TYPE = new class_8710.class_9154<>(class_2960.method_60655("mrityu", "stats"));
	public static final class_9139<class_9129, StatsPacket> CODEC = class_8710.method_56484(StatsPacket::encode, StatsPacket::decode);

	private static StatsPacket decode(class_9129 buf) {
		return new StatsPacket(
				PayloadArrays.readUuids(buf),
				PayloadArrays.readInts(buf),
				PayloadArrays.readLongs(buf),
				PayloadArrays.readInts(buf),
				PayloadArrays.readInts(buf));
	}

	private void encode(class_9129 buf) {
		PayloadArrays.writeUuids(buf, this.owners);
		PayloadArrays.writeInts(buf, this.positions);
		PayloadArrays.writeLongs(buf, this.values);
		PayloadArrays.writeInts(buf, this.entityIds);
		PayloadArrays.writeInts(buf, this.kinds);
	}

	@Override
	public class_8710.class_9154<? extends class_8710> method_56479() {
		return TYPE;
	}
}
