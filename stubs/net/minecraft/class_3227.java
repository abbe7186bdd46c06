// Stand-in for Minecraft's server light provider (intermediary class_3227): this stand-in keeps no light, so a
// block check is only recorded.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_3227 {
    private final List<class_2338> checked = new ArrayList<>();

    public void method_15513(class_2338 pos) {
        checked.add(pos);
    }
}
