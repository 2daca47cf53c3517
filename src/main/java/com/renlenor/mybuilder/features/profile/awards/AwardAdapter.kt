/*
 * Shows each Award as a list row with its title and an icon that Picasso loads from the award's
 * image URL, drawn in grayscale when the award is not earned. Row taps are pushed into a
 * PublishSubject, and the adapter exposes it as the read-only award stream. The owner swaps in a
 * new items list and must then call notifyDataSetChanged itself, because setting items does not
 * refresh the list.
 */
package com.renlenor.mybuilder.features.profile.awards

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.renlenor.mybuilder.R
import com.renlenor.mybuilder.features.learn.models.Award
import com.renlenor.mybuilder.utils.transformation.GrayscaleTransformation
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.Picasso

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class AwardAdapter(var items: List<Award>) :
    RecyclerView.Adapter<AwardAdapter.AwardViewHolder>() {

    /**
     * A PublishSubject sends each tap only to the observers subscribed at that moment, so taps
     * made before anyone subscribes are dropped.
     */
    private val mAwardSubject = PublishSubject.create<Award>()
    /**
     * The subject is exposed as a plain Observable so that code outside the adapter can listen but
     * cannot emit.
     */
    val award: Observable<Award>
        get() = mAwardSubject

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AwardViewHolder {
        val itemLayoutView =
            LayoutInflater.from(parent.context).inflate(R.layout.list_item_award, parent, false)
        return AwardViewHolder(itemLayoutView)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: AwardViewHolder, position: Int) {
        val item = items[position]

        val awardNameView: TextView = holder.itemView.findViewById(R.id.tvAwardName)
        awardNameView.text = item.title

        val awardIcon = holder.itemView.findViewById<ImageView>(R.id.ivAward)

        Log.d("learn", "Loading award url: ${item.image_url}")

        // Both branches load the same URL, and only unearned awards get the grayscale transform.
        if (item.earned)
            Picasso.get().load(item.image_url)
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .into(awardIcon)
        else
            Picasso.get().load(item.image_url)
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .transform(GrayscaleTransformation())
                .into(awardIcon)

        // The listener is reset on every bind, so a recycled row emits the award it now shows.
        holder.itemView.setOnClickListener {
            mAwardSubject.onNext(item)
        }
    }

    class AwardViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
