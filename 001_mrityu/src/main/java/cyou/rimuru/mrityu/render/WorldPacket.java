package cyou.rimuru.mrityu.render;

import java.util.UUID;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** The markers of one owner: id, count, flags (1 active), the selected entity, and per marker its UUID, entity id, position in eighths of a block and kind. */
public record WorldPacket(int id, int count, int flags, UUID selected, UUID[] uuids, int[] entityIds, int[] positions, int[] kinds) implements class_8710 {
	public static final class_8710.class_9154<WorldPacket> TYPE = new class_8710.class_9154<>(class_2960.method_60655("mrityu", "world"));
	public static final class_9139<class_9129, WorldPacket> CODEC = class_8710.method_56484(WorldPacket::encode, WorldPacket::decode);

	private static WorldPacket decode(class_9129 buf) {
		return new WorldPacket(
				buf.method_10816(),
				buf.method_10816(),
				buf.method_10816(),
				readUuid(buf),
				readUuids(buf),
				readInts(buf),
				readInts(buf),
				readInts(buf));
	}

	private void encode(class_9129 buf) {
		buf.method_10804(this.id);
		buf.method_10804(this.count);
		buf.method_10804(this.flags);
		writeUuid(buf, this.selected);
		writeUuids(buf, this.uuids);
		writeInts(buf, this.entityIds);
		writeInts(buf, this.positions);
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
