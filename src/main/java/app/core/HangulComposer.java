/*
 * Turns a stream of keyboard key codes into a Hangul syllable, one key per call to processKeyCode.
 * Each accepted letter is kept on an UndoStack as an IntPair of (index, type), with type 1 for
 * consonants and type 2 for vowels. processKeyCode maps the key through HangulJamoTables and then
 * branches on the stack's size and its type pattern from bottom to top (C for consonant, V for
 * vowel). It then updates the initial, medial and final indices, which composeSyllable turns into
 * a precomposed character. Pending flags, together with saveState and restoreState, let a
 * consonant be held for a while and later joined into a compound final or moved to start the next
 * syllable. backspace and removeLast pop the stack and rebuild the shown character from what is
 * left, and reset clears the stack, the flags and the indices whenever a syllable is dropped or
 * finished.
 */
package app.core;

import android.annotation.SuppressLint;

import java.util.Stack;

/**
 * HangulComposer builds Hangul syllables from Jamo input.
 *
 * initialIndex, medialIndex, finalIndex:
 *   Indices of the initial, medial and final Jamo of the current syllable
 *
 * stack:
 *   Stores input Jamo as pairs: (index, type)
 *   type == 1 → consonant, type == 2 → vowel
 *   Converted to syllable via composeSyllable(initialIndex, medialIndex, finalIndex)
 */
public class HangulComposer {

    /**
     * Feature switches read only in the compound-final fallback chain of processKeyCode. That
     * chain tests allowDoubleVowel first, then allowCompoundFinals, then allowCompoundVowels, so
     * the first switch that matches a key decides the outcome. All three start false and change
     * through setFlags or by direct writes, since they are public.
     */
    public boolean allowDoubleVowel;
    public boolean allowCompoundVowels;
    public boolean allowCompoundFinals;

    /**
     * Character shown for the syllable in progress. It is a composed syllable from
     * composeSyllable, a compound vowel taken straight from the tables, a display character from
     * binarySearch, or the raw key code cast to char when a lone letter starts.
     */
    private char current;
    /**
     * Holds the value current had just before the latest composeSyllable or startSyllable call, so
     * a caller can fetch the syllable that was just left behind.
     */
    private char lastCommitted;

    /**
     * History of the letters accepted for the current syllable. Almost every decision in
     * processKeyCode is read from its size and type pattern, so entries must be pushed in typing
     * order.
     */
    private UndoStack undoStack;

    /**
     * Set by the fallback chain when a consonant is pushed on a trial basis. It steers the four-,
     * five- and six-entry branches and backspace, and reset clears it.
     */
    private boolean medialPending;
    /**
     * Set when a compound final has just been formed. A following vowel can then split the
     * compound again through moveFinalToNext; most chain branches clear it.
     */
    private boolean vowelPending;
    private boolean finalPending;
    /**
     * Like finalPending: both mark a held consonant whose first follow-up compound final returns 3
     * and clears them, and a vowel after the held consonant starts a new syllable.
     */
    private boolean finalCompoundPending;
    /**
     * Set by one allowCompoundVowels branch and consumed by another that needs a specific next
     * key; it also lets the C V C C cases treat the top entry as a held consonant.
     */
    private boolean vowelCompound;
    /**
     * Marks a consonant pushed after an open syllable instead of being attached as a final. The
     * next key turns it into a new initial, turns it into a final, or discards it.
     */
    private boolean deferred;
    /**
     * Makes a compound formed under medialPending return 3 the first time and 2 after that. It is
     * cleared when the compound lookup finds no match.
     */
    private boolean secondHold;
    /**
     * Set by two allowCompoundVowels branches. It changes the return value of two others and is
     * consumed by one of them.
     */
    private boolean compoundHold;
    /**
     * Key code of the consonant most recently joined into a compound final. reset sets it to -1,
     * which moveFinalToNext treats as no waiting key.
     */
    private int pendingKey;

    /**
     * Jamo indices of the syllable in progress, with -1 meaning absent. setConsonant also
     * overwrites initialIndex when it pushes a held consonant, so the pending branches call
     * saveState first when they need the old values back.
     */
    public int initialIndex;
    public int medialIndex;
    public int finalIndex;

    /**
     * Snapshot written by saveState and read back by restoreState. savedInitial is also used as
     * scratch space when a held consonant becomes the initial of a new syllable.
     */
    public int savedInitial;
    public int savedMedial;
    public int savedFinal;

    /**
     * Medial Jamo block U+1161..U+1175; subtracting 0x1161 gives medial indices 0..20.
     */
    private static boolean isVowel(char c) {
        return c >= '\u1161' && c <= '\u1175';
    }
    /**
     * Initial Jamo block U+1100..U+1112; subtracting 0x1100 gives initial indices 0..18.
     */
    private static boolean isLeadingConsonant(char c) {
        return c >= '\u1100' && c <= '\u1112';
    }

    /**
     * Used only with one entry on the stack. It succeeds only when that entry is a consonant, and
     * then copies the entry's index into initialIndex so composeSyllable builds on it. The caller
     * pushes the vowel itself; a false result sends the vowel on to the compound-vowel check.
     */
    private boolean attachToInitial(char c) {
        if (isVowel(c)) {
            // Called only on a non-empty stack, so peek is safe here; the cast reads the top entry
            // as an IntPair.
            IntPair top = (IntPair) undoStack.getStack().peek();
            if (top.getSecond() == 1) {
                initialIndex = top.getFirst();
                return true;
            }
        }
        return false;
    }

    /**
     * java.util.Stack indexes from the bottom: get(0) is the oldest entry and the highest index is
     * the top. This check accepts exactly two entries, C then V: an open syllable that can take a
     * final.
     */
    private boolean matchesMedialPair() {
        Stack<IntPair> s = undoStack.getStack();
        if (s.size() == 2) {
            IntPair a = s.get(1);
            IntPair b = s.get(0);
            return a.getSecond() == 2 && b.getSecond() == 1;
        }
        return false;
    }

    /**
     * Exactly three entries, C V V from the bottom: a syllable whose medial was built from two
     * vowel entries.
     */
    private boolean matchesFinalPairA() {
        Stack<IntPair> s = undoStack.getStack();
        if (s.size() == 3) {
            IntPair a = s.get(2);
            IntPair b = s.get(1);
            IntPair c = s.get(0);
            return a.getSecond() == 2 && b.getSecond() == 2 && c.getSecond() == 1;
        }
        return false;
    }

    /**
     * Exactly three entries, C V C: an initial and a vowel followed by either a final or a
     * deferred consonant. Only the deferred flag tells the two apart, because finals are also
     * pushed with type 1.
     */
    private boolean matchesFinalPairB() {
        Stack<IntPair> s = undoStack.getStack();
        if (s.size() == 3) {
            IntPair a = s.get(2);
            IntPair b = s.get(1);
            IntPair c = s.get(0);
            return a.getSecond() == 1 && b.getSecond() == 2 && c.getSecond() == 1;
        }
        return false;
    }

    /**
     * Four entries, C V V C: the two-vowel-entry form of C V C, handled with the same final, split
     * and fallback logic.
     */
    private boolean matchesCompoundShapeA() {
        Stack<IntPair> s = undoStack.getStack();
        if (s.size() == 4) {
            IntPair a = s.get(3);
            IntPair b = s.get(2);
            IntPair c = s.get(1);
            IntPair d = s.get(0);
            return a.getSecond() == 1 && b.getSecond() == 2 && c.getSecond() == 2 && d.getSecond() == 1;
        }
        return false;
    }

    /**
     * Four entries, C V V V: a medial built from three vowel entries, with no final yet.
     */
    private boolean matchesCompoundShapeB() {
        Stack<IntPair> s = undoStack.getStack();
        if (s.size() == 4) {
            IntPair a = s.get(3);
            IntPair b = s.get(2);
            IntPair c = s.get(1);
            IntPair d = s.get(0);
            return a.getSecond() == 2 && b.getSecond() == 2 && c.getSecond() == 2 && d.getSecond() == 1;
        }
        return false;
    }

    /**
     * Five entries, C V V V C: a final or deferred consonant after a three-entry medial.
     */
    private boolean matchesCompoundShapeC() {
        Stack<IntPair> s = undoStack.getStack();
        if (s.size() == 5) {
            IntPair a = s.get(4);
            IntPair b = s.get(3);
            IntPair c = s.get(2);
            IntPair d = s.get(1);
            IntPair e = s.get(0);
            return a.getSecond() == 1 && b.getSecond() == 2 && c.getSecond() == 2 && d.getSecond() == 2 && e.getSecond() == 1;
        }
        return false;
    }

