/*
 * Pages the discount structure and builds a fresh DiscountStructureFragment for each position; the
 * page count is whatever setCount last set, and zero before any call.
 */
package `in`.zaldelor.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import `in`.zaldelor.fragment.DiscountStructureFragment

class DiscountStructurePagerAdapter(fragmentManager: FragmentManager) :
    FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private var count = 0

    fun setCount(count: Int) {
        this.count = count
    }

    override fun getCount(): Int = count

    override fun getItem(position: Int): Fragment = DiscountStructureFragment.newInstance(position)
}
