/*
 * Shows a prompt that cannot be cancelled. It lists notes from a string array and, in a footer,
 * the phone and storage permissions not yet granted. The confirm button asks for all three
 * permissions in PERMISSION. When they are already held, or the system is older than Android M, it
 * instead dismisses and runs the agree callback at once. Results are forwarded to
 * PermissionHelper, and outcomes arrive through the PermissionCallbacks methods below. A
 * privacy-policy checkbox controls whether confirm is selected and clickable, and the policy
 * dialog's confirm forces it back to accepted.
 */
package com.xt3011.h5gamedemo.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.xt3011.h5gamedemo.permissions.PermissionCallbacks;
import com.xt3011.h5gamedemo.permissions.PermissionGranted;
import com.xt3011.h5gamedemo.permissions.PermissionHelper;
import com.xt3011.h5gamedemo.permissions.RationaleDialogFragment;
import com.xt3011.h5gamedemo.util.BigDecimalHelper;
import com.xt3011.h5gamedemo.util.DisplayHelper;
import com.xt3011.h5gamedemo.util.ResHelper;
import com.xt3011.h5gamedemo.util.ViewHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限申请提示对话框
 */
public class PermissionsPromptDialog extends BaseDialogFragment implements PermissionCallbacks {
    /**
     * All entries are requested in one call. onPermissionsGranted compares the granted count
     * against this array's length, so adding or removing an entry changes what counts as full
     * success.
     */
    public static final String[] PERMISSION = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };
    /**
     * The same code is used for the request, for the annotation on requestPermissions, and when
     * forwarding results.
     */
    private static final int REQUEST_PERMISSION_CODE = 2000;
    /**
     * Created with the fragment and refilled by refreshPermissionsApplyList, so it can receive
     * rows before the footer list exists.
     */
    private final PermissionsDescriptionListAdapter descriptionListAdapter = new PermissionsDescriptionListAdapter();
    private ImageView applicationIcon;
    private TextView applicationName;
    private ListView contentListView;
    private TextView confirm;
    private Runnable onAgreeCallback;
    private Runnable onExitAppCallback;
    private AutoMeasureListView permissionsListView;
    private ImageView privacyPolicyCheckIcon;
    /**
     * Starts accepted, so the checkbox and the confirm button both begin selected.
     */
    private boolean isCheckPrivacyPolicy = true;
    @Override
    protected void initView(View rootView) {
        // Back presses and outside touches do not close the dialog. The user leaves through the
        // exit button or through confirm.
        setCancelable(false);
        this.applicationIcon = findViewById(rootView, "xt_permissions_prompt_logo");
        this.applicationName = findViewById(rootView, "xt_permissions_prompt_title");
        this.contentListView = findViewById(rootView, "xt_permissions_description_list");

        //  setting bottom line
        TextView privacyPolicyView = findViewById(rootView, "xt_privacy_policy");
        privacyPolicyView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线  
        privacyPolicyView.getPaint().setAntiAlias(true);//抗锯齿  
        privacyPolicyView.getPaint().setDither(true); //防抖动 
        privacyPolicyView.setOnClickListener(view -> showPrivacyPolicy());
        
        //接受隐私政策
        LinearLayout privacyPolicyCheckView = findViewById(rootView, "xt_privacy_policy_check");
        privacyPolicyCheckIcon = findViewById(rootView, "xt_privacy_policy_check_icon");
        privacyPolicyCheckIcon.setSelected(isCheckPrivacyPolicy);
        // Each toggle keeps three things in step: the icon, confirm's selected state, and whether
        // confirm accepts clicks. confirm is assigned further down this method, but this click can
        // only run after that.
        privacyPolicyCheckView.setOnClickListener(view -> {
            isCheckPrivacyPolicy = !isCheckPrivacyPolicy;
            privacyPolicyCheckIcon.setSelected(isCheckPrivacyPolicy);
            confirm.setSelected(isCheckPrivacyPolicy);
            confirm.setClickable(isCheckPrivacyPolicy);
        });

        //退出游戏
        View cancel = findViewById(rootView, "xt_permissions_prompt_cancel");
        // Does nothing without an exit callback, and never dismisses the dialog itself.
        cancel.setOnClickListener(view -> { if (this.onExitAppCallback != null) {onExitAppCallback.run();} });
        
        //继续
        this.confirm = findViewById(rootView, "xt_permissions_prompt_confirm");
        this.confirm.setSelected(isCheckPrivacyPolicy);
        confirm.setOnClickListener(this::requestPermissions);
    }

    @Override
    protected void initData() {
        Activity activity = getActivity();
        ApplicationInfo applicationInfo = activity.getApplicationInfo();
        this.applicationIcon.setImageResource(applicationInfo.icon);
        this.applicationName.setText(getApplicationName());
        // The footer is added before setAdapter because older ListView versions reject
        // addFooterView once an adapter is set.
        this.contentListView.addFooterView(createFooterView(activity));
        this.contentListView.setAdapter(new DescriptionListAdapter(activity));
    }

    public void setOnAgreeCallback(Runnable onAgreeCallback) { this.onAgreeCallback = onAgreeCallback; }
    
    public void setOnExitAppCallback(Runnable callback) { this.onExitAppCallback = callback; }
    
    private String getApplicationName() {
        ApplicationInfo applicationInfo = getActivity().getApplicationInfo();
        // Returns an empty string when the app has no label resource, so no lookup of id 0
        // happens.
        if (applicationInfo == null || applicationInfo.labelRes == 0) {return ""; }
        // This is Fragment's int overload, not the base class's by-name getString.
        return getString(applicationInfo.labelRes);
    }

    private View createFooterView(Context context) {
        // Inflated with a null parent, so layout params declared on the footer's root element are
        // not applied.
        View root = LayoutInflater.from(context).inflate(ResHelper.getLayout(context, "xt_dialog_permissions_prompt_footer"), null);
        permissionsListView = findViewById(root, "permissions_description_list");
        permissionsListView.setAdapter(descriptionListAdapter);
        // Fills the footer adapter immediately, so the list has rows when the dialog first
        // appears.
        refreshPermissionsApplyList();
        return root;
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        refreshWindowSize();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshWindowSize();
        // Re-checking on every resume removes rows for permissions the user granted meanwhile, for
        // example in system settings.
        refreshPermissionsApplyList();
    }
    
    private void refreshWindowSize() {
        if (getDialog().getWindow() == null) { return; }
        // Width is three quarters of the screen width, so 1080 px gives 810. Height follows the
        // content.
        Number width = BigDecimalHelper.multiplyOperation(DisplayHelper.getScreenWidth(), 0.75);
        getDialog().getWindow().setLayout(width.intValue(), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void refreshPermissionsApplyList() {
        List<PermissionsDescription> list = getPermissionsApplyList();
        // The adapter is updated even when the footer list has not been created yet.
        this.descriptionListAdapter.setDataChanged(list);
        
        // permissionsListView stays null until createFooterView has run.
        if (this.permissionsListView != null) {
            // The height is recalculated 100 ms later on the UI thread instead of immediately
            // after notifyDataSetChanged.
            this.permissionsListView.postDelayed(
                    () -> ViewHelper.autoCalculateListViewHeight(permissionsListView), 100);
        }
    }
    
    /**
     * Builds at most two rows, both with the same icon. One is for phone state if it is missing.
     * The other is for storage if either storage permission is missing. With everything granted
     * the list is empty.
     */
    private List<PermissionsDescription> getPermissionsApplyList() {
        Activity activity = getActivity();
        boolean hasPhone = PermissionHelper.hasPermissions(activity, Manifest.permission.READ_PHONE_STATE);
        List<PermissionsDescription> list = new ArrayList<>();
        if (!hasPhone) {
            list.add(PermissionsDescription.create(getDrawableId("xt_small_default_select"),
                    getString("xt_permissions_device_info"),
                    getString("xt_permissions_device_description")));
        }
        
        boolean hasStorage = PermissionHelper.hasPermissions(activity, 
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (!hasStorage) {
            list.add(PermissionsDescription.create(getDrawableId("xt_small_default_select"),
                    getString("xt_permissions_storage_info"),
                    getString("xt_permissions_storage_description")));
        }
        
        return list;
    }

    /**
     * 显示隐私政策
     */
    public void showPrivacyPolicy() {
        // Shown as a child of this dialog through the child fragment manager.
        PrivacyPolicyDialog dialog = new PrivacyPolicyDialog();
        dialog.showDialog(getChildFragmentManager(), "privacy_policy");
        // The listener can be set after showDialog because the policy dialog reads it only on a
        // confirm click. Confirming sets acceptance to true instead of toggling it.
        dialog.setOnConfirmListener(view -> {
            isCheckPrivacyPolicy = true;
            privacyPolicyCheckIcon.setSelected(isCheckPrivacyPolicy);
            confirm.setSelected(isCheckPrivacyPolicy);
            confirm.setClickable(isCheckPrivacyPolicy);
        });
    }

    @PermissionGranted(REQUEST_PERMISSION_CODE)
    private void requestPermissions(View view) {
        Activity activity = getActivity();
        boolean hasPermissions = PermissionHelper.hasPermissions(activity, PERMISSION);
        // Below Android M, permissions are granted at install time, so the dialog closes and
        // continues right away without a runtime request.
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.M || hasPermissions) && this.onAgreeCallback != null) {
            dismissAllowingStateLoss();
            this.onAgreeCallback.run();
            return;
        }

        //  调用PermissionHelper执行权限申请即可
        PermissionHelper.requestPermissions(this, REQUEST_PERMISSION_CODE, PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to PermissionHelper, which reports the outcome through
        // onPermissionsGranted or onPermissionsDenied.
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> permissions) {
        if (this.onAgreeCallback == null) {return; }
        // Continues only when every permission in PERMISSION was granted. A partial grant, such as
        // 2 of 3, keeps the dialog open.
        if (permissions.size() != PERMISSION.length) {return; }
        dismissAllowingStateLoss();
        this.onAgreeCallback.run();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> permissions) {
        // Only a permanent denial, where the system no longer shows its own prompt, opens the
        // rationale dialog. An ordinary denial leaves the prompt as it is, so confirm can be
        // pressed again.
        if (PermissionHelper.somePermissionPermanentlyDenied(this, permissions)) {
            Bundle bundle = RationaleDialogFragment.toBundle(getString("xt_permissions_setting_tips"),
                    getString("xt_permissions_to_setting"));
            RationaleDialogFragment fragment = new RationaleDialogFragment();
            fragment.setArguments(bundle);
            String tag = RationaleDialogFragment.class.getSimpleName();
            fragment.show(getChildFragmentManager(), tag);
            // Its confirm opens this app's settings page. Returning from there triggers onResume,
            // which refreshes the missing-permission list.
            fragment.setOnConfirmClickListener(view -> PermissionHelper.startCurrentApplicationSettingActivity(getActivity()));
        }
    }

    @Override
    protected String getLayoutResName() {return "xt_dialog_permissions_prompt"; }

    /**
     * Adapter for the missing-permission rows. It copies each new list into its own, so the
     * caller's list is not held.
     */
    private static class PermissionsDescriptionListAdapter extends BaseAdapter {

        private final List<PermissionsDescription> currentList = new ArrayList<>();

        public void setDataChanged(List<PermissionsDescription> newList) {
            currentList.clear();
            currentList.addAll(newList);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() { return currentList.size(); }

        @Override
        public Object getItem(int position) { return currentList.get(position); }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            ViewHolder holder;
            // A row is inflated only when no recycled view is given. The holder stored in the
            // view's tag avoids repeating the by-name id lookups.
            if (convertView == null) {
                convertView = inflater.inflate(ResHelper.getLayout(parent.getContext(), "xt_item_permissions_description"), null);
                holder = new ViewHolder();
                holder.check = (ImageView) ResHelper.findViewById(convertView, "xt_permissions_description_check");
                holder.title = (TextView) ResHelper.findViewById(convertView, "xt_permissions_description_title");
                holder.description = (TextView) ResHelper.findViewById(convertView, "xt_permissions_description_content");
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            PermissionsDescription item = currentList.get(position);
            holder.check.setImageResource(item.getCheck());
            holder.title.setText(item.getTitle());
            holder.description.setText(item.getDescription());

            return convertView;
        }

        @Override
        public long getItemId(int position) { return position; }

        public static class ViewHolder {
            private ImageView check;
            private TextView title;
            private TextView description;
        }
    }
    
    /**
     * Adapter for note lines read once from a string array. A missing array yields zero rows and
     * empty text.
     */
    private static class DescriptionListAdapter extends BaseAdapter {
        
        private final String[] currentList;
        
        public DescriptionListAdapter(Context context) {
            currentList = ResHelper.getStringArray(context, "xt_permissions_description_note");
        }
        
        @Override
        public int getCount() {
            return currentList != null ? currentList.length : 0;
        }

        @Override
        public Object getItem(int position) {
            return currentList != null ? currentList[position] : "";
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(ResHelper.getLayout(parent.getContext(), "xt_item_permissions_description_note"), null);
                holder = new ViewHolder();
                holder.noteText = (TextView) ResHelper.findViewById(convertView, "permissions_description_note");
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            
            holder.noteText.setText(currentList != null ? currentList[position] : "");
            return convertView;
        }

        @Override
        public long getItemId(int position) { return position; }

        private static class ViewHolder {
            private TextView noteText;
        }
    }
}
