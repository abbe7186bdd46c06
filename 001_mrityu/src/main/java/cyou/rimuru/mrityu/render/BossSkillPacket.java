package cyou.rimuru.mrityu.render;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** A skill effect on the player: its kind and how long it lasts. */
public record BossSkillPacket(int kind, long amount) implements class_8710 {
	public static final class_8710.class_9154<BossSkillPacket> TYPE = new class_8710.class_9154<>(class_2960.method_60655("mrityu", "boss_skill"));
	public static final class_9139<class_9129, BossSkillPacket> CODEC = class_8710.method_56484(BossSkillPacket::encode, BossSkillPacket::decode);

	private static BossSkillPacket decode(class_9129 buf) {
		return new BossSkillPacket(buf.method_10816(), buf.readLong());
	}

	private void encode(class_9129 buf) {
		buf.method_10804(this.kind);
		buf.method_52974(this.amount);
	}

	@Override
	public class_8710.class_9154<? extends class_8710> method_56479() {
		return TYPE;
	}
}
