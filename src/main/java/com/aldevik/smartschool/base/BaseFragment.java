/*
 * Base fragment that adds nothing to the support Fragment beyond calling through in onCreate.
 */
package com.aldevik.smartschool.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
