/*
 * Wallpaper entry whose fields are all var, so it can change in place.
 */
package com.syvitia.im.core.api.model.request

data class Wallpaper(var loading:Boolean, var big_img:String, var id:Int, var thum_img:String, var title:String, var type:Int, var video:String)
