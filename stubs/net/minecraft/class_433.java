// Stand-in for Minecraft's game menu screen (intermediary class_433): with the menu shown, its quit button leaves
// the world.
package net.minecraft;

public class class_433 extends class_437 {
    private final boolean showMenu;

    public class_433(boolean showMenu) {
        this.showMenu = showMenu;
    }

    public boolean showsMenu() {
        return showMenu;
    }

    /** The quit button. */
    public void method_47632() {
        class_310.method_1551().method_73360(class_2561.method_43471("menu.savingLevel"));
    }
}