    /**
     * Four entries, C V C C: a final followed by either a held consonant from a pending branch or
     * a pushed compound final.
     */
    private boolean matchesVowelShapeA() {
        Stack<IntPair> s = undoStack.getStack();
        if (s.size() == 4) {
            IntPair a = s.get(3);
            IntPair b = s.get(2);
            IntPair c = s.get(1);
            IntPair d = s.get(0);
            return a.getSecond() == 1 && b.getSecond() == 1 && c.getSecond() == 2 && d.getSecond() == 1;
        }
        return false;
    }

    /**
     * Five entries, C V V C C: the two-vowel-entry form of the C V C C shape.
     */
    private boolean matchesVowelShapeB() {
        Stack<IntPair> s = undoStack.getStack();
        if (s.size() == 5) {
            IntPair a = s.get(4);
            IntPair b = s.get(3);
            IntPair c = s.get(2);
            IntPair d = s.get(1);
            IntPair e = s.get(0);
            return a.getSecond() == 1 && b.getSecond() == 1 && c.getSecond() == 2 && d.getSecond() == 2 && e.getSecond() == 1;
        }
        return false;
    }

    /**
     * Six entries, C V V V C C: the largest shape processKeyCode recognises. Any larger stack
     * fails this check and leads to a reset.
     */
    private boolean matchesVowelShapeC() {
        Stack<IntPair> s = undoStack.getStack();
        if (s.size() == 6) {
            IntPair a = s.get(5);
            IntPair b = s.get(4);
            IntPair c = s.get(3);
            IntPair d = s.get(2);
            IntPair e = s.get(1);
            IntPair f = s.get(0);
            return a.getSecond() == 1 && b.getSecond() == 1 && c.getSecond() == 2 && d.getSecond() == 2 && e.getSecond() == 2 && f.getSecond() == 1;
        }
        return false;
    }

    /**
     * Linear scan for a row whose column 0 equals the current medial index and whose column 1
     * equals the typed key code. The entry at the same position in COMBINING_VOWELS_RIGHT is the
     * combined vowel, and the first matching row wins. A result of 0 means the pair does not
     * combine, and callers then start a new syllable.
     */
    private static char lookupCompoundVowel(int key, char val) {
        for (int i = 0; i < HangulJamoTables.MEDIAL_EXTENDED_COMBINATIONS.length; i++) {
            if (HangulJamoTables.MEDIAL_EXTENDED_COMBINATIONS[i][0] == key && HangulJamoTables.MEDIAL_EXTENDED_COMBINATIONS[i][1] == val) {
                return HangulJamoTables.COMBINING_VOWELS_RIGHT[i];
            }
        }
        return 0;
    }
    /**
     * Has three outcomes. It returns the character from COMPOUND_FINAL_CHARS when a row has this
     * final index in column 0 and the key in column 1. It returns 0 when rows for the final exist
     * but none pairs with the key, and 1 when no row has that final at all. processKeyCode sends 1
     * straight to a new syllable and 0 into the feature-switch chain.
     */
    private static char lookupComposite(int key, char val) {
        boolean map = false;
        for (int i = 0; i < HangulJamoTables.FINAL_COMBINATIONS.length; i++) {
            if (HangulJamoTables.FINAL_COMBINATIONS[i][0] == key) {
                map = true;
                if (HangulJamoTables.FINAL_COMBINATIONS[i][1] == val) return HangulJamoTables.COMPOUND_FINAL_CHARS[i];
            }
        }
        if (map) return 0;
        return 1;

    }
    /**
     * Finds the first row whose column 1 equals the argument and returns its column 0, or 0 if
     * there is none. processKeyCode uses it to turn a key code into the Jamo value that isVowel
     * tests and that the 0x1100 and 0x1161 offsets convert to indices.
     */
    private char reverseLookup(char cho, char[][] table) {
        int res = -1;
        for (int i = 0; i < table.length; i++) {
            if (table[i][1] == cho) {
                res = i;
                break;
            }
        }
        if (res != -1) return table[res][0];
        return 0;
    }

    /**
     * Binary search on column 0 that returns column 1, or 0 when the value is absent. It assumes
     * the table is sorted ascending by column 0; otherwise it can miss rows that exist. Example
     * with column 0 values 10, 20, 30 and key 30: mid 1 holds 20 < 30, so left becomes 2; mid 2
     * matches and row 2's column 1 is returned.
     */
    private char binarySearch(char cho, char[][] table) {
        int left = 0;
        int right = table.length - 1;
        int res = -1;
        while (left <= right) {
            int mid = (left + right) / 2;
            if (table[mid][0] == cho) {
                res = mid;
                break;
            } else if (cho < table[mid][0]) {
                right = mid - 1;
            } else {
                left = mid + 1;
            }
        }
        if (res != -1) return table[res][1];
        return 0;
    }

    /**
     * Every index and every snapshot starts at -1 (no letter), and all three feature switches
     * start off.
     */
    public HangulComposer() {
        // The composer works on whatever stack this method returns rather than creating its own.
        undoStack = UndoStack.getInstance();
        allowDoubleVowel = false;
        allowCompoundVowels = false;
        allowCompoundFinals = false;

        initialIndex = -1;
        medialIndex = -1;
        finalIndex = -1;

        savedInitial = -1;
        savedMedial = -1;
        savedFinal = -1;
    }

