// Stand-in for Minecraft's music tracker (intermediary class_1142): the music that plays, through the client's
// sound manager; no music is chosen by itself.
package net.minecraft;

public class class_1142 {
    private final class_310 client;
    private class_1113 current;

    public class_1142(class_310 client) {
        this.client = client;
    }

    public void play(class_1113 music) {
        method_4859();
        current = music;
        client.method_1483().method_4873(music);
    }

    public class_1113 current() {
        return current;
    }

    /** One tick: music that has stopped is forgotten. */
    public void method_18669() {
        if (current != null && !client.method_1483().soundSystem().isPlaying(current)) {
            current = null;
        }
    }

    /** Stops the music. */
    public void method_4859() {
        if (current != null) {
            client.method_1483().method_4870(current);
            current = null;
        }
    }
}
