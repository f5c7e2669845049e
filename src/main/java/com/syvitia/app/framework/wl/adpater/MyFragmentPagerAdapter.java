/*
 * Pager adapter backed by two parallel lists, fragments and titles, both indexed by page position.
 * getCount follows the fragment list only, so a title must be added for every fragment or
 * getPageTitle throws. The resume-only-current behavior lets only the visible page reach RESUMED,
 * while the others stop at STARTED.
 */
package com.syvitia.app.framework.wl.adpater;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

    public List<Fragment> fragments=new ArrayList<>();
    public List<String> titles=new ArrayList<>();

    public MyFragmentPagerAdapter(@NonNull FragmentManager fm) {
        super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public List<Fragment> getFragments() {
        return fragments;
    }

    public void addFragment(Fragment fragment){
        fragments.add(fragment);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    public void addTitles(List<String> titles) {
        this.titles.addAll(titles);
    }

    public void addTitle(String title) {
        this.titles.add(title);
    }

    @Override
    public String getPageTitle(int position) {
        return titles.get(position);
    }
}
