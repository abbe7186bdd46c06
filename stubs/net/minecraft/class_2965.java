// Stand-in for Minecraft's projectile dispenser behavior (intermediary class_2965): dispensing uses up one item;
// this stand-in has no projectile to fire from it.
package net.minecraft;

public class class_2965 {
    public class_1799 method_10135(class_2342 pointer, class_1799 stack) {
        stack.method_7934(1);
        return stack;
    }
}
