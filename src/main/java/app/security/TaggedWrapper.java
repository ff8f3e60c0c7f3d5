/*
 * Lets one class stand in for many unrelated callback and holder objects: each instance keeps an
 * int kind and an Object payload, and every method casts payload to the type it needs, so a method
 * works only on instances whose constructor stored that type. Methods shared by several interfaces
 * (onApplyWindowInsets, accept, onSuccess, onFailure, toString) branch on kind. Static helpers
 * check biometric support and create or load Android Keystore AES keys. Two lazily built
 * singletons hold the SignInStorage wrapper (kind 0) and the encrypted "authentication"
 * preferences (kind 22), which the token, PIN and biometrics methods read and write. A payload of
 * the wrong type ends in a ClassCastException.
 */
package app.security;

import a6.ae;
import a6.zd;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.camera2.CameraCaptureSession;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Parcel;
import android.security.keystore.KeyGenParameterSpec;
import android.util.Log;
import android.view.ContentInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.h0_2;
import androidx.appcompat.app.s0_2;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.j2_2;
import androidx.appcompat.widget.l_2;
import androidx.appcompat.widget.ViewUtils;
import androidx.appcompat.widget.v2_2;
import androidx.biometric.BiometricManager;
import androidx.biometric.FingerprintDialogFragment;
import androidx.core.content.ContextCompat;
import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPresenter;
import androidx.appcompat.view.menu.SubMenuBuilder;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.h1_2;
import androidx.recyclerview.widget.k0_2;

import com.lorsatix.cybersecure.android.uat.R;
import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.gms.common.moduleinstall.internal.ApiFeatureRequest;
import com.google.android.gms.internal.mlkit_vision_barcode.zzu;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import g2.FinalState;
import g2.ReplaceableState;
import g2.LevelState;
import g2.StartState;

import com.google.crypto.tink.SecretKeyAccess;
import com.google.crypto.tink.util.SecretBytes;
import com.google.gson.JsonIOException;
import com.google.gson.internal.ObjectConstructor;


import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.ProviderException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;


import x.x_2;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

import security.KeyAliasProvider;

/**
 * One object type behind many callback interfaces: {@code kind} selects the
 * behaviour and {@code payload} holds the wrapped object.
 */
