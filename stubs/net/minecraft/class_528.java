// Stand-in for Minecraft's world list (intermediary class_528): its entries (class_4272) stand for saved worlds;
// worlds are made by the host runner, so playing one here only leaves the world the player is in.
package net.minecraft;

public class class_528 {
    public class class_4272 {
        /** Enters this entry's world. */
        public void method_20164() {
            class_310.method_1551().method_73360(class_2561.method_43471("menu.savingLevel"));
        }
    }
}
