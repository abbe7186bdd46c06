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
				readUuids(buf),
				readInts(buf),
				readLongs(buf),
				readInts(buf),
				readInts(buf));
	}

	private void encode(class_9129 buf) {
		writeUuids(buf, this.owners);
		writeInts(buf, this.positions);
		writeLongs(buf, this.values);
		writeInts(buf, this.entityIds);
		writeInts(buf, this.kinds);
	}

	@Override
	public class_8710.class_9154<? extends class_8710> method_56479() {
		return TYPE;
	}

	private static void writeUuid(class_9129 buf, UUID uuid) {
		buf.method_52964(uuid != null);
		if (uuid != null) {
			buf.method_52974(uuid.getMostSignificantBits());
			buf.method_52974(uuid.getLeastSignificantBits());
		}
	}

	private static UUID readUuid(class_9129 buf) {
		return buf.readBoolean() ? new UUID(buf.readLong(), buf.readLong()) : null;
	}

	private static void writeInts(class_9129 buf, int[] values) {
		buf.method_10804(values.length);
		for (int value : values) {
			buf.method_10804(value);
		}
	}

	private static int[] readInts(class_9129 buf) {
		int[] values = new int[buf.method_10816()];
		for (int i = 0; i < values.length; i++) {
			values[i] = buf.method_10816();
		}
		return values;
	}

	private static void writeLongs(class_9129 buf, long[] values) {
		buf.method_10804(values.length);
		for (long value : values) {
			buf.method_52974(value);
		}
	}

	private static long[] readLongs(class_9129 buf) {
		long[] values = new long[buf.method_10816()];
		for (int i = 0; i < values.length; i++) {
			values[i] = buf.readLong();
		}
		return values;
	}

	private static void writeUuids(class_9129 buf, UUID[] values) {
		buf.method_10804(values.length);
		for (UUID value : values) {
			writeUuid(buf, value);
		}
	}

	private static UUID[] readUuids(class_9129 buf) {
		UUID[] values = new UUID[buf.method_10816()];
		for (int i = 0; i < values.length; i++) {
			values[i] = readUuid(buf);
		}
		return values;
	}
}
