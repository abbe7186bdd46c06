/*
 * Draws telegraph shapes for the steps of an attack so they appear ahead of each step's start time
 * and fade out after it. renderAttacks walks the steps in order and works out each one's visible
 * window, a growth progress from 0 to 1 and a fade. It then hands the step's aim shape to
 * renderShape, which dispatches on the shape type. The drawRingArc, drawSquareRing,
 * drawRotatedRect and drawBox helpers build that geometry from quads and lines in the context's
 * ShapeBuffer, and arcs are oriented through the shared AttackFrame.
 */
package cyou.rimuru.mrityu.render;

import java.util.Arrays;

import cyou.rimuru.mrityu.boss.attack.AimMath;
import cyou.rimuru.mrityu.boss.attack.AimMath.AimRange;
import cyou.rimuru.mrityu.boss.attack.AimMath.AimTarget;
import cyou.rimuru.mrityu.boss.attack.AimMath.BeamShape;
import cyou.rimuru.mrityu.boss.attack.AimMath.LineShape;
import cyou.rimuru.mrityu.boss.attack.AimMath.ParticleShape;
import cyou.rimuru.mrityu.boss.attack.AimMath.SectorShape;
import cyou.rimuru.mrityu.boss.attack.AttackBuilder;
import cyou.rimuru.mrityu.boss.attack.AttackBuilder.AttackStep;
import cyou.rimuru.mrityu.boss.attack.AttackFrame;
import cyou.rimuru.mrityu.boss.attack.AttackMath;
import cyou.rimuru.mrityu.geometry.PointMath;
import net.minecraft.class_243;
import net.minecraft.class_2902;
import net.minecraft.class_310;
import net.minecraft.class_638;

public final class AttackRenderer {
    static final int COLOR_OUTER = 0xFFF0C860;
    static final int COLOR_INNER = 0xFFFFE3A0;
    static final float THICKNESS = 3f;

    private AttackRenderer() {
    }

    /**
     * Returns without drawing when the builder is disabled or has no steps for the current preview
     * mode. Target positions are resolved once here and shared by every step's shape.
     */
    static void renderAttacks(AttackContext context) {
        AttackBuilder builder = context.attack;
        if (!builder.enabled) {
            return;
        }
        boolean preview = context.isFlipped();
        int count = builder.stepCount(preview);
        if (count == 0) {
            return;
        }
        class_243[] points = new class_243[context.size()];
        for (int i = 0; i < points.length; i++) {
            points[i] = context.position(i);
        }
        AttackFrame frame = context.orbit.attack;
        for (int index = 0; index < count; index++) {
            AttackStep step = builder.step(preview, index);
            // Steps with no duration get no telegraph.
            if (step.duration() <= 0) {
                continue;
            }
            AimMath aim = step.aim();
            float startOffset = -builder.windup;
            // A step without its own aim borrows a particle shape from the context hit, or else a
            // placement aim. Its window opens at the hit duration or placement height, capped at 4
            // ticks before the step starts. Example: start 20 and hit duration 5 give min(5, 16) =
            // 5.
            if (aim == null) {
                AttackHit hit = context.hit(index);
                AimMath placement = context.aim(index);
                if (hit != null) {
                    aim = new ParticleShape(hit.particles(), hit.offsets(), 1.0, 3.0);
                    startOffset = Math.min(hit.duration(), step.start() - 4);
                } else if (placement != null) {
                    aim = placement;
                    startOffset = Math.min(context.height(index), step.start() - 4);
                } else {
                    continue;
                }
                // The window never opens before the previous step's start, still capped at start -
                // 4. In the example, a previous start of 12 raises 5 to max(5, min(12, 16)) = 12.
                if (index > 0) {
                    startOffset = Math.max(startOffset, Math.min(builder.step(preview, index - 1).start(), step.start() - 4));
                }
            }
            // A positive holdTicks on the step wins; otherwise the shape computes its own hold
            // from the frame and target points.
            int holdTicks = step.holdTicks() > 0 ? step.holdTicks() : aim.defaultTicks(frame, points);
            // Borrowed shapes keep the offset computed above, while a step's own aim takes its
            // offset from the step it targets. Both are clamped to no earlier than -leadTime.
            float earliest = Math.max(-builder.windup, step.aim() == null ? startOffset : getMaxOffset(builder, aim));
            float time = context.getTime();
            // The visible window runs from earliest through start + holdTicks, plus 3 more ticks
            // for the fade-out. With earliest 12, start 20 and hold 8, the window is times 12 to
            // 31.
            if (time < earliest || time > step.start() + holdTicks + 3) {
                continue;
            }
            // Progress grows linearly from earliest up to start and stays at 1 afterwards. With
            // earliest 12 and start 20, time 16 gives 4 / 8 = 0.5. The max with 1 avoids dividing
            // by zero or a tiny span.
            float progress = time >= step.start()
                    ? 1f
                    : Easing.clamp01((time - earliest) / Math.max(1f, step.start() - earliest));
            // Fade drops linearly to 0 over the 3 ticks after the hold ends. With start 20 and
            // hold 8, time 29 gives 1 - 1/3 ≈ 0.67.
            float fade = time > step.start() + holdTicks
                    ? 1f - (time - step.start() - holdTicks) / 3f
                    : 1f;
            // Elapsed time is clamped to 0 before the step starts, so sweeps and moving origins
            // stay at their initial pose during the lead-in.
            renderShape(context, aim, frame, points, Math.max(0f, time - step.start()), progress, fade, preview);
        }
    }

