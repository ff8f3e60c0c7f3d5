package vtap;

import android.content.Context;
import android.content.SharedPreferences;

import com.caldefen.android.vtap.VTapFactory;
import com.caldefen.android.vtap.VTapInterface;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import provider.AppContextProvider;

/**
 * The app's access to the VTap token engine (kind 0, from getInstance: primary holds the VTapInterface), and a
 * plain holder of three values (other kinds, e.g. 3 for a scanned transfer: tid, OS version, model).
 */
public final class VTapManager {
    public static VTapManager instance;

    public final int kind;
    public Object primary;
    public Object secondary;
    public Object tertiary;
    public Context context;

    public VTapManager(byte unused, int kind) {
        this.kind = kind;
    }

    public static synchronized VTapManager getInstance(Context context) {
        if (instance == null) {
            instance = new VTapManager((byte) 0, 0);
        }
        if (context != null && instance.context == null) {
            instance.context = context.getApplicationContext();
            AppContextProvider.init(context);
        }
        instance.initialize();
        return instance;
    }

    /** Makes sure the engine interface is at hand (once a context is known). */
    public void initialize() {
        Context ctx = context != null ? context : AppContextProvider.context;
        if (primary == null && ctx != null) {
            primary = VTapFactory.getInstance(ctx);
        }
    }

    private VTapInterface vtap() {
        initialize();
        return (VTapInterface) primary;
    }

    private SharedPreferences prefs() {
        Context ctx = context != null ? context : AppContextProvider.context;
        return ctx.getSharedPreferences("vtap_manager", Context.MODE_PRIVATE);
    }

    /** True once a token was provisioned and acknowledged, and the engine reports provisioning done. */
    public boolean isProvisioned() {
        return prefs().getBoolean("provisioned", false) && vtap().isProvisioningDone();
    }

    /** Called when the server acknowledged a provisioned token. */
    public void onProvisionSuccess() {
        prefs().edit().putBoolean("provisioned", true).apply();
    }

    /** The device id kept from an earlier install; empty when there is none. */
    public String getStoredId() {
        return prefs().getString("storedId", "");
    }

    public String getDeviceFingerprint() {
        return vtap().getDFPHash();
    }

    /** The owner the token request is made for: the user the engine has registered. */
    public String getTokenOwner() {
        return vtap().getRegisteredUserId();
    }

    /** The value that keys the inbox: the OTP token's serial. */
    public String getSeedMid() {
        return vtap().getTokenSerial();
    }

    /**
     * Loads the token from a TOKEN_PROVISION reply (provisioningInfo: the token serial and the token) into the
     * engine and gives the engine's result code (40608 when the token was taken).
     */
    public int parseResultCode(JSONObject response) {
        ArrayList<String> info = new ArrayList<>();
        JSONArray array = response.optJSONArray("provisioningInfo");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                info.add(array.optString(i));
            }
        }
        if (info.size() != 2) {
            return vtap().getLoadAckTokenFirmware(info);
        }
        return vtap().loadTokenFirmware(info.get(0), info.get(1), null);
    }

    /** The current one-time passwords of the OTP token. */
    public ArrayList<String> getOtps() {
        return vtap().generateTOTP(1);
    }

    public ArrayList<String> generateOtps() {
        return getOtps();
    }

    /** Checks the PIN of the OTP token. */
    public boolean checkTokenPin(String pin) {
        VTapInterface api = vtap();
        return api.checkTokenPIN(pin, false, api.getTokenSerial()) == 40800;
    }

    public boolean checkPin(String pin) {
        return checkTokenPin(pin);
    }

    /** Opens the token with the PIN that the biometric prompt released. */
    public void unlock(String pin) {
        checkTokenPin(pin);
    }

    /** Checks the PIN of the PKI token's function 0. */
    public boolean checkPkiPin(String pin) {
        return vtap().pkiFunctionCheckPIN(0, pin, false) == 41114;
    }

    /** Registers PKI function i (downloads its certificate); true when the engine then has it. */
    public boolean registerPkiFunction(int i) {
        VTapInterface api = vtap();
        api.pkiCertDownloadRetry(i);
        boolean registered = api.isPKIFunctionRegistered(i);
        if (registered) {
            prefs().edit().putBoolean("pkiFunction" + i, true).apply();
        }
        return registered;
    }

    public boolean isPkiFunctionStored(int i) {
        return prefs().getBoolean("pkiFunction" + i, false);
    }
}
