package com.bravavo.swifttransfer.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.o;
import android.support.v4.app.s;

import java.util.List;

public class TabPagerAdapter extends s {

    private List<Fragment> fragments;
    private List<String> titles;

    public TabPagerAdapter(o fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public int a(Object object) {
        // -2 marks every page as changed so it gets recreated
        return -2;
    }

    @Override
    public Fragment a(int i) {
        return fragments.get(i);
    }

    @Override
    public int b() {
        return fragments.size();
    }

    @Override
    public CharSequence c(int position) {
        return titles.get(position);
    }
}
