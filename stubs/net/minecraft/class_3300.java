// Stand-in for Minecraft's resource manager (intermediary class_3300): the assets on the class path, found as
// "assets/<namespace>/<path>".
package net.minecraft;

import java.net.URL;
import java.util.Optional;

public class class_3300 {
    public Optional<class_3298> method_14486(class_2960 id) {
        URL location = class_3300.class.getResource("/assets/" + id.method_12836() + "/" + id.method_12832());
        return Optional.ofNullable(location).map(class_3298::new);
    }
}
