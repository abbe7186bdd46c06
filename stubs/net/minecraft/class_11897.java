// Stand-in for Minecraft's chunk section codecs (intermediary class_11897): the block state container codec, a
// list of state numbers.
package net.minecraft;

import com.mojang.serialization.Codec;

public record class_11897(Codec<class_2841<class_2680>> comp_4787) {
    private static final Codec<class_2841<class_2680>> STATES = Codec.INT.listOf().xmap(
            ids -> class_2841.of(16, ids.stream().map(class_2680.IDS::get).toList()),
            container -> container.toList().stream().map(state -> state.id).toList());

    public static class_11897 method_74159(class_5455 registries) {
        return new class_11897(STATES);
    }
}
