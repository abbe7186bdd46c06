package cyou.rimuru.mrityu.boss.attack;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class AttackCatalogueTest {

    // The other definitions stop on blank constants of the first commit (see README); 6 and 14 build.
    @Test
    void movesSixAndFourteenBuildIntoTheCatalogue() {
        for (int id : new int[] {6, 14}) {
            assertEquals(id, AttackSink.fromId(id).id);
        }
    }
}
