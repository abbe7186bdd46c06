/*
 * Implements a large boss entity whose health, max health, tier, xp reward and flags 16 and 64
 * come from a per-UUID record held by cyou.rimuru.mrityu.tamper.II1I.do__7. The local mirror
 * fields are authoritative only while no record is attached, as on a copy filled by if__4 or
 * applyClientState. On a server world, create builds the boss from an I111 spawn description, and
 * the tick override case__2 re-fetches the record, runs the AI in ai, applies decaying knockback
 * and lifts the boss out of the void. Once the boss is defeated, case__2 hands over to tickDeath's
 * timed loot and finish sequence. Damage enters through do__5 and do__6 and goes to applyDamage,
 * which filters sources, enforces a cooldown, caps each hit, lets the record store apply it,
 * re-reads state and broadcasts a hit packet. Numeric and text constants are resolved lazily
 * through Linkage cells, one bootstrap call per cell index.
 */
package cyou.rimuru.mrityu.boss;

import cyou.rimuru.mrityu.Il1lI.I1Ill;
import cyou.rimuru.mrityu.Il1lI.lllII;
import cyou.rimuru.mrityu.MrityuDemo;
import cyou.rimuru.rimulib.net.RimuNet;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_2338;
import net.minecraft.server.MinecraftServer;

public final class BossEntity extends Illl {
   /**
    * Width, height and eye height are returned unchanged by the do__4, if__2 and for__2 overrides
    * below.
    */
   public static final float WIDTH = 9.0F;
   public static final float HEIGHT = 24.0F;
   public static final float EYE_HEIGHT = 18.11051F;
   /**
    * Starting value of maxHealth and health before any record applies; computeMaxHealth multiplies
    * its own literal 2000.0 rather than this field.
    */
   public static final double BASE_HEALTH = 2000.0;
   /**
    * One sixtieth: applyDamage caps a single hit at getBaseRange() times this value as a literal,
    * so with a max health of 2000 no hit removes more than about 33.3.
    */
   public static final float MAX_HIT_FRACTION = 0.016666668F;
   /**
    * Matches the 0.5 and 0.25 literals in getBaseDamage, which set where the second and third
    * health bars begin as fractions of getBaseRange().
    */
   public static final float SECOND_BAR_FRACTION = 0.5F;
   public static final float THIRD_BAR_FRACTION = 0.25F;
   /**
    * Each CONSTANT_n field is filled once during class initialisation by its loadConst method; if
    * that cell's bootstrap failed, the stored LinkageError is rethrown and class initialisation
    * fails with it.
    */
   public static final int CONSTANT_0 = loadConst0();
   /**
    * getHoverHeight adds the literal 2.0 above the highest sampled ground block, which is the
    * distance this field records.
    */
   public static final double HOVER_OFFSET = 2.0;
   public static final long CONSTANT_1 = loadConst1();
   public static final int CONSTANT_2 = loadConst2();
   /**
    * scaleDamage uses the literal 12.0f as the starting point of its reduction curve.
    */
   private static final float DAMAGE_CURVE_BASE = 12.0F;
   /**
    * case__2 and rescueFromVoid both use a literal 8.0 blocks below or above the world's minimum Y
    * as the void threshold.
    */
   private static final float VOID_MARGIN = 8.0F;
   public static final int CONSTANT_3 = loadConst3();
   /**
    * Built in the static block from the first three entries of rig.IIII.do__2; localOffset rotates
    * it by yaw to place dropped items and xp orbs.
    */
   public static final net.minecraft.class_243 DROP_OFFSET;
   /**
    * Built the same way from rig.IIII.if__2; any entries past the third are ignored by toVec.
    */
   public static final net.minecraft.class_243 SECONDARY_OFFSET;
   public static final int CONSTANT_4 = loadConst4();
   public static final int CONSTANT_5 = loadConst5();
   public static final int CONSTANT_6 = loadConst6();
   public static final int CONSTANT_7 = loadConst7();
   public static final int CONSTANT_8 = loadConst8();
   public static final int CONSTANT_9 = loadConst9();
   public static final int CONSTANT_10 = loadConst10();
   static final int CONSTANT_11 = loadConst11();
   static final int CONSTANT_12 = loadConst12();
   static final int CONSTANT_13 = loadConst13();
   public static final int CONSTANT_14 = loadConst14();
   /**
    * getBaseDamage returns this size as the literal 1.0f for bar index 3.
    */
   public static final float LAST_BAR_SIZE = 1.0F;
   public static final int CONSTANT_15 = loadConst15();
   public static final int CONSTANT_16 = loadConst16();
   /**
    * Local mirrors of the record; applyState overwrites both whenever a record exists, so writes
    * here only stick when state is null.
    */
   private float maxHealth = (float)BASE_HEALTH;
   private float health = (float)BASE_HEALTH;
   /**
    * Kept in the range 1 to 4 by the clamps in applyClientState and forceTier; create and
    * getTierLevel read it only when no record exists.
    */
   private int tier = 1;
   /**
    * Ordinal of the current lI1I value, or -1 when none; do__7 writes it as value plus one so -1
    * becomes 0 on the wire.
    */
   private int stateIndex = -1;
   /**
    * World time, truncated to int, at the last setState call; create moves it back by const_ so a
    * restored death sequence keeps its progress.
    */
   private int stateStartTick;
   /**
    * Set by startTargeting and reset to -1 by every setState call.
    */
   private int pendingTargetId = -1;
   /**
    * lastHitTick is whatever setLastHit received, while chargeTick is the world time at which that
    * call was made.
    */
   private int lastHitTick;
   private int chargeTick;
   /**
    * -1 means no attack has started; isAttacking and getRiseFactor both measure elapsed ticks from
    * this value.
    */
   private int attackStartTick = -1;
   private int targetEntityId = -1;
   /**
    * World time of the last markCast, or -1; tryStartAttack and forceTier reset it to -1.
    */
   private int castTick = -1;
   /**
    * Bit set read by the isFlag and isSwitchFlag getters: 0x2 blocks damage, 0x8 marks an open
    * enrage window, 0x10 mirrors record do__3, and 0x40 is derived by isSwitchFlag6.
    */
   private int flags;
   /**
    * Only ever moves forward, 0 to 1 in advancePhaseOne and 1 to 2 in advancePhaseTwo; create
    * accepts just 1 or 2 from the spawn and otherwise uses 0.
    */
   private int phase;
   private int xpReward;
   /**
    * World time, truncated to int, until which a guarded tier 4 boss keeps flag 8 set and refuses
    * to resolve hits.
    */
   private int enrageTick;
   /**
    * A hit accepted by handleGuardedHit at or after this time opens a new enrage window;
    * scheduleCharge moves it to now plus a delay, and resetCharge restores a constant.
    */
   private long nextChargeTick = loadConst17();
   /**
    * Stamped when a hit is deflected, so true_ reports true only during that same world tick.
    */
   private long lastDamageTick = loadConst18();
   /**
    * Four raw longs written by do__7 and restored by if__4 in index order, read through
    * getRuntimeData.
    */
   private final long[] runtimeData = new long[4];
   /**
    * Created with this boss as its owner; case__2 drives it each server tick through do__3, and
    * the damage paths report attackers to it.
    */
   private final Ill1 ai = new Ill1(this);
   private net.minecraft.class_1282 lastDamageSource;
   /**
    * World time of the last hit that was accepted or deflected; applyDamage refuses any hit
    * arriving fewer than constant$40 ticks later.
    */
   private long lastHitTime = loadConst19();
   /**
    * Displacement applied each tick by applyKnockback, which then multiplies it by 0.8, so a push
    * fades out over a few ticks.
    */
   private net.minecraft.class_243 knockback = net.minecraft.class_243.field_1353;
   /**
    * Last living attacker, paired with the catch_ tick at which it was set; getTarget forgets it
    * after 100 ticks or once it is no longer alive.
    */
   private net.minecraft.class_1309 target;
   private int targetSinceTick = loadConst20();
   /**
    * Non-null only during the loot step of tickDeath, so that dropItem can collect every item it
    * spawns there for lII1.do__2.
    */
   private java.util.List<net.minecraft.class_1542> spawnedDrops;
   /**
    * Record fetched from the store by the UUID-like key do__2(); null means the local mirror
    * fields are used instead.
    */
   private cyou.rimuru.mrityu.tamper.II1l.IIII state;
   /**
    * Set by queueWarp together with pendingPlayer and consumed by case__2, which either drops the
    * warp or passes the player to completeWarp.
    */
   private boolean pendingWarp;
   /**
    * Package-visible flags; dirty is raised on creation and on every phase change.
    */
   boolean dirty;
   boolean lootPending;
   boolean phaseChanged;
   /**
    * While true, tickDeath stops advancing const_ and calls IllI.do__14 each tick until
    * lIII.for__4() turns false.
    */
   private boolean collapsing;
   private net.minecraft.class_3222 pendingPlayer;
   net.minecraft.class_5321<net.minecraft.class_1937> dimensionKey;
   long spawnTick;

   static {
      // Each source array must hold at least three values or class initialisation throws an index
      // error.
      DROP_OFFSET = toVec(cyou.rimuru.mrityu.boss.rig.IIII.do__2);
      SECONDARY_OFFSET = toVec(cyou.rimuru.mrityu.boss.rig.IIII.if__2);
   }

   private static net.minecraft.class_243 toVec(final double[] values) {
      // Reads indices 0, 1 and 2 as x, y and z.
      return new net.minecraft.class_243(values[0], values[1], values[2]);
   }

   public BossEntity(final net.minecraft.class_1937 world, final UUID uuid, final int id) {
      // state stays null after construction until create or initState assigns a record, so until
      // then every getter falls back to the local fields.
      super(world, uuid, id);
   }

   static BossEntity spawn(final MinecraftServer server, final I111 spawn, final int id) {
      // Passing a null world and position makes create use the dimension and position already
      // stored in the spawn description.
      return create(server, spawn, id, null, null);
   }

