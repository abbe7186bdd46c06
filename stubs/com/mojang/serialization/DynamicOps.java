// Stand-in for DataFixerUpper's DynamicOps: the few primitive, list and map conversions the codecs here need.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public interface DynamicOps<T> {
    T createNumeric(Number value);

    T createString(String value);

    T createList(List<T> values);

    T createMap(Map<String, T> values);

    DataResult<Number> getNumberValue(T input);

    DataResult<String> getStringValue(T input);

    DataResult<List<T>> getList(T input);

    DataResult<Map<String, T>> getMap(T input);

    /** Rebuilds a value of these ops in other ops: maps, lists, strings and numbers. */
    default <U> U convertTo(DynamicOps<U> out, T input) {
        DataResult<Map<String, T>> map = getMap(input);
        if (!map.isError()) {
            Map<String, U> converted = new LinkedHashMap<>();
            map.getOrThrow().forEach((key, value) -> converted.put(key, convertTo(out, value)));
            return out.createMap(converted);
        }
        DataResult<List<T>> list = getList(input);
        if (!list.isError()) {
            List<U> converted = new ArrayList<>();
            list.getOrThrow().forEach(value -> converted.add(convertTo(out, value)));
            return out.createList(converted);
        }
        DataResult<String> string = getStringValue(input);
        if (!string.isError()) {
            return out.createString(string.getOrThrow());
        }
        return out.createNumeric(getNumberValue(input).getOrThrow());
    }
}
