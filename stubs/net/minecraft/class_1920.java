// Stand-in for Minecraft's block render view (intermediary class_1920): what a renderer reads of a world.
package net.minecraft;

public interface class_1920 extends class_1922 {
    class_3610 method_8316(class_2338 pos);

    class_2586 method_8321(class_2338 pos);

    int method_31605();

    int method_31607();

    float method_24852(class_2350 direction, boolean shaded);

    class_3568 method_22336();

    int method_23752(class_2338 pos, class_6539 resolver);

    int method_8314(class_1944 type, class_2338 pos);

    int method_22335(class_2338 pos, int darken);
}
