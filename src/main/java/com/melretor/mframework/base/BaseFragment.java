/*
 * Fragment base that adds a typed lookup of a view under a given parent, using an unchecked cast.
 */
package com.melretor.mframework.base;

import android.support.v4.app.Fragment;
import android.view.View;

public class BaseFragment extends Fragment {

    @SuppressWarnings("unchecked")
    public <T extends View> T $(View parent, int id) {
        return (T) parent.findViewById(id);
    }
}
