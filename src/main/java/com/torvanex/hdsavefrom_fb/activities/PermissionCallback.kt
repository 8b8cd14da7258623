package com.torvanex.hdsavefrom_fb.activities

/**
 * The outcome of a runtime permission request made through [PermissionsActivity.requestPermissions].
 */
interface PermissionCallback {
    /** At least one permission was denied; it may be asked for again. */
    fun onDenied()

    /** Every permission asked for is granted. */
    fun onGranted()

    /** At least one permission was denied and may no longer be asked for. */
    fun onDeniedForever()
}
