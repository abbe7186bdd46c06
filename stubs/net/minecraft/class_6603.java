// Stand-in for Minecraft's chunk data of a packet (intermediary class_6603), with its visitor of block entities
// (class_6605).
package net.minecraft;

public class class_6603 {
    @FunctionalInterface
    public interface class_6605 {
        void accept(class_2338 pos, class_2586 blockEntity);
    }
}
