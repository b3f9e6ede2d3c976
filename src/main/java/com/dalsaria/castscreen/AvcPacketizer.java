/*
 * Splits one encoder output buffer of start-code-delimited H.264 data into NAL units, keeps SPS
 * and PPS bodies aside, and writes the rest as one frame to the sink of the output's stream
 * controller. packetize restricts the buffer to the region that bufferInfo describes and uses
 * findStartCode to find each prefix. It sorts units by the low five bits of their first byte.
 * Stored SPS and PPS go out through EncoderConfig.sendVideoPacket when both have been seen, and
 * again before a key frame while sendConfig is true. The hasSps, hasPps and sendConfig flags
 * survive between calls, so a pair split over two buffers is still sent once both have arrived.
 */
package com.dalsaria.castscreen;

import android.media.MediaCodec;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Description :  H264打包器
 * AVC (H.264) 帧的组成：视频帧由多个 NAL 单元（Network Abstraction Layer units）组成。
 * 每个 NAL 单元可以是 SPS（Sequence Parameter Set）、PPS（Picture Parameter Set）或编码后的帧数据。
 **/
public final class AvcPacketizer implements PacketPacker {
    /**
     * packetize casts this to EncoderConfig, so it must be one; setOutput sets it and reset clears
     * it.
     */
    public PacketOutput output;  //输出类
    /**
     * SPS body without its start code, kept across calls so it can be sent again before later key
     * frames.
     */
    public byte[] sps;
    public byte[] pps;