   /**
    * Returns null when the store holds no record for spawn.do__4, so callers must handle a missing
    * boss.
    */
   static BossEntity create(final MinecraftServer server, final I111 spawn, final int id, final net.minecraft.class_3218 world, final net.minecraft.class_243 pos) {
      final byte[] data = spawn.do_();
      // The check result drives the rest of create: 0 counts as intact, and any other value goes
      // to TamperWatch.do__15 with the flag set only when it equals 2.
      final int check = cyou.rimuru.mrityu.tamper.II1I.do__7.do__18(spawn.do__4, spawn.do__11, data, spawn.for__2);
      final cyou.rimuru.mrityu.tamper.II1l.IIII record = cyou.rimuru.mrityu.tamper.II1I.do__7.do__19(spawn.do__4);
      if (record == null) {
         return null;
      }
      final boolean intact = check == 0;
      // Only an intact spawn without an explicit world is passed to lIII.do__23.
      if (intact && world == null) {
         lIII.do__23(spawn);
      }
      if (!intact) {
         TamperWatch.do__15(spawn.do__4, check == 2);
         // For a spawn that is not intact, spawn.do__2(server) runs only while lIII.if__4()
         // returns false.
         if (!lIII.if__4()) {
            spawn.do__2(server);
         }
      }
      // An explicit world and position replace the spawn's stored dimension and position only for
      // intact spawns; otherwise the stored ones are kept.
      if (world != null && intact) {
         spawn.do__5 = world.method_27983();
         spawn.do__6 = pos;
      }
      // spawn.if_(server) runs before spawn.do__5(server) picks the world the boss is built in.
      spawn.if_(server);
      final BossEntity boss = new BossEntity(spawn.do__5(server), spawn.do__4, id);
      boss.new_(spawn.do__6);
      // The same spawn.do__7 value feeds if__3 and both the char__2 and enum_ fields.
      boss.if__3(spawn.do__7);
      boss.char__2 = spawn.do__7;
      boss.enum_ = spawn.do__7;
      boss.state = record;
      // Pushes the starting world and position into the record before any tier change or
      // applyState.
      boss.trackDimension();
      // The first branch sets the value 1 for a record that is not defeated; the second accepts
      // spawn.if__4 only from 1 up to the record's current tier, so a record at tier 3 accepts 2
      // or 3 and ignores 4 or 0.
      if (intact && spawn.int_ && !record.for_()) {
         cyou.rimuru.mrityu.tamper.II1I.do__7.do__26(spawn.do__4, 1);
      }
      else if (intact && spawn.if__4 > 0 && spawn.if__4 <= boss.state.do__2()) {
         cyou.rimuru.mrityu.tamper.II1I.do__7.do__26(spawn.do__4, spawn.if__4);
      }
      // Refreshes the mirrors after the tier change so that isDefeated and getTierLevel below see
      // the store's result.
      boss.applyState();
      if (boss.isDefeated()) {
         // A boss restored while defeated resumes its death timer from spawn.for__3 clamped to 0
         // to 240, so 300 becomes 240 and -5 becomes 0.
         boss.const_ = net.minecraft.class_3532.method_15340(spawn.for__3, 0, 240);
         boss.setState(lI1I.if_);
         // Moving stateStartTick back by const_ makes elapsed-time checks on the state behave as
         // if it began const_ ticks earlier.
         boss.stateStartTick -= boss.const_;
      }
      if (boss.getTierLevel() >= 2) {
         // With attackStartTick at 0, isAttacking and getRiseFactor measure from world tick 0, so
         // on a world older than the rise delay plus 20 ticks the boss hovers at full rise at
         // once.
         boss.attackStartTick = 0;
      }
      // The second argument is true only when the spawn is intact and spawn.if__3 is set.
      boss.ai.do__49(spawn.do__10, intact && spawn.if__3);
      boss.phase = ((spawn.int__2 == 1 || spawn.int__2 == 2) ? spawn.int__2 : 0);
      boss.dirty = true;
      return boss;
   }

   private void applyState() {
      // Does nothing without a record, so values received through if__4 or applyClientState are
      // not overwritten.
      final cyou.rimuru.mrityu.tamper.II1l.IIII state = this.state;
      if (state == null) {
         return;
      }
      this.maxHealth = state.if_();
      this.health = state.do_();
      this.tier = state.do__2();
      this.xpReward = state.if__2();
      // Flag 16 copies record do__3, while flag 64 is recomputed by isSwitchFlag6, which with a
      // record present reads phase and record values rather than the flag bit; both calls are
      // skipped when setFlag's guard is active.
      this.setFlag(16, state.do__3());
      this.setFlag(64, this.isSwitchFlag6());
   }

   private void refreshState() {
      // Compares by identity: if the store now returns a different record object, including null,
      // it is adopted and reported to TamperWatch.trespass before the mirrors are refreshed.
      final cyou.rimuru.mrityu.tamper.II1l.IIII current = cyou.rimuru.mrityu.tamper.II1I.do__7.do__19(this.do__2());
      if (current != this.state) {
         this.state = current;
         TamperWatch.trespass(this.constant$21());
      }
      this.applyState();
   }

   private void trackDimension() {
      // Only a server world with a record pushes the key, world and x, y, z into the store through
      // do__21.
      if (this.state == null || !(this.do__8() instanceof net.minecraft.class_3218)) {
         return;
      }
      final net.minecraft.class_3218 world = (net.minecraft.class_3218)this.do__8();
      cyou.rimuru.mrityu.tamper.II1I.do__7.do__21(this.do__2(), world, this.do__10(), this.if_(), this.for_());
   }

   void updateDimension() {
      if (this.state == null || !(this.do__8() instanceof net.minecraft.class_3218)) {
         return;
      }
      final net.minecraft.class_3218 world = (net.minecraft.class_3218)this.do__8();
      // When record new_() is false the entity's own position wins and is pushed to the store;
      // otherwise the record's dimension and coordinates are applied to the entity.
      if (!this.state.new_()) {
         this.trackDimension();
         return;
      }
      // Registry keys are compared by identity; the stored world is adopted only if the server can
      // resolve it, and each switch is reported.
      if (this.state.do__4() != null && this.state.do__4() != world.method_27983()) {
         final net.minecraft.class_3218 storedWorld = world.method_8503().method_3847(this.state.do__4());
         if (storedWorld != null) {
            this.do__3 = storedWorld;
            TamperWatch.trespass(this.constant$22());
         }
      }
      // Coordinates are compared exactly as doubles, so any difference moves the boss back to the
      // record's position.
      if (this.state.do__5() != this.do__10() || this.state.if__4() != this.if_() || this.state.for__2() != this.for_()) {
         // Calls the parent's do__14 directly so that the override below does not push the old
         // entity coordinates to the store first; the for_, int_ and new_ fields are then set to
         // the same values, false_ is increased and the move is reported.
         super.do__14(this.state.do__5(), this.state.if__4(), this.state.for__2());
         this.for_ = this.state.do__5();
         this.int_ = this.state.if__4();
         this.new_ = this.state.for__2();
         ++this.false_;
         TamperWatch.trespass(this.constant$23());
      }
   }

   @Override
   public void do__14(final double x, final double y, final double z) {
      // Moves first and then reports the new position through trackDimension; when record new_()
      // is set and the record still disagrees afterwards, the parent's move puts the boss back at
      // the record's coordinates.
      super.do__14(x, y, z);
      if (this.state == null) {
         return;
      }
      this.trackDimension();
      if (this.state.new_() && (this.state.do__5() != this.do__10() || this.state.if__4() != this.if_() || this.state.for__2() != this.for_())) {
         super.do__14(this.state.do__5(), this.state.if__4(), this.state.for__2());
      }
   }

   boolean isInDimension(final net.minecraft.class_5321<net.minecraft.class_1937> dimension) {
      // Identity comparison of registry keys, false without a record.
      return this.state != null && this.state.do__4() == dimension;
   }

   public boolean isActiveBoss() {
      return this.state != null && this.state.if__3();
   }

   boolean isRegistered() {
      return cyou.rimuru.mrityu.tamper.II1I.do__7.new_(this.do__2());
   }

   boolean isCurrentState() {
      return this.state != null && this.state == cyou.rimuru.mrityu.tamper.II1I.do__7.do__19(this.do__2());
   }

   @Override
   public int do__3() {
      return 0;
   }

   @Override
   public float do__4() {
      return WIDTH;
   }

   @Override
   public float if__2() {
      return HEIGHT;
   }

   @Override
   public float for__2() {
      return EYE_HEIGHT;
   }

   @Override
   public boolean int__2() {
      return true;
   }

   @Override
   public boolean new__2() {
      // A boss that try_ reports as true, or that is defeated, gives false here, which also makes
      // break_ and queueWarp refuse.
      return !this.try_() && !this.isDefeated();
   }

   @Override
   public boolean try_() {
      // When the store marks this boss through int_, try_ reports false even if the parent reports
      // true.
      return super.try_() && !this.isTampered();
   }

   @Override
   public void if__9() {
      // In that marked case the parent's if__9 is skipped and the event goes to TamperWatch.do__3
      // instead.
      if (this.isTampered()) {
         TamperWatch.do__3(this, this.constant$24(), null);
         return;
      }
      super.if__9();
   }

   private boolean isTampered() {
      return this.state != null && cyou.rimuru.mrityu.tamper.II1I.do__7.int_(this.do__2());
   }

   public boolean isDefeated() {
      // With a record, defeat is whatever record for_() reports; without one, any health at or
      // below zero counts.
      return (this.state != null) ? this.state.for_() : (this.health <= 0.0f);
   }

   public float getSpeedFor(final int n) {
      // Remaining health span of bar n, at least 1: with max health 2000, n=0 gives 2000, n=1
      // gives 2000-1000=1000, n=2 gives 1000-500=500, and n=3 gives 500-1=499.
      return Math.max(1.0f, this.getRangeFor(n) - this.getBaseDamage(n));
   }

   public long getPeriodFor(final int n) {
      // Rounds log2 of speed times 1000 to the nearest integer, at least 1, and shifts 1 by it: a
      // speed of 1000 gives log2(1000000) of about 19.93, which rounds to 20 and yields 1048576.
      return 1L << (int)Math.max(1L, Math.round(Math.log(this.getSpeedFor(n) * 1000.0) / Math.log(2.0)));
   }

   public double getScaleFor(final int n) {
      // Ratio of the power-of-two period to the speed, for example 1048576 / 1000 = 1048.576 for
      // bar 1 at a max health of 2000.
      return (double)this.getPeriodFor(n) / this.getSpeedFor(n);
   }

