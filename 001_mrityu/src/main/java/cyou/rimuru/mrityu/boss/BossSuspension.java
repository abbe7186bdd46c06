package cyou.rimuru.mrityu.boss;

import cyou.rimuru.mrityu.mixin.LivingEntityHurtAccess;
import cyou.rimuru.rimulib.api.CarveApi;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2709;
import net.minecraft.class_2818;
import net.minecraft.class_2826;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;

/**
 * The journal of the fight and its rewind. While a boss is registered, every level with a boss
 * keeps a journal of what changed in it (blocks with their block entities, chunk sections the
 * carve engine swaps, entities that were removed or died), fed by the carve watcher and the
 * journal mixins; and each boss keeps, per tick, its own position and the frame of every player
 * of its level. A rewind opens a {@link Session} that undoes the journal back to a recorded time.
 * Everything older than {@value #RETENTION} ticks is forgotten.
 */
public final class BossSuspension {

    static final int RETENTION = 600;

    private static final Map<UUID, BossSuspension> directors = new HashMap<>();
    private static final Map<class_3218, List<Change>> journals = new HashMap<>();
    /** Depth of the changes the journal makes itself; they are not journaled. */
    private static int suspended;

    private final class_3218 world;
    private final ArrayDeque<Step> steps = new ArrayDeque<>();
    private final Map<UUID, ArrayDeque<PlayerFrame>> frames = new HashMap<>();

    private BossSuspension(class_3218 world) {
        this.world = world;
    }

    static BossSuspension forBoss(BossMonster boss) {
        return directors.computeIfAbsent(boss.getUuid(), key -> new BossSuspension((class_3218) boss.getWorld()));
    }

    public static void record(class_3218 world, List<BossMonster> bosses) {
        long now = world.method_75260();
        for (BossMonster boss : bosses) {
            BossSuspension director = forBoss(boss);
            director.steps.addLast(new Step(now, boss.getPosition()));
            for (class_3222 player : world.method_18456()) {
                director.frames.computeIfAbsent(player.method_5667(), key -> new ArrayDeque<>())
                        .addLast(PlayerFrame.of(now, player));
            }
            director.forgetBefore(now - RETENTION);
        }
        List<Change> journal = journals.get(world);
        if (journal != null) journal.removeIf(change -> change.time() < now - RETENTION);
    }

    private void forgetBefore(long time) {
        while (!steps.isEmpty() && steps.peekFirst().time() < time) steps.removeFirst();
        for (Iterator<ArrayDeque<PlayerFrame>> it = frames.values().iterator(); it.hasNext();) {
            ArrayDeque<PlayerFrame> list = it.next();
            while (!list.isEmpty() && list.peekFirst().time() < time) list.removeFirst();
            if (list.isEmpty()) it.remove();
        }
    }

    static void forget(BossMonster boss) {
        BossSuspension director = directors.remove(boss.getUuid());
        if (director == null) return;
        for (BossSuspension other : directors.values()) {
            if (other.world == director.world) return;
        }
        journals.remove(director.world);
    }

    public static boolean isActive() {
        return suspended == 0 && !directors.isEmpty();
    }

    public static boolean isSuspended() {
        return suspended > 0;
    }

    public static boolean isListening(class_3218 level) {
        if (suspended > 0) return false;
        for (BossSuspension director : directors.values()) {
            if (director.world == level) return true;
        }
        return false;
    }

    public static void runUnjournaled(Runnable change) {
        suspended++;
        try {
            change.run();
        } finally {
            suspended--;
        }
    }

    /** The carve engine is about to swap a section of the chunk: the section as it stands is kept. */
    public static void trackSection(class_2818 chunk, int sectionIndex) {
        if (chunk.method_12200() instanceof class_3218 level && isListening(level)) {
            add(level, new SectionChange(level.method_75260(), chunk, sectionIndex, chunk.method_38259(sectionIndex)));
        }
    }

    /** The carve engine changed a block; the state it reports is the one the rewind puts back. */
    public static void onBlockChanged(class_3218 level, int x, int y, int z, class_2680 state) {
        if (isListening(level)) add(level, new BlockChange(level.method_75260(), new class_2338(x, y, z), state, null));
    }

    /** A block of the chunk is about to change: its state and block entity as they stand are kept. */
    public static void journalBlockChange(class_2818 chunk, int x, int y, int z) {
        if (!(chunk.method_12200() instanceof class_3218 level) || !isListening(level)) return;
        class_2338 pos = new class_2338(x, y, z);
        class_2680 state = chunk.method_8320(pos);
        class_2487 blockEntity = null;
        if (state.method_31709()) {
            class_2586 entity = chunk.method_8321(pos);
            if (entity != null) blockEntity = entity.method_38242(level.method_30349());
        }
        add(level, new BlockChange(level.method_75260(), pos, state, blockEntity));
    }

    public static void journalBlockUpdate(class_1937 level, int x, int y, int z, class_2680 previous) {
        if (level instanceof class_3218 sw && isListening(sw)) add(sw, new BlockChange(sw.method_75260(), new class_2338(x, y, z), previous, null));
    }

    /** A block entity is about to be marked changed: its data as it stands is kept. */
    public static void journalBlockEntity(class_3218 level, class_2338 pos) {
        if (!isListening(level)) return;
        class_2818 chunk = level.method_8500(pos);
        class_2586 entity = chunk.method_8321(pos);
        if (entity != null) add(level, new BlockEntityChange(level.method_75260(), pos.method_10062(), entity.method_38242(level.method_30349())));
    }

