package com.valreren.app.util

import android.content.Context
import android.util.Log
import java.io.File
import java.io.PrintWriter
import java.io.StringWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Lightweight crash / error logger that writes structured entries to a
 * rolling text file inside the app's private `filesDir`.
 *
 * ### Usage
 * ```kotlin
 * CrashLogger.init(context)
 * CrashLogger.logError("Tag", "Something failed", e)
 * CrashLogger.logWarning("Tag", "Something looks wrong")
 * ```
 *
 * The file rotates when it exceeds [MAX_LOG_SIZE_BYTES], keeping the
 * current file plus up to two backups.  Contents can be read via
 * [readLog] and removed via [clearLogs].
 */
object CrashLogger {

    private const val TAG = "CrashLogger"
    private const val MAX_LOG_SIZE_BYTES = 256 * 1024L   // 256 KB
    private const val MAX_HISTORY = 3

    private val writeScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private lateinit var logDir: File

    private val logFile: File get() = File(logDir, "valreren_errors.log")

    // ── Setup ───────────────────────────────────────────────────────

    /**
     * Prepares the log directory; must be called before anything is logged.
     *
     * Also installs a global `UncaughtExceptionHandler` that logs
     * the crash before delegating to the previous default handler.
     */
    fun init(context: Context) {
        logDir = File(context.filesDir, "crash_logs").apply { mkdirs() }

        // The previous handler is kept so that the platform's default crash handling still runs
        // after the entry is written.
        val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
            // Written on the crashing thread, since the process may end before a queued write runs.
            appendEntry(entryLine("FATAL", "Uncaught exception on thread ${thread.name}", throwable))
            // The previous handler may be null, and then nothing further runs after logging.
            defaultHandler?.uncaughtException(thread, throwable)
        }

        Log.i(TAG, "CrashLogger active → ${logFile.absolutePath}")
    }

    // ── Public log methods ──────────────────────────────────────────

    fun logError(tag: String, message: String, throwable: Throwable? = null) {
        writeEntry("ERROR", "[$tag] $message", throwable)
    }

    fun logWarning(tag: String, message: String, throwable: Throwable? = null) {
        writeEntry("WARN", "[$tag] $message", throwable)
    }

    // ── Read / clear ────────────────────────────────────────────────

    /** Returns the contents of the current log file. */
    fun readLog(): String {
        return try {
            // An empty string means either init has not run or nothing has been logged yet.
            if (::logDir.isInitialized && logFile.exists()) logFile.readText()
            else ""
        } catch (e: Exception) {
            "Failed to read log: ${e.message}"
        }
    }

    /** Deletes all log files. */
    fun clearLogs() {
        if (!::logDir.isInitialized) return
        // This also removes the rotated backups, and any other file in the directory.
        logDir.listFiles()?.forEach { it.delete() }
    }

    // ── Internals ───────────────────────────────────────────────────

    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)

    private fun writeEntry(level: String, message: String, throwable: Throwable?) {
        // Calls made before init are dropped silently rather than throwing on the uninitialised
        // lateinit.
        if (!::logDir.isInitialized) return

        val line = entryLine(level, message, throwable)

        // The entry text and timestamp are built on the caller's thread, so the time is when the
        // call was made, not when the write runs.
        writeScope.launch {
            // A failed write is only sent to logcat, so a logging error never reaches the caller
            // or cancels other writes, since the scope uses a SupervisorJob.
            appendEntry(line)
        }
    }

    private fun entryLine(level: String, message: String, throwable: Throwable?): String {
        val timestamp = dateFormat.format(Date())
        val stack = if (throwable != null) "\n${stackTraceString(throwable)}" else ""
        return "[$timestamp] $level: $message$stack\n\n"
    }

    private fun appendEntry(line: String) {
        try {
            rotateIfNeeded()
            logFile.appendText(line)
        } catch (e: Exception) {
            Log.e(TAG, "Failed to write crash log", e)
        }
    }

    private fun rotateIfNeeded() {
        if (!logFile.exists()) return
        // Rotation is checked before each append, so the file can grow past the limit by up to one
        // entry before it is moved aside.
        if (logFile.length() <= MAX_LOG_SIZE_BYTES) return

        // Shift: .log.3 -> delete, .log.1 -> .log.2, .log -> .log.1
        val file3 = File(logDir, "${logFile.name}.$MAX_HISTORY")
        file3.delete()

        // Counting down moves the older backup out of the way before the newer one is renamed onto
        // its name, so no backup is overwritten.
        for (i in (MAX_HISTORY - 1) downTo 1) {
            val src = File(logDir, if (i == 1) logFile.name else "${logFile.name}.${i - 1}")
            val dst = File(logDir, "${logFile.name}.$i")
            if (src.exists()) src.renameTo(dst)
        }
    }

    private fun stackTraceString(t: Throwable): String {
        val sw = StringWriter()
        PrintWriter(sw).use { pw -> t.printStackTrace(pw) }
        return sw.toString()
    }
}