   public float getMaxHealth() {
      // getMaxHealth, getHealth and getTierLevel prefer live record values, so they can differ
      // from the mirrors until the next applyState.
      return (this.state != null) ? this.state.if_() : this.maxHealth;
   }

   public float getBaseRange() {
      // Bar sizes are derived from max health, so getBaseRange is simply that value.
      return this.getMaxHealth();
   }

   public float getHealth() {
      return (this.state != null) ? this.state.do_() : this.health;
   }

   public int getTierLevel() {
      return (this.state != null) ? this.state.do__2() : this.tier;
   }

   public int getCastTick() {
      return this.castTick;
   }

   public boolean isSwitchFlag5() {
      return (this.flags & 0x20) != 0x0;
   }

   public boolean isSwitchFlag6() {
      if (this.state == null) {
         return (this.flags & 0x40) != 0x0;
      }
      // Without a record the bit is returned as it is; with one, the flag holds only in phase 1 at
      // tier 1 while health is within 0.001 of max health.
      return this.phase == 1 && this.state.do__2() == 1 && this.state.do_() >= this.state.if_() - 0.001f;
   }

   int getPhase() {
      return this.phase;
   }

   void advancePhaseOne() {
      // When l11I.do__6 returns true for its constant, the phase stays unchanged.
      if (l11I.do__6(this.constant$25())) {
         return;
      }
      if (this.phase == 0) {
         this.phase = 1;
         this.dirty = true;
      }
   }

   void advancePhaseTwo() {
      // Any phase other than 1 is left as it is, so calling this twice has no further effect and
      // it can never skip phase 1.
      if (this.phase != 1) {
         return;
      }
      this.phase = 2;
      this.dirty = true;
      // Logs through TamperWatch.do_ once per transition.
      TamperWatch.do_.info(this.constant$26());
   }

   public boolean isFlag2() {
      return (this.flags & 0x4) != 0x0;
   }

   public boolean isFlag1() {
      // Any of bit 0x2, an attack in progress or defeat makes applyDamage refuse every hit.
      return (this.flags & 0x2) != 0x0 || this.isAttacking() || this.isDefeated();
   }

   public long getRuntimeData(final int n) {
      // n must be 0 to 3, since the array holds four values.
      return this.runtimeData[n];
   }

   public float getBaseDamage(final int n) {
      return switch (n) {
         default -> 0.0f;
         case 1 -> this.getBaseRange() * 0.5f;
         case 2 -> this.getBaseRange() * 0.25f;
         case 3 -> 1.0f;
      };
   }

   public float getRangeFor(final int n) {
      return (n <= 1) ? this.getBaseRange() : this.getBaseDamage(n - 1);
   }

   public lI1I getStateEnum() {
      // lI1I.do__2 receives -1 when no state has been set.
      return lI1I.do__2(this.stateIndex);
   }

   public int getStateStartTick() {
      return this.stateStartTick;
   }

   public int getPendingTargetId() {
      return this.pendingTargetId;
   }

   public int getLastHitTick() {
      return this.lastHitTick;
   }

   public int getChargeTick() {
      return this.chargeTick;
   }

   public int getAttackStartTick() {
      return this.attackStartTick;
   }

   public int getTargetEntityId() {
      return this.targetEntityId;
   }

   void setState(final lI1I newState) {
      // The world time is cast to int, and pendingTargetId is cleared so no target outlives a
      // state change.
      this.stateIndex = ((newState == null) ? -1 : newState.ordinal());
      this.stateStartTick = (int)this.do__8().method_8510();
      this.pendingTargetId = -1;
   }

   void startTargeting(final int pendingTargetId) {
      // setState clears pendingTargetId, so the id has to be assigned after it and not before.
      this.setState(lI1I.goto_);
      this.pendingTargetId = pendingTargetId;
   }

   void setLastHit(final int lastHitTick) {
      this.lastHitTick = lastHitTick;
      // chargeTick records the world time at which the last-hit value arrived.
      this.chargeTick = (int)this.do__8().method_8510();
   }

   void setTargetEntity(final net.minecraft.class_1297 entity) {
      this.targetEntityId = ((entity == null) ? -1 : entity.method_5628());
   }

   boolean tryStartAttack() {
      // Starts nothing unless the store's try_ accepts the key; on success the record is re-read,
      // the attack clock starts and IllI.do__14 is notified.
      if (!cyou.rimuru.mrityu.tamper.II1I.do__7.try_(this.do__2())) {
         return false;
      }
      this.applyState();
      this.attackStartTick = (int)this.do__8().method_8510();
      this.castTick = -1;
      IllI.do__14(this);
      return true;
   }

   void forceTier(final int newTier) {
      // The tier is clamped to 1 to 4 before it reaches the store, so 7 becomes 4 and 0 becomes 1;
      // the attack clock restarts and the last-hit value resets to 0.
      cyou.rimuru.mrityu.tamper.II1I.do__7.do__26(this.do__2(), net.minecraft.class_3532.method_15340(newTier, 1, 4));
      this.applyState();
      this.attackStartTick = (int)this.do__8().method_8510();
      this.castTick = -1;
      this.setLastHit(0);
      IllI.for__2(this);
   }

   void markCast() {
      // Guarded the same way as the other setters; when l11I.do__6 returns true, castTick keeps
      // its old value.
      if (l11I.do__6(this.constant$27())) {
         return;
      }
      this.castTick = (int)this.do__8().method_8510();
   }

   void setFlag(final int mask, final boolean enabled) {
      // While this guard returns true no bit changes at all, including those requested by
      // applyState and updateChargeFlag.
      if (l11I.do__6(this.constant$28())) {
         return;
      }
      // For example, with flags 0x12, setting mask 8 gives 0x1A and clearing it again gives 0x12.
      this.flags = (enabled ? (this.flags | mask) : (this.flags & ~mask));
   }

   public int getXpReward() {
      // getXpReward and isFlag4 read the record when one exists and the mirrors otherwise.
      return (this.state != null) ? this.state.if__2() : this.xpReward;
   }

   public int getEnrageTick() {
      return this.enrageTick;
   }

   public boolean isFlag3() {
      return (this.flags & 0x8) != 0x0;
   }

   public boolean isFlag4() {
      return (this.state != null) ? this.state.do__3() : ((this.flags & 0x10) != 0x0);
   }

   public int getXpTier() {
      return tierFor(this.getXpReward());
   }

   // Maps an xp value to a tier from 1 to 6.
   public static int tierFor(final int xp) {
      // Thresholds: below 16 gives 1, 16 to 31 gives 2, 32 to 47 gives 3, 48 to 59 gives 4, 60 to
      // 63 gives 5 and 64 or more gives 6; negative xp falls to 1.
      if (xp >= 64) {
         return 6;
      }
      return (xp < 16) ? 1 : ((xp < 32) ? 2 : ((xp < 48) ? 3 : ((xp < 60) ? 4 : 5)));
   }

   void scheduleCharge(final int delay) {
      // Uses l11I.if_, not do__6, as its guard; when the guard returns true the schedule is left
      // unchanged.
      if (l11I.if_(this.constant$29())) {
         return;
      }
      // For example, a delay of 40 at world time 1000 lets the next accepted hit at tick 1040 or
      // later open an enrage window.
      this.nextChargeTick = this.do__8().method_8510() + delay;
   }

   public boolean true_() {
      // lastDamageTick is stamped only when a hit is deflected, so this reports a deflection
      // during the current tick.
      return this.lastDamageTick == this.do__8().method_8510();
   }

   void resetCharge() {
      // Clears the store's charge state through if__5, then the enrage window and flag 8, and
      // resets the next allowed charge time.
      if (l11I.if_(this.constant$30())) {
         return;
      }
      cyou.rimuru.mrityu.tamper.II1I.do__7.if__5(this.do__2());
      this.applyState();
      this.enrageTick = 0;
      this.nextChargeTick = this.constant$31();
      this.setFlag(8, false);
   }

   private boolean handleGuardedHit(final net.minecraft.class_3218 world, final net.minecraft.class_1282 source, final net.minecraft.class_3222 player, final net.minecraft.class_243 hitPos, final long time, final boolean forced, final boolean dryRun) {
      // Handles hits once the tier reaches 4; a true result from IIII1.if__2 refuses the hit
      // before any state changes.
      if (IIII1.if__2(this)) {
         return false;
      }
      final net.minecraft.class_1297 attacker = source.method_5529();
      // Bosses with flag 4 skip the enrage window: a hit counts only if ai.if__9 allows it and the
      // store resolves it to 3, and it then sends a kind 3 effect with amount 1.
      if (this.isFlag4()) {
         if (this.ai.if__9(time)) {
            return false;
         }
         final int result = this.resolveGuard(player, forced, dryRun);
         if (result != 3) {
            return false;
         }
         this.lastHitTime = time;
         this.sendHitEffect(world, source, 1.0f, 3, hitPos);
         this.ai.do__13(player);
         return true;
      }
      else {
         // The guard opens only after the enrage window has passed, ai.do__11 is false and
         // III1.do__4 does not deflect the source; when closed, the result is forced to 0 and the
         // hit is deflected.
         final boolean open = time >= this.enrageTick && !this.ai.do__11(time) && !III1.do__4(this, source);
         int result = open ? this.resolveGuard(player, forced, dryRun) : 0;
         this.applyState();
         // Result 4, which a dry run always produces, refuses silently without touching any
         // timers.
         if (result == 4) {
            return false;
         }
         if (result == 0) {
            // Deflection stamps both lastHitTime and lastDamageTick, sends a kind 4 effect with
            // zero amount, pushes the attacker away and reports it to the AI.
            this.lastHitTime = time;
            this.lastDamageTick = time;
            this.sendHitEffect(world, source, 0.0f, 4, hitPos);
            this.knockBackAttacker(source);
            this.ai.do__2().do__5(attacker, time);
            return false;
         }
         this.lastHitTime = time;
         // An accepted hit sets class_ to 10 and makes a living attacker the current target.
         this.class_ = 10;
         if (attacker instanceof net.minecraft.class_1309) {
            this.target = (net.minecraft.class_1309)attacker;
            this.targetSinceTick = this.catch_;
         }
         if (time >= this.nextChargeTick) {
            // The window lasts 80 ticks plus do__9().method_43048(81); if that call returns 30 at
            // time 1000, enrageTick becomes 1110.
            this.enrageTick = (int)time + 80 + this.do__9().method_43048(81);
            this.setFlag(8, true);
         }
         this.sendHitEffect(world, source, 0.0f, 7, hitPos);
         this.ai.do__48(attacker);
         IIl1.do__11(this, attacker, source, false);
         // Result 2 closes the window at once and calls ai.do__12 before the change is sent
         // through IllI.for__2.
         if (result == 2) {
            this.enrageTick = 0;
            this.setFlag(8, false);
            this.ai.do__12();
         }
         IllI.for__2(this);
         return true;
      }
   }

