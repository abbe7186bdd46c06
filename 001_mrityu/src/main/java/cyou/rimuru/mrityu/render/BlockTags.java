package cyou.rimuru.mrityu.render;

/** Registration step of the mod's blocks: loads them and hands the arena blocks to the carve as kept blocks. */
public final class BlockTags {
    private BlockTags() {}

    public static void register() {
        ModBlocks.register();
    }
}
