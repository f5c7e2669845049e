/*
 * Callback with a single no-argument onComplete method.
 */
package com.syvitia.android.iggim.callback

interface ModelWriterCallBack{

	fun onComplete()
}
