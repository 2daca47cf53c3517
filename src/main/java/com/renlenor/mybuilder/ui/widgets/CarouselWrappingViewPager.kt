package com.renlenor.mybuilder.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.renlenor.mybuilder.R

class CarouselWrappingViewPager : ViewPager {

    constructor(context: Context) : super(context) {}

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        // quick math to calc the width of the viewpager
        val width = (resources.displayMetrics.widthPixels
                - resources.getDimension(R.dimen.carousel_page_margin).toInt() * 2
                - resources.getDimension(R.dimen.carousel_partial_width).toInt() * 2)

        // the pager width (halved on tablets) is used as the exact height
        val newHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(
            if (resources.getBoolean(R.bool.isTablet)) width / 2  else width,
            View.MeasureSpec.EXACTLY
        )

        // Only the height spec is replaced; the incoming width spec passes through. Example:
        // 1080px screen, 16px margin, 40px partial width gives 1080 - 32 - 80 = 968px height, or
        // 484px on tablets.
        super.onMeasure(widthMeasureSpec, newHeightMeasureSpec)
    }
}
