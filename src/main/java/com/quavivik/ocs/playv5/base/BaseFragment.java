package com.quavivik.ocs.playv5.base;

import androidx.fragment.app.Fragment;

/**
 * The base of the v5 player's fragments: an AndroidX fragment (the player activity is a
 * FragmentActivity and adds it through the support fragment manager).
 */
public class BaseFragment extends Fragment {
}
