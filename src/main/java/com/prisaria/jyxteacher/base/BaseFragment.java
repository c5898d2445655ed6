package com.prisaria.jyxteacher.base;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Base fragment: subclasses keep their inflated view in mView and use self as context.
 */
public class BaseFragment extends Fragment {

    protected View mView;
    protected Context self;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        self = context;
    }
}
