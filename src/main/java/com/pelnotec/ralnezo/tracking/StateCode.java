package com.pelnotec.ralnezo.tracking;

/**
 * Fixed levels 1 through 5; code compares these shared instances.
 */
public final class StateCode
{
    public static final StateCode LEVEL_1;
    public static final StateCode LEVEL_2;
    public static final StateCode LEVEL_3;
    public static final StateCode LEVEL_4;
    public static final StateCode LEVEL_5;

    public final int level;

    static {
        LEVEL_1 = new StateCode(1);
        LEVEL_2 = new StateCode(2);
        LEVEL_3 = new StateCode(3);
        LEVEL_4 = new StateCode(4);
        LEVEL_5 = new StateCode(5);
    }

    public StateCode(int level)
    {
        this.level = level;
    }
}
