package cyou.rimuru.mrityu.render;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** A channel the start registers; nothing sends or reads it. */
public record StatsPayload() implements class_8710 {
	public static final class_8710.class_9154<StatsPayload> TYPE = new class_8710.class_9154<>(class_2960.method_60655("mrityu", "stats_payload"));
	public static final class_9139<class_9129, StatsPayload> CODEC = class_8710.method_56484(StatsPayload::encode, StatsPayload::decode);

	private static StatsPayload decode(class_9129 buf) {
		return new StatsPayload();
	}

	private void encode(class_9129 buf) {
	}

	@Override
	public class_8710.class_9154<? extends class_8710> method_56479() {
		return TYPE;
	}
}