    /**
     * Gives the earliest offset for a shape that targets another step. It falls back to -leadTime
     * when the shape has no index, the index is outside the builder's steps, or that step is
     * FIXED. Otherwise it uses that step's fixedOffset.
     */
    private static float getMaxOffset(AttackBuilder builder, AimMath aim) {
        int targetIndex = getTargetIndex(aim);
        if (targetIndex < 0 || targetIndex >= builder.count()) {
            return -builder.windup;
        }
        AttackMath step = builder.lane(targetIndex);
        if (step.kind() == AttackMath.Kind.FIXED) {
            return (float) -builder.windup;
        }
        return step.tick();
    }

    /**
     * Returns -1 for shape types with no step index, which makes getMaxOffset use its fallback.
     */
    private static int getTargetIndex(AimMath aim) {
        if (aim instanceof AimRange range) {
            return range.index();
        } else if (aim instanceof BeamShape beam) {
            return beam.index();
        } else if (aim instanceof AimTarget target) {
            return target.index();
        } else if (aim instanceof LineShape line) {
            return line.index();
        } else {
            return -1;
        }
    }

    private static void renderShape(
            AttackContext context,
            AimMath aim,
            AttackFrame frame,
            class_243[] points,
            float elapsed,
            float progress,
            float fade,
            boolean preview
    ) {
        ShapeBuffer shape = context.shapes();
        // Both alphas scale with fade. The outline goes from 0.35 at progress 0 to 1.0 at progress
        // 1. The fill grows quadratically from 0.06 to 0.36, so at progress 0.5 it is 0.06 + 0.3 *
        // 0.25 = 0.135.
        int outer = ColorUtil.withAlpha(COLOR_OUTER, (0.35f + 0.65f * progress) * fade);
        int inner = ColorUtil.withAlpha(COLOR_INNER, (0.06f + 0.3f * progress * progress) * fade);
        if (aim instanceof AimRange range) {
            class_243 origin = raiseOrigin(AimMath.aimPosition(range.index(), frame, points));
            // A full disc fills out to radius * progress, while a fixed rim 0.18 wide (clamped at
            // the centre) marks the final radius.
            drawRingArc(shape, origin, 0d, range.radius() * progress, 0d, 360d, frame, inner);
            drawRingArc(shape, origin, Math.max(0d, range.radius() - 0.18d), range.radius(), 0d, 360d, frame, outer);
            shape.line(origin, origin.method_1031(0, 48.0, 0), (float) (range.radius() * 0.35d), outer, ColorUtil.withAlpha(outer, 0f), RenderLayer.GLOW).draw();
        } else if (aim instanceof BeamShape beam) {
            class_243 from = beam.startAt(frame);
            class_243 to = beam.endPoint(frame, points);
            // The glow width follows beam.length() * progress, floored at 0.15 so the beam is
            // visible from the start. A thin solid core is drawn on top.
            shape.line(from, to, (float) Math.max(0.15d, beam.length() * progress), inner, inner, RenderLayer.GLOW).draw();
            shape.line(from, to, 0.12F, outer, outer, RenderLayer.SOLID).draw();
        } else if (aim instanceof SectorShape sector) {
            class_243 origin = raiseOrigin(AimMath.aimPosition(sector.index(), frame, points));
            // The sector fill sweeps outward from innerRadius to outerRadius as progress rises,
            // inside an edge band 0.2 deep at the outer radius.
            double currentRadius = sector.innerRadius() + (sector.outerRadius() - sector.innerRadius()) * progress;
            drawRingArc(shape, origin, sector.innerRadius(), currentRadius, sector.centerAngle() - sector.halfWidth(), sector.centerAngle() + sector.halfWidth(), frame, inner);
            drawRingArc(shape, origin, Math.max(sector.innerRadius(), sector.outerRadius() - 0.2d), sector.outerRadius(), sector.centerAngle() - sector.halfWidth(), sector.centerAngle() + sector.halfWidth(), frame, outer);
        } else if (aim instanceof AimTarget target) {
            class_243 origin = raiseOrigin(AimMath.aimPosition(target.index(), frame, points));
            double angle = target.sweep(elapsed);
            double half = Math.max(0.2d, target.width());
            // The band is centred on the swept value angle, with a total width of max(0.2,
            // radius), and cut into segments by the target's angles and gap.
            drawArcSegments(shape, origin, Math.max(0d, angle - half * 0.5d), angle + half * 0.5d, target.angles(), target.gap(), frame, outer);
            if (target.trailLength() > 0d) {
                drawArcSegments(shape, origin, Math.max(0d, target.trailAt() - 0.15d), target.trailAt(), target.angles(), target.gap(), frame, inner);
            }
        } else if (aim instanceof ParticleShape particleShape) {
            for (int i = 0; i < particleShape.particles().size(); i++) {
                PointMath.Point particle = particleShape.particles().get(i);
                // Each particle's offset is raised by 1.06 before use as the height. The outline
                // ring is 0.18 thick, and the inner call passes a thickness equal to its half size
                // so it draws a filled square growing with progress.
                double y = particleShape.offsets()[i] + 1.06d;
                drawSquareRing(shape, particle.x(), y, particle.z(), particle.size() * 0.5d, 0.18d, outer);
                drawSquareRing(shape, particle.x(), y, particle.z(), particle.size() * 0.5d * progress, particle.size() * 0.5d * progress, inner);
            }
        } else if (aim instanceof LineShape line) {
            class_243 position = line.originAt(frame, points, elapsed);
            // The 3D box outline is drawn only in preview. Outside preview, only the ground
            // rectangles are shown.
            if (preview) {
                drawBox(shape, position, line.halfLength(), line.height(), line.halfWidth(), line.angle(), outer);
            }
            // Only the height is replaced by the sampled ground height, and the original height is
            // kept as the fallback. The rectangles therefore sit on the terrain under the moving
            // origin.
            class_243 groundPosition = raiseOrigin(new class_243(position.field_1352, sampleGroundHeight(position.field_1352, position.field_1350, position.field_1351), position.field_1350));
            drawRotatedRect(shape, groundPosition, line.halfLength(), line.halfWidth(), line.angle(), 0.18d, outer);
            // The thickness here is at least both half extents, so the inner outline collapses and
            // drawRotatedRect fills a solid rectangle that scales with progress.
            drawRotatedRect(shape, groundPosition, line.halfLength() * progress, line.halfWidth() * progress, line.angle(), Math.max(line.halfLength(), line.halfWidth()), inner);
        }
    }

