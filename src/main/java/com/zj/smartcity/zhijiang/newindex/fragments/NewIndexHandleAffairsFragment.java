/*
 * An empty Fragment subclass with no views, state or behaviour.
 */
package com.zj.smartcity.zhijiang.newindex.fragments;

import androidx.fragment.app.Fragment;

public class NewIndexHandleAffairsFragment extends Fragment {
}