   private int resolveGuard(final net.minecraft.class_3222 player, final boolean forced, final boolean dryRun) {
      // A real hit asks the store to resolve the guard for this player; a dry run only evaluates
      // the getters and returns 4, which every caller treats as a refusal.
      if (!dryRun) {
         return cyou.rimuru.mrityu.tamper.II1I.do__7.do__24(this.do__2(), player, forced);
      }
      this.getXpReward();
      this.isFlag4();
      this.do__2();
      return 4;
   }

   private void updateChargeFlag(final long time) {
      // Recomputed each server tick, so it overrides any earlier setFlag(8, …) call: the flag is
      // on only at tier 4 or above, without flag 4, before enrageTick.
      this.setFlag(8, this.getTierLevel() >= 4 && !this.isFlag4() && time < this.enrageTick);
   }

   private void knockBackAttacker(final net.minecraft.class_1282 source) {
      // Only a player who struck directly, with the source entity equal to the attacker, and who
      // is not a spectator is pushed, and only while offset.method_37267() is at most 34.
      if (source.method_5526() instanceof net.minecraft.class_1657) {
         final net.minecraft.class_1657 player = (net.minecraft.class_1657)source.method_5526();
         if (player != source.method_5529() || player.method_7325()) {
            return;
         }
         final net.minecraft.class_243 offset = player.method_19538().method_1020(this.do__11());
         if (offset.method_37267() > 34.0) {
            return;
         }
         final net.minecraft.class_243 flat = new net.minecraft.class_243(offset.field_1352, 0.0, offset.field_1350);
         // A nearly zero horizontal offset, with squared length below 1.0E-4, falls back to the +x
         // direction so normalising never divides by zero.
         final net.minecraft.class_243 direction = (flat.method_1027() < 1.0E-4) ? new net.minecraft.class_243(1.0, 0.0, 0.0) : flat.method_1029();
         // For example, an offset of (3, 5, 4) flattens to (3, 0, 4), normalises to (0.6, 0, 0.8),
         // and sets the velocity to (1.92, 1.0, 2.56).
         player.method_18800(direction.field_1352 * 3.2, 1.0, direction.field_1350 * 3.2);
         player.field_6037 = true;
         // A server player also receives a class_2743 packet built from itself; field_6017 is then
         // set to 0 and a 60-tick class_1294.field_5906 effect is applied.
         if (player instanceof net.minecraft.class_3222) {
            ((net.minecraft.class_3222)player).field_13987.method_14364(new net.minecraft.class_2743(player));
         }
         player.field_6017 = 0.0f;
         player.method_6092(new net.minecraft.class_1293(net.minecraft.class_1294.field_5906, 60, 0, false, false, true));
      }
   }

   public boolean isAttacking() {
      final int start = this.getAttackStartTick();
      // True for fewer than constant$32 ticks after attackStartTick, and always false while it is
      // -1.
      return start >= 0 && this.do__8().method_8510() - start < this.constant$32();
   }

   public Ill1 getAi() {
      return this.ai;
   }

   void initState() {
      // Path for a boss built without create: the store makes a record sized by computeMaxHealth,
      // which is then linked to the current world and mirrored.
      this.state = cyou.rimuru.mrityu.tamper.II1I.do__7.do__17(this.do__2(), this.computeMaxHealth());
      this.trackDimension();
      this.applyState();
   }

   @Override
   public void case__2() {
      // Everything after the parent tick runs only on a server world; do__22 is called on the
      // store before the record is re-fetched.
      super.case__2();
      if (!(this.do__8() instanceof net.minecraft.class_3218)) {
         return;
      }
      final net.minecraft.class_3218 world = (net.minecraft.class_3218)this.do__8();
      cyou.rimuru.mrityu.tamper.II1I.do__7.do__22(this.do__2());
      this.refreshState();
      if (this.state == null) {
         return;
      }
      // A queued warp is dropped and reported once record if__3 turns false; otherwise it waits
      // until the store's byte_ returns true for the key.
      if (this.pendingWarp) {
         if (!this.state.if__3()) {
            final net.minecraft.class_3222 pendingPlayer = this.pendingPlayer;
            this.pendingWarp = false;
            this.pendingPlayer = null;
            TamperWatch.trespass(this.constant$33());
            TamperWatch.do__5(world.method_8503(), this, this.constant$34(), null, pendingPlayer);
         }
         else if (cyou.rimuru.mrityu.tamper.II1I.do__7.byte_(this.do__2())) {
            this.completeWarp(world, this.pendingPlayer);
         }
      }
      // A defeated boss runs only the death sequence, skipping AI, charge flag, knockback and void
      // checks.
      if (this.isDefeated()) {
         this.tickDeath(world);
         return;
      }
      // AI activity while the record reports if__3 as false is stopped through ai.if__5 and
      // reported.
      if (this.ai.if__6() && !this.state.if__3()) {
         this.ai.if__5();
         TamperWatch.trespass(this.constant$35());
      }
      // Every 20 ticks of catch_ the scaled max health is pushed to the store, so player counts
      // near the boss are re-read about once a second.
      if (this.catch_ % 20 == 0) {
         cyou.rimuru.mrityu.tamper.II1I.do__7.if__6(this.do__2(), this.computeMaxHealth());
      }
      this.ai.do__3(world);
      this.updateChargeFlag(world.method_8510());
      this.applyKnockback();
      // Falling more than 8 blocks below the world's minimum Y lifts the boss back to hover
      // height.
      if (this.if_() < this.do__8().method_31607() - 8.0) {
         this.rescueFromVoid();
      }
   }

   @Override
   public void char__2() {
      // While defeated, each call also adds one to const_, and unlike tickDeath this step has no
      // 240 cap.
      super.char__2();
      if (this.isDefeated()) {
         final int const_ = this.const_;
         this.const_ = const_ + 1;
      }
   }

   public double getHoverHeight(final double x, final double z) {
      int top = this.do__8().method_31607();
      // step is ceil(4.5) = 5, so the loops sample a 3 by 3 grid at offsets -5, 0 and 5 around the
      // floored x and z.
      final int step = net.minecraft.class_3532.method_15384(4.5);
      for (int i = -step; i <= step; i += step) {
         for (int j = -step; j <= step; j += step) {
            top = Math.max(top, this.do__8().method_8624(net.minecraft.class_2902.class_2903.field_13203, net.minecraft.class_3532.method_15357(x) + i, net.minecraft.class_3532.method_15357(z) + j));
         }
      }
      // For example, with a highest sampled top of 70 at tier 2 and a rise factor of 0.5, the
      // hover height is 70 + 2 + 3 = 75; below tier 2 the rise term is 0.
      return top + 2.0 + ((this.getTierLevel() >= 2) ? (6.0 * this.getRiseFactor()) : 0.0);
   }

   private double getRiseFactor() {
      final int start = this.getAttackStartTick();
      if (start < 0) {
         return 0.0;
      }
      // Stays at 0 for constant$36 ticks after the attack starts, then ramps linearly to 1 over
      // the next 20 ticks.
      return net.minecraft.class_3532.method_15350((this.do__8().method_8510() - start - this.constant$36()) / 20.0, 0.0, 1.0);
   }

   private void applyKnockback() {
      final net.minecraft.class_243 knockback = this.knockback;
      if (knockback.method_1027() > 0.0) {
         // Moves through the overridden do__14, so record tracking and snap-back also apply to
         // knockback movement.
         this.do__14(this.do__10() + knockback.field_1352, this.if_() + knockback.field_1351, this.for_() + knockback.field_1350);
      }
      // Decay runs even at zero: (1, 0, 0) becomes 0.8, then 0.64, then 0.512 in later ticks.
      this.knockback = knockback.method_1021(0.8);
   }

   void setKnockback(final net.minecraft.class_243 knockback) {
      // When this guard returns true the old knockback keeps running, including after moveTo,
      // snapTo and rescueFromVoid.
      if (l11I.do__6(this.constant$37())) {
         return;
      }
      this.knockback = knockback;
   }

   void moveTo(final net.minecraft.class_243 pos) {
      // moveTo places the boss with new_ and snapTo with int_; both then ask to clear any pending
      // knockback.
      this.new_(pos);
      this.setKnockback(net.minecraft.class_243.field_1353);
   }

   public void snapTo(final net.minecraft.class_243 pos) {
      this.int_(pos);
      this.setKnockback(net.minecraft.class_243.field_1353);
   }

   @Override
   public boolean break_() {
      // Every condition must hold: not try_, not defeated, neither flag 0x4 nor 0x20, position and
      // dimension accepted by IllI, and lIII.for__4() false.
      return this.new__2() && !this.isFlag2() && !this.isSwitchFlag5() && this.isPositionAllowed() && this.isDimensionAllowed() && !lIII.for__4();
   }

   private boolean isDimensionAllowed() {
      return IllI.do__17(this.do__8());
   }

   private boolean isPositionAllowed() {
      // Outside a server world the position always counts as accepted.
      return !(this.do__8() instanceof net.minecraft.class_3218) || IllI.do__19((net.minecraft.class_3218)this.do__8(), this.do__13());
   }

   @Override
   public boolean do__5(final net.minecraft.class_3218 world, final net.minecraft.class_1282 source, final float amount, final net.minecraft.class_243 hitPos) {
      // The plain damage entry point passes forced = false.
      return this.do__6(world, source, amount, hitPos, false);
   }

   @Override
   public boolean do__6(final net.minecraft.class_3218 world, final net.minecraft.class_1282 source, final float amount, final net.minecraft.class_243 hitPos, final boolean forced) {
      // When l11I.do__6 returns true for its constant, every hit is refused before any check runs.
      if (l11I.do__6(this.constant$38())) {
         return false;
      }
      return this.applyDamage(world, source, amount, hitPos, forced, false);
   }

