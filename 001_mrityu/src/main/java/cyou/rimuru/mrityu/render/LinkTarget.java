package cyou.rimuru.mrityu.render;

import cyou.rimuru.mrityu.boss.attack.AttackBuilder;
import cyou.rimuru.mrityu.boss.attack.AttackSink;

import java.util.HashMap;
import java.util.Map;

/**
 * Collects the attack links while the link registry is built: a link is given under the key of its
 * attack in the catalogue and kept under that attack's id. A key the catalogue does not hold is dropped.
 */
public final class LinkTarget {
    public final Map<Integer, AttackLink> links = new HashMap<>();

    public void add(String key, AttackLink link) {
        AttackBuilder attack = AttackSink.fromKey(key);
        if (attack != null) {
            links.put(attack.id, link);
        }
    }
}