    public AvcPacketizer() {
        sendConfig = true;
        startCode = new byte[]{(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x01};
        hasPps = false;
        hasSps = false;
    }

    /**
     * 是否发送配置帧
     * 这个只在有 IDR帧的 时候使用
     */
    public boolean sendConfig;
    /**
     * Start Code Prefix 标准编码前缀 0x00 0x00 0x00 0x01
     */
    public final byte[] startCode;
    /**
     * hasPps and hasSps are cleared together once both are true, so they mean "seen since the pair
     * was last handled".
     */
    public boolean hasPps;
    public boolean hasSps;

    // PacketPacker的setter方法
    @Override
    public final void setOutput(PacketOutput output) {
        this.output = output;
    }

    // PacketPacker的reset方法
    @Override
    public final void reset() {
        // The flags are not cleared here. The resend before a key frame checks sps and pps for
        // null, so it stays off until a new SPS and PPS arrive.
        output = null;
        sps = null;
        pps = null;
    }

    @Override
    public final void packetize(ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo, int presentationTimeUs, int frameNum) {
        ((Buffer) buffer).position(bufferInfo.offset);  //先把读指针移动到 offset
        ((Buffer) buffer).limit(bufferInfo.offset + bufferInfo.size); //只读到 offset + size
        // Holds start code and unit body in turns. The list is raw, so each element is cast back
        // to byte[] when the frame is assembled.
        ArrayList nalUnits = new ArrayList();
        boolean isKeyFrame = false;
        while (buffer.position() < bufferInfo.offset + bufferInfo.size) {
            // NalScan is an inner class, so each scan result is created through this packetizer.
            final NalScan nalScan = new NalScan(); // 记录是否找到起始码及起始码长度
            findStartCode(nalScan, buffer, bufferInfo);
            byte[] pureNalData = null;
            // prefixLength is 3 or 4. A buffer that does not begin with a start code ends parsing
            // at the break below.
            if (nalScan.found && nalScan.prefixLength >= 3) {
                final int prefixLength = nalScan.prefixLength;

                // 跳过起始码
                for (int j = 0; j < prefixLength; ++j) {
                    buffer.get();
                }
                // The slice shares content from just after the start code, so reading length bytes
                // from it copies the unit body without moving buffer back.
                final ByteBuffer slice = buffer.slice();
                int startPosition = buffer.position();
                // Advances one byte at a time until a prefix begins at the current position.
                // findStartCode never matches in the last three bytes, so those always stay in the
                // current unit.
                while (buffer.position() < bufferInfo.offset + bufferInfo.size) { // 结束条件到下一组片头或超过了整个 buffer
                    findStartCode(nalScan, buffer, bufferInfo);
                    if (nalScan.found) {
                        break;  // 下一组
                    }
                    buffer.get();
                }
                // Example: for 00 00 00 01 67 AA 00 00 01 68 the 4-byte prefix is skipped to
                // position 4, the scan stops at 6 where 00 00 01 begins, and the length is 2 (67
                // AA).
                final int length = buffer.position() - startPosition;  //pureNalData 有效数据的个数
                pureNalData = new byte[length];
                slice.get(pureNalData);
            }

            final byte[] pure = pureNalData;
            // Reached when the current position does not start a prefix, and the rest of the
            // buffer is then discarded.
            if (pureNalData == null) {   //未找到起始码
                break;
            }
            // Type 9, the access unit delimiter, is dropped.
            boolean isDelimiter = (pure.length >= 1 && ((int) pure[0] & 31) == 9);
            if (isDelimiter) {
                continue;
            }

            // Type 8 is stored as the PPS. sendConfig goes false, so the key-frame resend below
            // happens only if the pair branch sends the new set first.
            boolean isPPS = pure.length >= 1 && 8 == ((int) pure[0] & 31);
            if (isPPS) {
                this.pps = pure;
                hasPps = true;
                sendConfig = false;
                continue;
            }
            boolean isSPS = pure.length >= 1 && 7 == ((int) pure[0] & 31);
            if (isSPS) {
                this.sps = pure;
                hasSps = true;

                sendConfig = false;
                continue;
            }

            // Type 5 is an IDR slice.
            boolean isIdrFrame = pure.length >= 1 && (5 == ((int) pure[0] & 31));
            // Set once any unit sent is a key-frame unit.
            isKeyFrame = isKeyFrame || isIdrFrame;
            // The same 4-byte prefix array is added before every unit, even when the input used a
            // 3-byte prefix.
            nalUnits.add(startCode);
            nalUnits.add(pure);
        }

        /**
         * 在输出之前发送pps和sps
         */
        if (hasSps && hasPps) {
            // The pair goes out as types 7 and 8 ahead of this frame. sendConfig then becomes
            // true, which re-enables the resend before later key frames.
            if (output != null && pps != null && sps != null) {
                ((EncoderConfig) output).sendVideoPacket(this.sps, 7, presentationTimeUs, frameNum);
                ((EncoderConfig) output).sendVideoPacket(this.pps, 8, presentationTimeUs, frameNum);

                sendConfig = true;
            }

            // Cleared even when output is null, so that pair is never sent by this branch but
            // stays stored for the resend.
            hasSps = false;
            hasPps = false;
        }

        // Empty when the buffer held only parameter sets, delimiters or no prefix.
        if (nalUnits.size() == 0) {
            // 说明没有读出数据 或者 不需要发送
            return;
        }
        if (output != null) {
            /**
             * 装箱
             */
            int needSize = 0;
            int i = 0;
            while (i < nalUnits.size()) {
                needSize = needSize + ((byte[]) nalUnits.get(i)).length;
                i++;
            }

            byte[] sendNalData = new byte[needSize];
            int nextPosition = 0;
            for (i = 0; i < nalUnits.size(); ++i) {
                byte[] nal = (byte[]) nalUnits.get(i);
                System.arraycopy(nal, 0, sendNalData, nextPosition, nal.length);
                nextPosition += nal.length;
            }
            /**
             * 发送SPS,PPS
             */
            if (output != null) {
                // Resends the stored pair only before key frames and only while sendConfig is
                // true.
                if (isKeyFrame && pps != null && sps != null && sendConfig) {
                    ((EncoderConfig) output).sendVideoPacket(this.sps, 7, presentationTimeUs, frameNum);
                    ((EncoderConfig) output).sendVideoPacket(this.pps, 8, presentationTimeUs, frameNum);
                }
                EncoderConfig encoderConfig = (EncoderConfig) output;
                PacketSink.PacketCallback callback = encoderConfig.listener;
                // With no listener, or when not running, the assembled frame is dropped.
                if (callback != null && encoderConfig.isRunning) {
                    // Frames are dropped until the first key frame. isVideoKeyFrame then stays
                    // true, so later non-key frames are written too.
                    int type;
                    // Type 5 marks a key frame and type 6 any other frame when passed to
                    // sink.write.
                    if (isKeyFrame) {
                        encoderConfig.isVideoKeyFrame = true;
                        type = 5;
                    } else {
                        type = 6;
                    }
                    // 收到关键帧之后才开始发送
                    if (encoderConfig.isVideoKeyFrame) {
                        if (encoderConfig.isFirstPacket) {
                            encoderConfig.isFirstPacket = false;
                        }
                        // The cast needs the listener to be a StreamController.
                        SenderHandle sink = ((StreamController) callback).sink;
                        if (sink != null) {
                            sink.write(sendNalData, type, presentationTimeUs, frameNum);
                        }
                    }
                }
            }
        }
    }

    /**
     * 只负责更新 NalScan 的值：起始码长度 和 是否找到
     */
    public static void findStartCode(NalScan nalScan, ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo) {
        // Reads with absolute gets, so the buffer position never moves. Only a run of zeros
        // starting exactly at the position and ending in 01 counts. For 00 00 00 01 the loop fails
        // at p, then matches at p+1, giving length 4. Five zeros before the 01 would give 6. The
        // bound stops position+2 from reaching past the data end.
        nalScan.found = false;
        nalScan.prefixLength = 0;
        int next;
        for (int position = buffer.position(); position < bufferInfo.offset + bufferInfo.size - 3 && buffer.get(position) == 0; position = next) {  //start_code_prefix_one_3bytes： 0x00 0x00 0x01   或  0x00 0x00 0x00 0x01
            next = position + 1;  //+1因为需要验证后面一位是否为 0x00
            if (buffer.get(next) != 0) {
                break;
            }

            if (buffer.get(position + 2) == 1) { //start_code_prefix_one_3bytes： 0x00 0x00 0x01 找到了
                nalScan.found = true;
                nalScan.prefixLength = position + 3 - buffer.position();  // 起始码长度
                return;
            }
        }

    }

    /**
     * Result of one scan: whether a prefix starts at the position, and its length in bytes.
     */
    public final class NalScan {
        public int prefixLength;
        public boolean found;

        NalScan() {
            super();
            this.prefixLength = 0;
            found = false;
        }
    }
}