    /** An entity is being removed or is dying: the rewind brings it back. */
    public static void journalEntity(class_1297 entity) {
        if (entity.method_73183() instanceof class_3218 level && isListening(level)) {
            float health = entity instanceof class_1309 living ? living.method_6063() : 0.0f;
            add(level, new EntityChange(level.method_75260(), entity, health));
        }
    }

    /** The entity's death is final: the rewind does not bring it back. */
    public static void clearFor(class_1309 living) {
        for (List<Change> journal : journals.values()) {
            journal.removeIf(change -> change instanceof EntityChange removed && removed.entity() == living);
        }
    }

    private static void add(class_3218 level, Change change) {
        List<Change> journal = journals.computeIfAbsent(level, key -> new ArrayList<>());
        if (!journal.isEmpty() && journal.get(journal.size() - 1).equals(change)) return;
        journal.add(change);
    }

    long timeFor(int count) {
        long now = world.method_75260();
        long oldest = steps.isEmpty() ? now : steps.peekFirst().time();
        return Math.max(oldest, now - count);
    }

    Session openSession(long endTime) {
        return new Session(endTime);
    }

    class_243 bossPositionAt(long time) {
        Step found = null;
        for (Step step : steps) {
            if (found == null || step.time() <= time) found = step;
            if (step.time() >= time) break;
        }
        return found == null ? null : found.pos();
    }

    PlayerFrame frameFor(UUID player, long time, long endTime) {
        ArrayDeque<PlayerFrame> list = frames.get(player);
        if (list == null) return null;
        long at = Math.max(time, endTime);
        PlayerFrame found = null;
        for (PlayerFrame frame : list) {
            if (found == null || frame.time() <= at) found = frame;
            if (frame.time() >= at) break;
        }
        return found;
    }

    PlayerOrigin originFor(long endTime, UUID player) {
        PlayerFrame frame = frameFor(player, endTime, endTime);
        return frame == null ? null : new PlayerOrigin(world.method_27983(), frame);
    }

    final class Session {
        private final long endTime;
        private boolean open = true;

        private Session(long endTime) {
            this.endTime = endTime;
        }

        void seek(long time) {
            if (!open) return;
            List<Change> journal = journals.get(world);
            if (journal == null) return;
            suspended++;
            try {
                while (!journal.isEmpty() && journal.get(journal.size() - 1).time() > time) {
                    journal.remove(journal.size() - 1).undo(world);
                }
            } finally {
                suspended--;
            }
        }

        void finish() {
            seek(endTime);
            open = false;
        }

        /** Leaves the level as it stands. */
        void release() {
            open = false;
        }
    }

    private record Step(long time, class_243 pos) {
    }

    record PlayerFrame(long time, class_243 pos, float yaw, float pitch, float health, int foodLevel,
                       float saturation, boolean flying) {
        static PlayerFrame of(long time, class_3222 player) {
            return new PlayerFrame(time, player.method_73189(), player.method_36454(), player.method_36455(),
                    BossHealthGuard.getTamperedHealth(player), player.method_7344().method_7586(),
                    player.method_7344().method_7589(), player.method_31549().field_7479);
        }
    }

    static final class PlayerOrigin {
        private final class_5321<class_1937> dimension;
        private final PlayerFrame frame;

        PlayerOrigin(class_5321<class_1937> dimension, PlayerFrame frame) {
            this.dimension = dimension;
            this.frame = frame;
        }

        void restore(class_3222 player) {
            class_3218 level = player.method_51469().method_8503().method_3847(dimension);
            if (level == null) return;
            class_243 pos = frame.pos();
            player.method_48105(level, pos.field_1352, pos.field_1351, pos.field_1350, EnumSet.noneOf(class_2709.class),
                    frame.yaw(), frame.pitch(), true);
            if (player.method_31549().field_7478 && player.method_31549().field_7479 != frame.flying()) {
                player.method_31549().field_7479 = frame.flying();
                player.method_7355();
            }
            BossHealthGuard.setHealth(player, frame.health());
            player.method_7344().method_7580(frame.foodLevel());
            player.method_7344().method_7581(frame.saturation());
        }
    }

    private interface Change {
        long time();

        void undo(class_3218 world);
    }

    private record BlockChange(long time, class_2338 pos, class_2680 state, class_2487 blockEntity) implements Change {
        @Override
        public void undo(class_3218 world) {
            world.method_8652(pos, state, 3);
            if (blockEntity != null) {
                class_2586 entity = class_2586.method_11005(pos, state, blockEntity, world.method_30349());
                if (entity != null) world.method_8500(pos).method_12216(entity);
            }
        }
    }

    private record BlockEntityChange(long time, class_2338 pos, class_2487 data) implements Change {
        @Override
        public void undo(class_3218 world) {
            class_2586 entity = class_2586.method_11005(pos, world.method_8320(pos), data, world.method_30349());
            if (entity != null) world.method_8500(pos).method_12216(entity);
        }
    }

    private record SectionChange(long time, class_2818 chunk, int index, class_2826 section) implements Change {
        @Override
        public void undo(class_3218 world) {
            class_2826[] sections = chunk.method_12006().clone();
            sections[index] = section;
            CarveApi.swap(world, chunk, sections);
            CarveApi.relight(world, chunk);
        }
    }

    private record EntityChange(long time, class_1297 entity, float health) implements Change {
        @Override
        public void undo(class_3218 world) {
            if (!entity.method_31481()) return;
            entity.method_31482();
            if (entity instanceof class_1309 living) {
                living.method_6033(Math.max(1.0f, health));
                living.field_6213 = 0;
                ((LivingEntityHurtAccess) living).mrityu$setDead(false);
            }
            world.method_8649(entity);
        }
    }
}
