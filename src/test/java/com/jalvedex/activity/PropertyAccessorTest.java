/*
 * Checks that PropertyAccessor reads and writes dotted paths on plain beans. The cases include a
 * setter that takes two arguments and a path whose first step yields null.
 */
package com.jalvedex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Runs in Robolectric because a failed step logs through android.util.Log. */
@RunWith(RobolectricTestRunner.class)
public class PropertyAccessorTest {
    public static class Player {
        private final Item item = new Item();

        public Item getItem() {
            return item;
        }

        /**
         * Always null, so any path that starts with missing breaks at its first step.
         */
        public Item getMissing() {
            return null;
        }
    }

    public static class Item {
        private int count;
        private String name;
        private String size;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSize() {
            return size;
        }

        /**
         * This setter takes two ints, so the string [3,4] is expected to arrive split into width 3
         * and height 4 and be stored as 3x4.
         */
        public void setSize(int width, int height) {
            size = width + "x" + height;
        }
    }

    @Test
    public void getsAndSetsAlongPaths() {
        Player player = new Player();
        PropertyAccessor.setProperty(player, "item.count", 5);
        PropertyAccessor.setProperty(player, "item.name", "two words");
        PropertyAccessor.setProperty(player, "item.size", "[3,4]");
        assertEquals(5, PropertyAccessor.getProperty(player, "item.count"));
        assertEquals("two words", PropertyAccessor.getProperty(player, "item.name"));
        assertEquals("3x4", PropertyAccessor.getProperty(player, "item.size"));

        // Setting through a null step is expected not to throw, and reading the same path back
        // gives null.
        PropertyAccessor.setProperty(player, "missing.count", 7);
        assertNull(PropertyAccessor.getProperty(player, "missing.count"));
    }
}