    /**
     * Feeds one key into the composer and returns a status code. Paths that drop or finish the
     * current syllable and start again mostly return 1, and paths that change the syllable in
     * place mostly return 2. 3 follows a final added after restored or pending state, and 4 or 5
     * follow a consonant being held. A few branches differ, such as returning 2 after a held
     * consonant starts a new syllable. The key is first mapped to a Jamo value; handling then
     * branches on a stack size of 0 to 5 and finally on the six-entry shape.
     */
    @SuppressLint("ParserError")
    public int processKeyCode(int lastKeyChar) {
        // Maps the key code through column 1 of CHOSEONG_TO_COMPAT to the Jamo value in column 0.
        // isVowel and the index offsets below work on this value, while the compound-vowel and
        // compound-final lookups use the raw key code.
        char input = reverseLookup((char) lastKeyChar, HangulJamoTables.CHOSEONG_TO_COMPAT);

        // Empty stack: the key starts a new syllable as a lone consonant or lone vowel.
        if (undoStack.size() == 0) {
            startSyllable(input, lastKeyChar);
            return 1;
        }

        // One entry. A vowel after a lone consonant becomes its medial, and a vowel after a lone
        // vowel may form a compound vowel. Any other key drops the lone letter and starts over.
        if (undoStack.size() == 1) {
            if (isVowel(input)) {
                boolean attached = attachToInitial(input);
                if (attached) {
                    // Example: vowel Jamo U+1163 gives medial index 2, and with initialIndex 0
                    // composeSyllable yields 0xAC00 + 2*28 = 0xAC38.
                    int medial = input - '\u1161';
                    undoStack.pushState(medial, 2);
                    composeSyllable(initialIndex, medial, 0);
                    return 2;
                }

                // Reached when the single entry is a vowel, so medialIndex holds it. A match gives
                // a lone compound vowel with no initial, so current takes the table character
                // directly instead of going through composeSyllable.
                char compound = lookupCompoundVowel(medialIndex, (char) lastKeyChar);
                if (compound != 0) {
                    // The combined vowel is turned back into a Jamo value via column 0 and offset
                    // by 0x1161, so the stack holds a medial index like every other vowel entry.
                    int medial = reverseLookup(compound, HangulJamoTables.CHOSEONG_TO_COMPAT) - '\u1161';
                    undoStack.pushState(medial, 2);
                    medialIndex = medial;
                    current = compound;
                    return 2;
                } else {
                    // reset empties the stack before the new vowel is pushed, so the next call
                    // again sees a one-entry stack.
                    reset();
                    setVowel(input, lastKeyChar);
                    return 1;
                }
            } else {
                // With one entry, a consonant key always clears the stack and becomes a new lone
                // consonant.
                reset();
                setConsonant(input, lastKeyChar);
                return 1;
            }
        }

        // Two entries: C V (an open syllable) or V V (a lone compound vowel). The deferred check
        // runs first.
        if (undoStack.size() == 2) {
            // A deferred consonant followed by a non-vowel: three key codes restore the indices
            // saved before the deferral and attach this key as a final, returning 3. Any other
            // consonant clears everything and starts over. A vowel only clears the flag and is
            // handled below.
            if (deferred) {
                deferred = false;
                if (!isVowel(input)) {
                    if (lastKeyChar == 12599 || lastKeyChar == 12616 || lastKeyChar == 12610) {
                        restoreState();
                        setFinalConsonant(lastKeyChar);
                        return 3;
                    } else {
                        reset();
                        setConsonant(input, lastKeyChar);
                        return 1;
                    }
                }
            }

            // A vowel tries to extend the medial. With an initial present the syllable is
            // recomposed; without one the lone compound vowel is shown as the table character. No
            // match starts a new lone vowel.
            if (isVowel(input)) {
                char compound = lookupCompoundVowel(medialIndex, (char) lastKeyChar);
                if (compound == 0) {
                    reset();
                    setVowel(input, lastKeyChar);
                    return 1;
                } else {
                    int medial = reverseLookup(compound, HangulJamoTables.CHOSEONG_TO_COMPAT) - '\u1161';
                    undoStack.pushState(medial, 2);
                    if (this.initialIndex != -1) {
                        composeSyllable(this.initialIndex, medial, 0);
                    } else {
                        medialIndex = medial;
                        current = compound;
                    }
                }
            } else {
                // These three key codes are not attached as finals at once. The indices are saved,
                // deferred is set, and the key is pushed as a type-1 entry that also overwrites
                // initialIndex, so the next key decides between a final and a new syllable.
                if (lastKeyChar == 12600 || lastKeyChar == 12611 || lastKeyChar == 12617) {
                    saveState();
                    deferred = true;
                    setConsonant(input, lastKeyChar);
                    return 5;
                }

                // Only a C V stack takes a final here. A V V stack (a lone compound vowel) cannot,
                // so the consonant starts a new syllable.
                boolean shape = matchesMedialPair();
                if (shape) {
                    setFinalConsonant(lastKeyChar);
                    return 2;
                } else {
                    reset();
                    startSyllable(input, lastKeyChar);
                    return 1;
                }

            }
            // Reached only after a compound vowel was pushed in the vowel branch above.
            return 2;
        }
        // Three entries: C V V (a compound-vowel syllable) or C V C (a final or a deferred
        // consonant). Any other pattern, such as three lone vowels, starts over.
        if (undoStack.size() == 3) {
            boolean shape = matchesFinalPairA();
            if (shape) {
                // Same deferred handling as for two entries.
                if (deferred) {
                    deferred = false;
                    if (!isVowel(input)) {
                        if (lastKeyChar == 12599 || lastKeyChar == 12616 || lastKeyChar == 12610) {
                            restoreState();
                            setFinalConsonant(lastKeyChar);
                            return 3;
                        } else {
                            reset();
                            setConsonant(input, lastKeyChar);
                            return 1;
                        }
                    }
                }

                if (isVowel(input)) {
                    // A further vowel may combine with the current compound medial, which leads to
                    // the C V V V shape handled at four entries.
                    char compound = lookupCompoundVowel(medialIndex, (char) lastKeyChar);
                    if (compound != 0) {
                        int medial = reverseLookup(compound, HangulJamoTables.CHOSEONG_TO_COMPAT) - '\u1161';
                        undoStack.pushState(medial, 2);

                        if (this.initialIndex != -1) {
                            composeSyllable(this.initialIndex, medial, 0);
                        } else {
                            medialIndex = medial;
                            current = compound;
                        }
                        return 2;
                    } else {
                        reset();
                        setVowel(input, lastKeyChar);
                        return 1;
                    }
                } else {
                    // Same deferral of the three key codes as for an open syllable. Any other
                    // consonant becomes the final, which gives C V V C.
                    if (lastKeyChar == 12600 || lastKeyChar == 12611 || lastKeyChar == 12617) {
                        saveState();
                        deferred = true;
                        setConsonant(input, lastKeyChar);
                        return 5;
                    }
                    setFinalConsonant(lastKeyChar);
                    return 2;
                }
            } else {
                shape = matchesFinalPairB();
                if (shape) {
                    // A deferred consonant on C V C. A vowel makes it the initial of a new
                    // syllable: initialIndex still holds that consonant because setConsonant wrote
                    // it, so it is copied to savedInitial before reset clears the indices. A
                    // consonant drops it and starts over.
                    if (deferred) {
                        deferred = false;

                        if (isVowel(input)) {
                            this.savedInitial = initialIndex;
                            reset();
                            undoStack.pushState(this.savedInitial, 1);
                            this.initialIndex = this.savedInitial;
                            int medial = input - '\u1161';
                            undoStack.pushState(medial, 2);
                            composeSyllable(this.initialIndex, medial, 0);
                            return 2;
                        } else {
                            reset();
                            setConsonant(input, lastKeyChar);
                            return 1;
                        }

                    } else {
                        // A vowel after a final: splitFinal moves the final to the start of the
                        // next syllable, and the method then returns 1 below.
                        if (isVowel(input)) {
                            splitFinal(input);
                        } else {
                            // go back to the indices saved before the pending consonant
                            if (medialPending || finalPending || finalCompoundPending) {
                                restoreState();
                            }
                            // Asks whether the current final can take this key as a compound
                            // final. restoreState matters for initialIndex, which a held consonant
                            // overwrote and which setFinalConsonant passes to composeSyllable.
                            char result = lookupComposite(this.finalIndex, (char) lastKeyChar);
                            // A compound final is pushed as a new type-1 entry above the plain
                            // final, giving C V C C. vowelPending and pendingKey remember the key
                            // so that a following vowel can split it off again through
                            // moveFinalToNext.
                            if (result != 0 && result != 1) {
                                vowelPending = true;
                                pendingKey = lastKeyChar;
                                setFinalConsonant(result);
                                // Under medialPending the first compound returns 3 and later ones
                                // return 2, tracked by secondHold. Under finalPending or
                                // finalCompoundPending those flags are used up and 3 is returned.
                                if (medialPending) {
                                    if (secondHold) return 2;
                                    else {
                                        secondHold = true;
                                        return 3;
                                    }
                                }
                                if (finalPending || finalCompoundPending) {
                                    finalPending = false;
                                    finalCompoundPending = false;
                                    return 3;
                                }
                                return 2;
                            } else if (result == 1) {
                                reset();
                                startSyllable(input, lastKeyChar);
                            } else {
                                // Cleared so that the next compound formed under medialPending
                                // returns 3 again.
                                secondHold = false;
                                if (allowDoubleVowel && !medialPending && (lastKeyChar == 12599 || lastKeyChar == 12609 || lastKeyChar == 12615)) {
                                    medialPending = true;
                                    vowelPending = false;
                                    // Branches that call saveState replace the snapshot with the
                                    // current indices. Branches that skip it, such as the next two
                                    // under medialPending, leave the earlier snapshot for
                                    // restoreState.
                                    saveState();
                                    setConsonant(reverseLookup((char) lastKeyChar, HangulJamoTables.CHOSEONG_TO_COMPAT), lastKeyChar);
                                    return 4;
                                }
                                else if (allowDoubleVowel && vowelPending && (lastKeyChar == 12618 || lastKeyChar == 12619 || lastKeyChar == 12615 || lastKeyChar == 12614 || lastKeyChar == 12611 || lastKeyChar == 12600)) {
                                    medialPending = true;
                                    vowelPending = false;
                                    saveState();
                                    setConsonant(reverseLookup((char) lastKeyChar, HangulJamoTables.CHOSEONG_TO_COMPAT), lastKeyChar);
                                    return 5;
                                }
                                else if (allowDoubleVowel && medialPending && (lastKeyChar == 12617 || lastKeyChar == 12594)) {
                                    vowelPending = false;
                                    medialPending = true;
                                    setConsonant(reverseLookup((char) lastKeyChar, HangulJamoTables.CHOSEONG_TO_COMPAT), lastKeyChar);
                                    return 2;
                                }
                                else if (allowDoubleVowel && medialPending) {
                                    vowelPending = false;
                                    setConsonant(reverseLookup((char) lastKeyChar, HangulJamoTables.CHOSEONG_TO_COMPAT), lastKeyChar);
                                    return 2;
                                }
                                else if (allowCompoundFinals && medialPending && lastKeyChar == 12615) {
                                    vowelPending = false;
                                    setConsonant(reverseLookup((char) lastKeyChar, HangulJamoTables.CHOSEONG_TO_COMPAT), lastKeyChar);
                                    return 5;
                                }
                                else if (allowCompoundFinals && (lastKeyChar == 12613 || lastKeyChar == 12615 || lastKeyChar == 12599) && !finalPending && !finalCompoundPending) {
                                    medialPending = true;
                                    vowelPending = false;
                                    saveState();
                                    setConsonant(reverseLookup((char) lastKeyChar, HangulJamoTables.CHOSEONG_TO_COMPAT), lastKeyChar);
                                    return 4;
                                }
                                else if (allowCompoundFinals && vowelPending && (lastKeyChar == 12622 || lastKeyChar == 12618 || lastKeyChar == 12619)) {
                                    finalCompoundPending = true;
                                    vowelPending = false;
                                    saveState();
                                    setConsonant(reverseLookup((char) lastKeyChar, HangulJamoTables.CHOSEONG_TO_COMPAT), lastKeyChar);
                                    return 5;
                                }
                                else if (allowCompoundFinals && finalCompoundPending && (lastKeyChar == 12614 || lastKeyChar == 12617 || lastKeyChar == 12594)) {
                                    vowelPending = false;
                                    setConsonant(reverseLookup((char) lastKeyChar, HangulJamoTables.CHOSEONG_TO_COMPAT), lastKeyChar);
                                    return 2;
                                }
                                else if (allowCompoundFinals && (lastKeyChar == 12594 || lastKeyChar == 12600 || lastKeyChar == 12611 || lastKeyChar == 12614 || lastKeyChar == 12617 || lastKeyChar == 12622)) {
                                    finalPending = true;
                                    vowelPending = false;
                                    saveState();
                                    setConsonant(reverseLookup((char) lastKeyChar, HangulJamoTables.CHOSEONG_TO_COMPAT), lastKeyChar);
                                    return 5;
                                }
                                else if (allowCompoundFinals && finalPending && (lastKeyChar == 12613 || lastKeyChar == 12599)) {
                                    vowelPending = false;
                                    setConsonant(reverseLookup((char) lastKeyChar, HangulJamoTables.CHOSEONG_TO_COMPAT), lastKeyChar);
                                    return 2;
                                }
                                else if (allowCompoundFinals && medialPending && (lastKeyChar == 12620 || lastKeyChar == 12609)) {
                                    // reset drops the syllable in progress before the push, so the
                                    // key becomes a lone consonant on an empty stack.
                                    vowelPending = false;
                                    reset();
                                    setConsonant(reverseLookup((char) lastKeyChar, HangulJamoTables.CHOSEONG_TO_COMPAT), lastKeyChar);
                                    return 2;
                                }
                                else if (allowCompoundVowels && !medialPending && (lastKeyChar == 12613 || lastKeyChar == 12615)) {
                                    vowelPending = false;
                                    medialPending = true;
                                    saveState();
                                    setConsonant(reverseLookup((char) lastKeyChar, HangulJamoTables.CHOSEONG_TO_COMPAT), lastKeyChar);
                                    return 4;
                                }
                                else if (allowCompoundVowels && !vowelCompound && lastKeyChar == 12619) {
                                    finalCompoundPending = true;
                                    vowelPending = false;
                                    saveState();
                                    setConsonant(reverseLookup((char) lastKeyChar, HangulJamoTables.CHOSEONG_TO_COMPAT), lastKeyChar);
                                    return 5;
                                }
                                else if (allowCompoundVowels && !vowelCompound && lastKeyChar == 12596) {
                                    vowelPending = false;
                                    vowelCompound = true;
                                    saveState();
                                    setConsonant(reverseLookup((char) lastKeyChar, HangulJamoTables.CHOSEONG_TO_COMPAT), lastKeyChar);
                                    if (compoundHold) {
                                        compoundHold = false;
                                        return 2;
                                    }
                                    return 5;
                                }
                                else if (allowCompoundVowels && vowelCompound && lastKeyChar == 12599) {
                                    medialPending = true;
                                    vowelCompound = false;
                                    vowelPending = false;
                                    setConsonant(reverseLookup((char) lastKeyChar, HangulJamoTables.CHOSEONG_TO_COMPAT), lastKeyChar);
                                    return 2;
                                }
                                else if (allowCompoundVowels && medialPending && (lastKeyChar == 12618 ||lastKeyChar == 12613 || lastKeyChar == 12600)) {
                                    vowelPending = false;
                                    saveState();
                                    setConsonant(reverseLookup((char) lastKeyChar, HangulJamoTables.CHOSEONG_TO_COMPAT), lastKeyChar);
                                    // Returns 5 only for this one key code while compoundHold is
                                    // clear; the other two keys return 2.
                                    if (lastKeyChar == 12618 && !compoundHold) {
                                        return 5;
                                    }
                                    return 2;
                                }
                                else if (allowCompoundVowels && vowelPending && (lastKeyChar == 12594 || lastKeyChar == 12600 || lastKeyChar == 12611 || lastKeyChar == 12614 || lastKeyChar == 12617 || lastKeyChar == 12616 || lastKeyChar == 12615)) {
                                    medialPending = true;
                                    compoundHold = true;
                                    vowelPending = false;
                                    saveState();
                                    setConsonant(reverseLookup((char) lastKeyChar, HangulJamoTables.CHOSEONG_TO_COMPAT), lastKeyChar);
                                    return 5;
                                }
                                else if (allowCompoundVowels && medialPending && (lastKeyChar == 12622 || lastKeyChar == 12620 || lastKeyChar == 12615 || lastKeyChar == 12596 || lastKeyChar == 12617 || lastKeyChar == 12599 || lastKeyChar == 12616 || lastKeyChar == 12614)) {
                                    compoundHold = true;
                                    vowelPending = false;
                                    saveState();
                                    setConsonant(reverseLookup((char) lastKeyChar, HangulJamoTables.CHOSEONG_TO_COMPAT), lastKeyChar);
                                    return 2;
                                }
                                else if (allowCompoundVowels && medialPending) {
                                    vowelPending = false;
                                    saveState();
                                    setConsonant(reverseLookup((char) lastKeyChar, HangulJamoTables.CHOSEONG_TO_COMPAT), lastKeyChar);
                                    return 5;
                                }

                                // No branch matched: the syllable is dropped and the key starts a
                                // new lone consonant, and the method returns 1.
                                reset();
                                setConsonant(reverseLookup((char) lastKeyChar, HangulJamoTables.CHOSEONG_TO_COMPAT), lastKeyChar);
                                vowelPending = false;
                            }
                        }
                    }
                } else {
                    // Any other three-entry pattern clears the stack and starts over.
                    reset();
                    startSyllable(input, lastKeyChar);
                    return 1;
                }
            }
            // Also reached after splitFinal, after a key for a final with no compound entries, and
            // after the chain's closing reset.
            return 1;
        }
        // Four entries. C V V C mirrors C V C with a two-entry medial, and C V C C resolves a held
        // consonant or a compound final. C V V V is a three-entry medial waiting for a final; any
        // other pattern returns 1 without changes.
        if (undoStack.size() == 4) {
            boolean shape = matchesCompoundShapeA();
            if (shape) {
                // A deferred consonant here was pushed onto a C V V syllable and is resolved as in
                // the C V C case.
                if (deferred) {
                    deferred = false;
                    if (isVowel(input)) {
                        this.savedInitial = initialIndex;
                        reset();
                        undoStack.pushState(this.savedInitial, 1);
                        this.initialIndex = this.savedInitial;
                        int medial = input - '\u1161';
                        undoStack.pushState(medial, 2);
                        composeSyllable(this.initialIndex, medial, 0);
                        return 2;
                    } else {
                        reset();
                        setConsonant(input, lastKeyChar);
                        return 1;
                    }
                } else {
                    // The rest of this case repeats the C V C logic for a two-entry medial: split
                    // on a vowel, compound lookup on a consonant, then the same chain.
                    if (isVowel(input)) {
                        splitFinal(input);
                    } else {
                        // go back to the indices saved before the pending consonant
                        if (medialPending || finalPending || finalCompoundPending) {
                            restoreState();
                        }
                        char result = lookupComposite(this.finalIndex, (char) lastKeyChar);
                        if (result != 0 && result != 1) {
                            vowelPending = true;
                            pendingKey = lastKeyChar;
                            setFinalConsonant(result);
                            if (medialPending) {
                                if (secondHold) return 2;
                                else {
                                    secondHold = true;
                                    return 3;
                                }
                            }
                            if (finalPending || finalCompoundPending) {
                                finalPending = false;
                                finalCompoundPending = false;
                                return 3;
                            }
                            return 2;
                        } else if (result == 1) {
                            reset();
                            startSyllable(input, lastKeyChar);
                        } else {
                            // Same ordered chain as for C V C, with the same flags and return
                            // codes branch for branch.
                            secondHold = false;
                            if (allowDoubleVowel && !medialPending && (lastKeyChar == 12599 || lastKeyChar == 12609 || lastKeyChar == 12615)) {
                                medialPending = true;
                                vowelPending = false;
                                saveState();
                                setConsonant(reverseLookup((char) lastKeyChar, HangulJamoTables.CHOSEONG_TO_COMPAT), lastKeyChar);
                                return 4;
                            }
                            else if (allowDoubleVowel && vowelPending && (lastKeyChar == 12618 || lastKeyChar == 12619 || lastKeyChar == 12615 || lastKeyChar == 12614 || lastKeyChar == 12611 || lastKeyChar == 12600)) {
                                medialPending = true;
                                vowelPending = false;
                                saveState();
                                setConsonant(reverseLookup((char) lastKeyChar, HangulJamoTables.CHOSEONG_TO_COMPAT), lastKeyChar);
                                return 5;
                            }
                            else if (allowDoubleVowel && medialPending && (lastKeyChar == 12617 || lastKeyChar == 12594)) {
                                vowelPending = false;
                                medialPending = true;
                                setConsonant(reverseLookup((char) lastKeyChar, HangulJamoTables.CHOSEONG_TO_COMPAT), lastKeyChar);
                                return 2;
                            }
                            else if (allowDoubleVowel && medialPending) {
                                vowelPending = false;
                                setConsonant(reverseLookup((char) lastKeyChar, HangulJamoTables.CHOSEONG_TO_COMPAT), lastKeyChar);
                                return 2;
                            }
                            else if (allowCompoundFinals && medialPending && lastKeyChar == 12615) {
                                vowelPending = false;
                                setConsonant(reverseLookup((char) lastKeyChar, HangulJamoTables.CHOSEONG_TO_COMPAT), lastKeyChar);
                                return 5;
                            }
                            else if (allowCompoundFinals && (lastKeyChar == 12613 || lastKeyChar == 12615 || lastKeyChar == 12599) && !finalPending && !finalCompoundPending) {
                                medialPending = true;
                                vowelPending = false;
                                saveState();
                                setConsonant(reverseLookup((char) lastKeyChar, HangulJamoTables.CHOSEONG_TO_COMPAT), lastKeyChar);
                                return 4;
                            }
                            else if (allowCompoundFinals && vowelPending && (lastKeyChar == 12622 || lastKeyChar == 12618 || lastKeyChar == 12619)) {
                                finalCompoundPending = true;
                                vowelPending = false;
                                saveState();
                                setConsonant(reverseLookup((char) lastKeyChar, HangulJamoTables.CHOSEONG_TO_COMPAT), lastKeyChar);
                                return 5;
                            }
                            else if (allowCompoundFinals && finalCompoundPending && (lastKeyChar == 12614 || lastKeyChar == 12617 || lastKeyChar == 12594)) {
                                vowelPending = false;
                                setConsonant(reverseLookup((char) lastKeyChar, HangulJamoTables.CHOSEONG_TO_COMPAT), lastKeyChar);
                                return 2;
                            }
                            else if (allowCompoundFinals && (lastKeyChar == 12594 || lastKeyChar == 12600 || lastKeyChar == 12611 || lastKeyChar == 12614 || lastKeyChar == 12617 || lastKeyChar == 12622)) {
                                finalPending = true;
                                vowelPending = false;
                                saveState();
                                setConsonant(reverseLookup((char) lastKeyChar, HangulJamoTables.CHOSEONG_TO_COMPAT), lastKeyChar);
                                return 5;
                            }
                            else if (allowCompoundFinals && finalPending && (lastKeyChar == 12613 || lastKeyChar == 12599)) {
                                vowelPending = false;
                                setConsonant(reverseLookup((char) lastKeyChar, HangulJamoTables.CHOSEONG_TO_COMPAT), lastKeyChar);
                                return 2;
                            }
                            else if (allowCompoundFinals && medialPending && (lastKeyChar == 12620 || lastKeyChar == 12609)) {
                                vowelPending = false;
                                reset();
                                setConsonant(reverseLookup((char) lastKeyChar, HangulJamoTables.CHOSEONG_TO_COMPAT), lastKeyChar);
                                return 2;
                            }
                            else if (allowCompoundVowels && !medialPending && (lastKeyChar == 12613 || lastKeyChar == 12615)) {
                                vowelPending = false;
                                medialPending = true;
                                saveState();
                                setConsonant(reverseLookup((char) lastKeyChar, HangulJamoTables.CHOSEONG_TO_COMPAT), lastKeyChar);
                                return 4;
                            }
                            else if (allowCompoundVowels && !vowelCompound && lastKeyChar == 12619) {
                                finalCompoundPending = true;
                                vowelPending = false;
                                saveState();
                                setConsonant(reverseLookup((char) lastKeyChar, HangulJamoTables.CHOSEONG_TO_COMPAT), lastKeyChar);
                                return 5;
                            }
                            else if (allowCompoundVowels && !vowelCompound && lastKeyChar == 12596) {
                                vowelPending = false;
                                vowelCompound = true;
                                saveState();
                                setConsonant(reverseLookup((char) lastKeyChar, HangulJamoTables.CHOSEONG_TO_COMPAT), lastKeyChar);
                                if (compoundHold) {
                                    compoundHold = false;
                                    return 2;
                                }
                                return 5;
                            }
                            else if (allowCompoundVowels && vowelCompound && lastKeyChar == 12599) {
                                medialPending = true;
                                vowelCompound = false;
                                vowelPending = false;
                                setConsonant(reverseLookup((char) lastKeyChar, HangulJamoTables.CHOSEONG_TO_COMPAT), lastKeyChar);
                                return 2;
                            }
                            else if (allowCompoundVowels && medialPending && (lastKeyChar == 12618 ||lastKeyChar == 12613 || lastKeyChar == 12600)) {
                                vowelPending = false;
                                saveState();
                                setConsonant(reverseLookup((char) lastKeyChar, HangulJamoTables.CHOSEONG_TO_COMPAT), lastKeyChar);
                                if (lastKeyChar == 12618 && !compoundHold) {
                                    return 5;
                                }
                                return 2;
                            }
                            else if (allowCompoundVowels && vowelPending && (lastKeyChar == 12594 || lastKeyChar == 12600 || lastKeyChar == 12611 || lastKeyChar == 12614 || lastKeyChar == 12617 || lastKeyChar == 12616 || lastKeyChar == 12615)) {
                                medialPending = true;
                                compoundHold = true;
                                vowelPending = false;
                                saveState();
                                setConsonant(reverseLookup((char) lastKeyChar, HangulJamoTables.CHOSEONG_TO_COMPAT), lastKeyChar);
                                return 5;
                            }
                            else if (allowCompoundVowels && medialPending && (lastKeyChar == 12622 || lastKeyChar == 12620 || lastKeyChar == 12615 || lastKeyChar == 12596 || lastKeyChar == 12617 || lastKeyChar == 12599 || lastKeyChar == 12616 || lastKeyChar == 12614)) {
                                compoundHold = true;
                                vowelPending = false;
                                saveState();
                                setConsonant(reverseLookup((char) lastKeyChar, HangulJamoTables.CHOSEONG_TO_COMPAT), lastKeyChar);
                                return 2;
                            }
                            else if (allowCompoundVowels && medialPending) {
                                vowelPending = false;
                                saveState();
                                setConsonant(reverseLookup((char) lastKeyChar, HangulJamoTables.CHOSEONG_TO_COMPAT), lastKeyChar);
                                return 5;
                            }

                            reset();
                            setConsonant(reverseLookup((char) lastKeyChar, HangulJamoTables.CHOSEONG_TO_COMPAT), lastKeyChar);
                            vowelPending = false;
                        }
                    }
                }
            } else {
                // C V C C: the decision is what happens to the top entry.
                shape = matchesVowelShapeA();
                if (shape) {
                    // A held consonant followed by a vowel: the consonant, whose index is still in
                    // initialIndex from setConsonant, starts a new syllable with the vowel. The
                    // stack is rebuilt with just those two entries.
                    if ((finalCompoundPending || finalPending) && isVowel(input)) {
                        this.savedInitial = initialIndex;
                        reset();
                        undoStack.pushState(this.savedInitial, 1);

                        this.initialIndex = this.savedInitial;
                        int medial = input - '\u1161';
                        undoStack.pushState(medial, 2);

                        composeSyllable(this.initialIndex, medial, 0);
                        return 2;
                    } else if ((medialPending || vowelCompound) && !vowelPending && isVowel(input)) {
                        this.savedInitial = initialIndex;
                        reset();
                        undoStack.pushState(this.savedInitial, 1);

                        this.initialIndex = this.savedInitial;
                        int medial = input - '\u1161';
                        undoStack.pushState(medial, 2);

                        composeSyllable(this.initialIndex, medial, 0);
                        return 2;
                    } else if ((medialPending || vowelCompound) && isLeadingConsonant(input)) {
                        Stack<IntPair> s = undoStack.getStack();
                        undoStack.popState();
                        int finalIdx = s.peek().getFirst();
                        composeSyllable(this.initialIndex, this.medialIndex, finalIdx);

                        reset();
                        setConsonant(input, (char) lastKeyChar);
                    } else if (vowelPending && isVowel(input)) {
                        moveFinalToNext(input);
                    } else {
                        // hasFinal is read before reset because reset clears finalPending; it
                        // makes this path return 2 instead of 1.
                        boolean hasFinal = finalPending;
                        reset();
                        startSyllable(input, lastKeyChar);
                        if (hasFinal) return 2;
                    }
                } else {
                    // C V V V: consonants are handled as on C V V, including deferral, but a vowel
                    // always starts a new syllable because no further combining is tried.
                    shape = matchesCompoundShapeB();
                    if (shape) {
                        if (deferred) {
                            deferred = false;
                            if (!isVowel(input)) {
                                if (lastKeyChar == 12599 || lastKeyChar == 12616 || lastKeyChar == 12610) {
                                    restoreState();
                                    setFinalConsonant(lastKeyChar);
                                    return 3;
                                } else {
                                    reset();
                                    setConsonant(input, lastKeyChar);
                                    return 1;
                                }
                            }
                        }
                        if (!isVowel(input)) {
                            if (lastKeyChar == 12600 || lastKeyChar == 12611 || lastKeyChar == 12617) {
                                saveState();
                                deferred = true;
                                setConsonant(input, lastKeyChar);
                                return 5;
                            }
                            setFinalConsonant(lastKeyChar);
                            return 2;
                        }
                        reset();
                        startSyllable(input, lastKeyChar);
                    }
                }
            }
            return 1;
        }
        // Five entries. C V V V C repeats the C V C logic for a three-entry medial and C V V C C
        // repeats the C V C C logic; anything else starts over.
        if (undoStack.size() == 5) {
            boolean shape = matchesCompoundShapeC();
            if (shape) {
                if (deferred) {
                    deferred = false;

                    // A deferred consonant after a three-entry medial becomes the initial of a new
                    // syllable when a vowel follows, as in the smaller shapes.
                    if (isVowel(input)) {
                        this.savedInitial = initialIndex;
                        reset();
                        undoStack.pushState(this.savedInitial, 1);
                        this.initialIndex = this.savedInitial;
                        int medial = input - '\u1161';
                        undoStack.pushState(medial, 2);
                        composeSyllable(this.initialIndex, medial, 0);
                        return 2;
                    } else {
                        reset();
                        setConsonant(input, lastKeyChar);
                        return 1;
                    }
                } else {
                    // From here on the split, compound-lookup and fallback-chain logic is the same
                    // as in the C V C case.
                    if (isVowel(input)) {
                        splitFinal(input);
                    } else {
                        // go back to the indices saved before the pending consonant
                        if (medialPending || finalPending || finalCompoundPending) {
                            restoreState();
                        }
                        char result = lookupComposite(this.finalIndex, (char) lastKeyChar);
                        if (result != 0 && result != 1) {
                            vowelPending = true;
                            pendingKey = lastKeyChar;
                            setFinalConsonant(result);
                            if (medialPending) {
                                if (secondHold) return 2;
                                else {
                                    secondHold = true;
                                    return 3;
                                }
                            }
                            if (finalPending || finalCompoundPending) {
                                finalPending = false;
                                finalCompoundPending = false;
                                return 3;
                            }
                            return 2;
                        } else if (result == 1) {
                            reset();
                            startSyllable(input, lastKeyChar);
                        } else {
                            // Same ordered chain as for C V C.
                            secondHold = false;
                            if (allowDoubleVowel && !medialPending && (lastKeyChar == 12599 || lastKeyChar == 12609 || lastKeyChar == 12615)) {
                                medialPending = true;
                                vowelPending = false;
                                saveState();
                                setConsonant(reverseLookup((char) lastKeyChar, HangulJamoTables.CHOSEONG_TO_COMPAT), lastKeyChar);
                                return 4;
                            }
                            else if (allowDoubleVowel && vowelPending && (lastKeyChar == 12618 || lastKeyChar == 12619 || lastKeyChar == 12615 || lastKeyChar == 12614 || lastKeyChar == 12611 || lastKeyChar == 12600)) {
                                medialPending = true;
                                vowelPending = false;
                                saveState();
                                setConsonant(reverseLookup((char) lastKeyChar, HangulJamoTables.CHOSEONG_TO_COMPAT), lastKeyChar);
                                return 5;
                            }
                            else if (allowDoubleVowel && medialPending && (lastKeyChar == 12617 || lastKeyChar == 12594)) {
                                vowelPending = false;
                                medialPending = true;
                                setConsonant(reverseLookup((char) lastKeyChar, HangulJamoTables.CHOSEONG_TO_COMPAT), lastKeyChar);
                                return 2;
                            }
                            else if (allowDoubleVowel && medialPending) {
                                vowelPending = false;
                                setConsonant(reverseLookup((char) lastKeyChar, HangulJamoTables.CHOSEONG_TO_COMPAT), lastKeyChar);
                                return 2;
                            }
                            else if (allowCompoundFinals && medialPending && lastKeyChar == 12615) {
                                vowelPending = false;
                                setConsonant(reverseLookup((char) lastKeyChar, HangulJamoTables.CHOSEONG_TO_COMPAT), lastKeyChar);
                                return 5;
                            }
                            else if (allowCompoundFinals && (lastKeyChar == 12613 || lastKeyChar == 12615 || lastKeyChar == 12599) && !finalPending && !finalCompoundPending) {
                                medialPending = true;
                                vowelPending = false;
                                saveState();
                                setConsonant(reverseLookup((char) lastKeyChar, HangulJamoTables.CHOSEONG_TO_COMPAT), lastKeyChar);
                                return 4;
                            }
                            else if (allowCompoundFinals && vowelPending && (lastKeyChar == 12622 || lastKeyChar == 12618 || lastKeyChar == 12619)) {
                                finalCompoundPending = true;
                                vowelPending = false;
                                saveState();
                                setConsonant(reverseLookup((char) lastKeyChar, HangulJamoTables.CHOSEONG_TO_COMPAT), lastKeyChar);
                                return 5;
                            }
                            else if (allowCompoundFinals && finalCompoundPending && (lastKeyChar == 12614 || lastKeyChar == 12617 || lastKeyChar == 12594)) {
                                vowelPending = false;
                                setConsonant(reverseLookup((char) lastKeyChar, HangulJamoTables.CHOSEONG_TO_COMPAT), lastKeyChar);
                                return 2;
                            }
                            else if (allowCompoundFinals && (lastKeyChar == 12594 || lastKeyChar == 12600 || lastKeyChar == 12611 || lastKeyChar == 12614 || lastKeyChar == 12617 || lastKeyChar == 12622)) {
                                finalPending = true;
                                vowelPending = false;
                                saveState();
                                setConsonant(reverseLookup((char) lastKeyChar, HangulJamoTables.CHOSEONG_TO_COMPAT), lastKeyChar);
                                return 5;
                            }
                            else if (allowCompoundFinals && finalPending && (lastKeyChar == 12613 || lastKeyChar == 12599)) {
                                vowelPending = false;
                                setConsonant(reverseLookup((char) lastKeyChar, HangulJamoTables.CHOSEONG_TO_COMPAT), lastKeyChar);
                                return 2;
                            }
                            else if (allowCompoundFinals && medialPending && (lastKeyChar == 12620 || lastKeyChar == 12609)) {
                                vowelPending = false;
                                reset();
                                setConsonant(reverseLookup((char) lastKeyChar, HangulJamoTables.CHOSEONG_TO_COMPAT), lastKeyChar);
                                return 2;
                            }
                            else if (allowCompoundVowels && !medialPending && (lastKeyChar == 12613 || lastKeyChar == 12615)) {
                                vowelPending = false;
                                medialPending = true;
                                saveState();
                                setConsonant(reverseLookup((char) lastKeyChar, HangulJamoTables.CHOSEONG_TO_COMPAT), lastKeyChar);
                                return 4;
                            }
                            else if (allowCompoundVowels && !vowelCompound && lastKeyChar == 12619) {
                                finalCompoundPending = true;
                                vowelPending = false;
                                saveState();
                                setConsonant(reverseLookup((char) lastKeyChar, HangulJamoTables.CHOSEONG_TO_COMPAT), lastKeyChar);
                                return 5;
                            }
                            else if (allowCompoundVowels && !vowelCompound && lastKeyChar == 12596) {
                                vowelPending = false;
                                vowelCompound = true;
                                saveState();
                                setConsonant(reverseLookup((char) lastKeyChar, HangulJamoTables.CHOSEONG_TO_COMPAT), lastKeyChar);
                                if (compoundHold) {
                                    compoundHold = false;
                                    return 2;
                                }
                                return 5;
                            }
                            else if (allowCompoundVowels && vowelCompound && lastKeyChar == 12599) {
                                medialPending = true;
                                vowelCompound = false;
                                vowelPending = false;
                                setConsonant(reverseLookup((char) lastKeyChar, HangulJamoTables.CHOSEONG_TO_COMPAT), lastKeyChar);
                                return 2;
                            }
                            else if (allowCompoundVowels && medialPending && (lastKeyChar == 12618 ||lastKeyChar == 12613 || lastKeyChar == 12600)) {
                                vowelPending = false;
                                saveState();
                                setConsonant(reverseLookup((char) lastKeyChar, HangulJamoTables.CHOSEONG_TO_COMPAT), lastKeyChar);
                                if (lastKeyChar == 12618 && !compoundHold) {
                                    return 5;
                                }
                                return 2;
                            }
                            else if (allowCompoundVowels && vowelPending && (lastKeyChar == 12594 || lastKeyChar == 12600 || lastKeyChar == 12611 || lastKeyChar == 12614 || lastKeyChar == 12617 || lastKeyChar == 12616 || lastKeyChar == 12615)) {
                                medialPending = true;
                                compoundHold = true;
                                vowelPending = false;
                                saveState();
                                setConsonant(reverseLookup((char) lastKeyChar, HangulJamoTables.CHOSEONG_TO_COMPAT), lastKeyChar);
                                return 5;
                            }
                            else if (allowCompoundVowels && medialPending && (lastKeyChar == 12622 || lastKeyChar == 12620 || lastKeyChar == 12615 || lastKeyChar == 12596 || lastKeyChar == 12617 || lastKeyChar == 12599 || lastKeyChar == 12616 || lastKeyChar == 12614)) {
                                compoundHold = true;
                                vowelPending = false;
                                saveState();
                                setConsonant(reverseLookup((char) lastKeyChar, HangulJamoTables.CHOSEONG_TO_COMPAT), lastKeyChar);
                                return 2;
                            }
                            else if (allowCompoundVowels && medialPending) {
                                vowelPending = false;
                                saveState();
                                setConsonant(reverseLookup((char) lastKeyChar, HangulJamoTables.CHOSEONG_TO_COMPAT), lastKeyChar);
                                return 5;
                            }

                            reset();
                            setConsonant(reverseLookup((char) lastKeyChar, HangulJamoTables.CHOSEONG_TO_COMPAT), lastKeyChar);
                            vowelPending = false;
                        }
                    }
                }
            } else {
                // C V V C C: handled exactly as C V C C, branch for branch.
                shape = matchesVowelShapeB();
                if (shape) {
                    if ((finalCompoundPending || finalPending) && isVowel(input)) {
                        this.savedInitial = initialIndex;
                        reset();
                        undoStack.pushState(this.savedInitial, 1);

                        this.initialIndex = this.savedInitial;
                        int medial = input - '\u1161';
                        undoStack.pushState(medial, 2);

                        composeSyllable(this.initialIndex, medial, 0);
                        return 2;
                    } else if ((medialPending || vowelCompound) && !vowelPending && isVowel(input)) {
                        this.savedInitial = initialIndex;
                        reset();
                        undoStack.pushState(this.savedInitial, 1);

                        this.initialIndex = this.savedInitial;
                        int medial = input - '\u1161';
                        undoStack.pushState(medial, 2);

                        composeSyllable(this.initialIndex, medial, 0);
                        return 2;
                    } else if ((medialPending || vowelCompound) && isLeadingConsonant(input)) {
                        Stack<IntPair> s = undoStack.getStack();
                        undoStack.popState();
                        int finalIdx = s.peek().getFirst();
                        composeSyllable(this.initialIndex, this.medialIndex, finalIdx);

                        reset();
                        setConsonant(input, (char) lastKeyChar);
                    } else if (vowelPending && isVowel(input)) {
                        moveFinalToNext(input);
                    } else {
                        boolean hasFinal = finalPending;
                        reset();
                        startSyllable(input, lastKeyChar);
                        if (hasFinal) return 2;
                    }
                } else {
                    reset();
                    startSyllable(input, lastKeyChar);
                }
            }
            return 1;
        }

        // Six entries are only handled when the pattern is C V V V C C, and then only a vowel is
        // resolved. A consonant, or any other pattern of six or more, clears the stack and starts
        // over.
        boolean shape = matchesVowelShapeC();
        if (shape) {
            if (isVowel(input)) {
                if ((medialPending || vowelCompound) && !vowelPending) {
                    this.savedInitial = initialIndex;
                    reset();
                    undoStack.pushState(this.savedInitial, 1);
                    this.initialIndex = this.savedInitial;
                    int medial = input - '\u1161';
                    undoStack.pushState(medial, 2);
                    composeSyllable(this.initialIndex, medial, 0);
                    return 2;
                } else if (finalCompoundPending || finalPending) {
                    this.savedInitial = initialIndex;
                    reset();
                    undoStack.pushState(this.savedInitial, 1);
                    this.initialIndex = this.savedInitial;
                    int medial = input - '\u1161';
                    undoStack.pushState(medial, 2);
                    composeSyllable(this.initialIndex, medial, 0);
                    return 2;
                } else if ((medialPending || vowelCompound) && !vowelPending) {
                    this.savedInitial = initialIndex;
                    reset();
                    undoStack.pushState(this.savedInitial, 1);
                    this.initialIndex = this.savedInitial;
                    int medial = input - '\u1161';
                    undoStack.pushState(medial, 2);
                    composeSyllable(this.initialIndex, medial, 0);
                    return 2;
                }
                // Remaining vowel case: the entry beneath the top becomes the final, and a waiting
                // compound key moves into the new syllable.
                moveFinalToNext(input);
            } else {
                reset();
                startSyllable(input, lastKeyChar);
            }
        } else {
            reset();
            startSyllable(input, lastKeyChar);
        }

        return 1;
    }


