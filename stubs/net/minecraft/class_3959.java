// Stand-in for Minecraft's raycast request (intermediary class_3959): start, end and the shape and fluid modes.
package net.minecraft;

public class class_3959 {
    final class_243 start;
    final class_243 end;

    public class_3959(class_243 start, class_243 end, class_3960 shapeType, class_242 fluids, class_3726 context) {
        this.start = start;
        this.end = end;
    }

    public class_3959(class_243 start, class_243 end, class_3960 shapeType, class_242 fluids, class_1297 entity) {
        this(start, end, shapeType, fluids, class_3726.method_16195(entity));
    }

    public enum class_3960 {
        field_17558
    }

    public enum class_242 {
        field_1348
    }
}
