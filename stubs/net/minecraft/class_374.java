// Stand-in for Minecraft's toast manager (intermediary class_374).
package net.minecraft;

public class class_374 {
    class class_375 {
        private long field_2243 = -1L;
        private long field_2242 = -1L;
    }
}
