// Stand-in for Minecraft's NBT ops (intermediary class_2509): the DataFixerUpper view of NBT elements.
package net.minecraft;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.List;
import java.util.Map;

public final class class_2509 implements DynamicOps<class_2520> {
    public static final class_2509 field_11560 = new class_2509();

    private class_2509() {
    }

    public class_2520 createNumeric(Number value) {
        return new class_2514(value);
    }

    public class_2520 createString(String value) {
        return new class_2519(value);
    }

    public class_2520 createList(List<class_2520> values) {
        class_2499 list = new class_2499();
        list.addAll(values);
        return list;
    }

    public class_2520 createMap(Map<String, class_2520> values) {
        class_2487 compound = new class_2487();
        values.forEach(compound::method_10566);
        return compound;
    }

    public DataResult<Number> getNumberValue(class_2520 input) {
        return input instanceof class_2514 number ? DataResult.success(number.method_10702()) : DataResult.error("Not a number: " + input);
    }

    public DataResult<String> getStringValue(class_2520 input) {
        return input instanceof class_2519 string ? DataResult.success(string.method_10714()) : DataResult.error("Not a string: " + input);
    }

    public DataResult<List<class_2520>> getList(class_2520 input) {
        return input instanceof class_2499 list ? DataResult.success(List.copyOf(list)) : DataResult.error("Not a list: " + input);
    }

    public DataResult<Map<String, class_2520>> getMap(class_2520 input) {
        return input instanceof class_2487 compound ? DataResult.success(Map.copyOf(compound.entries)) : DataResult.error("Not a map: " + input);
    }
}
