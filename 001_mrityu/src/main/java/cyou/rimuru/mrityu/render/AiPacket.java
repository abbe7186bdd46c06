package cyou.rimuru.mrityu.render;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** A phase change of the fight's window. */
public record AiPacket(int state) implements class_8710 {
	public static final class_8710.class_9154<AiPacket> TYPE = new class_8710.class_9154<>(class_2960.method_60655("mrityu", "ai"));
	public static final class_9139<class_9129, AiPacket> CODEC = class_8710.method_56484(AiPacket::encode, AiPacket::decode);

	private static AiPacket decode(class_9129 buf) {
		return new AiPacket(buf.method_10816());
	}

	private void encode(class_9129 buf) {
		buf.method_10804(this.state);
	}

	@Override
	public class_8710.class_9154<? extends class_8710> method_56479() {
		return TYPE;
	}
}
