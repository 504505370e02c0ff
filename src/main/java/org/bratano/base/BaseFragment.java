package org.bratano.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 基础Fragment: inflates getLayout() and hands the root to initViewAndData.
 */
public abstract class BaseFragment extends Fragment {

    private View mainView;

    public abstract int getLayout();

    public abstract void initViewAndData(View mainView);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainView = inflater.inflate(getLayout(), container, false);
        initViewAndData(mainView);
        return mainView;
    }

    /**
     * Looks in the inflated root, so it works inside initViewAndData, before Fragment.getView()
     * is set.
     */
    protected <T extends View> T getView(int id) {
        return (T) mainView.findViewById(id);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
