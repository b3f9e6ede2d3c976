/*
 * Defines the binary messages read and written through the Protocol Buffers lite runtime. A
 * RemoteMessage envelope holds a sequence number plus an optional RequestMessage and
 * ResponseMessage, and these wrap key-event, mouse-event, mouse-wheel, data, connect, fling and
 * fling-result messages. Each message keeps its values in private fields, with a bitField0_ word
 * whose bits record which fields are present; writeTo and getSerializedSize emit only fields whose
 * bit is set. Values change only through each nested Builder, which calls copyOnWrite and then the
 * message's private setters. Parsing runs from the static parseFrom overloads into the base class,
 * which calls back into dynamicMethod with MERGE_FROM_STREAM to decode tag by tag. An absent
 * nested message is held as null, and its getter returns the shared immutable default instance
 * instead.
 */
package com.solreren.devicecontrol.anymote;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Objects;

/**
 * Holder for the message types and their read-side interfaces; the private constructor below keeps
 * it from being instantiated.
 */
public final class Messages {
    private Messages() {
    }

    /**
     * Accepts a registry and adds nothing to it, because none of the messages below declare
     * extensions; the parse paths still need a non-null registry, as MERGE_FROM_STREAM checks.
     */
    public static void registerAllExtensions(ExtensionRegistryLite ignored) {
    }

    /**
     * Read-only view shared by RemoteMessage and its Builder, so code that only inspects the
     * sequence number or the nested request and response can take either one. Each has method
     * reports a presence bit, while the getters return a value even when that bit is clear.
     */
    public interface RemoteMessageOrBuilder extends MessageLiteOrBuilder {
        boolean hasSequenceNumber();

        int getSequenceNumber();

        boolean hasRequestMessage();

        RequestMessage getRequestMessage();

        boolean hasResponseMessage();

        ResponseMessage getResponseMessage();
    }

    /**
     * Read-side view of RequestMessage and its Builder. The six nested messages are independent
     * presence-tracked fields, so any combination of them, including none, may be present at the
     * same time.
     */
    public interface RequestMessageOrBuilder extends MessageLiteOrBuilder {
        boolean hasKeyEventMessage();

        KeyEvent getKeyEventMessage();

        boolean hasMouseEventMessage();

        MouseEvent getMouseEventMessage();

        boolean hasMouseWheelMessage();

        MouseWheel getMouseWheelMessage();

        boolean hasDataMessage();

        Data getDataMessage();

        boolean hasConnectMessage();

        Connect getConnectMessage();

        boolean hasFlingMessage();

        Fling getFlingMessage();
    }

    /**
     * Read-side view of ResponseMessage and its Builder, covering the data payload and the fling
     * result.
     */
    public interface ResponseMessageOrBuilder extends MessageLiteOrBuilder {
        boolean hasDataMessage();

        Data getDataMessage();

        boolean hasFlingResultMessage();

        FlingResult getFlingResultMessage();
    }

    /**
     * Read-side view of KeyEvent; the getters return enum constants and fall back to a fixed
     * constant when the stored number maps to none.
     */
    public interface KeyEventOrBuilder extends MessageLiteOrBuilder {
        boolean hasKeycode();

        Key.Code getKeycode();

        boolean hasAction();

        Key.Action getAction();
    }

    /**
     * Read-side view of MouseEvent's two signed integer deltas, each with its own presence flag.
     */
    public interface MouseEventOrBuilder extends MessageLiteOrBuilder {
        boolean hasXDelta();

        int getXDelta();

        boolean hasYDelta();

        int getYDelta();
    }

    /**
     * Read-side view of MouseWheel's two signed integer scroll values, each with its own presence
     * flag.
     */
    public interface MouseWheelOrBuilder extends MessageLiteOrBuilder {
        boolean hasXScroll();

        int getXScroll();

        boolean hasYScroll();

        int getYScroll();
    }

    /**
     * Read-side view of Connect; the device name is offered both as a String and as its UTF-8
     * bytes.
     */
    public interface ConnectOrBuilder extends MessageLiteOrBuilder {
        boolean hasDeviceName();

        String getDeviceName();

        ByteString getDeviceNameBytes();

        boolean hasVersion();

        int getVersion();
    }

    /**
     * Read-side view of Fling; the URI string is also offered as UTF-8 bytes.
     */
    public interface FlingOrBuilder extends MessageLiteOrBuilder {
        boolean hasUri();

        String getUri();

        ByteString getUriBytes();
    }

    /**
     * Read-side view of Data, exposing its type and data strings and their UTF-8 byte forms.
     */
    public interface DataOrBuilder extends MessageLiteOrBuilder {
        boolean hasType();

        String getType();

        ByteString getTypeBytes();

        boolean hasData();

        String getData();

        ByteString getDataBytes();
    }

    /**
     * Read-side view of FlingResult's single enum result.
     */
    public interface FlingResultOrBuilder extends MessageLiteOrBuilder {
        boolean hasResult();

        FlingResult.Result getResult();
    }

    /**
     * Outer envelope. Field 1 is an unsigned 32-bit sequence number, and fields 2 and 3 hold the
     * nested request and response. None of its own fields is required, but the initialization
     * check fails when a present nested message lacks its own required fields. The mutators below
     * are private, so instances change only through RemoteMessage.Builder.
     */
    public static final class RemoteMessage extends GeneratedMessageLite<RemoteMessage, RemoteMessage.Builder> implements RemoteMessageOrBuilder {
        /**
         * Shared empty instance. It is the prototype for builders and for the parser, and it is
         * returned wherever the runtime asks for a default; the static block near the end of the
         * class marks it immutable.
         */
        private static final RemoteMessage DEFAULT_INSTANCE = new RemoteMessage();
        /**
         * Wire field numbers. They must match the numbers used by writeTo and the tags matched in
         * MERGE_FROM_STREAM, where tag = (field number << 3) | wire type; field 1 as a varint
         * gives tag 8.
         */
        public static final int SEQUENCE_NUMBER_FIELD_NUMBER = 1;
        public static final int REQUEST_MESSAGE_FIELD_NUMBER = 2;
        public static final int RESPONSE_MESSAGE_FIELD_NUMBER = 3;
        /**
         * Parser created on the first GET_PARSER request. It is volatile so the double-checked
         * lock in dynamicMethod makes a fully built parser visible to other threads.
         */
        private static volatile Parser<RemoteMessage> PARSER;
        /**
         * Presence bits: 1 for sequenceNumber, 2 for requestMessage and 4 for responseMessage. For
         * example, an envelope carrying only a response has bitField0_ == 4, and one with all
         * three has 7.
         */
        private int bitField0_;
        private int sequenceNumber_;
        /**
         * Null when absent; getRequestMessage substitutes the default instance, so readers never
         * receive null from it.
         */
        private Messages.RequestMessage requestMessage_;
        private Messages.ResponseMessage responseMessage_;
        /**
         * Cached result of the required-field check: 2 means not yet computed, 1 means initialized
         * and 0 means not. SET_MEMOIZED_IS_INITIALIZED writes 1 or 0, and IS_INITIALIZED reads it
         * first.
         */
        private byte memoizedIsInitialized = 2;

        private RemoteMessage() {
        }

        /**
         * True only after a set, a merge or a parse that met field 1. A stored 0 with the bit set
         * still counts as present and is written out.
         */
        public boolean hasSequenceNumber() {
            return (this.bitField0_ & 1) == 1;
        }

        /**
         * Returns the stored number whether or not it is present: 0 for a fresh message or after
         * clearSequenceNumber. Use hasSequenceNumber to tell an explicit 0 from an absent value.
         */
        public int getSequenceNumber() {
            return this.sequenceNumber_;
        }

        /**
         * Sets the presence bit and stores the value; reached only from Builder.setSequenceNumber,
         * after copyOnWrite.
         */
        private void setSequenceNumber(int value) {
            this.bitField0_ |= 1;
            this.sequenceNumber_ = value;
        }

        /**
         * -2 has every bit set except bit 1, so only the sequence-number bit is dropped: with
         * bitField0_ == 7 the result is 6, and the request and response stay present.
         */
        private void clearSequenceNumber() {
            this.bitField0_ &= -2;
            this.sequenceNumber_ = 0;
        }

        public boolean hasRequestMessage() {
            return (this.bitField0_ & 2) == 2;
        }

        /**
         * A null field means absent, and the shared default RequestMessage is returned in its
         * place, so chained calls such as getRequestMessage().getKeyEventMessage() do not throw.
         */
        public Messages.RequestMessage getRequestMessage() {
            return this.requestMessage_ == null ? RequestMessage.getDefaultInstance() : this.requestMessage_;
        }

        /**
         * A null value fails with NullPointerException before the field or the bit is touched, so
         * a failed call leaves the message unchanged.
         */
        private void setRequestMessage(Messages.RequestMessage value) {
            Objects.requireNonNull(value);
            this.requestMessage_ = value;
            this.bitField0_ |= 2;
        }

        /**
         * build() on the nested builder fails when the request's nested messages lack required
         * fields, so this overload rejects incomplete requests; the merge path below uses
         * buildPartial and skips that check.
         */
        private void setRequestMessage(Messages.RequestMessage.Builder builderForValue) {
            this.requestMessage_ = builderForValue.build();
            this.bitField0_ |= 2;
        }

        /**
         * Combines field by field when a non-default request is already stored; otherwise the
         * incoming value replaces it. For example, a stored request holding a key event merged
         * with one holding a mouse event ends up with both, and bit 2 is set either way.
         */
        private void mergeRequestMessage(Messages.RequestMessage value) {
            if (this.requestMessage_ != null && this.requestMessage_ != Messages.RequestMessage.getDefaultInstance()) {
                // buildPartial skips the required-field check, so the merge itself never fails
                // over missing nested fields; the check is left to isInitialized or a later
                // build().
                this.requestMessage_ = Messages.RequestMessage.newBuilder(this.requestMessage_).mergeFrom(value).buildPartial();
            } else {
                this.requestMessage_ = value;
            }

            this.bitField0_ |= 2;
        }

        /**
         * Null restores the absent state, and -3 clears only bit 2: for example 6 becomes 4,
         * leaving the response present.
         */
        private void clearRequestMessage() {
            this.requestMessage_ = null;
            this.bitField0_ &= -3;
        }

        public boolean hasResponseMessage() {
            return (this.bitField0_ & 4) == 4;
        }

        /**
         * Same null-to-default rule as getRequestMessage, using ResponseMessage's shared default
         * instance.
         */
        public Messages.ResponseMessage getResponseMessage() {
            return this.responseMessage_ == null ? ResponseMessage.getDefaultInstance() : this.responseMessage_;
        }

        /**
         * Null is rejected before bit 4 is set, so the envelope is unchanged on failure.
         */
        private void setResponseMessage(Messages.ResponseMessage value) {
            Objects.requireNonNull(value);
            this.responseMessage_ = value;
            this.bitField0_ |= 4;
        }

        /**
         * Calls build() on the response builder, which fails if a present data or fling-result
         * message lacks its required fields.
         */
        private void setResponseMessage(Messages.ResponseMessage.Builder builderForValue) {
            this.responseMessage_ = builderForValue.build();
            this.bitField0_ |= 4;
        }

        /**
         * Merges into a stored non-default response field by field; a fresh envelope just stores
         * the value. Bit 4 is set in both cases.
         */
        private void mergeResponseMessage(Messages.ResponseMessage value) {
            if (this.responseMessage_ != null && this.responseMessage_ != Messages.ResponseMessage.getDefaultInstance()) {
                this.responseMessage_ = Messages.ResponseMessage.newBuilder(this.responseMessage_).mergeFrom(value).buildPartial();
            } else {
                this.responseMessage_ = value;
            }

            this.bitField0_ |= 4;
        }

        /**
         * -5 keeps every bit except 4, so 7 becomes 3 and only the sequence number and request
         * remain.
         */
        private void clearResponseMessage() {
            this.responseMessage_ = null;
            this.bitField0_ &= -5;
        }

        /**
         * Writes the present fields in ascending field-number order and then any unknown fields
         * kept from parsing, so bytes this schema does not recognize are written back out
         * unchanged.
         */
        public void writeTo(CodedOutputStream output) throws IOException {
            if ((this.bitField0_ & 1) == 1) {
                // Unsigned varint: values up to 127 take one byte after the tag, and 300 takes
                // two. A negative int is treated as its unsigned 32-bit value and takes five
                // bytes.
                output.writeUInt32(1, this.sequenceNumber_);
            }

            if ((this.bitField0_ & 2) == 2) {
                // Written as tag 18, the nested size as a varint, then the nested bytes; the size
                // comes from the request's own getSerializedSize.
                output.writeMessage(2, this.getRequestMessage());
            }

            if ((this.bitField0_ & 4) == 4) {
                // Same length-delimited framing, with tag 26 for field 3.
                output.writeMessage(3, this.getResponseMessage());
            }

            this.unknownFields.writeTo(output);
        }

