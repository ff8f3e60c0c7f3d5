package com.caldefen.android;

import androidx.fragment.app.Fragment;

/** One page of the threat response pager (ThreatResponsePagerAdapter sets its arguments). */
public class ThreatResponseFragment extends Fragment {
}