   private boolean applyDamage(final net.minecraft.class_3218 world, final net.minecraft.class_1282 source, final float amount, final net.minecraft.class_243 hitPos, final boolean forced, final boolean dryRun) {
      // Sources of type field_44869 are reported to TamperWatch.do__3 with their attacker and
      // refused.
      if (source.method_49708(net.minecraft.class_8111.field_44869)) {
         TamperWatch.do__3(this, this.constant$39(), source.method_5529());
         return false;
      }
      // NaN, zero and negative amounts are refused before any state changes.
      if (Float.isNaN(amount) || amount <= 0.0f) {
         return false;
      }
      // Sources of type field_42347 never hurt the boss; they lift it back to hover height
      // instead.
      if (source.method_49708(net.minecraft.class_8111.field_42347)) {
         this.rescueFromVoid();
         return false;
      }
      // Runs before the refusal checks, so any hit that reaches this point moves phase 1 to phase
      // 2 even if it is then refused.
      this.advancePhaseTwo();
      if (this.isFlag1() || this.try_() || this.getAi().int__3()) {
         return false;
      }
      final long time = world.method_8510();
      // Hits closer together than constant$40 ticks are refused, which also limits how often
      // deflections fire.
      if (time - this.lastHitTime < this.constant$40()) {
         return false;
      }
      final int tierLevel = this.getTierLevel();
      final net.minecraft.class_3222 player = (source.method_5529() instanceof net.minecraft.class_3222) ? ((net.minecraft.class_3222)source.method_5529()) : null;
      if (tierLevel >= 4) {
         return this.handleGuardedHit(world, source, player, hitPos, time, forced, dryRun);
      }
      // A dry run refuses sources tagged field_42246 before any state is read.
      if (dryRun && source.method_48789(net.minecraft.class_8103.field_42246)) {
         return false;
      }
      if (III1.do__4(this, source)) {
         this.lastDamageTick = (this.lastHitTime = time);
         this.sendHitEffect(world, source, 0.0f, 4, hitPos);
         return false;
      }
      // Example at tier 1 and max health 2000: an amount of 40 scales to 36.16 and is capped at
      // 33.33, while an amount of 8 scales to 4.8 and stays below the cap.
      final float min = Math.min(scaleDamage(source, amount, tierLevel), this.getBaseRange() * 0.016666668f);
      final float healthBefore = this.getHealth();
      if (dryRun) {
         this.do__2();
      }
      else {
         // The store applies the amount; the damage actually dealt is measured afterwards from the
         // change in health and not taken from min.
         cyou.rimuru.mrityu.tamper.II1I.do__7.do__23(this.do__2(), player, min, forced);
      }
      this.applyState();
      final float dealt = healthBefore - this.getHealth();
      // The negated comparison also refuses a NaN difference as well as zero.
      if (!(dealt > 0.0f)) {
         return false;
      }
      final boolean finished = cyou.rimuru.mrityu.tamper.II1I.do__7.new_(this.do__2());
      this.onHurt(world, source);
      this.lastHitTime = time;
      // Heavy means the hit reached the per-hit cap less 0.001; kind 3 marks the finishing hit, 1
      // a heavy hit and 0 a normal one.
      final boolean heavy = dealt >= this.getBaseRange() * 0.016666668f - 0.001f;
      this.sendHitEffect(world, source, dealt, finished ? 3 : (heavy ? 1 : 0), hitPos);
      this.ai.do__48(source.method_5529());
      IIl1.do__11(this, source.method_5529(), source, heavy);
      if (finished) {
         // The finishing hit additionally calls ai.if__3 with the world.
         this.ai.if__3(world);
      }
      return true;
   }

   private void sendHitEffect(final net.minecraft.class_3218 world, final net.minecraft.class_1282 source, final float amount, final int kind, final net.minecraft.class_243 hitPos) {
      // Zero-amount effects are sent only for kinds 4 and 7, the deflected and accepted guarded
      // hits.
      if (amount <= 0.0f && kind != 4 && kind != 7) {
         return;
      }
      if (amount > 0.0f) {
         // Only positive amounts are recorded on the AI's do__2 helper against the attacker.
         this.ai.do__2().do__4(source.method_5529(), amount);
      }
      final net.minecraft.class_238 box = this.if__5();
      net.minecraft.class_243 origin = source.method_5510();
      // The origin starts at the source's own position; an indirect source uses the centre of its
      // direct entity's box, and a direct one uses the attacker's method_33571().
      if (source.method_5526() != null && source.method_5526() != source.method_5529()) {
         origin = source.method_5526().method_5829().method_1005();
      }
      else if (source.method_5529() != null) {
         origin = source.method_5529().method_33571();
      }
      // The reference centre sits above the box centre by 0.15 times method_17940() of the box.
      final net.minecraft.class_243 center = box.method_1005().method_1031(0.0, box.method_17940() * 0.15, 0.0);
      net.minecraft.class_243 effectPos;
      if (hitPos != null) {
         effectPos = hitPos.method_35590(center, 0.1);
      }
      else if (origin != null) {
         // Without a hit position, the origin is clamped into the box horizontally and between 2
         // above the bottom and 1 below the top, then combined with the centre using 0.35.
         effectPos = new net.minecraft.class_243(net.minecraft.class_3532.method_15350(origin.field_1352, box.field_1323, box.field_1320), net.minecraft.class_3532.method_15350(origin.field_1351, box.field_1322 + 2.0, box.field_1325 - 1.0), net.minecraft.class_3532.method_15350(origin.field_1350, box.field_1321, box.field_1324)).method_35590(center, 0.35);
      }
      else {
         effectPos = center;
      }
      final net.minecraft.class_1297 attacker = source.method_5529();
      final I1Ill packet = new I1Ill(this.null_(), (attacker != null) ? attacker.method_5628() : -1, amount, (float)effectPos.field_1352, (float)effectPos.field_1351, (float)effectPos.field_1350, kind);
      // One packet is built and sent to each player in the world for whom IlII.do__5 returns true.
      for (final net.minecraft.class_3222 player : world.method_18456()) {
         if (IlII.do__5(this, player)) {
            RimuNet.send(player, packet);
         }
      }
   }

   public static float scaleDamage(final net.minecraft.class_1282 source, final float amount, final int tierLevel) {
      // Tier 4 and above, and sources tagged field_42241, take the full amount.
      if (tierLevel < 4 && !source.method_48789(net.minecraft.class_8103.field_42241)) {
         // The reduction is clamp(12 - amount/4, 2.4, 20)/25: an amount of 4 loses 44% and becomes
         // 2.24, while 38.4 or more loses only 9.6%; positive amounts never reach the upper clamp,
         // so the loss stays under 48%.
         return amount * (1.0f - net.minecraft.class_3532.method_15363(12.0f - amount / 4.0f, 2.4f, 20.0f) / 25.0f);
      }
      return amount;
   }

   private void onHurt(final net.minecraft.class_3218 world, final net.minecraft.class_1282 source) {
      // class_ is set to 10 on every accepted hit, and a living attacker becomes the target, timed
      // by catch_.
      this.class_ = 10;
      if (source.method_5529() instanceof net.minecraft.class_1309) {
         this.target = (net.minecraft.class_1309)source.method_5529();
         this.targetSinceTick = this.catch_;
      }
      IllI.for__2(this);
      final net.minecraft.class_3414 sound = lI1l.do_();
      if (sound != null) {
         // Plays the lI1l.do_() sound at volume 10 when one exists, with a pitch of 1 plus 0.2
         // times the difference of two method_43057 draws.
         world.method_43128(null, this.do__10(), this.if_(), this.for_(), sound, net.minecraft.class_3419.field_15251, 10.0f, (this.do__9().method_43057() - this.do__9().method_43057()) * 0.2f + 1.0f);
      }
   }

   public net.minecraft.class_1309 getTarget() {
      // The target is forgotten once method_5805 turns false or more than 100 catch_ ticks have
      // passed since it was set.
      if (this.target != null && (!this.target.method_5805() || this.catch_ - this.targetSinceTick > 100)) {
         this.target = null;
      }
      return this.target;
   }

   public boolean canSee(final net.minecraft.class_1297 entity) {
      // Entities in another world, or more than 128 blocks between eye positions, are never
      // visible.
      if (entity.method_37908() != this.do__8()) {
         return false;
      }
      final net.minecraft.class_243 eyePos = this.if__6();
      final net.minecraft.class_243 targetEyePos = entity.method_33571();
      if (eyePos.method_1022(targetEyePos) > 128.0) {
         return false;
      }
      // Server worlds delegate to lIl1.do_; other worlds cast a class_3959 ray and count the
      // entity as visible only when the result type is field_1333.
      return (this.do__8() instanceof net.minecraft.class_3218) ? lIl1.do_((net.minecraft.class_3218)this.do__8(), eyePos, targetEyePos) : (this.do__8().method_17742(new net.minecraft.class_3959(eyePos, targetEyePos, net.minecraft.class_3959.class_3960.field_17558, net.minecraft.class_3959.class_242.field_1348, net.minecraft.class_3726.method_16194())).method_17783() == net.minecraft.class_239.class_240.field_1333);
   }

   private void rescueFromVoid() {
      // x and z are kept, and y becomes the greater of the hover height and the world's minimum Y
      // plus 8.
      this.new_(new net.minecraft.class_243(this.do__10(), Math.max(this.getHoverHeight(this.do__10(), this.for_()), this.do__8().method_31607() + 8.0), this.for_()));
      this.setKnockback(net.minecraft.class_243.field_1353);
   }

   void queueWarp(final net.minecraft.class_3222 pendingPlayer) {
      // Ignored once new__2 is false or the guard fires; the player is stored even when
      // pendingWarp ends up false because the record lacks if__3.
      if (!this.new__2() || l11I.do__6(this.constant$41())) {
         return;
      }
      this.pendingWarp = (this.state != null && this.state.if__3());
      this.pendingPlayer = pendingPlayer;
   }

