/*
 * Serves many unrelated callback roles, picked by kind, and target holds the object each role
 * works on. Each interface method casts target to the type its role expects, so a helper only
 * answers correctly for the role it was built for. Roles include Reed-Solomon correction of
 * barcode codewords and moving a pager forward for accessibility. Others fill in a permission
 * screen, supply a transport factory, and react to menu and inset changes. One role releases
 * lifecycle sessions on failure, and the default role holds a HashSet that LibraryVersionSet reads
 * as its registry of library versions.
 */
package lib.version;

import a6.ClientConfig;
import a6.FontSource;
import a6.FontType;
import a6.ListenerWrapper;
import a6.OptionsProvider;

import app.di.Decoder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.a0_2;
import androidx.appcompat.app.p0_2;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.j2_2;
import androidx.appcompat.widget.o_2;
import androidx.appcompat.widget.w0_2;
import androidx.biometric.BiometricFragment;
import androidx.camera.camera2.internal.compat.quirk.ExtraCroppingQuirk;
import androidx.camera.camera2.internal.compat.quirk.ExtraSupportedSurfaceCombinationsQuirk;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.Observer;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.accessibility.AccessibilityViewCommand;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.lorsatix.cybersecure.android.uat.R;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.common.moduleinstall.internal.ApiFeatureRequest;
import com.google.android.material.datepicker.r_2;
import com.google.common.util.concurrent.ListenableFuture;

import com.google.zxing.ChecksumException;
import com.google.zxing.common.reedsolomon.GenericGF;
import com.google.zxing.common.reedsolomon.ReedSolomonException;

import d0.AsyncTransform;
import d0.FutureCallback;
import d0.FutureCompat;

import d4.ValueProvider;


import i4.TransportFactory;

import i6.TaskCollector;
import com.google.android.gms.tasks.TaskCompletionSource;

import i9.FirebaseMessagingConfig;


import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import api.responses.DispatchClickListener;

import o7.SessionRegistry;

import p9.DeviceCheck;

import q.ConfigBuilder;
import q.LifecycleSession;

import s8.PagerHolder;

import t.QuirkRegistry;

import app.security.TaggedWrapper;



import x4.RemoteCall;


import z.Releasable;


