/*
 * Shows a list of FeedbackItem rows in a RecyclerView, each row inflated from
 * AdapterAboutUsBinding and filled by AdapterAboutUsVH. The adapter keeps its own copy of the
 * items, and setData replaces that copy whole.
 */
package ru.renrotia.bible.ui.about_app

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ru.renrotia.bible.databinding.AdapterAboutUsBinding
import ru.renrotia.bible.util.inflater

class AdapterAboutUs : RecyclerView.Adapter<AdapterAboutUsVH>() {
    private val data: ArrayList<FeedbackItem> = arrayListOf()


    /**
     * The list is emptied and refilled under a lock on data, and notifyDataSetChanged is called
     * only after the lock is released, so every row is rebound.
     */
    fun setData(newData: List<FeedbackItem>) {
        synchronized(data) {
            data.clear()
            data.addAll(newData)
        }
        notifyDataSetChanged()
    }

    // CREATE VIEW HOLDER
    // ------------------------------------------------------------------------------------
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterAboutUsVH {
        return AdapterAboutUsVH(
            binding = AdapterAboutUsBinding.inflate(parent.context.inflater, parent, false)
        )
    }

    override fun getItemCount(): Int = data.size
    override fun onBindViewHolder(holder: AdapterAboutUsVH, position: Int) {
        holder.bind(data[position])
    }
}
