/*
 * Drives MainActivity in Robolectric and checks the start-up dialogs end to end. This covers what
 * the prompt shows, the privacy tick gating continue, exit, and the permission request with its
 * granted, held, denied and permanently denied outcomes. It also covers row refresh on resume, the
 * privacy policy dialog's loading indicator and sizing, cleanup when any activity is destroyed,
 * and replacement under the same tag. launch fills the shared controller and activity fields that
 * view, click, rows and answer use, so every test that touches the prompt calls launch first.
 */
package com.xt3011.h5gamedemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.xt3011.h5gamedemo.ui.PermissionsPromptDialog;
import com.xt3011.h5gamedemo.ui.PrivacyPolicyDialog;
import com.xt3011.h5gamedemo.util.DisplayHelper;
import com.xt3011.h5gamedemo.util.ResHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

/**
 * Each job of the start-up dialogs, run from MainActivity with Robolectric as the host.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The tag MainActivity's showDialog call ends up using, so launch can look the prompt up.
     */
    private static final String TAG = "PermissionsPromptDialog";
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /**
     * Sets up the activity fully (create, start, resume and visible), then idles so the prompt's
     * fragment transaction has committed before the tag lookup.
     */
    private PermissionsPromptDialog launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        return (PermissionsPromptDialog) activity.getFragmentManager().findFragmentByTag(TAG);
    }

    private static void idle() {
        // Runs every main-looper task due within one simulated second, so posted transactions,
        // dismissals and callbacks finish before the next assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private <T extends View> T view(DialogFragment dialog, String idName) {
        // Looks the id up by name in the activity's package. The result is cast to whatever type
        // the caller assigns it to, so a wrong type fails there. getDialog() is null for a
        // fragment not yet shown.
        return dialog.getDialog().findViewById(ResHelper.getId(activity, idName));
    }

    private void click(DialogFragment dialog, String idName) {
        view(dialog, idName).performClick();
        idle();
    }

    private int rows(DialogFragment prompt) {
        ListView list = view(prompt, "permissions_description_list");
        // Reads the inner list named without the xt_ prefix, which is distinct from the outer
        // notes list. Counting through the adapter includes rows that have not been laid out.
        return list.getAdapter().getCount();
    }

    private void grant(String... permissions) {
        // Grants at the application level, so permission checks on the activity then report
        // granted. Called before launch, it makes the prompt start with those permissions already
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** Answers the permission request that continue made, as the system would. */
    private void answer(int... results) {
        // The system request shows up as an intent started for result. Its extra lists the asked
        // permissions in order, so results are matched by index and must be at least as long as
        // that list.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        String[] asked = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        for (int index = 0; index < asked.length; index++) {
            // 0 is PERMISSION_GRANTED. Granting those permissions first keeps later permission
            // checks in line with the answer; for example, answer(DENIED, 0, 0) leaves only the
            // first asked permission missing.
            if (results[index] == PackageManager.PERMISSION_GRANTED) { grant(asked[index]); }
        }
        Intent data = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        // Hands the answer back to the activity in the form the system's permission screen returns
        // it.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, data);
        idle();
    }

    private static boolean showing(DialogFragment dialog) {
        // A fragment whose dialog was never created, or has been torn down, counts as not showing
        // instead of throwing.
        return dialog.getDialog() != null && dialog.getDialog().isShowing();
    }

    @Test
    public void startShowsLogoNameNotesAndMissingPermissions() {
        PermissionsPromptDialog prompt = launch();
        assertTrue(showing(prompt));
        // Not cancelable, so back or a touch outside cannot close the prompt without a choice.
        assertFalse(prompt.isCancelable());
        // The logo is checked against the app's own icon, by the resource id the drawable was
        // created from.
        assertEquals(activity.getApplicationInfo().icon, shadowOf(((android.widget.ImageView)
                view(prompt, "xt_permissions_prompt_logo")).getDrawable()).getCreatedFromResId());
        assertEquals("H5游戏示例", ((TextView) view(prompt, "xt_permissions_prompt_title")).getText().toString());
        // Two notes and the footer that holds the permission rows.
        ListView notes = view(prompt, "xt_permissions_description_list");
        assertEquals(3, notes.getAdapter().getCount());
        // With nothing granted yet, two permission rows are listed.
        assertEquals(2, rows(prompt));
        // findViewById returns the first match in the tree, so this checks the first row's title.
        assertEquals(ResHelper.getString(activity, "xt_permissions_device_info"),
                ((TextView) view(prompt, "xt_permissions_description_title")).getText().toString());
        // The window is 75% of the screen width, truncated; for example, 1080 px gives 810.
        assertEquals((int) (DisplayHelper.getScreenWidth() * 0.75),
                prompt.getDialog().getWindow().getAttributes().width);
    }

    @Test
    public void privacyTickTogglesContinue() {
        PermissionsPromptDialog prompt = launch();
        View confirm = view(prompt, "xt_permissions_prompt_confirm");
        // The box starts ticked, so this first click unticks it. Continue then loses both its
        // selected look and its clickability.
        click(prompt, "xt_privacy_policy_check");
        assertFalse(view(prompt, "xt_privacy_policy_check_icon").isSelected());
        assertFalse(confirm.isSelected());
        assertFalse(confirm.isClickable());
        // A second click ticks the box again and restores continue.
        click(prompt, "xt_privacy_policy_check");
        assertTrue(view(prompt, "xt_privacy_policy_check_icon").isSelected());
        assertTrue(confirm.isSelected() && confirm.isClickable());
    }

    @Test
    public void exitFinishesTheActivity() {
        PermissionsPromptDialog prompt = launch();
        click(prompt, "xt_permissions_prompt_cancel");
        // isFinishing shows that the exit callback set in MainActivity ran finish().
        assertTrue(activity.isFinishing());
    }

    @Test
    public void continueAsksAndAgreesOnceWhenAllAreGranted() {
        PermissionsPromptDialog prompt = launch();
        click(prompt, "xt_permissions_prompt_confirm");
        // Three results, one per asked permission, all granted.
        answer(0, 0, 0);
        assertFalse(showing(prompt));
        // Agree ran exactly once, and the toast carries the continue text.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(ResHelper.getString(activity, "xt_app_continue"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void continueAgreesAtOnceWhenPermissionsAreHeld() {
        // Everything in PERMISSION is held before launch, so the prompt opens with no rows.
        grant(PermissionsPromptDialog.PERMISSION);
        PermissionsPromptDialog prompt = launch();
        assertEquals(0, rows(prompt));
        click(prompt, "xt_permissions_prompt_confirm");
        // No request intent was started, so continue agreed without asking the system.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertFalse(showing(prompt));
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void promptStaysWhenSomeAreDenied() {
        PermissionsPromptDialog prompt = launch();
        // The system may still ask again, so no rationale is shown.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.READ_PHONE_STATE, true);
        click(prompt, "xt_permissions_prompt_confirm");
        // The first asked permission is denied and the other two are granted. The rationale flag
        // set above marks the denial as one that can still be asked again.
        answer(PackageManager.PERMISSION_DENIED, 0, 0);
        assertTrue(showing(prompt));
        assertEquals(0, ShadowToast.shownToastCount());
        // The rationale dialog would appear as a child fragment of the prompt; here none exists.
        assertNull(prompt.getChildFragmentManager().findFragmentByTag("RationaleDialogFragment"));
    }

    @Test
    public void deniedForGoodLeadsToTheAppSettings() {
        PermissionsPromptDialog prompt = launch();
        click(prompt, "xt_permissions_prompt_confirm");
        // With no rationale flag set, the denied permission reports that no rationale should be
        // shown. That is the case somePermissionPermanentlyDenied reports as true, and the
        // rationale dialog opens.
        answer(PackageManager.PERMISSION_DENIED, 0, 0);
        DialogFragment rationale = (DialogFragment) prompt.getChildFragmentManager()
                .findFragmentByTag("RationaleDialogFragment");
        assertTrue(showing(rationale));
        assertEquals(ResHelper.getString(activity, "xt_permissions_setting_tips"),
                ((TextView) view(rationale, "xt_rationale_message")).getText().toString());
        // Confirm opens this app's details page in the system settings, with the data URI
        // package:<package name>, and then closes the rationale.
        click(rationale, "xt_rationale_confirm");
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
        assertFalse(showing(rationale));
    }

    @Test
    public void resumeDropsRowsOfPermissionsGrantedMeanwhile() {
        PermissionsPromptDialog prompt = launch();
        // Granting the phone-state permission while the prompt is open, then pausing and resuming,
        // rebuilds the rows. One remains, and it is now the storage row.
        grant(Manifest.permission.READ_PHONE_STATE);
        controller.pause().resume();
        idle();
        assertEquals(1, rows(prompt));
        assertEquals(ResHelper.getString(activity, "xt_permissions_storage_info"),
                ((TextView) view(prompt, "xt_permissions_description_title")).getText().toString());
    }

    @Test
    public void privacyPolicyLoadsTheAgreementAndTicksTheBoxOnConfirm() {
        PermissionsPromptDialog prompt = launch();
        // Unticks first, so the policy's confirm can be seen ticking the box again.
        click(prompt, "xt_privacy_policy_check");
        click(prompt, "xt_privacy_policy");
        PrivacyPolicyDialog policy = (PrivacyPolicyDialog) prompt.getChildFragmentManager()
                .findFragmentByTag("privacy_policy");
        WebView webView = view(policy, "xt_privacy_policy");
        // The agreement page is loaded, with JavaScript enabled.
        assertEquals(PrivacyPolicyDialog.AGREEMENT, shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());

        // The loading indicator shows when a page starts and goes at full progress or finish.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, PrivacyPolicyDialog.AGREEMENT, null);
        android.app.Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        assertFalse(loading.isShowing());
        // A second page start shows the indicator again, and onPageFinished alone is enough to
        // hide it.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, PrivacyPolicyDialog.AGREEMENT, null);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, PrivacyPolicyDialog.AGREEMENT);
        assertFalse(loading.isShowing());

        // Portrait: a square web area at 75% of the screen width.
        int width = (int) (DisplayHelper.getScreenWidth() * 0.75);
        View container = view(policy, "xt_privacy_policy_container");
        assertEquals(width, container.getLayoutParams().height);
        assertEquals(width, policy.getDialog().getWindow().getAttributes().width);

        // Confirming closes the policy, ticks the prompt's box and re-enables continue.
        click(policy, "xt_privacy_policy_confirm");
        assertFalse(showing(policy));
        assertTrue(view(prompt, "xt_privacy_policy_check_icon").isSelected());
        View confirm = view(prompt, "xt_permissions_prompt_confirm");
        assertTrue(confirm.isSelected() && confirm.isClickable());
    }

    @Test
    public void privacyPolicyFitsTheWindowHeightInLandscape() {
        PermissionsPromptDialog prompt = launch();
        click(prompt, "xt_privacy_policy");
        PrivacyPolicyDialog policy = (PrivacyPolicyDialog) prompt.getChildFragmentManager()
                .findFragmentByTag("privacy_policy");
        // The qualifiers change before configurationChange, so the activity's resources already
        // report landscape when the dialog re-measures.
        RuntimeEnvironment.setQualifiers("+land");
        Configuration landscape = activity.getResources().getConfiguration();
        controller.configurationChange(landscape);
        idle();
        int windowHeight = activity.getWindow().getDecorView().getHeight();
        View title = view(policy, "xt_privacy_policy_title");
        View confirm = view(policy, "xt_privacy_policy_confirm");
        int webHeight = view(policy, "xt_privacy_policy_container").getLayoutParams().height;
        assertTrue(webHeight > 0);
        // The web area gets 75% of the window height, truncated, minus the title, the confirm
        // button and 30 px. For example, a 1080 px window with a 100 px title and a 120 px button
        // gives 810 - 100 - 120 - 30 = 560.
        assertEquals((int) (windowHeight * 0.75) - title.getHeight() - confirm.getHeight() - 30, webHeight);
    }

    @Test
    public void destroyingAnActivityDismissesOpenDialogs() {
        PermissionsPromptDialog prompt = launch();
        // Reads the application's private list of lifecycle callbacks through reflection, so the
        // count can be compared after the destroy.
        List<?> callbacks = ReflectionHelpers.getField(activity.getApplication(), "mActivityLifecycleCallbacks");
        int registered = callbacks.size();
        // An unrelated plain Activity is destroyed, yet the prompt is dismissed and removed.
        // Cleanup is therefore not limited to the prompt's own host.
        Robolectric.buildActivity(Activity.class).setup().destroy();
        idle();
        assertFalse(showing(prompt));
        assertFalse(prompt.isAdded());
        // The dismissed dialog no longer holds a callback on the application.
        assertEquals(registered - 1, callbacks.size());
    }

    @Test
    public void showDialogUnderTheSameTagReplacesTheVisibleOne() {
        PermissionsPromptDialog first = launch();
        Bundle bundle = new Bundle();
        bundle.putString("key", "value");
        PermissionsPromptDialog second = new PermissionsPromptDialog();
        // showDialog returns the fragment it showed.
        assertSame(second, second.showDialog(activity.getFragmentManager(), TAG, bundle));
        idle();
        Fragment shown = activity.getFragmentManager().findFragmentByTag(TAG);
        assertSame(second, shown);
        // The second dialog replaces the first under the same tag, and the first is removed from
        // the manager.
        assertFalse(first.isAdded());
        // The given bundle becomes the arguments as the same instance.
        assertSame(bundle, second.getArguments());
        assertTrue(showing(second));
        // Once the host has saved its state, showing fails and gives null.
        controller.pause().stop().saveInstanceState(new Bundle());
        assertNull(new PermissionsPromptDialog().showDialog(activity.getFragmentManager()));
    }
}
