/*
 * Checks the ObjectPool contract using a memberless Poolable: items come back last in, first out,
 * a release beyond capacity is dropped, addIfAbsent throws on a duplicate and returns false on a
 * full pool, and a capacity of 0 is rejected.
 */
package app.pool

import model.Poolable
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class ObjectPoolTest {
    private class Item : Poolable

    @Test
    fun lastReleasedComesFirstAndFullPoolDrops() {
        val pool = ObjectPool(2)
        val a = Item()
        val b = Item()
        pool.release(a)
        pool.release(b)
        pool.release(Item())
        // With capacity 2, a and b are kept and the third release is dropped, so acquire gives b,
        // then a, then null.
        assertSame(b, pool.acquire())
        assertSame(a, pool.acquire())
        assertNull(pool.acquire<Item>())
    }

    @Test
    fun addIfAbsentAndMaxRules() {
        val pool = ObjectPool(1)
        val a = Item()
        assertTrue(pool.addIfAbsent(a))
        assertThrows(IllegalStateException::class.java) { pool.addIfAbsent(a) }
        assertFalse(pool.addIfAbsent(Item()))
        assertThrows(IllegalArgumentException::class.java) { ObjectPool(0) }
    }
}
