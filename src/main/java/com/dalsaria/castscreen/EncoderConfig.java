/*
 * Frames encoded media for sending: every packet starts with the 00 00 00 01 start code and is
 * written to the sink of listener, which must be a StreamController. Video goes to an HEVC or AVC
 * packer picked by the constructor flag, which onStart points at this object; sendVideoPacket
 * writes with type 2. AAC audio gets an ADTS header and type 4, but only after onStart. onStop
 * resets the packer and logs the run time and audio packet count.
 */
package com.dalsaria.castscreen;

import android.media.MediaCodec;

import com.dalsaria.castscreen.utils.LogUtils;

import java.nio.ByteBuffer;

/**
 * 封装数据包协议
 */
public final class EncoderConfig implements PacketSink, StreamControl {

    public boolean isEnabled = false;
    public boolean isFirstSound = true;
    public boolean isFirstPacket = true;
    public boolean isVideoKeyFrame;
    public int soundCount = 0;
    public long startTime = 0;
    public final PacketPacker packer;
    public PacketSink.PacketCallback listener;
    public boolean isRunning;
    public boolean useDefault;

    public EncoderConfig(boolean mIsH265Encoder) {
        if (mIsH265Encoder) {
            this.packer = new HevcPacketizer();
        } else {
            this.packer = new AvcPacketizer();
        }
        LogUtils.e("TcpPacker", "isSave:" + false);
    }

    @Override
    public final void packVideo(ByteBuffer buffer, MediaCodec.BufferInfo info, int presentationTimeUs, int frameNum) {
        this.packer.packetize(buffer, info, presentationTimeUs, frameNum);
    }

    @Override
    public final void onStart() {
        this.packer.setOutput(this);
        isRunning = true;
        isEnabled = true;
        startTime = System.currentTimeMillis();
        LogUtils.e("TcpPacker", "start:" + startTime);
    }

    public final byte[] startCode = new byte[]{0x0, 0x0, 0x0, 0x1};

    @Override
    public final void sendAudioPacket(ByteBuffer out, MediaCodec.BufferInfo info) {
        if (listener == null) {
            return;
        }
        if (!isEnabled) {
            return;
        }
        // Copies exactly info.size bytes starting at info.offset; this moves the caller's buffer
        // position and limit.
        out.position(info.offset);
        out.limit(info.offset + info.size);
        byte[] audioData = new byte[info.size];
        out.get(audioData);
        // aacLength counts the 7-byte ADTS header plus the payload, and the packet adds 4
        // start-code bytes. The header spreads aacLength over bytes 3 to 5: a 100-byte payload
        // gives 107, which yields 0x80, 0x0D and 0x7F.
        int aacLength = audioData.length + 7;
        ByteBuffer buffer = ByteBuffer.allocate(aacLength + 4);
        buffer.put(this.startCode);
        // ADTS 头
        buffer.put(new byte[]{(byte) 0xFF, (byte) 0xF1, (byte) 0x50, (byte) ((aacLength >> 11) + 0x80), (byte) ((aacLength & 0x7FF) >> 3), (byte) (((7 & aacLength) << 5) + 0x1F), (byte) 0xFC});
        buffer.put(audioData);
        if (isFirstSound) {
            LogUtils.e("isFirst", "onAudioData-isFirstSound:" + System.currentTimeMillis());
            isFirstSound = false;
        }
        soundCount++;
        // The cast requires listener to be a StreamController; a null sink drops the packet
        // silently.
        SenderHandle sender = ((StreamController) this.listener).sink;
        if (sender != null) {
            sender.write(buffer.array(), 4, 0, 0);
        }
    }

    @Override
    public final void onStop() {
        isVideoKeyFrame = false;
        isRunning = false;
        packer.reset();
        LogUtils.e("TcpPacker", "time:" + (System.currentTimeMillis() - startTime) + "____soundCount:" + soundCount);
    }

    public final void sendVideoPacket(byte[] data, int type, int presentationTimeUs, int frameNum) {
        // presentationTimeUs and frameNum are passed through unchanged.
        ByteBuffer buffer = ByteBuffer.allocate(data.length + 4);
        buffer.put(this.startCode);
        buffer.put(data);
        if (isFirstPacket) {
            isFirstPacket = false;
        }
        SenderHandle sender = ((StreamController) this.listener).sink;
        if (sender != null) {
            sender.write(buffer.array(), 2, presentationTimeUs, frameNum);
        }
        // Set after the write, so it reflects the packet just sent: it is true only for type 8 or
        // 34.
        isVideoKeyFrame = (type == 8 || type == 34);
    }

}
