/*
 * Base fragment that guarantees a non-null argument bundle and inflates the layout a subclass
 * names. It hands the inflated root view to initViews, and it releases any binder a subclass set
 * once its view is destroyed.
 */
package com.talviria.xxza.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;

public abstract class BaseFragmentExt extends Fragment {

    protected Bundle mArguments;
    protected Unbinder mUnbinder;
    protected View mRootView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("UI_LOG",getClass().getName());
        mArguments=getArguments();
        // A fragment created without setArguments gets an empty bundle, so subclasses can read
        // mArguments without null checks.
        if(mArguments==null){
            mArguments=new Bundle();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A layout id of zero or below skips both inflation and initViews, so onCreateView returns
        // whatever mRootView already holds, which is null on first creation.
        if (getLayoutId() > 0) {
            mRootView = inflater.inflate(getLayoutId(), container, false);
            initViews(mRootView);
        }
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
    }

    protected abstract void initViews(View mRootView);

    protected abstract int getLayoutId();
}
