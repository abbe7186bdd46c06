// Stand-in for Minecraft's lodestone tracker component (intermediary class_9291): a target and whether it is
// tracked.
package net.minecraft;

import java.util.Optional;

public record class_9291(Optional<class_4208> target, boolean tracked) {
}