        /**
         * Sums the same present fields writeTo writes and stores the total in
         * memoizedSerializedSize, where -1 means not yet computed. Example: sequence number 300
         * gives 1 tag byte + 2 varint bytes = 3, and a 4-byte request adds 1 tag + 1 length + 4 =
         * 6, so 9 in all, plus any unknown fields.
         */
        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            } else {
                size = 0;
                if ((this.bitField0_ & 1) == 1) {
                    size += CodedOutputStream.computeUInt32Size(1, this.sequenceNumber_);
                }

                if ((this.bitField0_ & 2) == 2) {
                    size += CodedOutputStream.computeMessageSize(2, this.getRequestMessage());
                }

                if ((this.bitField0_ & 4) == 4) {
                    size += CodedOutputStream.computeMessageSize(3, this.getResponseMessage());
                }

                // Unknown fields kept from parsing count toward the size, matching the last step
                // of writeTo.
                size += this.unknownFields.getSerializedSize();
                // Later calls return this cached total without recomputing any field.
                this.memoizedSerializedSize = size;
                return size;
            }
        }

        /**
         * Each parseFrom overload passes the shared default instance and the input to the
         * base-class helper, which creates a fresh instance, fills it through MERGE_FROM_STREAM
         * and rejects a result whose nested messages lack required fields. Malformed bytes surface
         * as InvalidProtocolBufferException.
         */
        public static RemoteMessage parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data);
        }

        /**
         * Registry variant; the registry travels down to MERGE_FROM_STREAM, which fails on null.
         */
        public static RemoteMessage parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static RemoteMessage parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data);
        }

        public static RemoteMessage parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        /**
         * The whole array must hold exactly one message; trailing bytes are parsed as further
         * fields of the same message.
         */
        public static RemoteMessage parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data);
        }

        public static RemoteMessage parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        /**
         * Reads the stream to its end, so the stream must carry exactly one message with no
         * framing.
         */
        public static RemoteMessage parseFrom(InputStream input) throws IOException {
            return parseFrom(DEFAULT_INSTANCE, input);
        }

        public static RemoteMessage parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Reads a varint length prefix first and then exactly that many bytes, so several messages
         * can follow each other on one stream; end of stream before the prefix yields null instead
         * of a message.
         */
        public static RemoteMessage parseDelimitedFrom(InputStream input) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static RemoteMessage parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Reads from the coded stream's current position until a zero tag or the stream's current
         * limit.
         */
        public static RemoteMessage parseFrom(CodedInputStream input) throws IOException {
            return parseFrom(DEFAULT_INSTANCE, input);
        }

        public static RemoteMessage parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Starts an empty builder; createBuilder reaches the NEW_BUILDER case of dynamicMethod.
         */
        public static RemoteMessage.Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        /**
         * Starts a builder holding a copy of prototype merged into a fresh instance, so later
         * builder calls leave prototype unchanged.
         */
        public static RemoteMessage.Builder newBuilder(RemoteMessage prototype) {
            return ((Builder) DEFAULT_INSTANCE.createBuilder(prototype));
        }

        /**
         * Single dispatch point that the lite runtime calls for creation, validation, merging and
         * parsing. arg0 and arg1 mean different things in each case, as the casts in each branch
         * show.
         */
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    // Fresh mutable instance that the runtime uses as the target of parsing and of
                    // builder copies.
                    return new RemoteMessage();
                case NEW_BUILDER:
                    return new Builder();
                // Returns the default instance for initialized and null for not initialized, the
                // non-null or null convention the runtime reads. A cached 1 or 0 short-circuits
                // the check.
                case IS_INITIALIZED:
                    byte isInitialized = this.memoizedIsInitialized;
                    if (isInitialized == 1) {
                        return DEFAULT_INSTANCE;
                    } else if (isInitialized == 0) {
                        return null;
                    } else {
                        ((Boolean) arg0).booleanValue();

                        // The envelope has no required fields of its own, so it is initialized
                        // only if each present nested message is; absent ones are not checked.
                        // Example: a request whose key event lacks an action makes this return
                        // null.
                        if (this.hasRequestMessage() && !this.getRequestMessage().isInitialized()) {
                            return null;
                        } else if (this.hasResponseMessage() && !this.getResponseMessage().isInitialized()) {
                            return null;
                        } else {
                            return DEFAULT_INSTANCE;
                        }
                    }
                // No repeated fields live in this message, so there is nothing to freeze and the
                // case does nothing.
                case MAKE_IMMUTABLE:
                    return null;
                // Copies or merges from the message in arg1 according to the visitor in arg0; the
                // scalar visit gets both presence flags, and the nested messages are handed to the
                // visitor together.
                case VISIT:
                    Visitor visitor = (Visitor) arg0;
                    RemoteMessage other = (RemoteMessage) arg1;
                    this.sequenceNumber_ = visitor.visitInt(this.hasSequenceNumber(), this.sequenceNumber_, other.hasSequenceNumber(), other.sequenceNumber_);
                    this.requestMessage_ = visitor.visitMessage(this.requestMessage_, other.requestMessage_);
                    this.responseMessage_ = visitor.visitMessage(this.responseMessage_, other.responseMessage_);
                    // Presence words are ORed only for the merge visitor, so after a merge a field
                    // counts as present when either side had it: 1 merged with 4 gives 5.
                    if (visitor == MergeFromVisitor.INSTANCE) {
                        this.bitField0_ |= other.bitField0_;
                    }

                    return this;
                // Decodes fields from the CodedInputStream in arg0 into this instance one tag at a
                // time until the input ends. A later occurrence of the scalar field overwrites an
                // earlier one, while nested messages merge.
                case MERGE_FROM_STREAM:
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    // A null registry fails here with NullPointerException before any byte is
                    // read.
                    Objects.requireNonNull(extensionRegistry);

                    try {
                        while (true) {
                            // A zero tag marks the end of input, or of the length-limited region
                            // of a nested message, and ends the loop with a success result.
                            int tag = input.readTag();
                            if (tag == 0) {
                                return DEFAULT_INSTANCE;
                            }

                            // Tag 8 = field 1 with varint wire type 0: the sequence number.
                            if (tag == 8) {
                                this.bitField0_ |= 1;
                                this.sequenceNumber_ = input.readUInt32();
                            } else if (tag == 18) {
                                // Tag 18 = field 2, length-delimited. When the field is already
                                // present, the earlier value is kept in a builder so that a second
                                // occurrence merges into it instead of replacing it.
                                RequestMessage.Builder subBuilder;
                                if ((this.bitField0_ & 2) == 2) {
                                    subBuilder = this.requestMessage_.toBuilder();
                                } else {
                                    subBuilder = null;
                                }

                                // readMessage reads the length prefix and parses exactly that many
                                // bytes with RequestMessage's own parser and the same registry.
                                RequestMessage requestMessage = input.readMessage(RequestMessage.parser(), extensionRegistry);
                                this.requestMessage_ = requestMessage;
                                // For a repeated occurrence, fields in the newly read request
                                // override those of the earlier one and fields it lacks are kept;
                                // buildPartial avoids a required-field check in the middle of
                                // parsing.
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(requestMessage);
                                    this.requestMessage_ = subBuilder.buildPartial();
                                }

                                this.bitField0_ |= 2;
                            } else if (tag == 26) {
                                // Tag 26 = field 3, length-delimited; handled like field 2, with a
                                // repeated occurrence merged into the earlier response.
                                ResponseMessage.Builder subBuilder;
                                if ((this.bitField0_ & 4) == 4) {
                                    subBuilder = this.responseMessage_.toBuilder();
                                } else {
                                    subBuilder = null;
                                }

                                ResponseMessage responseMessage = input.readMessage(ResponseMessage.parser(), extensionRegistry);
                                this.responseMessage_ = responseMessage;
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(responseMessage);
                                    this.responseMessage_ = subBuilder.buildPartial();
                                }

                                this.bitField0_ |= 4;
                            } else if (!this.parseUnknownField(tag, input)) {
                                // Any other tag goes to parseUnknownField, which keeps it in
                                // unknownFields; a false result means the tag closed a group,
                                // which also ends this message.
                                return DEFAULT_INSTANCE;
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // The failure is rethrown inside a RuntimeException carrying this partly
                        // filled message, so what was read before the error travels with the
                        // exception.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        // Plain I/O failures are first turned into an
                        // InvalidProtocolBufferException with the same message text, then wrapped
                        // the same way.
                        throw new RuntimeException((new InvalidProtocolBufferException(e.getMessage())).setUnfinishedMessage(this));
                    }
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                // Double-checked locking on the class object: the unlocked read skips
                // synchronization once the parser exists, and the second check inside the lock
                // keeps two threads from both creating one.
                case GET_PARSER:
                    if (PARSER == null) {
                        synchronized (RemoteMessage.class) {
                            if (PARSER == null) {
                                // The parser builds new messages from DEFAULT_INSTANCE and fills
                                // them through MERGE_FROM_STREAM.
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }

                    return PARSER;
                case GET_MEMOIZED_IS_INITIALIZED:
                    // Lets the runtime read the cached required-field verdict: 2 unknown, 1
                    // initialized, 0 not.
                    return this.memoizedIsInitialized;
                case SET_MEMOIZED_IS_INITIALIZED:
                    // Any non-null arg0 records initialized and null records not initialized,
                    // matching the return convention of IS_INITIALIZED.
                    this.memoizedIsInitialized = (byte) (arg0 != null ? 1 : 0);
                    return null;
                default:
                    // Any MethodToInvoke value not handled above fails with
                    // UnsupportedOperationException.
                    throw new UnsupportedOperationException();
            }
        }

        public static RemoteMessage getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Returns the parser cached by GET_PARSER; repeated calls share one instance.
         */
        public static Parser<RemoteMessage> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        static {
            // Runs once at class load, after DEFAULT_INSTANCE exists, so the shared default is
            // frozen before any builder or parser uses it.
            DEFAULT_INSTANCE.makeImmutable();
        }

        /**
         * Debug text of the raw fields, including the presence word and the cached initialization
         * byte; nested messages appear through their own toString, and absent ones print as null.
         */
        public String toString() {
            return "RemoteMessage{bitField0_=" + this.bitField0_ + ", sequenceNumber_=" + this.sequenceNumber_ + ", requestMessage_=" + this.requestMessage_ + ", responseMessage_=" + this.responseMessage_ + ", memoizedIsInitialized=" + this.memoizedIsInitialized + '}';
        }

        /**
         * Mutable front end for RemoteMessage. Getters read the wrapped instance, and each mutator
         * calls copyOnWrite first so that a message already returned by build() is not altered by
         * later calls.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<RemoteMessage, RemoteMessage.Builder> implements RemoteMessageOrBuilder {
            /**
             * Starts from the shared default instance; the first change makes a private copy, so
             * the default itself is never mutated.
             */
            private Builder() {
                super(RemoteMessage.DEFAULT_INSTANCE);
            }

            public boolean hasSequenceNumber() {
                return ((RemoteMessage) this.instance).hasSequenceNumber();
            }

            public int getSequenceNumber() {
                return ((RemoteMessage) this.instance).getSequenceNumber();
            }

            /**
             * Returns this builder so calls can be chained. Any int is accepted, and a negative
             * value is written as a five-byte unsigned varint.
             */
            public RemoteMessage.Builder setSequenceNumber(int value) {
                this.copyOnWrite();
                ((RemoteMessage) this.instance).setSequenceNumber(value);
                return this;
            }

            /**
             * Drops the sequence number and its presence bit; getSequenceNumber then reads 0.
             */
            public RemoteMessage.Builder clearSequenceNumber() {
                this.copyOnWrite();
                ((RemoteMessage) this.instance).clearSequenceNumber();
                return this;
            }

            public boolean hasRequestMessage() {
                return ((RemoteMessage) this.instance).hasRequestMessage();
            }

            public Messages.RequestMessage getRequestMessage() {
                return ((RemoteMessage) this.instance).getRequestMessage();
            }

            /**
             * Stores the given request by reference; null fails with NullPointerException and
             * leaves the builder's message unchanged.
             */
            public RemoteMessage.Builder setRequestMessage(Messages.RequestMessage value) {
                this.copyOnWrite();
                ((RemoteMessage) this.instance).setRequestMessage(value);
                return this;
            }

            /**
             * Builds the given builder at once, so later changes to builderForValue do not reach
             * this envelope; fails if the built request's nested messages lack required fields.
             */
            public RemoteMessage.Builder setRequestMessage(Messages.RequestMessage.Builder builderForValue) {
                this.copyOnWrite();
                ((RemoteMessage) this.instance).setRequestMessage(builderForValue);
                return this;
            }

            /**
             * Merges into any stored non-default request instead of replacing it; see
             * mergeRequestMessage on the message for the rule.
             */
            public RemoteMessage.Builder mergeRequestMessage(Messages.RequestMessage value) {
                this.copyOnWrite();
                ((RemoteMessage) this.instance).mergeRequestMessage(value);
                return this;
            }

            /**
             * Removes the request and its bit; getRequestMessage then returns the default
             * instance.
             */
            public RemoteMessage.Builder clearRequestMessage() {
                this.copyOnWrite();
                ((RemoteMessage) this.instance).clearRequestMessage();
                return this;
            }

            public boolean hasResponseMessage() {
                return ((RemoteMessage) this.instance).hasResponseMessage();
            }

            public Messages.ResponseMessage getResponseMessage() {
                return ((RemoteMessage) this.instance).getResponseMessage();
            }

            /**
             * Stores the response by reference and sets bit 4; null is rejected.
             */
            public RemoteMessage.Builder setResponseMessage(Messages.ResponseMessage value) {
                this.copyOnWrite();
                ((RemoteMessage) this.instance).setResponseMessage(value);
                return this;
            }

            /**
             * Builds the response builder now; a present nested message missing required fields
             * makes this throw.
             */
            public RemoteMessage.Builder setResponseMessage(Messages.ResponseMessage.Builder builderForValue) {
                this.copyOnWrite();
                ((RemoteMessage) this.instance).setResponseMessage(builderForValue);
                return this;
            }

            /**
             * Field-by-field merge into any stored non-default response.
             */
            public RemoteMessage.Builder mergeResponseMessage(Messages.ResponseMessage value) {
                this.copyOnWrite();
                ((RemoteMessage) this.instance).mergeResponseMessage(value);
                return this;
            }

            /**
             * Removes the response; hasResponseMessage then reports false.
             */
            public RemoteMessage.Builder clearResponseMessage() {
                this.copyOnWrite();
                ((RemoteMessage) this.instance).clearResponseMessage();
                return this;
            }
        }
    }

    /**
     * Carries up to six independent nested messages in fields 1 to 6: key event, mouse event,
     * mouse wheel, data, connect and fling. Nothing limits a request to one of them, so readers
     * must check each has method. It has no required field of its own, but every present nested
     * message must pass its own check.
     */
    public static final class RequestMessage extends GeneratedMessageLite<RequestMessage, RequestMessage.Builder> implements RequestMessageOrBuilder {
        private static final RequestMessage DEFAULT_INSTANCE = new RequestMessage();
        public static final int KEY_EVENT_MESSAGE_FIELD_NUMBER = 1;
        public static final int MOUSE_EVENT_MESSAGE_FIELD_NUMBER = 2;
        public static final int MOUSE_WHEEL_MESSAGE_FIELD_NUMBER = 3;
        public static final int DATA_MESSAGE_FIELD_NUMBER = 4;
        public static final int CONNECT_MESSAGE_FIELD_NUMBER = 5;
        public static final int FLING_MESSAGE_FIELD_NUMBER = 6;
        private static volatile Parser<RequestMessage> PARSER;
        /**
         * Presence bits in field order: 1 key event, 2 mouse event, 4 mouse wheel, 8 data, 16
         * connect and 32 fling. A request carrying a data message and a connect message has
         * bitField0_ == 24.
         */
        private int bitField0_;
        private Messages.KeyEvent keyEventMessage_;
        private Messages.MouseEvent mouseEventMessage_;
        private Messages.MouseWheel mouseWheelMessage_;
        private Messages.Data dataMessage_;
        private Messages.Connect connectMessage_;
        private Messages.Fling flingMessage_;
        private byte memoizedIsInitialized = 2;

        private RequestMessage() {
        }

        public boolean hasKeyEventMessage() {
            return (this.bitField0_ & 1) == 1;
        }

        /**
         * With no key event stored, the shared KeyEvent default comes back, and all its presence
         * bits are clear, so hasKeycode on it is false.
         */
        public Messages.KeyEvent getKeyEventMessage() {
            return this.keyEventMessage_ == null ? KeyEvent.getDefaultInstance() : this.keyEventMessage_;
        }

        /**
         * Null is rejected before the field and bit 1 change.
         */
        private void setKeyEventMessage(Messages.KeyEvent value) {
            Objects.requireNonNull(value);
            this.keyEventMessage_ = value;
            this.bitField0_ |= 1;
        }

        /**
         * build() enforces KeyEvent's required keycode and action, so a builder missing either
         * makes this call throw.
         */
        private void setKeyEventMessage(Messages.KeyEvent.Builder builderForValue) {
            this.keyEventMessage_ = builderForValue.build();
            this.bitField0_ |= 1;
        }

        /**
         * Merges into an existing non-default key event; otherwise stores value directly. For
         * instance, an event with only a keycode merged with one holding only an action yields an
         * event with both.
         */
        private void mergeKeyEventMessage(Messages.KeyEvent value) {
            if (this.keyEventMessage_ != null && this.keyEventMessage_ != Messages.KeyEvent.getDefaultInstance()) {
                this.keyEventMessage_ = Messages.KeyEvent.newBuilder(this.keyEventMessage_).mergeFrom(value).buildPartial();
            } else {
                this.keyEventMessage_ = value;
            }

            this.bitField0_ |= 1;
        }

        /**
         * -2 clears only bit 1: with a key event and a fling present, 33 becomes 32.
         */
        private void clearKeyEventMessage() {
            this.keyEventMessage_ = null;
            this.bitField0_ &= -2;
        }

        public boolean hasMouseEventMessage() {
            return (this.bitField0_ & 2) == 2;
        }

        /**
         * Same null-to-default substitution, using MouseEvent's shared instance.
         */
        public Messages.MouseEvent getMouseEventMessage() {
            return this.mouseEventMessage_ == null ? MouseEvent.getDefaultInstance() : this.mouseEventMessage_;
        }

        private void setMouseEventMessage(Messages.MouseEvent value) {
            Objects.requireNonNull(value);
            this.mouseEventMessage_ = value;
            this.bitField0_ |= 2;
        }

        /**
         * build() requires both the x and y deltas, so a half-filled builder makes this throw.
         */
        private void setMouseEventMessage(Messages.MouseEvent.Builder builderForValue) {
            this.mouseEventMessage_ = builderForValue.build();
            this.bitField0_ |= 2;
        }

        /**
         * Merges into a stored non-default mouse event; each delta the incoming value has replaces
         * the stored one.
         */
        private void mergeMouseEventMessage(Messages.MouseEvent value) {
            if (this.mouseEventMessage_ != null && this.mouseEventMessage_ != Messages.MouseEvent.getDefaultInstance()) {
                this.mouseEventMessage_ = Messages.MouseEvent.newBuilder(this.mouseEventMessage_).mergeFrom(value).buildPartial();
            } else {
                this.mouseEventMessage_ = value;
            }

            this.bitField0_ |= 2;
        }

        /**
         * -3 clears bit 2 only: 3 becomes 1.
         */
        private void clearMouseEventMessage() {
            this.mouseEventMessage_ = null;
            this.bitField0_ &= -3;
        }

        public boolean hasMouseWheelMessage() {
            return (this.bitField0_ & 4) == 4;
        }

        /**
         * Returns MouseWheel's shared default instead of null when no wheel message is stored.
         */
        public Messages.MouseWheel getMouseWheelMessage() {
            return this.mouseWheelMessage_ == null ? MouseWheel.getDefaultInstance() : this.mouseWheelMessage_;
        }

        private void setMouseWheelMessage(Messages.MouseWheel value) {
            Objects.requireNonNull(value);
            this.mouseWheelMessage_ = value;
            this.bitField0_ |= 4;
        }

        /**
         * build() requires both scroll values.
         */
        private void setMouseWheelMessage(Messages.MouseWheel.Builder builderForValue) {
            this.mouseWheelMessage_ = builderForValue.build();
            this.bitField0_ |= 4;
        }

        private void mergeMouseWheelMessage(Messages.MouseWheel value) {
            if (this.mouseWheelMessage_ != null && this.mouseWheelMessage_ != Messages.MouseWheel.getDefaultInstance()) {
                this.mouseWheelMessage_ = Messages.MouseWheel.newBuilder(this.mouseWheelMessage_).mergeFrom(value).buildPartial();
            } else {
                this.mouseWheelMessage_ = value;
            }

            this.bitField0_ |= 4;
        }

        /**
         * -5 clears bit 4 only: 12 becomes 8.
         */
        private void clearMouseWheelMessage() {
            this.mouseWheelMessage_ = null;
            this.bitField0_ &= -5;
        }

        public boolean hasDataMessage() {
            return (this.bitField0_ & 8) == 8;
        }

        /**
         * Returns Data's shared default when absent; its strings are empty and both has methods
         * report false.
         */
        public Messages.Data getDataMessage() {
            return this.dataMessage_ == null ? Data.getDefaultInstance() : this.dataMessage_;
        }

        private void setDataMessage(Messages.Data value) {
            Objects.requireNonNull(value);
            this.dataMessage_ = value;
            this.bitField0_ |= 8;
        }

        /**
         * build() requires both the type and data strings.
         */
        private void setDataMessage(Messages.Data.Builder builderForValue) {
            this.dataMessage_ = builderForValue.build();
            this.bitField0_ |= 8;
        }

        private void mergeDataMessage(Messages.Data value) {
            if (this.dataMessage_ != null && this.dataMessage_ != Messages.Data.getDefaultInstance()) {
                this.dataMessage_ = Messages.Data.newBuilder(this.dataMessage_).mergeFrom(value).buildPartial();
            } else {
                this.dataMessage_ = value;
            }

            this.bitField0_ |= 8;
        }

        /**
         * -9 clears bit 8 only: 24 becomes 16.
         */
        private void clearDataMessage() {
            this.dataMessage_ = null;
            this.bitField0_ &= -9;
        }

        public boolean hasConnectMessage() {
            return (this.bitField0_ & 16) == 16;
        }

        public Messages.Connect getConnectMessage() {
            return this.connectMessage_ == null ? Connect.getDefaultInstance() : this.connectMessage_;
        }

        private void setConnectMessage(Messages.Connect value) {
            Objects.requireNonNull(value);
            this.connectMessage_ = value;
            this.bitField0_ |= 16;
        }

        /**
         * build() requires the device name; the version is optional.
         */
        private void setConnectMessage(Messages.Connect.Builder builderForValue) {
            this.connectMessage_ = builderForValue.build();
            this.bitField0_ |= 16;
        }

        private void mergeConnectMessage(Messages.Connect value) {
            if (this.connectMessage_ != null && this.connectMessage_ != Messages.Connect.getDefaultInstance()) {
                this.connectMessage_ = Messages.Connect.newBuilder(this.connectMessage_).mergeFrom(value).buildPartial();
            } else {
                this.connectMessage_ = value;
            }

            this.bitField0_ |= 16;
        }

        /**
         * -17 clears bit 16 only: 24 becomes 8.
         */
        private void clearConnectMessage() {
            this.connectMessage_ = null;
            this.bitField0_ &= -17;
        }

        public boolean hasFlingMessage() {
            return (this.bitField0_ & 32) == 32;
        }

        public Messages.Fling getFlingMessage() {
            return this.flingMessage_ == null ? Fling.getDefaultInstance() : this.flingMessage_;
        }

        private void setFlingMessage(Messages.Fling value) {
            Objects.requireNonNull(value);
            this.flingMessage_ = value;
            this.bitField0_ |= 32;
        }

        /**
         * build() requires the URI.
         */
        private void setFlingMessage(Messages.Fling.Builder builderForValue) {
            this.flingMessage_ = builderForValue.build();
            this.bitField0_ |= 32;
        }

        private void mergeFlingMessage(Messages.Fling value) {
            if (this.flingMessage_ != null && this.flingMessage_ != Messages.Fling.getDefaultInstance()) {
                this.flingMessage_ = Messages.Fling.newBuilder(this.flingMessage_).mergeFrom(value).buildPartial();
            } else {
                this.flingMessage_ = value;
            }

            this.bitField0_ |= 32;
        }

        /**
         * -33 clears bit 32, the highest bit used here: 63 becomes 31.
         */
        private void clearFlingMessage() {
            this.flingMessage_ = null;
            this.bitField0_ &= -33;
        }

        /**
         * Emits present nested messages in field order 1 to 6, each as a tag, a length varint and
         * the nested bytes, then any unknown fields from parsing.
         */
        public void writeTo(CodedOutputStream output) throws IOException {
            if ((this.bitField0_ & 1) == 1) {
                output.writeMessage(1, this.getKeyEventMessage());
            }

            if ((this.bitField0_ & 2) == 2) {
                output.writeMessage(2, this.getMouseEventMessage());
            }

            if ((this.bitField0_ & 4) == 4) {
                output.writeMessage(3, this.getMouseWheelMessage());
            }

            if ((this.bitField0_ & 8) == 8) {
                output.writeMessage(4, this.getDataMessage());
            }

            if ((this.bitField0_ & 16) == 16) {
                output.writeMessage(5, this.getConnectMessage());
            }

            if ((this.bitField0_ & 32) == 32) {
                output.writeMessage(6, this.getFlingMessage());
            }

            this.unknownFields.writeTo(output);
        }

        /**
         * Adds computeMessageSize for each present field, which is 1 tag byte + the length varint
         * + the nested size. A key event whose own size is 4 contributes 1 + 1 + 4 = 6 bytes; the
         * total is cached like the envelope's.
         */
        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            } else {
                size = 0;
                if ((this.bitField0_ & 1) == 1) {
                    size += CodedOutputStream.computeMessageSize(1, this.getKeyEventMessage());
                }

                if ((this.bitField0_ & 2) == 2) {
                    size += CodedOutputStream.computeMessageSize(2, this.getMouseEventMessage());
                }

                if ((this.bitField0_ & 4) == 4) {
                    size += CodedOutputStream.computeMessageSize(3, this.getMouseWheelMessage());
                }

                if ((this.bitField0_ & 8) == 8) {
                    size += CodedOutputStream.computeMessageSize(4, this.getDataMessage());
                }

                if ((this.bitField0_ & 16) == 16) {
                    size += CodedOutputStream.computeMessageSize(5, this.getConnectMessage());
                }

                if ((this.bitField0_ & 32) == 32) {
                    size += CodedOutputStream.computeMessageSize(6, this.getFlingMessage());
                }

                size += this.unknownFields.getSerializedSize();
                this.memoizedSerializedSize = size;
                return size;
            }
        }

        /**
         * Same parse entry points as RemoteMessage, producing a RequestMessage; a result whose
         * present nested messages lack required fields is rejected.
         */
        public static RequestMessage parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data);
        }

        public static RequestMessage parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static RequestMessage parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data);
        }

        public static RequestMessage parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static RequestMessage parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data);
        }

        public static RequestMessage parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static RequestMessage parseFrom(InputStream input) throws IOException {
            return parseFrom(DEFAULT_INSTANCE, input);
        }

        public static RequestMessage parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Length-prefixed variant for reading one request from a stream that carries several in
         * sequence.
         */
        public static RequestMessage parseDelimitedFrom(InputStream input) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static RequestMessage parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static RequestMessage parseFrom(CodedInputStream input) throws IOException {
            return parseFrom(DEFAULT_INSTANCE, input);
        }

        public static RequestMessage parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Empty builder obtained through NEW_BUILDER on the default instance.
         */
        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        /**
         * Builder preloaded with a copy of prototype; the prototype itself is not changed.
         */
        public static Builder newBuilder(RequestMessage prototype) {
            return ((Builder) DEFAULT_INSTANCE.createBuilder(prototype));
        }

        /**
         * Runtime dispatch for RequestMessage; each case mirrors the envelope's, with six nested
         * fields in place of two.
         */
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new RequestMessage();
                case NEW_BUILDER:
                    return new Builder();
                case IS_INITIALIZED:
                    byte isInitialized = this.memoizedIsInitialized;
                    if (isInitialized == 1) {
                        return DEFAULT_INSTANCE;
                    } else if (isInitialized == 0) {
                        return null;
                    } else {
                        ((Boolean) arg0).booleanValue();

                        // Checks the six nested messages in field order and returns null at the
                        // first present one that fails its own check; absent ones are skipped, so
                        // an empty request counts as initialized.
                        if (this.hasKeyEventMessage() && !this.getKeyEventMessage().isInitialized()) {
                            return null;
                        } else if (this.hasMouseEventMessage() && !this.getMouseEventMessage().isInitialized()) {
                            return null;
                        } else if (this.hasMouseWheelMessage() && !this.getMouseWheelMessage().isInitialized()) {
                            return null;
                        } else if (this.hasDataMessage() && !this.getDataMessage().isInitialized()) {
                            return null;
                        } else if (this.hasConnectMessage() && !this.getConnectMessage().isInitialized()) {
                            return null;
                        } else if (this.hasFlingMessage() && !this.getFlingMessage().isInitialized()) {
                            return null;
                        } else {
                            return DEFAULT_INSTANCE;
                        }
                    }
                // Only singular fields here, so freezing has nothing to do.
                case MAKE_IMMUTABLE:
                    return null;
                case VISIT:
                    Visitor visitor = (Visitor) arg0;
                    RequestMessage other = (RequestMessage) arg1;
                    // Each nested field is visited together with the source's field; the presence
                    // word is combined separately below.
                    this.keyEventMessage_ = visitor.visitMessage(this.keyEventMessage_, other.keyEventMessage_);
                    this.mouseEventMessage_ = visitor.visitMessage(this.mouseEventMessage_, other.mouseEventMessage_);
                    this.mouseWheelMessage_ = visitor.visitMessage(this.mouseWheelMessage_, other.mouseWheelMessage_);
                    this.dataMessage_ = visitor.visitMessage(this.dataMessage_, other.dataMessage_);
                    this.connectMessage_ = visitor.visitMessage(this.connectMessage_, other.connectMessage_);
                    this.flingMessage_ = visitor.visitMessage(this.flingMessage_, other.flingMessage_);
                    // OR of the presence words only when merging: 1 merged with 8 gives 9, so both
                    // the key event and the data message count as present.
                    if (visitor == MergeFromVisitor.INSTANCE) {
                        this.bitField0_ |= other.bitField0_;
                    }

                    return this;
                // Parsing loop: the length-delimited tags 10, 18, 26, 34, 42 and 50 map to fields
                // 1 to 6, and a repeated occurrence of any field merges into the value read
                // earlier.
                case MERGE_FROM_STREAM:
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    Objects.requireNonNull(extensionRegistry);

                    try {
                        while (true) {
                            int tag = input.readTag();
                            if (tag == 0) {
                                return DEFAULT_INSTANCE;
                            }

                            if (tag == 10) {
                                // Tag 10 = field 1, length-delimited: a key event; an earlier one
                                // is saved in a builder for merging.
                                KeyEvent.Builder subBuilder;
                                if ((this.bitField0_ & 1) == 1) {
                                    subBuilder = this.keyEventMessage_.toBuilder();
                                } else {
                                    subBuilder = null;
                                }

                                // readMessage confines KeyEvent's parser to the declared length,
                                // so bytes after the nested message stay with this request.
                                KeyEvent keyEventMessage = input.readMessage(KeyEvent.parser(), extensionRegistry);
                                this.keyEventMessage_ = keyEventMessage;
                                // A second key event merges into the first: keycode or action in
                                // the newer one override, and values it lacks survive.
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(keyEventMessage);
                                    this.keyEventMessage_ = subBuilder.buildPartial();
                                }

                                this.bitField0_ |= 1;
                            } else if (tag == 18) {
                                // Tag 18 = field 2: a mouse event, merged with any earlier one.
                                MouseEvent.Builder subBuilder;
                                if ((this.bitField0_ & 2) == 2) {
                                    subBuilder = this.mouseEventMessage_.toBuilder();
                                } else {
                                    subBuilder = null;
                                }

                                MouseEvent mouseEventMessage = input.readMessage(MouseEvent.parser(), extensionRegistry);
                                this.mouseEventMessage_ = mouseEventMessage;
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(mouseEventMessage);
                                    this.mouseEventMessage_ = subBuilder.buildPartial();
                                }

                                this.bitField0_ |= 2;
                            } else if (tag == 26) {
                                // Tag 26 = field 3: a mouse wheel message, merged with any earlier
                                // one.
                                MouseWheel.Builder subBuilder;
                                if ((this.bitField0_ & 4) == 4) {
                                    subBuilder = this.mouseWheelMessage_.toBuilder();
                                } else {
                                    subBuilder = null;
                                }

                                MouseWheel mouseWheelMessage = input.readMessage(MouseWheel.parser(), extensionRegistry);
                                this.mouseWheelMessage_ = mouseWheelMessage;
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(mouseWheelMessage);
                                    this.mouseWheelMessage_ = subBuilder.buildPartial();
                                }

                                this.bitField0_ |= 4;
                            } else if (tag == 34) {
                                // Tag 34 = field 4: a data message, merged with any earlier one.
                                Data.Builder subBuilder;
                                if ((this.bitField0_ & 8) == 8) {
                                    subBuilder = this.dataMessage_.toBuilder();
                                } else {
                                    subBuilder = null;
                                }

                                Data dataMessage = input.readMessage(Data.parser(), extensionRegistry);
                                this.dataMessage_ = dataMessage;
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(dataMessage);
                                    this.dataMessage_ = subBuilder.buildPartial();
                                }

                                this.bitField0_ |= 8;
                            } else if (tag == 42) {
                                // Tag 42 = field 5: a connect message, merged with any earlier
                                // one.
                                Connect.Builder subBuilder;
                                if ((this.bitField0_ & 16) == 16) {
                                    subBuilder = this.connectMessage_.toBuilder();
                                } else {
                                    subBuilder = null;
                                }

                                Connect connectMessage = input.readMessage(Connect.parser(), extensionRegistry);
                                this.connectMessage_ = connectMessage;
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(connectMessage);
                                    this.connectMessage_ = subBuilder.buildPartial();
                                }

                                this.bitField0_ |= 16;
                            } else if (tag == 50) {
                                // Tag 50 = field 6: a fling message, merged with any earlier one.
                                Fling.Builder subBuilder;
                                if ((this.bitField0_ & 32) == 32) {
                                    subBuilder = this.flingMessage_.toBuilder();
                                } else {
                                    subBuilder = null;
                                }

                                Fling flingMessage = input.readMessage(Fling.parser(), extensionRegistry);
                                this.flingMessage_ = flingMessage;
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(flingMessage);
                                    this.flingMessage_ = subBuilder.buildPartial();
                                }

                                this.bitField0_ |= 32;
                            } else if (!this.parseUnknownField(tag, input)) {
                                // Any other tag is kept as an unknown field; a false result means
                                // a group ended, which ends this message too.
                                return DEFAULT_INSTANCE;
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Wraps the failure with the partly read request attached, as in
                        // RemoteMessage.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        // I/O errors become InvalidProtocolBufferException with the same text
                        // before wrapping.
                        throw new RuntimeException((new InvalidProtocolBufferException(e.getMessage())).setUnfinishedMessage(this));
                    }
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                // Creates the shared parser once under the class lock; later calls take the
                // unlocked fast path.
                case GET_PARSER:
                    if (PARSER == null) {
                        synchronized (RequestMessage.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }

                    return PARSER;
                case GET_MEMOIZED_IS_INITIALIZED:
                    return this.memoizedIsInitialized;
                case SET_MEMOIZED_IS_INITIALIZED:
                    // Non-null arg0 means initialized (1), null means not (0).
                    this.memoizedIsInitialized = (byte) (arg0 != null ? 1 : 0);
                    return null;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        public static RequestMessage getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<RequestMessage> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        static {
            // Freezes the shared default once at class load.
            DEFAULT_INSTANCE.makeImmutable();
        }

        /**
         * Debug text of every raw field; absent nested messages print as null rather than as their
         * defaults.
         */
        public String toString() {
            return "RequestMessage{bitField0_=" + this.bitField0_ + ", keyEventMessage_=" + this.keyEventMessage_ + ", mouseEventMessage_=" + this.mouseEventMessage_ + ", mouseWheelMessage_=" + this.mouseWheelMessage_ + ", dataMessage_=" + this.dataMessage_ + ", connectMessage_=" + this.connectMessage_ + ", flingMessage_=" + this.flingMessage_ + ", memoizedIsInitialized=" + this.memoizedIsInitialized + '}';
        }

        /**
         * Mutable front end for RequestMessage; each mutator copies the wrapped instance on first
         * change and returns the builder for chaining.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<RequestMessage, Builder> implements RequestMessageOrBuilder {
            private Builder() {
                super(RequestMessage.DEFAULT_INSTANCE);
            }

            public boolean hasKeyEventMessage() {
                return ((RequestMessage) this.instance).hasKeyEventMessage();
            }

            public Messages.KeyEvent getKeyEventMessage() {
                return ((RequestMessage) this.instance).getKeyEventMessage();
            }

            /**
             * Stores the key event by reference and sets bit 1; null is rejected.
             */
            public Builder setKeyEventMessage(Messages.KeyEvent value) {
                this.copyOnWrite();
                ((RequestMessage) this.instance).setKeyEventMessage(value);
                return this;
            }

            /**
             * Builds the key-event builder immediately and fails if its keycode or action is
             * missing.
             */
            public Builder setKeyEventMessage(Messages.KeyEvent.Builder builderForValue) {
                this.copyOnWrite();
                ((RequestMessage) this.instance).setKeyEventMessage(builderForValue);
                return this;
            }

            /**
             * Merges with any stored non-default key event instead of replacing it.
             */
            public Builder mergeKeyEventMessage(Messages.KeyEvent value) {
                this.copyOnWrite();
                ((RequestMessage) this.instance).mergeKeyEventMessage(value);
                return this;
            }

            /**
             * Removes the key event; the other five nested messages are untouched.
             */
            public Builder clearKeyEventMessage() {
                this.copyOnWrite();
                ((RequestMessage) this.instance).clearKeyEventMessage();
                return this;
            }

            public boolean hasMouseEventMessage() {
                return ((RequestMessage) this.instance).hasMouseEventMessage();
            }

            public Messages.MouseEvent getMouseEventMessage() {
                return ((RequestMessage) this.instance).getMouseEventMessage();
            }

            /**
             * Stores the mouse event by reference and sets bit 2.
             */
            public Builder setMouseEventMessage(Messages.MouseEvent value) {
                this.copyOnWrite();
                ((RequestMessage) this.instance).setMouseEventMessage(value);
                return this;
            }

            /**
             * Builds now; both deltas must be set on builderForValue.
             */
            public Builder setMouseEventMessage(Messages.MouseEvent.Builder builderForValue) {
                this.copyOnWrite();
                ((RequestMessage) this.instance).setMouseEventMessage(builderForValue);
                return this;
            }

            public Builder mergeMouseEventMessage(Messages.MouseEvent value) {
                this.copyOnWrite();
                ((RequestMessage) this.instance).mergeMouseEventMessage(value);
                return this;
            }

            public Builder clearMouseEventMessage() {
                this.copyOnWrite();
                ((RequestMessage) this.instance).clearMouseEventMessage();
                return this;
            }

            public boolean hasMouseWheelMessage() {
                return ((RequestMessage) this.instance).hasMouseWheelMessage();
            }

            public Messages.MouseWheel getMouseWheelMessage() {
                return ((RequestMessage) this.instance).getMouseWheelMessage();
            }

            /**
             * Stores the wheel message and sets bit 4; null is rejected.
             */
            public Builder setMouseWheelMessage(Messages.MouseWheel value) {
                this.copyOnWrite();
                ((RequestMessage) this.instance).setMouseWheelMessage(value);
                return this;
            }

            public Builder setMouseWheelMessage(Messages.MouseWheel.Builder builderForValue) {
                this.copyOnWrite();
                ((RequestMessage) this.instance).setMouseWheelMessage(builderForValue);
                return this;
            }

            public Builder mergeMouseWheelMessage(Messages.MouseWheel value) {
                this.copyOnWrite();
                ((RequestMessage) this.instance).mergeMouseWheelMessage(value);
                return this;
            }

            public Builder clearMouseWheelMessage() {
                this.copyOnWrite();
                ((RequestMessage) this.instance).clearMouseWheelMessage();
                return this;
            }

            public boolean hasDataMessage() {
                return ((RequestMessage) this.instance).hasDataMessage();
            }

            public Messages.Data getDataMessage() {
                return ((RequestMessage) this.instance).getDataMessage();
            }

            /**
             * Stores the data message and sets bit 8; null is rejected.
             */
            public Builder setDataMessage(Messages.Data value) {
                this.copyOnWrite();
                ((RequestMessage) this.instance).setDataMessage(value);
                return this;
            }

            /**
             * Builds now; both the type and data strings must be set.
             */
            public Builder setDataMessage(Messages.Data.Builder builderForValue) {
                this.copyOnWrite();
                ((RequestMessage) this.instance).setDataMessage(builderForValue);
                return this;
            }

            public Builder mergeDataMessage(Messages.Data value) {
                this.copyOnWrite();
                ((RequestMessage) this.instance).mergeDataMessage(value);
                return this;
            }

            public Builder clearDataMessage() {
                this.copyOnWrite();
                ((RequestMessage) this.instance).clearDataMessage();
                return this;
            }

            public boolean hasConnectMessage() {
                return ((RequestMessage) this.instance).hasConnectMessage();
            }

            public Messages.Connect getConnectMessage() {
                return ((RequestMessage) this.instance).getConnectMessage();
            }

            /**
             * Stores the connect message and sets bit 16.
             */
            public Builder setConnectMessage(Messages.Connect value) {
                this.copyOnWrite();
                ((RequestMessage) this.instance).setConnectMessage(value);
                return this;
            }

            /**
             * Builds now; only the device name has to be set.
             */
            public Builder setConnectMessage(Messages.Connect.Builder builderForValue) {
                this.copyOnWrite();
                ((RequestMessage) this.instance).setConnectMessage(builderForValue);
                return this;
            }

            public Builder mergeConnectMessage(Messages.Connect value) {
                this.copyOnWrite();
                ((RequestMessage) this.instance).mergeConnectMessage(value);
                return this;
            }

            public Builder clearConnectMessage() {
                this.copyOnWrite();
                ((RequestMessage) this.instance).clearConnectMessage();
                return this;
            }

            public boolean hasFlingMessage() {
                return ((RequestMessage) this.instance).hasFlingMessage();
            }

            public Messages.Fling getFlingMessage() {
                return ((RequestMessage) this.instance).getFlingMessage();
            }

            /**
             * Stores the fling message and sets bit 32.
             */
            public Builder setFlingMessage(Messages.Fling value) {
                this.copyOnWrite();
                ((RequestMessage) this.instance).setFlingMessage(value);
                return this;
            }

            public Builder setFlingMessage(Messages.Fling.Builder builderForValue) {
                this.copyOnWrite();
                ((RequestMessage) this.instance).setFlingMessage(builderForValue);
                return this;
            }

            public Builder mergeFlingMessage(Messages.Fling value) {
                this.copyOnWrite();
                ((RequestMessage) this.instance).mergeFlingMessage(value);
                return this;
            }

            /**
             * Removes the fling message; the remaining presence bits are kept.
             */
            public Builder clearFlingMessage() {
                this.copyOnWrite();
                ((RequestMessage) this.instance).clearFlingMessage();
                return this;
            }
        }
    }

    /**
     * Reply side of the envelope: an optional data message in field 1 and an optional fling result
     * in field 3. Field number 2 is not used, so a field-2 tag met while parsing goes down the
     * unknown-field path and is written back out unchanged.
     */
    public static final class ResponseMessage extends GeneratedMessageLite<ResponseMessage, ResponseMessage.Builder> implements ResponseMessageOrBuilder {
        private static final ResponseMessage DEFAULT_INSTANCE = new ResponseMessage();
        public static final int DATA_MESSAGE_FIELD_NUMBER = 1;
        /**
         * Field number 3, not 2; the write and parse code below use 3, that is tag 26.
         */
        public static final int FLING_RESULT_MESSAGE_FIELD_NUMBER = 3;
        private static volatile Parser<ResponseMessage> PARSER;
        /**
         * Bit 1 marks the data message and bit 2 the fling result, even though the fling result is
         * field 3; bits follow declaration order, not field numbers.
         */
        private int bitField0_;
        private Messages.Data dataMessage_;
        private Messages.FlingResult flingResultMessage_;
        private byte memoizedIsInitialized = 2;

        private ResponseMessage() {
        }

        public boolean hasDataMessage() {
            return (this.bitField0_ & 1) == 1;
        }

        /**
         * Returns Data's shared default when no data message is stored.
         */
        public Messages.Data getDataMessage() {
            return this.dataMessage_ == null ? Data.getDefaultInstance() : this.dataMessage_;
        }

        private void setDataMessage(Messages.Data value) {
            Objects.requireNonNull(value);
            this.dataMessage_ = value;
            this.bitField0_ |= 1;
        }

        /**
         * build() requires both strings of the data message, so an incomplete builder makes this
         * throw.
         */
        private void setDataMessage(Messages.Data.Builder builderForValue) {
            this.dataMessage_ = builderForValue.build();
            this.bitField0_ |= 1;
        }

        /**
         * Merges into a stored non-default data message: each string the incoming value has
         * replaces the stored one.
         */
        private void mergeDataMessage(Messages.Data value) {
            if (this.dataMessage_ != null && this.dataMessage_ != Messages.Data.getDefaultInstance()) {
                this.dataMessage_ = Messages.Data.newBuilder(this.dataMessage_).mergeFrom(value).buildPartial();
            } else {
                this.dataMessage_ = value;
            }

            this.bitField0_ |= 1;
        }

        /**
         * -2 clears only bit 1: 3 becomes 2.
         */
        private void clearDataMessage() {
            this.dataMessage_ = null;
            this.bitField0_ &= -2;
        }

        public boolean hasFlingResultMessage() {
            return (this.bitField0_ & 2) == 2;
        }

        public Messages.FlingResult getFlingResultMessage() {
            // Returns FlingResult's shared default when absent; its getResult reads SUCCESS
            // because its stored number is 0.
            return this.flingResultMessage_ == null ? FlingResult.getDefaultInstance() : this.flingResultMessage_;
        }

        private void setFlingResultMessage(Messages.FlingResult value) {
            Objects.requireNonNull(value);
            this.flingResultMessage_ = value;
            this.bitField0_ |= 2;
        }

        /**
         * build() requires the result enum to be set.
         */
        private void setFlingResultMessage(Messages.FlingResult.Builder builderForValue) {
            this.flingResultMessage_ = builderForValue.build();
            this.bitField0_ |= 2;
        }

        private void mergeFlingResultMessage(Messages.FlingResult value) {
            if (this.flingResultMessage_ != null && this.flingResultMessage_ != Messages.FlingResult.getDefaultInstance()) {
                this.flingResultMessage_ = Messages.FlingResult.newBuilder(this.flingResultMessage_).mergeFrom(value).buildPartial();
            } else {
                this.flingResultMessage_ = value;
            }

            this.bitField0_ |= 2;
        }

        /**
         * -3 clears only bit 2: 3 becomes 1.
         */
        private void clearFlingResultMessage() {
            this.flingResultMessage_ = null;
            this.bitField0_ &= -3;
        }

        /**
         * Writes the data message as field 1 and then the fling result as field 3, followed by
         * unknown fields.
         */
        public void writeTo(CodedOutputStream output) throws IOException {
            if ((this.bitField0_ & 1) == 1) {
                output.writeMessage(1, this.getDataMessage());
            }

            if ((this.bitField0_ & 2) == 2) {
                // Written under field number 3 although tracked by bit 2.
                output.writeMessage(3, this.getFlingResultMessage());
            }

            this.unknownFields.writeTo(output);
        }

        /**
         * Example: a 7-byte data message gives 1 + 1 + 7 = 9, and a 2-byte fling result adds 1 + 1
         * + 2 = 4, so 13 before unknown fields; the sum is cached after the first call.
         */
        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            } else {
                size = 0;
                if ((this.bitField0_ & 1) == 1) {
                    size += CodedOutputStream.computeMessageSize(1, this.getDataMessage());
                }

                if ((this.bitField0_ & 2) == 2) {
                    size += CodedOutputStream.computeMessageSize(3, this.getFlingResultMessage());
                }

                size += this.unknownFields.getSerializedSize();
                this.memoizedSerializedSize = size;
                return size;
            }
        }

        /**
         * Parse entry points for a standalone response; each overload goes through the shared
         * default instance.
         */
        public static ResponseMessage parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data);
        }

        public static ResponseMessage parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static ResponseMessage parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data);
        }

        public static ResponseMessage parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static ResponseMessage parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data);
        }

        public static ResponseMessage parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static ResponseMessage parseFrom(InputStream input) throws IOException {
            return parseFrom(DEFAULT_INSTANCE, input);
        }

        public static ResponseMessage parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static ResponseMessage parseDelimitedFrom(InputStream input) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static ResponseMessage parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static ResponseMessage parseFrom(CodedInputStream input) throws IOException {
            return parseFrom(DEFAULT_INSTANCE, input);
        }

        public static ResponseMessage parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static ResponseMessage.Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static ResponseMessage.Builder newBuilder(ResponseMessage prototype) {
            return ((Builder) DEFAULT_INSTANCE.createBuilder(prototype));
        }

        /**
         * Runtime dispatch for ResponseMessage, following the same case structure as the other
         * messages.
         */
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new ResponseMessage();
                case NEW_BUILDER:
                    return new Builder();
                case IS_INITIALIZED:
                    byte isInitialized = this.memoizedIsInitialized;
                    if (isInitialized == 1) {
                        return DEFAULT_INSTANCE;
                    } else if (isInitialized == 0) {
                        return null;
                    } else {
                        ((Boolean) arg0).booleanValue();

                        // Checks the data message and then the fling result; an absent one is
                        // skipped, so an empty response is initialized.
                        if (this.hasDataMessage() && !this.getDataMessage().isInitialized()) {
                            return null;
                        } else if (this.hasFlingResultMessage() && !this.getFlingResultMessage().isInitialized()) {
                            return null;
                        } else {
                            return DEFAULT_INSTANCE;
                        }
                    }
                case MAKE_IMMUTABLE:
                    return null;
                case VISIT:
                    Visitor visitor = (Visitor) arg0;
                    ResponseMessage other = (ResponseMessage) arg1;
                    // Visits both nested fields; the presence words are combined below only for a
                    // merge.
                    this.dataMessage_ = visitor.visitMessage(this.dataMessage_, other.dataMessage_);
                    this.flingResultMessage_ = visitor.visitMessage(this.flingResultMessage_, other.flingResultMessage_);
                    if (visitor == MergeFromVisitor.INSTANCE) {
                        this.bitField0_ |= other.bitField0_;
                    }

                    return this;
                // Reads tags until the end of input; field 1 arrives as tag 10 and field 3 as tag
                // 26.
                case MERGE_FROM_STREAM:
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    Objects.requireNonNull(extensionRegistry);

                    try {
                        while (true) {
                            int tag = input.readTag();
                            if (tag == 0) {
                                return DEFAULT_INSTANCE;
                            }

                            // Tag 10 = field 1, length-delimited: a data message, merged with any
                            // earlier one.
                            if (tag == 10) {
                                Data.Builder subBuilder;
                                if ((this.bitField0_ & 1) == 1) {
                                    subBuilder = this.dataMessage_.toBuilder();
                                } else {
                                    subBuilder = null;
                                }

                                // Parsed with Data's parser, limited to the declared length.
                                Data dataMessage = input.readMessage(Data.parser(), extensionRegistry);
                                this.dataMessage_ = dataMessage;
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(dataMessage);
                                    this.dataMessage_ = subBuilder.buildPartial();
                                }

                                this.bitField0_ |= 1;
                            } else if (tag == 26) {
                                // Tag 26 = field 3, length-delimited: a fling result, merged with
                                // any earlier one.
                                FlingResult.Builder subBuilder;
                                if ((this.bitField0_ & 2) == 2) {
                                    subBuilder = this.flingResultMessage_.toBuilder();
                                } else {
                                    subBuilder = null;
                                }

                                FlingResult flingResultMessage = input.readMessage(FlingResult.parser(), extensionRegistry);
                                this.flingResultMessage_ = flingResultMessage;
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(flingResultMessage);
                                    this.flingResultMessage_ = subBuilder.buildPartial();
                                }

                                this.bitField0_ |= 2;
                            } else if (!this.parseUnknownField(tag, input)) {
                                // Tags such as field 2 land here and are kept as unknown fields;
                                // false means a group ended.
                                return DEFAULT_INSTANCE;
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Rethrows wrapped with the partly read response attached.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException((new InvalidProtocolBufferException(e.getMessage())).setUnfinishedMessage(this));
                    }
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                // Shared parser built once under the class lock.
                case GET_PARSER:
                    if (PARSER == null) {
                        synchronized (ResponseMessage.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }

                    return PARSER;
                case GET_MEMOIZED_IS_INITIALIZED:
                    return this.memoizedIsInitialized;
                case SET_MEMOIZED_IS_INITIALIZED:
                    this.memoizedIsInitialized = (byte) (arg0 != null ? 1 : 0);
                    return null;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        public static ResponseMessage getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<ResponseMessage> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        static {
            // Freezes the shared default when the class loads.
            DEFAULT_INSTANCE.makeImmutable();
        }

        /**
         * Builder for ResponseMessage; every mutator copies on first change and returns the
         * builder.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<ResponseMessage, Builder> implements ResponseMessageOrBuilder {
            private Builder() {
                super(ResponseMessage.DEFAULT_INSTANCE);
            }

            public boolean hasDataMessage() {
                return ((ResponseMessage) this.instance).hasDataMessage();
            }

            public Messages.Data getDataMessage() {
                return ((ResponseMessage) this.instance).getDataMessage();
            }

            /**
             * Stores the data message by reference and sets bit 1; null is rejected.
             */
            public Builder setDataMessage(Messages.Data value) {
                this.copyOnWrite();
                ((ResponseMessage) this.instance).setDataMessage(value);
                return this;
            }

            /**
             * Builds now; a data builder missing either string makes this throw.
             */
            public Builder setDataMessage(Messages.Data.Builder builderForValue) {
                this.copyOnWrite();
                ((ResponseMessage) this.instance).setDataMessage(builderForValue);
                return this;
            }

            /**
             * Merges with a stored non-default data message.
             */
            public Builder mergeDataMessage(Messages.Data value) {
                this.copyOnWrite();
                ((ResponseMessage) this.instance).mergeDataMessage(value);
                return this;
            }

            public Builder clearDataMessage() {
                this.copyOnWrite();
                ((ResponseMessage) this.instance).clearDataMessage();
                return this;
            }

            public boolean hasFlingResultMessage() {
                return ((ResponseMessage) this.instance).hasFlingResultMessage();
            }

            public Messages.FlingResult getFlingResultMessage() {
                return ((ResponseMessage) this.instance).getFlingResultMessage();
            }

            /**
             * Stores the fling result and sets bit 2.
             */
            public Builder setFlingResultMessage(Messages.FlingResult value) {
                this.copyOnWrite();
                ((ResponseMessage) this.instance).setFlingResultMessage(value);
                return this;
            }

            /**
             * Builds now; the result enum must be set on builderForValue.
             */
            public Builder setFlingResultMessage(Messages.FlingResult.Builder builderForValue) {
                this.copyOnWrite();
                ((ResponseMessage) this.instance).setFlingResultMessage(builderForValue);
                return this;
            }

            public Builder mergeFlingResultMessage(Messages.FlingResult value) {
                this.copyOnWrite();
                ((ResponseMessage) this.instance).mergeFlingResultMessage(value);
                return this;
            }

            /**
             * Removes the fling result; the data message stays.
             */
            public Builder clearFlingResultMessage() {
                this.copyOnWrite();
                ((ResponseMessage) this.instance).clearFlingResultMessage();
                return this;
            }
        }
    }

    /**
     * Key event with two required enum fields, keycode in field 1 and action in field 2; a message
     * missing either fails the initialization check, so build() and parseFrom reject it. Values
     * are stored as raw numbers and turned into constants on read.
     */
    public static final class KeyEvent extends GeneratedMessageLite<KeyEvent, KeyEvent.Builder> implements KeyEventOrBuilder {
        private static final KeyEvent DEFAULT_INSTANCE = new KeyEvent();
        public static final int KEYCODE_FIELD_NUMBER = 1;
        public static final int ACTION_FIELD_NUMBER = 2;
        private static volatile Parser<KeyEvent> PARSER;
        private int bitField0_;
        /**
         * Raw enum number as set or parsed; parsing stores only numbers that Key.Code.forNumber
         * recognizes.
         */
        private int keycode_;
        /**
         * Raw action number; parsing stores only numbers that Key.Action.forNumber recognizes.
         */
        private int action_;
        private byte memoizedIsInitialized = 2;

        private KeyEvent() {
        }

        public boolean hasKeycode() {
            return (this.bitField0_ & 1) == 1;
        }

        /**
         * Maps the stored number back to a constant; when forNumber returns null, KEYCODE_UNKNOWN
         * is returned instead of null.
         */
        public Key.Code getKeycode() {
            Key.Code result = Key.Code.forNumber(this.keycode_);
            return result == null ? Key.Code.KEYCODE_UNKNOWN : result;
        }

        /**
         * Stores the constant's getNumber(), which is the number writeTo emits later; null fails
         * before the bit is set.
         */
        private void setKeycode(Key.Code value) {
            Objects.requireNonNull(value);
            this.bitField0_ |= 1;
            this.keycode_ = value.getNumber();
        }

        /**
         * Resets the number to 0 along with the presence bit.
         */
        private void clearKeycode() {
            this.bitField0_ &= -2;
            this.keycode_ = 0;
        }

        public boolean hasAction() {
            return (this.bitField0_ & 2) == 2;
        }

        /**
         * Maps the stored number back to a constant; an unmatched number yields UP rather than
         * null.
         */
        public Key.Action getAction() {
            Key.Action result = Key.Action.forNumber(this.action_);
            return result == null ? Key.Action.UP : result;
        }

        /**
         * Stores the action's wire number; null fails with NullPointerException before anything
         * changes.
         */
        private void setAction(Key.Action value) {
            Objects.requireNonNull(value);
            this.bitField0_ |= 2;
            this.action_ = value.getNumber();
        }

        /**
         * Resets the action number to 0 and clears bit 2.
         */
        private void clearAction() {
            this.bitField0_ &= -3;
            this.action_ = 0;
        }

        /**
         * Writes each present enum as a varint of its raw number, keycode first, then the unknown
         * fields.
         */
        public void writeTo(CodedOutputStream output) throws IOException {
            if ((this.bitField0_ & 1) == 1) {
                // writeEnum encodes the number as a signed 32-bit varint, so numbers below 128
                // take one byte after the tag.
                output.writeEnum(1, this.keycode_);
            }

            if ((this.bitField0_ & 2) == 2) {
                output.writeEnum(2, this.action_);
            }

            this.unknownFields.writeTo(output);
        }

        /**
         * Each present enum adds 1 tag byte plus its varint length: two numbers below 128 give 2 +
         * 2 = 4 bytes.
         */
        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            } else {
                size = 0;
                if ((this.bitField0_ & 1) == 1) {
                    size += CodedOutputStream.computeEnumSize(1, this.keycode_);
                }

                if ((this.bitField0_ & 2) == 2) {
                    size += CodedOutputStream.computeEnumSize(2, this.action_);
                }

                size += this.unknownFields.getSerializedSize();
                this.memoizedSerializedSize = size;
                return size;
            }
        }

        /**
         * Parse entry points for a standalone key event; a result missing keycode or action is
         * rejected.
         */
        public static KeyEvent parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data);
        }

        public static KeyEvent parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static KeyEvent parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data);
        }

        public static KeyEvent parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static KeyEvent parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data);
        }

        public static KeyEvent parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static KeyEvent parseFrom(InputStream input) throws IOException {
            return parseFrom(DEFAULT_INSTANCE, input);
        }

        public static KeyEvent parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static KeyEvent parseDelimitedFrom(InputStream input) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static KeyEvent parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static KeyEvent parseFrom(CodedInputStream input) throws IOException {
            return parseFrom(DEFAULT_INSTANCE, input);
        }

        public static KeyEvent parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static KeyEvent.Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static KeyEvent.Builder newBuilder(KeyEvent prototype) {
            return ((Builder) DEFAULT_INSTANCE.createBuilder(prototype));
        }

        /**
         * Runtime dispatch for KeyEvent; unlike the container messages, its initialization check
         * looks at its own required fields.
         */
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new KeyEvent();
                case NEW_BUILDER:
                    return new Builder();
                case IS_INITIALIZED:
                    byte isInitialized = this.memoizedIsInitialized;
                    if (isInitialized == 1) {
                        return DEFAULT_INSTANCE;
                    } else if (isInitialized == 0) {
                        return null;
                    } else {
                        ((Boolean) arg0).booleanValue();

                        // Both enums are required: the check returns null when the keycode is
                        // absent, and looks at the action only once the keycode is present.
                        if (!this.hasKeycode()) {
                            return null;
                        } else if (!this.hasAction()) {
                            return null;
                        } else {
                            return DEFAULT_INSTANCE;
                        }
                    }
                case MAKE_IMMUTABLE:
                    return null;
                case VISIT:
                    Visitor visitor = (Visitor) arg0;
                    KeyEvent other = (KeyEvent) arg1;
                    // Each raw number goes to the visitor together with both presence flags, which
                    // decide which side's value is kept.
                    this.keycode_ = visitor.visitInt(this.hasKeycode(), this.keycode_, other.hasKeycode(), other.keycode_);
                    this.action_ = visitor.visitInt(this.hasAction(), this.action_, other.hasAction(), other.action_);
                    if (visitor == MergeFromVisitor.INSTANCE) {
                        this.bitField0_ |= other.bitField0_;
                    }

                    return this;
                case MERGE_FROM_STREAM:
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    Objects.requireNonNull(extensionRegistry);

                    try {
                        while (true) {
                            int tag = input.readTag();
                            if (tag == 0) {
                                return DEFAULT_INSTANCE;
                            }

                            // Tag 8 = field 1, varint: the keycode.
                            if (tag == 8) {
                                int rawValue = input.readEnum();
                                // A number that Key.Code does not map is not stored in keycode_;
                                // mergeVarintField keeps it as unknown field 1 and the bit stays
                                // clear, so hasKeycode reports false while writeTo still writes
                                // the number back out.
                                if (Key.Code.forNumber(rawValue) == null) {
                                    super.mergeVarintField(1, rawValue);
                                } else {
                                    this.bitField0_ |= 1;
                                    this.keycode_ = rawValue;
                                }
                            } else if (tag == 16) {
                                // Tag 16 = field 2, varint: the action; an unmapped number is kept
                                // as unknown field 2 in the same way and hasAction stays false.
                                int rawValue = input.readEnum();
                                if (Key.Action.forNumber(rawValue) == null) {
                                    super.mergeVarintField(2, rawValue);
                                } else {
                                    this.bitField0_ |= 2;
                                    this.action_ = rawValue;
                                }
                            } else if (!this.parseUnknownField(tag, input)) {
                                return DEFAULT_INSTANCE;
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException((new InvalidProtocolBufferException(e.getMessage())).setUnfinishedMessage(this));
                    }
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                // Creates the shared KeyEvent parser once under the class lock.
                case GET_PARSER:
                    if (PARSER == null) {
                        synchronized (KeyEvent.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }

                    return PARSER;
                case GET_MEMOIZED_IS_INITIALIZED:
                    return this.memoizedIsInitialized;
                case SET_MEMOIZED_IS_INITIALIZED:
                    this.memoizedIsInitialized = (byte) (arg0 != null ? 1 : 0);
                    return null;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        public static KeyEvent getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<KeyEvent> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        static {
            // Freezes the shared default at class load.
            DEFAULT_INSTANCE.makeImmutable();
        }

        /**
         * Builder for KeyEvent; both setters take enum constants, so only mapped numbers can be
         * set this way.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<KeyEvent, Builder> implements KeyEventOrBuilder {
            private Builder() {
                super(KeyEvent.DEFAULT_INSTANCE);
            }

            public boolean hasKeycode() {
                return ((KeyEvent) this.instance).hasKeycode();
            }

            public Key.Code getKeycode() {
                return ((KeyEvent) this.instance).getKeycode();
            }

            /**
             * Sets the keycode from a constant; a null constant fails inside the private setter.
             */
            public Builder setKeycode(Key.Code value) {
                this.copyOnWrite();
                ((KeyEvent) this.instance).setKeycode(value);
                return this;
            }

            /**
             * Drops the keycode, which makes the message fail the initialization check again.
             */
            public Builder clearKeycode() {
                this.copyOnWrite();
                ((KeyEvent) this.instance).clearKeycode();
                return this;
            }

            public boolean hasAction() {
                return ((KeyEvent) this.instance).hasAction();
            }

            public Key.Action getAction() {
                return ((KeyEvent) this.instance).getAction();
            }

            /**
             * Sets the action from a constant; null is rejected.
             */
            public Builder setAction(Key.Action value) {
                this.copyOnWrite();
                ((KeyEvent) this.instance).setAction(value);
                return this;
            }

            /**
             * Drops the action; build() then throws until it is set again.
             */
            public Builder clearAction() {
                this.copyOnWrite();
                ((KeyEvent) this.instance).clearAction();
                return this;
            }
        }
    }

    /**
     * Two required signed 32-bit deltas, x in field 1 and y in field 2; the initialization check
     * fails unless both are present.
     */
    public static final class MouseEvent extends GeneratedMessageLite<MouseEvent, MouseEvent.Builder> implements MouseEventOrBuilder {
        private static final MouseEvent DEFAULT_INSTANCE = new MouseEvent();
        public static final int X_DELTA_FIELD_NUMBER = 1;
        public static final int Y_DELTA_FIELD_NUMBER = 2;
        private static volatile Parser<MouseEvent> PARSER;
        private int bitField0_;
        private int xDelta_;
        private int yDelta_;
        private byte memoizedIsInitialized = 2;

        private MouseEvent() {
        }

        public boolean hasXDelta() {
            return (this.bitField0_ & 1) == 1;
        }

        /**
         * Returns 0 when absent; hasXDelta tells an explicit 0 from a missing value.
         */
        public int getXDelta() {
            return this.xDelta_;
        }

        /**
         * Sets bit 1 and stores the delta; any int is accepted.
         */
        private void setXDelta(int value) {
            this.bitField0_ |= 1;
            this.xDelta_ = value;
        }

        private void clearXDelta() {
            this.bitField0_ &= -2;
            this.xDelta_ = 0;
        }

        public boolean hasYDelta() {
            return (this.bitField0_ & 2) == 2;
        }

        /**
         * Returns 0 when absent; hasYDelta tells an explicit 0 from a missing value.
         */
        public int getYDelta() {
            return this.yDelta_;
        }

        private void setYDelta(int value) {
            this.bitField0_ |= 2;
            this.yDelta_ = value;
        }

        private void clearYDelta() {
            this.bitField0_ &= -3;
            this.yDelta_ = 0;
        }

        /**
         * writeInt32 sign-extends negative values to 64 bits, so any negative delta costs ten
         * varint bytes plus the tag.
         */
        public void writeTo(CodedOutputStream output) throws IOException {
            if ((this.bitField0_ & 1) == 1) {
                output.writeInt32(1, this.xDelta_);
            }

            if ((this.bitField0_ & 2) == 2) {
                output.writeInt32(2, this.yDelta_);
            }

            this.unknownFields.writeTo(output);
        }

        /**
         * Example: xDelta 5 and yDelta -1 give (1 + 1) + (1 + 10) = 13 bytes before unknown
         * fields.
         */
        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            } else {
                size = 0;
                if ((this.bitField0_ & 1) == 1) {
                    size += CodedOutputStream.computeInt32Size(1, this.xDelta_);
                }

                if ((this.bitField0_ & 2) == 2) {
                    size += CodedOutputStream.computeInt32Size(2, this.yDelta_);
                }

                size += this.unknownFields.getSerializedSize();
                this.memoizedSerializedSize = size;
                return size;
            }
        }

        /**
         * Parse entry points for a standalone mouse event; a result missing either delta is
         * rejected.
         */
        public static MouseEvent parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data);
        }

        public static MouseEvent parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static MouseEvent parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data);
        }

        public static MouseEvent parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static MouseEvent parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data);
        }

        public static MouseEvent parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static MouseEvent parseFrom(InputStream input) throws IOException {
            return parseFrom(DEFAULT_INSTANCE, input);
        }

        public static MouseEvent parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static MouseEvent parseDelimitedFrom(InputStream input) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static MouseEvent parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static MouseEvent parseFrom(CodedInputStream input) throws IOException {
            return parseFrom(DEFAULT_INSTANCE, input);
        }

        public static MouseEvent parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static MouseEvent.Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static MouseEvent.Builder newBuilder(MouseEvent prototype) {
            return ((Builder) DEFAULT_INSTANCE.createBuilder(prototype));
        }

        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new MouseEvent();
                case NEW_BUILDER:
                    return new Builder();
                case IS_INITIALIZED:
                    byte isInitialized = this.memoizedIsInitialized;
                    if (isInitialized == 1) {
                        return DEFAULT_INSTANCE;
                    } else if (isInitialized == 0) {
                        return null;
                    } else {
                        ((Boolean) arg0).booleanValue();

                        // Both deltas are required; the x delta is checked first.
                        if (!this.hasXDelta()) {
                            return null;
                        } else if (!this.hasYDelta()) {
                            return null;
                        } else {
                            return DEFAULT_INSTANCE;
                        }
                    }
                case MAKE_IMMUTABLE:
                    return null;
                case VISIT:
                    Visitor visitor = (Visitor) arg0;
                    MouseEvent other = (MouseEvent) arg1;
                    // Both deltas go to the visitor with their presence flags, which pick the
                    // value kept for each.
                    this.xDelta_ = visitor.visitInt(this.hasXDelta(), this.xDelta_, other.hasXDelta(), other.xDelta_);
                    this.yDelta_ = visitor.visitInt(this.hasYDelta(), this.yDelta_, other.hasYDelta(), other.yDelta_);
                    if (visitor == MergeFromVisitor.INSTANCE) {
                        this.bitField0_ |= other.bitField0_;
                    }

                    return this;
                case MERGE_FROM_STREAM:
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    Objects.requireNonNull(extensionRegistry);

                    try {
                        while (true) {
                            int tag = input.readTag();
                            if (tag == 0) {
                                return DEFAULT_INSTANCE;
                            }

                            // Tag 8 = field 1, varint read as int32; a later occurrence overwrites
                            // an earlier one.
                            if (tag == 8) {
                                this.bitField0_ |= 1;
                                this.xDelta_ = input.readInt32();
                            } else if (tag == 16) {
                                // Tag 16 = field 2, also read as int32 with last-wins semantics.
                                this.bitField0_ |= 2;
                                this.yDelta_ = input.readInt32();
                            } else if (!this.parseUnknownField(tag, input)) {
                                return DEFAULT_INSTANCE;
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException((new InvalidProtocolBufferException(e.getMessage())).setUnfinishedMessage(this));
                    }
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    if (PARSER == null) {
                        synchronized (MouseEvent.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }

                    return PARSER;
                case GET_MEMOIZED_IS_INITIALIZED:
                    return this.memoizedIsInitialized;
                case SET_MEMOIZED_IS_INITIALIZED:
                    this.memoizedIsInitialized = (byte) (arg0 != null ? 1 : 0);
                    return null;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        public static MouseEvent getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<MouseEvent> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        static {
            DEFAULT_INSTANCE.makeImmutable();
        }

        /**
         * Builder for MouseEvent; each setter copies on first change and sets the matching
         * presence bit.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<MouseEvent, Builder> implements MouseEventOrBuilder {
            private Builder() {
                super(MouseEvent.DEFAULT_INSTANCE);
            }

            public boolean hasXDelta() {
                return ((MouseEvent) this.instance).hasXDelta();
            }

            public int getXDelta() {
                return ((MouseEvent) this.instance).getXDelta();
            }

            /**
             * Any int is accepted; negative values cost ten bytes on the wire.
             */
            public Builder setXDelta(int value) {
                this.copyOnWrite();
                ((MouseEvent) this.instance).setXDelta(value);
                return this;
            }

            /**
             * Clearing either delta makes the message fail the initialization check.
             */
            public Builder clearXDelta() {
                this.copyOnWrite();
                ((MouseEvent) this.instance).clearXDelta();
                return this;
            }

            public boolean hasYDelta() {
                return ((MouseEvent) this.instance).hasYDelta();
            }

            public int getYDelta() {
                return ((MouseEvent) this.instance).getYDelta();
            }

            public Builder setYDelta(int value) {
                this.copyOnWrite();
                ((MouseEvent) this.instance).setYDelta(value);
                return this;
            }

            public Builder clearYDelta() {
                this.copyOnWrite();
                ((MouseEvent) this.instance).clearYDelta();
                return this;
            }
        }
    }

    /**
     * Same layout as MouseEvent: required signed 32-bit values xScroll in field 1 and yScroll in
     * field 2.
     */
    public static final class MouseWheel extends GeneratedMessageLite<MouseWheel, MouseWheel.Builder> implements MouseWheelOrBuilder {
        private static final MouseWheel DEFAULT_INSTANCE = new MouseWheel();
        public static final int X_SCROLL_FIELD_NUMBER = 1;
        public static final int Y_SCROLL_FIELD_NUMBER = 2;
        private static volatile Parser<MouseWheel> PARSER;
        private int bitField0_;
        private int xScroll_;
        private int yScroll_;
        private byte memoizedIsInitialized = 2;

        private MouseWheel() {
        }

        public boolean hasXScroll() {
            return (this.bitField0_ & 1) == 1;
        }

        /**
         * Returns 0 when absent; use hasXScroll to tell the cases apart.
         */
        public int getXScroll() {
            return this.xScroll_;
        }

        private void setXScroll(int value) {
            this.bitField0_ |= 1;
            this.xScroll_ = value;
        }

        private void clearXScroll() {
            this.bitField0_ &= -2;
            this.xScroll_ = 0;
        }

        public boolean hasYScroll() {
            return (this.bitField0_ & 2) == 2;
        }

        public int getYScroll() {
            return this.yScroll_;
        }

        private void setYScroll(int value) {
            this.bitField0_ |= 2;
            this.yScroll_ = value;
        }

        private void clearYScroll() {
            this.bitField0_ &= -3;
            this.yScroll_ = 0;
        }

        /**
         * Writes present scroll values as int32 varints, x before y, then unknown fields.
         */
        public void writeTo(CodedOutputStream output) throws IOException {
            if ((this.bitField0_ & 1) == 1) {
                output.writeInt32(1, this.xScroll_);
            }

            if ((this.bitField0_ & 2) == 2) {
                output.writeInt32(2, this.yScroll_);
            }

            this.unknownFields.writeTo(output);
        }

        /**
         * Example: xScroll 0 with its bit set and yScroll 3 give 2 + 2 = 4 bytes; a zero value is
         * still written because presence, not value, decides.
         */
        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            } else {
                size = 0;
                if ((this.bitField0_ & 1) == 1) {
                    size += CodedOutputStream.computeInt32Size(1, this.xScroll_);
                }

                if ((this.bitField0_ & 2) == 2) {
                    size += CodedOutputStream.computeInt32Size(2, this.yScroll_);
                }

                size += this.unknownFields.getSerializedSize();
                this.memoizedSerializedSize = size;
                return size;
            }
        }

        public static MouseWheel parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data);
        }

        public static MouseWheel parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static MouseWheel parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data);
        }

        public static MouseWheel parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static MouseWheel parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data);
        }

        public static MouseWheel parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static MouseWheel parseFrom(InputStream input) throws IOException {
            return parseFrom(DEFAULT_INSTANCE, input);
        }

        public static MouseWheel parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static MouseWheel parseDelimitedFrom(InputStream input) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static MouseWheel parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static MouseWheel parseFrom(CodedInputStream input) throws IOException {
            return parseFrom(DEFAULT_INSTANCE, input);
        }

        public static MouseWheel parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static MouseWheel.Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static MouseWheel.Builder newBuilder(MouseWheel prototype) {
            return ((Builder) DEFAULT_INSTANCE.createBuilder(prototype));
        }

        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new MouseWheel();
                case NEW_BUILDER:
                    return new Builder();
                case IS_INITIALIZED:
                    byte isInitialized = this.memoizedIsInitialized;
                    if (isInitialized == 1) {
                        return DEFAULT_INSTANCE;
                    } else if (isInitialized == 0) {
                        return null;
                    } else {
                        ((Boolean) arg0).booleanValue();

                        // Both scroll values are required; x is checked first.
                        if (!this.hasXScroll()) {
                            return null;
                        } else if (!this.hasYScroll()) {
                            return null;
                        } else {
                            return DEFAULT_INSTANCE;
                        }
                    }
                case MAKE_IMMUTABLE:
                    return null;
                case VISIT:
                    Visitor visitor = (Visitor) arg0;
                    MouseWheel other = (MouseWheel) arg1;
                    // Visits both scroll values with their presence flags.
                    this.xScroll_ = visitor.visitInt(this.hasXScroll(), this.xScroll_, other.hasXScroll(), other.xScroll_);
                    this.yScroll_ = visitor.visitInt(this.hasYScroll(), this.yScroll_, other.hasYScroll(), other.yScroll_);
                    if (visitor == MergeFromVisitor.INSTANCE) {
                        this.bitField0_ |= other.bitField0_;
                    }

                    return this;
                case MERGE_FROM_STREAM:
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    Objects.requireNonNull(extensionRegistry);

                    try {
                        while (true) {
                            int tag = input.readTag();
                            if (tag == 0) {
                                return DEFAULT_INSTANCE;
                            }

                            // Tag 8 = field 1 and tag 16 = field 2, both int32 varints; a later
                            // occurrence overwrites an earlier one.
                            if (tag == 8) {
                                this.bitField0_ |= 1;
                                this.xScroll_ = input.readInt32();
                            } else if (tag == 16) {
                                this.bitField0_ |= 2;
                                this.yScroll_ = input.readInt32();
                            } else if (!this.parseUnknownField(tag, input)) {
                                return DEFAULT_INSTANCE;
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException((new InvalidProtocolBufferException(e.getMessage())).setUnfinishedMessage(this));
                    }
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    if (PARSER == null) {
                        synchronized (MouseWheel.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }

                    return PARSER;
                case GET_MEMOIZED_IS_INITIALIZED:
                    return this.memoizedIsInitialized;
                case SET_MEMOIZED_IS_INITIALIZED:
                    this.memoizedIsInitialized = (byte) (arg0 != null ? 1 : 0);
                    return null;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        public static MouseWheel getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<MouseWheel> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        static {
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static final class Builder extends GeneratedMessageLite.Builder<MouseWheel, Builder> implements MouseWheelOrBuilder {
            private Builder() {
                super(MouseWheel.DEFAULT_INSTANCE);
            }

            public boolean hasXScroll() {
                return ((MouseWheel) this.instance).hasXScroll();
            }

            public int getXScroll() {
                return ((MouseWheel) this.instance).getXScroll();
            }

            /**
             * Any int is accepted, and negative values take ten bytes on the wire.
             */
            public Builder setXScroll(int value) {
                this.copyOnWrite();
                ((MouseWheel) this.instance).setXScroll(value);
                return this;
            }

            public Builder clearXScroll() {
                this.copyOnWrite();
                ((MouseWheel) this.instance).clearXScroll();
                return this;
            }

            public boolean hasYScroll() {
                return ((MouseWheel) this.instance).hasYScroll();
            }

            public int getYScroll() {
                return ((MouseWheel) this.instance).getYScroll();
            }

            public Builder setYScroll(int value) {
                this.copyOnWrite();
                ((MouseWheel) this.instance).setYScroll(value);
                return this;
            }

            public Builder clearYScroll() {
                this.copyOnWrite();
                ((MouseWheel) this.instance).clearYScroll();
                return this;
            }
        }
    }

    /**
     * Device name string in field 1, which is required, and an optional int32 version in field 2.
     */
    public static final class Connect extends GeneratedMessageLite<Connect, Connect.Builder> implements ConnectOrBuilder {
        private static final Connect DEFAULT_INSTANCE = new Connect();
        public static final int DEVICE_NAME_FIELD_NUMBER = 1;
        public static final int VERSION_FIELD_NUMBER = 2;
        private static volatile Parser<Connect> PARSER;
        private int bitField0_;
        private String deviceName_;
        private int version_;
        private byte memoizedIsInitialized = 2;

        /**
         * Starts the name as the empty string, so getDeviceName returns a non-null String even
         * when hasDeviceName is false.
         */
        private Connect() {
            this.deviceName_ = "";
        }

        public boolean hasDeviceName() {
            return (this.bitField0_ & 1) == 1;
        }

        public String getDeviceName() {
            return this.deviceName_;
        }

        /**
         * Encodes a new UTF-8 ByteString on every call; nothing is cached.
         */
        public ByteString getDeviceNameBytes() {
            return ByteString.copyFromUtf8(this.deviceName_);
        }

        /**
         * Null fails with NullPointerException before bit 1 is set.
         */
        private void setDeviceName(String value) {
            Objects.requireNonNull(value);
            this.bitField0_ |= 1;
            this.deviceName_ = value;
        }

        /**
         * Restores the default instance's name, which its constructor set to the empty string, and
         * clears bit 1.
         */
        private void clearDeviceName() {
            this.bitField0_ &= -2;
            this.deviceName_ = getDefaultInstance().getDeviceName();
        }

        /**
         * Decodes the bytes as UTF-8 and stores the resulting String; the bytes themselves are not
         * kept.
         */
        private void setDeviceNameBytes(ByteString value) {
            Objects.requireNonNull(value);
            this.bitField0_ |= 1;
            this.deviceName_ = value.toStringUtf8();
        }

        public boolean hasVersion() {
            return (this.bitField0_ & 2) == 2;
        }

        /**
         * Returns 0 when the version is absent.
         */
        public int getVersion() {
            return this.version_;
        }

        private void setVersion(int value) {
            this.bitField0_ |= 2;
            this.version_ = value;
        }

        private void clearVersion() {
            this.bitField0_ &= -3;
            this.version_ = 0;
        }

        /**
         * Writes the name as tag 10, a UTF-8 length varint and the bytes, then the version as an
         * int32 varint.
         */
        public void writeTo(CodedOutputStream output) throws IOException {
            if ((this.bitField0_ & 1) == 1) {
                output.writeString(1, this.getDeviceName());
            }

            if ((this.bitField0_ & 2) == 2) {
                output.writeInt32(2, this.version_);
            }

            this.unknownFields.writeTo(output);
        }

        /**
         * Example: name abc and version 1 give (1 + 1 + 3) + (1 + 1) = 7 bytes before unknown
         * fields.
         */
        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            } else {
                size = 0;
                if ((this.bitField0_ & 1) == 1) {
                    size += CodedOutputStream.computeStringSize(1, this.getDeviceName());
                }

                if ((this.bitField0_ & 2) == 2) {
                    size += CodedOutputStream.computeInt32Size(2, this.version_);
                }

                size += this.unknownFields.getSerializedSize();
                this.memoizedSerializedSize = size;
                return size;
            }
        }

        /**
         * Parse entry points for a standalone connect message; a result without a device name is
         * rejected.
         */
        public static Connect parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Connect parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Connect parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Connect parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Connect parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Connect parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Connect parseFrom(InputStream input) throws IOException {
            return parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Connect parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Connect parseDelimitedFrom(InputStream input) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static Connect parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Connect parseFrom(CodedInputStream input) throws IOException {
            return parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Connect parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Connect.Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Connect.Builder newBuilder(Connect prototype) {
            return ((Builder) DEFAULT_INSTANCE.createBuilder(prototype));
        }

        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new Connect();
                case NEW_BUILDER:
                    return new Builder();
                case IS_INITIALIZED:
                    byte isInitialized = this.memoizedIsInitialized;
                    if (isInitialized == 1) {
                        return DEFAULT_INSTANCE;
                    } else if (isInitialized == 0) {
                        return null;
                    } else {
                        ((Boolean) arg0).booleanValue();

                        // Only the device name is required; a message with a version but no name
                        // fails the check.
                        if (!this.hasDeviceName()) {
                            return null;
                        } else {
                            return DEFAULT_INSTANCE;
                        }
                    }
                case MAKE_IMMUTABLE:
                    return null;
                case VISIT:
                    Visitor visitor = (Visitor) arg0;
                    Connect other = (Connect) arg1;
                    // visitString receives both names and presence flags; the version is handled
                    // the same way with visitInt.
                    this.deviceName_ = visitor.visitString(this.hasDeviceName(), this.deviceName_, other.hasDeviceName(), other.deviceName_);
                    this.version_ = visitor.visitInt(this.hasVersion(), this.version_, other.hasVersion(), other.version_);
                    if (visitor == MergeFromVisitor.INSTANCE) {
                        this.bitField0_ |= other.bitField0_;
                    }

                    return this;
                case MERGE_FROM_STREAM:
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    Objects.requireNonNull(extensionRegistry);

                    try {
                        while (true) {
                            int tag = input.readTag();
                            if (tag == 0) {
                                return DEFAULT_INSTANCE;
                            }

                            // Tag 10 = field 1, length-delimited: readString decodes UTF-8, and
                            // bit 1 is set after the read, so a failed read leaves the bit
                            // unchanged.
                            if (tag == 10) {
                                String s = input.readString();
                                this.bitField0_ |= 1;
                                this.deviceName_ = s;
                            } else if (tag == 16) {
                                // Tag 16 = field 2, varint: the version, last occurrence wins.
                                this.bitField0_ |= 2;
                                this.version_ = input.readInt32();
                            } else if (!this.parseUnknownField(tag, input)) {
                                return DEFAULT_INSTANCE;
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException((new InvalidProtocolBufferException(e.getMessage())).setUnfinishedMessage(this));
                    }
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    if (PARSER == null) {
                        synchronized (Connect.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }

                    return PARSER;
                case GET_MEMOIZED_IS_INITIALIZED:
                    return this.memoizedIsInitialized;
                case SET_MEMOIZED_IS_INITIALIZED:
                    this.memoizedIsInitialized = (byte) (arg0 != null ? 1 : 0);
                    return null;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        public static Connect getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<Connect> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        static {
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static final class Builder extends GeneratedMessageLite.Builder<Connect, Builder> implements ConnectOrBuilder {
            private Builder() {
                super(Connect.DEFAULT_INSTANCE);
            }

            public boolean hasDeviceName() {
                return ((Connect) this.instance).hasDeviceName();
            }

            public String getDeviceName() {
                return ((Connect) this.instance).getDeviceName();
            }

            public ByteString getDeviceNameBytes() {
                return ((Connect) this.instance).getDeviceNameBytes();
            }

            /**
             * Null is rejected; any other String, including an empty one, marks the name present.
             */
            public Builder setDeviceName(String value) {
                this.copyOnWrite();
                ((Connect) this.instance).setDeviceName(value);
                return this;
            }

            /**
             * Clearing the name makes the message fail the initialization check.
             */
            public Builder clearDeviceName() {
                this.copyOnWrite();
                ((Connect) this.instance).clearDeviceName();
                return this;
            }

            /**
             * Stores the UTF-8 decoding of value; null is rejected.
             */
            public Builder setDeviceNameBytes(ByteString value) {
                this.copyOnWrite();
                ((Connect) this.instance).setDeviceNameBytes(value);
                return this;
            }

            public boolean hasVersion() {
                return ((Connect) this.instance).hasVersion();
            }

            public int getVersion() {
                return ((Connect) this.instance).getVersion();
            }

            /**
             * Any int is accepted for the optional version.
             */
            public Builder setVersion(int value) {
                this.copyOnWrite();
                ((Connect) this.instance).setVersion(value);
                return this;
            }

            public Builder clearVersion() {
                this.copyOnWrite();
                ((Connect) this.instance).clearVersion();
                return this;
            }
        }
    }

    /**
     * A single required URI string in field 1; a fling message without it fails the initialization
     * check.
     */
    public static final class Fling extends GeneratedMessageLite<Fling, Fling.Builder> implements FlingOrBuilder {
        private static final Fling DEFAULT_INSTANCE = new Fling();
        public static final int URI_FIELD_NUMBER = 1;
        private static volatile Parser<Fling> PARSER;
        private int bitField0_;
        private String uri_;
        private byte memoizedIsInitialized = 2;

        /**
         * Starts the URI as the empty string, so getUri never returns null.
         */
        private Fling() {
            this.uri_ = "";
        }

        public boolean hasUri() {
            return (this.bitField0_ & 1) == 1;
        }

        public String getUri() {
            return this.uri_;
        }

        /**
         * Encodes a fresh UTF-8 ByteString on each call.
         */
        public ByteString getUriBytes() {
            return ByteString.copyFromUtf8(this.uri_);
        }

        private void setUri(String value) {
            Objects.requireNonNull(value);
            this.bitField0_ |= 1;
            this.uri_ = value;
        }

        /**
         * Restores the default instance's URI and clears bit 1.
         */
        private void clearUri() {
            this.bitField0_ &= -2;
            this.uri_ = getDefaultInstance().getUri();
        }

        /**
         * Decodes value as UTF-8 and stores the String; null is rejected.
         */
        private void setUriBytes(ByteString value) {
            Objects.requireNonNull(value);
            this.bitField0_ |= 1;
            this.uri_ = value.toStringUtf8();
        }

        /**
         * Writes the URI as tag 10 with a length prefix when present, then unknown fields.
         */
        public void writeTo(CodedOutputStream output) throws IOException {
            if ((this.bitField0_ & 1) == 1) {
                output.writeString(1, this.getUri());
            }

            this.unknownFields.writeTo(output);
        }

        /**
         * Example: a 10-byte URI gives 1 tag byte + 1 length byte + 10 = 12 bytes.
         */
        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            } else {
                size = 0;
                if ((this.bitField0_ & 1) == 1) {
                    size += CodedOutputStream.computeStringSize(1, this.getUri());
                }

                size += this.unknownFields.getSerializedSize();
                this.memoizedSerializedSize = size;
                return size;
            }
        }

        /**
         * Parse entry points for a standalone fling message; a result without a URI is rejected.
         */
        public static Fling parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Fling parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Fling parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Fling parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Fling parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Fling parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Fling parseFrom(InputStream input) throws IOException {
            return parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Fling parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Fling parseDelimitedFrom(InputStream input) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static Fling parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Fling parseFrom(CodedInputStream input) throws IOException {
            return parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Fling parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Fling.Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Fling.Builder newBuilder(Fling prototype) {
            return ((Builder) DEFAULT_INSTANCE.createBuilder(prototype));
        }

        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new Fling();
                case NEW_BUILDER:
                    return new Builder();
                case IS_INITIALIZED:
                    byte isInitialized = this.memoizedIsInitialized;
                    if (isInitialized == 1) {
                        return DEFAULT_INSTANCE;
                    } else if (isInitialized == 0) {
                        return null;
                    } else {
                        ((Boolean) arg0).booleanValue();

                        // The URI is the only required field.
                        if (!this.hasUri()) {
                            return null;
                        } else {
                            return DEFAULT_INSTANCE;
                        }
                    }
                case MAKE_IMMUTABLE:
                    return null;
                case VISIT:
                    Visitor visitor = (Visitor) arg0;
                    Fling other = (Fling) arg1;
                    // The URI goes to the visitor with both presence flags.
                    this.uri_ = visitor.visitString(this.hasUri(), this.uri_, other.hasUri(), other.uri_);
                    if (visitor == MergeFromVisitor.INSTANCE) {
                        this.bitField0_ |= other.bitField0_;
                    }

                    return this;
                case MERGE_FROM_STREAM:
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    Objects.requireNonNull(extensionRegistry);

                    try {
                        while (true) {
                            int tag = input.readTag();
                            if (tag == 0) {
                                return DEFAULT_INSTANCE;
                            }

                            // Tag 10 = field 1: the URI, set after a successful UTF-8 read; a
                            // later occurrence overwrites it.
                            if (tag == 10) {
                                String s = input.readString();
                                this.bitField0_ |= 1;
                                this.uri_ = s;
                            } else if (!this.parseUnknownField(tag, input)) {
                                return DEFAULT_INSTANCE;
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException((new InvalidProtocolBufferException(e.getMessage())).setUnfinishedMessage(this));
                    }
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    if (PARSER == null) {
                        synchronized (Fling.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }

                    return PARSER;
                case GET_MEMOIZED_IS_INITIALIZED:
                    return this.memoizedIsInitialized;
                case SET_MEMOIZED_IS_INITIALIZED:
                    this.memoizedIsInitialized = (byte) (arg0 != null ? 1 : 0);
                    return null;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        public static Fling getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<Fling> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        static {
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static final class Builder extends GeneratedMessageLite.Builder<Fling, Builder> implements FlingOrBuilder {
            private Builder() {
                super(Fling.DEFAULT_INSTANCE);
            }

            public boolean hasUri() {
                return ((Fling) this.instance).hasUri();
            }

            public String getUri() {
                return ((Fling) this.instance).getUri();
            }

            public ByteString getUriBytes() {
                return ((Fling) this.instance).getUriBytes();
            }

            /**
             * Null is rejected; the builder copies on first change.
             */
            public Builder setUri(String value) {
                this.copyOnWrite();
                ((Fling) this.instance).setUri(value);
                return this;
            }

            /**
             * Clearing the URI makes build() throw until a new one is set.
             */
            public Builder clearUri() {
                this.copyOnWrite();
                ((Fling) this.instance).clearUri();
                return this;
            }

            /**
             * Stores the UTF-8 decoding of the bytes.
             */
            public Builder setUriBytes(ByteString value) {
                this.copyOnWrite();
                ((Fling) this.instance).setUriBytes(value);
                return this;
            }
        }
    }

    /**
     * Two required strings, type in field 1 and data in field 2; missing either fails the
     * initialization check.
     */
    public static final class Data extends GeneratedMessageLite<Data, Data.Builder> implements DataOrBuilder {
        private static final Data DEFAULT_INSTANCE = new Data();
        public static final int TYPE_FIELD_NUMBER = 1;
        public static final int DATA_FIELD_NUMBER = 2;
        private static volatile Parser<Data> PARSER;
        private int bitField0_;
        private String type_;
        private String data_;
        private byte memoizedIsInitialized = 2;

        /**
         * Both strings start empty, so their getters return non-null Strings before anything is
         * set.
         */
        private Data() {
            this.type_ = "";
            this.data_ = "";
        }

        public boolean hasType() {
            return (this.bitField0_ & 1) == 1;
        }

        public String getType() {
            return this.type_;
        }

        /**
         * Encodes the type as a new UTF-8 ByteString on every call.
         */
        public ByteString getTypeBytes() {
            return ByteString.copyFromUtf8(this.type_);
        }

        private void setType(String value) {
            Objects.requireNonNull(value);
            this.bitField0_ |= 1;
            this.type_ = value;
        }

        /**
         * Restores the default instance's type and clears bit 1.
         */
        private void clearType() {
            this.bitField0_ &= -2;
            this.type_ = getDefaultInstance().getType();
        }

        private void setTypeBytes(ByteString value) {
            Objects.requireNonNull(value);
            this.bitField0_ |= 1;
            this.type_ = value.toStringUtf8();
        }

        public boolean hasData() {
            return (this.bitField0_ & 2) == 2;
        }

        public String getData() {
            return this.data_;
        }

        /**
         * Encodes the data string as a new UTF-8 ByteString on every call.
         */
        public ByteString getDataBytes() {
            return ByteString.copyFromUtf8(this.data_);
        }

        private void setData(String value) {
            Objects.requireNonNull(value);
            this.bitField0_ |= 2;
            this.data_ = value;
        }

        /**
         * Restores the default instance's data string and clears bit 2.
         */
        private void clearData() {
            this.bitField0_ &= -3;
            this.data_ = getDefaultInstance().getData();
        }

        /**
         * Decodes value as UTF-8 into the data string and sets bit 2; null is rejected.
         */
        private void setDataBytes(ByteString value) {
            Objects.requireNonNull(value);
            this.bitField0_ |= 2;
            this.data_ = value.toStringUtf8();
        }

        /**
         * Writes type then data, each length-prefixed UTF-8, followed by unknown fields.
         */
        public void writeTo(CodedOutputStream output) throws IOException {
            if ((this.bitField0_ & 1) == 1) {
                output.writeString(1, this.getType());
            }

            if ((this.bitField0_ & 2) == 2) {
                output.writeString(2, this.getData());
            }

            this.unknownFields.writeTo(output);
        }

        /**
         * Example: type t and data xy give (1 + 1 + 1) + (1 + 1 + 2) = 7 bytes.
         */
        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            } else {
                size = 0;
                if ((this.bitField0_ & 1) == 1) {
                    size += CodedOutputStream.computeStringSize(1, this.getType());
                }

                if ((this.bitField0_ & 2) == 2) {
                    size += CodedOutputStream.computeStringSize(2, this.getData());
                }

                size += this.unknownFields.getSerializedSize();
                this.memoizedSerializedSize = size;
                return size;
            }
        }

        /**
         * Parse entry points for a standalone data message; a result missing either string is
         * rejected.
         */
        public static Data parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Data parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Data parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Data parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Data parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Data parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Data parseFrom(InputStream input) throws IOException {
            return parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Data parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Data parseDelimitedFrom(InputStream input) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static Data parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Data parseFrom(CodedInputStream input) throws IOException {
            return parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Data parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Data.Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Data.Builder newBuilder(Data prototype) {
            return ((Builder) DEFAULT_INSTANCE.createBuilder(prototype));
        }

        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new Data();
                case NEW_BUILDER:
                    return new Builder();
                case IS_INITIALIZED:
                    byte isInitialized = this.memoizedIsInitialized;
                    if (isInitialized == 1) {
                        return DEFAULT_INSTANCE;
                    } else if (isInitialized == 0) {
                        return null;
                    } else {
                        ((Boolean) arg0).booleanValue();

                        // Type is checked first, then data; both must be present.
                        if (!this.hasType()) {
                            return null;
                        } else if (!this.hasData()) {
                            return null;
                        } else {
                            return DEFAULT_INSTANCE;
                        }
                    }
                case MAKE_IMMUTABLE:
                    return null;
                case VISIT:
                    Visitor visitor = (Visitor) arg0;
                    Data other = (Data) arg1;
                    // Both strings go to the visitor with their presence flags.
                    this.type_ = visitor.visitString(this.hasType(), this.type_, other.hasType(), other.type_);
                    this.data_ = visitor.visitString(this.hasData(), this.data_, other.hasData(), other.data_);
                    if (visitor == MergeFromVisitor.INSTANCE) {
                        this.bitField0_ |= other.bitField0_;
                    }

                    return this;
                case MERGE_FROM_STREAM:
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    Objects.requireNonNull(extensionRegistry);

                    try {
                        while (true) {
                            int tag = input.readTag();
                            if (tag == 0) {
                                return DEFAULT_INSTANCE;
                            }

                            // Tag 10 = field 1: the type string, stored with bit 1 after a
                            // successful read.
                            if (tag == 10) {
                                String s = input.readString();
                                this.bitField0_ |= 1;
                                this.type_ = s;
                            } else if (tag == 18) {
                                // Tag 18 = field 2: the data string, stored with bit 2; last
                                // occurrence wins.
                                String s = input.readString();
                                this.bitField0_ |= 2;
                                this.data_ = s;
                            } else if (!this.parseUnknownField(tag, input)) {
                                return DEFAULT_INSTANCE;
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException((new InvalidProtocolBufferException(e.getMessage())).setUnfinishedMessage(this));
                    }
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    if (PARSER == null) {
                        synchronized (Data.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }

                    return PARSER;
                case GET_MEMOIZED_IS_INITIALIZED:
                    return this.memoizedIsInitialized;
                case SET_MEMOIZED_IS_INITIALIZED:
                    this.memoizedIsInitialized = (byte) (arg0 != null ? 1 : 0);
                    return null;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        public static Data getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<Data> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        /**
         * Debug text with both strings in quotes plus the presence word and the cached
         * initialization byte.
         */
        public String toString() {
            return "Data{bitField0_=" + this.bitField0_ + ", type_='" + this.type_ + '\'' + ", data_='" + this.data_ + '\'' + ", memoizedIsInitialized=" + this.memoizedIsInitialized + '}';
        }

        static {
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static final class Builder extends GeneratedMessageLite.Builder<Data, Builder> implements DataOrBuilder {
            private Builder() {
                super(Data.DEFAULT_INSTANCE);
            }

            public boolean hasType() {
                return ((Data) this.instance).hasType();
            }

            public String getType() {
                return ((Data) this.instance).getType();
            }

            public ByteString getTypeBytes() {
                return ((Data) this.instance).getTypeBytes();
            }

            /**
             * Null is rejected; setting an empty type still marks it present.
             */
            public Builder setType(String value) {
                this.copyOnWrite();
                ((Data) this.instance).setType(value);
                return this;
            }

            public Builder clearType() {
                this.copyOnWrite();
                ((Data) this.instance).clearType();
                return this;
            }

            public Builder setTypeBytes(ByteString value) {
                this.copyOnWrite();
                ((Data) this.instance).setTypeBytes(value);
                return this;
            }

            public boolean hasData() {
                return ((Data) this.instance).hasData();
            }

            public String getData() {
                return ((Data) this.instance).getData();
            }

            public ByteString getDataBytes() {
                return ((Data) this.instance).getDataBytes();
            }

            /**
             * Null is rejected; an empty data string still marks the field present.
             */
            public Builder setData(String value) {
                this.copyOnWrite();
                ((Data) this.instance).setData(value);
                return this;
            }

            public Builder clearData() {
                this.copyOnWrite();
                ((Data) this.instance).clearData();
                return this;
            }

            /**
             * Stores the UTF-8 decoding of value as the data string.
             */
            public Builder setDataBytes(ByteString value) {
                this.copyOnWrite();
                ((Data) this.instance).setDataBytes(value);
                return this;
            }
        }
    }

    /**
     * Outcome of a fling request: a single required enum in field 1, stored as its raw number.
     */
    public static final class FlingResult extends GeneratedMessageLite<FlingResult, FlingResult.Builder> implements FlingResultOrBuilder {
        private static final FlingResult DEFAULT_INSTANCE = new FlingResult();
        public static final int RESULT_FIELD_NUMBER = 1;
        private static volatile Parser<FlingResult> PARSER;
        private int bitField0_;
        /**
         * Raw enum number; parsing stores only numbers that Result.forNumber maps.
         */
        private int result_;
        private byte memoizedIsInitialized = 2;

        private FlingResult() {
        }

        public boolean hasResult() {
            return (this.bitField0_ & 1) == 1;
        }

        /**
         * Maps the stored number to a constant and falls back to SUCCESS when forNumber returns
         * null.
         */
        public Messages.FlingResult.Result getResult() {
            Result result = Result.forNumber(this.result_);
            return result == null ? Result.SUCCESS : result;
        }

        /**
         * Stores the constant's number, 0 or 1; null is rejected before bit 1 is set.
         */
        private void setResult(Messages.FlingResult.Result value) {
            Objects.requireNonNull(value);
            this.bitField0_ |= 1;
            this.result_ = value.getNumber();
        }

        /**
         * Resets the number to 0 and clears the presence bit, so hasResult reports false.
         */
        private void clearResult() {
            this.bitField0_ &= -2;
            this.result_ = 0;
        }

        /**
         * Writes the result as a varint when its bit is set, SUCCESS included, then unknown
         * fields.
         */
        public void writeTo(CodedOutputStream output) throws IOException {
            if ((this.bitField0_ & 1) == 1) {
                output.writeEnum(1, this.result_);
            }

            this.unknownFields.writeTo(output);
        }

        /**
         * Either constant takes 1 tag byte + 1 varint byte = 2 bytes, and SUCCESS is counted too
         * when present.
         */
        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            } else {
                size = 0;
                if ((this.bitField0_ & 1) == 1) {
                    size += CodedOutputStream.computeEnumSize(1, this.result_);
                }

                size += this.unknownFields.getSerializedSize();
                this.memoizedSerializedSize = size;
                return size;
            }
        }

        /**
         * Parse entry points for a standalone fling result; a result without field 1 is rejected.
         */
        public static FlingResult parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data);
        }

        public static FlingResult parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static FlingResult parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data);
        }

        public static FlingResult parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static FlingResult parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data);
        }

        public static FlingResult parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static FlingResult parseFrom(InputStream input) throws IOException {
            return parseFrom(DEFAULT_INSTANCE, input);
        }

        public static FlingResult parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static FlingResult parseDelimitedFrom(InputStream input) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static FlingResult parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static FlingResult parseFrom(CodedInputStream input) throws IOException {
            return parseFrom(DEFAULT_INSTANCE, input);
        }

        public static FlingResult parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(FlingResult prototype) {
            return ((Builder) DEFAULT_INSTANCE.createBuilder(prototype));
        }

        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new FlingResult();
                case NEW_BUILDER:
                    return new Builder();
                case IS_INITIALIZED:
                    byte isInitialized = this.memoizedIsInitialized;
                    if (isInitialized == 1) {
                        return DEFAULT_INSTANCE;
                    } else if (isInitialized == 0) {
                        return null;
                    } else {
                        ((Boolean) arg0).booleanValue();

                        // The result enum is the only required field.
                        if (!this.hasResult()) {
                            return null;
                        } else {
                            return DEFAULT_INSTANCE;
                        }
                    }
                case MAKE_IMMUTABLE:
                    return null;
                case VISIT:
                    Visitor visitor = (Visitor) arg0;
                    FlingResult other = (FlingResult) arg1;
                    // The raw number goes to the visitor with both presence flags.
                    this.result_ = visitor.visitInt(this.hasResult(), this.result_, other.hasResult(), other.result_);
                    if (visitor == MergeFromVisitor.INSTANCE) {
                        this.bitField0_ |= other.bitField0_;
                    }

                    return this;
                case MERGE_FROM_STREAM:
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    Objects.requireNonNull(extensionRegistry);

                    try {
                        while (true) {
                            int tag = input.readTag();
                            if (tag == 0) {
                                return DEFAULT_INSTANCE;
                            }

                            // Tag 8 = field 1, varint: the result.
                            if (tag == 8) {
                                int rawValue = input.readEnum();
                                // A number other than 0 or 1 is not stored; mergeVarintField keeps
                                // it as unknown field 1, hasResult stays false, and writeTo still
                                // writes it back out. For example, 7 ends up only among the
                                // unknown fields.
                                if (Result.forNumber(rawValue) == null) {
                                    super.mergeVarintField(1, rawValue);
                                } else {
                                    this.bitField0_ |= 1;
                                    this.result_ = rawValue;
                                }
                            } else if (!this.parseUnknownField(tag, input)) {
                                return DEFAULT_INSTANCE;
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException((new InvalidProtocolBufferException(e.getMessage())).setUnfinishedMessage(this));
                    }
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    if (PARSER == null) {
                        synchronized (FlingResult.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }

                    return PARSER;
                case GET_MEMOIZED_IS_INITIALIZED:
                    return this.memoizedIsInitialized;
                case SET_MEMOIZED_IS_INITIALIZED:
                    this.memoizedIsInitialized = (byte) (arg0 != null ? 1 : 0);
                    return null;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        public static FlingResult getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<FlingResult> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        static {
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static final class Builder extends GeneratedMessageLite.Builder<FlingResult, Builder> implements FlingResultOrBuilder {
            private Builder() {
                super(FlingResult.DEFAULT_INSTANCE);
            }

            public boolean hasResult() {
                return ((FlingResult) this.instance).hasResult();
            }

            public Messages.FlingResult.Result getResult() {
                return ((FlingResult) this.instance).getResult();
            }

            /**
             * Sets the result from a constant; null is rejected.
             */
            public Builder setResult(Messages.FlingResult.Result value) {
                this.copyOnWrite();
                ((FlingResult) this.instance).setResult(value);
                return this;
            }

            /**
             * Drops the result, which makes build() throw until one is set.
             */
            public Builder clearResult() {
                this.copyOnWrite();
                ((FlingResult) this.instance).clearResult();
                return this;
            }
        }

        /**
         * Wire values for the fling outcome: SUCCESS is 0 and FAILURE is 1, and no other number
         * maps to a constant.
         */
        public enum Result implements Internal.EnumLite {
            SUCCESS(0),
            FAILURE(1);

            public static final int SUCCESS_VALUE = 0;
            public static final int FAILURE_VALUE = 1;
            /**
             * Lookup object handed to the runtime; it delegates to forNumber, so unmapped numbers
             * give null.
             */
            private static final Internal.EnumLiteMap<Result> internalValueMap = new Internal.EnumLiteMap<Result>() {
                public Result findValueByNumber(int number) {
                    return Result.forNumber(number);
                }
            };
            /**
             * Wire number of the constant, fixed by its constructor argument.
             */
            private final int value;

            public final int getNumber() {
                return this.value;
            }

            /**
             * Kept for older callers; gives the same result as forNumber, including null for an
             * unmapped number.
             */
            @Deprecated
            public static Result valueOf(int value) {
                return forNumber(value);
            }

            /**
             * 0 gives SUCCESS, 1 gives FAILURE, and any other number gives null, which the parse
             * path and getResult each handle.
             */
            public static Result forNumber(int value) {
                switch (value) {
                    case 0:
                        return SUCCESS;
                    case 1:
                        return FAILURE;
                    default:
                        return null;
                }
            }

            public static Internal.EnumLiteMap<Result> internalGetValueMap() {
                return internalValueMap;
            }

            /**
             * Stores the wire number given in the constant's declaration.
             */
            Result(int value) {
                this.value = value;
            }
        }
    }
}
