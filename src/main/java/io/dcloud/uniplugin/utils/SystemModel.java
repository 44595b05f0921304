/*
 * Names the device models this plugin knows and offers predicates that compare Build.MODEL against
 * them. Matching uses exact, case-sensitive String.equals, which is why W400 and w400 are separate
 * entries. MacUtil.getMac uses these constants, together with isXP800Sq and isXP200, to choose how
 * an identifier is read.
 */
package io.dcloud.uniplugin.utils;

import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class SystemModel {
    public static final String XP100 = "XP100";
    public static final String XP500 = "XP500";
    public static final String XP800 = "XP800";
    public static final String XP200 = "XP200";
    public static final String rk3368H_64 = "rk3368H_64";
    public static final String W400 = "W400";
    public static final String w400 = "w400";
    public static final String u202 = "u202";
    public static final String LIO_AN00 = "T700-IM1075";
    public static final String XP800_S = "XP800-S";
    public static final String XP500_Pro = "XP500-Pro";
    public static final String PEUM00 = "PEUM00";
    public static final String JTY1401 = "JTY1401";
    public static final String A100 = "A100";
    public static final String X5 = "X5";
    public static final String X7 = "X7";



    /**
     * Filled once in the static block with 15 of the constants, in declaration order; X7 is not
     * among them.
     */
    public static List<String> modelArray = new ArrayList<>();

    static {
        modelArray.add(XP100);
        modelArray.add(XP500);
        modelArray.add(XP800);
        modelArray.add(XP200);
        modelArray.add(rk3368H_64);
        modelArray.add(W400);
        modelArray.add(w400);
        modelArray.add(u202);
        modelArray.add(LIO_AN00);
        modelArray.add(XP800_S);
        modelArray.add(XP500_Pro);
        modelArray.add(PEUM00);
        modelArray.add(JTY1401);
        modelArray.add(A100);
        modelArray.add(X5);
    }

    /**
     * True only for W400, w400 or u202.
     */
    public static boolean isW400() {
        String model = Build.MODEL;
        if (model.equals(W400) || model.equals(w400) || model.equals(u202)) {
            return true;
        }
        return false;
    }

    /**
     * Groups XP800, XP800-S and XP500-Pro.
     */
    public static boolean isXP800() {
        String systemModel = Build.MODEL;
        if (systemModel.equals(XP800) || systemModel.equals(XP800_S) || systemModel.equals(XP500_Pro)) {
            return true;
        }
        return false;
    }

    public static boolean isXP800S() {
        if (Build.MODEL.equals(XP800_S)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isA100() {
        if (Build.MODEL.equals(A100)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isXP500_Pro() {
        if (Build.MODEL.equals(XP500_Pro)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Like isXP800 but without XP800-S, which getMac handles in its own earlier branch.
     */
    public static boolean isXP800Sq() {
        String systemModel = Build.MODEL;
        if (systemModel.equals(XP800) || systemModel.equals(XP500_Pro)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Requires both the model XP800 and a release string exactly equal to "12"; any other release
     * text gives false.
     */
    public static boolean isNewXP800() {
        String systemModel = Build.MODEL;
        String version = Build.VERSION.RELEASE;
        if (systemModel.equals(XP800) && version.equals("12")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isXP200() {
        if (Build.MODEL.equals(XP200)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isrk3368H_64() {
        if (Build.MODEL.equals(rk3368H_64)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True only for XP100, XP500 and XP200.
     */
    public static boolean isFile1() {
        String model = Build.MODEL;
        if (model.equals(XP100) || model.equals(XP500) || model.equals(XP200)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True only for XP800.
     */
    public static boolean isFile2() {
        if (Build.MODEL.equals(XP800)) {
            return true;
        } else {
            return false;
        }
    }
}
