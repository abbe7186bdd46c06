package cyou.rimuru.mrityu.boss;

import cyou.rimuru.mrityu.render.ModSounds;

import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.class_3414;

/** The sound of a hit on the boss: one of the twelve numbered sounds, at random. */
final class SoundPicker {

    private SoundPicker() {
    }

    static class_3414 pick() {
        class_3414[] sounds = ModSounds.numberedSounds;
        return sounds.length == 0 ? null : sounds[ThreadLocalRandom.current().nextInt(sounds.length)];
    }
}
