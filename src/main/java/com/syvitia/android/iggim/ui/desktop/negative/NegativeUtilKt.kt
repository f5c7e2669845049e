/*
 * Formats a note's modification time as yyyy.MM.dd HH:mm through one shared US-locale formatter,
 * callable from Java as NegativeUtilKt.
 */
@file:JvmName("NegativeUtilKt")

package com.syvitia.android.iggim.ui.desktop.negative

import com.syvitia.im.core.dao.model.NoteInfoEntity
import java.text.SimpleDateFormat
import java.util.Locale

private val formatter = SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.US)
fun NoteInfoEntity.formatModifyTime(): String {
    return formatter.format(modifyTime)
}
