package ru.renrotia.bible.ui

import androidx.fragment.app.Fragment

/**
 * Common parent of the app's fragments.
 */
abstract class BaseFragment : Fragment()
