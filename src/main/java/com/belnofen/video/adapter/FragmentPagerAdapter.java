/*
 * Serves a caller-supplied list of fragments to a ViewPager: page i is fragments.get(i), and the
 * page count is the list size.
 */
package com.belnofen.video.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

public class FragmentPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

        /**
         * The empty default is replaced by the constructor argument, which must not be null or
         * getCount throws.
         */
        private ArrayList<Fragment> fragments = new ArrayList<>();


        public FragmentPagerAdapter(@NonNull FragmentManager fm, int behavior, ArrayList<Fragment> fragments) {
            super(fm, behavior);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
          return fragments.get(position);
        }
    }
