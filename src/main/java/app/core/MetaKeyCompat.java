/*
 * Answers whether a KeyEvent's meta state holds exactly a given set of modifiers, or none at all.
 * The implementation is picked once, when the class loads, from the SDK level. From 11 on it
 * delegates to ModifierKeyUtils; on older levels BaseImpl computes the answer with bit masks.
 */
package app.core;

import android.os.Build;
import android.view.KeyEvent;

public class MetaKeyCompat {

    interface MetaImpl {
        boolean hasModifiers(int metaState, int modifiers);
        boolean hasNoModifiers(int metaState);

    }

    /**
     * Every public call goes through this instance, fixed by the static block below.
     */
    static MetaImpl impl;
    
    static {
        final int version = android.os.Build.VERSION.SDK_INT;
        if (version >= 11) {
            impl = new HoneycombImpl();
        } else {
            impl = new BaseImpl();
        }
    }

    public static boolean hasModifiers(KeyEvent event, int modifiers) {
        return impl.hasModifiers(event.getMetaState(), modifiers);
    }

    public static boolean hasNoModifiers(KeyEvent event) {
        return impl.hasNoModifiers(event.getMetaState());
    }

    static class HoneycombImpl implements MetaImpl {

        @Override
        public boolean hasModifiers(int metaState, int modifiers) {
            return ModifierKeyUtils.hasModifiers(metaState, modifiers);
        }

        @Override
        public boolean hasNoModifiers(int metaState) {
            return ModifierKeyUtils.hasNoModifiers(metaState);
        }
    }

    static class BaseImpl implements MetaImpl {
        /** A mask for all shift, alt and sym meta states. */
        private static final int META_MODIFIER_MASK = 0xf7;

        /**
         * A left or right shift bit also sets META_SHIFT_ON, and likewise for alt, before the mask
         * is applied; for example, left shift alone (0x40) becomes 0x41.
         */
        public int normalizeMetaState(int metaState) {
            if ((metaState & (KeyEvent.META_SHIFT_LEFT_ON | KeyEvent.META_SHIFT_RIGHT_ON)) != 0) {
                metaState |= KeyEvent.META_SHIFT_ON;
            }
            if ((metaState & (KeyEvent.META_ALT_LEFT_ON | KeyEvent.META_ALT_RIGHT_ON)) != 0) {
                metaState |= KeyEvent.META_ALT_ON;
            }
            return metaState & META_MODIFIER_MASK;
        }

        /**
         * If the caller asks for the general bit, the side bits are cleared so either side
         * matches. If the caller asks only for side bits, the general bit is cleared so the side
         * must match exactly. Asking for both throws IllegalArgumentException.
         */
        private static int applyModifierMask(
                int metaState, int modifiers, int mask, int leftMask, int rightMask) {
            boolean wantsOn = (modifiers & mask) != 0;
            boolean wantsLeftOn = (modifiers & (leftMask | rightMask)) != 0;
            if (wantsOn) {
                if (wantsLeftOn) {
                    throw new IllegalArgumentException(
                            "bad arguments");
                }
                return metaState & ~(leftMask | rightMask);
            } else {
                if (wantsLeftOn) {
                    return metaState & ~mask;
                }
            }
            return metaState;
        }

        @Override
        public boolean hasModifiers(int metaState, int modifiers) {
            metaState = normalizeMetaState(metaState);

            metaState &= META_MODIFIER_MASK;

            // Example: a state with left shift (0x40) normalizes to 0x41; asking for META_SHIFT_ON
            // (0x1) clears the shift side bits, leaving 0x1, which equals the request.
            metaState = applyModifierMask(
                    metaState, modifiers,
                    KeyEvent.META_ALT_ON, KeyEvent.META_ALT_LEFT_ON, KeyEvent.META_ALT_RIGHT_ON);
            metaState = applyModifierMask(
                    metaState, modifiers,
                    KeyEvent.META_SHIFT_ON, KeyEvent.META_SHIFT_LEFT_ON, KeyEvent.META_SHIFT_RIGHT_ON);

            // The match is exact, so any extra held modifier, such as alt while asking for shift
            // only, gives false.
            return metaState == modifiers;
        }

        @Override
        public boolean hasNoModifiers(int metaState) {
            // True only when no shift, alt or sym bit covered by the mask survives normalization.
            return (normalizeMetaState(metaState) & META_MODIFIER_MASK) == 0;
        }
    }
}
