// Stand-in for Minecraft's network packet (intermediary class_2596); packets here are values handed over in the
// same JVM.
package net.minecraft;

public interface class_2596<T> {
}
