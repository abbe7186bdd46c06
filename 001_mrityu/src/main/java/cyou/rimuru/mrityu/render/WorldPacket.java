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
				PayloadArrays.readUuid(buf),
				PayloadArrays.readUuids(buf),
				PayloadArrays.readInts(buf),
				PayloadArrays.readInts(buf),
				PayloadArrays.readInts(buf));
	}

	private void encode(class_9129 buf) {
		buf.method_10804(this.id);
		buf.method_10804(this.count);
		buf.method_10804(this.flags);
		PayloadArrays.writeUuid(buf, this.selected);
		PayloadArrays.writeUuids(buf, this.uuids);
		PayloadArrays.writeInts(buf, this.entityIds);
		PayloadArrays.writeInts(buf, this.positions);
		PayloadArrays.writeInts(buf, this.kinds);
	}

	@Override
	public class_8710.class_9154<? extends class_8710> method_56479() {
		return TYPE;
	}
}
