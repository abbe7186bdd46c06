// Replacement for the rimulib library's skill registry, written from its callers: a set of skills is an enum's
// constants under an id and a colour; a skill's index is its place in the set it was registered with.
package cyou.rimuru.rimulib.skill;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.class_2960;

public final class SkillSet {
    private static final List<SkillSet> SETS = new ArrayList<>();

    private final class_2960 id;
    private final int colour;
    private final List<Enum<?>> skills;

    private SkillSet(class_2960 id, int colour, List<Enum<?>> skills) {
        this.id = id;
        this.colour = colour;
        this.skills = skills;
    }

    public static <E extends Enum<E>> SkillSet registerHidden(class_2960 id, int colour, E[] skills) {
        SkillSet set = new SkillSet(id, colour, List.of(skills));
        SETS.add(set);
        return set;
    }

    /** The skill's index in its registered set, or -1 when no set holds it. */
    public static int indexOf(Enum<?> skill) {
        for (SkillSet set : SETS) {
            int index = set.skills.indexOf(skill);
            if (index >= 0) {
                return index;
            }
        }
        return -1;
    }
}
