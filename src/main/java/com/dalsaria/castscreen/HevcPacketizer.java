/*
 * Splits one encoder output buffer of start-code-delimited H.265 data into NAL units in the same
 * way as the H.264 packetizer. The unit type is taken from bits 1 to 6 of the first byte. VPS, SPS
 * and PPS (types 32, 33, 34) are stored, and types 19 and 20 mark key frames. The set is sent
 * through EncoderConfig.sendVideoPacket when SPS, PPS and VPS have all been seen, and again before
 * key frames while sendConfig is true. The remaining units go as one frame to the controller's
 * sink.
 */
package com.dalsaria.castscreen;

import android.media.MediaCodec;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public final class HevcPacketizer implements PacketPacker {
    public PacketOutput output;
    public byte[] pps;
    public byte[] sps;
    /**
     * reset leaves vps in place, so after a reset only a new SPS and PPS are needed before the set
     * can be resent.
     */
    public byte[] vps;
    public final byte[] startCode;
    //是否发送配置帧
    public boolean sendConfig;
    public boolean hasSps;
    public boolean hasPps;
    /**
     * Set by the first VPS and never cleared after sending, so after one VPS every later SPS and
     * PPS pair triggers the set send.
     */
    public boolean hasVps;


    public HevcPacketizer() {
        this.sendConfig = true;
        this.startCode = new byte[]{(byte)0x00, (byte)0x00,(byte) 0x00, (byte)0x01};
        this.hasSps = false;
        this.hasPps = false;
        this.hasVps = false;
    }

    @Override
    public final void setOutput( PacketOutput packetOutput) {
        this.output = packetOutput;
    }

    @Override
    public final void reset() {
        // The flags and vps survive, and the resend below stays off until sps and pps are stored
        // again.
        this.output = null;
        this.pps = null;
        this.sps = null;
    }

    @Override
    public final void packetize(ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo, int presentationTimeUs, int frameNum) {
        ((Buffer) buffer).position(bufferInfo.offset);
        ((Buffer) buffer).limit(bufferInfo.offset + bufferInfo.size);
        // Holds start code and unit body in turns, cast back to byte[] when the frame is
        // assembled.
        ArrayList nalUnits = new ArrayList();
        boolean isKeyFrame = false;

        // Every path through the body returns, so this loop runs once.
        while(true) {
            while(buffer.position() < bufferInfo.offset + bufferInfo.size) {
                final NalScan nalScan = new NalScan();
                findStartCode(nalScan, buffer, bufferInfo);
                byte[] pureNalData = null;
// nalScan.found 是否找到 nalScan.prefixLength 起始码长度
                if (nalScan.found && nalScan.prefixLength >= 3) {
                    final int prefixLength = nalScan.prefixLength;
// 目的：跳过起始码 00 00 00 01
                    for(int j = 0; j < prefixLength; ++j) {
                        buffer.get();
                    }
                    // Shares content from just after the start code, so copying length bytes from
                    // it takes the body without rewinding buffer.
                    final ByteBuffer slice = buffer.slice();
                    final int startPosition = buffer.position();

                    // Stops where the next prefix begins. The last three bytes are never matched
                    // and stay in this unit.
                    while(buffer.position() < bufferInfo.offset + bufferInfo.size) {
                        findStartCode(nalScan, buffer, bufferInfo);
                        if (nalScan.found) {
                            break;
                        }

                        buffer.get();
                    }

                    // Example: 00 00 01 40 01 00 00 01 42 yields a first unit of length 2 (40 01).
                    final int length = buffer.position() - startPosition;
                    pureNalData = new byte[length];
                    slice.get(pureNalData);
                }

                final byte[] data = pureNalData;
                // A position that does not start a prefix ends parsing, and the rest of the buffer
                // is dropped.
                if (pureNalData == null) { //未找到起始码
                    break;
                }

// nal单元的首字节的[1~6] 为 nal_unit_type
// 跳过 AUD=9
                if (data.length >= 1 && ((data[0] & 126) >> 1) == 9) {
// do nothing
                } else if (data.length >= 1 && ((data[0] & 126) >> 1) == 34) {
                    // Example: first byte 0x44 gives (0x44 & 126) >> 1 = 34, a PPS; 0x42 gives 33
                    // and 0x40 gives 32.
                    this.pps = data;
                    this.hasPps = true;
                    this.sendConfig = false;
                } else if (data.length >= 1 && ((data[0] & 126) >> 1) == 33) {
                    // SPS. Clearing sendConfig stops the key-frame resend in this call unless the
                    // full set is sent first.
                    this.sps = data;
                    this.hasSps = true;
                    this.sendConfig = false;

                } else if (data.length >= 1 && ((data[0] & 126) >> 1) == 32) {
                    // VPS.
                    this.vps = data;
                    this.hasVps = true;

                    this.sendConfig = false;
                } else {
                    // Set once any unit sent is a key-frame unit.
                    // Types 19 and 20 count as key frames.
                    boolean idr = data.length >= 1 && (((data[0] & 126) >> 1) == 19 || ((data[0] & 126) >> 1) == 20);
                    // First bytes 0x26 and 0x28 give types 19 and 20.
                    isKeyFrame = isKeyFrame || idr;
                    // Every unit gets the same 4-byte prefix array, whatever prefix length the
                    // input used.
                    nalUnits.add(this.startCode);
                    nalUnits.add(data);
                }
            }

            // Sent in VPS, SPS, PPS order as types 32, 33 and 34, ahead of the frame.
            if (this.hasSps && this.hasPps && this.hasVps) {
                if (this.output != null && this.pps != null && this.sps != null && this.vps != null) {
                    ((EncoderConfig) this.output).sendVideoPacket(this.vps, 32, presentationTimeUs, frameNum);
                    ((EncoderConfig) this.output).sendVideoPacket(this.sps, 33, presentationTimeUs, frameNum);
                    ((EncoderConfig) this.output).sendVideoPacket(this.pps, 34, presentationTimeUs, frameNum);
                    this.sendConfig = true;
                }

                // hasVps is not cleared here.
                this.hasSps = false;
                this.hasPps = false;
            }

            // Nothing but parameter sets and delimiters, or nothing parsed.
            if (nalUnits.size() == 0) {
                return;
            }

            if (output != null) {
                // Total length of all prefixes and bodies, used to size one contiguous frame.
                int totalLength = 0;

                int i;
                for(i = 0; i < nalUnits.size(); ++i) { // nalUnits =  startCodeByte= 0，0，0，1 + pureNalData
                    totalLength += ((byte[]) nalUnits.get(i)).length;
                }

                final byte[] sendData = new byte[totalLength];
                int currentPosition = 0;

                for(i = 0; i < nalUnits.size(); ++i) {
                    byte[] nalData = (byte[]) nalUnits.get(i);
                    System.arraycopy(nalData, 0, sendData, currentPosition, nalData.length);
                    currentPosition += nalData.length;
                }

                if (output != null) {
                    // Resends the stored set before a key frame only while sendConfig is true.
                    if (isKeyFrame && pps != null && this.sps != null && this.vps != null && this.sendConfig) {
                        ((EncoderConfig) this.output).sendVideoPacket(this.vps, 32, presentationTimeUs, frameNum);
                        ((EncoderConfig) this.output).sendVideoPacket(this.sps, 33, presentationTimeUs, frameNum);
                        ((EncoderConfig) this.output).sendVideoPacket(this.pps, 34, presentationTimeUs, frameNum);

                    }
                    EncoderConfig encoderConfig = (EncoderConfig) output;
                    PacketSink.PacketCallback callback = encoderConfig.listener;
                    // Without a listener, or when not running, the frame is dropped.
                    if (callback != null && encoderConfig.isRunning) {
                        // 6 for an ordinary frame, 5 for a key frame, as passed to sink.write.
                        int type = 6;
                        if (isKeyFrame) {
                            encoderConfig.isVideoKeyFrame = true;
                            type = 5;
                        }
                        // 收到关键帧之后才开始发送
                        if (encoderConfig.isVideoKeyFrame) {
                            if (encoderConfig.isFirstPacket) {
                                encoderConfig.isFirstPacket = false;
                            }
                            // The cast needs the listener to be a StreamController.
                            SenderHandle sink = ((StreamController) callback).sink;
                            if (sink != null) {
                                sink.write(sendData, type, presentationTimeUs, frameNum);
                            }
                        }
                    }
                }
            }

            return;
        }
    }

    /**
     * Uses absolute gets only, so the position is unchanged. A zero run starting at the position
     * and ending in 01 gives a length of 3 or more; 00 00 00 01 gives 4.
     */
    public static void findStartCode(NalScan nalScan, ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo) {
        nalScan.found = false;
        nalScan.prefixLength = 0;

        int next;
        for(int position = buffer.position(); position < bufferInfo.offset + bufferInfo.size - 3 && buffer.get(position) == 0; position = next) { //起始码 0x00 0x00 0x01 或 0x00 0x00 0x00 0x01
            next = position + 1;
            if (buffer.get(next) != 0) {
                break;
            }

            if (buffer.get(position + 2) == 1) {
                nalScan.found = true;
                nalScan.prefixLength = position + 3 - buffer.position();  // 起始码长度
                return;
            }
        }

    }

    /**
     * Result of one scan: whether a prefix starts at the position, and its byte length.
     */
    public final class NalScan {
        public int prefixLength = 0;
        public boolean found = false;
    }

}
