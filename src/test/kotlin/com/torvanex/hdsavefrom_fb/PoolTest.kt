/*
 * Checks Glide's FactoryPools: a pool makes objects through its factory only when it is empty. It
 * marks released objects recycled through their StateVerifier and hands the same object back on
 * the next acquire. The list pool empties a list when it is released.
 */
package com.torvanex.hdsavefrom_fb

import com.bumptech.glide.util.pool.FactoryPools
import com.bumptech.glide.util.pool.StateVerifier
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PoolTest {
    /**
     * Poolable requires a StateVerifier, which the pool uses to flag the object as recycled.
     */
    private class Pooled : FactoryPools.Poolable {
        private val verifier = StateVerifier.newInstance()
        override fun getVerifier() = verifier
    }

    @Test
    fun aPoolHandsOutFactoryObjectsAndTakesThemBack() {
        var made = 0
        val pool = FactoryPools.threadSafe(2, FactoryPools.Factory { made++; Pooled() })
        val first = pool.acquire()!!
        val second = pool.acquire()!!
        assertNotSame(first, second)
        assertTrue(made == 2)
        assertTrue(pool.release(first))
        // A released object counts as recycled, so its verifier throws.
        assertThrows(IllegalStateException::class.java) { first.getVerifier().throwIfRecycled() }
        assertSame(first, pool.acquire()!!)
        first.getVerifier().throwIfRecycled()
        // The reacquired object is usable again, and the factory made no third one.
        assertTrue(made == 2)
    }

    @Test
    fun theListPoolGivesBackEmptyLists() {
        val pool = FactoryPools.threadSafeList<String>()
        val list = pool.acquire()!!
        list.add("x")
        pool.release(list)
        val again = pool.acquire()!!
        assertSame(list, again)
        assertTrue(again.isEmpty())
    }
}
