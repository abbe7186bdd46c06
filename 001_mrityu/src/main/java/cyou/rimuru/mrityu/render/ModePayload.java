package cyou.rimuru.mrityu.render;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** The client asks the server for a mode change. */
public record ModePayload(int mode) implements class_8710 {
	public static final class_8710.class_9154<ModePayload> TYPE = new class_8710.class_9154<>(class_2960.method_60655("mrityu", "mode"));
	public static final class_9139<class_9129, ModePayload> CODEC = class_8710.method_56484(ModePayload::encode, ModePayload::decode);

	private static ModePayload decode(class_9129 buf) {
		return new ModePayload(buf.method_10816());
	}

	private void encode(class_9129 buf) {
		buf.method_10804(this.mode);
	}

	@Override
	public class_8710.class_9154<? extends class_8710> method_56479() {
		return TYPE;
	}
}
