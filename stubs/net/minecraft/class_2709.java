// Stand-in for Minecraft's teleport position flags (intermediary class_2709): which values of a teleport are
// relative.
package net.minecraft;

import java.util.EnumSet;
import java.util.Set;

public enum class_2709 {
    field_12400, field_12398, field_12403, field_12401, field_12397;

    public static final Set<class_2709> field_40711 = EnumSet.of(field_12401, field_12397);
}
