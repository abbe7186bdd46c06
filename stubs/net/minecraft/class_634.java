// Stand-in for Minecraft's client play network handler (intermediary class_634).
package net.minecraft;

public class class_634 {
}
