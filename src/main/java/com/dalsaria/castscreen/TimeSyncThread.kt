/*
 * Answers time-sync requests on a socket: a dedicated thread reads TimeSyncPacket records, stamps
 * each with its local receive time, then stamps the transmit time and writes it straight back. The
 * loop ends when stopTime clears the flag or an exception escapes, and either way the socket and
 * both streams are closed.
 */
package com.dalsaria.castscreen

import com.dalsaria.castscreen.utils.LogUtils
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.Socket

class TimeSyncThread(@JvmField val socket: Socket) : Thread() {
    @JvmField
    val tag = "TimeThread"

    @Volatile
    @JvmField
    var running = false

    @JvmField
    val inputStream: InputStream? = socket.getInputStream()
    @JvmField
    val outputStream: OutputStream? = socket.getOutputStream()

    fun stopTime() {
        LogUtils.d(tag, "stopTime: ")
        running = false
        IoUtils.close(socket)
        IoUtils.close(inputStream)
        IoUtils.close(outputStream)
    }

    override fun run() {
        try {
            if (inputStream == null || outputStream == null) {
                return
            }
            running = true
            while (running) {
                val packet = readTimePacket(inputStream)
                // A null packet means a read or parse failure; the loop sleeps 500 ms and retries
                // instead of exiting.
                if (packet == null) {
                    Thread.sleep(500)
                    continue
                }
                writeTimePacket(outputStream, packet)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            LogUtils.d(tag, "run: close(inputStream)")
            IoUtils.close(socket)
            IoUtils.close(inputStream)
            IoUtils.close(outputStream)
        }
    }

    companion object {
        fun readTimePacket(inputStream: InputStream?): TimeSyncPacket? {
            inputStream ?: return null
            val headArray: ByteArray? = try {
                // Any read exception becomes null here, so run ends through stopTime or a failed
                // write.
                readData(inputStream, TimeSyncPacket.SIZE)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            headArray ?: return null
            val head = TimeSyncPacket.parse(headArray)
            val receiveTime = System.currentTimeMillis()
            // Stamped after the whole packet has been read; a null parse result passes through
            // unchanged.
            head?.receiveTime = (receiveTime)
            return head
        }

        @Throws(IOException::class)
        fun writeTimePacket(outputStream: OutputStream?, p: TimeSyncPacket) {
            // Stamped just before serialization, so the gap to receiveTime covers only the
            // turnaround here.
            p.transmitTime = (System.currentTimeMillis())
            if (outputStream != null) {
                outputStream.write(TimeSyncPacket.toByteArray(p))
            }
        }
    }
}
