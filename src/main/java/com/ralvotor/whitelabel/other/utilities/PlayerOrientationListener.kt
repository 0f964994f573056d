/*
 * Follows the device's physical rotation and sets the activity's requested orientation to the
 * nearest of the four right angles, unless a manual lock for the other orientation family is
 * active. lockLandscape and lockPortrait request a sensor-based orientation and set one flag. A
 * later reading in the same family clears that flag, so automatic following resumes once the
 * device is physically turned to match. Readings arrive only after enable() is called on the
 * listener.
 */
package com.ralvotor.whitelabel.other.utilities

import android.app.Activity
import android.content.pm.ActivityInfo
import android.view.OrientationEventListener

class PlayerOrientationListener(val activity: Activity?) : OrientationEventListener(activity) {
    private var portraitLocked = false
    private var landscapeLocked = false


    fun lockLandscape() {
        activity?.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        landscapeLocked = true
        portraitLocked = false
    }

    fun lockPortrait() {
        activity?.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        portraitLocked = true
        landscapeLocked = false
    }

    /**
     * i is the sensor's device angle in degrees, from 0 to 359.
     */
    override fun onOrientationChanged(i: Int) {
        if (i == OrientationEventListener.ORIENTATION_UNKNOWN)
        {
            return
        }
        // A reading that lies THRESHOLD degrees or more from every right angle keeps -1 and
        // changes nothing, for example 45.
        var rounded = -1
        // The second test wraps around 360, so 355 gives |355 - 360| = 5 and rounds to 0, just
        // like 5 does.
        if (Math.abs(i + 0) < Companion.THRESHOLD || Math.abs(i - 360) < Companion.THRESHOLD)
        {
            rounded = 0
        }
        else if (Math.abs(i - 90) < Companion.THRESHOLD)
        {
            rounded = 90
        }
        else if (Math.abs(i - 180) < Companion.THRESHOLD)
        {
            rounded = 180
        }
        else if (Math.abs(i - 270) < Companion.THRESHOLD)
        {
            rounded = 270
        }
        when (rounded) {
            0 -> {
                // A landscape lock blocks portrait readings, while a portrait reading ends any
                // portrait lock.
                if (!landscapeLocked) {
                    activity?.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    portraitLocked = false
                }
            }
            90 -> {
                // Mirrors the portrait cases: a portrait lock blocks landscape readings, while a
                // landscape reading ends any landscape lock.
                if (!portraitLocked) {
                    activity?.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)
                    landscapeLocked = false
                }
            }
            180 -> {
                if (!landscapeLocked) {
                    activity?.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT)
                    portraitLocked = false
                }
            }
            270 -> run {
                if (!portraitLocked) {
                    activity?.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                    landscapeLocked = false
                }
            }
        }
    }

    companion object {
        /**
         * The comparisons are strict, so each right angle accepts readings up to 9 degrees on
         * either side.
         */
        private const val THRESHOLD = 10 // degrees
    }
}