    /**
     * Parameter order differs from field order: compound vowels, compound finals, then double
     * vowel. Changes apply from the next fallback-chain decision and do not reset any state.
     */
    public void setFlags(boolean compoundVowels, boolean compoundFinals, boolean allowDoubleVowel) {
        this.allowCompoundVowels = compoundVowels;
        this.allowCompoundFinals = compoundFinals;
        this.allowDoubleVowel = allowDoubleVowel;
    }

    /**
     * Saves only the three indices. Flags and stack are not saved, so restoreState brings back the
     * syllable's indices while the held entries stay on the stack.
     */
    private void saveState() {
        this.savedInitial = initialIndex;
        this.savedMedial = medialIndex;
        this.savedFinal = finalIndex;
    }

    /**
     * Writes the snapshot back into the live indices. If saveState was never called, they become
     * -1.
     */
    private void restoreState() {
        this.initialIndex = this.savedInitial;
        this.medialIndex = this.savedMedial;
        this.finalIndex = this.savedFinal;
    }

    /**
     * Records the outgoing character as lastCommitted before pushing the first letter. Callers
     * reset first or reach this with an empty stack, so the new letter is the bottom entry.
     */
    private void startSyllable(char input, int keyCode) {
        lastCommitted = current;
        if (isVowel(input)) {
            setVowel(input, keyCode);
        } else {
            setConsonant(input, keyCode);
        }
    }

