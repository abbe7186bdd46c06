// Stand-in for the rimulib library's erasure system: this replacement erases no entity, so letting one go
// has nothing to release.
package cyou.rimuru.rimulib.erase;

import net.minecraft.class_1309;

public final class Erasure {
    private Erasure() {
    }

    public static void letGo(class_1309 entity) {
    }
}
