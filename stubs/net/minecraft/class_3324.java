// Stand-in for Minecraft's player manager (intermediary class_3324): the connected players.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_3324 {
    private final List<class_3222> players = new ArrayList<>();

    public List<class_3222> method_14571() {
        return players;
    }

    /** A player finishes joining: it is listed and placed in its world. */
    public void connect(class_3222 player) {
        players.add(player);
        ((class_3218) player.method_37908()).method_8649(player);
    }
}