    /**
     * Pushes the vowel as a medial index with type 2 and shows the raw key character. initialIndex
     * is left alone, and later vowel branches read it to tell a syllable from a lone vowel.
     */
    private void setVowel(char input, int keyCode) {
        int medial = input - '\u1161';
        undoStack.pushState(medial, 2);
        medialIndex = medial;
        current = (char) keyCode;
    }

    /**
     * Pushes the consonant as an initial index with type 1 and overwrites initialIndex. When used
     * for a held consonant this replaces the current syllable's initial, which is why the pending
     * paths pair it with saveState.
     */
    private void setConsonant(char input, int keyCode) {
        int initial = input - '\u1100';
        undoStack.pushState(initial, 1);
        initialIndex = initial;
        current = (char) keyCode;
    }

    /**
     * Converts a key code or compound-final character to a final index. Column 1 of
     * JONGSEONG_TO_COMPAT gives the final Jamo in column 0, and subtracting 0x11A7 turns U+11A8
     * into index 1, so 0 stays free for "no final". The entry is pushed with type 1 like an
     * initial, so only its position in the stack marks it as a final.
     */
    private void setFinalConsonant(int keyCode) {
        int finalIdx = reverseLookup((char) keyCode, HangulJamoTables.JONGSEONG_TO_COMPAT) - '\u11A7';
        undoStack.pushState(finalIdx, 1);
        composeSyllable(this.initialIndex, this.medialIndex, finalIdx);
    }


