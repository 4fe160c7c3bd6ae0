/*
 * Wraps the platform InputManager so callers can list the attached input devices and hear when
 * devices are added, changed or removed, through an interface of their own. Factory builds an
 * instance from the INPUT_SERVICE system service. Each registration wraps the caller's listener in
 * a platform listener and stores that wrapper in a map. Unregistering looks the wrapper up and
 * removes that same object from the platform.
 */
package com.raldara.utils.midi;

import android.content.Context;
import android.hardware.input.InputManager;
import android.os.Handler;
import android.view.InputDevice;

import java.util.HashMap;
import java.util.Map;

/**
 * The input devices (pedals, keyboards) attached to the phone and their comings and goings,
 * through the platform's InputManager.
 */
public class InputManagerCompat {

    public interface InputDeviceListener {
        void onInputDeviceAdded(int deviceId);

        void onInputDeviceChanged(int deviceId);

        void onInputDeviceRemoved(int deviceId);
    }

    public static class Factory {
        public static InputManagerCompat getInputManager(Context context) {
            // Each call builds a new wrapper with an empty listener map, so a listener must be
            // unregistered through the same instance it was registered on.
            return new InputManagerCompat((InputManager) context.getSystemService(Context.INPUT_SERVICE));
        }
    }

    private final InputManager mInputManager;
    /**
     * Maps each caller's listener to the platform object actually registered, which is the object
     * the platform needs back when unregistering.
     */
    private final Map<InputDeviceListener, InputManager.InputDeviceListener> mListeners = new HashMap<>();

    private InputManagerCompat(InputManager inputManager) {
        mInputManager = inputManager;
    }

    public int[] getInputDeviceIds() {
        return mInputManager.getInputDeviceIds();
    }

    public InputDevice getInputDevice(int id) {
        return mInputManager.getInputDevice(id);
    }

    public void registerInputDeviceListener(final InputDeviceListener listener, Handler handler) {
        // Each platform event is forwarded unchanged to the matching method of the caller's
        // listener.
        InputManager.InputDeviceListener platformListener = new InputManager.InputDeviceListener() {
            @Override
            public void onInputDeviceAdded(int deviceId) {
                listener.onInputDeviceAdded(deviceId);
            }

            @Override
            public void onInputDeviceChanged(int deviceId) {
                listener.onInputDeviceChanged(deviceId);
            }

            @Override
            public void onInputDeviceRemoved(int deviceId) {
                listener.onInputDeviceRemoved(deviceId);
            }
        };
        mListeners.put(listener, platformListener);
        // The handler's looper decides which thread the events run on; a null handler uses the
        // calling thread's looper.
        mInputManager.registerInputDeviceListener(platformListener, handler);
    }

    public void unregisterInputDeviceListener(InputDeviceListener listener) {
        InputManager.InputDeviceListener platformListener = mListeners.remove(listener);
        // A listener that was never registered, or was already removed, is ignored.
        if (platformListener != null) {
            mInputManager.unregisterInputDeviceListener(platformListener);
        }
    }
}
