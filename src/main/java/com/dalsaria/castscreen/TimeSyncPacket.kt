/*
 * Holds one time-sync exchange: a sequence number and three timestamps. It converts this to and
 * from a fixed 36-byte big-endian frame, which toByteArray writes and parse reads back. parse does
 * not check the length header. equals and hashCode cover all four fields.
 */
package com.dalsaria.castscreen

import java.text.SimpleDateFormat
import java.util.Date

/**
 * 同步的简单封装
 */
class TimeSyncPacket(
        val seq  : Long,  // 序号
        val originTime  : Long,  // 发送方发送时间[t1]
        var receiveTime  : Long,  // 服务端收到时间[t2]
        var transmitTime  : Long   // 服务端发送时间戳[t3]
) {

    companion object{
        /**
         * Times in toString are shown as local dates with milliseconds.
         */
        val dateFormat = SimpleDateFormat("yyyy-MM-dd-HH:mm:ss:SSS")

        /** Packet size: a 4-byte length (36, big-endian), then seq, t1, t2 and t3 as big-endian longs. */
        const val SIZE = 36

        fun parse(bytes: ByteArray): TimeSyncPacket? {
            // Input shorter than 36 bytes yields null, and longer arrays are read from their first
            // 36 bytes only.
            if (bytes.size < SIZE) return null
            return TimeSyncPacket(ByteUtils.readLongBE(bytes, 4), ByteUtils.readLongBE(bytes, 12),
                ByteUtils.readLongBE(bytes, 20), ByteUtils.readLongBE(bytes, 28))
        }

        fun toByteArray(p: TimeSyncPacket): ByteArray {
            val bytes = ByteArray(SIZE)
            // 36 is 4 header bytes plus four 8-byte longs. Only byte 3 is set and bytes 0 to 2
            // stay zero, so the header reads as the big-endian int 36.
            bytes[3] = SIZE.toByte()
            ByteUtils.writeLongBE(p.seq, bytes, 4)
            ByteUtils.writeLongBE(p.originTime, bytes, 12)
            ByteUtils.writeLongBE(p.receiveTime, bytes, 20)
            ByteUtils.writeLongBE(p.transmitTime, bytes, 28)
            return bytes
        }
    }

    /**
     * Builds a packet with seq and all three times set to zero.
     */
    constructor(): this(0, 0, 0, 0)

    override fun toString(): String {
        return "{seq:$seq,originTime:${dateFormat.format(Date(originTime))},receiveTime:${dateFormat.format(Date(receiveTime))}},transmitTime:${dateFormat.format(Date(transmitTime))}}"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is TimeSyncPacket) {
            if (seq != other.seq) return false
            if (originTime != other.originTime) return false
            if (receiveTime != other.receiveTime) return false
            if (transmitTime != other.transmitTime) return false
            return true
        }
        return false
    }

    override fun hashCode(): Int {
        var result = seq.hashCode()
        result = 31 * result + originTime.hashCode()
        result = 31 * result + receiveTime.hashCode()
        result = 31 * result + transmitTime.hashCode()
        return result
    }

}
