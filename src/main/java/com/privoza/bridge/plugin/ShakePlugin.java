/*
 * Detects a shake from the accelerometer and tells the JavaScript caller how many milliseconds it
 * took. start registers a SensorValueCalculator as listener and keeps it in the calculator field.
 * That field is the one piece of state shared by start, stop, onDeregister and the listener
 * itself. A new start cancels and removes any earlier listener before registering its own. When an
 * event's magnitude passes the threshold, the listener removes itself, vibrates and completes its
 * handler with the elapsed time; stop completes it with a cancel result instead.
 */
package com.privoza.bridge.plugin;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.webkit.JavascriptInterface;

import com.privoza.bridge.AbstractBridgePlugin;
import com.privoza.bridge.CallbackResult;

import wendu.dsbridge.CompletionHandler;

public class ShakePlugin extends AbstractBridgePlugin {

    private static final String TAG = "ShakePlugin";

    private SensorValueCalculator calculator;

    @SuppressWarnings("WeakerAccess")
    @JavascriptInterface
    public void start(Object args, CompletionHandler completionHandler) {
        Context context = getRegistrar().getContext();
        SensorManager sensorManager = (SensorManager)
            context.getSystemService(Context.SENSOR_SERVICE);
        // Without an accelerometer the call fails at once and no listener is created.
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor == null) {
            completionHandler.complete(CallbackResult.error("加速度传感器不可用"));
            return;
        }

        // An earlier pending start gets a cancel result before it is replaced, so its handler is
        // still answered.
        if (calculator != null) {
            calculator.cancel();
            unregister();
        }

        calculator = new SensorValueCalculator(completionHandler);
        sensorManager.registerListener(calculator, sensor, SensorManager.SENSOR_DELAY_UI);
    }

    @SuppressWarnings("WeakerAccess")
    @JavascriptInterface
    public Object stop(Object args) {
        // stop reports success even when nothing was running.
        if (calculator != null) {
            calculator.cancel();
            unregister();
        }
        return CallbackResult.success();
    }

    @Override
    public void onDeregister() {
        // The listener is removed while the registrar still gives the context.
        if (calculator != null) {
            unregister();
        }
        super.onDeregister();
    }

    /**
     * The context is read through the registrar, so this needs the registrar to be attached.
     * Clearing calculator lets a later start or stop see that nothing is pending.
     */
    private void unregister() {
        Context context = getRegistrar().getContext();
        SensorManager sensorManager = (SensorManager)
            context.getSystemService(Context.SENSOR_SERVICE);
        sensorManager.unregisterListener(calculator);
        calculator = null;
    }

    class SensorValueCalculator implements SensorEventListener {

        private CompletionHandler callback;
        private long startTime;

        public SensorValueCalculator(CompletionHandler callback) {
            this.callback = callback;
            startTime = System.currentTimeMillis();
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];

            // Magnitude of the acceleration vector including gravity, which is about 9.8 at rest.
            // For example x=20, y=20, z=10 gives sqrt(400+400+100)=30, which is not above 30, so
            // it does not trigger.
            double value = Math.sqrt(x * x + y * y + z * z);
            if (value > 30D) {
                // Removing the listener first keeps later events from completing the same handler
                // a second time; it also sets the outer calculator field to null.
                unregister();
                Context context = getRegistrar().getContext();
                Vibrator vibrator = (Vibrator)
                    context.getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(400);
                // Elapsed time is measured from when the calculator was built in start.
                long duration = System.currentTimeMillis() - startTime;
                callback.complete(CallbackResult.success(duration));
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int i) {
        }

        /**
         * Only answers the handler; callers pair it with unregister to also stop the sensor
         * events.
         */
        public void cancel() {
            callback.complete(CallbackResult.cancel());
        }
    }
}