    /**
     * Decompose a final consonant in the UndoStack and push the detached initial and a new vowel.
     * Compose both into a full Hangul syllable.
     */
    private void splitFinal(char input) {
        // 4519 equals 0x11A7, so this undoes the offset used in setFinalConsonant: final index 1
        // becomes U+11A8.
        int compatVal = this.finalIndex + 4519;
        int medialIdx = input - 0x1161;

        // Recomposes the current syllable without its final. current then holds the syllable the
        // final is leaving, and that value ends up in lastCommitted.
        composeSyllable(this.initialIndex, this.medialIndex, 0);

        // Final Jamo to display character via column 0 to column 1 of JONGSEONG_TO_COMPAT, then
        // display character to initial Jamo via column 1 to column 0 of CHOSEONG_TO_COMPAT. The
        // two tables are linked by their shared column 1 values.
        char cho = binarySearch((char) compatVal, HangulJamoTables.JONGSEONG_TO_COMPAT);
        int initialIdx = reverseLookup(cho, HangulJamoTables.CHOSEONG_TO_COMPAT) - '\u1100';

        // reset removes the old entries, so the stack holds only the new initial and vowel, and
        // backspace can no longer reach the previous syllable.
        reset();
        this.lastCommitted = this.current;
        undoStack.pushState(initialIdx, 1);
        undoStack.pushState(medialIdx, 2);
        composeSyllable(initialIdx, medialIdx, 0);
    }

