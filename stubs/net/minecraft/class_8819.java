// Stand-in for Minecraft's watch over a world being entered (intermediary class_8819): the player and world that
// load; they are ready once the world renderer is ready at the player's position.
package net.minecraft;

public class class_8819 {
    private final class_746 field_46579;
    private final class_638 field_46580;
    private final class_761 worldRenderer;
    private boolean ready;

    public class_8819(class_746 player, class_638 world, class_761 worldRenderer) {
        this.field_46579 = player;
        this.field_46580 = world;
        this.worldRenderer = worldRenderer;
    }

    /** One tick of loading: checks whether the position of the player is ready. */
    public void method_54135() {
        class_2338 pos = new class_2338(field_46579.method_31477(), field_46579.method_31478(), field_46579.method_31479());
        if (worldRenderer.method_40050(pos)) {
            ready = true;
        }
    }

    public boolean ready() {
        return ready;
    }
}
