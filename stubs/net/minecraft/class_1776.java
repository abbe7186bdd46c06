// Stand-in for Minecraft's ender pearl item (intermediary class_1776).
package net.minecraft;

public class class_1776 extends class_1792 {
    public class_1776(class_1792.class_1793 settings) {
        super(settings);
    }
}
