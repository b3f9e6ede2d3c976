/*
 * Runs a TCP accept loop on the given port and hands each accepted socket to a new TimeSyncThread.
 * Each new session first stops the previous one, so at most one session is kept. Callers must set
 * running to true before run starts, or the loop exits at once.
 */
package com.dalsaria.castscreen

import com.dalsaria.castscreen.utils.LogUtils
import java.net.ServerSocket
import java.net.Socket

class TimeServer(val port: Int) : Runnable {

    // Set from outside; the accept loop only runs while this is true
    @Volatile
    @JvmField
    var running = false

    @JvmField
    var clientSession: TimeSyncThread? = null

    @JvmField
    var serverSocket: ServerSocket? = null
    override fun run() {
        try {
            serverSocket = ServerSocket(port)
            // accept blocks, so clearing running ends the loop only after the next connection
            // returns.
            while (running) {
                LogUtils.d("TimeServer", "run: accept start")
                val client: Socket? = serverSocket?.accept()
                LogUtils.d("TimeServer", "run: accept end")
                if (client != null) {
                    clientSession?.apply {
                        stopTime()
                    }
                    clientSession = TimeSyncThread(client).also {
                        it.start()
                    }
                }
                if (serverSocket == null){
                    break
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            LogUtils.d("TimeServer", "run: close(serverSocket) ")
            serverSocket.closeQuietly()
        }
        // Once the socket is closed, the last session is stopped and dropped.
        clientSession?.apply {
            stopTime()
        }
        clientSession = null
        LogUtils.e("TimeServer", "run: stop time server")

    }
}
