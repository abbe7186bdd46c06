// Stand-in for Minecraft's NBT file I/O (intermediary class_2507): writes a compound to a file and reads it back,
// each element as a type byte followed by its value.
package net.minecraft;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public final class class_2507 {
    private class_2507() {
    }

    public static void method_30614(class_2487 compound, Path path) throws IOException {
        try (DataOutputStream out = new DataOutputStream(Files.newOutputStream(path))) {
            write(out, compound);
        }
    }

    public static class_2487 method_30613(Path path, class_2505 sizeTracker) throws IOException {
        if (Files.size(path) > sizeTracker.maxBytes) {
            throw new IOException("NBT file too big: " + path);
        }
        try (DataInputStream in = new DataInputStream(Files.newInputStream(path))) {
            if (read(in) instanceof class_2487 compound) {
                return compound;
            }
            throw new IOException("Root tag must be a compound: " + path);
        }
    }

    private static void write(DataOutputStream out, class_2520 element) throws IOException {
        if (element instanceof class_2487 compound) {
            out.writeByte(10);
            out.writeInt(compound.entries.size());
            for (var entry : compound.entries.entrySet()) {
                out.writeUTF(entry.getKey());
                write(out, entry.getValue());
            }
        } else if (element instanceof class_2499 list) {
            out.writeByte(9);
            out.writeInt(list.size());
            for (class_2520 item : list) {
                write(out, item);
            }
        } else if (element instanceof class_2519 string) {
            out.writeByte(8);
            out.writeUTF(string.method_10714());
        } else if (element instanceof class_2514 number) {
            Number value = number.method_10702();
            if (value instanceof Double || value instanceof Float) {
                out.writeByte(6);
                out.writeDouble(value.doubleValue());
            } else {
                out.writeByte(4);
                out.writeLong(value.longValue());
            }
        } else {
            throw new IOException("Cannot write " + element);
        }
    }

    private static class_2520 read(DataInputStream in) throws IOException {
        byte type = in.readByte();
        switch (type) {
            case 10 -> {
                class_2487 compound = new class_2487();
                int size = in.readInt();
                for (int i = 0; i < size; i++) {
                    String key = in.readUTF();
                    compound.method_10566(key, read(in));
                }
                return compound;
            }
            case 9 -> {
                class_2499 list = new class_2499();
                int size = in.readInt();
                for (int i = 0; i < size; i++) {
                    list.add(read(in));
                }
                return list;
            }
            case 8 -> {
                return new class_2519(in.readUTF());
            }
            case 6 -> {
                return new class_2514(in.readDouble());
            }
            case 4 -> {
                return new class_2514(in.readLong());
            }
            default -> throw new IOException("Unknown tag type " + type);
        }
    }
}