    // Falls back to the given height when there is no world or the chunk isn't loaded.
    private static double sampleGroundHeight(double x, double z, double fallback) {
        class_638 world = class_310.method_1551().field_1687;
        if (world == null) {
            return fallback;
        }
        // Flooring before the shift keeps negative coordinates in the right chunk. For example, x
        // = -0.5 becomes block -1, and -1 >> 4 is chunk -1, whereas truncation would give block 0.
        int blockX = (int) Math.floor(x);
        int blockZ = (int) Math.floor(z);
        if (!world.method_8393(blockX >> 4, blockZ >> 4)) {
            return fallback;
        }
        return world.method_8624(class_2902.class_2903.field_13203, blockX, blockZ);
    }

    private static void drawBox(ShapeBuffer shape, class_243 origin, double halfX, double halfY, double halfZ, double angle, int color) {
        double yaw = Math.toRadians(angle);
        double cosY = Math.cos(yaw), sinY = Math.sin(yaw);
        class_243[] corners = new class_243[8];
        // Bit 0 of c picks the x sign, bit 1 the y sign and bit 2 the z sign. Each listed edge
        // therefore joins two corners that differ in exactly one bit.
        for (int c = 0; c < 8; c++) {
            double lx = (c & 1) == 0 ? -halfX : halfX;
            double ly = (c & 2) == 0 ? -halfY : halfY;
            double lz = (c & 4) == 0 ? -halfZ : halfZ;
            corners[c] = origin.method_1031(lx * cosY - lz * sinY, ly, lx * sinY + lz * cosY);
        }
        // Corner index pairs forming the twelve edges of the box.
        int[][] edges = {{0, 1}, {2, 3}, {4, 5}, {6, 7}, {0, 2}, {1, 3}, {4, 6}, {5, 7}, {0, 4}, {1, 5}, {2, 6}, {3, 7}};
        for (int[] edge : edges) {
            shape.line(corners[edge[0]], corners[edge[1]], 0.12F, color, color, RenderLayer.SOLID).draw();
        }
    }

