/*
 * Binds keys from external D-pad or keyboard input devices to seven app actions and stores each
 * binding as an int in the application preferences, keyed by the action name. updateMap rebuilds
 * two maps from the preferences: keyMap (action to code) and codeMap (code to action). init
 * registers for device changes and fills idsAvailable, and proceedEvent ignores key events from
 * any device not in that set. A key release from an accepted device either finishes a setup
 * started by getNewCodeForKey, by storing the code and notifying SetupCallback, or is passed
 * through codeMap to KeyCallback. After a handled release, later releases are ignored for
 * push_delay ms. destroy unregisters the listener and drops both callbacks.
 */
package com.raldara.utils.midi;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.InputDevice;
import android.view.KeyEvent;

import com.raldara.utils.AppUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class MidiHelper implements InputManagerCompat.InputDeviceListener {
    /**
     * Lock-out in milliseconds after a handled key release. Releases during this window are not
     * acted on, but a mapped key is still reported as consumed.
     */
    public final static long push_delay=500;

    /**
     * These action names are also the preference keys under which the bound key codes are stored.
     */
    public static final String NEXT_TAB_KEY = "MidiHelper.NEXT_TAB_KEY";
    public static final String PREV_TAB_KEY = "MidiHelper.PREV_TAB_KEY";

    public static final String SCROLL_UP_KEY = "MidiHelper.SCROLL_UP_KEY";
    public static final String SCROLL_DOWN_KEY = "MidiHelper.SCROLL_DOWN_KEY";

    public static final String ON_OFF_AUTOSCROLL_KEY = "MidiHelper.ON_OFF_AUTOSCROLL_KEY";

    public static final String SPEED_UP_KEY = "MidiHelper.SPEED_UP_KEY";
    public static final String SPEED_DOWN_KEY = "MidiHelper.SPEED_DOWN_KEY";

    private Context context;

    private InputManagerCompat mInputManager;

    /**
     * Action waiting for a new key. While it is non-empty, the next accepted release is bound to
     * this action instead of being dispatched.
     */
    private String KEY_FOR_SETUP;

    private Set<Integer> idsAvailable = new HashSet<>();
    /**
     * keyMap always has an entry for all seven actions, with 0 meaning unbound. codeMap gets only
     * non-zero codes. If two actions share a code, the one put last in updateMap wins.
     */
    private HashMap<String, Integer> keyMap = new HashMap<>();
    private HashMap<Integer, String> codeMap = new HashMap<>();

    private boolean blocked;
    /**
     * new Handler() binds to the constructing thread's Looper, so this object must be created on a
     * thread that has one, such as the main thread.
     */
    private Handler handler = new Handler();
    private Runnable blockRunnable = new Runnable() {
        @Override
        public void run() {
            blocked = false;
        }
    };

    private SetupCallback setupCallback;
    private KeyCallback keyCallback;

    public MidiHelper(Context context)
    {
        // Keeping only the application context means the helper does not hold on to an Activity.
        this.context = context.getApplicationContext();
        updateMap();
    }

    public void init() {
        Log.i("MIDI", "initialization");

        // The listener is registered only once, but the device list is refreshed on every call.
        if (mInputManager == null) {
            mInputManager = InputManagerCompat.Factory.getInputManager(context);
            mInputManager.registerInputDeviceListener(this, null);
        }

        updateDeviceList();
    }

    /**
     * Clearing mInputManager lets a later init register the listener again.
     */
    public void destroy() {
        if (mInputManager != null) {
            mInputManager.unregisterInputDeviceListener(this);
            mInputManager = null;
        }
        setupCallback = null;
        keyCallback = null;
    }

    public void updateMap() {
        // Rebuilding the maps also cancels any setup that was in progress.
        KEY_FOR_SETUP = null;

        keyMap.clear();
        codeMap.clear();

        keyMap.put(MidiHelper.SCROLL_UP_KEY, getCodeForKey(MidiHelper.SCROLL_UP_KEY));
        keyMap.put(MidiHelper.SCROLL_DOWN_KEY, getCodeForKey(MidiHelper.SCROLL_DOWN_KEY));
        keyMap.put(MidiHelper.NEXT_TAB_KEY, getCodeForKey(MidiHelper.NEXT_TAB_KEY));
        keyMap.put(MidiHelper.PREV_TAB_KEY, getCodeForKey(MidiHelper.PREV_TAB_KEY));
        keyMap.put(MidiHelper.SPEED_UP_KEY, getCodeForKey(MidiHelper.SPEED_UP_KEY));
        keyMap.put(MidiHelper.SPEED_DOWN_KEY, getCodeForKey(MidiHelper.SPEED_DOWN_KEY));
        keyMap.put(MidiHelper.ON_OFF_AUTOSCROLL_KEY, getCodeForKey(MidiHelper.ON_OFF_AUTOSCROLL_KEY));

        // Codes are read from the preferences again here rather than from keyMap. Zero is skipped
        // so that unbound actions never claim a code.
        int code = getCodeForKey(MidiHelper.SCROLL_UP_KEY);
        if (code != 0) {
            codeMap.put(code, MidiHelper.SCROLL_UP_KEY);
        }

        code = getCodeForKey(MidiHelper.SCROLL_DOWN_KEY);
        if (code != 0) {
            codeMap.put(code, MidiHelper.SCROLL_DOWN_KEY);
        }

        code = getCodeForKey(MidiHelper.NEXT_TAB_KEY);
        if (code != 0) {
            codeMap.put(code, MidiHelper.NEXT_TAB_KEY);
        }

        code = getCodeForKey(MidiHelper.PREV_TAB_KEY);
        if (code != 0) {
            codeMap.put(code, MidiHelper.PREV_TAB_KEY);
        }

        code = getCodeForKey(MidiHelper.SPEED_UP_KEY);
        if (code != 0) {
            codeMap.put(code, MidiHelper.SPEED_UP_KEY);
        }

        code = getCodeForKey(MidiHelper.SPEED_DOWN_KEY);
        if (code != 0) {
            codeMap.put(code, MidiHelper.SPEED_DOWN_KEY);
        }

        code = getCodeForKey(MidiHelper.ON_OFF_AUTOSCROLL_KEY);
        if (code != 0) {
            codeMap.put(code, MidiHelper.ON_OFF_AUTOSCROLL_KEY);
        }
    }

    private void updateDeviceList() {
        if (mInputManager == null) {
            // init creates the manager and then calls back into this method, which then takes the
            // else path.
            init();
        } else {
            // Clearing first drops devices that have disappeared. Because the set is empty, each
            // remaining id gets a fresh source check in isDeviceAccepted.
            idsAvailable.clear();
            int[] deviceIds = mInputManager.getInputDeviceIds();
            if (deviceIds != null) {
                for (int id : deviceIds) {
                    if (isDeviceAccepted(id)) {
                        idsAvailable.add(id);
                    }
                }
            }

            Log.i("MIDI", "idsAvailable: " + idsAvailable.toString());
        }
    }

    private boolean isDeviceAccepted(int id) {
        boolean res = false;

        // Membership short-circuits the lookup. Id -1 is rejected without asking the manager.
        if (idsAvailable.contains(id)) {
            res = true;
        } else if (id != -1) {
            InputDevice dev = mInputManager.getInputDevice(id);
            if (dev != null) {
                // An input device can represent more than one thing
                int sources = dev.getSources();

                // Accept devices that act as a D-pad or a keyboard
                if (((sources & InputDevice.SOURCE_DPAD) == InputDevice.SOURCE_DPAD)
                        || ((sources & InputDevice.SOURCE_KEYBOARD) == InputDevice.SOURCE_KEYBOARD)) {
                    res = true;
                }
            }
        }

        return res;
    }

    @Override
    public void onInputDeviceAdded(int deviceId) {
        Log.i("MIDI", "onInputDeviceAdded: deviceId=" + deviceId);

        if (!idsAvailable.contains(deviceId) && isDeviceAccepted(deviceId)) {
            idsAvailable.add(deviceId);
        }
    }

    @Override
    public void onInputDeviceChanged(int deviceId) {
        Log.i("MIDI", "onInputDeviceChanged: deviceId=" + deviceId);

        // The id is removed before the check so that isDeviceAccepted queries the changed device
        // instead of returning true just because the id is already in the set.
        if (idsAvailable.contains(deviceId)) {
            idsAvailable.remove(deviceId);
        }

        if (isDeviceAccepted(deviceId)) {
            idsAvailable.add(deviceId);
        }
    }

    @Override
    public void onInputDeviceRemoved(int deviceId) {
        Log.i("MIDI", "onInputDeviceRemoved: deviceId=" + deviceId);

        if (idsAvailable.contains(deviceId)) {
            idsAvailable.remove(deviceId);
        }
    }

    /**
     * The return value tells the caller whether the event was consumed. For a mapped key, both the
     * down and up events return true. For an unmapped key, the down event returns false. Events
     * from unaccepted devices always return false.
     */
    public boolean proceedEvent(int keyCode, KeyEvent keyEvent) {
        boolean res = true;

        int deviceId = keyEvent.getDeviceId();
        Log.i("MIDI", "proceedEvent: deviceId=" + deviceId + " keyCode=" + keyCode);

        if (idsAvailable.contains(deviceId)) { // here we accept only registered devices

            if (!blocked && keyEvent.getAction() == KeyEvent.ACTION_UP) { // key was pushed UP

                Log.i("MIDI", "proceedEvent: handled " + keyCode);
                // The flag is set before posting so that repeats arriving within push_delay fall
                // into the else branch; blockRunnable clears it later.
                blocked = true;

                handler.postDelayed(blockRunnable, push_delay);

                // in setup mode - assign the pressed key to the awaited action
                if (!TextUtils.isEmpty(KEY_FOR_SETUP)) {
                    updateKeyCode(keyCode, KEY_FOR_SETUP);

                    if (setupCallback != null) {
                        setupCallback.onKeyUpdated(keyCode, KEY_FOR_SETUP);
                    }

                    KEY_FOR_SETUP = null;
                } else {
                    res = handleActions(keyCode, deviceId);
                }

            } else { // do nothing, but check, maybe code exists
                res = codeMap.containsKey(keyCode);
            }
        } else {
            res = false;
        }

        //consume
        return res;
    }

    /**
     * Returns true whenever the code maps to an action and a KeyCallback is set, and false if
     * either is missing.
     */
    private boolean handleActions(int code, int deviceId) {
        String action = codeMap.get(code);

        Log.i("MIDI", "PUSH: " + action + " code=" + code);

        boolean res = false;

        if (!TextUtils.isEmpty(action) && keyCallback != null) {
            if (action.equalsIgnoreCase(MidiHelper.NEXT_TAB_KEY)) {
                keyCallback.onNextTabMidiSignal();
            } else if (action.equalsIgnoreCase(MidiHelper.PREV_TAB_KEY)) {
                keyCallback.onPreviousTabMidiSignal();
            } else if (action.equalsIgnoreCase(MidiHelper.SCROLL_UP_KEY)) {
                keyCallback.onScrollUpMidiSignal();
            } else if (action.equalsIgnoreCase(MidiHelper.SCROLL_DOWN_KEY)) {
                keyCallback.onScrollDownMidiSignal();
            } else if (action.equalsIgnoreCase(MidiHelper.SPEED_UP_KEY)) {
                keyCallback.onSpeedUpMidiSignal();
            } else if (action.equalsIgnoreCase(MidiHelper.SPEED_DOWN_KEY)) {
                keyCallback.onSpeedDownpMidiSignal();
            } else if (action.equalsIgnoreCase(MidiHelper.ON_OFF_AUTOSCROLL_KEY)) {
                keyCallback.onSwitchAutoscrollMidiSignal();
            }
            res = true;
        }

        return res;
    }

    public void getNewCodeForKey(String KEY) {

        // Setup needs at least one accepted device. Without one, setup mode is cleared instead of
        // waiting for a key that cannot arrive.
        if (idsAvailable.isEmpty()) {
            if (setupCallback != null) {
                setupCallback.onError("No device paired!");
            }
            KEY_FOR_SETUP = null;
        } else {
            KEY_FOR_SETUP = KEY;

            if (setupCallback != null) {
                setupCallback.onStartListening(KEY);
            }
        }
    }

    public interface SetupCallback {
        void onStartListening(String KEY);

        void onKeyUpdated(int code, String KEY);

        void onError(String errorText);
    }

    public interface KeyCallback {
        void onNextTabMidiSignal();

        void onPreviousTabMidiSignal();

        void onScrollUpMidiSignal();

        void onScrollDownMidiSignal();

        void onSpeedUpMidiSignal();

        void onSpeedDownpMidiSignal();

        void onSwitchAutoscrollMidiSignal();
    }

    public void setSetupCallback(SetupCallback setupCallback) {
        this.setupCallback = setupCallback;
    }

    public void setKeyCallback(KeyCallback keyCallback) {
        this.keyCallback = keyCallback;
    }

    public void updateKeyCode(int code, String KEY) {
        // First drops any action already on this code and any code already bound to KEY, so
        // codeMap keeps at most one code per action.
        codeMap.remove(code);
        codeMap.values().removeAll(Collections.singleton(KEY));

        if (code != 0) {
            //remove values, if exist
            Set<String> keys = keyMap.keySet();
            // Example: SCROLL_UP bound to 24, then updateKeyCode(24, SPEED_UP) sets SCROLL_UP to 0
            // in keyMap and the preferences, and codeMap ends as {24: SPEED_UP}. Calling put on
            // keys that already exist is not a structural change, so it is allowed during this
            // iteration.
            for (String k : keys) {
                if (keyMap.get(k) == code) {
                    keyMap.put(k, 0);

                    AppUtils.getApplicationPreferences().edit().putInt(k, 0).apply();
                }
            }

            codeMap.put(code, KEY);
        }

        // For KEYCODE_BACK, only codeMap receives the binding. keyMap and the preferences keep
        // their old values, so the next updateMap restores the stored code. A code of 0 unbinds
        // KEY and stores 0.
        if (code != KeyEvent.KEYCODE_BACK) {
            keyMap.put(KEY, code);

            AppUtils.getApplicationPreferences().edit().putInt(KEY, code).apply();
        }
    }

    public int getCodeForKey(String key) {
        // Returns 0 when nothing is stored, and callers treat 0 as unbound.
        return AppUtils.getApplicationPreferences().getInt(key, 0);
    }
}
