// Stand-in for Minecraft's dynamic registry manager (intermediary class_5455); this stand-in's registries are the
// built-in ones, so it holds nothing of its own.
package net.minecraft;

public class class_5455 implements class_7225.class_7874 {
}
