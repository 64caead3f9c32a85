/*
 * Checks and requests one fixed set of runtime permissions under a single request code. Callers
 * test hasPermissions, call requestPermissions when it is false, then pass the activity's result
 * callback data to arePermissionsGranted.
 */
package com.valvaren.gps.route.map.direction.speed.camera.voice.alert.permission

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat

class MultiPermissionHelper(
    private val context: Context?,
    private val permissions: Array<String>,
    private val requestCode: Int
) {

    // Without a context there is nothing to check, so it counts as granted
    fun hasPermissions() : Boolean {
        context?.let {
            for (permission in permissions) {
                if (ContextCompat.checkSelfPermission(it, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false
                }
            }
        }

        return true
    }

    fun requestPermissions() {
        // The context must be an Activity here; the cast throws if it is anything else or null.
        ActivityCompat.requestPermissions(context as Activity, permissions, requestCode)
    }


    fun arePermissionsGranted(requestCode: Int, grantResults: IntArray) : Boolean {
        // Results for another request code, or an empty result array, count as not granted.
        return requestCode == this.requestCode && grantResults.isNotEmpty() && grantResults.allGranted()
    }


    private fun IntArray.allGranted(): Boolean {
        for (result in this) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }
}
