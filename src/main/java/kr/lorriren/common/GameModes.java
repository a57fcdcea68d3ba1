/*
 * Groups the game's enums; each pairs a constant with a fixed int used in its place, and fromValue
 * turns such an int back into a GameMode.
 */
package kr.lorriren.common;

public class GameModes {
    /**
     * fromValue matches on these ints, so changing one changes which mode an existing int maps to.
     */
    public enum GameMode {
        EGT_CHAPTER(0),
        EGT_SURVIVAL(1),
        EGT_RANK(2);

        private int value;

        GameMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * The lobby menu's buttons, top to bottom.
     */
    public enum MenuType {
        EMT_CHAPTER(0),
        EMT_STAGE(1),
        EMT_RANK(2),
        EMT_RANKLIST(3),
        EMT_SETTING(4),
        /**
         * EMT_MAX(5) equals the number of entries before it.
         */
        EMT_MAX(5);

        private int value;

        MenuType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * The keys of the records in the local store.
     */
    public enum DataType {
        /**
         * AppCore uses these ints as row ids, and its init creates one empty record for each.
         */
        EDT_OPTION(0),
        EDT_CONFIG(1),
        EDT_USERINFO(2);

        private int value;

        DataType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * The mode with this value; EGT_CHAPTER for an unknown one.
     */
    public static GameMode fromValue(int value) {
        // A linear scan over values(): fromValue(2) returns EGT_RANK, and fromValue(7) falls
        // through to EGT_CHAPTER.
        for (GameMode mode : GameMode.values()) {
            if (mode.getValue() == value) return mode;
        }
        return GameMode.EGT_CHAPTER;
    }
}
