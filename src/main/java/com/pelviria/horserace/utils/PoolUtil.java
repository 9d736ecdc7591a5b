/*
 * Classifies betting pool names that arrive as strings. It tells whether a pool is one of a fixed
 * set of place-type pools, maps each known name to an integer index, and turns a name into display
 * text from the app's string resources. All three public methods first pass the name through
 * getCleanPool, which removes one leading "E ", so "E PLC" and "PLC" are treated alike. The set
 * and the map are public static fields that stay null until the first call to isPoolPlace or
 * getPoolIndex fills them; getPool needs neither. Names match exactly and case-sensitively, and a
 * null name throws NullPointerException inside getCleanPool.
 */
package com.pelviria.horserace.utils;

import com.pelviria.horserace.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * Holds only static members and no per-instance state, so both lookup tables are shared by every
 * caller in the process.
 */
public class PoolUtil {

    /**
     * Cleaned pool names that count as place pools. It is null until isPoolPlace first runs and
     * then holds ten names. Because the field is public and non-final, other code can read or
     * replace it, and isPoolPlace refills it only when it finds it null.
     */
    public static HashSet<String> poolPlaces = null;
    /**
     * Maps a cleaned pool name to its index. French-named pools take 1000 to 1020 and code-named
     * pools take 2001 to 2050, so every French-named entry ranks below every code-named one. It is
     * null until getPoolIndex first runs.
     */
    public static Map<String, Integer> poolIndexes = null;

    /**
     * Returns true only when the cleaned name is in poolPlaces. For example, "E SHW" is cleaned to
     * "SHW" and gives true, while "WIN", "shw" or an unknown name give false.
     */
    public static boolean isPoolPlace(String pool) {
        // Builds the set on the first call; later calls skip this block and reuse the same set.
        if (poolPlaces == null) {
            poolPlaces = new HashSet<>();
            poolPlaces.add("Simple Place");
            poolPlaces.add("Simple Place International");
            poolPlaces.add("Couple Place");
            poolPlaces.add("Deux Sur Quatre");
            poolPlaces.add("PLC");
            poolPlaces.add("SHW");
            poolPlaces.add("QNL");
            poolPlaces.add("UKQNL");
            poolPlaces.add("OMN");
            poolPlaces.add("UKOMN");
        }
        // Cleaning runs before the lookup because every entry is stored as a bare name without the
        // "E " prefix.
        pool = getCleanPool(pool);
        if (poolPlaces != null)
            return poolPlaces.contains(pool);
        else
            return false;
    }