   private void completeWarp(final net.minecraft.class_3218 world, final net.minecraft.class_3222 player) {
      // The pending fields are cleared first so a later tick cannot run the warp twice.
      this.pendingWarp = false;
      this.pendingPlayer = null;
      this.applyState();
      // Clearing bit 0x2 removes one reason isFlag1 gives, and lastHitTime is reset to a constant.
      this.setFlag(2, false);
      this.lastHitTime = this.constant$42();
      // With a player, the damage source is built from the server player through method_48802;
      // without one, method_48831 is used.
      final net.minecraft.class_1282 source = (player != null) ? world.method_48963().method_48802(player) : world.method_48963().method_48831();
      this.class_ = 10;
      IllI.for__2(this);
      // beginDeath has effect only if the store already reports the boss as defeated after
      // applyState.
      this.beginDeath(source);
      this.sendHitEffect(world, source, 1.0f, 3, null);
      MrityuDemo.LOGGER.info(this.constant$43(), new Object[0]);
   }

   public void applyClientState(final int tier, final float health, final float maxHealth, final int flags) {
      // The short overload passes -1, meaning no attack in progress.
      this.applyClientState(tier, health, maxHealth, flags, -1);
   }

   public void applyClientState(final int tier, final float health, final float maxHealth, final int flags, final int attackStartTick) {
      // Ignored unless class_() returns true.
      if (!this.class_()) {
         return;
      }
      // Values are kept in range: max health at least 1, tier clamped to 1 to 4, health at least
      // 0; flags are replaced wholesale.
      this.maxHealth = Math.max(1.0f, maxHealth);
      this.tier = net.minecraft.class_3532.method_15340(tier, 1, 4);
      this.flags = flags;
      this.attackStartTick = attackStartTick;
      this.health = Math.max(0.0f, health);
   }

   // Scales the base health with the number of nearby non-spectator players.
   private float computeMaxHealth() {
      int nearby = 0;
      for (final net.minecraft.class_1657 player : this.do__8().method_18456()) {
         // method_5649 returns a squared distance, so the limit of 4096 counts players within 64
         // blocks of the boss.
         if (!player.method_7325() && player.method_5649(this.do__10(), this.if_(), this.for_()) <= 4096.0) {
            ++nearby;
         }
      }
      // One player gives 2000, two give 3000, three give 4000 and five or more reach the cap of
      // 6000; zero nearby players also give 2000.
      return (float)(2000.0 * Math.min(3.0, 1.0 + 0.5 * Math.max(0, nearby - 1)));
   }

   void applyHealth(final float value) {
      // Health is set in the store and then mirrored, and the change is sent through IllI.for__2.
      cyou.rimuru.mrityu.tamper.II1I.do__7.do__25(this.do__2(), value);
      this.applyState();
      IllI.for__2(this);
   }

   private void beginDeath(final net.minecraft.class_1282 lastDamageSource) {
      // Only a defeated boss starts the sequence; the source is kept for getLastDamageSource and
      // const_ restarts at 0.
      if (!this.isDefeated()) {
         return;
      }
      this.lastDamageSource = lastDamageSource;
      this.const_ = 0;
      this.ai.new__5();
   }

   private void tickDeath(final net.minecraft.class_3218 world) {
      // const_ counts up to 240 and is frozen while collapsing.
      this.const_ = (this.collapsing ? this.const_ : Math.min(this.const_ + 1, 240));
      // From 236 onward, an unconfirmed death moves to collapsing once the store's case_ returns
      // true for the key.
      if (this.const_ >= 236 && !this.isDeathConfirmed() && cyou.rimuru.mrityu.tamper.II1I.do__7.case_(this.do__2())) {
         this.collapsing = true;
      }
      if (this.collapsing) {
         IllI.do__14(this);
      }
      // The loot step runs once, on the first tick in which lIII.for__4() is false while
      // collapsing, because collapsing is cleared at its start.
      if (this.collapsing && !lIII.for__4()) {
         this.collapsing = false;
         // The list gathers the guaranteed drop and everything dropItem spawns for l1Il.do_, and
         // the whole list goes to lII1.do__2 before 500 xp is split into orbs at the drop offset.
         this.spawnedDrops = new ArrayList<net.minecraft.class_1542>();
         this.dropItem(world, new net.minecraft.class_1799(lllII.if__2));
         l1Il.do_(world, this);
         lII1.do__2(world, this, this.spawnedDrops);
         net.minecraft.class_1303.method_31493(world, this.localOffset(DROP_OFFSET), 500);
         this.spawnedDrops = null;
         IllI.if__5(this);
         IllI.for__2(this);
      }
      // Finishing needs a full timer, a confirmed death, no collapse in progress and try_
      // reporting false.
      if (this.const_ >= 240 && this.isDeathConfirmed() && !this.collapsing && !this.try_()) {
         this.finishDeath(world);
      }
   }

   boolean isDeathConfirmed() {
      return this.state != null && this.state.int_();
   }

   public net.minecraft.class_1542 dropItem(final net.minecraft.class_3218 world, final net.minecraft.class_1799 stack) {
      final net.minecraft.class_243 dropPos = this.localOffset(DROP_OFFSET);
      // Items appear at DROP_OFFSET rotated by the boss's yaw, and method_6988 is called on each
      // one before it is added to the world.
      final net.minecraft.class_1542 item = new net.minecraft.class_1542(world, dropPos.field_1352, dropPos.field_1351, dropPos.field_1350, stack);
      item.method_6988();
      world.method_8649(item);
      if (this.spawnedDrops != null) {
         this.spawnedDrops.add(item);
      }
      return item;
   }

   private void finishDeath(final net.minecraft.class_3218 world) {
      // When the guard fires, or when the store's char_ returns false, nothing happens and
      // tickDeath tries again next tick.
      if (l11I.do__6(this.constant$44())) {
         return;
      }
      if (cyou.rimuru.mrityu.tamper.II1I.do__7.char_(this.do__2())) {
         this.ai.try__3();
         l111.do__19(this);
         l1ll.do__25(world.method_8503(), this.do__2());
         IllI.int_(this);
         // The sequence ends with this class's if__9 override, which reports instead of calling
         // the parent when the store marks the boss.
         this.if__9();
      }
   }

   public net.minecraft.class_1282 getLastDamageSource() {
      return this.lastDamageSource;
   }

   @Override
   public void do__7(final net.minecraft.class_2540 buf) {
      // Mirrors are refreshed first so the buffer carries the record's values rather than stale
      // local ones.
      this.applyState();
      buf.method_52941(this.maxHealth);
      buf.method_52941(this.health);
      buf.method_52997(this.tier);
      // Fields that can be -1 are written as value plus one so the var-int stays non-negative;
      // if__4 subtracts one again.
      buf.method_10804(this.stateIndex + 1);
      buf.method_10804(this.stateStartTick);
      buf.method_10804(this.pendingTargetId + 1);
      // tier, lastHitTick, flags and xpReward go out as single bytes and come back through a
      // signed readByte, so only values from -128 to 127 round-trip.
      buf.method_52997(this.lastHitTick);
      buf.method_10804(this.chargeTick);
      buf.method_10804(this.attackStartTick + 1);
      buf.method_10804(this.targetEntityId + 1);
      buf.method_10804(this.castTick + 1);
      buf.method_52997(this.flags);
      buf.method_52997(this.xpReward);
      buf.method_10804(this.enrageTick);
      for (final long value : this.runtimeData) {
         buf.method_52974(value);
      }
   }

   @Override
   protected void if__4(final net.minecraft.class_2540 buf) {
      this.maxHealth = buf.readFloat();
      this.health = buf.readFloat();
      this.tier = buf.readByte();
      this.stateIndex = buf.method_10816() - 1;
      this.stateStartTick = buf.method_10816();
      this.pendingTargetId = buf.method_10816() - 1;
      this.lastHitTick = buf.readByte();
      this.chargeTick = buf.method_10816();
      this.attackStartTick = buf.method_10816() - 1;
      this.targetEntityId = buf.method_10816() - 1;
      this.castTick = buf.method_10816() - 1;
      this.flags = buf.readByte();
      this.xpReward = buf.readByte();
      this.enrageTick = buf.method_10816();
      for (int i = 0; i < this.runtimeData.length; ++i) {
         this.runtimeData[i] = buf.readLong();
      }
   }

   public net.minecraft.class_243 localOffset(final net.minecraft.class_243 offset) {
      // Uses the boss's current yaw from else_, so drop positions turn with the boss.
      return rotateOffset(this.do__11(), this.else_, offset);
   }

   // Rotates the offset around the vertical axis by the given yaw and adds it to the origin.
   public static net.minecraft.class_243 rotateOffset(final net.minecraft.class_243 origin, final float yaw, final net.minecraft.class_243 offset) {
      final double radians = Math.toRadians(yaw);
      final double cos = Math.cos(radians);
      final double sin = Math.sin(radians);
      // At yaw 90, cos is 0 and sin is 1, so an offset of (1, 0, 0) lands at the origin plus (0,
      // 0, 1), and (0, 0, 1) lands at the origin plus (-1, 0, 0); the y offset is added unchanged.
      return new net.minecraft.class_243(origin.field_1352 + offset.field_1352 * cos - offset.field_1350 * sin, origin.field_1351 + offset.field_1351, origin.field_1350 + offset.field_1352 * sin + offset.field_1350 * cos);
   }

   public class_2338 groundPos(final double x, final double z) {
      // The height comes from the field_13203 heightmap at the floored x and z, while the returned
      // position is built from the unfloored x and z.
      final int top = this.do__8().method_8624(net.minecraft.class_2902.class_2903.field_13203, net.minecraft.class_3532.method_15357(x), net.minecraft.class_3532.method_15357(z));
      return class_2338.method_49637(x, (double)top, z);
   }

   // Decodes the linked constants; keyed on the caller's class name and the requested name.
   private static Object Qw(final MethodHandles.Lookup lookup, final String bootstrapMethodName, final Class invocationType, final String string) {
      // The seed mixes the lookup class name, the requested name and a fixed mask; each character
      // is then XORed with the upper 16 bits of a linear congruential step, so the result depends
      // on both names.
      int n = lookup.lookupClass().getName().hashCode() * 31 + bootstrapMethodName.hashCode() ^ 0x1C60AA70;
      final char[] charArray = string.toCharArray();
      for (int i = 0; i < charArray.length; ++i) {
         n = n * 1103515245 + 12345;
         charArray[i] ^= n >>> 16;
      }
      // A long packs the first four decoded characters 16 bits each, and an int packs the first
      // two; any other type yields the interned decoded string.
      if (invocationType == Long.TYPE) {
         return (long)charArray[0] << 48 | (long)charArray[1] << 32 | (long)charArray[2] << 16 | (long)charArray[3];
      }
      if (invocationType == Integer.TYPE) {
         return charArray[0] << 16 | charArray[1];
      }
      return new String(charArray).intern();
   }

