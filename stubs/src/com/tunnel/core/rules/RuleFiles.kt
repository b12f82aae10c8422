// Stand-in for the tunnel library's routing-rule files: where a named rule file lives.
package com.tunnel.core.rules

import android.content.Context
import app.core.service.AppGlobals
import java.io.File

object RuleFiles {
    fun getFile(id: String, context: Context = AppGlobals.deviceStorage) = File(context.noBackupFilesDir, "$id.acl")
}
