package kr.pridero.ui;

public class Helper {
    /**
     * Returns the name with the index appended.
     */
    public static String concat(String aName, int aIndex) {
        // concat("tab", 3) gives "tab3". With no separator, ("a", 11) and ("a1", 1) both give
        // "a11".
        return aName + aIndex;
    }


    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Defaults to true.
     */
    protected static boolean enabled = true;

}