   private static int loadConst0() {
      // Cell 0 is resolved once; later calls reuse the stored value, or rethrow the stored
      // LinkageError through get.
      Linkage linkage = Linkage.cells.get(0);
      if (linkage == null) {
         try {
            // Linkage.constant calls the bootstrap handle with this class's lookup and
            // Integer.TYPE, and converts the result to that type.
            linkage = Linkage.keep(0, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", Integer.TYPE, ""), null);
         }
         catch (final LinkageError error) {
            linkage = Linkage.keep(0, null, error);
         }
      }
      return (int)linkage.get();
   }

   private static MethodHandle bootstrapHandle() {
      // Cell 1 holds the bootstrap handle that every constant loader shares, so a failed lookup
      // here makes every loader fail with the same stored error.
      Linkage linkage = Linkage.cells.get(1);
      if (linkage == null) {
         try {
            // findStatic searches BossEntity for a static method with the signature built by
            // bootstrapType.
            linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(BossEntity.class, "", bootstrapType()), null);
         }
         catch (final ReflectiveOperationException ex) {
            // Reflective failures are turned into a matching LinkageError by Linkage.failure and
            // stored so they are rethrown consistently.
            linkage = Linkage.keep(1, null, Linkage.failure(ex));
         }
         catch (final LinkageError error) {
            linkage = Linkage.keep(1, null, error);
         }
      }
      return (MethodHandle)linkage.get();
   }

   private static MethodType bootstrapType() {
      // The same parameter list as Qw: a lookup, a name, the requested type and an encoded string,
      // returning Object.
      final Class<?>[] p = new Class[4];
      p[0] = MethodHandles.Lookup.class;
      p[1] = String.class;
      p[2] = Class.class;
      p[3] = String.class;
      return MethodType.methodType(Object.class, p);
   }

