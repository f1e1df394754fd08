package com.quatetix.mscope.media.comm.service.thumbnail;

import com.quatetix.mscope.media.comm.service.GeneralProtos;
import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.UninitializedMessageException;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class ThumbnailProtos {
    private ThumbnailProtos() {
    }

    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    public static void registerAllExtensions(ExtensionRegistry registry) {
        registerAllExtensions((ExtensionRegistryLite)registry);
    }

    public interface ThumbnailStateMessageOrBuilder extends MessageOrBuilder {
        boolean hasVisible();

        boolean getVisible();

        boolean hasScaling();

        double getScaling();
    }

    public static final class ThumbnailStateMessage extends GeneratedMessageV3 implements ThumbnailStateMessageOrBuilder {
        private static final long serialVersionUID = 0L;
        private int bitField0_;
        public static final int VISIBLE_FIELD_NUMBER = 1;
        private boolean visible_ = true;
        public static final int SCALING_FIELD_NUMBER = 2;
        private double scaling_ = 1.0;
        private byte memoizedIsInitialized = -1;

        private ThumbnailStateMessage(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
        }

        private ThumbnailStateMessage() {
            this.visible_ = true;
            this.scaling_ = 1.0D;
        }

        protected Object newInstance(UnusedPrivateParameter unused) {
            return new ThumbnailStateMessage();
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return ThumbnailProtos.internal_static_com_quatetix_mscope_ThumbnailStateMessage_descriptor;
        }

        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return ThumbnailProtos.internal_static_com_quatetix_mscope_ThumbnailStateMessage_fieldAccessorTable.ensureFieldAccessorsInitialized(ThumbnailStateMessage.class, ThumbnailStateMessage.Builder.class);
        }

        public boolean hasVisible() {
            return (this.bitField0_ & 1) != 0;
        }

        public boolean getVisible() {
            return this.visible_;
        }

        public boolean hasScaling() {
            return (this.bitField0_ & 2) != 0;
        }

        public double getScaling() {
            return this.scaling_;
        }

        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if(isInitialized == 1) {
                return true;
            } else if(isInitialized == 0) {
                return false;
            } else {
                this.memoizedIsInitialized = 1;
                return true;
            }
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            if((this.bitField0_ & 1) != 0) {
                output.writeBool(1, this.visible_);
            }

            if((this.bitField0_ & 2) != 0) {
                output.writeDouble(2, this.scaling_);
            }

            this.getUnknownFields().writeTo(output);
        }

        public int getSerializedSize() {
            int size = this.memoizedSize;
            if(size != -1) {
                return size;
            } else {
                size = 0;
                if((this.bitField0_ & 1) != 0) {
                    size += CodedOutputStream.computeBoolSize(1, this.visible_);
                }

                if((this.bitField0_ & 2) != 0) {
                    size += CodedOutputStream.computeDoubleSize(2, this.scaling_);
                }

                size += this.getUnknownFields().getSerializedSize();
                this.memoizedSize = size;
                return size;
            }
        }

        public boolean equals(Object obj) {
            if(obj == this) {
                return true;
            } else if(!(obj instanceof ThumbnailStateMessage)) {
                return super.equals(obj);
            } else {
                ThumbnailStateMessage other = (ThumbnailStateMessage)obj;
                if(this.hasVisible() != other.hasVisible()) {
                    return false;
                } else if(this.hasVisible() && this.getVisible() != other.getVisible()) {
                    return false;
                } else if(this.hasScaling() != other.hasScaling()) {
                    return false;
                } else if(this.hasScaling() && Double.doubleToLongBits(this.getScaling()) != Double.doubleToLongBits(other.getScaling())) {
                    return false;
                } else {
                    return this.getUnknownFields().equals(other.getUnknownFields());
                }
            }
        }

        public int hashCode() {
            if(this.memoizedHashCode != 0) {
                return this.memoizedHashCode;
            } else {
                int hash = 41;
                hash = 19 * hash + getDescriptor().hashCode();
                if(this.hasVisible()) {
                    hash = 37 * hash + 1;
                    hash = 53 * hash + Internal.hashBoolean(this.getVisible());
                }

                if(this.hasScaling()) {
                    hash = 37 * hash + 2;
                    hash = 53 * hash + Internal.hashLong(Double.doubleToLongBits(this.getScaling()));
                }

                hash = 29 * hash + this.getUnknownFields().hashCode();
                this.memoizedHashCode = hash;
                return hash;
            }
        }

        public static ThumbnailStateMessage parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static ThumbnailStateMessage parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static ThumbnailStateMessage parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static ThumbnailStateMessage parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static ThumbnailStateMessage parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static ThumbnailStateMessage parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static ThumbnailStateMessage parseFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static ThumbnailStateMessage parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static ThumbnailStateMessage parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static ThumbnailStateMessage parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static ThumbnailStateMessage parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static ThumbnailStateMessage parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public ThumbnailStateMessage.Builder newBuilderForType() {
            return newBuilder();
        }

        public static ThumbnailStateMessage.Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static ThumbnailStateMessage.Builder newBuilder(ThumbnailStateMessage prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public ThumbnailStateMessage.Builder toBuilder() {
            return this == DEFAULT_INSTANCE?new ThumbnailStateMessage.Builder():(new ThumbnailStateMessage.Builder()).mergeFrom(this);
        }

        protected ThumbnailStateMessage.Builder newBuilderForType(BuilderParent parent) {
            ThumbnailStateMessage.Builder builder = new ThumbnailStateMessage.Builder(parent);
            return builder;
        }

        public static final class Builder extends GeneratedMessageV3.Builder<ThumbnailStateMessage.Builder> implements ThumbnailStateMessageOrBuilder {
            private int bitField0_;
            private boolean visible_ = true;
            private double scaling_ = 1.0D;

            public static final Descriptors.Descriptor getDescriptor() {
                return ThumbnailProtos.internal_static_com_quatetix_mscope_ThumbnailStateMessage_descriptor;
            }

            protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return ThumbnailProtos.internal_static_com_quatetix_mscope_ThumbnailStateMessage_fieldAccessorTable.ensureFieldAccessorsInitialized(ThumbnailStateMessage.class, ThumbnailStateMessage.Builder.class);
            }

            private Builder() {
            }

            private Builder(BuilderParent parent) {
                super(parent);
            }

            public ThumbnailStateMessage.Builder clear() {
                super.clear();
                this.bitField0_ = 0;
                this.visible_ = true;
                this.scaling_ = 1.0D;
                return this;
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return ThumbnailProtos.internal_static_com_quatetix_mscope_ThumbnailStateMessage_descriptor;
            }

            public ThumbnailStateMessage getDefaultInstanceForType() {
                return ThumbnailStateMessage.getDefaultInstance();
            }

            public ThumbnailStateMessage build() {
                ThumbnailStateMessage result = this.buildPartial();
                if(!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            public ThumbnailStateMessage buildPartial() {
                ThumbnailStateMessage result = new ThumbnailStateMessage(this);
                if(this.bitField0_ != 0) {
                    this.buildPartial0(result);
                }

                this.onBuilt();
                return result;
            }

            private void buildPartial0(ThumbnailStateMessage result) {
                int from_bitField0_ = this.bitField0_;
                int to_bitField0_ = 0;
                if((from_bitField0_ & 1) != 0) {
                    result.visible_ = this.visible_;
                    to_bitField0_ |= 1;
                }

                if((from_bitField0_ & 2) != 0) {
                    result.scaling_ = this.scaling_;
                    to_bitField0_ |= 2;
                }

                result.bitField0_ |= to_bitField0_;
            }

            public ThumbnailStateMessage.Builder clone() {
                return super.clone();
            }

            public ThumbnailStateMessage.Builder setField(Descriptors.FieldDescriptor field, Object value) {
                return super.setField(field, value);
            }

            public ThumbnailStateMessage.Builder clearField(Descriptors.FieldDescriptor field) {
                return super.clearField(field);
            }

            public ThumbnailStateMessage.Builder clearOneof(Descriptors.OneofDescriptor oneof) {
                return super.clearOneof(oneof);
            }

            public ThumbnailStateMessage.Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
                return super.setRepeatedField(field, index, value);
            }

            public ThumbnailStateMessage.Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                return super.addRepeatedField(field, value);
            }

            public ThumbnailStateMessage.Builder mergeFrom(Message other) {
                return other instanceof ThumbnailStateMessage?this.mergeFrom((ThumbnailStateMessage)other):super.mergeFrom(other);
            }

            public ThumbnailStateMessage.Builder mergeFrom(ThumbnailStateMessage other) {
                if(other == ThumbnailStateMessage.getDefaultInstance()) {
                    return this;
                } else {
                    if(other.hasVisible()) {
                        this.setVisible(other.getVisible());
                    }

                    if(other.hasScaling()) {
                        this.setScaling(other.getScaling());
                    }

                    this.mergeUnknownFields(other.getUnknownFields());
                    this.onChanged();
                    return this;
                }
            }

            public final boolean isInitialized() {
                return true;
            }

            public ThumbnailStateMessage.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                if(extensionRegistry == null) {
                    throw new NullPointerException();
                } else {
                    try {
                        boolean done = false;

                        while(!done) {
                            int tag = input.readTag();
                            switch(tag) {
                                case 0:
                                    done = true;
                                    break;
                                case 8:
                                    this.visible_ = input.readBool();
                                    this.bitField0_ |= 1;
                                    break;
                                case 17:
                                    this.scaling_ = input.readDouble();
                                    this.bitField0_ |= 2;
                                    break;
                                default:
                                    if(!super.parseUnknownField(input, extensionRegistry, tag)) {
                                        done = true;
                                    }
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        throw e.unwrapIOException();
                    } finally {
                        this.onChanged();
                    }

                    return this;
                }
            }

            public boolean hasVisible() {
                return (this.bitField0_ & 1) != 0;
            }

            public boolean getVisible() {
                return this.visible_;
            }

            public ThumbnailStateMessage.Builder setVisible(boolean value) {
                this.visible_ = value;
                this.bitField0_ |= 1;
                this.onChanged();
                return this;
            }

            public ThumbnailStateMessage.Builder clearVisible() {
                this.bitField0_ &= -2;
                this.visible_ = true;
                this.onChanged();
                return this;
            }

            public boolean hasScaling() {
                return (this.bitField0_ & 2) != 0;
            }

            public double getScaling() {
                return this.scaling_;
            }

            public ThumbnailStateMessage.Builder setScaling(double value) {
                this.scaling_ = value;
                this.bitField0_ |= 2;
                this.onChanged();
                return this;
            }

            public ThumbnailStateMessage.Builder clearScaling() {
                this.bitField0_ &= -3;
                this.scaling_ = 1.0D;
                this.onChanged();
                return this;
            }

            public final ThumbnailStateMessage.Builder setUnknownFields(UnknownFieldSet unknownFields) {
                return super.setUnknownFields(unknownFields);
            }

            public final ThumbnailStateMessage.Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }
        }

        private static final ThumbnailStateMessage DEFAULT_INSTANCE = new ThumbnailStateMessage();

        public static ThumbnailStateMessage getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        @Deprecated
        public static final Parser<ThumbnailStateMessage> PARSER = new AbstractParser<ThumbnailStateMessage>() {
            public ThumbnailStateMessage parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                ThumbnailStateMessage.Builder builder = ThumbnailStateMessage.newBuilder();

                try {
                    builder.mergeFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    throw e.setUnfinishedMessage(builder.buildPartial());
                } catch (UninitializedMessageException e) {
                    throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
                } catch (IOException e) {
                    throw (new InvalidProtocolBufferException(e)).setUnfinishedMessage(builder.buildPartial());
                }

                return builder.buildPartial();
            }
        };

        public static Parser<ThumbnailStateMessage> parser() {
            return PARSER;
        }

        public Parser<ThumbnailStateMessage> getParserForType() {
            return PARSER;
        }

        public ThumbnailStateMessage getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }
    }

    private static final Descriptors.Descriptor internal_static_com_quatetix_mscope_ThumbnailStateMessage_descriptor;
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_com_quatetix_mscope_ThumbnailStateMessage_fieldAccessorTable;
    private static Descriptors.FileDescriptor descriptor;

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    static {
        String[] descriptorData = new String[]{"\nAclient/mediacomm/src/main/proto/com/aurora/mscope/thumbnail.proto\u0012\u0011com.aurora.mscope\u001a?client/mediacomm/src/main/proto/com/aurora/mscope/general.proto\"B\n\u0015ThumbnailStateMessage\u0012\u0015\n\u0007visible\u0018\u0001 \u0001(\b:\u0004true\u0012\u0012\n\u0007scaling\u0018\u0002 \u0001(\u0001:\u00011BC\n.com.aurora.mscope.media.comm.service.thumbnailB\u000fThumbnailProtosH\u0003"};
        Descriptors.FileDescriptor[] descriptorList = new Descriptors.FileDescriptor[]{GeneralProtos.getDescriptor()};
        descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, descriptorList);
        internal_static_com_quatetix_mscope_ThumbnailStateMessage_descriptor = (Descriptors.Descriptor)getDescriptor().getMessageTypes().get(0);
        internal_static_com_quatetix_mscope_ThumbnailStateMessage_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_com_quatetix_mscope_ThumbnailStateMessage_descriptor, new String[]{"Visible", "Scaling"});
        GeneralProtos.getDescriptor();
    }
}