    /**
     * Remove the last Jamo from the UndoStack, then use the Jamo below it as the final
     * of the current syllable. If a vowel is pending, start the next syllable with the
     * pending consonant and the given vowel.
     */
    private void moveFinalToNext(char input) {
        Stack<IntPair> s = undoStack.getStack();
        undoStack.popState();
        // The popped entry is a held consonant or a compound final. The entry now on top is the
        // plain final that stays with the current syllable.
        int finalIdx = s.peek().getFirst();

        composeSyllable(this.initialIndex, this.medialIndex, finalIdx);
        // Without a waiting compound key, only the final is settled and the remaining entries stay
        // on the stack.
        if (vowelPending && pendingKey != -1) {
            char cho = reverseLookup((char) pendingKey, HangulJamoTables.CHOSEONG_TO_COMPAT);
            // Example: if pendingKey maps to initial Jamo U+1102 it gives initial index 2; with
            // vowel U+1161 (medial 0) the new syllable is 0xAC00 + 2*588 = 0xB098.
            int initialIdx = cho - 0x1100;
            int medialIdx = input - 0x1161;

            reset();
            this.lastCommitted = this.current;
            undoStack.pushState(initialIdx, 1);
            undoStack.pushState(medialIdx, 2);
            composeSyllable(initialIdx, medialIdx, 0);
        }
    }

