package cyou.rimuru.mrityu.render;

import java.util.UUID;

import net.minecraft.class_9129;

/** How the payload records write UUIDs (a null one too) and arrays, each array after its length. */
final class PayloadArrays {
	private PayloadArrays() {
	}

	static void writeUuid(class_9129 buf, UUID uuid) {
		buf.method_52964(uuid != null);
		if (uuid != null) {
			buf.method_52974(uuid.getMostSignificantBits());
			buf.method_52974(uuid.getLeastSignificantBits());
		}
	}

	static UUID readUuid(class_9129 buf) {
		return buf.readBoolean() ? new UUID(buf.readLong(), buf.readLong()) : null;
	}
	static void writeUuids(class_9129 buf, UUID[] values) {
		buf.method_10804(values.length);
		for (UUID value : values) {
			writeUuid(buf, value);
		}
	}

	static UUID[] readUuids(class_9129 buf) {
		UUID[] values = new UUID[buf.method_10816()];
		for (int i = 0; i < values.length; i++) {
			values[i] = readUuid(buf);
		}
		return values;
	}
	static void writeInts(class_9129 buf, int[] values) {
		buf.method_10804(values.length);
		for (int value : values) {
			buf.method_10804(value);
		}
	}

	static int[] readInts(class_9129 buf) {
		int[] values = new int[buf.method_10816()];
		for (int i = 0; i < values.length; i++) {
			values[i] = buf.method_10816();
		}
		return values;
	}
	static void writeLongs(class_9129 buf, long[] values) {
		buf.method_10804(values.length);
		for (long value : values) {
			buf.method_52974(value);
		}
	}

	static long[] readLongs(class_9129 buf) {
		long[] values = new long[buf.method_10816()];
		for (int i = 0; i < values.length; i++) {
			values[i] = buf.readLong();
		}
		return values;
	}
}