    /**
     * Returns a pool's index, or 1000000 for any name that is not in the map. That fallback is
     * larger than every stored value, so ordering by this index places unknown pools after all
     * known ones. Example: "E Trio" is cleaned to "Trio" and yields 1009.
     */
    public static int getPoolIndex(String pool) {
        // Fills the map once, on the first call, with 71 entries in two numbered blocks: 21
        // French-named and 50 code-named.
        if (poolIndexes == null) {
            poolIndexes = new HashMap<>();
            poolIndexes.put("Simple Gagnant", 1000);
            poolIndexes.put("Simple Gagnant International", 1001);
            poolIndexes.put("Simple Place", 1002);
            poolIndexes.put("Simple Place International", 1003);
            poolIndexes.put("Couple Gagnant", 1004);
            poolIndexes.put("Couple Place", 1005);
            poolIndexes.put("Couple Ordre", 1006);
            poolIndexes.put("Couple Ordre International", 1007);
            poolIndexes.put("Deux Sur Quatre", 1008);
            poolIndexes.put("Trio", 1009);
            poolIndexes.put("Trio Ordre", 1010);
            poolIndexes.put("Trio Ordre International", 1011);
            poolIndexes.put("Tierce", 1012);
            poolIndexes.put("Classic Tierce", 1013);
            poolIndexes.put("Tic3", 1014);
            poolIndexes.put("Mini Multi", 1015);
            poolIndexes.put("Multi", 1016);
            poolIndexes.put("Quarte+", 1017);
            poolIndexes.put("Quinte+", 1018);
            poolIndexes.put("NP5", 1019);
            poolIndexes.put("Super4", 1020);

            // Values 1021 to 2000 are unused, so entries added to the first block stay below every
            // entry of this block.
            poolIndexes.put("WIN", 2001);
            poolIndexes.put("PLC", 2002);
            poolIndexes.put("SHW", 2003);
            poolIndexes.put("WP", 2004);
            poolIndexes.put("WS", 2005);
            poolIndexes.put("PS", 2006);
            poolIndexes.put("WPS", 2007);
            poolIndexes.put("EXA", 2008);
            poolIndexes.put("UKEXA", 2009);
            poolIndexes.put("EXAint", 2010);
            poolIndexes.put("QNL", 2011);
            poolIndexes.put("UKQNL", 2012);
            poolIndexes.put("OMN", 2013);
            poolIndexes.put("UKOMN", 2014);
            poolIndexes.put("TRI", 2015);
            poolIndexes.put("UKTRI", 2016);
            poolIndexes.put("TRIint", 2017);
            poolIndexes.put("UKTRIO", 2018);
            poolIndexes.put("SPR", 2019);
            poolIndexes.put("P02", 2020);
            poolIndexes.put("AP02", 2021);
            poolIndexes.put("DD", 2022);
            poolIndexes.put("P03", 2023);
            poolIndexes.put("V3", 2024);
            poolIndexes.put("P04", 2025);
            poolIndexes.put("P4M", 2026);
            poolIndexes.put("Quadpot", 2027);
            poolIndexes.put("V4", 2028);
            poolIndexes.put("P05", 2029);
            poolIndexes.put("P5M", 2030);
            poolIndexes.put("V5", 2031);
            poolIndexes.put("P06", 2032);
            poolIndexes.put("P6M", 2033);
            poolIndexes.put("V6", 2034);
            poolIndexes.put("V64", 2035);
            poolIndexes.put("V65", 2036);
            poolIndexes.put("Placepot", 2037);
            poolIndexes.put("Jackpot", 2038);
            poolIndexes.put("Scoop6", 2039);
            poolIndexes.put("P07", 2040);
            poolIndexes.put("P7M", 2041);
            poolIndexes.put("V75", 2042);
            poolIndexes.put("GS75", 2043);
            poolIndexes.put("P08", 2044);
            poolIndexes.put("P8M", 2045);
            poolIndexes.put("V86", 2046);
            poolIndexes.put("P09", 2047);
            poolIndexes.put("P10", 2048);
            poolIndexes.put("2o4", 2049);
            poolIndexes.put("PFC", 2050);
        }
        // Looks up the cleaned name, because the keys above are stored without the prefix.
        pool = getCleanPool(pool);
        // For a missing key, get returns null, and this check catches it before unboxing. Unboxing
        // null to int would throw NullPointerException.
        return (poolIndexes != null && poolIndexes.get(pool) != null) ? poolIndexes.get(pool) : 1000000;
    }

