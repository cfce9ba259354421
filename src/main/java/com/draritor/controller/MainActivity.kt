/*
 * Sets up the app's only activity. onCreate initialises Lang and CarModelManager with this
 * context, asks for any Bluetooth runtime permissions not yet granted, and then shows DrariTorApp
 * in a dark Material theme, passing it the activity's MainViewModel.
 */
package com.draritor.controller

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import com.draritor.controller.model.CarModelManager
import com.draritor.controller.ui.DrariTorApp
import com.draritor.controller.ui.Lang
import com.draritor.controller.ui.MainViewModel

class MainActivity : ComponentActivity() {

    /**
     * viewModels() ties the view model to the activity, so it survives configuration changes such
     * as rotation, while onCreate runs again each time.
     */
    private val vm: MainViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both singletons are initialised before setContent, so they are ready before the first
        // composition.
        Lang.init(this)
        CarModelManager.init(this)
        requestBlePermissions()
        setContent {
            MaterialTheme(colorScheme = darkColorScheme()) { DrariTorApp(vm) }
        }
    }

    /** Scanning and connecting need the runtime Bluetooth permissions (location before Android 12). */
    private fun requestBlePermissions() {
        val perms = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            arrayOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        } else {
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
        }
        // Only permissions that are still missing are requested; when all are granted, no dialog
        // appears.
        val missing = perms.filter { checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED }
        // The request is asynchronous: setContent runs at once, and the UI shows while the system
        // dialog is still open.
        if (missing.isNotEmpty()) requestPermissions(missing.toTypedArray(), 1)
    }
}