    private static class_243 raiseOrigin(class_243 origin) {
        return origin.method_1031(0, 0.06d, 0);
    }

    /**
     * Draws a flat, axis-aligned square outline at height y. A negligible half size draws nothing.
     */
    static void drawSquareRing(ShapeBuffer shape, double centerX, double y, double centerZ, double halfSize, double thickness, int color) {
        if (halfSize <= 0.001d) {
            return;
        }
        double inner = Math.max(0d, halfSize - thickness);
        class_243 oA = new class_243(centerX - halfSize, y, centerZ - halfSize);
        class_243 oB = new class_243(centerX + halfSize, y, centerZ - halfSize);
        class_243 oC = new class_243(centerX + halfSize, y, centerZ + halfSize);
        class_243 oD = new class_243(centerX - halfSize, y, centerZ + halfSize);
        // When the thickness reaches the centre, one filled quad replaces the four border strips.
        if (inner <= 0.001d) {
            shape.quad(oA, oB, oC, oD, color, RenderLayer.SOLID).doubleSided().draw();
            return;
        }
        class_243 iA = new class_243(centerX - inner, y, centerZ - inner);
        class_243 iB = new class_243(centerX + inner, y, centerZ - inner);
        class_243 iC = new class_243(centerX + inner, y, centerZ + inner);
        class_243 iD = new class_243(centerX - inner, y, centerZ + inner);
        // Each strip joins one outer edge to the matching inner edge, so together they tile the
        // border with no overlap.
        shape.quad(oA, oB, iB, iA, color, RenderLayer.SOLID).doubleSided().draw();
        shape.quad(oB, oC, iC, iB, color, RenderLayer.SOLID).doubleSided().draw();
        shape.quad(oC, oD, iD, iC, color, RenderLayer.SOLID).doubleSided().draw();
        shape.quad(oD, oA, iA, iD, color, RenderLayer.SOLID).doubleSided().draw();
    }

