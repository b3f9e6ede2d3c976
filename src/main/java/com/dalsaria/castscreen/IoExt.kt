package com.dalsaria.castscreen

import java.io.Closeable
import java.io.EOFException
import java.io.InputStream

/**
 * Reads exactly [length] bytes; throws EOFException when the stream ends first.
 */
fun readData(inputStream: InputStream, length: Int): ByteArray? {
    val data = ByteArray(length)
    var read = 0
    while (read < length) {
        val n = inputStream.read(data, read, length - read)
        if (n < 0) {
            throw EOFException("read $read of $length bytes")
        }
        read += n
    }
    return data
}

fun Closeable?.closeQuietly() = IoUtils.close(this)
