/*
 * A base for fragments. onCreate keeps the Context and the arguments Bundle and then calls the
 * initCreate hook. onCreateView inflates the layout that the subclass names and passes the new
 * view to init before returning it. The getIntent helpers read the kept Bundle and return a
 * default when the Bundle is null or lacks the key.
 */
package com.taldario.net.xhchis.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public abstract class BaseFragment extends Fragment {

    public Context context;
    public Bundle mBundle;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        mBundle = getArguments();
        initCreate();
    }

    /**
     * An optional hook that runs at the end of onCreate, after context and mBundle are set.
     */
    protected void initCreate() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without being attached. The fragment manager adds the returned view to the
        // container.
        View view = inflater.inflate(getLayoutResId(), container, false);
        // init runs before the view is returned, so getView() is still null inside it. Subclasses
        // must look up views through the view argument.
        init(view, savedInstanceState);
        return view;
    }

    protected abstract int getLayoutResId();

    protected abstract void init(View view, @Nullable Bundle savedInstanceState);

    public void doFinish() {
        if (getActivity() != null) getActivity().finish();
    }

    /**
     * Searches the fragment's root view. It returns null before onCreateView has returned or after
     * the view has been destroyed.
     */
    public <V extends View> V findById(@IdRes int id) {
        return findById(getView(), id);
    }

    public <V extends View> V findById(View view, @IdRes int id) {
        return (view != null) ? view.findViewById(id) : null;
    }

    /**
     * Returns -1 when the key is absent and also when the key holds a value that is not an int. A
     * stored -1 therefore looks the same as a missing key.
     */
    public int getIntentIntData(String tag) {
        if (mBundle != null && mBundle.containsKey(tag)) {
            return mBundle.getInt(tag, -1);
        }
        return -1;
    }

    /**
     * Returns null when the Bundle or the key is missing, and also when the key holds another
     * type.
     */
    public int[] getIntentIntArrData(String tag) {
        if (mBundle != null && mBundle.containsKey(tag)) {
            return mBundle.getIntArray(tag);
        }
        return null;
    }

    /**
     * Returns an empty string when there is nothing to read, including when the key is present but
     * maps to null.
     */
    public String getIntentStringData(String tag) {
        if (mBundle != null && mBundle.containsKey(tag)) {
            return mBundle.getString(tag, "");
        }
        return "";
    }

    public boolean getIntentBooleanData(String tag, boolean defValue) {
        if (mBundle != null && mBundle.containsKey(tag)) {
            return mBundle.getBoolean(tag, defValue);
        }
        return defValue;
    }

    /**
     * defValue is used only when the key is absent. A key that is present with a null value
     * returns null, not defValue.
     */
    public <T extends Parcelable> T getIntentParcelableData(String tag, T defValue) {
        if (mBundle != null && mBundle.containsKey(tag)) {
            return mBundle.getParcelable(tag);
        }
        return defValue;
    }

    /**
     * As with the parcelable helper, defValue applies only when the key is absent.
     */
    public <T extends Parcelable> ArrayList<T> getIntentArrayListData(String tag, ArrayList<T> defValue) {
        if (mBundle != null && mBundle.containsKey(tag)) {
            return mBundle.getParcelableArrayList(tag);
        }
        return defValue;
    }
}
