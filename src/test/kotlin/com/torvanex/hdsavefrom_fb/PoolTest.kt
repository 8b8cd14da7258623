package com.torvanex.hdsavefrom_fb

import com.bumptech.glide.s.l.a
import com.bumptech.glide.s.l.c_2
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PoolTest {
    private class Pooled : a.f_2 {
        val verifier = c_2()
        override fun f() = verifier
    }

    @Test
    fun aPoolHandsOutFactoryObjectsAndTakesThemBack() {
        var made = 0
        val pool = a.d(2, a.d_2 { made++; Pooled() })
        val first = pool.acquire()!!
        val second = pool.acquire()!!
        assertNotSame(first, second)
        assertTrue(made == 2)
        assertTrue(pool.release(first))
        assertSame(first, pool.acquire()!!)
        assertTrue(made == 2)
    }

    @Test
    fun theListPoolGivesBackEmptyLists() {
        val pool = a.e<String>()
        val list = pool.acquire()!!
        list.add("x")
        pool.release(list)
        val again = pool.acquire()!!
        assertSame(list, again)
        assertTrue(again.isEmpty())
    }
}
