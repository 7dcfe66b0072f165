/*
 * Declares the Koin modules that build the app's shared objects: storage and preferences, search,
 * text processing, view models and the network API. Definitions declared with single are built
 * once on first request and then shared, while factory definitions build a fresh object on every
 * injection. Each get() call is resolved by the constructor parameter's type against every loaded
 * module, so these modules must be started together. androidContext() and androidApplication()
 * require the Koin start-up to have supplied the Android context.
 */
package ru.renrotia.bible.di

import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import ru.renrotia.bible.api.ApiConfigurator
import ru.renrotia.bible.api.ApiService
import ru.renrotia.bible.db.DbModule
import ru.renrotia.bible.font.TextStyleProvider
import ru.renrotia.bible.io.AssetsManager
import ru.renrotia.bible.preferences.AppUpdateInfoPreferences
import ru.renrotia.bible.preferences.BaseFontSizePreferences
import ru.renrotia.bible.preferences.LastUpdateRequestDeveloperPreferences
import ru.renrotia.bible.preferences.LastUrlPreferences
import ru.renrotia.bible.preferences.SearchPreferences
import ru.renrotia.bible.preferences.UserUuidPreferences
import ru.renrotia.bible.search.SearchEngine
import ru.renrotia.bible.textProcessor.TextProcessor
import ru.renrotia.bible.ui.about_app.AboutAppViewModel
import ru.renrotia.bible.ui.book_contents.BookContentsViewModel
import ru.renrotia.bible.ui.bookmarks.BookmarksViewModel
import ru.renrotia.bible.ui.content.ContentViewModel
import ru.renrotia.bible.ui.main.ApplicationUpdater
import ru.renrotia.bible.ui.navigation.chapter_number.BaseNavigationViewModel
import ru.renrotia.bible.ui.reader.ReaderViewModel
import ru.renrotia.bible.ui.search.SearchViewModel

/**
 * DbModule and AssetsManager are singletons shared by every consumer, but each preferences object
 * is rebuilt per injection from the same context.
 */
val ioModule = module {
    single {
        DbModule(androidContext())
    }

    factory {
        SearchPreferences(androidContext())
    }

    factory {
        BaseFontSizePreferences(androidContext())
    }

    factory {
        LastUrlPreferences(androidContext())
    }

    factory {
        LastUpdateRequestDeveloperPreferences(androidContext())
    }

    factory {
        UserUuidPreferences(androidContext())
    }

    factory {
        AppUpdateInfoPreferences(androidContext())
    }

    single {
        AssetsManager(androidContext())
    }
}

val searchModule = module {
    single {
        // The second argument is looked up by its parameter type; if no loaded module provides
        // that type, resolution throws when SearchEngine is first requested.
        SearchEngine(androidApplication(), get())
    }
}

val textProcessorModule = module {
    single {
        TextStyleProvider(get())
    }

    single {
        // Both get() calls resolve by the parameter types, so the matching definitions must exist
        // before TextProcessor is first requested.
        TextProcessor(androidApplication(), get(), get())
    }
}

/**
 * Each view model is kept for its owner's ViewModelStore, so configuration changes reuse it
 * instead of rebuilding it.
 */
val viewModelModule = module {
    viewModel {
        SearchViewModel(androidApplication())
    }

    viewModel {
        BookmarksViewModel(androidApplication())
    }

    // The first parameter passed at injection time must be a String
    viewModel { (argument: String) ->
        ContentViewModel(androidApplication(), argument)
    }

    viewModel {
        BookContentsViewModel(androidApplication())
    }

    viewModel {
        BaseNavigationViewModel(androidApplication())
    }

    viewModel {
        ReaderViewModel(androidApplication())
    }

    viewModel {
        AboutAppViewModel(androidApplication())
    }
}

val apiModule = module {
    // The binding is registered under ApiService, so consumers must request that interface type.
    single<ApiService> {
        ApiConfigurator.configureRetrofit(
            androidContext(),
            "https://reader.example/",
            false
        ).create(ApiService::class.java)
    }
    // A new ApplicationUpdater is built for each injection.
    factory {
        ApplicationUpdater(androidContext())
    }
}
