// Stand-in for Minecraft's sound system (intermediary class_1140).
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1140 {
    private final Map<class_1113, class_4235.class_4236> field_18950 = new HashMap<>();
}
