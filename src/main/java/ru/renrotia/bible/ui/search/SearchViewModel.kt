package ru.renrotia.bible.ui.search

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ru.renrotia.bible.model.SearchResultItem
import ru.renrotia.bible.preferences.SearchPreferences
import ru.renrotia.bible.search.SearchEngine

@OptIn(FlowPreview::class)
class SearchViewModel(app: Application) : AndroidViewModel(app), KoinComponent {
    val result = MutableStateFlow<List<SearchResultItem>>(listOf())
    private val searchEngine: SearchEngine by inject()
    private val searchPreferences: SearchPreferences by inject()
    /**
     * Starts empty, so results stay empty until a query arrives.
     */
    private val searchText = MutableStateFlow<String>("")

    init {
        // Run the search once typing pauses; an empty query clears the results
        viewModelScope.launch(Dispatchers.IO) {
            // StateFlow drops a value equal to the current one, so resubmitting the same query
            // never repeats the search.
            searchText.debounce(500).collect {
                if (it.isEmpty()) {
                    result.emit(listOf())
                } else
                    result.emit(searchEngine.findObj(it))
            }
        }
        // The stored query goes through the same debounce, so restored results arrive about 500 ms
        // after creation.
        viewModelScope.launch { searchText.emit(searchPreferences.get("")) }
    }

    @Synchronized
    fun find(query: String) {
        // Set in call order; the IO writes store the latest query, whatever order they run in.
        searchText.value = query
        viewModelScope.launch(Dispatchers.IO) {
            // Stored so the next SearchViewModel restores it.
            synchronized(searchText) { searchPreferences.put(searchText.value) }
        }
    }
}
