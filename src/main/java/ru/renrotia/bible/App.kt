/*
 * Starts the Koin dependency container when the app process creates its Application. It passes the
 * app context and registers the io, text processor, search, view model and API modules, so later
 * injections can resolve them.
 */
package ru.renrotia.bible

import android.app.Application
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import ru.renrotia.bible.di.apiModule
import ru.renrotia.bible.di.ioModule
import ru.renrotia.bible.di.searchModule
import ru.renrotia.bible.di.textProcessorModule
import ru.renrotia.bible.di.viewModelModule

class App : Application() {

    override fun onCreate() {
        super.onCreate()

        // Runs after super.onCreate so the context is ready; a second startKoin on GlobalContext
        // in one process throws.
        GlobalContext.startKoin {
            androidContext(this@App)
            modules(ioModule)
            modules(textProcessorModule)
            modules(searchModule)
            modules(viewModelModule)
            modules(apiModule)
        }
    }
}
