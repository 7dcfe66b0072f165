package ru.renrotia.bible

import UpdateServerStub
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val stub = UpdateServerStub(0, 20, "1.0.5", 21, ByteArray(0))

    @Before
    fun setUp() = pointAtUpdateServer(stub)

    @After
    fun tearDown() {
        stub.stop()
        stopKoin()
    }

    @Test
    fun startShowsTheReaderOnGenesis() {
        val activity = startMainActivity()
        val reader = activity.reader()
        waitFor("Genesis 1") { reader.visibleHtml() != null }
        assertEquals("Быт. 1", activity.findViewById<TextView>(R.id.toolbar_text).text.toString())
        assertTrue(reader.visibleHtml()!!.contains("verse01"))
    }
}