public final class ActivityHelper implements w0_2, MenuBuilder.Callback, AccessibilityViewCommand,
        com.google.android.material.button.a_2, AsyncTransform, ValueProvider, RemoteCall,
        OnApplyWindowInsetsListener, Observer, OptionsProvider, FutureCallback {

    /**
     * Declared volatile, so a helper stored by one thread is seen fully by others that read this
     * field.
     */
    public static volatile ActivityHelper instance;

    public final int kind;
    public Object target;

    public ActivityHelper(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Leaves target null; a role built this way must assign target before any method that casts
     * it.
     */
    public ActivityHelper(int kind, boolean flag) {
        this.kind = kind;
    }

    /**
     * Kind 13 corrects errors over the 64-element MaxiCode Galois field, and kind 15 collects
     * tasks. Kinds 28 and 29 take their quirk from the shared registry. Any other kind gets an
     * empty HashSet, which is the set LibraryVersionSet locks and reads.
     */
    public ActivityHelper(int kind) {
        this.kind = kind;
        switch (kind) {
            case 13:
                this.target = new Decoder(7, GenericGF.MAXICODE_FIELD_64);
                return;
            case 15:
                this.target = new TaskCollector();
                break;
            case 28:
                this.target = (ExtraSupportedSurfaceCombinationsQuirk) QuirkRegistry.instance.findQuirk(ExtraSupportedSurfaceCombinationsQuirk.class);
                return;
            case 29:
                this.target = (ExtraCroppingQuirk) QuirkRegistry.instance.findQuirk(ExtraCroppingQuirk.class);
                return;
            default:
                this.target = new HashSet();
                return;
        }
    }

    @Override
    public ClientConfig buildOptions() {
        ConfigBuilder configBuilder = new ConfigBuilder();
        configBuilder.type = DeviceCheck.isThick() ? FontType.TYPE_THICK : FontType.TYPE_THIN;
        FirebaseMessagingConfig config = new FirebaseMessagingConfig(1);
        config.source = (FontSource) this.target;
        configBuilder.listener = new ListenerWrapper(config);
        return new ClientConfig(configBuilder, 0);
    }

    public ActivityHelper(boolean flag) {
        this.kind = 16;
        this.target = new AtomicBoolean(flag);
    }

    /**
     * Only the feature request is kept as target; accept later writes it into the outgoing parcel.
     */
    public ActivityHelper(e5.f_2 clientHolder, ApiFeatureRequest apiFeatureRequest) {
        this.kind = 12;
        this.target = apiFeatureRequest;
    }

    /**
     * Fails right away on a null activity instead of on a later cast of target.
     */
    public ActivityHelper(SignInHubActivity signInHubActivity) {
        this.kind = 27;
        Objects.requireNonNull(signInHubActivity);
        this.target = signInHubActivity;
    }

    @Override
    public final void accept(Object obj, Object obj2) {
        e5.g videoEncoder = (e5.g) obj;
        TaskCompletionSource taskResultHolder = (TaskCompletionSource) obj2;
        e5.e_2 resultCallback = new e5.e_2(taskResultHolder, 1);
        a6.a_2 remoteProxy = (e5.d_2) videoEncoder.n();
        ApiFeatureRequest apiFeatureRequest = (ApiFeatureRequest) this.target;
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(remoteProxy.f);
        u5.a_2.d(parcel, resultCallback);
        u5.a_2.c(parcel, apiFeatureRequest);
        parcel.writeStrongBinder(null);
        try {
            remoteProxy.g(parcel, 2);
        } catch (android.os.RemoteException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public final ListenableFuture apply(Object obj) {
        return FutureCompat.toFuture(((m.Mapper) this.target).apply(obj));
    }

    // A non-zero interleave selects every second byte, starting at offset interleave - 1.
    public final int decodeBytes(byte[] codewords, int offset, int dataLength, int ecLength, int interleave) throws ChecksumException {
        // With interleave 0 every byte is taken. With 1 or 2, only even or odd positions are
        // taken; for example, dataLength 10, ecLength 20 and interleave 2 take positions 1, 3, up
        // to 29 into 15 values.
        int total = dataLength + ecLength;
        int step = interleave == 0 ? 1 : 2;
        int[] values = new int[total / step];
        for (int index = 0; index < total; index++) {
            if (interleave == 0 || index % 2 == interleave - 1) {
                // The mask turns the signed byte into 0 to 255, the range the field decoder
                // expects.
                values[index / step] = codewords[index + offset] & 255;
            }
        }
        int corrected;
        try {
            // Each interleaved half carries ecLength / step error-correction symbols. A decode
            // failure becomes the shared ChecksumException, and codewords is left untouched in
            // that case.
            corrected = ((Decoder) this.target).decode(ecLength / step, values);
        } catch (ReedSolomonException unused) {
            throw ChecksumException.getChecksumInstance();
        }
        // Only data positions are written back, so corrected error-correction bytes stay as they
        // were in codewords. The count returned by decode is what the method returns.
        for (int index = 0; index < dataLength; index++) {
            if (interleave == 0 || index % 2 == interleave - 1) {
                codewords[index + offset] = (byte) values[index / step];
            }
        }
        return corrected;
    }

    @Override
    public final boolean perform(View v, AccessibilityViewCommand.CommandArguments arguments) {
        int nextItem = ((ViewPager2) v).getCurrentItem() + 1;
        ViewPager2 viewPager2 = (ViewPager2) ((PagerHolder) this.target).pager;
        if (viewPager2.isUserInputEnabled()) {
            viewPager2.setCurrentItem(nextItem, true);
        }

        return true;
    }

    public final void showPermissionScreen(AppCompatActivity appCompatActivity) {
        // The layout must be set before the findViewById calls, which otherwise find nothing.
        // Assigning the title view to target replaces whatever target held before.
        appCompatActivity.setContentView(R.layout.fragment_permission_request);
        this.target = (TextView) appCompatActivity.findViewById(R.id.custom_title2);
        appCompatActivity.setSupportActionBar((Toolbar) appCompatActivity.findViewById(R.id.toolbar));
        appCompatActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((TextView) this.target).setText(R.string.about_permissions);
        ImageView imageView = (ImageView) appCompatActivity.findViewById(R.id.cross);
        Button button = (Button) appCompatActivity.findViewById(R.id.btn_settings);
        imageView.setVisibility(View.VISIBLE);
        ((TextView) this.target).setVisibility(View.VISIBLE);
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        // A package URI for this app makes the settings intent open this app's details page when
        // the settings button dispatches it.
        intent.setData(Uri.fromParts("package", appCompatActivity.getPackageName(), null));
        imageView.setOnClickListener(new r_2(4, appCompatActivity));
        button.setOnClickListener(new DispatchClickListener(appCompatActivity, 2, intent));
    }

    public final void removeItemAt(int i) {
        // If no child exists at i, clearing the animation is skipped, but removeViewAt is still
        // called with the same index.
        RecyclerView recyclerView = (RecyclerView) this.target;
        View childAt = recyclerView.getChildAt(i);
        if (childAt != null) {
            // recyclerView.r(childAt): the served RecyclerView keeps its child-detach dispatch private.
            childAt.clearAnimation();
        }
        recyclerView.removeViewAt(i);
    }

    @Override
    public final Object get() {
        // Kind 11 returns target as it is. Any other kind expects target to be another helper
        // whose own target is a Context, and builds a TransportFactory for the events backend
        // named here at the factory's schema version.
        switch (this.kind) {
            case 11:
                return this.target;
            default:
                Context context = (Context) ((ActivityHelper) this.target).target;
                int version = Integer.valueOf(TransportFactory.SCHEMA_VERSION);
                return new TransportFactory(context, "com.google.android.datatransport.events", version);
        }
    }

    @Override
    public final void onMenuModeChange(MenuBuilder menu) {
        switch (this.kind) {
            // If the overflow menu is showing, the window callback is told that panel 108 closed.
            // Otherwise the menu is reported open only when onPreparePanel accepts it.
            case 3:
                p0_2 actionBar = (p0_2) this.target;
                boolean p10 = actionBar.a.isOverflowMenuShowing();
                a0_2 windowCallback = actionBar.b;
                if (p10) {
                    windowCallback.onPanelClosed(108, menu);
                    return;
                } else if (windowCallback.onPreparePanel(0, null, menu)) {
                    windowCallback.onMenuOpened(108, menu);
                    return;
                } else {
                    return;
                }
            default:
                // ((ActionMenuView) this.target).v: the served ActionMenuView keeps its menu callback
                // private.
                MenuBuilder.Callback menuCallback = null;
                if (menuCallback != null) {
                    menuCallback.onMenuModeChange(menu);
                    return;
                }
                return;
        }
    }

    @Override
    public final void onChanged(Object obj) {
        CharSequence charSequence = (CharSequence) obj;
        if (charSequence != null) {
            // The served BiometricFragment keeps its help-text path (j(), o(text)) and its view
            // model (c) private; this kind is not wired.
            BiometricFragment biometricFragment = (BiometricFragment) this.target;
        }
    }

    @Override
    public final boolean onMenuItemSelected(MenuBuilder menu, MenuItem menuItem) {
        switch (this.kind) {
            // This role leaves menu item selection unhandled and always returns false.
            case 3:
                return false;
            default:
                o_2 itemClickListener = null; // ((ActionMenuView) this.target).A, private in the served view
                if (itemClickListener == null) {
                    return false;
                }
                Toolbar toolbar = (Toolbar) ((FirebaseMessagingConfig) itemClickListener).source;
                boolean z = true;
                // toolbar.G (menu host) and toolbar.I (item listener) are private in the served
                // Toolbar.
                if (true) {
                    j2_2 toolbarListener = null;
                    z = toolbarListener != null ? ((p0_2) ((TaggedWrapper) toolbarListener).payload).b.a.onMenuItemSelected(0, menuItem) : false;
                }

                return z;
        }
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insetsHolder) {
        // Work is done only when the insets differ from the layout's last ones. The layout skips
        // drawing only when there is no top inset and no background. The insets are returned
        // unchanged, so they are not consumed here.
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) this.target;
        // The served CoordinatorLayout keeps its last insets (n) and status-bar flag (o) private;
        // its public getter stands for the comparison.
        if (!Objects.equals(coordinatorLayout.getLastWindowInsets(), insetsHolder)) {
            int topInset = insetsHolder.getSystemWindowInsetTop();
            boolean hasTopInset = topInset > 0;
            coordinatorLayout.setWillNotDraw(!hasTopInset && coordinatorLayout.getBackground() == null);
            WindowInsetsCompat state = insetsHolder;
            if (!state.isConsumed()) {
                int childCount = coordinatorLayout.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View childAt = coordinatorLayout.getChildAt(i);
                    if (childAt.getFitsSystemWindows()) {
                        Object behavior = ((CoordinatorLayout.LayoutParams) childAt.getLayoutParams()).getBehavior();
                        if (behavior != null && state.isConsumed()) {
                            break;
                        }
                    }
                }
            }
            coordinatorLayout.requestLayout();
        }
        return insetsHolder;
    }

    @Override
    public final void onSuccess(Object v) {
    }

    @Override
    public final void onFailure(Throwable t) {
        // The listener list is released under the session's lock and then set to null, so a second
        // call finds null and releases nothing twice.
        LifecycleSession lifecycleSession = (LifecycleSession) this.target;
        synchronized (lifecycleSession.lock) {
            List list = lifecycleSession.listeners;
            if (list != null) {
                for (Releasable releasable : (List<Releasable>) list) {
                    releasable.release();
                }
                lifecycleSession.listeners = null;
            }
        }
        lifecycleSession.dispatcher.cancel();
        SessionRegistry registry = lifecycleSession.registry;
        // Release every session registered before this one.
        for (LifecycleSession earlierSession : (ArrayList<LifecycleSession>) registry.snapshot()) {
            if (earlierSession == lifecycleSession) {
                break;
            } else {
                synchronized (earlierSession.lock) {
                    List earlierListeners = earlierSession.listeners;
                    if (earlierListeners != null) {
                        for (Releasable releasable : (List<Releasable>) earlierListeners) {
                            releasable.release();
                        }
                        earlierSession.listeners = null;
                    }
                }
                earlierSession.dispatcher.cancel();
            }
        }
        // Only this session leaves the registry; earlier sessions stay registered with null
        // listeners and cancelled dispatchers.
        synchronized (registry.lock) {
            ((LinkedHashSet) registry.sessions).remove(lifecycleSession);
        }
    }
}
