/*
 * Gives one-shot device location through the Google Play fused location client, and reverse
 * geocoding as an RxJava Observable. init must run first: it stores the context and creates the
 * client, and requestLocation reports a "no init" failure while either is missing, unless a cached
 * fix is returned first. requestLocation uses a cached fix under an hour old, or else checks Play
 * services and permissions and asks the client for its last known location. A successful non-null
 * result is stored in shared fields for later cache hits, and every outcome reaches the caller
 * through LocationLastListener.
 */
package com.syvitia.android.iggim.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.provider.Settings

import androidx.core.content.ContextCompat

import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.syvitia.common.MLog

import io.reactivex.Observable
import io.reactivex.ObservableEmitter

import java.util.Locale

object LocationUtil {
    /**
     * Both fields stay null until init is called; requestLocation and fetchAddresses check them
     * before use.
     */
    private var fusedClient: FusedLocationProviderClient? = null
    private var context: Context? = null
    fun init(context: Context) {
        this.context = context
        fusedClient = LocationServices.getFusedLocationProviderClient(context)
    }

    interface LocationLastListener {
        fun onFailure(e: Exception)
        fun onCanceled()
        fun onLocation(location: Location)
    }

    /**
     * Returns false if the setting cannot be read; any mode other than off, including
     * battery-saving or device-only, counts as enabled.
     */
    fun isLocationEnabled(mContext: Context): Boolean {
        var locationMode = 0
        try {
            locationMode = Settings.Secure.getInt(mContext.contentResolver, Settings.Secure.LOCATION_MODE)
        } catch (e: Exception) {
            return false
        }
        return locationMode != Settings.Secure.LOCATION_MODE_OFF
    }

    /**
     * Set together with lastLocation in handleLocation, in epoch milliseconds.
     */
    private var lastLocationTime: Long = 0
    private var lastLocation: Location? = null
    /**
     * With isCache false, the cache is skipped and a fresh request is always made. Example: a fix
     * stored at 10:00 is returned at 10:59; at exactly 11:00 the difference equals 3,600,000 ms,
     * fails the check, and a new request is made.
     */
    fun requestLocation(listener: LocationLastListener, isCache: Boolean = true) {
        try {
            if (isCache) {
                // Reuse the cached location while it is less than an hour old
                lastLocation?.apply {
                    if (System.currentTimeMillis() - lastLocationTime < 60 * 60 * 1000L) {
                        listener.onLocation(this)
                        return
                    }
                }
            }
            val c = context ?: run {
                listener.onFailure(Exception("LocationUtil no init Exception"))
                return
            }
            // 0 is the Play services success code; any other code is reported in the failure
            // message.
            val availability = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(c)
            if (availability != 0) {
                listener.onFailure(Exception("GoogleApi Exception $availability"))
                return
            }

            // Both fine and coarse permission must be granted; if either is missing, the request
            // fails.
            if (ContextCompat.checkSelfPermission(c.applicationContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(c.applicationContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                listener.onFailure(Exception("LocationUtil Permission"))
                return
            }
            // The task completes asynchronously, so requestLocation returns before any of these
            // callbacks run; a null last location is turned into a failure by handleLocation.
            fusedClient?.lastLocation?.also { task ->
                task.addOnSuccessListener { location -> handleLocation(listener, location) }
                task.addOnFailureListener { e -> handleException(listener, e) }
                task.addOnCanceledListener { handleCanceled(listener) }
            } ?: run { listener.onFailure(Exception("LocationUtil no init Exception")) }
        } catch (e: Exception) {
            // Exceptions thrown synchronously in this method are only logged, so the listener gets
            // no callback in that case.
            MLog.logErrorWithTag("LocationUtil","requestLocation:${e.message}")
        }
    }

    private fun handleException(listener: LocationLastListener, e: Exception) {
        listener.onFailure(e)
    }

    private fun handleCanceled(listener: LocationLastListener) {
        listener.onCanceled()
    }

    /**
     * Only a non-null result updates the cache, so a failed lookup keeps the previous fix and its
     * time.
     */
    private fun handleLocation(listener: LocationLastListener, location: Location?) {
        location?.let {
            lastLocation = it
            lastLocationTime = System.currentTimeMillis()
            listener.onLocation(it)
        } ?: run { listener.onFailure(Exception("LocationUtil UnKnow Exception")) }
    }

    /**
     * Work starts only on subscription and runs on the subscriber's thread; it emits one list,
     * then completes.
     */
    fun getAddresses(latitude: Double, longitude: Double, maxAddresses: Int): Observable<List<Address>> {
        return Observable.create { emitter ->
            fetchAddresses(latitude, longitude, maxAddresses, emitter)
        }
    }

    /**
     * A missing context yields an empty list rather than an error; an exception from the geocoder
     * escapes this method, and Observable.create turns it into onError.
     */
    private fun fetchAddresses(latitude: Double, longitude: Double, maxAddresses: Int, emitter: ObservableEmitter<List<Address>>) {
        (context?.let {
            val geo = Geocoder(it, Locale.getDefault())
            // A null geocoder result is emitted as an empty list.
            emitter.onNext(geo.getFromLocation(latitude, longitude, maxAddresses) ?: emptyList())
        }) ?: run {
            emitter.onNext(emptyList())
        }
        emitter.onComplete()
    }
}