    /**
     * Returns the display string for a known pool, or the cleaned name itself when no case
     * matches, so an unrecognized "E XYZ" comes back as "XYZ". Every key of poolIndexes has a
     * matching case here.
     */
    public static String getPool(String pool) {
        pool = getCleanPool(pool);
        // A switch on a String compares with equals, so matching is exact and case-sensitive. This
        // method uses neither lazy field, so it works before either has been filled.
        switch (pool) {
            case "Simple Gagnant":
                // Each case fetches its text through the object returned by
                // AppDevice.getInstance(), so getPool depends on that call returning an object
                // that has resources.
                return AppDevice.getInstance().getResources().getString(R.string.string_pool_Simple_Gagnant);
            case "Simple Gagnant International":
                return AppDevice.getInstance().getResources().getString(R.string.string_pool_Simple_Gagnant_International);
            case "Simple Place":
                return AppDevice.getInstance().getResources().getString(R.string.string_pool_Simple_Place);
            case "Simple Place International":
                return AppDevice.getInstance().getResources().getString(R.string.string_pool_Simple_Place_International);
            case "Couple Gagnant":
                return AppDevice.getInstance().getResources().getString(R.string.string_pool_Couple_Gagnant);
            case "Couple Place":
                return AppDevice.getInstance().getResources().getString(R.string.string_pool_Couple_Place);
            case "Couple Ordre":
                return AppDevice.getInstance().getResources().getString(R.string.string_pool_Couple_Ordre);
            case "Couple Ordre International":
                return AppDevice.getInstance().getResources().getString(R.string.string_pool_Couple_Ordre_International);
            case "Deux Sur Quatre":
                return AppDevice.getInstance().getResources().getString(R.string.string_pool_Deux_Sur_Quatre);
            case "Trio":
                return AppDevice.getInstance().getResources().getString(R.string.string_pool_Trio);
            case "Trio Ordre":
                return AppDevice.getInstance().getResources().getString(R.string.string_pool_Trio_Ordre);
            case "Trio Ordre International":
                return AppDevice.getInstance().getResources().getString(R.string.string_pool_Trio_Ordre_International);
            case "Tierce":
                return AppDevice.getInstance().getResources().getString(R.string.string_pool_Tierce);
            case "Classic Tierce":
                return AppDevice.getInstance().getResources().getString(R.string.string_pool_Classic_Tierce);
            case "Tic3":
                return AppDevice.getInstance().getResources().getString(R.string.string_pool_Tic3);
            case "Mini Multi":
                return AppDevice.getInstance().getResources().getString(R.string.string_pool_Mini_Multi);
            case "Multi":
                return AppDevice.getInstance().getResources().getString(R.string.string_pool_Multi);
            // The resource names for "Quarte+" and "Quinte+" drop the "+", because Android
            // resource identifiers cannot contain that character.
            case "Quarte+":
                return AppDevice.getInstance().getResources().getString(R.string.string_pool_Quarte);
            case "Quinte+":
                return AppDevice.getInstance().getResources().getString(R.string.string_pool_Quinte);
            case "NP5":
                return AppDevice.getInstance().getResources().getString(R.string.string_pool_NP5);
            case "Super4":
                return AppDevice.getInstance().getResources().getString(R.string.string_pool_Super4);
            case "WIN":
                return AppDevice.getInstance().getResources().getString(R.string.string_pool_WIN);
            case "PLC":
                return AppDevice.getInstance().getResources().getString(R.string.string_pool_PLC);
            case "SHW":
                return AppDevice.getInstance().getResources().getString(R.string.string_pool_SHW);
            case "WP":
                return AppDevice.getInstance().getResources().getString(R.string.string_pool_WP);
            case "WS":
                return AppDevice.getInstance().getResources().getString(R.string.string_pool_WS);
            case "PS":
                return AppDevice.getInstance().getResources().getString(R.string.string_pool_PS);
            case "WPS":
                return AppDevice.getInstance().getResources().getString(R.string.string_pool_WPS);
            case "EXA":
                return AppDevice.getInstance().getResources().getString(R.string.string_pool_EXA);
            case "UKEXA":
                return AppDevice.getInstance().getResources().getString(R.string.string_pool_UKEXA);
            case "EXAint":
                return AppDevice.getInstance().getResources().getString(R.string.string_pool_EXAint);
            case "QNL":
                return AppDevice.getInstance().getResources().getString(R.string.string_pool_QNL);
            case "UKQNL":
                return AppDevice.getInstance().getResources().getString(R.string.string_pool_UKQNL);
            case "OMN":
                return AppDevice.getInstance().getResources().getString(R.string.string_pool_OMN);
            case "UKOMN":
                return AppDevice.getInstance().getResources().getString(R.string.string_pool_UKOMN);
            case "TRI":
                return AppDevice.getInstance().getResources().getString(R.string.string_pool_TRI);
            case "UKTRI":
                return AppDevice.getInstance().getResources().getString(R.string.string_pool_UKTRI);
            case "TRIint":
                return AppDevice.getInstance().getResources().getString(R.string.string_pool_TRIint);
            case "UKTRIO":
                return AppDevice.getInstance().getResources().getString(R.string.string_pool_UKTRIO);
            case "SPR":
                return AppDevice.getInstance().getResources().getString(R.string.string_pool_SPR);
            case "P02":
                return AppDevice.getInstance().getResources().getString(R.string.string_pool_P02);
            case "AP02":
                return AppDevice.getInstance().getResources().getString(R.string.string_pool_AP02);
            case "DD":
                return AppDevice.getInstance().getResources().getString(R.string.string_pool_DD);
            case "P03":
                return AppDevice.getInstance().getResources().getString(R.string.string_pool_P03);
            case "V3":
                return AppDevice.getInstance().getResources().getString(R.string.string_pool_V3);
            case "P04":
                return AppDevice.getInstance().getResources().getString(R.string.string_pool_P04);
            case "P4M":
                return AppDevice.getInstance().getResources().getString(R.string.string_pool_P4M);
            case "Quadpot":
                return AppDevice.getInstance().getResources().getString(R.string.string_pool_Quadpot);
            case "V4":
                return AppDevice.getInstance().getResources().getString(R.string.string_pool_V4);
            case "P05":
                return AppDevice.getInstance().getResources().getString(R.string.string_pool_P05);
            case "P5M":
                return AppDevice.getInstance().getResources().getString(R.string.string_pool_P5M);
            case "V5":
                return AppDevice.getInstance().getResources().getString(R.string.string_pool_V5);
            case "P06":
                return AppDevice.getInstance().getResources().getString(R.string.string_pool_P06);
            case "P6M":
                return AppDevice.getInstance().getResources().getString(R.string.string_pool_P6M);
            case "V6":
                return AppDevice.getInstance().getResources().getString(R.string.string_pool_V6);
            case "V64":
                return AppDevice.getInstance().getResources().getString(R.string.string_pool_V64);
            case "V65":
                return AppDevice.getInstance().getResources().getString(R.string.string_pool_V65);
            case "Placepot":
                return AppDevice.getInstance().getResources().getString(R.string.string_pool_Placepot);
            case "Jackpot":
                return AppDevice.getInstance().getResources().getString(R.string.string_pool_Jackpot);
            case "Scoop6":
                return AppDevice.getInstance().getResources().getString(R.string.string_pool_Scoop6);
            case "P07":
                return AppDevice.getInstance().getResources().getString(R.string.string_pool_P07);
            case "P7M":
                return AppDevice.getInstance().getResources().getString(R.string.string_pool_P7M);
            case "V75":
                return AppDevice.getInstance().getResources().getString(R.string.string_pool_V75);
            case "GS75":
                return AppDevice.getInstance().getResources().getString(R.string.string_pool_GS75);
            case "P08":
                return AppDevice.getInstance().getResources().getString(R.string.string_pool_P08);
            case "P8M":
                return AppDevice.getInstance().getResources().getString(R.string.string_pool_P8M);
            case "V86":
                return AppDevice.getInstance().getResources().getString(R.string.string_pool_V86);
            case "P09":
                return AppDevice.getInstance().getResources().getString(R.string.string_pool_P09);
            case "P10":
                return AppDevice.getInstance().getResources().getString(R.string.string_pool_P10);
            case "2o4":
                return AppDevice.getInstance().getResources().getString(R.string.string_pool_2o4);
            case "PFC":
                return AppDevice.getInstance().getResources().getString(R.string.string_pool_PFC);
            // An unknown name comes back cleaned but untranslated, and getString itself returns a
            // string, so a non-null input never yields null.
            default:
                return pool;
        }
    }

    // Strips a leading "E " prefix from the pool name
    private static String getCleanPool(String pool) {
        // Only one prefix is removed, so "E E PLC" becomes "E PLC". A name that is exactly "E "
        // becomes the empty string, and a bare "E" without the space is left as it is.
        if (pool.startsWith("E ")) {
            pool = pool.substring(2);
        }
        // Returns the input unchanged when there is no prefix. The caller's own string is never
        // altered, since substring creates a new value and Java strings are immutable.
        return pool;
    }
}
