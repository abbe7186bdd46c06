// Stand-in for Minecraft's tooltip type (intermediary class_1836): basic or advanced tooltips.
package net.minecraft;

public interface class_1836 {
}