    /**
     * Same scheme as drawSquareRing, but the corners are rotated by angle degrees about origin,
     * and either half extent being negligible skips drawing.
     */
    static void drawRotatedRect(ShapeBuffer shape, class_243 origin, double halfX, double halfZ, double angle, double thickness, int color) {
        if (halfX <= 0.001d || halfZ <= 0.001d) {
            return;
        }
        double yaw = Math.toRadians(angle);
        double cosY = Math.cos(yaw), sinY = Math.sin(yaw);
        double[][] outlineXZ = {{-halfX, -halfZ}, {halfX, -halfZ}, {halfX, halfZ}, {-halfX, halfZ}};
        double halfXInner = Math.max(0d, halfX - thickness);
        double halfZInner = Math.max(0d, halfZ - thickness);
        double[][] innerOutlineXZ = {{-halfXInner, -halfZInner}, {halfXInner, -halfZInner}, {halfXInner, halfZInner}, {-halfXInner, halfZInner}};
        class_243[] localCorners = new class_243[4];
        class_243[] localInnerCorners = new class_243[4];
        for (int k = 0; k < 4; k++) {
            localCorners[k] = origin.method_1031(
                    outlineXZ[k][0] * cosY - outlineXZ[k][1] * sinY, 0d,
                    outlineXZ[k][0] * sinY + outlineXZ[k][1] * cosY
            );
            localInnerCorners[k] = origin.method_1031(
                    innerOutlineXZ[k][0] * cosY - innerOutlineXZ[k][1] * sinY, 0d,
                    innerOutlineXZ[k][0] * sinY + innerOutlineXZ[k][1] * cosY
            );
        }
        if (halfXInner <= 0.001d || halfZInner <= 0.001d) {
            shape.quad(localCorners[0], localCorners[1], localCorners[2], localCorners[3], color, RenderLayer.SOLID).doubleSided().draw();
            return;
        }
        for (int k = 0; k < 4; k++) {
            int next = (k + 1) % 4;
            shape.quad(localCorners[k], localCorners[next], localInnerCorners[next], localInnerCorners[k], color, RenderLayer.SOLID).doubleSided().draw();
        }
    }

    /**
     * Without angles a full ring is drawn. Otherwise the ring is split at each angle, leaving gap
     * degrees clear on both sides.
     */
    private static void drawArcSegments(ShapeBuffer shape, class_243 origin, double innerRadius, double outerRadius, double[] gaps, double gap, AttackFrame frame, int color) {
        if (gaps == null || gaps.length == 0) {
            drawRingArc(shape, origin, innerRadius, outerRadius, 0d, 360d, frame, color);
            return;
        }
        // The sort runs on a copy, so the caller's array keeps its order.
        double[] sorted = gaps.clone();
        Arrays.sort(sorted);
        for (int s = 0; s < sorted.length; s++) {
            double start = sorted[s] + gap;
            // The last segment wraps to the first angle plus 360. Angles {0, 120, 240} with gap 10
            // give 10–110, 130–230 and 250–350. Segments whose gap exceeds their span are skipped.
            double end = (s + 1 < sorted.length ? sorted[s + 1] : sorted[0] + 360d) - gap;
            if (end > start) {
                drawRingArc(shape, origin, innerRadius, outerRadius, start, end, frame, color);
            }
        }
    }

    /**
     * Draws the part of an annulus between the two radii from startDeg to endDeg, mapped into
     * world space through frame. Nothing is drawn when the band is thinner than 0.001.
     */
    static void drawRingArc(ShapeBuffer shape, class_243 origin, double inner, double outer, double startDeg, double endDeg, AttackFrame frame, int color) {
        if (outer <= inner + 0.001d) {
            return;
        }
        // Uses about 48 quads per full turn with at least 6: 360° gives 48, 90° gives 12, and 30°
        // rounds up to 4 and is raised to 6.
        int steps = Math.max(6, (int) Math.ceil(Math.abs(endDeg - startDeg) / 360d * 48d));
        for (int s = 0; s < steps; s++) {
            double a0 = Math.toRadians(startDeg + (endDeg - startDeg) * s / steps);
            double a1 = Math.toRadians(startDeg + (endDeg - startDeg) * (s + 1) / steps);
            // Angle 0 points along the local z axis and 90° along local x. frame.toWorld then
            // turns these local directions into world directions before they are scaled by the
            // radii.
            class_243 localDir0 = new class_243(Math.sin(a0), 0d, Math.cos(a0));
            class_243 localDir1 = new class_243(Math.sin(a1), 0d, Math.cos(a1));
            class_243 direction0 = frame.toWorld(localDir0);
            class_243 direction1 = frame.toWorld(localDir1);
            shape.quad(
                    origin.method_1019(direction0.method_1021(inner)),
                    origin.method_1019(direction0.method_1021(outer)),
                    origin.method_1019(direction1.method_1021(outer)),
                    origin.method_1019(direction1.method_1021(inner)),
                    color, RenderLayer.SOLID
            ).doubleSided().draw();
        }
    }

}
