/*
 * Runs a turn-based battle between up to ten units and writes the whole log as one JSON-like text:
 * unit setup under a, actions under b, the outcome under d and final unit states under e. toJson
 * drives it in order. writeUnitsSection builds each unit's stat row from GameScreen tables, with
 * the left side taken from heroes and the right side from opponent rows. prepareTurn then sets the
 * speed threshold, and writeTurnOrder alternates accumulateTicks and runActions until shouldStop
 * sets endReason. Unit state lives in parallel arrays indexed by slots 0–9, and left slots come
 * first. Each action passes through resetRoundBuffs, decrementCooldowns and chooseAction, then
 * resolveAttack for plain attacks or writeCombinedAttacks for skills. The per-record fields are
 * shared scratch values that must be set just before each writeActionRecord call.
 */
package unnamed;

public final class BattleSimulation
        implements GameLayoutConfig {
    // ---- shared opponent tables ----
    int[][] passiveSkills;  // passive skill ids per opponent
    /**
     * Columns 9, 10 and 12 are also read by writeMonsterSummary, for type-1 health, element and
     * the vp value.
     */
    int[][] heroRows;       // opponent rows: [2] type, [3] class, [4] level, [5..7] stats
    /**
     * Written as the opponent's unit id after the prefix "mh-".
     */
    String[] heroKeys;
    String[] heroNames;
    int[][] activeSkills;   // active skill ids per opponent
    /**
     * Matched against itemTable3 column 19 for type-1 opponents and shopTable column 14 for types
     * 2–4.
     */
    int[] heroTypes;        // equipment id per opponent
    // ---- actor state ----
    int actorCategory;
    int attackerCount;
    int actionKind;
    int targetGroup;
    int skillIndex;
    // ---- target state ----
    int counterIndex;
    int hitFlag;
    int damageMade;
    int guardFlag;
    int critFlag;
    int absorbAmount;
    int reflectAmount;
    int counterFlag;
    int counterBackFlag;
    // ---- battle engine state ----
    int tickThreshold;           // ten times the highest speed among active units
    int pickedSlot;              // skill slot index in unitCardIds[unit][]
    int pickedSkill;             // skill row chosen this turn
    int[] damageBuffer;          // damage for each target
    int roundCounter;            // total actor turns processed
    /**
     * Holds the whole result; toJson returns its contents and nothing in the class clears it.
     */
    StringBuffer output;
    /**
     * One row of 31 columns per slot. Column 0 is the type (0 = empty slot), 1 max health, 2
     * current health, 3 damage reduction per mille, 4 tick gain (also tested > 0 by targeting and
     * defeat checks). Columns 5–13 are per-mille chances for the roll methods, 14 attack, 15
     * weapon bonus, 16 damage multiplier bonus, 17 element, 19 encoded id, 20 weapon row or -1, 22
     * dead flag, 23 side, 24 tick accumulator and 25–30 summary values.
     */
    int[][] unitStats;
    String[] unitNames;
    String[] unitIds;
    int[][] unitCardIds;
    int[][] unitEquipIds;
    /**
     * Slots 0–90 hold stat modifiers that resetRoundBuffs rebuilds from active effects on each of
     * the unit's turns. Slots 91–198 hold the remaining counts of status effects, and effectTable
     * row i describes slot i.
     */
    int[][] buffCounters;
    /**
     * Only column 3 (health restored by a heal or revive) and column 5 (health drained by
     * applyShield) are read.
     */
    int[][] shieldAmounts;
    /**
     * Effect ids added to the unit during the current action and printed under ba; chooseAction
     * empties every unit's list at the start of each action that is not skipped.
     */
    int[][] barrierIds;
    int[] barrierCount;
    /**
     * Effect ids that expired at the unit's latest reset, printed under nf.
     */
    int[][] nullifiedIds;
    int[] nullifiedCount;
    /**
     * Marks a unit struck while effect 161 is active, so that resetRoundBuffs ends 161 at that
     * unit's next turn; a dodge clears the mark.
     */
    boolean[] flagged;
    /**
     * Effect ids active at the unit's latest reset, leaving out slots 173–182 and 185–194, printed
     * under bf.
     */
    int[][] bufferIds;
    int[] bufferCount;
    /**
     * Number of filled entries in each unit's unitCardIds row; equipCount does the same for
     * unitEquipIds.
     */
    int[] cardCount;
    int[] equipCount;
    /**
     * Turns left per card slot; 0 means the card is ready.
     */
    int[][] cooldowns;
    int[] actionMode;       // 0 = attack, 1 = skill, -1 = skip, 2..4 = follow-ups and counters
    /**
     * Units due to act this tick, in slot order; handleDeath overwrites a dead unit's entries with
     * -1 so runActions passes over them.
     */
    int[] actionQueue;
    int queueSize;
    /**
     * Targets of each unit's current action; only the first chainLength entries count.
     */
    int[][] chainTargets;
    int[] chainLength;
    // ---- party counters ----
    int leftCount;
    int rightCount;
    int skippedCount;       // heroes without a class, skipped when filling slots
    // ---- result ----
    int endReason;          // 1 = left wins, 2 = right wins, 3 = round cap reached

    /**
     * Sizes every per-unit array for ten slots and 199 effect slots, then binds the opponent
     * tables; no battle runs until toJson.
     */
    public BattleSimulation() {
        int i = 10;
        this.unitStats = new int[i][31];
        this.unitNames = new String[i];
        this.unitIds = new String[i];
        this.unitCardIds = new int[i][25];
        this.unitEquipIds = new int[i][25];
        this.buffCounters = new int[i][199];
        this.shieldAmounts = new int[i][199];
        this.barrierIds = new int[i][199];
        this.barrierCount = new int[i];
        this.nullifiedIds = new int[i][199];
        this.nullifiedCount = new int[i];
        this.flagged = new boolean[i];
        this.bufferIds = new int[i][199];
        this.bufferCount = new int[i];
        this.cardCount = new int[i];
        this.equipCount = new int[i];
        this.cooldowns = new int[i][25];
        this.actionMode = new int[i];
        this.pickedSlot = 0;
        this.pickedSkill = 0;
        this.actionQueue = new int[i];
        this.chainTargets = new int[i][i];
        this.chainLength = new int[i];
        this.damageBuffer = new int[i];
        this.roundCounter = 0;
        this.output = new StringBuffer();
        this.leftCount = 0;
        this.rightCount = 0;
        this.skippedCount = 0;
        this.loadSharedTables();
        this.endReason = 0;
    }

    /**
     * Rebuilds a unit's per-turn state at the start of its action. It clears stat modifiers 0–90
     * and all shields, then walks effect slots 91–198 and adds each active effect's three
     * key/value pairs back into the modifiers. Each effect is then counted down, and an expiring
     * effect sets its keys to 0 and joins the nf list. Modifiers therefore reflect only the
     * effects still active at this turn.
     */
    private void resetRoundBuffs(int unit) {
        for (int i = 0; i < 91; ++i) {
            this.buffCounters[unit][i] = 0;
        }
        for (int i = 0; i < 199; ++i) {
            this.shieldAmounts[unit][i] = 0;
        }
        this.nullifiedCount[unit] = 0;
        this.bufferCount[unit] = 0;
        for (int i = 91; i < 199; ++i) {
            if (this.buffCounters[unit][i] <= 0) continue;
            int effectRecord = GameScreen.effectTable[i][9];
            // Slots 173–182 and 185–194 are left out of the bf list.
            if ((i < 173 || i > 182) && (i < 185 || i > 194)) {
                this.bufferIds[unit][this.bufferCount[unit]] = effectRecord;
                this.bufferCount[unit]++;
            }
            // Pairs sit at effectTable columns 1/2, 3/4 and 5/6 of the slot's row.
            for (int i2 = 1; i2 <= 5; i2 += 2) {
                int key = GameScreen.effectTable[i][i2];
                this.buffCounters[unit][key] += GameScreen.effectTable[i][i2 + 1];
                // applyShield acts only for key 5; it runs after each pair, so it sees the key's
                // total added so far.
                this.applyShield(unit, key);
            }
            // A 161 unit struck since its last turn loses 161 now. The counter is set to 0 and the
            // decrement below takes it under zero, so it expires in this same pass.
            if (i == 161 && this.flagged[unit]) {
                this.buffCounters[unit][i] = 0;
                this.flagged[unit] = false;
            }
            // Slots 173–182 last a single turn. Other slots count down unless isBlockedByStun
            // pauses them; for example, a count of 3 on slot 100 becomes 2 and its keys stay
            // applied.
            if (i >= 173 && i <= 182) {
                this.buffCounters[unit][i] = 0;
            } else if (!this.isBlockedByStun(unit, i)) {
                this.buffCounters[unit][i]--;
            }
            // At zero or below, the effect expires: each of its keys is set to 0, and outside
            // 173–182 its id goes to the nf list.
            if (this.buffCounters[unit][i] > 0) continue;
            int effectId = GameScreen.effectTable[i][9];
            for (int j = 1; j <= 5; j += 2) {
                int key = GameScreen.effectTable[i][j];
                this.buffCounters[unit][key] = 0;
            }
            if (i < 173 || i > 182) {
                this.nullifiedIds[unit][this.nullifiedCount[unit]] = effectId;
                this.nullifiedCount[unit]++;
            }
        }
        // damageBuffer is cleared for every unit, not only for the one starting its turn.
        for (int i = 0; i < this.damageBuffer.length; ++i) {
            this.damageBuffer[i] = 0;
        }
    }

    /**
     * Applies a skill row to one target and returns its damage. bossTable columns 8, 11, 14, 17
     * and 20 start five (type, value, chance) triples. Each triple's chance is rolled before it
     * applies, and the first failed roll sets hitFlag 0 and skips the rest, so hitFlag ends at 1
     * only when all five pass. Types 32, 33 and 34 supply the damage terms, and other types of 91
     * or more put effects on the target.
     */
    private int calcHit(int attacker, int target, int skillRow) {
        int scale = 0;
        int damage = 0;
        int base = 0;
        for (int i = 8; i <= 20; i += 3) {
            if (GameScreen.randomInRange(0, 100) >= GameScreen.bossTable[skillRow][i + 2]) {
                this.hitFlag = 0;
                break;
            }
            this.hitFlag = 1;
            int type = GameScreen.bossTable[skillRow][i];
            switch (type) {
                case 32: {
                    base = GameScreen.bossTable[skillRow][i + 1];
                    break;
                }
                case 33: {
                    damage = GameScreen.bossTable[skillRow][i + 1];
                    break;
                }
                case 34: {
                    scale = GameScreen.bossTable[skillRow][i + 1];
                    break;
                }
                default: {
                    // An effect lands only if the target's column 4 is positive and no conflicting
                    // effect is active. The count grows by value + 1 because resetRoundBuffs
                    // counts down before the target acts. Example: value 2 adds 3, which becomes
                    // 2, then 1, then expiry, so the target spends two turns under it unless a
                    // pause holds the count.
                    if (this.unitStats[target][4] > 0 && type >= 91 && !this.hasSkillConflict(target, type)) {
                        this.buffCounters[target][type] += GameScreen.bossTable[skillRow][i + 1] + 1;
                        this.barrierIds[target][this.barrierCount[target]] = GameScreen.effectTable[type][9];
                        this.barrierCount[target]++;
                        // switches the target to the other side
                        if (type == 183) {
                            // Only a type-2 unit on side 0 moves to side 1, and a unit on side 1
                            // goes back to side 0. leftCount and rightCount follow so that
                            // shouldStop sees the new sides.
                            if (this.unitStats[target][23] == 0 && this.unitStats[target][0] == 2) {
                                this.unitStats[target][23] = 1;
                                this.leftCount--;
                                this.rightCount++;
                            } else if (this.unitStats[target][23] == 1) {
                                this.unitStats[target][23] = 0;
                                this.leftCount++;
                                this.rightCount--;
                            }
                        }
                        // For slots 173–182 and 185–194, a key-3 pair restores max health × value
                        // / 1000 at once, capped at max health. Example: max 2000 and value 150
                        // restore 300.
                        if (type >= 173 && type <= 182 || type >= 185 && type <= 194) {
                            for (int k = 1; k <= 5; k += 2) {
                                if (GameScreen.effectTable[type][k] == 3) {
                                    this.shieldAmounts[target][3] = this.unitStats[target][1] * GameScreen.effectTable[type][k + 1] / 1000;
                                    this.unitStats[target][2] += this.shieldAmounts[target][3];
                                    this.unitStats[target][2] = Math.min(this.unitStats[target][2], this.unitStats[target][1]);
                                }
                            }
                        }
                    }
                    break;
                }
            }
        }
        // The weapon roll is a random value between columns 4 and 6 of the weapon row, plus column
        // 15. The row comes from itemTable3 for type-1 units and from shopTable otherwise; with no
        // weapon (-1) the roll is 0.
        int itemEntry = this.unitStats[attacker][20];
        int weaponAtk;
        if (itemEntry >= 0) {
            int rlo;
            int rhi;
            if (this.unitStats[attacker][0] == 1) {
                rlo = GameScreen.itemTable3[itemEntry][4];
                rhi = GameScreen.itemTable3[itemEntry][6];
            } else {
                rlo = GameScreen.shopTable[itemEntry][4];
                rhi = GameScreen.shopTable[itemEntry][6];
            }
            weaponAtk = GameScreen.randomInRange(rlo, rhi) + this.unitStats[attacker][15];
        } else {
            weaponAtk = 0;
        }
        int result;
        // A scale term of 99999 or more makes the hit equal the target's max health and skips
        // every other step.
        if (scale >= 99999) {
            result = this.unitStats[target][1];
        } else {
            // Integer steps truncate in this order. Example: damage 1000, weapon 50, base 500 and
            // attack 100 give power 100000 and raw 100. Defense 200 leaves a factor of 800, giving
            // 80. Multiplier 1000 keeps 80, a random 100 keeps 80, one partner ally adds 20% to
            // reach 96, and an element bonus adds 20% to reach 115.
            int power = damage * weaponAtk + base * this.unitStats[attacker][14];
            int raw = (scale / 10 + power) / 1000;
            // The factor 1000 − column 3 − modifier 18 never goes under 300, so at least 30% of
            // raw damage passes.
            int defReduce = (1000 - this.unitStats[target][3] - this.buffCounters[target][18] < 300 ? 300 : 1000 - this.unitStats[target][3] - this.buffCounters[target][18]) * raw / 1000;
            // Modifier 28 replaces the 1000 baseline when it is non-zero, and column 16 is added
            // to either.
            result = ((this.buffCounters[attacker][28] == 0 ? 1000 : this.buffCounters[attacker][28]) + this.unitStats[attacker][16]) * defReduce / 1000 * GameScreen.randomInRange(90, 110) / 100
                    * (this.countFactionUnits(this.unitStats[attacker][23], this.unitStats[attacker][17]) * 20 + 100) / 100 * (this.factionBonus(target, this.unitStats[attacker][17]) + 100) / 100;
        }
        return result;
    }

    /**
     * Scales skillTable[row][rank] per mille by factor; callers pass 3 or 6 as rank, so it acts as
     * a column index. Example: entry 40 and factor 250 give 10.
     */
    private static int bonusByLevel(int row, int rank, int factor) {
        return GameScreen.skillTable[row][rank] * factor / 1000;
    }

    /**
     * Linear stat from a skillTable class row: column 0 + column 1 × rank + column 2 × factor /
     * 10. Example: 100, 20 and 5 with rank 4 and factor 30 give 100 + 80 + 15 = 195.
     */
    private static int baseHealth(int row, int rank, int factor) {
        return GameScreen.skillTable[row][0] + GameScreen.skillTable[row][1] * rank + GameScreen.skillTable[row][2] * factor / 10;
    }

    private static int baseAttack(int row, int rank, int factor) {
        return GameScreen.skillTable[row][3] + GameScreen.skillTable[row][4] * rank + GameScreen.skillTable[row][5] * factor / 10;
    }

    /**
     * Same shape over columns 6–8, but the factor term divides by 40, as do speed, crit, dodge,
     * magic and will; health, attack and energy divide by 10.
     */
    private static int baseDefense(int row, int rank, int factor) {
        return GameScreen.skillTable[row][6] + GameScreen.skillTable[row][7] * rank + GameScreen.skillTable[row][8] * factor / 40;
    }

    private static int baseSpeed(int row, int rank, int factor) {
        return GameScreen.skillTable[row][9] + GameScreen.skillTable[row][10] * rank + GameScreen.skillTable[row][11] * factor / 40;
    }

    private static int baseCrit(int row, int rank, int factor) {
        return GameScreen.skillTable[row][12] + GameScreen.skillTable[row][13] * rank + GameScreen.skillTable[row][14] * factor / 40;
    }

    private static int baseDodge(int row, int rank, int factor) {
        return GameScreen.skillTable[row][15] + GameScreen.skillTable[row][16] * rank + GameScreen.skillTable[row][17] * factor / 40;
    }

    /**
     * Reads columns 21–23, while energy uses 18–20 and will uses 24–26.
     */
    private static int baseMagic(int row, int rank, int factor) {
        return GameScreen.skillTable[row][21] + GameScreen.skillTable[row][22] * rank + GameScreen.skillTable[row][23] * factor / 40;
    }

    private static int baseEnergy(int row, int rank, int factor) {
        return GameScreen.skillTable[row][18] + GameScreen.skillTable[row][19] * rank + GameScreen.skillTable[row][20] * factor / 10;
    }

    /**
     * Packs side and index into the td value. Team 1 slot 3 gives 13 and team 2 index 0 gives 20;
     * right-side units pass their opponent index rather than their slot.
     */
    private static int encodeUnitId(int team, int slot) {
        return team * 10 + slot;
    }

    /**
     * Computes the damage of a plain attack with the same reduction, multiplier, random, ally and
     * element steps as calcHit, applied to attack plus weapon roll. Before that, a successful
     * rollBlock by the actor puts effect 162 on the target for two counts. This is skipped when
     * the target's column 4 is not positive or a conflicting effect holds.
     */
    private int computeBaseDamage(int actor, int target) {
        int weaponAtk = 0;
        boolean hasConflict = this.hasSkillConflict(target, 162);
        if (this.rollBlock(actor) && this.unitStats[target][4] > 0 && !hasConflict) {
            this.buffCounters[target][162] += 2;
            this.barrierIds[target][this.barrierCount[target]] = GameScreen.effectTable[162][9];
            this.barrierCount[target]++;
        }
        int weaponEntry = this.unitStats[actor][20];
        if (weaponEntry >= 0) {
            int rlo;
            int rhi;
            if (this.unitStats[actor][0] == 1) {
                rlo = GameScreen.itemTable3[weaponEntry][4];
                rhi = GameScreen.itemTable3[weaponEntry][6];
            } else {
                rlo = GameScreen.shopTable[weaponEntry][4];
                rhi = GameScreen.shopTable[weaponEntry][6];
            }
            weaponAtk = GameScreen.randomInRange(rlo, rhi) + this.unitStats[actor][15];
        }
        // Example: attack 100, weapon 30 and defense 100 give 130 × 900 / 1000 = 117 before the
        // multiplier and random steps.
        int atkVal = this.unitStats[actor][14] + weaponAtk;
        int defMod = (1000 - this.unitStats[target][3] - this.buffCounters[target][18] < 300 ? 300 : 1000 - this.unitStats[target][3] - this.buffCounters[target][18]) * atkVal / 1000;
        return ((this.buffCounters[actor][28] == 0 ? 1000 : this.buffCounters[actor][28]) + this.unitStats[actor][16]) * defMod / 1000 * GameScreen.randomInRange(90, 110) / 100
                * (this.countFactionUnits(this.unitStats[actor][23], this.unitStats[actor][17]) * 20 + 100) / 100 * (this.factionBonus(target, this.unitStats[actor][17]) + 100) / 100;
    }

    /**
     * Says whether effect slot skillRow may not be added to unit who. Slots 141–150 are blocked by
     * an active 161 or 162. Slots 161 and 162 block each other, and both are blocked by any active
     * slot in 141–150. Any other slot is blocked when an active slot in 91–160 shares its
     * effectTable column-7 group, and a negative group never conflicts.
     */
    private boolean hasSkillConflict(int who, int skillRow) {
        int[] timedBuffs = new int[]{141, 142, 143, 144, 145, 146, 147, 148, 149, 150};
        switch (skillRow) {
            case 141: 
            case 142: 
            case 143: 
            case 144: 
            case 145: 
            case 146: 
            case 147: 
            case 148: 
            case 149: 
            case 150: {
                return this.buffCounters[who][161] > 0 || this.buffCounters[who][162] > 0;
            }
            case 161: {
                if (this.buffCounters[who][162] > 0) {
                    return true;
                }
                for (int slot : timedBuffs) {
                    if (this.buffCounters[who][slot] <= 0) continue;
                    return true;
                }
                break;
            }
            case 162: {
                if (this.buffCounters[who][161] > 0) {
                    return true;
                }
                for (int slot : timedBuffs) {
                    if (this.buffCounters[who][slot] <= 0) continue;
                    return true;
                }
                break;
            }
            default: {
                for (int slot = 91; slot <= 160; ++slot) {
                    if (GameScreen.effectTable[skillRow][7] < 0 || this.buffCounters[who][slot] <= 0 || GameScreen.effectTable[skillRow][7] != GameScreen.effectTable[slot][7]) continue;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Writes one bracketed group of records for a plain attack or a reaction, and applies its
     * damage. For each chain target, the target may first counter-attack; otherwise dodge is
     * rolled, and a hit goes through computeBaseDamage, damageMod percent, guard, crit, absorb,
     * death and reflect. Reactions recurse with their allow flags false (reflect stays on for
     * counter-backs). Their actionMode is not 0, so they roll no reactions of their own and
     * recursion stops one level down.
     */
    private void resolveAttack(int actor, boolean allowCounterAttack, boolean allowGuard, boolean allowReflect, int damageMod) {
        this.skillIndex = 0;
        if (this.chainLength[actor] <= 0) {
            return;
        }
        // A counter-attack call (mode 4) opens no bracket. Its records land in the caller's open
        // group, and its closing bracket ends that group.
        if (this.actionMode[actor] != 4) {
            this.output.append("[");
        }
        int idx = 0;
        while (idx < this.chainLength[actor]) {
            int i = this.chainTargets[actor][idx];
            this.counterIndex = this.actionMode[actor] == 4 ? 1 : 0;
            // A successful counter-attack makes the target strike the actor once at 70% damage and
            // abandons the rest of this chain.
            if (allowCounterAttack && this.rollCounterAttack(i)) {
                this.chainLength[i] = 1;
                this.chainTargets[i][0] = actor;
                this.actionMode[i] = 4;
                this.resolveAttack(i, false, false, false, 70);
                return;
            }
            // The record header fields come from the unit attacking in this call and its current
            // target.
            this.actorCategory = this.actionMode[actor];
            this.attackerCount = this.chainLength[actor];
            this.actionKind = this.unitStats[actor][19];
            this.targetGroup = this.unitStats[i][19];
            // Only plain attacks (mode 0) can be dodged.
            boolean dodged = this.rollAmbush(i);
            if (this.actionMode[actor] != 0) {
                dodged = false;
            }
            if (dodged) {
                // A dodge removes the effect-161 hit mark.
                if (this.buffCounters[i][161] > 0) {
                    this.flagged[i] = false;
                }
                this.damageBuffer[i] = 0;
                this.hitFlag = 0;
                this.damageMade = 0;
                this.guardFlag = 0;
                this.critFlag = 0;
                this.absorbAmount = 0;
                this.reflectAmount = 0;
                // After a dodge the target may still follow up or the actor may counter-back;
                // inside a reaction call both flags are forced to 0.
                this.counterFlag = this.rollFollowUp(i) ? 1 : 0;
                this.counterBackFlag = this.rollCounterBack(actor) ? 1 : 0;
                if (this.actionMode[actor] != 0) {
                    this.counterBackFlag = 0;
                    this.counterFlag = 0;
                }
                this.writeActionRecord(actor, i);
                // A follow-up closes this group with "]," and the target's own attack (mode 2)
                // writes a new bracketed group at full damage. The loop then goes on to the next
                // chain target.
                if (this.counterFlag == 1) {
                    this.output.append("],");
                    this.chainLength[i] = 1;
                    this.chainTargets[i][0] = actor;
                    this.actionMode[i] = 2;
                    this.resolveAttack(i, false, false, false, 100);
                } else if (this.counterBackFlag == 1) {
                    this.output.append("],");
                    this.chainLength[actor] = 1;
                    this.chainTargets[actor][0] = i;
                    this.actionMode[actor] = 3;
                    this.resolveAttack(actor, false, false, true, 100);
                } else if (idx < this.chainLength[actor] - 1) {
                    this.output.append(",");
                } else {
                    this.output.append("]");
                }
            } else {
                if (this.buffCounters[i][161] > 0) {
                    this.flagged[i] = true;
                }
                // Example: a base of 200 at damageMod 70 gives 140. A guard makes it 98 and
                // cancels the crit, while an unguarded crit makes it 280.
                this.damageBuffer[i] = this.computeBaseDamage(actor, i) * damageMod / 100;
                this.hitFlag = 1;
                this.guardFlag = allowGuard && this.rollGuard(i) ? 1 : 0;
                this.critFlag = this.rollCritical(actor) && this.actionMode[actor] == 0 ? 1 : 0;
                if (this.guardFlag != 0) {
                    this.damageBuffer[i] = this.damageBuffer[i] * 7 / 10;
                    this.critFlag = 0;
                }
                if (this.critFlag != 0) {
                    this.damageBuffer[i] = this.damageBuffer[i] * 2;
                }
                this.damageMade = this.damageBuffer[i];
                // Health may go below zero here; handleDeath clamps it to 0.
                this.unitStats[i][2] -= this.damageBuffer[i];
                // Absorb heals the actor 30% of the damage, at least 1 and capped at max health;
                // 140 damage heals 42.
                if (this.rollAbsorb(actor)) {
                    this.absorbAmount = this.damageBuffer[i] * 3 / 10 > 0 ? this.damageBuffer[i] * 3 / 10 : 1;
                    this.unitStats[actor][2] += this.absorbAmount;
                    this.unitStats[actor][2] = Math.min(this.unitStats[actor][2], this.unitStats[actor][1]);
                } else {
                    this.absorbAmount = 0;
                }
                // A target that dies, unless saved by a revive card, gets a record with no
                // reactions. Inside a counter-attack the units are passed swapped, so ba lists the
                // counter-attacker's barriers and nf and bf list the struck unit's effects.
                if (this.handleDeath(i)) {
                    this.unitStats[i][2] = 0;
                    this.reflectAmount = 0;
                    this.counterFlag = 0;
                    this.counterBackFlag = 0;
                    if (this.actorCategory == 4) {
                        this.writeActionRecord(i, actor);
                    } else {
                        this.writeActionRecord(actor, i);
                    }
                    if (idx < this.chainLength[actor] - 1) {
                        this.output.append(",");
                    } else {
                        this.output.append("]");
                    }
                } else {
                    // Reflect is rolled on the struck unit's column 10. The actor loses half the
                    // damage but never drops under 1 health; 140 damage reflects 70.
                    if (allowReflect && this.rollLifesteal(i) && this.unitStats[i][4] > 0) {
                        this.reflectAmount = this.damageBuffer[i] >> 1;
                        this.unitStats[actor][2] -= this.reflectAmount;
                        this.unitStats[actor][2] = Math.max(1, this.unitStats[actor][2]);
                    } else {
                        this.reflectAmount = 0;
                    }
                    // Inside a counter-attack no further reactions are rolled, and the record is
                    // written with swapped units as above.
                    if (this.actorCategory == 4) {
                        this.counterFlag = 0;
                        this.counterBackFlag = 0;
                        this.writeActionRecord(i, actor);
                    } else {
                        this.counterFlag = this.rollFollowUp(i) ? 1 : 0;
                        this.counterBackFlag = this.rollCounterBack(actor) ? 1 : 0;
                        if (this.actionMode[actor] != 0) {
                            this.counterBackFlag = 0;
                            this.counterFlag = 0;
                        }
                        this.writeActionRecord(actor, i);
                        // The continue skips the separator below, because the nested call has
                        // already written its group's closing bracket.
                        if (this.counterFlag == 1) {
                            this.output.append("],");
                            this.chainLength[i] = 1;
                            this.chainTargets[i][0] = actor;
                            this.actionMode[i] = 2;
                            this.resolveAttack(i, false, false, false, 100);
                            ++idx;
                            continue;
                        }
                        if (this.counterBackFlag == 1) {
                            this.output.append("],");
                            this.chainLength[actor] = 1;
                            this.chainTargets[actor][0] = i;
                            this.actionMode[actor] = 3;
                            this.resolveAttack(actor, false, false, true, 100);
                            ++idx;
                            continue;
                        }
                    }
                    // A comma separates records of one group, and a closing bracket follows the
                    // last one.
                    if (idx < this.chainLength[actor] - 1) {
                        this.output.append(",");
                    } else {
                        this.output.append("]");
                    }
                }
            }
            ++idx;
        }
    }

    /**
     * Runs the battle. Each pass advances one tick and lets every unit that reached the threshold
     * act, until shouldStop sets endReason.
     */
    private void writeTurnOrder() {
        this.output.append("b:[");
        while (this.endReason == 0) {
            this.accumulateTicks();
            this.runActions();
        }
        this.output.append("],");
    }

    /**
     * d is 1 only for a left-side win (endReason 1); a right-side win and the action cap both give
     * 0.
     */
    private void writeFooter() {
        this.output.append("d:");
        this.output.append(this.endReason == 1 ? "1" : "0");
        this.output.append(",");
        this.output.append("e:[");
        this.writeUnitList();
        this.output.append("]");
    }

    /**
     * Says whether the countdown of effect slot skillRow pauses this turn. Slots 161 and 162 never
     * pause. Any other slot pauses while 161 or 162 is active; when both are inactive, slots other
     * than 141 pause while 141 is active. Example: slot 120 keeps its count while 162 is active.
     */
    private boolean isBlockedByStun(int unit, int skillRow) {
        boolean isBlocked = false;
        if (skillRow != 161 && skillRow != 162) {
            if (this.buffCounters[unit][161] <= 0 && this.buffCounters[unit][162] <= 0) {
                // The loop runs at most once, and only when skillRow is not 141.
                for (int i = 141; i <= 141 && skillRow != 141; ++i) {
                    if (this.buffCounters[unit][141] > 0) {
                        return true;
                    }
                }
                return isBlocked;
            }
            isBlocked = true;
        }
        return isBlocked;
    }

    /**
     * Brings back a unit that handleDeath has just marked dead, using revive card row cardRow
     * (270–279). The card maps to effect row cardRow − 107, so 272 maps to 165, and that row's id
     * is recorded as a barrier. A key-3 triple in the card sets health to max × value / 1000; for
     * example, 3000 × 250 / 1000 = 750.
     */
    private void reviveUnit(int deadUnit, int cardRow) {
        this.barrierIds[deadUnit][this.barrierCount[deadUnit]] = GameScreen.effectTable[cardRow + 163 - 270][9];
        this.barrierCount[deadUnit]++;
        for (int i = 8; i <= 20; i += 3) {
            if (GameScreen.bossTable[cardRow][i] != 3) continue;
            this.shieldAmounts[deadUnit][3] = this.unitStats[deadUnit][1] * GameScreen.bossTable[cardRow][i + 1] / 1000;
            this.unitStats[deadUnit][2] = this.shieldAmounts[deadUnit][3];
        }
        this.unitStats[deadUnit][22] = 0;
    }

    /**
     * Says whether one side's slot range holds a living unit that canTarget accepts for mode. Side
     * 1 scans from slot leftCount onward, and any other value scans slots 0..leftCount−1. Modes
     * other than 0–2 fall back to false.
     */
    private boolean hasTargetAvailable(int mode, int side) {
        int start = side == 1 ? this.leftCount : 0;
        int end = side == 1 ? this.rightCount : this.leftCount;
        for (int i = 0; i < end; ++i) {
            int candidate = start + i;
            if (!this.canTarget(mode, candidate, false) || this.unitStats[candidate][22] != 0) continue;
            return true;
        }
        return false;
    }

    /**
     * Counts occupied living units on side whose element is the partner of element under 0→4, 1→2,
     * 2→0, 3→1, 4→3. The mapping has no fixed point, so the attacker never counts itself. Each
     * unit counted adds 20% to damage; an element-1 attacker with two living element-2 allies gets
     * ×140/100.
     */
    private int countFactionUnits(int side, int element) {
        switch (element) {
            case 0: {
                element = 4;
                break;
            }
            case 1: {
                element = 2;
                break;
            }
            case 2: {
                element = 0;
                break;
            }
            case 3: {
                element = 1;
                break;
            }
            case 4: {
                element = 3;
                break;
            }
        }
        int count = 0;
        for (int j = 0; j < 10; ++j) {
            if (this.unitStats[j][0] == 0 || this.unitStats[j][22] == 1 || this.unitStats[j][23] != side || this.unitStats[j][17] != element) continue;
            ++count;
        }
        return count;
    }

    /**
     * Returns 20 when the target's element equals element mapped by 0→1, 1→4, 2→3, 3→0, 4→2, and 0
     * otherwise. An element outside 0–4 is compared unchanged.
     */
    private int factionBonus(int unit, int element) {
        int bonus = 0;
        switch (element) {
            case 0: {
                element = 1;
                break;
            }
            case 1: {
                element = 4;
                break;
            }
            case 2: {
                element = 3;
                break;
            }
            case 3: {
                element = 0;
                break;
            }
            case 4: {
                element = 2;
                break;
            }
        }
        return element == this.unitStats[unit][17] ? 20 : bonus;
    }

    /**
     * Returns the change that scaling value to percent% would make, so value + percentDelta(value,
     * p) is about value × p / 100. Examples: (200, 150) gives 100, (200, 80) gives 160 − 200 =
     * −40, and (200, 100) gives 0.
     */
    static int percentDelta(int value, int percent) {
        return percent < 100 ? value * percent / 100 - value : (percent - 100) * value / 100;
    }

    /**
     * Returns a per-mille share of value, taking 1000 off a percent of 1000 or more first.
     * Examples: (200, 1150) gives 30 and (200, 50) gives 10.
     */
    private static int applyPercent(int value, int percent) {
        int divisor = 1000;
        int effective = percent >= divisor ? percent - divisor : percent;
        return value * effective / divisor;
    }

    /**
     * Array assignment shares GameScreen's arrays rather than copying them, so changes made there
     * show here.
     */
    private void loadSharedTables() {
        this.heroRows = GameScreen.altTable;
        this.heroKeys = GameScreen.cachedNamesA;
        this.heroNames = GameScreen.altNames;
        this.activeSkills = GameScreen.assignments;
        this.passiveSkills = GameScreen.auxTableB;
        this.heroTypes = GameScreen.bonusIds;
    }

    /**
     * Builds and writes a party member other than the leader from its itemTable class row, found
     * by column 45. The slot is heroIndex minus the heroes skipped so far, which packs members
     * into consecutive left slots. Stats come from the class row and the sprite plus three
     * shop-equipment bonus pairs. If no class row matches, nothing is set or written for that
     * hero.
     */
    private void writeHeroSummary(int heroIndex) {
        Sprite hero = GameScreen.heroes[heroIndex];
        int row = GameScreen.findIndexByValue(hero.stats[71], GameScreen.itemTable, 45);
        if (row >= 0) {
            int slot = heroIndex - this.skippedCount;
            this.unitStats[slot][28] = hero.stats[71];
            this.unitStats[slot][30] = 0;
            // The level shown is the class row's column 5 plus 1.
            int level = GameScreen.itemTable[row][5] + 1;
            this.unitStats[slot][29] = level;
            this.unitStats[slot][25] = GameScreen.itemTable[row][10];
            this.unitStats[slot][26] = GameScreen.itemTable[row][11];
            this.unitStats[slot][27] = GameScreen.itemTable[row][12];
            for (int k = 24; k <= 25; ++k) {
                int cardRow = GameScreen.itemTable[row][k];
                if (cardRow < 0) continue;
                this.unitCardIds[slot][this.cardCount[slot]] = cardRow;
                this.cardCount[slot]++;
            }
            this.unitNames[slot] = GameScreen.stringTable[row + 398];
            this.unitIds[slot] = String.valueOf(hero.stats[71]);
            this.unitStats[slot][0] = 2;
            this.unitStats[slot][20] = GameScreen.itemTable[row][26];
            // equipBonus holds equipment bonuses by stat key, taken from the shop row's three key/value
            // pairs.
            int[] equipBonus = new int[65];
            if (this.unitStats[slot][20] >= 0) {
                for (int i2 = 3; i2 <= 7; i2 += 2) {
                    equipBonus[GameScreen.shopTable[this.unitStats[slot][20]][i2]] = GameScreen.shopTable[this.unitStats[slot][20]][i2 + 1];
                }
            }
            // Health adds the sprite's stats[17], and defense adds its stats[19].
            this.unitStats[slot][1] = baseHealthOf(row) + hero.stats[17];
            this.unitStats[slot][2] = this.unitStats[slot][1];
            this.unitStats[slot][14] = baseAttackOf(row);
            this.unitStats[slot][3] = hero.stats[19] + baseDefenseOf(row);
            this.unitStats[slot][8] = baseSpeedOf(row) + equipBonus[19];
            this.unitStats[slot][9] = baseCritOf(row) + equipBonus[20];
            this.unitStats[slot][5] = baseDodgeOf(row) + equipBonus[27];
            this.unitStats[slot][6] = baseMagicOf(row) + equipBonus[22];
            this.unitStats[slot][7] = baseWillOf(row) + equipBonus[23];
            this.unitStats[slot][4] = baseBlockOf(row);
            this.unitStats[slot][10] = GameScreen.itemTable[row][22] + equipBonus[24];
            this.unitStats[slot][11] = 0;
            this.unitStats[slot][12] = equipBonus[21] + GameScreen.itemTable[row][23];
            this.unitStats[slot][13] = 0;
            this.unitStats[slot][15] = 0;
            this.unitStats[slot][16] = 0;
            this.unitStats[slot][18] = 0;
            this.unitStats[slot][23] = 0;
            this.unitStats[slot][17] = GameScreen.itemTable[row][9];
            this.unitStats[slot][19] = encodeUnitId(1, slot);
            this.unitStats[slot][2] = this.unitStats[slot][1];
            this.output.append(new StringBuffer().append("{id:'").append(this.unitIds[slot]).append("',").toString());
            this.output.append(new StringBuffer().append("na:'").append(this.unitNames[slot]).append("',").toString());
            this.output.append(new StringBuffer().append("yp:").append(this.unitStats[slot][0]).append(",").toString());
            this.output.append(new StringBuffer().append("cl:").append(this.unitStats[slot][28]).append(",").toString());
            this.output.append(new StringBuffer().append("lv:").append(this.unitStats[slot][29]).append(",").toString());
            this.output.append(new StringBuffer().append("pw:").append(this.unitStats[slot][25]).append(",").toString());
            this.output.append(new StringBuffer().append("dx:").append(this.unitStats[slot][26]).append(",").toString());
            this.output.append(new StringBuffer().append("sp:").append(this.unitStats[slot][27]).append(",").toString());
            this.output.append(new StringBuffer().append("hc:").append(this.unitStats[slot][2]).append(",").toString());
            this.output.append(new StringBuffer().append("hm:").append(this.unitStats[slot][1]).append(",").toString());
            // For left-side units wx is written as one above the element stored in column 17.
            this.output.append(new StringBuffer().append("wx:").append(this.unitStats[slot][17] + 1).append(",").toString());
            this.output.append(new StringBuffer().append("td:").append(this.unitStats[slot][19]).append(",").toString());
            this.output.append(new StringBuffer().append("vp:").append(this.unitStats[slot][30]).append(",").toString());
            this.output.append("as:[");
            for (int i = 0; i < this.cardCount[slot]; ++i) {
                this.output.append(GameScreen.bossTable[this.unitCardIds[slot][i]][30]);
                if (i < this.cardCount[slot] - 1) {
                    this.output.append(",");
                }
            }
            // This writer lists no passive ids, and eq holds the shop row's column 14.
            this.output.append("],ps:[");
            this.output.append("],eq:[[");
            if (this.unitStats[slot][20] >= 0) {
                this.output.append(GameScreen.shopTable[this.unitStats[slot][20]][14]);
            }
            this.output.append("]]}");
        }
    }

    /**
     * Builds and writes right-side opponent monsterIndex into slot monsterIndex + leftCount.
     * Type-1 rows use the skillTable class formulas scaled by level, power, dexterity and speed;
     * types 2–4 use itemTable class rows. Both types add bonuses from the opponent's equipment row
     * and from passive skills matched in buffInfo. If the class row is not found, only column 0 is
     * set and nothing is written.
     */
    private void writeMonsterSummary(int monsterIndex) {
        int slot = monsterIndex + this.leftCount;
        this.unitStats[slot][0] = this.heroRows[monsterIndex][2];
        int classRow;
        if (this.unitStats[slot][0] == 1) {
            classRow = this.heroRows[monsterIndex][3] - 1;
        } else {
            classRow = GameScreen.findIndexByValue(this.heroRows[monsterIndex][3], GameScreen.itemTable, 45);
        }
        if (classRow >= 0) {
            this.unitStats[slot][28] = this.heroRows[monsterIndex][3];
            int level = this.heroRows[monsterIndex][4];
            this.unitStats[slot][29] = level;
            this.unitNames[slot] = this.heroNames[monsterIndex];
            this.unitIds[slot] = new StringBuffer().append("mh-").append(this.heroKeys[monsterIndex]).toString();
            int[] equipBonus = new int[65];
            this.unitStats[slot][20] = -1;
            switch (this.unitStats[slot][0]) {
                case 1: {
                    this.unitStats[slot][30] = this.heroRows[monsterIndex][12];
                    // The scan keeps the last matching row, and -1 stays when none matches.
                    for (int k = 0; k < 400; ++k) {
                        if (GameScreen.itemTable3[k][19] == this.heroTypes[monsterIndex]) {
                            this.unitStats[slot][20] = k;
                        }
                    }
                    if (this.unitStats[slot][20] >= 0) {
                        for (int i = 3; i <= 7; i += 2) {
                            equipBonus[GameScreen.itemTable3[this.unitStats[slot][20]][i]] += GameScreen.itemTable3[this.unitStats[slot][20]][i + 1];
                        }
                    }
                    break;
                }
                case 2: 
                case 3: 
                case 4: {
                    this.unitStats[slot][30] = 0;
                    for (int k = 0; k < 120; ++k) {
                        if (GameScreen.shopTable[k][14] == this.heroTypes[monsterIndex]) {
                            this.unitStats[slot][20] = k;
                        }
                    }
                    if (this.unitStats[slot][20] >= 0) {
                        for (int i = 3; i <= 7; i += 2) {
                            equipBonus[GameScreen.shopTable[this.unitStats[slot][20]][i]] += GameScreen.shopTable[this.unitStats[slot][20]][i + 1];
                        }
                    }
                    break;
                }
                default:
                    break;
            }
            this.unitStats[slot][0] = this.heroRows[monsterIndex][2];
            int[] passiveRows = new int[this.passiveSkills[monsterIndex].length];
            int[] passiveBonus = new int[65];
            int passiveCount = 0;
            // Passive ids are read until the first non-positive one. Each id adds every buffInfo
            // row among the first 150 whose column 14 equals it.
            for (int k = 0; k < this.passiveSkills[monsterIndex].length && this.passiveSkills[monsterIndex][k] > 0; ++k) {
                for (int m = 0; m < 150; ++m) {
                    if (GameScreen.buffInfo[m][14] == this.passiveSkills[monsterIndex][k]) {
                        passiveRows[passiveCount] = m;
                        ++passiveCount;
                    }
                }
            }
            for (int j = 0; j < passiveCount; ++j) {
                // Each passive row gives two key/value pairs, at columns 3/4 and 6/7.
                for (int m = 3; m <= 6; m += 3) {
                    passiveBonus[GameScreen.buffInfo[passiveRows[j]][m]] += GameScreen.buffInfo[passiveRows[j]][m + 1];
                }
            }
            // Unlike passives, all active ids are scanned and non-positive ones skipped. Each id
            // adds every matching bossTable row among the first 491 as a card.
            for (int k = 0; k < this.activeSkills[monsterIndex].length; ++k) {
                if (this.activeSkills[monsterIndex][k] <= 0) continue;
                for (int m = 0; m < 491; ++m) {
                    if (GameScreen.bossTable[m][30] != this.activeSkills[monsterIndex][k]) continue;
                    this.unitCardIds[slot][this.cardCount[slot]] = m;
                    this.cardCount[slot]++;
                }
            }
            int basePower = this.heroRows[monsterIndex][5];
            // Example: base 100, passive key 29 of 20, equipment keys 29 and 15 summing 100, and
            // flat keys 12 of 5 and 3 give 20 + 10 + 5 + 3 + 100 = 138.
            int power = percentDelta(this.heroRows[monsterIndex][5], passiveBonus[29] + 100) + applyPercent(this.heroRows[monsterIndex][5], equipBonus[29] + equipBonus[15]) + passiveBonus[12] + equipBonus[12] + basePower;
            this.unitStats[slot][25] = power;
            int baseDexterity = this.heroRows[monsterIndex][6];
            int dexterity = percentDelta(this.heroRows[monsterIndex][6], passiveBonus[30] + 100) + applyPercent(this.heroRows[monsterIndex][6], equipBonus[30] + equipBonus[15]) + passiveBonus[13] + equipBonus[13] + baseDexterity;
            this.unitStats[slot][26] = dexterity;
            int baseSpeedStat = this.heroRows[monsterIndex][7];
            int speed = percentDelta(this.heroRows[monsterIndex][7], passiveBonus[31] + 100) + applyPercent(this.heroRows[monsterIndex][7], equipBonus[31] + equipBonus[15]) + passiveBonus[14] + equipBonus[14] + baseSpeedStat;
            this.unitStats[slot][27] = speed;
            switch (this.unitStats[slot][0]) {
                case 1: {
                    // Type-1 health comes straight from the opponent row, not from a class
                    // formula.
                    this.unitStats[slot][1] = this.heroRows[monsterIndex][9];
                    this.unitStats[slot][2] = this.unitStats[slot][1];
                    int attack = baseAttack(classRow, level, power);
                    // low-level opponents hit at half strength
                    int scaledAttack = level < 5 ? attack >> 1 : attack;
                    this.unitStats[slot][14] = scaledAttack + passiveBonus[16] + bonusByLevel(classRow, 3, equipBonus[16]);
                    this.unitStats[slot][3] = baseDefense(classRow, level, dexterity) + passiveBonus[18] + bonusByLevel(classRow, 6, equipBonus[18]);
                    this.unitStats[slot][8] = baseSpeed(classRow, level, power) + passiveBonus[19] + equipBonus[19];
                    this.unitStats[slot][9] = baseCrit(classRow, level, dexterity) + passiveBonus[20] + equipBonus[20];
                    this.unitStats[slot][5] = baseDodge(classRow, level, dexterity) + passiveBonus[27] + equipBonus[27];
                    this.unitStats[slot][6] = baseMagic(classRow, level, speed) + passiveBonus[22] + equipBonus[22];
                    this.unitStats[slot][7] = baseWill(classRow, level, speed) + passiveBonus[23] + equipBonus[23];
                    this.unitStats[slot][4] = baseEnergy(classRow, level, speed);
                    this.unitStats[slot][10] = GameScreen.skillTable[classRow][29] + passiveBonus[24] + equipBonus[24];
                    this.unitStats[slot][11] = GameScreen.skillTable[classRow][30] + passiveBonus[26] + equipBonus[26];
                    this.unitStats[slot][12] = GameScreen.skillTable[classRow][27] + passiveBonus[21] + equipBonus[21];
                    this.unitStats[slot][13] = GameScreen.skillTable[classRow][28] + passiveBonus[25] + equipBonus[25];
                    this.unitStats[slot][15] = equipBonus[17];
                    this.unitStats[slot][16] = equipBonus[28];
                    this.unitStats[slot][18] = 0;
                    this.unitStats[slot][2] = this.unitStats[slot][1];
                    break;
                }
                case 2: 
                case 3: 
                case 4: {
                    // Scans the first 205 itemTable rows for the class again and keeps the last
                    // match.
                    for (int k = 0; k < 205; ++k) {
                        if (this.unitStats[slot][28] == GameScreen.itemTable[k][45]) {
                            classRow = k;
                        }
                    }
                    // Passive keys 1, 18 and 19 scale by the row's base value; passive 10 on a
                    // base health of 500 adds 50.
                    this.unitStats[slot][1] = baseHealthOf(classRow) + passiveBonus[1] * GameScreen.itemTable[classRow][13] / 100;
                    this.unitStats[slot][2] = this.unitStats[slot][1];
                    this.unitStats[slot][14] = baseAttackOf(classRow);
                    this.unitStats[slot][3] = baseDefenseOf(classRow) + passiveBonus[18] * GameScreen.itemTable[classRow][16] / 100;
                    this.unitStats[slot][8] = baseSpeedOf(classRow) + passiveBonus[19] * GameScreen.itemTable[classRow][15] / 100;
                    this.unitStats[slot][9] = baseCritOf(classRow) + passiveBonus[20];
                    this.unitStats[slot][5] = baseDodgeOf(classRow) + passiveBonus[27];
                    this.unitStats[slot][6] = baseMagicOf(classRow) + passiveBonus[22];
                    this.unitStats[slot][7] = baseWillOf(classRow) + passiveBonus[23];
                    this.unitStats[slot][4] = baseBlockOf(classRow);
                    this.unitStats[slot][10] = GameScreen.itemTable[classRow][22] + passiveBonus[24];
                    this.unitStats[slot][11] = 0;
                    this.unitStats[slot][12] = GameScreen.itemTable[classRow][23] + passiveBonus[21];
                    this.unitStats[slot][13] = 0;
                    this.unitStats[slot][15] = 0;
                    this.unitStats[slot][16] = equipBonus[28];
                    this.unitStats[slot][18] = 0;
                    break;
                }
                default:
                    break;
            }
            this.unitStats[slot][23] = 1;
            this.unitStats[slot][17] = this.heroRows[monsterIndex][10];
            this.unitStats[slot][19] = encodeUnitId(2, monsterIndex);
            // carry over damage already taken in this phase
            if (GameScreen.phase == 3 && GameScreen.rowScores[monsterIndex] > 0) {
                this.unitStats[slot][2] -= GameScreen.rowScores[monsterIndex];
                // A unit with no health left after the carried damage starts the battle dead.
                if (this.unitStats[slot][2] <= 0) {
                    this.unitStats[slot][2] = 0;
                    this.unitStats[slot][22] = 1;
                }
            }
            this.output.append(new StringBuffer().append("{id:'").append(this.unitIds[slot]).append("',").toString());
            this.output.append(new StringBuffer().append("na:'").append(this.unitNames[slot]).append("',").toString());
            this.output.append(new StringBuffer().append("yp:").append(this.unitStats[slot][0]).append(",").toString());
            this.output.append(new StringBuffer().append("cl:").append(this.unitStats[slot][28]).append(",").toString());
            this.output.append(new StringBuffer().append("lv:").append(this.unitStats[slot][29]).append(",").toString());
            this.output.append(new StringBuffer().append("pw:").append(this.unitStats[slot][25]).append(",").toString());
            this.output.append(new StringBuffer().append("dx:").append(this.unitStats[slot][26]).append(",").toString());
            this.output.append(new StringBuffer().append("sp:").append(this.unitStats[slot][27]).append(",").toString());
            this.output.append(new StringBuffer().append("hc:").append(this.unitStats[slot][2]).append(",").toString());
            this.output.append(new StringBuffer().append("hm:").append(this.unitStats[slot][1]).append(",").toString());
            // Here wx is written as stored, while the left-side writers add 1.
            this.output.append(new StringBuffer().append("wx:").append(this.unitStats[slot][17]).append(",").toString());
            this.output.append(new StringBuffer().append("td:").append(this.unitStats[slot][19]).append(",").toString());
            this.output.append(new StringBuffer().append("vp:").append(this.unitStats[slot][30]).append(",").toString());
            this.output.append("as:[");
            // as lists raw active ids up to the first non-positive one, with a comma only when a
            // positive id follows.
            for (int n4 = 0; n4 < this.activeSkills[monsterIndex].length && this.activeSkills[monsterIndex][n4] > 0; ++n4) {
                this.output.append(this.activeSkills[monsterIndex][n4]);
                if (n4 < this.activeSkills[monsterIndex].length - 1 && this.activeSkills[monsterIndex][n4 + 1] > 0) {
                    this.output.append(",");
                }
            }
            this.output.append("],ps:[");
            for (int n4 = 0; n4 < this.passiveSkills[monsterIndex].length && this.passiveSkills[monsterIndex][n4] > 0; ++n4) {
                this.output.append(this.passiveSkills[monsterIndex][n4]);
                if (n4 < this.passiveSkills[monsterIndex].length - 1 && this.passiveSkills[monsterIndex][n4 + 1] > 0) {
                    this.output.append(",");
                }
            }
            this.output.append("],eq:[[");
            switch (this.unitStats[slot][0]) {
                case 1: {
                    if (this.unitStats[slot][20] >= 0) {
                        this.output.append(GameScreen.itemTable3[this.unitStats[slot][20]][19]);
                    }
                    this.output.append("]]}");
                    break;
                }
                case 2: 
                case 3: 
                case 4: {
                    if (this.unitStats[slot][20] >= 0) {
                        this.output.append(GameScreen.shopTable[this.unitStats[slot][20]][14]);
                    }
                    this.output.append("]]}");
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Counts each card slot's cooldown down by one at the start of the unit's action, stopping at
     * 0.
     */
    private void decrementCooldowns(int unit) {
        for (int i = 0; i < this.cardCount[unit]; ++i) {
            if (this.cooldowns[unit][i] > 0) {
                this.cooldowns[unit][i]--;
            }
        }
    }

    /**
     * Picks this action's mode and targets. An incapacitated unit skips (-1). Otherwise, if the
     * unit has usable cards, a 50% roll tries a random ready skill whose target side holds a valid
     * unit; the chain takes up to the skill's column-3 count, or everyone available when that is
     * 0. If any step fails, the unit falls back to a plain attack (mode 0) on one opponent.
     */
    private void chooseAction(int actor) {
        if (this.isIncapacitated(actor)) {
            this.actionMode[actor] = -1;
            return;
        }
        // The barrier lists and chains of all units are reset, so the records written in this
        // action show only what this action adds.
        for (int i = 0; i < 10; ++i) {
            this.barrierCount[i] = 0;
        }
        for (int i = 0; i < 10; ++i) {
            this.chainLength[i] = 0;
        }
        int available = this.countActive(0);
        int rightAvailable = this.countActive(1);
        int side = this.unitStats[actor][23];
        if (this.cardCount[actor] > 0) {
            int[] usableSkills = new int[this.cardCount[actor]];
            int[] usableSlots = new int[this.cardCount[actor]];
            int nUsable = 0;
            for (int i = 0; i < this.cardCount[actor]; ++i) {
                // Revive cards 270–279 are never picked here; handleDeath spends them.
                if (this.cooldowns[actor][i] != 0 || this.unitCardIds[actor][i] >= 270 && this.unitCardIds[actor][i] <= 279) continue;
                usableSkills[nUsable] = this.unitCardIds[actor][i];
                usableSlots[nUsable] = i;
                ++nUsable;
            }
            boolean wantsSkill = GameScreen.randomInRange(0, 100) < 50;
            if (!wantsSkill || nUsable <= 0) {
                this.actionMode[actor] = 0;
            } else {
                int sel = nUsable > 1 ? GameScreen.randomInRange(0, nUsable) : 0;
                this.pickedSlot = usableSlots[sel];
                this.pickedSkill = usableSkills[sel];
                int moveType = GameScreen.bossTable[this.pickedSkill][5];
                int targetType = GameScreen.bossTable[this.pickedSkill][4];
                int targetSide;
                // Column 4 chooses the side: 0 and any unknown value aim at the other side, while
                // 1 and 2 aim at the actor's own side.
                switch (targetType) {
                    case 0: {
                        targetSide = this.unitStats[actor][23] == 0 ? 1 : 0;
                        break;
                    }
                    case 1: 
                    case 2: {
                        targetSide = this.unitStats[actor][23];
                        break;
                    }
                    default: {
                        targetSide = this.unitStats[actor][23] == 0 ? 1 : 0;
                    }
                }
                if (this.hasTargetAvailable(moveType, targetSide)) {
                    this.actionMode[actor] = 1;
                    // Cooldown is column 6 + 1 because decrementCooldowns takes one off at the
                    // start of the next turn. Column 6 = 2 sets 3, so the skill is ready again on
                    // the third turn after this one.
                    this.cooldowns[actor][this.pickedSlot] = GameScreen.bossTable[this.pickedSkill][6] + 1;
                    int cursor;
                    switch (targetType) {
                        case 0: {
                            targetType = this.unitStats[actor][23] == 0 ? 1 : 0;
                            if (side != 1) {
                                available = rightAvailable;
                            }
                            // The cursor starts at a random slot in the opposing range, and
                            // available becomes that side's living count.
                            cursor = side == 1 ? GameScreen.randomInRange(0, this.leftCount) : GameScreen.randomInRange(this.leftCount, this.leftCount + this.rightCount);
                            break;
                        }
                        case 1: {
                            targetType = this.unitStats[actor][23];
                            if (side == 1) {
                                available = rightAvailable;
                            }
                            cursor = side == 0 ? GameScreen.randomInRange(0, this.leftCount) : GameScreen.randomInRange(this.leftCount, this.leftCount + this.rightCount);
                            break;
                        }
                        // Type 2 aims at the actor alone.
                        case 2: {
                            targetType = this.unitStats[actor][23];
                            available = 1;
                            cursor = actor;
                            break;
                        }
                        // Other column-4 values get an empty chain, so the skill takes its
                        // cooldown and writeCombinedAttacks writes no group.
                        default: {
                            cursor = -1;
                            available = 0;
                        }
                    }
                    if (GameScreen.bossTable[this.pickedSkill][3] == 0) {
                        this.chainLength[actor] = available;
                    } else {
                        this.chainLength[actor] = Math.min(available, GameScreen.bossTable[this.pickedSkill][3]);
                    }
                    // nextTarget walks forward from the cursor, and the cursor then moves past the
                    // pick, wrapping to 0 after the last slot. With leftCount 3 and rightCount 4,
                    // a pick of 6 restarts at 0 and a pick of 4 goes on at 5.
                    for (int k = 0; k < this.chainLength[actor]; ++k) {
                        this.chainTargets[actor][k] = this.nextTarget(moveType, cursor, targetType);
                        int picked = this.chainTargets[actor][k];
                        cursor = (picked >= this.leftCount + this.rightCount - 1 ? -picked : 1) + picked;
                    }
                } else {
                    this.actionMode[actor] = 0;
                }
            }
        } else {
            this.actionMode[actor] = 0;
        }
        // A plain attack has one target, found with mode 0 from a random slot in the opposing
        // range.
        if (this.actionMode[actor] == 0) {
            int opponent = side == 1 ? 0 : 1;
            this.chainLength[actor] = 1;
            int cursor = side == 1 ? GameScreen.randomInRange(0, this.leftCount) : GameScreen.randomInRange(this.leftCount, this.leftCount + this.rightCount);
            for (int k = 0; k < this.chainLength[actor]; ++k) {
                this.chainTargets[actor][k] = this.nextTarget(0, cursor, opponent);
                int picked = this.chainTargets[actor][k];
                cursor = (picked >= this.leftCount + this.rightCount - 1 ? -picked : 1) + picked;
            }
        }
    }

    /**
     * Per-mille roll on the struck unit's column 7 plus modifier 23, where a roll below the chance
     * succeeds; with a chance of 150, any roll under 150 wins. An incapacitated unit never
     * counter-attacks.
     */
    private boolean rollCounterAttack(int target) {
        if (this.isIncapacitated(target)) {
            return false;
        }
        int roll = GameScreen.randomInRange(0, 1000);
        int chance = this.unitStats[target][7] + this.buffCounters[target][23];
        return roll < chance;
    }

    /**
     * Fills the slots and writes them under a: the leader (hero 0) goes to slot 0, other heroes
     * with a class follow, then opponents start at slot leftCount. The counts are set first
     * because writeMonsterSummary places opponents by leftCount.
     */
    private void writeUnitsSection() {
        this.leftCount = countHeroes();
        this.rightCount = this.countMonsters();
        this.output.append("a:[");
        for (int i = 0; i < this.cardCount.length; ++i) {
            this.cardCount[i] = 0;
        }
        this.writeUnitState(0);
        this.output.append(",");
        for (int i = 1; i < GameScreen.heroes.length; ++i) {
            if (GameScreen.heroes[i].stats[71] > 0) {
                this.writeHeroSummary(i);
                this.output.append(",");
                continue;
            }
            // A hero without a class leaves no gap, because skippedCount shifts later heroes down
            // one slot.
            this.skippedCount++;
        }
        for (int i = 0; i < this.rightCount; ++i) {
            this.writeMonsterSummary(i);
            if (i >= this.rightCount - 1) continue;
            this.output.append(",");
        }
        this.output.append("],");
    }

    /**
     * Writes one action record from the shared scratch fields, then three lists: ba from target's
     * barriers, and nf and bf from actor's expired and active effects.
     */
    private void writeActionRecord(int actor, int target) {
        this.output.append(new StringBuffer().append("{ac:").append(this.actorCategory).append(",").toString());
        this.output.append(new StringBuffer().append("am:").append(this.attackerCount).append(",").toString());
        this.output.append(new StringBuffer().append("ak:").append(this.actionKind).append(",").toString());
        this.output.append(new StringBuffer().append("tg:").append(this.targetGroup).append(",").toString());
        this.output.append(new StringBuffer().append("sk:").append(this.skillIndex).append(",").toString());
        this.output.append(new StringBuffer().append("ht:").append(this.hitFlag).append(",").toString());
        this.output.append(new StringBuffer().append("dm:").append(this.damageMade).append(",").toString());
        this.output.append(new StringBuffer().append("gd:").append(this.guardFlag).append(",").toString());
        this.output.append(new StringBuffer().append("ct:").append(this.critFlag).append(",").toString());
        this.output.append(new StringBuffer().append("cn:").append(this.counterIndex).append(",").toString());
        this.output.append(new StringBuffer().append("ab:").append(this.absorbAmount).append(",").toString());
        this.output.append(new StringBuffer().append("rf:").append(this.reflectAmount).append(",").toString());
        this.output.append(new StringBuffer().append("co:").append(this.counterFlag).append(",").toString());
        this.output.append(new StringBuffer().append("cb:").append(this.counterBackFlag).append(",").toString());
        this.output.append("ba:[");
        for (int i = 0; i < this.barrierCount[target]; ++i) {
            int barrierVal = this.barrierIds[target][i];
            // Every ba entry carries the same amount: the target's column-3 restore, or 0.
            int shieldVal = this.shieldAmounts[target][3] > 0 ? this.shieldAmounts[target][3] : 0;
            this.output.append(new StringBuffer().append("[").append(barrierVal).append(",").append(shieldVal).append("]").toString());
            if (i >= this.barrierCount[target] - 1) continue;
            this.output.append(",");
        }
        this.output.append("],");
        this.output.append("nf:[");
        for (int i = 0; i < this.nullifiedCount[actor]; ++i) {
            int nullifiedVal = this.nullifiedIds[actor][i];
            this.output.append(new StringBuffer().append("").append(nullifiedVal).toString());
            if (i >= this.nullifiedCount[actor] - 1) continue;
            this.output.append(",");
        }
        this.output.append("],");
        this.output.append("bf:[");
        for (int i = 0; i < this.bufferCount[actor]; ++i) {
            int rawSk = this.bufferIds[actor][i];
            // bf entries hold effect ids, so the effect row is found again by column 9. An effect
            // with a key-5 pair shows the latest applyShield drain.
            int sk = GameScreen.findIndexByValue(rawSk, GameScreen.effectTable, 9);
            int j = 1;
            int bufferVal = 0;
            while (j <= 5) {
                if (GameScreen.effectTable[sk][j] == 5) {
                    bufferVal = this.shieldAmounts[actor][5];
                    break;
                }
                ++j;
            }
            this.output.append(new StringBuffer().append("[").append(rawSk).append(",").append(bufferVal).append("]").toString());
            if (i >= this.bufferCount[actor] - 1) continue;
            this.output.append(",");
        }
        this.output.append("]");
        this.output.append("}");
    }

    /**
     * True while any effect slot 141–150 is active; isIncapacitated uses it.
     */
    private boolean hasTimedBuff(int i) {
        for (int j = 141; j <= 150; ++j) {
            if (this.buffCounters[i][j] > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * These readers return one itemTable class-row column each, with no level or stat scaling, for
     * left-side party members and type 2–4 opponents.
     */
    private static int baseHealthOf(int itemRow) {
        return GameScreen.itemTable[itemRow][13];
    }

    private static int baseAttackOf(int itemRow) {
        return GameScreen.itemTable[itemRow][14];
    }

    private static int baseDefenseOf(int itemRow) {
        return GameScreen.itemTable[itemRow][16];
    }

    private static int baseSpeedOf(int itemRow) {
        return GameScreen.itemTable[itemRow][15];
    }

    private static int baseCritOf(int itemRow) {
        return GameScreen.itemTable[itemRow][18];
    }

    private static int baseDodgeOf(int itemRow) {
        return GameScreen.itemTable[itemRow][17];
    }

    private static int baseMagicOf(int itemRow) {
        return GameScreen.itemTable[itemRow][20];
    }

    private static int baseWillOf(int itemRow) {
        return GameScreen.itemTable[itemRow][21];
    }

    private static int baseBlockOf(int itemRow) {
        return GameScreen.itemTable[itemRow][19];
    }

    /**
     * Resolves the chosen skill against each chain target through calcHit. No dodge, guard,
     * absorb, reflect or follow-up applies, and a crit doubles only a hit with non-zero damage.
     * A failed roll (hitFlag 0) is a miss: the target loses no health, as the record reports.
     */
    private void writeCombinedAttacks(int actor) {
        this.actionMode[actor] = 1;
        if (this.chainLength[actor] <= 0) {
            return;
        }
        this.output.append("[");
        for (int i = 0; i < this.chainLength[actor]; ++i) {
            int target = this.chainTargets[actor][i];
            // A target under effect 161 gets the hit mark even when the skill then misses.
            if (this.buffCounters[target][161] > 0) {
                this.flagged[target] = true;
            }
            // Reaction fields are cleared so the shared scratch values do not carry over from the
            // last record.
            this.hitFlag = 0;
            this.guardFlag = 0;
            this.critFlag = 0;
            this.counterIndex = 0;
            this.absorbAmount = 0;
            this.reflectAmount = 0;
            this.counterFlag = 0;
            this.counterBackFlag = 0;
            // calcHit also sets hitFlag, and it may add effects to the target even on a miss, for
            // triples rolled before the failure.
            this.damageBuffer[target] = this.calcHit(actor, target, this.pickedSkill);
            this.actorCategory = this.actionMode[actor];
            this.attackerCount = this.chainLength[actor];
            this.actionKind = this.unitStats[actor][19];
            this.targetGroup = this.unitStats[target][19];
            // sk carries the card slot of the chosen skill.
            this.skillIndex = this.pickedSlot;
            if (this.rollCritical(actor) && this.hitFlag == 1 && this.damageBuffer[target] != 0) {
                this.damageBuffer[target] = this.damageBuffer[target] * 2;
                this.critFlag = 1;
            }
            // Example: a calcHit result of 90 with a crit shows dm 180; on a miss dm is 0 and the
            // target keeps its health.
            this.damageMade = this.hitFlag == 1 ? this.damageBuffer[target] : 0;
            this.unitStats[target][2] -= this.damageMade;
            // handleDeath runs before the record, so a revived target is written with its revive
            // barrier.
            boolean dead = this.handleDeath(target);
            this.writeActionRecord(actor, target);
            if (dead) {
                this.unitStats[target][2] = 0;
                if (i >= this.chainLength[actor] - 1) continue;
                this.output.append(",");
                continue;
            }
            if (i >= this.chainLength[actor] - 1) continue;
            this.output.append(",");
        }
        this.output.append("]");
    }

    /**
     * Appends a unit to this tick's queue. accumulateTicks adds each unit at most once per tick
     * and runActions resets the size, so ten entries are enough.
     */
    private void enqueueUnit(int i) {
        this.actionQueue[this.queueSize] = i;
        ++this.queueSize;
    }

    /**
     * Returns true only when the unit stays dead. At zero health it clears all effects and sets
     * the dead flag. A ready revive card then restores the unit, sets that card's cooldown and
     * returns false; otherwise the unit's queued turns are cancelled with -1.
     */
    private boolean handleDeath(int unit) {
        if (this.unitStats[unit][2] <= 0) {
            this.unitStats[unit][2] = 0;
            this.clearBuffs(unit);
            this.unitStats[unit][22] = 1;
            // a ready revive card brings the unit back instead
            for (int i = 0; i < this.unitCardIds[unit].length; ++i) {
                int cardId = this.unitCardIds[unit][i];
                if (cardId < 270 || cardId > 279 || this.cooldowns[unit][i] != 0) continue;
                this.cooldowns[unit][i] = GameScreen.bossTable[cardId][6] + 1;
                this.reviveUnit(unit, cardId);
                return false;
            }
            for (int i = 0; i < this.actionQueue.length; ++i) {
                if (this.actionQueue[i] == unit) {
                    this.actionQueue[i] = -1;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Zeroes every modifier and effect counter of the unit.
     */
    private void clearBuffs(int unit) {
        for (int i = 0; i < this.buffCounters[unit].length; ++i) {
            this.buffCounters[unit][i] = 0;
        }
    }

    /**
     * Counts occupied slots on side whose dead flag is clear.
     */
    private int countActive(int side) {
        int count = 0;
        for (int i = 0; i < 10; ++i) {
            if (this.unitStats[i][0] <= 0 || this.unitStats[i][23] != side || this.unitStats[i][22] != 0) continue;
            ++count;
        }
        return count;
    }

    /**
     * True when side has no occupied, living unit with a positive column 4. A unit with column 4
     * at 0 counts as defeated here even though countActive still counts it.
     */
    private boolean allSideDefeated(int side) {
        for (int i = 0; i < 10; ++i) {
            if (this.unitStats[i][0] <= 0 || this.unitStats[i][23] != side || this.unitStats[i][22] != 0 || this.unitStats[i][4] <= 0) continue;
            return false;
        }
        return true;
    }

    /**
     * Dodge roll on the struck unit's column 9 plus modifier 20. It fails for an incapacitated
     * unit, and for a unit whose own latest mode is 1 while pickedSkill has a non-zero column 4.
     */
    private boolean rollAmbush(int target) {
        if (this.isIncapacitated(target)) {
            return false;
        }
        if (this.actionMode[target] == 1 && GameScreen.bossTable[this.pickedSkill][4] != 0) {
            return false;
        }
        int chance = this.unitStats[target][9] + this.buffCounters[target][20];
        int roll = GameScreen.randomInRange(0, 1000);
        return roll < chance;
    }

    /**
     * Guard roll on column 8 plus modifier 19; it fails for an incapacitated unit.
     */
    private boolean rollGuard(int target) {
        if (this.isIncapacitated(target)) {
            return false;
        }
        int chance = this.unitStats[target][8] + this.buffCounters[target][19];
        int roll = GameScreen.randomInRange(0, 1000);
        return roll < chance;
    }

    /**
     * Follow-up roll on column 6 plus modifier 22; resolveAttack calls it for the struck unit.
     */
    private boolean rollFollowUp(int actor) {
        if (this.isIncapacitated(actor)) {
            return false;
        }
        int chance = this.unitStats[actor][6] + this.buffCounters[actor][22];
        int roll = GameScreen.randomInRange(0, 1000);
        return roll < chance;
    }

    /**
     * Counter-back roll on the attacker's column 12 plus modifier 21, with no incapacitation
     * check.
     */
    private boolean rollCounterBack(int target) {
        int chance = this.unitStats[target][12] + this.buffCounters[target][21];
        int roll = GameScreen.randomInRange(0, 1000);
        return roll < chance;
    }

    /**
     * A skill with a non-zero column 4 never crits. A skill with column 4 at 0 adds its column 7
     * to the chance from column 5 plus modifier 27.
     */
    private boolean rollCritical(int actor) {
        if (this.actionMode[actor] == 1 && GameScreen.bossTable[this.pickedSkill][4] != 0) {
            return false;
        }
        int boost = this.actionMode[actor] == 1 ? GameScreen.bossTable[this.pickedSkill][7] : 0;
        int chance = boost + (this.unitStats[actor][5] + this.buffCounters[actor][27]);
        int roll = GameScreen.randomInRange(0, 1000);
        return roll < chance;
    }

    /**
     * Roll on column 10 plus modifier 24; resolveAttack calls it for the struck unit to decide
     * reflect.
     */
    private boolean rollLifesteal(int actor) {
        int chance = this.unitStats[actor][10] + this.buffCounters[actor][24];
        int roll = GameScreen.randomInRange(0, 1000);
        return roll < chance;
    }

    /**
     * Only plain attackers (mode 0) roll, on column 13 plus modifier 25.
     */
    private boolean rollBlock(int target) {
        if (this.actionMode[target] != 0) {
            return false;
        }
        int chance = this.unitStats[target][13] + this.buffCounters[target][25];
        int roll = GameScreen.randomInRange(0, 1000);
        return roll < chance;
    }

    /**
     * Only plain attackers (mode 0) roll, on column 11 plus modifier 26.
     */
    private boolean rollAbsorb(int actor) {
        if (this.actionMode[actor] != 0) {
            return false;
        }
        int chance = this.unitStats[actor][11] + this.buffCounters[actor][26];
        int roll = GameScreen.randomInRange(0, 1000);
        return roll < chance;
    }

    /**
     * True while modifier 6, 7 or 8, or effect slot 161, 162 or any of 141–150, is positive. Such
     * a unit skips its action and cannot dodge, guard, follow up or counter-attack.
     */
    private boolean isIncapacitated(int unit) {
        return this.buffCounters[unit][7] > 0 || this.buffCounters[unit][8] > 0 || this.buffCounters[unit][161] > 0 || this.buffCounters[unit][6] > 0 || this.buffCounters[unit][162] > 0 || this.hasTimedBuff(unit);
    }

    /**
     * Adds 1 to randomInRange(0, 3), so position 0 of candidates is never picked.
     */
    private static ListNode randomUpgrade(ListNode candidates) {
        return candidates.at(GameScreen.randomInRange(0, 3) + 1);
    }

    /**
     * Sets the action threshold to ten times the highest column-4 value among living units and
     * zeroes their accumulators. Example: values 50 and 25 give 500, so the first unit acts every
     * 10 ticks and the second every 20. The threshold is not recomputed when units die.
     */
    private void prepareTurn() {
        this.tickThreshold = 0;
        this.queueSize = 0;
        for (int i = 0; i < 10; ++i) {
            if (this.unitStats[i][0] <= 0 || this.unitStats[i][22] != 0 || this.unitStats[i][2] <= 0) continue;
            this.tickThreshold = Math.max(this.tickThreshold, this.unitStats[i][4]);
            this.unitStats[i][24] = 0;
        }
        this.tickThreshold *= 10;
    }

    /**
     * Only key 5 has an effect. Unless the unit is incapacitated, it loses current health ×
     * modifier 5 / 1000, at least 1, and never drops below 1 health; the amount is kept for bf.
     * Example: health 800 and modifier 50 lose 40.
     */
    private void applyShield(int unitIdx, int key) {
        switch (key) {
            case 5: {
                if (this.isIncapacitated(unitIdx)) {
                    return;
                }
                this.shieldAmounts[unitIdx][5] = this.unitStats[unitIdx][2] * this.buffCounters[unitIdx][5] / 1000;
                this.shieldAmounts[unitIdx][5] = this.shieldAmounts[unitIdx][5] == 0 ? 1 : this.shieldAmounts[unitIdx][5];
                this.unitStats[unitIdx][2] -= this.shieldAmounts[unitIdx][5];
                this.unitStats[unitIdx][2] = Math.max(1, this.unitStats[unitIdx][2]);
            }
        }
    }

    /**
     * Builds and writes the leader from its Sprite. The class row is stats[71] − 1 in skillTable
     * and the level is stats[64] (rank one less). A random weapon comes from the weapon list,
     * cards from the skill list and passive bonuses from the equipment list. Primary stats combine
     * sprite values with percent and flat bonuses, and derived stats then use the skillTable
     * formulas.
     */
    private void writeUnitState(int unitIdx) {
        Sprite sprite = GameScreen.heroes[unitIdx];
        int classRow = sprite.stats[71] - 1;
        if (classRow >= 0) {
            this.unitStats[unitIdx][28] = classRow + 1;
            // vp is 1 when counters4[13] is positive, otherwise 0.
            this.unitStats[unitIdx][30] = GameScreen.counters4[13] > 0 ? 1 : 0;
            int level = sprite.stats[64] - 1;
            this.unitStats[unitIdx][29] = sprite.stats[64];
            ListNode weapon = sprite.weaponList.next == null ? null : randomUpgrade(sprite.weaponList);
            ListNode skillList = sprite.skillList;
            ListNode equipList = sprite.equipList;
            this.unitNames[unitIdx] = sprite.label;
            this.unitIds[unitIdx] = sprite.name;
            this.unitStats[unitIdx][0] = sprite.stats[79];
            this.unitStats[unitIdx][20] = weapon == null ? -1 : weapon.id;
            int[] equipBonus = new int[65];
            int[] buffBonus = new int[65];
            while (skillList.next != null) {
                int effectId = skillList.next.code;
                if (effectId > 0) {
                    // Each positive skill code becomes the bossTable row with that column-30
                    // value.
                    this.unitCardIds[unitIdx][this.cardCount[unitIdx]] = GameScreen.findIndexByValue(effectId, GameScreen.bossTable, 30);
                    this.cardCount[unitIdx]++;
                }
                skillList = skillList.next;
            }
            while (equipList.next != null) {
                int buffIdx = equipList.next.index;
                if (buffIdx >= 0) {
                    this.unitEquipIds[unitIdx][this.equipCount[unitIdx]] = buffIdx;
                    this.equipCount[unitIdx]++;
                    for (int slot = 3; slot <= 6; slot += 3) {
                        buffBonus[GameScreen.buffInfo[buffIdx][slot]] += GameScreen.buffInfo[buffIdx][slot + 1];
                    }
                }
                equipList = equipList.next;
            }
            // weapon modifiers come in groups of four: stat, weight, percent, value
            int modifierCount = weapon != null && weapon.data != null ? weapon.data.length : 0;
            for (int i = 0; i < modifierCount; i += 4) {
                if (weapon.data[i] >= 0) {
                    int weaponRow = GameScreen.findIndexByValue(weapon.code, GameScreen.itemTable3, 19);
                    int weaponRarity = GameScreen.itemTable3[weaponRow][0];
                    int value = weapon.data[i + 3] + percentDelta(weapon.data[i + 3], weapon.data[i + 2]);
                    int statIdx = weapon.data[i];
                    int current = equipBonus[statIdx];
                    int weighted = value * weapon.data[i + 1];
                    // Adds (rarity × 5 + 10) × value × weight / 1000, with value already scaled by
                    // its percent. Example: rarity 2, value 40, percent 150 and weight 10 give 60,
                    // then 20 × 600 / 1000 = 12.
                    equipBonus[statIdx] = (weaponRarity * 10 / 2 + 10) * weighted / 1000 + current;
                }
            }
            if (weapon != null) {
                for (int i2 = 3; i2 <= 7; i2 += 2) {
                    equipBonus[GameScreen.itemTable3[weapon.id][i2]] += GameScreen.itemTable3[weapon.id][i2 + 1];
                }
            }
            // Each primary stat adds a percent delta, a per-mille equipment share and flat
            // bonuses, and key 15 adds to all three stats.
            int finalStr = sprite.stats[6]
                    + (percentDelta(sprite.stats[6], sprite.stats[12] + buffBonus[29]) + applyPercent(sprite.stats[6], equipBonus[29]) + buffBonus[12] + equipBonus[12] + buffBonus[15] + equipBonus[15]);
            this.unitStats[unitIdx][25] = finalStr;
            int finalAgi = sprite.stats[7]
                    + (percentDelta(sprite.stats[7], sprite.stats[13] + buffBonus[30]) + applyPercent(sprite.stats[7], equipBonus[30]) + buffBonus[13] + equipBonus[13] + buffBonus[15] + equipBonus[15]);
            this.unitStats[unitIdx][26] = finalAgi;
            int finalInt = sprite.stats[8]
                    + (percentDelta(sprite.stats[8], sprite.stats[14] + buffBonus[31]) + applyPercent(sprite.stats[8], equipBonus[31]) + buffBonus[14] + equipBonus[14] + buffBonus[15] + equipBonus[15]);
            this.unitStats[unitIdx][27] = finalInt;
            // Health uses rank and finalStr, adds stats[17] and readBonus of texts[6], then a
            // percent delta from stats[26].
            this.unitStats[unitIdx][1] = baseHealth(classRow, level, finalStr) + sprite.stats[17] + GameScreen.readBonus(sprite.texts[6]);
            this.unitStats[unitIdx][1] += percentDelta(this.unitStats[unitIdx][1], sprite.stats[26]);
            this.unitStats[unitIdx][2] = this.unitStats[unitIdx][1];
            this.unitStats[unitIdx][14] = baseAttack(classRow, level, finalStr) + sprite.stats[18] + bonusByLevel(classRow, 3, equipBonus[16]);
            this.unitStats[unitIdx][14] += percentDelta(this.unitStats[unitIdx][14], sprite.stats[27] + 100);
            this.unitStats[unitIdx][3] = baseDefense(classRow, level, finalAgi) + sprite.stats[19] + bonusByLevel(classRow, 6, equipBonus[18]);
            this.unitStats[unitIdx][3] += percentDelta(this.unitStats[unitIdx][3], sprite.stats[28] + 100);
            this.unitStats[unitIdx][8] = baseSpeed(classRow, level, finalStr) + sprite.stats[20] + sprite.stats[29] + equipBonus[19];
            this.unitStats[unitIdx][9] = baseCrit(classRow, level, finalAgi) + sprite.stats[21] + sprite.stats[30] + equipBonus[20];
            this.unitStats[unitIdx][5] = baseDodge(classRow, level, finalAgi) + sprite.stats[22] + sprite.stats[31] + equipBonus[27];
            this.unitStats[unitIdx][6] = baseMagic(classRow, level, finalInt) + sprite.stats[24] + sprite.stats[33] + equipBonus[22];
            this.unitStats[unitIdx][7] = baseWill(classRow, level, finalInt) + sprite.stats[25] + sprite.stats[34] + equipBonus[23];
            this.unitStats[unitIdx][4] = baseEnergy(classRow, level, finalInt);
            this.unitStats[unitIdx][10] = GameScreen.skillTable[classRow][29] + buffBonus[24] + equipBonus[24];
            this.unitStats[unitIdx][11] = GameScreen.skillTable[classRow][30] + buffBonus[26] + equipBonus[26];
            this.unitStats[unitIdx][12] = GameScreen.skillTable[classRow][27] + buffBonus[21] + equipBonus[21];
            this.unitStats[unitIdx][13] = GameScreen.skillTable[classRow][28] + buffBonus[25] + equipBonus[25];
            this.unitStats[unitIdx][15] = equipBonus[17];
            this.unitStats[unitIdx][16] = equipBonus[28];
            this.unitStats[unitIdx][18] = 0;
            this.unitStats[unitIdx][23] = 0;
            this.unitStats[unitIdx][17] = sprite.stats[61];
            this.unitStats[unitIdx][19] = encodeUnitId(1, unitIdx);
            this.unitStats[unitIdx][2] = this.unitStats[unitIdx][1];
            this.output.append(new StringBuffer().append("{id:'").append(this.unitIds[unitIdx]).append("',").toString());
            this.output.append(new StringBuffer().append("na:'").append(this.unitNames[unitIdx]).append("',").toString());
            this.output.append(new StringBuffer().append("yp:").append(this.unitStats[unitIdx][0]).append(",").toString());
            this.output.append(new StringBuffer().append("cl:").append(this.unitStats[unitIdx][28]).append(",").toString());
            this.output.append(new StringBuffer().append("lv:").append(this.unitStats[unitIdx][29]).append(",").toString());
            this.output.append(new StringBuffer().append("pw:").append(this.unitStats[unitIdx][25]).append(",").toString());
            this.output.append(new StringBuffer().append("dx:").append(this.unitStats[unitIdx][26]).append(",").toString());
            this.output.append(new StringBuffer().append("sp:").append(this.unitStats[unitIdx][27]).append(",").toString());
            this.output.append(new StringBuffer().append("hc:").append(this.unitStats[unitIdx][2]).append(",").toString());
            this.output.append(new StringBuffer().append("hm:").append(this.unitStats[unitIdx][1]).append(",").toString());
            this.output.append(new StringBuffer().append("wx:").append(this.unitStats[unitIdx][17] + 1).append(",").toString());
            this.output.append(new StringBuffer().append("td:").append(this.unitStats[unitIdx][19]).append(",").toString());
            this.output.append(new StringBuffer().append("vp:").append(this.unitStats[unitIdx][30]).append(",").toString());
            this.output.append("as:[");
            for (int i3 = 0; i3 < this.cardCount[unitIdx]; ++i3) {
                this.output.append(GameScreen.bossTable[this.unitCardIds[unitIdx][i3]][30]);
                if (i3 < this.cardCount[unitIdx] - 1) {
                    this.output.append(",");
                }
            }
            this.output.append("],ps:[");
            for (int i3 = 0; i3 < this.equipCount[unitIdx]; ++i3) {
                this.output.append(GameScreen.buffInfo[this.unitEquipIds[unitIdx][i3]][14]);
                if (i3 < this.equipCount[unitIdx] - 1) {
                    this.output.append(",");
                }
            }
            this.output.append("],eq:[[");
            if (this.unitStats[unitIdx][20] >= 0) {
                this.output.append(GameScreen.itemTable3[this.unitStats[unitIdx][20]][19]);
            }
            this.output.append("]]}");
        }
    }

    /**
     * Says whether unit fits target mode. Mode 0 accepts any occupied slot, 1 an occupied slot
     * with positive column 4, and 2 a type-2 unit with positive column 4 whose itemTable class row
     * has kind 0 or 1. Other modes return fallback.
     */
    private boolean canTarget(int mode, int unit, boolean fallback) {
        boolean result = true;
        switch (mode) {
            case 0: {
                result = this.unitStats[unit][0] > 0;
                return result;
            }
            case 1: {
                result = this.unitStats[unit][0] > 0 && this.unitStats[unit][4] > 0;
                return result;
            }
            case 2: {
                result = this.unitStats[unit][0] == 2 && this.unitStats[unit][4] > 0;
                if (this.unitStats[unit][0] == 2) {
                    int row = GameScreen.findIndexByValue(this.unitStats[unit][28], GameScreen.itemTable, 45);
                    int kind = GameScreen.itemTable[row][0];
                    result &= kind == 0 || kind == 1;
                }
                return result;
            }
        }
        result = fallback;
        return result;
    }

    /**
     * One tick: each living unit adds column 4 to its accumulator, and on reaching the threshold
     * it pays the threshold and joins the queue in slot order. Example: threshold 500, accumulator
     * 480 and gain 50 make 530, so the unit is queued with 30 left.
     */
    private void accumulateTicks() {
        for (int i = 0; i < 10; ++i) {
            if (this.unitStats[i][0] <= 0 || this.unitStats[i][22] != 0 || this.unitStats[i][2] <= 0) continue;
            this.unitStats[i][24] += this.unitStats[i][4];
            if (this.unitStats[i][24] < this.tickThreshold) continue;
            this.unitStats[i][24] -= this.tickThreshold;
            this.enqueueUnit(i);
        }
    }

    /**
     * Plays the queued turns in order. It skips cancelled entries, counts each action toward the
     * 500 cap, refreshes effects and cooldowns, then chooses and resolves the action. It stops
     * after the first action that ends the battle, and always empties the queue.
     */
    private void runActions() {
        int unit;
        for (int i = 0; i < this.queueSize; ++i) {
            unit = this.actionQueue[i];
            if (unit < 0) continue;
            ++this.roundCounter;
            this.resetRoundBuffs(unit);
            this.decrementCooldowns(unit);
            this.chooseAction(unit);
            switch (this.actionMode[unit]) {
                case 0: {
                    this.resolveAttack(unit, true, true, true, 100);
                    break;
                }
                case 1: {
                    this.writeCombinedAttacks(unit);
                    break;
                }
            }
            if (this.shouldStop()) break;
            // A separator follows a group the actor wrote; mode 3 comes from a counter-back during
            // this action. Skipped units and empty chains write nothing.
            switch (this.actionMode[unit]) {
                case 0: 
                case 1: 
                case 3: {
                    if (this.chainLength[unit] <= 0) continue;
                    this.output.append(",");
                }
            }
        }
        this.queueSize = 0;
    }

    /**
     * Walks forward from cursor, wrapping after the last slot, to the first unit that canTarget
     * accepts, is not dead and sits on targetSide. The walk has no other exit, so such a unit must
     * exist.
     */
    private int nextTarget(int mode, int cursor, int targetSide) {
        int pos = cursor;
        boolean isDead = this.unitStats[pos][0] > 0 && this.unitStats[pos][22] == 1;
        boolean eligible = this.canTarget(mode, pos, true);
        boolean match = this.unitStats[pos][23] == targetSide;
        while (!eligible || isDead || !match) {
            pos += pos >= this.leftCount + this.rightCount - 1 ? -pos : 1;
            isDead = this.unitStats[pos][0] > 0 && this.unitStats[pos][22] == 1;
            eligible = this.canTarget(mode, pos, eligible);
            match = this.unitStats[pos][23] == targetSide;
        }
        return pos;
    }

    /**
     * Sets endReason and returns true when the battle is over. The right side is checked first, so
     * if both sides fall at once the left wins (1). A fallen left side then gives 2, and 500 or
     * more actions give 3.
     */
    private boolean shouldStop() {
        boolean result = true;
        if (this.countActive(1) != 0 && !this.allSideDefeated(1) && this.rightCount > 0) {
            if (this.countActive(0) != 0 && !this.allSideDefeated(0) && this.leftCount > 0) {
                if (this.roundCounter >= 500) {
                    this.endReason = 3;
                } else {
                    result = false;
                }
            } else {
                this.endReason = 2;
            }
        } else {
            this.endReason = 1;
        }
        return result;
    }

    /**
     * Counts heroes with a class (stats[71] > 0), the leader included; the result becomes
     * leftCount.
     */
    private static int countHeroes() {
        int count = 0;
        for (int i = 0; i < GameScreen.heroes.length; ++i) {
            if (GameScreen.heroes[i].stats[71] > 0) {
                ++count;
            }
        }
        return count;
    }

    /**
     * Counts row 0 whatever its type, then rows up to the first whose type is 0 or less or exactly
     * 1. Example: types 1, 2, 3, 0 give 3, and types 2, 1, 2 give 1.
     */
    private int countMonsters() {
        int count = 0;
        for (int i = 0; i < GameScreen.altTable.length; ++i) {
            if (i == 0) {
                ++count;
            } else {
                if (this.heroRows[i][2] <= 0 || this.heroRows[i][2] == 1) {
                    return count;
                }
                ++count;
            }
        }
        return count;
    }

    /**
     * Writes the final state of each occupied slot for e, with a comma before every entry except
     * slot 0.
     */
    private void writeUnitList() {
        for (int i = 0; i < this.unitStats.length; ++i) {
            if (this.unitStats[i][0] <= 0) continue;
            if (i > 0) {
                this.output.append(",");
            }
            this.output.append(new StringBuffer().append("{id:'").append(this.unitIds[i]).append("',").toString());
            this.output.append(new StringBuffer().append("na:'").append(this.unitNames[i]).append("',").toString());
            this.output.append(new StringBuffer().append("yp:").append(this.unitStats[i][0]).append(",").toString());
            this.output.append(new StringBuffer().append("cl:").append(this.unitStats[i][28]).append(",").toString());
            this.output.append(new StringBuffer().append("lv:").append(this.unitStats[i][29]).append(",").toString());
            this.output.append(new StringBuffer().append("pw:").append(this.unitStats[i][25]).append(",").toString());
            this.output.append(new StringBuffer().append("dx:").append(this.unitStats[i][26]).append(",").toString());
            this.output.append(new StringBuffer().append("sp:").append(this.unitStats[i][27]).append(",").toString());
            this.output.append(new StringBuffer().append("hc:").append(this.unitStats[i][2]).append(",").toString());
            this.output.append(new StringBuffer().append("hm:").append(this.unitStats[i][1]).append(",").toString());
            this.output.append(new StringBuffer().append("wx:").append(this.unitStats[i][17] + 1).append(",").toString());
            this.output.append(new StringBuffer().append("td:").append(this.unitStats[i][19]).append("}").toString());
        }
    }

    /**
     * Uses columns 24–26 of the class row, with the factor divided by 40.
     */
    private static int baseWill(int row, int rank, int factor) {
        return GameScreen.skillTable[row][24] + GameScreen.skillTable[row][25] * rank + GameScreen.skillTable[row][26] * factor / 40;
    }

    /**
     * Runs the whole battle and returns the text. Units must be built before prepareTurn reads
     * their column 4. Output and unit state are never reset, so a second call would append to the
     * same buffer and start from the finished battle.
     */
    public final String toJson() {
        this.output.append("{");
        this.writeUnitsSection();
        this.prepareTurn();
        this.writeTurnOrder();
        this.writeFooter();
        this.output.append("}");
        return this.output.toString();
    }
}
