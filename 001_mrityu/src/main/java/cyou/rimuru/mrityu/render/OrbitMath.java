/*
 * Maps points between a fixed world frame, running from OUTER toward CENTER, and the local frame
 * of an AttackFrame. The mapping is bent so that points near CENTER follow a position that can be
 * moved. toLocal and toWorld rotate and scale around OUTER, toBossSpace hands the local point to
 * the attack, and interpolate adds the offset stored by setPosition, weighted by smoothstep.
 * stepTowards approximately reverses interpolate, and each static field depends on fields declared
 * above it.
 */
package cyou.rimuru.mrityu.render;

import cyou.rimuru.mrityu.boss.attack.AttackFrame;
import net.minecraft.class_243;

public final class OrbitMath {
	public static final double CENTER_HEIGHT = 65.0;
	public static final double ORBIT_HEIGHT = 34.0;
	public static final double ORBIT_RADIUS = 9.0;
	public static final double SPREAD = 3.0;
	public static final float SCALE = 2.0f;

	public static final class_243 CENTER = new class_243(0.5, CENTER_HEIGHT, 0.5);
	/**
	 * OUTER works out to (-8.5, 68, 34.5).
	 */
	public static final class_243 OUTER = CENTER.method_1031(-ORBIT_RADIUS, SPREAD, ORBIT_HEIGHT);

	/**
	 * atan2(-34, 9) is about -75.2 degrees, so ANGLE is about -165.2; this turns the
	 * OUTER-to-CENTER direction onto local +z, and toLocal(CENTER) comes out near (0, -1.5, 17.6).
	 */
	public static final float ANGLE = (float) (Math.toDegrees(Math.atan2(CENTER.field_1350 - OUTER.field_1350, CENTER.field_1352 - OUTER.field_1352)) - 90.0);

	private static final double COS = Math.cos(Math.toRadians(ANGLE));
	private static final double SIN = Math.sin(Math.toRadians(ANGLE));

	private static final double DELTA_X = CENTER.field_1352 - OUTER.field_1352;

	private static final double DELTA_Z = CENTER.field_1350 - OUTER.field_1350;

	private static final double LENGTH_SQ = DELTA_X * DELTA_X + DELTA_Z * DELTA_Z;
	public final AttackFrame attack;
	public final double radius;
	private class_243 position;
	private class_243 offset = class_243.field_1353;

	public OrbitMath(AttackFrame attack) {
		this.attack = attack;
		this.radius = attack.size() / 2.0;
		// The start is the attack origin plus direction times 34 times half the attack size; for
		// size 2 that is 34 times direction.
		setPosition(attack.origin().method_1019(attack.direction().method_1021(ORBIT_HEIGHT * this.radius)));
	}

	public void setPosition(class_243 position) {
		this.position = position;
		// The offset is chosen so that interpolate(CENTER), where smoothstep is 1, returns exactly
		// this position.
		this.offset = position.method_1020(toBossSpace(CENTER));
	}

	public class_243 getPosition() {
		return this.position;
	}

	/** Moves a world point into the frame anchored at OUTER, rotated by ANGLE and shrunk by SCALE. */
	public static class_243 toLocal(class_243 point) {
		double dx = point.field_1352 - OUTER.field_1352;
		double dz = point.field_1350 - OUTER.field_1350;
		return new class_243((dx * COS + dz * SIN) / SCALE, (point.field_1351 - OUTER.field_1351) / SCALE, (-dx * SIN + dz * COS) / SCALE);
	}

	/** Inverse of {@link #toLocal}. */
	public static class_243 toWorld(class_243 point) {
		double dx = point.field_1352 * SCALE;
		double dz = point.field_1350 * SCALE;
		return new class_243(OUTER.field_1352 + dx * COS - dz * SIN, OUTER.field_1351 + point.field_1351 * SCALE, OUTER.field_1350 + dx * SIN + dz * COS);
	}

	/** Smoothstep weight of how far a point lies along OUTER -> CENTER, ramping up past 45%. */
	static double smoothstep(class_243 world) {
		// Projects the point onto the OUTER-to-CENTER segment (LENGTH_SQ is 1237) as a fraction p
		// and remaps it as (p - 0.45) / 0.45; p = 0.675 gives t = 0.5 and weight 0.5, and any p
		// from 0.9 upward gives weight 1.
		double t = (((world.field_1352 - OUTER.field_1352) * DELTA_X + (world.field_1350 - OUTER.field_1350) * DELTA_Z) / LENGTH_SQ - 0.45) / 0.45;
		double smooth = t < 0.0 ? 0.0 : (t > 1.0 ? 1.0 : t);
		return smooth * smooth * (3.0 - 2.0 * smooth);
	}

	class_243 toBossSpace(class_243 world) {
		return this.attack.localToWorld(toLocal(world));
	}

	public class_243 interpolate(class_243 world) {
		return toBossSpace(world).method_1019(this.offset.method_1021(smoothstep(world)));
	}

	public class_243 interpolateAt(double x, double y, double z) {
		return interpolate(new class_243(x, y, z));
	}

	/** Approximately inverts {@link #interpolate} by a few fixed-point iterations. */
	public class_243 stepTowards(class_243 pathOffset) {
		// The first estimate ignores the offset and undoes toBossSpace with attack.worldToLocal
		// followed by toWorld. Each of the three passes subtracts the offset weighted at the
		// current estimate and undoes toBossSpace again, so the result is close but not exact.
		class_243 estimate = toWorld(this.attack.worldToLocal(pathOffset));
		for (int i = 0; i < 3; i++) {
			class_243 exit = pathOffset.method_1020(this.offset.method_1021(smoothstep(estimate)));
			estimate = toWorld(this.attack.worldToLocal(exit));
		}
		return estimate;
	}

	public class_243 rotateToWorld(class_243 delta) {
		// Uses the same rotation as toLocal but without translation or SCALE, so it carries a
		// direction rather than a point.
		double rx = delta.field_1352 * COS + delta.field_1350 * SIN;
		double rz = -delta.field_1352 * SIN + delta.field_1350 * COS;
		return this.attack.toWorld(new class_243(rx, delta.field_1351, rz));
	}

	public class_243 rotateForward(class_243 bossVector) {
		// Expresses the vector from the attack origin in attack-local units multiplied by the
		// attack size, then applies toWorld's rotation without SCALE or OUTER.
		class_243 local = this.attack.worldToLocal(this.attack.origin().method_1019(bossVector)).method_1021(this.attack.size());
		return new class_243(local.field_1352 * COS - local.field_1350 * SIN, local.field_1351, local.field_1352 * SIN + local.field_1350 * COS);
	}
}
