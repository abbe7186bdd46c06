package cyou.rimuru.mrityu.render;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** A channel the start registers; nothing sends or reads it. */
public record SyncPayload() implements class_8710 {
	public static final class_8710.class_9154<SyncPayload> TYPE = new class_8710.class_9154<>(class_2960.method_60655("mrityu", "sync"));
	public static final class_9139<class_9129, SyncPayload> CODEC = class_8710.method_56484(SyncPayload::encode, SyncPayload::decode);

	private static SyncPayload decode(class_9129 buf) {
		return new SyncPayload();
	}

	private void encode(class_9129 buf) {
	}

	@Override
	public class_8710.class_9154<? extends class_8710> method_56479() {
		return TYPE;
	}
}
