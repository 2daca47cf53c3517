/*
 * Lists learning paths below one banner-pager row: position 0 is always the banner, and each later
 * position p shows items[p - 1]. Banners arrive through setLearnBanners from the BannerAdapter
 * interface and are stored until the banner row binds. Taps on path rows are emitted through a
 * PublishSubject exposed by getPath.
 */
package com.renlenor.mybuilder.features.learn.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar

import androidx.recyclerview.widget.RecyclerView

import com.renlenor.mybuilder.R
import com.renlenor.mybuilder.data.local.BannerInterface
import com.renlenor.mybuilder.extensions.gone
import com.renlenor.mybuilder.extensions.show
import com.renlenor.mybuilder.features.downline_reporting.viewholders.BannerToolsPagerViewHolder
import com.renlenor.mybuilder.features.learn.models.Path
import com.renlenor.mybuilder.interfaces.BannerAdapter
import com.renlenor.mybuilder.ui.UIUtils
import com.renlenor.mybuilder.ui.widgets.TranslatedText
import com.squareup.picasso.Picasso

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class PathsAdapter(var items: List<Path>) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), BannerAdapter {
    companion object {
        const val VIEW_NORMAL = 0
        const val VIEW_BANNER = 1
    }

    class PathViewHolder(view: View) : RecyclerView.ViewHolder(view)

    private val mPathSubject : PublishSubject<Path>
    private var mBanners: List<BannerInterface> = emptyList()

    init {
        mPathSubject = PublishSubject.create()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if(viewType == VIEW_NORMAL){
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.list_item_path, parent, false)
            return PathViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.list_item_banners, parent, false)
            val vh = BannerToolsPagerViewHolder(view)
            // Scrolling is set up once when the holder is created, not on every bind.
            vh.initScrolling()
            return vh
        }
    }

    override fun getItemCount(): Int {
        // An empty path list yields no rows at all, so the banner row is hidden too, even when
        // banners are set.
        if(items.isEmpty()){
            return 0
        }
        // one extra row for the banner pager at the top
        return items.size + 1
    }

    /**
     * With three paths there are four rows: row 0 is the banner and rows 1 to 3 show items 0 to 2.
     */
    override fun getItemViewType(position: Int): Int {
        if(position == 0){
            return VIEW_BANNER
        }
        return VIEW_NORMAL
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast relies on getItemViewType returning VIEW_BANNER only for position 0, which
        // onCreateViewHolder fills with a BannerToolsPagerViewHolder.
        if(getItemViewType(position) == VIEW_BANNER){
            (holder as BannerToolsPagerViewHolder).setData(mBanners)
        } else {
            bindView(holder, items[position - 1])
        }
    }

    override fun setLearnBanners(banners: List<BannerInterface>) {
        mBanners = banners
        // This rebinds every row, including the path rows, even though only the banner data
        // changed.
        notifyDataSetChanged()
    }

    private fun bindView(holder: RecyclerView.ViewHolder, path: Path){
        holder.itemView.findViewById<TranslatedText>(R.id.tvTitle).setText(path.title)
        holder.itemView.findViewById<TranslatedText>(R.id.tvNCourses).setText(path.course_number.toString() + " Courses")

        // Progress is a 0 to 1 fraction; toInt below truncates instead of rounding, so 0.456 shows
        // as 45.
        val progress = path.progress * 100

        // Only an exact zero hides the bar; any nonzero value, however small, shows it.
        if(path.progress == 0f){
            holder.itemView.findViewById<SeekBar>(R.id.sbPathProgress).gone()
        } else {
            holder.itemView.findViewById<SeekBar>(R.id.sbPathProgress).show()
        }


        holder.itemView.findViewById<SeekBar>(R.id.sbPathProgress).setPadding(0, 0, 0, 0)
        holder.itemView.findViewById<SeekBar>(R.id.sbPathProgress).progressDrawable = UIUtils.createGradientDrawable()
        holder.itemView.findViewById<SeekBar>(R.id.sbPathProgress).progress =  progress.toInt()
        holder.itemView.findViewById<SeekBar>(R.id.sbPathProgress).isEnabled = false

        // Picasso loads the image asynchronously into ivBanner.
        Picasso.get().load(path.image_url).into(holder.itemView.findViewById<ImageView>(R.id.ivBanner))

        // The listener is replaced on each bind and emits the path bound at this time.
        holder.itemView.setOnClickListener{
            mPathSubject.onNext(path)
        }
    }

    fun getPath() : Observable<Path> {
        return mPathSubject
    }
}
