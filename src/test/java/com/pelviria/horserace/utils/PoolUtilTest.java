/*
 * Pins PoolUtil's name handling: the display name and sort index for a pool code, how a leading "E
 * " prefix is stripped, and which codes count as place pools.
 */
package com.pelviria.horserace.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PoolUtilTest {

    @Test
    public void onlyOneLeadingEIsStripped() {
        // Only one "E " is removed, so "E Trio" indexes like Trio at 1009. "E E Trio" leaves the
        // unmapped "E Trio", and lowercase "e Trio" is not stripped, so both fall to 1000000.
        assertEquals(1009, PoolUtil.getPoolIndex("E Trio"));
        assertEquals(1000000, PoolUtil.getPoolIndex("E E Trio"));
        assertEquals(1000000, PoolUtil.getPoolIndex("e Trio"));
        assertEquals("Trio", PoolUtil.getPool("E Trio"));
    }

    @Test
    public void placePoolsAreTheTenListed() {
        assertTrue(PoolUtil.isPoolPlace("E PLC"));
        assertTrue(PoolUtil.isPoolPlace("Deux Sur Quatre"));
        assertFalse(PoolUtil.isPoolPlace("WIN"));
        // Matching is case-sensitive: "E PLC" is a place pool but "plc" is not.
        assertFalse(PoolUtil.isPoolPlace("plc"));
    }

    @Test
    public void namesAndIndexesFollowTheMap() {
        assertEquals(1000, PoolUtil.getPoolIndex("Simple Gagnant"));
        assertEquals(2050, PoolUtil.getPoolIndex("PFC"));
        assertEquals(1000000, PoolUtil.getPoolIndex("XYZ"));
        assertEquals("Win", PoolUtil.getPool("E WIN"));
        assertEquals("Quinte+", PoolUtil.getPool("Quinte+"));
        // A name missing from the map comes back with only the prefix removed.
        assertEquals("Foo", PoolUtil.getPool("E Foo"));
    }
}
