package cyou.rimuru.mrityu.render;

import java.util.List;

import cyou.rimuru.mrityu.geometry.PointMath;

/**
 * The ground cells a step lays down, as the client shows them: the cells, the height of the block
 * top each one sits on (the top is at {@code offsets[i] + 1}) and the tick the cells are laid at.
 */
public record AttackHit(List<PointMath.Point> particles, int[] offsets, int duration) {
}
