/*
 * Holds one inflated row and writes a FeedbackItem's title and text into its title and message
 * views.
 */
package ru.renrotia.bible.ui.about_app

import androidx.recyclerview.widget.RecyclerView
import ru.renrotia.bible.databinding.AdapterAboutUsBinding

class AdapterAboutUsVH(
    private val binding: AdapterAboutUsBinding
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(item: FeedbackItem) {
        binding.title.setText(item.title)
        binding.message.setText(item.text)
    }
}