    /**
     * Returns the syllable just left behind; splitFinal and moveFinalToNext leave it as the
     * syllable that gave up or kept its final.
     */
    public char getLastCommitted() {
        return this.lastCommitted;
    }

    public char getCurrent() {
        return this.current;
    }


    /**
     * Clears the stack and every flag and index, but leaves current, lastCommitted, the snapshot
     * and the feature switches, so the caller can still read the last shown characters.
     */
    public void reset() {
        undoStack.clear();
        medialPending = false;
        vowelPending = false;
        vowelCompound = false;
        finalPending = false;
        finalCompoundPending = false;
        deferred = false;
        secondHold = false;
        compoundHold = false;
        pendingKey = -1;
        initialIndex = -1;
        medialIndex = -1;
        finalIndex = -1;
    }

    /**
     * Compose the syllable from the given indices and make it the current character.
     */
    private char composeSyllable(int initialIdx, int medialIdx, int finalIdx) {
        // Records the outgoing character first; splitFinal and moveFinalToNext rely on this so
        // that lastCommitted ends up as the syllable they just finished.
        this.lastCommitted = current;
        this.initialIndex = initialIdx;
        this.medialIndex = medialIdx;
        this.finalIndex = finalIdx;
        // compute precomposed Hangul syllable code point
        this.current = (char) (0xAC00 + initialIdx * 21 * 28 + medialIdx * 28 + finalIdx);
        return this.current;
    }

    /**
     * Remove the most recent Jamo from the UndoStack and reconstruct the syllable accordingly.
     * Adjusts state based on whether the Jamo now on top is a vowel.
     */
    public int backspace() {
        // A false result from popState returns -1 and changes nothing else.
        if (undoStack.popState()) {
            // Deleting while a consonant is held and no compound final is waiting clears the whole
            // composition and returns -1, instead of rebuilding from the stack.
            if (!vowelPending && (medialPending || finalPending || finalCompoundPending || deferred)) {
                reset();
                return -1;
            }
            Stack<IntPair> s = undoStack.getStack();
            int last = s.size();
            if (last == 0) {
                reset();
                return -1;
            }

            IntPair jamo = s.peek();
            // A vowel on top: with an initial, the syllable is recomposed without a final, so
            // popping C V V back to C V shows the syllable with only the first vowel. Without an
            // initial, the vowel's Jamo (index + 0x1161) is turned into its display character
            // through binarySearch.
            if (jamo.getSecond() == 2) {
                int medial = jamo.getFirst();
                if (this.initialIndex != -1) {
                    composeSyllable(this.initialIndex, medial, 0);
                } else {
                    char compat = (char) (jamo.getFirst() + 0x1161);
                    current = binarySearch(compat, HangulJamoTables.CHOSEONG_TO_COMPAT);
                }
            } else if (jamo.getSecond() == 1) {
                // A consonant on top of three or more entries is read as a final index. With one
                // or two entries it is shown as a lone consonant, and the medial and final indices
                // are cleared.
                if (last > 2) {
                    int finalIdx = jamo.getFirst();
                    composeSyllable(this.initialIndex, this.medialIndex, finalIdx);
                } else {
                    char compat = (char) (jamo.getFirst() + 0x1100);
                    current = binarySearch(compat, HangulJamoTables.CHOSEONG_TO_COMPAT);
                    this.medialIndex = -1;
                    this.finalIndex = -1;
                }
            }
        } else {
            return -1;
        }
        return 2;
    }


    /**
     * Remove the last Jamo from the UndoStack and reconstruct the syllable.
     */
    public int removeLast() {
        // Same rebuild as backspace but without the pending-state check, so a held consonant is
        // popped and the rest is rebuilt. In the lone-vowel case it also restores medialIndex, so
        // a following vowel can combine with it.
        if (undoStack.popState()) {
            Stack<IntPair> s = undoStack.getStack();
            int last = s.size();
            if (last == 0) {
                reset();
                return -1;
            }

            IntPair jamo = s.peek();
            if (jamo.getSecond() == 2) {
                int medial = jamo.getFirst();
                // As in backspace, a lone vowel is shown as its compatibility letter.
                if (this.initialIndex != -1) {
                    composeSyllable(this.initialIndex, medial, 0);
                } else {
                    char compat = (char) (medial + 0x1161);
                    current = binarySearch(compat, HangulJamoTables.CHOSEONG_TO_COMPAT);
                    this.medialIndex = medial;
                }
            } else if (jamo.getSecond() == 1) {
                // As in backspace, a consonant on top of three or more entries is used as the
                // final index with the current initialIndex and medialIndex.
                if (last > 2) {
                    int finalIdx = jamo.getFirst();
                    composeSyllable(this.initialIndex, this.medialIndex, finalIdx);
                } else {
                    char compat = (char) (jamo.getFirst() + 0x1100);
                    current = binarySearch(compat, HangulJamoTables.CHOSEONG_TO_COMPAT);
                    this.medialIndex = -1;
                    this.finalIndex = -1;
                }
            }
        } else {
            return -1;
        }
        // Returned whenever an entry was popped and the stack is not empty afterwards.
        return 2;
    }
}
