// Stand-in for Minecraft's text renderer (intermediary class_327): the client's font; it draws nothing.
package net.minecraft;

public class class_327 {
}
