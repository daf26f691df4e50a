/*
 * Supplies Okio's FileSystem.SYSTEM as the file system used for reading local files.
 */
package app.kmm.util

import okio.FileSystem

object FileSystemHolder {
    fun getDefaultFileSystem(): FileSystem = FileSystem.SYSTEM
}