   private static long loadConst1() {
      // Loaders follow one pattern with one cell each: loadConst1 to loadConst20 use cells 2 to
      // 21, and constant$21 to constant$44 use cells 22 to 45.
      Linkage linkage = Linkage.cells.get(2);
      if (linkage == null) {
         try {
            // Passing Long.TYPE makes the identity conversion in Linkage.constant expect a long
            // result.
            linkage = Linkage.keep(2, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", Long.TYPE, ""), null);
         }
         catch (final LinkageError error) {
            linkage = Linkage.keep(2, null, error);
         }
      }
      return (long)linkage.get();
   }

   private static int loadConst2() {
      Linkage linkage = Linkage.cells.get(3);
      if (linkage == null) {
         try {
            linkage = Linkage.keep(3, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", Integer.TYPE, ""), null);
         }
         catch (final LinkageError error) {
            linkage = Linkage.keep(3, null, error);
         }
      }
      return (int)linkage.get();
   }

   private static int loadConst3() {
      Linkage linkage = Linkage.cells.get(4);
      if (linkage == null) {
         try {
            linkage = Linkage.keep(4, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", Integer.TYPE, ""), null);
         }
         catch (final LinkageError error) {
            linkage = Linkage.keep(4, null, error);
         }
      }
      return (int)linkage.get();
   }

   private static int loadConst4() {
      Linkage linkage = Linkage.cells.get(5);
      if (linkage == null) {
         try {
            linkage = Linkage.keep(5, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", Integer.TYPE, ""), null);
         }
         catch (final LinkageError error) {
            linkage = Linkage.keep(5, null, error);
         }
      }
      return (int)linkage.get();
   }

   private static int loadConst5() {
      Linkage linkage = Linkage.cells.get(6);
      if (linkage == null) {
         try {
            linkage = Linkage.keep(6, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", Integer.TYPE, ""), null);
         }
         catch (final LinkageError error) {
            linkage = Linkage.keep(6, null, error);
         }
      }
      return (int)linkage.get();
   }

   private static int loadConst6() {
      Linkage linkage = Linkage.cells.get(7);
      if (linkage == null) {
         try {
            linkage = Linkage.keep(7, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", Integer.TYPE, ""), null);
         }
         catch (final LinkageError error) {
            linkage = Linkage.keep(7, null, error);
         }
      }
      return (int)linkage.get();
   }

   private static int loadConst7() {
      Linkage linkage = Linkage.cells.get(8);
      if (linkage == null) {
         try {
            linkage = Linkage.keep(8, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", Integer.TYPE, ""), null);
         }
         catch (final LinkageError error) {
            linkage = Linkage.keep(8, null, error);
         }
      }
      return (int)linkage.get();
   }

   private static int loadConst8() {
      Linkage linkage = Linkage.cells.get(9);
      if (linkage == null) {
         try {
            linkage = Linkage.keep(9, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", Integer.TYPE, ""), null);
         }
         catch (final LinkageError error) {
            linkage = Linkage.keep(9, null, error);
         }
      }
      return (int)linkage.get();
   }

   private static int loadConst9() {
      Linkage linkage = Linkage.cells.get(10);
      if (linkage == null) {
         try {
            linkage = Linkage.keep(10, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", Integer.TYPE, ""), null);
         }
         catch (final LinkageError error) {
            linkage = Linkage.keep(10, null, error);
         }
      }
      return (int)linkage.get();
   }

   private static int loadConst10() {
      Linkage linkage = Linkage.cells.get(11);
      if (linkage == null) {
         try {
            linkage = Linkage.keep(11, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", Integer.TYPE, ""), null);
         }
         catch (final LinkageError error) {
            linkage = Linkage.keep(11, null, error);
         }
      }
      return (int)linkage.get();
   }

   private static int loadConst11() {
      Linkage linkage = Linkage.cells.get(12);
      if (linkage == null) {
         try {
            linkage = Linkage.keep(12, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", Integer.TYPE, ""), null);
         }
         catch (final LinkageError error) {
            linkage = Linkage.keep(12, null, error);
         }
      }
      return (int)linkage.get();
   }

   private static int loadConst12() {
      Linkage linkage = Linkage.cells.get(13);
      if (linkage == null) {
         try {
            linkage = Linkage.keep(13, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", Integer.TYPE, ""), null);
         }
         catch (final LinkageError error) {
            linkage = Linkage.keep(13, null, error);
         }
      }
      return (int)linkage.get();
   }

   private static int loadConst13() {
      Linkage linkage = Linkage.cells.get(14);
      if (linkage == null) {
         try {
            linkage = Linkage.keep(14, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", Integer.TYPE, ""), null);
         }
         catch (final LinkageError error) {
            linkage = Linkage.keep(14, null, error);
         }
      }
      return (int)linkage.get();
   }

   private static int loadConst14() {
      Linkage linkage = Linkage.cells.get(15);
      if (linkage == null) {
         try {
            linkage = Linkage.keep(15, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", Integer.TYPE, ""), null);
         }
         catch (final LinkageError error) {
            linkage = Linkage.keep(15, null, error);
         }
      }
      return (int)linkage.get();
   }

   private static int loadConst15() {
      Linkage linkage = Linkage.cells.get(16);
      if (linkage == null) {
         try {
            linkage = Linkage.keep(16, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", Integer.TYPE, ""), null);
         }
         catch (final LinkageError error) {
            linkage = Linkage.keep(16, null, error);
         }
      }
      return (int)linkage.get();
   }

   private static int loadConst16() {
      Linkage linkage = Linkage.cells.get(17);
      if (linkage == null) {
         try {
            linkage = Linkage.keep(17, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", Integer.TYPE, ""), null);
         }
         catch (final LinkageError error) {
            linkage = Linkage.keep(17, null, error);
         }
      }
      return (int)linkage.get();
   }

   private static long loadConst17() {
      // Instance initialisers call loadConst17, loadConst18 and loadConst19, so these cells
      // resolve when the first boss is built, not during class initialisation.
      Linkage linkage = Linkage.cells.get(18);
      if (linkage == null) {
         try {
            linkage = Linkage.keep(18, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", Long.TYPE, ""), null);
         }
         catch (final LinkageError error) {
            linkage = Linkage.keep(18, null, error);
         }
      }
      return (long)linkage.get();
   }

   private static long loadConst18() {
      Linkage linkage = Linkage.cells.get(19);
      if (linkage == null) {
         try {
            linkage = Linkage.keep(19, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", Long.TYPE, ""), null);
         }
         catch (final LinkageError error) {
            linkage = Linkage.keep(19, null, error);
         }
      }
      return (long)linkage.get();
   }

   private static long loadConst19() {
      Linkage linkage = Linkage.cells.get(20);
      if (linkage == null) {
         try {
            linkage = Linkage.keep(20, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", Long.TYPE, ""), null);
         }
         catch (final LinkageError error) {
            linkage = Linkage.keep(20, null, error);
         }
      }
      return (long)linkage.get();
   }

   private static int loadConst20() {
      Linkage linkage = Linkage.cells.get(21);
      if (linkage == null) {
         try {
            linkage = Linkage.keep(21, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", Integer.TYPE, ""), null);
         }
         catch (final LinkageError error) {
            linkage = Linkage.keep(21, null, error);
         }
      }
      return (int)linkage.get();
   }

   private static String constant$21() {
      Linkage linkage = Linkage.cells.get(22);
      if (linkage == null) {
         try {
            // Text constants pass String.class; these strings are only passed to TamperWatch, the
            // log and the guard methods.
            linkage = Linkage.keep(22, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
         }
         catch (final LinkageError error) {
            linkage = Linkage.keep(22, null, error);
         }
      }
      return (String)linkage.get();
   }

   private static String constant$22() {
      Linkage linkage = Linkage.cells.get(23);
      if (linkage == null) {
         try {
            linkage = Linkage.keep(23, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
         }
         catch (final LinkageError error) {
            linkage = Linkage.keep(23, null, error);
         }
      }
      return (String)linkage.get();
   }

   private static String constant$23() {
      Linkage linkage = Linkage.cells.get(24);
      if (linkage == null) {
         try {
            linkage = Linkage.keep(24, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
         }
         catch (final LinkageError error) {
            linkage = Linkage.keep(24, null, error);
         }
      }
      return (String)linkage.get();
   }

   private static String constant$24() {
      Linkage linkage = Linkage.cells.get(25);
      if (linkage == null) {
         try {
            linkage = Linkage.keep(25, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
         }
         catch (final LinkageError error) {
            linkage = Linkage.keep(25, null, error);
         }
      }
      return (String)linkage.get();
   }

   private static String constant$25() {
      Linkage linkage = Linkage.cells.get(26);
      if (linkage == null) {
         try {
            linkage = Linkage.keep(26, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
         }
         catch (final LinkageError error) {
            linkage = Linkage.keep(26, null, error);
         }
      }
      return (String)linkage.get();
   }

   private static String constant$26() {
      Linkage linkage = Linkage.cells.get(27);
      if (linkage == null) {
         try {
            linkage = Linkage.keep(27, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
         }
         catch (final LinkageError error) {
            linkage = Linkage.keep(27, null, error);
         }
      }
      return (String)linkage.get();
   }

   private static String constant$27() {
      Linkage linkage = Linkage.cells.get(28);
      if (linkage == null) {
         try {
            linkage = Linkage.keep(28, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
         }
         catch (final LinkageError error) {
            linkage = Linkage.keep(28, null, error);
         }
      }
      return (String)linkage.get();
   }

   private static String constant$28() {
      Linkage linkage = Linkage.cells.get(29);
      if (linkage == null) {
         try {
            linkage = Linkage.keep(29, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
         }
         catch (final LinkageError error) {
            linkage = Linkage.keep(29, null, error);
         }
      }
      return (String)linkage.get();
   }

   private static String constant$29() {
      Linkage linkage = Linkage.cells.get(30);
      if (linkage == null) {
         try {
            linkage = Linkage.keep(30, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
         }
         catch (final LinkageError error) {
            linkage = Linkage.keep(30, null, error);
         }
      }
      return (String)linkage.get();
   }

   private static String constant$30() {
      Linkage linkage = Linkage.cells.get(31);
      if (linkage == null) {
         try {
            linkage = Linkage.keep(31, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
         }
         catch (final LinkageError error) {
            linkage = Linkage.keep(31, null, error);
         }
      }
      return (String)linkage.get();
   }

   private static long constant$31() {
      // Numeric constants used for timing, such as the reset value of nextChargeTick, are resolved
      // the first time that code path runs.
      Linkage linkage = Linkage.cells.get(32);
      if (linkage == null) {
         try {
            linkage = Linkage.keep(32, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", Long.TYPE, ""), null);
         }
         catch (final LinkageError error) {
            linkage = Linkage.keep(32, null, error);
         }
      }
      return (long)linkage.get();
   }

   private static long constant$32() {
      // Provides the attack duration that isAttacking compares elapsed ticks against.
      Linkage linkage = Linkage.cells.get(33);
      if (linkage == null) {
         try {
            linkage = Linkage.keep(33, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", Long.TYPE, ""), null);
         }
         catch (final LinkageError error) {
            linkage = Linkage.keep(33, null, error);
         }
      }
      return (long)linkage.get();
   }

   private static String constant$33() {
      Linkage linkage = Linkage.cells.get(34);
      if (linkage == null) {
         try {
            linkage = Linkage.keep(34, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
         }
         catch (final LinkageError error) {
            linkage = Linkage.keep(34, null, error);
         }
      }
      return (String)linkage.get();
   }

   private static String constant$34() {
      Linkage linkage = Linkage.cells.get(35);
      if (linkage == null) {
         try {
            linkage = Linkage.keep(35, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
         }
         catch (final LinkageError error) {
            linkage = Linkage.keep(35, null, error);
         }
      }
      return (String)linkage.get();
   }

   private static String constant$35() {
      Linkage linkage = Linkage.cells.get(36);
      if (linkage == null) {
         try {
            linkage = Linkage.keep(36, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
         }
         catch (final LinkageError error) {
            linkage = Linkage.keep(36, null, error);
         }
      }
      return (String)linkage.get();
   }

   private static long constant$36() {
      // Provides the delay in ticks before getRiseFactor starts ramping.
      Linkage linkage = Linkage.cells.get(37);
      if (linkage == null) {
         try {
            linkage = Linkage.keep(37, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", Long.TYPE, ""), null);
         }
         catch (final LinkageError error) {
            linkage = Linkage.keep(37, null, error);
         }
      }
      return (long)linkage.get();
   }

   private static String constant$37() {
      Linkage linkage = Linkage.cells.get(38);
      if (linkage == null) {
         try {
            linkage = Linkage.keep(38, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
         }
         catch (final LinkageError error) {
            linkage = Linkage.keep(38, null, error);
         }
      }
      return (String)linkage.get();
   }

   private static String constant$38() {
      Linkage linkage = Linkage.cells.get(39);
      if (linkage == null) {
         try {
            linkage = Linkage.keep(39, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
         }
         catch (final LinkageError error) {
            linkage = Linkage.keep(39, null, error);
         }
      }
      return (String)linkage.get();
   }

   private static String constant$39() {
      Linkage linkage = Linkage.cells.get(40);
      if (linkage == null) {
         try {
            linkage = Linkage.keep(40, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
         }
         catch (final LinkageError error) {
            linkage = Linkage.keep(40, null, error);
         }
      }
      return (String)linkage.get();
   }

   private static long constant$40() {
      // Provides the minimum gap in ticks that applyDamage requires between hits.
      Linkage linkage = Linkage.cells.get(41);
      if (linkage == null) {
         try {
            linkage = Linkage.keep(41, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", Long.TYPE, ""), null);
         }
         catch (final LinkageError error) {
            linkage = Linkage.keep(41, null, error);
         }
      }
      return (long)linkage.get();
   }

   private static String constant$41() {
      Linkage linkage = Linkage.cells.get(42);
      if (linkage == null) {
         try {
            linkage = Linkage.keep(42, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
         }
         catch (final LinkageError error) {
            linkage = Linkage.keep(42, null, error);
         }
      }
      return (String)linkage.get();
   }

   private static long constant$42() {
      // Provides the value completeWarp assigns to lastHitTime.
      Linkage linkage = Linkage.cells.get(43);
      if (linkage == null) {
         try {
            linkage = Linkage.keep(43, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", Long.TYPE, ""), null);
         }
         catch (final LinkageError error) {
            linkage = Linkage.keep(43, null, error);
         }
      }
      return (long)linkage.get();
   }

   private static String constant$43() {
      Linkage linkage = Linkage.cells.get(44);
      if (linkage == null) {
         try {
            linkage = Linkage.keep(44, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
         }
         catch (final LinkageError error) {
            linkage = Linkage.keep(44, null, error);
         }
      }
      return (String)linkage.get();
   }

   private static String constant$44() {
      // Cell 45 is the last one, matching the array length of 46 set in the static block.
      Linkage linkage = Linkage.cells.get(45);
      if (linkage == null) {
         try {
            linkage = Linkage.keep(45, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
         }
         catch (final LinkageError error) {
            linkage = Linkage.keep(45, null, error);
         }
      }
      return (String)linkage.get();
   }

   private static final class Linkage
   {
      /**
       * One slot per constant; a slot is written once and then never replaced.
       */
      static final AtomicReferenceArray<Linkage> cells;
      final Object value;
      final LinkageError error;

      Linkage(final Object o, final LinkageError error) {
         this.value = o;
         this.error = error;
      }

      static Linkage keep(final int n, final Object o, final LinkageError linkageError) {
         // compareAndSet keeps whichever result is stored first, so racing threads all return the
         // same cell contents even if they resolved it separately.
         Linkage.cells.compareAndSet(n, null, new Linkage(o, linkageError));
         return Linkage.cells.get(n);
      }

      Object get() {
         // A failed resolution rethrows the same LinkageError on every later call rather than
         // retrying.
         if (this.error != null) {
            throw this.error;
         }
         return this.value;
      }

      /**
       * Checks that the bootstrap returned a CallSite whose target type equals the requested type
       * in array[2]; Errors pass through unchanged and anything else is wrapped in a
       * BootstrapMethodError.
       */
      static Object site(final MethodHandle methodHandle, final Object... array) {
         try {
            final Object invoke = methodHandle.invokeWithArguments(array);
            if (!(invoke instanceof CallSite)) {
               throw new ClassCastException();
            }
            if (!((CallSite)invoke).getTarget().type().equals(array[2])) {
               throw new WrongMethodTypeException();
            }
            return invoke;
         }
         catch (final Error error) {
            throw error;
         }
         catch (final Throwable t) {
            throw new BootstrapMethodError(t);
         }
      }

      static Object constant(final MethodHandle methodHandle, final Object... array) {
         try {
            // Rejects any handle that lacks at least two parameters starting with a Lookup.
            if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }
            // The identity handle for the requested type converts the bootstrap result, so a value
            // of the wrong type fails here and is wrapped.
            return MethodHandles.identity((Class)array[2]).invoke(methodHandle.invokeWithArguments(array));
         }
         catch (final Error error) {
            throw error;
         }
         catch (final Throwable t) {
            throw new BootstrapMethodError(t);
         }
      }

      static LinkageError failure(final ReflectiveOperationException ex) {
         // A cause that is already a LinkageError is returned as it is; otherwise the exception
         // type picks IllegalAccessError, NoSuchMethodError or NoSuchFieldError, with
         // IncompatibleClassChangeError as the default.
         if (ex.getCause() instanceof LinkageError) {
            return (LinkageError)ex.getCause();
         }
         LinkageError instance = new IncompatibleClassChangeError(ex.getMessage());
         if (ex instanceof IllegalAccessException) {
            instance = new IllegalAccessError(ex.getMessage());
         }
         if (ex instanceof NoSuchMethodException) {
            instance = new NoSuchMethodError(ex.getMessage());
         }
         if (ex instanceof NoSuchFieldException) {
            instance = new NoSuchFieldError(ex.getMessage());
         }
         // The new error's cause is the original cause when one exists, and otherwise the
         // reflective exception itself.
         instance.initCause((ex.getCause() == null) ? ex : ex.getCause());
         return instance;
      }

      static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
         // The unchecked generic cast lets any Throwable, including checked ones, be thrown
         // without a throws clause.
         throw (T)t;
      }

      static {
         // Sized 46 for cells 0 to 45: cell 0 for CONSTANT_0, cell 1 for the bootstrap handle, and
         // the rest for the remaining loaders.
         cells = new AtomicReferenceArray<Linkage>(46);
      }
   }
}