public final class TaggedWrapper
        implements OnApplyWindowInsetsListener, j2_2, MenuPresenter.Callback, MenuBuilder.Callback,
        x4.RemoteCall, CallbackToFutureAdapter.Resolver, d4.ValueProvider, Observer,
        d0.FutureCallback, o9.a_2, y1.e_2, ObjectConstructor {
    /**
     * Built once by getInstance with kind 0, so its payload is the SignInStorage that
     * clearPreferences expects; nothing here resets it.
     */
    public static TaggedWrapper sInstance;
    /**
     * Built once by getFallbackInstance with kind 22, so its payload is the encrypted
     * SharedPreferences that saveToken, getStoredToken, getStoredPin and saveBiometricsEnabled
     * cast to.
     */
    public static TaggedWrapper sFallbackInstance;
    /**
     * Main-looper handler shared by every instance; onChanged posts with the dialog as token, so
     * each dialog's pending dismissal can be removed without touching the others.
     */
    private static final Handler sDismissHandler = new Handler(android.os.Looper.getMainLooper());
    /**
     * Chosen by the constructor and never changed; the switch-based methods use it to pick a
     * branch.
     */
    public final int kind;
    /**
     * Left null by the (int, boolean) constructor, so any method that casts or dereferences it
     * fails on such an instance.
     */
    public Object payload;

    public TaggedWrapper(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    /**
     * The method modifier and the inner block both lock TaggedWrapper.class, so at most one
     * instance is ever created; storing the application context keeps the singleton from holding
     * an Activity.
     */
    public static synchronized TaggedWrapper getInstance(Context context) {
        Context applicationContext = context.getApplicationContext();
        TaggedWrapper instance;
        synchronized (TaggedWrapper.class) {
            instance = sInstance;
            if (instance == null) {
                // Kind 0 falls into the default branch of the (Context, int) constructor, which
                // wraps SignInStorage.
                instance = new TaggedWrapper(applicationContext, 0);
                sInstance = instance;
            }
        }
        return instance;
    }

    public static boolean canAuthenticate(Activity activity) {
        // Only result 0 returns true; results 1 and 12 each log their own message before returning
        // false, and any other nonzero result returns false with no log.
        int result = BiometricManager.from(activity).canAuthenticate(15);
        if (result == 0) return true;
        if (result == 1) {
            Log.e("AuthPreferences", "Biometric features are currently unavailable.");
        } else if (result == 12) {
            Log.e("AuthPreferences", "No biometric features available on this device.");
        }
        return false;
    }

    public static TaggedWrapper fromBytes(byte[] keyBytes, SecretKeyAccess access) {
        // A null access is rejected before any bytes are copied; on success the instance has kind
        // 24 and a SecretBytes payload.
        if (access == null) {
            throw new NullPointerException("SecretKeyAccess required");
        }
        return new TaggedWrapper(24, SecretBytes.copyFrom(keyBytes, access));
    }

    public static void generateKey(KeyGenParameterSpec generationSpec) {
        // Any failure, such as a bad spec or a missing provider, ends silently, so callers learn
        // there is no key only when loadSecretKey returns null.
        try {
            KeyGenerator kg = KeyGenerator.getInstance("AES", "AndroidKeyStore");
            kg.init(generationSpec);
            kg.generateKey();
        } catch (Exception e) {
            // key generation failures are ignored
        }
    }

    /**
     * Unlike getInstance it passes the context unchanged; the kind 22 constructor itself takes the
     * application context before creating the preferences.
     */
    public static synchronized TaggedWrapper getFallbackInstance(Context context) {
        if (sFallbackInstance == null) {
            sFallbackInstance = new TaggedWrapper(context, 22);
        }
        return sFallbackInstance;
    }

    public static SecretKey loadSecretKey(Activity activity) {
        SecretKey key = null;
        try {
            // load(null) must run before AndroidKeyStore entries can be read; the alias comes from
            // KeyAliasProvider. A missing alias yields null from getKey, and any exception,
            // including a failed cast, leaves key null.
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            key = (SecretKey) keyStore.getKey(KeyAliasProvider.getInstance(activity).getKeyAlias(), null);
        } catch (Exception e) {
            // no key available
        }
        return key;
    }

    public void saveToken(String token) {
        // Payload must be SharedPreferences, such as the kind 22 instance; apply updates memory at
        // once, so getStoredToken sees the value before the disk write ends.
        SharedPreferences.Editor editor = ((SharedPreferences) payload).edit();
        editor.putString("token", token);
        editor.apply();
    }

    @Override
    public Object construct() {
        // Payload is the declared field type Gson is filling. Example: EnumMap<Color, String> is a
        // ParameterizedType whose first argument is Color.class, giving new EnumMap(Color.class).
        // A raw EnumMap, or a key that is a type variable as in EnumMap<K, V>, throws, because
        // EnumMap needs a concrete key class.
        Type elementType = (Type) payload;
        if (!(elementType instanceof ParameterizedType)) {
            throw new JsonIOException("Invalid EnumMap type: " + elementType.toString());
        }
        Type keyType = ((ParameterizedType) elementType).getActualTypeArguments()[0];
        if (!(keyType instanceof Class)) {
            throw new JsonIOException("Invalid EnumMap type: " + elementType.toString());
        }
        return new EnumMap((Class) keyType);
    }

    public void saveBiometricsEnabled(boolean enabled) {
        // Same payload rule as saveToken; the flag is stored under "biometrics".
        SharedPreferences.Editor editor = ((SharedPreferences) payload).edit();
        editor.putBoolean("biometrics", enabled);
        editor.apply();
    }

    /**
     * Replaces the stored state in a retry loop. If the current state is ReplaceableState or
     * StartState.INSTANCE, newState always wins. If it is g2.RankedState, newState wins only with a
     * strictly higher level: at level 2, a newState with level 3 replaces it and one with level 2
     * does not. If it is FinalState, it stays.
     * Any other type throws a5.UnknownStateException.
     */
    public void advanceState(LevelState newState) {
        Intrinsics.checkNotNullParameter(newState, "newState");
        MutableStateFlow stateFlow;
        Object expected;
        Object updatedValue;
        do {
            // Payload is read again on each pass, so every retry starts from the flow's latest
            // value.
            stateFlow = (MutableStateFlow) payload;
            // The flow's public value already maps a stored null back to null.
            updatedValue = null;
            // This snapshot is what compareAndSet checks later; if another thread changes the
            // value in between, the CAS fails and the loop runs again with the fresh value.
            expected = stateFlow.getValue();
            if (expected == updatedValue) {
                expected = null;
            }
            LevelState next = (LevelState) expected;
            // True only when the current state is neither ReplaceableState nor
            // StartState.INSTANCE, so only then does the current state need a rank or type check.
            if (next instanceof ReplaceableState ? false : !Intrinsics.areEqual(next, StartState.INSTANCE)) {
                if (!(next instanceof g2.RankedState)) {
                    if (!(next instanceof FinalState)) {
                        throw new a5.UnknownStateException();
                    }
                } else {
                    int currentLevel = next.level;
                    if (newState.level > currentLevel) {
                        next = newState;
                    }
                }
            } else {
                next = newState;
            }
            if (expected == null) {
                expected = updatedValue;
            }
            // When next is still the current state (a FinalState, or a RankedState whose level was
            // not beaten), the CAS writes the same value back and succeeds, so the flow stays
            // unchanged and the loop ends.
            if (next != null) {
                updatedValue = next;
            }
        } while (!stateFlow.compareAndSet(expected, updatedValue));
    }

    public synchronized void clearPreferences() {
        // The clear is made while holding the storage's own lock, so it does not interleave with
        // other holders of storage.lock.
        SignInStorage storage = (SignInStorage) payload;
        // Payload must be the SignInStorage held by the kind 0 instance.
        ReentrantLock lock = storage.lock;
        lock.lock();
        try {
            // Removes every key in the storage's preferences; apply writes to disk asynchronously.
            storage.preferences.edit().clear().apply();
        } finally {
            // Unlocking in finally keeps the lock from staying held if the editor throws.
            lock.unlock();
        }
    }

    @Override
    public ClipData a() {
        // This accessor and c, d and h serve kind 28, whose payload is a non-null ContentInfo.
        return ((ContentInfo) payload).getClip();
    }

    @Override
    public void accept(Object clientObject, Object taskObject) {
        try {
            // Kind 8 sends a TelemetryData payload; every other kind, such as kind 11 from the
            // ApiFeatureRequest constructor, sends an ApiFeatureRequest.
            switch (kind) {
                case 8: {
                    com.google.android.gms.common.internal.a_2 client = (b5.d_2) clientObject;
                    TaskCompletionSource task = (TaskCompletionSource) taskObject;
                    a6.a_2 service = (b5.a_2) client.n();
                    Parcel data = Parcel.obtain();
                    // The interface token is written first so the receiving side can check which
                    // interface the parcel targets.
                    data.writeInterfaceToken(service.f);
                    u5.a_2.c(data, (TelemetryData) payload);
                    try {
                        service.e.transact(1, data, null, 1);
                    } finally {
                        // The parcel is recycled in finally, so it returns to the pool even when
                        // transact throws.
                        data.recycle();
                    }
                    // The task completes with null as soon as transact returns; no reply is read.
                    task.setResult(null);
                    return;
                }
                default: {
                    com.google.android.gms.common.internal.a_2 client = (e5.g) clientObject;
                    TaskCompletionSource task = (TaskCompletionSource) taskObject;
                    // Here the task is completed later through this callback, which goes into the
                    // parcel ahead of the request, so this branch does not set a result itself.
                    e5.e_2 callback = new e5.e_2(task, 0);
                    a6.a_2 service = (e5.d_2) client.n();
                    Parcel data = Parcel.obtain();
                    data.writeInterfaceToken(service.f);
                    u5.a_2.d(data, callback);
                    u5.a_2.c(data, (ApiFeatureRequest) payload);
                    service.g(data, 1);
                    return;
                }
            }
        } catch (Throwable t) {
            // Checked exceptions from the binder calls leave unwrapped, although accept declares
            // none.
            throw sneakyThrow(t);
        }
    }

    @Override
    public void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {
        // Closing a submenu also closes its root menu; the presenter's callback in field e is then
        // told, if one is set.
        if (menu instanceof SubMenuBuilder) {
            ((SubMenuBuilder) menu).getRootMenu().close(false);
        }
        MenuPresenter.Callback callback = ((l_2) payload).e;
        if (callback != null) {
            callback.onCloseMenu(menu, allMenusAreClosing);
        }
    }

    @Override
    public int c() {
        return ((ContentInfo) payload).getFlags();
    }

    @Override
    public ContentInfo d() {
        return (ContentInfo) payload;
    }

    @Override
    public Rect e() {
        // Corner points come from field e; with no points the method returns null and builds no
        // rectangle.
        zzu barcode = (zzu) payload;
        if (barcode.e == null) return null;

        int minX = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int minY = Integer.MAX_VALUE;
        int maxY = Integer.MIN_VALUE;

        // The rectangle spans the smallest and largest coordinates seen. Example: corners (10,20),
        // (50,22), (48,60), (12,58) give Rect(10, 20, 50, 60).
        for (Point corner : barcode.e) {
            minX = Math.min(minX, corner.x);
            maxX = Math.max(maxX, corner.x);
            minY = Math.min(minY, corner.y);
            maxY = Math.max(maxY, corner.y);
        }

        return new Rect(minX, minY, maxX, maxY);
    }

    @Override
    public String f() {
        return ((zzu) payload).b;
    }

    @Override
    public int g() {
        return ((zzu) payload).d;
    }

    @Override
    public Object get() {
        // Reads the package name from the Context in field b of the payload; a null name becomes
        // this NullPointerException, not a null return.
        String packageName = ((Context) ((u8.c_2) payload).b).getPackageName();
        if (packageName == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return packageName;
    }

    @Override
    public int getFormat() {
        return ((zzu) payload).a;
    }

    @Override
    public int h() {
        return ((ContentInfo) payload).getSource();
    }

    @Override
    public boolean onOpenSubMenu(MenuBuilder menu) {
        l_2 presenter = (l_2) payload;
        // Opening the presenter's own menu c is not handled as a submenu; for a real submenu the
        // item id is kept in y before the callback is asked.
        if (menu == presenter.c) {
            return false;
        }
        presenter.y = ((SubMenuBuilder) menu).getItem().getItemId();
        MenuPresenter.Callback callback = presenter.e;
        // Returns false when no callback is set.
        return callback != null ? callback.onOpenSubMenu(menu) : false;
    }

    @Override
    public Point[] j() {
        return ((zzu) payload).e;
    }

    @Override
    public void onMenuModeChange(MenuBuilder menu) {
        Toolbar toolbar = (Toolbar) payload;
        // The served Toolbar keeps its menu view, menu host and callback private, so this kind
        // reaches none of them.
        l_2 menuHost = null; // toolbar.a.t
        if (menuHost == null || !menuHost.f()) {
            toolbar.invalidateMenu(); // was: each listener in toolbar.G.b told through q0_2.a.s(menu)
        }
        u8.c_2 callback = null; // toolbar.T
        if (callback != null) {
            callback.k(menu);
        }
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        WindowInsetsCompat result = insets;
        switch (kind) {
            case 2: {
                // The original top inset is kept so the end can tell whether stableTop was lowered
                // and the insets must be rebuilt.
                int topInset = insets.getSystemWindowInsetTop();
                h0_2 delegate = (h0_2) payload;

                int stableTop = insets.getSystemWindowInsetTop();
                boolean showGuard;

                View actionBarContainer = delegate.v;
                // Without a container, or with layout params that have no margins, no guard is
                // shown and the insets pass through unchanged.
                if (actionBarContainer != null
                        && actionBarContainer.getLayoutParams()
                        instanceof ViewGroup.MarginLayoutParams) {

                    ViewGroup.MarginLayoutParams actionBarMargin = (ViewGroup.MarginLayoutParams)
                            delegate.v.getLayoutParams();
                    boolean marginChanged;

                    if (delegate.v.isShown()) {
                        // Both rectangles are made once and reused on every later call.
                        if (delegate.S0 == null) {
                            delegate.S0 = new Rect();
                            delegate.T0 = new Rect();
                        }
                        Rect availableInsets = delegate.S0;
                        Rect decorInsets     = delegate.T0;
                        // availableInsets starts as the raw system insets; computeFitSystemWindows
                        // rewrites it with what the decor view leaves, and those values become the
                        // container's margins.
                        availableInsets.set(
                                insets.getSystemWindowInsetLeft(),
                                insets.getSystemWindowInsetTop(),
                                insets.getSystemWindowInsetRight(),
                                insets.getSystemWindowInsetBottom());

                        ViewGroup decor = delegate.A;
                        // API 29 and up call the helper directly; older levels look up
                        // View.computeFitSystemWindows by reflection once, cache it in v2_2.b and
                        // mark the lookup done in v2_2.a. If the method is not found,
                        // availableInsets keeps the raw values.
                        if (Build.VERSION.SDK_INT >= 29) {
                            // static reads below only trigger class initialisation
                            boolean done = v2_2.a;
                            ViewUtils.computeFitSystemWindows(decor, availableInsets, decorInsets);
                        } else {
                            if (!v2_2.a) {
                                v2_2.a = true;
                                try {
                                    Class[] sig = new Class[]{Rect.class, Rect.class};
                                    v2_2.b = View.class
                                            .getDeclaredMethod("computeFitSystemWindows", sig);
                                    if (!v2_2.b.isAccessible()) {
                                        v2_2.b.setAccessible(true);
                                    }
                                } catch (NoSuchMethodException ignored) { }
                            }
                            Method compute = v2_2.b;
                            if (compute != null) {
                                try {
                                    compute.invoke(decor, availableInsets, decorInsets);
                                } catch (Exception ignored) { }
                            }
                        }

                        int computedTop   = availableInsets.top;
                        int computedLeft  = availableInsets.left;
                        int computedRight = availableInsets.right;

                        ViewGroup decorVg = delegate.A;
                        WindowInsetsCompat existingInsets = ViewCompat.getRootWindowInsets(decorVg);
                        int lastLeft  = (existingInsets == null) ? 0 : existingInsets.getSystemWindowInsetLeft();
                        int lastRight = (existingInsets == null) ? 0 : existingInsets.getSystemWindowInsetRight();

                        // Margins are written only when one of them differs, so setLayoutParams
                        // and the relayout it triggers run only on a real change.
                        if (actionBarMargin.topMargin == computedTop
                                && actionBarMargin.leftMargin == computedLeft
                                && actionBarMargin.rightMargin == computedRight) {
                            marginChanged = false;
                        } else {
                            actionBarMargin.topMargin   = computedTop;
                            actionBarMargin.leftMargin  = computedLeft;
                            actionBarMargin.rightMargin = computedRight;
                            marginChanged = true;
                        }

                        Context ctx = delegate.k;
                        // The guard is made the first time a positive top inset appears; its
                        // height follows the container's top margin and its sides follow the root
                        // insets' left and right values.
                        if (computedTop > 0
                                && delegate.C == null) {
                            View guard = new View(ctx);
                            delegate.C = guard;
                            guard.setVisibility(View.GONE);
                            FrameLayout.LayoutParams guardParams =
                                    new FrameLayout.LayoutParams(
                                            -1,
                                            actionBarMargin.topMargin,
                                            51);
                            guardParams.leftMargin  = lastLeft;
                            guardParams.rightMargin = lastRight;
                            delegate.A.addView(delegate.C, -1, guardParams);
                        } else if (delegate.C != null) {
                            ViewGroup.MarginLayoutParams gl =
                                    (ViewGroup.MarginLayoutParams) delegate.C.getLayoutParams();
                            if (gl.height != actionBarMargin.topMargin
                                    || gl.leftMargin  != lastLeft
                                    || gl.rightMargin != lastRight) {
                                gl.height      = actionBarMargin.topMargin;
                                gl.leftMargin  = lastLeft;
                                gl.rightMargin = lastRight;
                                delegate.C.setLayoutParams(gl);
                            }
                        }

                        // The guard counts as shown whenever it exists; its background is chosen
                        // only while it is not visible yet, taking the light colour when the
                        // masked UI-visibility bit is set.
                        showGuard = (delegate.C != null);
                        if (showGuard
                                && delegate.C.getVisibility() != 0) {
                            View guardView = delegate.C;
                            int vis = guardView.getWindowSystemUiVisibility() & 0x2000;
                            guardView.setBackgroundColor(
                                    (vis != 0)
                                            ? ContextCompat.getColor(ctx,
                                            R.color.abc_decor_view_status_guard_light)
                                            : ContextCompat.getColor(ctx,
                                            R.color.abc_decor_view_status_guard));
                        }

                        // Unless H is set, the guard takes up the top inset. Example: top inset
                        // 63, guard present, H false gives stableTop 0, so later views get a top
                        // inset of 0.
                        if (!delegate.H && showGuard) {
                            stableTop = 0;
                        }

                    } else if (actionBarMargin.topMargin != 0) {
                        // A hidden container loses its top margin once; later calls see 0 and
                        // change nothing.
                        actionBarMargin.topMargin = 0;
                        showGuard = false;
                        marginChanged = true;
                    } else {
                        showGuard = false;
                        marginChanged = false;
                    }

                    if (marginChanged) {
                        delegate.v.setLayoutParams(actionBarMargin);
                    }
                } else {
                    showGuard = false;
                }

                View guardView = delegate.C;
                if (guardView != null) {
                    // The guard's visibility follows showGuard on every path, including when the
                    // container is missing.
                    guardView.setVisibility(showGuard ? 0 : 8);
                }

                // Insets are rebuilt only when stableTop changed, keeping left, right and bottom
                // and replacing only the top.
                if (topInset != stableTop) {
                    int eL = insets.getSystemWindowInsetLeft();
                    int eR = insets.getSystemWindowInsetRight();
                    int eB = insets.getSystemWindowInsetBottom();
                    int sdkV = Build.VERSION.SDK_INT;
                    // The builder picks its implementation by API level (sdkV) itself.
                    WindowInsetsCompat.Builder builder = new WindowInsetsCompat.Builder(insets);
                    builder.setSystemWindowInsets(Insets.of(eL, stableTop, eR, eB));
                    result = builder.build();
                }

                // The view's own handler gets the final insets; a different answer replaces the
                // result, and when no platform insets exist the step is skipped.
                WindowInsets nativeInsets = result.toWindowInsets();
                if (nativeInsets != null) {
                    WindowInsets returned = view.onApplyWindowInsets(nativeInsets);
                    if (!returned.equals(nativeInsets)) {
                        result = WindowInsetsCompat.toWindowInsetsCompat(returned, view);
                    }
                }
                return result;
            }
            default: {
                // Payload is the bottom sheet; field f is its behavior and field m its current
                // inset callback.
                p6.d_2 sheet = (p6.d_2) payload;

                // The previous listener is removed before a new one is built for the new insets,
                // so W holds at most one bottomsheet.SheetInsetsCallback from this sheet.
                bottomsheet.SheetInsetsCallback oldChild = sheet.m;
                if (oldChild != null) {
                    sheet.f.removeBottomSheetCallback(oldChild);
                }

                // The new callback is built from field i and these insets and tied to the sheet's
                // window, so it reflects the latest insets.
                sheet.m = new bottomsheet.SheetInsetsCallback(sheet.i, insets);
                sheet.m.setWindow(sheet.getWindow());

                BottomSheetBehavior behavior = sheet.f;
                bottomsheet.SheetInsetsCallback newChild = sheet.m;
                // addBottomSheetCallback adds the callback only when it is not yet listed.
                behavior.addBottomSheetCallback(newChild);
                return insets;
            }
        }
    }

    @Override
    public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
        u8.c_2 callback = null; // ((Toolbar) payload).T, private in the served Toolbar
        return false;
    }

    @Override
    public void onSuccess(Object result) {
        // Kind 17 ignores the result; other kinds post 2 for a successful result and 3 for a
        // failed one to field w, and a null result posts nothing.
        switch (kind) {
            case 17: {
                u0.i_2 ignored = (u0.i_2) result;
                return;
            }
            default: {
                x_2 cameraState = (x_2) result;
                if (cameraState != null) {
                    boolean success = cameraState.a;
                    zd.a("CameraController");
                    ((x0.b_2) payload).w.postValue(success ? 2 : 3);
                }
                return;
            }
        }
    }

    @Override
    public Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        // Field b must still be empty when the completer arrives; the completer is stored there,
        // and the returned string only labels the future.
        d0.d_2 job = (d0.d_2) payload;
        ae.f("The result can only set once!", job.b == null);
        job.b = completer;
        return "FutureChain[" + job + "]";
    }

    @Override
    public void onChanged(Object text) {
        CharSequence helpText = (CharSequence) text;
        FingerprintDialogFragment dialog = (FingerprintDialogFragment) payload;
        // The served FingerprintDialogFragment keeps its handler, dismiss runnable and error view
        // private (dialog.r, dialog.s, dialog.x); this kind is not wired.
        Runnable dismissAction = dialog::dismissAllowingStateLoss;
        // Pending dismissals for this dialog are removed first, so every change restarts the 2000
        // ms countdown instead of stacking posts.
        sDismissHandler.removeCallbacksAndMessages(dialog);
        TextView errorView = null;
        if (errorView != null) {
            errorView.setText(helpText);
        }
        sDismissHandler.postAtTime(dismissAction, dialog, android.os.SystemClock.uptimeMillis() + 2000L);
    }

    public String getStoredToken() {
        // Returns null when no token has been saved; the payload rule matches saveToken.
        return ((SharedPreferences) payload).getString("token", null);
    }

    public LevelState getState() {
        MutableStateFlow stateFlow = (MutableStateFlow) payload;
        // Reads the flow's value without locking; advanceState may replace it right after.
        return (LevelState) stateFlow.getValue();
    }

    @Override
    public String toString() {
        switch (kind) {
            case 28:
                // Only kind 28 has a custom text, wrapping the ContentInfo's own toString; other
                // kinds use the identity form.
                return "ContentInfoCompat{" + (ContentInfo) payload + "}";
            default:
                return super.toString();
        }
    }

    @Override
    public void onFailure(Throwable failure) {
        switch (kind) {
            case 17:
                // Kind 17 logs the failure and then calls l on its i0.g payload.
                zd.h("VideoEncoderSession", "VideoEncoder configuration failed.", failure);
                ((i0.g) payload).l();
                return;
            default:
                // x.OperationCanceledException failures are only logged and post nothing; any other failure posts 4.
                if (failure instanceof x.OperationCanceledException) {
                    zd.a("CameraController");
                } else {
                    zd.e(3, zd.f("CameraController"));
                    ((x0.b_2) payload).w.postValue(4);
                }
                return;
        }
    }

    public String getStoredPin() {
        // Reads the "pin" key from the same preferences as the token and returns null when it is
        // absent.
        return ((SharedPreferences) payload).getString("pin", null);
    }

    public void animateChange(h1_2 item, k0_2 fromInfo, k0_2 toInfo) {
        // Payload must be a RecyclerView whose item animator is an i_2.
        RecyclerView container = (RecyclerView) payload;
        item.o(false);
        androidx.recyclerview.widget.i_2 animator = (androidx.recyclerview.widget.i_2) container.getItemAnimator();
        boolean invalidated;
        // A change of left or top animates through g. Example: from (0,100) to (0,200) calls
        // g(item, 0, 100, 0, 200). With no fromInfo, or the same position, the item is reset by l,
        // made transparent and queued in list i. toInfo must not be null when fromInfo is set.
        if (fromInfo != null
                && (fromInfo.b != toInfo.b || fromInfo.c != toInfo.c)) {
            invalidated = animator.g(item,
                    fromInfo.b, fromInfo.c, toInfo.b, toInfo.c);
        } else {
            animator.l(item);
            item.a.setAlpha(0.0f);
            animator.i.add(item);
            invalidated = true;
        }
        if (invalidated) {
            // Pending animations run on the next animation frame rather than at once, so changes
            // queued in the same pass start together.
            container.postOnAnimation(animator::runPendingAnimations);
        }
    }

    public void animateMove(h1_2 item, k0_2 fromInfo, k0_2 toInfo) {
        RecyclerView container = (RecyclerView) payload;
        // container.c.l(item) and container.h(item): the served RecyclerView keeps its recycler
        // and animating-view list private.

        item.o(false);
        androidx.recyclerview.widget.i_2 animator = (androidx.recyclerview.widget.i_2) container.getItemAnimator();
        int startLeft = fromInfo.b;
        int startTop  = fromInfo.c;
        View itemView = item.a;
        int endLeft;
        // Without toInfo the view's current left and top act as the end position.
        if (toInfo == null) {
            endLeft = itemView.getLeft();
        } else {
            endLeft = toInfo.b;
        }
        int endTop;
        if (toInfo == null) {
            endTop = itemView.getTop();
        } else {
            endTop = toInfo.c;
        }
        boolean invalidated;
        // When i() is false and the position changed, the view is first laid out at its end
        // position with its size unchanged, and g then animates from the start. Example: (0,0) to
        // (0,120) with height 80 lays it out at 0,120 to width,200. Otherwise the item is reset
        // and queued in list h.
        if (!item.i() && (startLeft != endLeft || startTop != endTop)) {
            itemView.layout(endLeft, endTop,
                    itemView.getWidth() + endLeft,
                    itemView.getHeight() + endTop);
            invalidated = animator.g(item, startLeft, startTop, endLeft, endTop);
        } else {
            animator.l(item);
            animator.h.add(item);
            invalidated = true;
        }
        if (invalidated) {
            container.postOnAnimation(animator::runPendingAnimations);
        }
    }

    public TaggedWrapper(int kind, boolean unused) {
        // Payload stays null, so only methods that never read it are usable on this instance.
        this.kind = kind;
    }

    public TaggedWrapper(e5.f_2 client, ApiFeatureRequest request) {
        // The client argument is not kept; kind 11 makes accept take its ApiFeatureRequest branch.
        this.kind = 11;
        this.payload = request;
    }

    /**
     * Kind 22 builds payload from the "authentication" preferences file plus two keysets. Kind 0
     * and any other kind wrap the SignInStorage storage instead. Every failure, checked or not, leaves
     * through sneakyThrow.
     */
    public TaggedWrapper(Context context, int kind) {
        this.kind = kind;
        try {
            switch (kind) {
                case 22: {
                    KeyGenParameterSpec spec = MasterKeys.AES256_GCM_SPEC;
                    // These checks require the default master key spec to be 256-bit AES-GCM for
                    // encrypt and decrypt with no padding, and to need authentication only with a
                    // validity window of at least one second.
                    if (spec.getKeySize() != 256) {
                        throw new IllegalArgumentException(
                                "invalid key size, want 256 bits got " + spec.getKeySize() + " bits");
                    }
                    if (!Arrays.equals(spec.getBlockModes(), new String[]{"GCM"})) {
                        throw new IllegalArgumentException(
                                "invalid block mode, want GCM got " + Arrays.toString(spec.getBlockModes()));
                    }
                    if (spec.getPurposes() != 3) {
                        throw new IllegalArgumentException(
                                "invalid purposes mode, want PURPOSE_ENCRYPT | PURPOSE_DECRYPT got "
                                        + spec.getPurposes());
                    }
                    if (!Arrays.equals(spec.getEncryptionPaddings(), new String[]{"NoPadding"})) {
                        throw new IllegalArgumentException(
                                "invalid padding mode, want NoPadding got "
                                        + Arrays.toString(spec.getEncryptionPaddings()));
                    }
                    if (spec.isUserAuthenticationRequired() && spec.getUserAuthenticationValidityDurationSeconds() < 1) {
                        throw new IllegalArgumentException("per-operation authentication is not supported (UserAuthenticationValidityDurationSeconds must be >0)");
                    }
                    // Locking MasterKeys.class keeps two threads from both finding the alias
                    // missing and generating the key twice; an existing key under the alias is
                    // reused.
                    synchronized (MasterKeys.class) {
                        String keyAlias = spec.getKeystoreAlias();
                        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
                        keyStore.load(null);
                        if (!keyStore.containsAlias(keyAlias)) {
                            try {
                                KeyGenerator kg = KeyGenerator.getInstance(
                                        "AES", "AndroidKeyStore");
                                kg.init(spec);
                                kg.generateKey();
                            } catch (ProviderException e) {
                                // A provider failure becomes a GeneralSecurityException, which the
                                // outer catch then rethrows unchanged.
                                throw new GeneralSecurityException(e.getMessage(), e);
                            }
                        }
                    }

                    String keystoreAlias = spec.getKeystoreAlias();
                    Context appCtx = context.getApplicationContext();
                    if (appCtx == null) {
                        throw new IllegalArgumentException("need an Android context");
                    }
                    // Preference keys use an AES256_SIV keyset and values an AES256_GCM keyset.
                    // Both live in the same "authentication" file and are tied to the same
                    // keystore alias.
                    payload = EncryptedSharedPreferences.create("authentication", keystoreAlias, appCtx,
                            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
                    break;
                }
                default: {
                    // Both saved-data reads run here for their effect on the storage; their
                    // results are discarded.
                    SignInStorage storage = SignInStorage.getInstance(context);
                    payload = storage;
                    storage.savedAccount();
                    storage.savedOptions();
                    break;
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public TaggedWrapper(int kind) {
        this.kind = kind;
        switch (kind) {
            // Any kind other than 16 starts with StartState.INSTANCE, which advanceState treats as
            // replaceable.
            case 16:
                // This payload is not a MutableStateFlow, so advanceState and getState fail on a
                // kind 16 instance.
                this.payload = na.EmptyValue.INSTANCE;
                return;
            default:
                this.payload = StateFlowKt.MutableStateFlow(StartState.INSTANCE);
                return;
        }
    }

    public TaggedWrapper(CameraCaptureSession session, Handler handler) {
        this.kind = 20;
        // API 28 and up wrap the session in r.g; older levels use p0.k_2 with the handler wrapped
        // in a kind 24 u8.c_2.
        if (Build.VERSION.SDK_INT >= 28) {
            payload = new r.g(session, null);
        } else {
            payload = new p0.k_2(session, new u8.c_2(24, handler));
        }
    }

    public TaggedWrapper(Uri contentUri, ClipDescription description, Uri linkUri) {
        this.kind = 10;
        // API 25 and up use d2.f_2; older levels fall back to s0_2 with the same two URIs and
        // description.
        if (Build.VERSION.SDK_INT >= 25) {
            payload = new d2.f_2(contentUri, description, linkUri);
        } else {
            payload = new s0_2(contentUri, description, linkUri, 8, false);
        }
    }

    public TaggedWrapper(ContentInfo info) {
        this.kind = 28;
        // A null ContentInfo fails here at once, so the accessors and toString never see a null
        // payload.
        payload = Objects.requireNonNull(info);
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
