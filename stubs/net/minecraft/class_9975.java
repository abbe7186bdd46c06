// Stand-in for Minecraft's sky rendering (intermediary class_9975): the sun and the moon; they draw nothing.
package net.minecraft;

public class class_9975 {
    public void method_62303(float alpha, class_4587 matrices) {
    }

    public void method_62304(class_12131 state, float alpha, class_4587 matrices) {
    }
}
