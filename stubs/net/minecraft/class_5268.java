// Stand-in for Minecraft's server world properties (intermediary class_5268): the world's time.
package net.minecraft;

public interface class_5268 {
    long method_188();

    void method_29034(long time);
}
