/*
 * Provides a base for dialogs whose layout, views, strings, drawables and other resources are
 * looked up by name at run time through ResHelper instead of by generated ids. onCreate applies a
 * title-less style and registers an application-wide lifecycle callback that dismisses the dialog
 * when an activity is destroyed, and onDestroy unregisters it. onCreateView inflates the layout
 * named by the subclass, then onViewCreated calls initView before initData, so subclasses bind
 * views first and fill them second. The showDialog overloads remove a visible fragment with the
 * same tag before showing this one, and they return this dialog or null on failure.
 */
package com.xt3011.h5gamedemo.ui;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.xt3011.h5gamedemo.content.ContextCompat;
import com.xt3011.h5gamedemo.util.ActivityLifecycleCallback;
import com.xt3011.h5gamedemo.util.ResHelper;

public abstract class BaseDialogFragment extends DialogFragment {
    
    private ActivityLifecycleCallback lifecycleCallback;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style id is resolved by name from dialogStyle(), so a subclass changes the theme by
        // overriding that method. An activity must already be attached at this point.
        setStyle(DialogFragment.STYLE_NO_TITLE, ResHelper.getStyle(getActivity(), dialogStyle()));
        // The callback fires when any activity of the application is destroyed, not only the host,
        // so every check below must tolerate a detached fragment. It is unregistered in onDestroy.
        lifecycleCallback = new ActivityLifecycleCallback() {
            @Override
            public void onActivityDestroyed(Activity activity) {
                //  关闭对话框, 避免宿主销毁后残留
                try {
                    if (getActivity() == null) { return; }
                    FragmentManager fragmentManager = getActivity().getFragmentManager();
                    if (fragmentManager == null) { return; }
                    if (fragmentManager.beginTransaction() == null) { return; }
                    // State loss is allowed because the destroyed activity may already have saved
                    // its state, and a plain dismiss would throw after that.
                    dismissAllowingStateLoss();
                } catch (Exception e) {
                    // A failure here is only logged, so the callback never passes an exception
                    // into the activity lifecycle dispatch.
                    Log.e(getClass().getSimpleName(), e.getMessage());
                }
            }
        };
        getActivity().getApplication().registerActivityLifecycleCallbacks(lifecycleCallback);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the same instance registered in onCreate. Without this, the application
        // would keep a reference to this fragment after it is destroyed.
        getActivity().getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallback);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, 
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(ResHelper.getLayout(getActivity(), getLayoutResName()), 
                container, false);
        return rootView;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initView(view);
        initData();
    }
    
    protected void initView(View rootView) {}

    protected void initData() {}
    
    /**
     * The id is resolved by name on every call. The result is cast to the type the caller assigns
     * it to, so a wrong type fails only at that assignment.
     */
    protected <T extends View> T findViewById(View rootView, String idName) {
        return rootView.findViewById(ResHelper.getId(getActivity(), idName));
    }

    protected String getString(String name) {
        return ResHelper.getString(getActivity(), name);
    }

    protected Drawable getDrawable(String name) {
        return ContextCompat.getDrawable(getActivity(), getDrawableId(name));
    }

    protected int getDrawableId(String name) {
        return ResHelper.getDrawable(getActivity(), name);
    }
    
    protected int getAnim(String name) {
        return ResHelper.getAnim(getActivity(), name);
    }
    
    protected int getStyle(String name) {
        return ResHelper.getStyle(getActivity(), name);
    }
    
    protected int getColor(String name) { 
        return ContextCompat.getColor(getActivity(), 
                ResHelper.getColorId(getActivity(), name));
    }
    
    protected int getDimen(String name) {
        return ResHelper.getDimen(getActivity(), name);
    }
    
    protected abstract String getLayoutResName();

    /**
     * Height stays WRAP_CONTENT. Any Number is accepted and truncated by intValue, so 300.9
     * becomes 300.
     */
    protected void setDialogWidth(Number width) {
        setDialogWidthAndHeight(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
    
    protected void setDialogHeight(Number height) {
        setDialogWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, height);
    }
    
    /**
     * The dialog must already exist, so call this from onResume or later. A null window, width or
     * height leaves the layout unchanged.
     */
    protected void setDialogWidthAndHeight(Number width, Number height) {
        Window window = getDialog().getWindow();
        if (window == null) { return; }
        if (width == null) { return; }
        if (height == null) { return; }
        window.setLayout(width.intValue(), height.intValue());
    }
    
    protected void setGravity(int gravity) {
        Window window = getDialog().getWindow();
        if (window == null) { return; }
        window.setGravity(gravity);
    }
    
    protected void setDimAmount(float dimAmount) {
        if (getDialog().getWindow() == null) { return; }
        getDialog().getWindow().setDimAmount(dimAmount);
    }
    
    public <Dialog extends BaseDialogFragment> Dialog showDialog(FragmentManager fragmentManager) {
        return showDialog(fragmentManager, getClass().getSimpleName(), null);
    }
    
    public <Dialog extends BaseDialogFragment> Dialog showDialog(FragmentManager fragmentManager, String tag) {
        return showDialog(fragmentManager, tag, null);
    }
    
    /**
     * A visible fragment holding the same tag is removed first, so repeated calls do not stack
     * copies, while a hidden one is left in place. Any exception during show is printed, and null
     * is returned instead of this.
     */
    public <Dialog extends BaseDialogFragment> Dialog showDialog(FragmentManager fragmentManager, String tag, Bundle bundle) {
        try {
            Fragment fragment = fragmentManager.findFragmentByTag(tag);
            if (fragment != null && fragment.isVisible()) {
                fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
            // A null bundle keeps whatever arguments were already set.
            if (bundle != null) { setArguments(bundle); }
            super.show(fragmentManager, tag);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // The cast is unchecked, so the type the caller declares must match the runtime subclass.
        return (Dialog) this;
    }
    
    /**
     * Default style resource name. Subclasses may return a different one.
     */
    protected String dialogStyle() {
        return "AppTheme.ThemeOverlay.AlertDialog";
    }
}
