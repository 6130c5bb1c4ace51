package com.jallelor.sdk.network.model.proto;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;
import com.google.protobuf.a3_2;
import com.huawei.hms.adapter.a_2;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class BucketMessageOuterClass {
    public static final class BucketMessage
            extends GeneratedMessageLite<BucketMessage, BucketMessage.Builder>
            implements BucketMessageOrBuilder {
        public static final int BLOB_PATH_FIELD_NUMBER = 2;
        public static final int BUCKET_NAME_FIELD_NUMBER = 1;
        private static final BucketMessage DEFAULT_INSTANCE;
        private static volatile Parser<BucketMessage> PARSER = null;
        public static final int SERIALIZED_DATA_FIELD_NUMBER = 5;
        private String bucketName_ = "";
        private String blobPath_ = "";
        private ByteString serializedData_ = ByteString.EMPTY;
        // Scrambling counters that every method below updates and checks.
        private static int state = 1;
        private static int slot;

        static {
            BucketMessage bucketMessage = new BucketMessage();
            DEFAULT_INSTANCE = bucketMessage;
            GeneratedMessageLite.registerDefaultInstance(BucketMessage.class, bucketMessage);
            int current = state;
            int next = -2 - ~((current & 68) + (current | 68));
            slot = next % 128;
            if (next % 2 != 0) {
                int trap = 98 / 0;
            }
        }

        private BucketMessage() {
        }

        private void clearBlobPath() {
            int current = slot;
            state = ((current ^ 71) + ((current & 71) << 1)) % 128;
            this.blobPath_ = getDefaultInstance().getBlobPath();
            int next = state;
            int shared = next & 107;
            int merged = next ^ 107 | shared;
            slot = ((shared ^ merged) + ((merged & shared) << 1)) % 128;
        }

        private void clearBucketName() {
            slot = (state + 99) % 128;
            this.bucketName_ = getDefaultInstance().getBucketName();
            int current = state;
            int shared = current & 123;
            int next = shared - ~(current ^ 123 | shared) - 1;
            slot = next % 128;
            if (next % 2 != 0) {
                throw null;
            }
        }

        private void clearSerializedData() {
            int current = slot;
            int next = ((current | 68) << 1) - (current ^ 68) - 1;
            state = next % 128;
            if (next % 2 == 0) {
                this.serializedData_ = getDefaultInstance().getSerializedData();
                int trap = 72 / 0;
                return;
            }
            this.serializedData_ = getDefaultInstance().getSerializedData();
        }

        public static BucketMessage getDefaultInstance() {
            int current = state;
            int sum = ((current | 10) << 1) - (current ^ 10);
            int next = ~sum + (sum << 1);
            slot = next % 128;
            if (next % 2 != 0) {
                throw null;
            }
            return DEFAULT_INSTANCE;
        }

        public static Builder newBuilder() {
            int current = state;
            int shared = current & 95;
            int merged = current ^ 95 | shared;
            int next = (shared ^ merged) + ((merged & shared) << 1);
            slot = next % 128;
            int parity = next % 2;
            Builder builder = (Builder) DEFAULT_INSTANCE.createBuilder();
            if (parity != 0) {
                throw null;
            }
            int after = state;
            int sum = (after ^ 48) + ((after & 48) << 1) - 1;
            slot = sum % 128;
            if (sum % 2 != 0) {
                int trap = 5 / 0;
            }
            return builder;
        }

        public static BucketMessage parseDelimitedFrom(InputStream inputStream) throws IOException {
            int current = slot;
            state = (((current | 83) << 1) - (~current & 83 | current & ~83)) % 128;
            BucketMessage bucketMessage = GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
            int after = state;
            int next = -2 - ~(((after | 6) << 1) - (after ^ 6));
            slot = next % 128;
            if (next % 2 != 0) {
                int trap = 62 / 0;
            }
            return bucketMessage;
        }

        public static BucketMessage parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
            int current = state;
            int shared = current & 97;
            slot = a_2.w(shared, ~(current ^ 97 | shared), 1, 128);
            BucketMessage bucketMessage = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
            int after = state;
            int sum = (after ^ 124) + ((after & 124) << 1);
            int next = ~sum + (sum << 1);
            slot = next % 128;
            if (next % 2 != 0) {
                int trap = 20 / 0;
            }
            return bucketMessage;
        }

        public static Parser<BucketMessage> parser() {
            int current = state;
            int next = (current & ~89 | ~current & 89) - ~-(-((current & 89) << 1)) - 1;
            slot = next % 128;
            int parity = next % 2;
            BucketMessage instance = DEFAULT_INSTANCE;
            if (parity != 0) {
                instance.getParserForType();
                throw null;
            }
            return instance.getParserForType();
        }

        private void setBlobPath(String value) {
            int current = state;
            this.blobPath_ = value;
            int shared = current & 79;
            int merged = current ^ 79 | shared;
            int next = (shared ^ merged) + ((shared & merged) << 1);
            slot = next % 128;
            if (next % 2 != 0) {
                throw null;
            }
        }

        private void setBlobPathBytes(ByteString value) {
            int current = slot;
            int shared = current & 87;
            int merged = current ^ 87 | shared;
            state = ((shared & merged) + (merged | shared)) % 128;
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.blobPath_ = value.toStringUtf8();
            int after = slot;
            int afterShared = after & 63;
            state = a_2.w((after ^ 63 | afterShared) << 1, ~-((after | 63) & ~afterShared), 1, 128);
        }

        private void setBucketName(String value) {
            int current = slot;
            this.bucketName_ = value;
            int flipped = current & ~23 | ~current & 23;
            int carry = -(-((current & 23) << 1));
            int next = (flipped & carry) + (flipped | carry);
            state = next % 128;
            if (next % 2 == 0) {
                int trap = 50 / 0;
            }
        }

        private void setBucketNameBytes(ByteString value) {
            int current = slot;
            int shared = current & 31;
            state = a_2.w(shared, ~-(-(current ^ 31 | shared)), 1, 128);
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.bucketName_ = value.toStringUtf8();
            int after = slot;
            int doubled = (after | 85) << 1;
            int negated = -(~after & 85 | after & ~85);
            state = ((doubled & negated) + (negated | doubled)) % 128;
        }

        private void setSerializedData(ByteString value) {
            int current = slot;
            int next = a_2.d(current ^ 110, (current & 110) << 1, 1, 128);
            state = next;
            this.serializedData_ = value;
            int sum = (next & 105) + (next | 105);
            slot = sum % 128;
            if (sum % 2 != 0) {
                int trap = 89 / 0;
            }
        }

        @Override
        public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            Parser<BucketMessage> parser;
            // Cases follow the ordinals of MethodToInvoke.
            switch (method.ordinal()) {
                case 3:
                    return new BucketMessage();
                case 4:
                    return new Builder();
                case 2:
                    Object[] objects = {"bucketName_", "blobPath_", "serializedData_"};
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\0\u0003\0\0\u0001\u0005\u0003\0\0\0\u0001\u0208\u0002\u0208\u0005\n", objects);
                case 5:
                    return DEFAULT_INSTANCE;
                case 6:
                    parser = PARSER;
                    if (parser == null) {
                        synchronized (BucketMessage.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new a3_2();
                                PARSER = parser;
                            }
                        }
                    }
                    break;
                case 0:
                    return (byte) 1;
                case 1:
                    return null;
                default:
                    throw new UnsupportedOperationException();
            }
            return parser;
        }

        public final String getBlobPath() {
            int current = slot;
            int sum = (current ^ 72) + ((current & 72) << 1);
            int next = ~sum + (sum << 1);
            int reduced = next % 128;
            state = reduced;
            if (next % 2 == 0) {
                throw null;
            }
            String path = this.blobPath_;
            reduced += 69;
            slot = reduced % 128;
            if (reduced % 2 != 0) {
                throw null;
            }
            return path;
        }

        public final ByteString getBlobPathBytes() {
            int hash = System.identityHashCode(this);
            int notHash = ~hash;
            int flipped = (hash | notHash) & notHash;
            int overlap = flipped & 0x307ab258;
            int exclusive = ~overlap & (flipped | 0x307ab258);
            int neither = ~(exclusive & overlap | exclusive ^ overlap);
            int offset = -2054185726 - ~-~((neither & 0x3068b250 | 0x3068b250 ^ neither) * -970);
            int offsetShared = offset & 0x217ddad0;
            int offsetRest = (0x217ddad0 | offset) & ~offsetShared;
            int offsetCarry = offsetShared << 1;
            int flippedMix = flipped ^ 0x307ab258;
            int neitherMix = ~(flippedMix & overlap | flippedMix ^ overlap);
            int markMix = 0x120008 ^ neitherMix;
            int markShared = neitherMix & 0x120008;
            int left = (markShared & markMix | markMix ^ markShared) * 970
                    + (((offsetRest | offsetCarry) << 1) - (offsetRest ^ offsetCarry));
            int secondHash = System.identityHashCode(this);
            int secondShared = 0x7a26bff & secondHash;
            int secondNeither = ~(secondShared | ~secondShared & (0x7a26bff | secondHash));
            int maskShared = 0x2d300d40 & secondNeither;
            int product = ((secondNeither | 0x2d300d40) & ~maskShared | maskShared) * 191;
            int productShared = 0x30272a7f & product;
            int productRest = (product | 0x30272a7f) & ~productShared;
            int productCarry = -(-(productShared << 1));
            int secondNotHash = ~secondHash;
            int secondFlipped = (secondHash | secondNotHash) & secondNotHash;
            int secondNone = ~(secondFlipped & 0x7a26bff | secondFlipped ^ 0x7a26bff);
            int noneShared = 0x28100400 & secondNone;
            if (left <= (productRest & productCarry) + (productRest | productCarry)
                    - ~-(-(((secondNone | 0x28100400) & ~noneShared | noneShared) * 191)) - 1) {
                ByteString.copyFromUtf8(this.blobPath_);
                throw null;
            }
            return ByteString.copyFromUtf8(this.blobPath_);
        }

        public final String getBucketName() {
            int next = (state + 17) % 128;
            slot = next;
            String name = this.bucketName_;
            int shared = next & 81;
            int merged = next ^ 81 | shared;
            int sum = ((shared | merged) << 1) - (merged ^ shared);
            state = sum % 128;
            if (sum % 2 == 0) {
                int trap = 55 / 0;
            }
            return name;
        }

        public final ByteString getBucketNameBytes() {
            int current = state;
            int merged = current | 113;
            int doubled = merged << 1;
            int negated = -(~(current & 113) & merged);
            slot = ((doubled & negated) + (negated | doubled)) % 128;
            ByteString bytes = ByteString.copyFromUtf8(this.bucketName_);
            int after = slot;
            int shared = after & 109;
            int combined = after ^ 109 | shared;
            int next = (shared ^ combined) + ((combined & shared) << 1);
            state = next % 128;
            if (next % 2 == 0) {
                throw null;
            }
            return bytes;
        }

        public final ByteString getSerializedData() {
            int current = state;
            int sum = (current & 37) + (current | 37);
            slot = sum % 128;
            if (sum % 2 != 0) {
                throw null;
            }
            ByteString data = this.serializedData_;
            current += 13;
            slot = current % 128;
            return data;
        }

        public static Builder newBuilder(BucketMessage bucketMessage) {
            state = (slot + 41) % 128;
            Builder builder = (Builder) DEFAULT_INSTANCE.createBuilder(bucketMessage);
            int current = slot;
            int shared = current & 37;
            int next = shared - ~-(-(current ^ 37 | shared)) - 1;
            state = next % 128;
            if (next % 2 == 0) {
                int trap = 10 / 0;
            }
            return builder;
        }

        public static BucketMessage parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
            int current = state;
            int flipped = current ^ 33;
            int next = ((current & 33 | flipped) << 1) - ~-flipped - 1;
            slot = next % 128;
            if (next % 2 != 0) {
                GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
                throw null;
            }
            BucketMessage bucketMessage = GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
            int after = slot + 63;
            state = after % 128;
            if (after % 2 == 0) {
                int trap = 11 / 0;
            }
            return bucketMessage;
        }

        public static BucketMessage parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            int current = state;
            int next = (current & ~29 | ~current & 29) + ((current & 29) << 1);
            slot = next % 128;
            if (next % 2 != 0) {
                GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
                throw null;
            }
            BucketMessage bucketMessage = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
            int after = slot;
            int shared = after & 27;
            int sum = shared + (after ^ 27 | shared);
            state = sum % 128;
            if (sum % 2 == 0) {
                throw null;
            }
            return bucketMessage;
        }

        public static BucketMessage parseFrom(ByteString data) throws InvalidProtocolBufferException {
            int current = slot;
            state = (((current | 105) << 1) - (current ^ 105)) % 128;
            BucketMessage bucketMessage = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
            int after = slot;
            int flipped = after ^ 25;
            int doubled = (after & 25 | flipped) << 1;
            int negated = -flipped;
            int next = ((doubled | negated) << 1) - (doubled ^ negated);
            state = next % 128;
            if (next % 2 == 0) {
                throw null;
            }
            return bucketMessage;
        }

        public static BucketMessage parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            int current = state;
            slot = a_2.w(current & ~85 | ~current & 85, ~-(-((current & 85) << 1)), 1, 128);
            BucketMessage bucketMessage = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
            slot = (state + 125) % 128;
            return bucketMessage;
        }

        public static BucketMessage parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
            int current = state;
            int doubled = (current ^ 59 | current & 59) << 1;
            int negated = -(~current & 59 | current & ~59);
            int next = (doubled ^ negated) + ((negated & doubled) << 1);
            slot = next % 128;
            int parity = next % 2;
            BucketMessage bucketMessage = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
            if (parity != 0) {
                throw null;
            }
            return bucketMessage;
        }

        public static BucketMessage parseFrom(byte[] bytes, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            int current = slot;
            state = a_2.w((current ^ 87 | current & 87) << 1, ~-(~current & 87 | current & ~87), 1, 128);
            BucketMessage bucketMessage = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes, extensionRegistry);
            int after = slot;
            state = a_2.w((after ^ 63 | after & 63) << 1, ~-(~after & 63 | after & ~63), 1, 128);
            return bucketMessage;
        }

        public static BucketMessage parseFrom(InputStream inputStream) throws IOException {
            int current = state + 10;
            slot = (~current + (current << 1)) % 128;
            BucketMessage bucketMessage = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
            int after = state + 60;
            int next = ~after + (after << 1);
            slot = next % 128;
            if (next % 2 != 0) {
                int trap = 7 / 0;
            }
            return bucketMessage;
        }

        public static BucketMessage parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
            int current = slot;
            state = a_2.y(current ^ 4, (current & 4) << 1, -1, 128);
            BucketMessage bucketMessage = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
            int after = state + 57;
            slot = after % 128;
            if (after % 2 != 0) {
                throw null;
            }
            return bucketMessage;
        }

        public static BucketMessage parseFrom(CodedInputStream input) throws IOException {
            int current = slot;
            int sum = (current & 109) + (current | 109);
            state = sum % 128;
            int parity = sum % 2;
            BucketMessage bucketMessage = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
            if (parity == 0) {
                throw null;
            }
            return bucketMessage;
        }

        public static BucketMessage parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            int time = (int) System.currentTimeMillis();
            int timeNone = ~(0x6f9eeaff & time | 0x6f9eeaff ^ time);
            int noneFlip = ~timeNone & 0x847 | timeNone & ~0x847;
            int noneShared = timeNone & 0x847;
            int noneScaled = -(-((noneShared & noneFlip | noneFlip ^ noneShared) * 449));
            int scaledOr = 0x6b574d1e | noneScaled;
            int scaledDouble = scaledOr << 1;
            int scaledNeg = -(~(noneScaled & 0x6b574d1e) & scaledOr);
            int scaledSum = (scaledDouble ^ scaledNeg) + ((scaledNeg & scaledDouble) << 1);
            int shiftedSum = (scaledSum ^ 0xffd4726b) + ((~0x2b8d94 & scaledSum) << 1);
            int notTime = ~time;
            int timeFlip = ~notTime & 0x65082ad7 | 0x9af7d528 & notTime;
            int timeShared = notTime & 0x65082ad7;
            int timeAll = timeShared & timeFlip | timeFlip ^ timeShared;
            int allShared = timeAll & 0xa96c86f;
            int allNone = ~((timeAll | 0xa96c86f) & ~allShared | allShared);
            int markFlip = 0x847 ^ allNone;
            int markShared = allNone & 0x847;
            int markScaled = (markShared & markFlip | markFlip ^ markShared) * 449;
            int sumShared = shiftedSum & markScaled;
            int sumRest = (markScaled | shiftedSum) & ~sumShared;
            int sumCarry = -(-(sumShared << 1));
            int left = (sumRest & sumCarry) + (sumRest | sumCarry);
            int secondTime = (int) System.currentTimeMillis();
            int notSecondTime = ~secondTime;
            int lowShared = notSecondTime & 0x244a1576;
            int lowFlip = ~lowShared & (notSecondTime | 0x244a1576);
            int lowNone = ~(lowShared & lowFlip | lowFlip ^ lowShared);
            int lowScaled = -~-(-((lowNone & 0x4cbef39a | 0x4cbef39a ^ lowNone) * 764));
            int lowOffset = (0xaa631608 ^ lowScaled) + ((lowScaled & 0xaa631608) << 1) - 1;
            int allBits = secondTime | ~secondTime;
            int inverted = notSecondTime & allBits;
            int highShared = inverted & 0x4cbef39a;
            int highFlip = (inverted | 0x4cbef39a) & ~highShared;
            int highNone = ~(highFlip & highShared | highFlip ^ highShared);
            int tagShared = 0x20400464 & highNone;
            int tagFlip = (highNone | 0x20400464) & ~tagShared;
            int tagScaled = -(-((tagFlip & tagShared | tagFlip ^ tagShared) * -1528));
            int offsetShared = lowOffset & tagScaled;
            int invertedAgain = allBits & notSecondTime;
            int againFlip = invertedAgain ^ 0x244a1576;
            int againShared = invertedAgain & 0x244a1576;
            int againAll = againShared & againFlip | againFlip ^ againShared;
            int againNone = (againAll | ~againAll) & ~againAll;
            int finalFlip = ~againNone & 0x68f4e6ec | 0x970b1913 & againNone;
            int finalShared = againNone & 0x68f4e6ec;
            if (left > (finalShared & finalFlip | finalFlip ^ finalShared) * 764
                    + (((tagScaled | lowOffset) & ~offsetShared) - ~-(-(offsetShared << 1)) - 1)) {
                GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
                throw null;
            }
            BucketMessage bucketMessage = GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
            int current = state;
            int flipped = current & ~101 | ~current & 101;
            int carry = (current & 101) << 1;
            int next = (flipped ^ carry) + ((carry & flipped) << 1);
            slot = next % 128;
            if (next % 2 != 0) {
                throw null;
            }
            return bucketMessage;
        }

        public static final class Builder
                extends GeneratedMessageLite.Builder<BucketMessage, Builder>
                implements BucketMessageOrBuilder {
            private Builder() {
                super(BucketMessage.DEFAULT_INSTANCE);
            }
        }
    }
}
