/*
 * Serves fragments by index from a fixed list. FragmentPagerAdapter calls getItem only for
 * positions it has no fragment for yet.
 */
package com.alralin.nounsdk.core.home

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

/**
 * One page per tab fragment, in the order HomeActivity built them.
 */
class HomePagerAdapter(private val fragments: List<Fragment>, fm: FragmentManager) : FragmentPagerAdapter(fm) {
    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size
}
