package com.jallelor.sdk.network.model.proto;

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

public final class ClientHandshakeOuterClass {

    public static final class ClientHandshake extends GeneratedMessageLite implements ClientHandshakeOrBuilder {
        public static final int CLIENT_PUBLIC_KEY_FIELD_NUMBER = 1;
        private static final ClientHandshake DEFAULT_INSTANCE;
        private static volatile Parser PARSER;
        // Rolling counters; their parity decides the guard branches below.
        private static int parityIndex;
        private static int parityState;
        private ByteString clientPublicKey_ = ByteString.EMPTY;

        static {
            parityState = 1;
            DEFAULT_INSTANCE = new ClientHandshake();
            GeneratedMessageLite.registerDefaultInstance(ClientHandshake.class, DEFAULT_INSTANCE);
            parityState = (parityIndex + 0x33) % 128;
        }

        public static final class Builder extends GeneratedMessageLite.Builder implements ClientHandshakeOrBuilder {
            public Builder(byte b) {
                this();
            }

            private Builder() {
                super(ClientHandshake.access$000());
            }
        }

        private ClientHandshake() {
        }

        public static ClientHandshake access$000() {
            ClientHandshake handshake = DEFAULT_INSTANCE;
            parityState = (parityIndex + 0x7b) % 128;
            return handshake;
        }

        public static void access$100(ClientHandshake handshake, ByteString value) {
            parityState = (parityIndex + 0x35) % 128;
            handshake.setClientPublicKey(value);
            int next = parityIndex + 0x1b;
            parityState = next % 128;
            if (next % 2 == 0) {
                int trap = 13 / 0;
            }
        }

        public static void access$200(ClientHandshake handshake) {
            parityState = (parityIndex + 111) % 128;
            handshake.clearClientPublicKey();
            parityState = (parityIndex + 0x67) % 128;
        }

        private void clearClientPublicKey() {
            parityIndex = (parityState + 0x23) % 128;
            this.clientPublicKey_ = getDefaultInstance().getClientPublicKey();
            parityState = (parityIndex + 0x2f) % 128;
        }

        public static ClientHandshake getDefaultInstance() {
            int state = parityState;
            ClientHandshake handshake = DEFAULT_INSTANCE;
            parityIndex = a_2.w((state | 0xa) << 1, state ^ 0xa, 1, 128);
            return handshake;
        }

        public static Builder newBuilder() {
            int next = parityIndex + 0x6b;
            parityState = next % 128;
            Builder builder = (Builder) DEFAULT_INSTANCE.createBuilder();
            if (next % 2 == 0) {
                throw null;
            }
            int after = parityIndex + 0x69;
            parityState = after % 128;
            if (after % 2 == 0) {
                int trap = 20 / 0;
            }
            return builder;
        }

        public static ClientHandshake parseDelimitedFrom(InputStream inputStream) throws IOException {
            parityState = (parityIndex + 0x27) % 128;
            ClientHandshake handshake = (ClientHandshake) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
            parityState = (parityIndex + 0x3d) % 128;
            return handshake;
        }

        public static ClientHandshake parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
            int next = parityState + 0x3d;
            parityIndex = next % 128;
            ClientHandshake handshake = (ClientHandshake) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
            if (next % 2 != 0) {
                throw null;
            }
            parityState = (parityIndex + 0x71) % 128;
            return handshake;
        }

        public static Parser parser() {
            // Time-derived guard values.
            int time = (int) System.currentTimeMillis();
            int left = ((~(0xe42294f2 | time) | 0x0a51090c) - (~(0xe42294f2 | time) | 0x8e719dcc)) * 220
                    + 0x915ec537 + 0x505206ee;
            int later = (int) System.currentTimeMillis();
            int right = ((0xafb7c6fb | ~later) + (later & ~0xafb7405b | 0xa49086f3)) * 494 + 0x15ab12b6;
            if (left <= right) {
                DEFAULT_INSTANCE.getParserForType();
                throw null;
            }
            Parser parserForType = DEFAULT_INSTANCE.getParserForType();
            int next = parityIndex + 0x67;
            parityState = next % 128;
            if (next % 2 == 0) {
                throw null;
            }
            return parserForType;
        }

        private void setClientPublicKey(ByteString value) {
            int stepped = a_2.d(parityState & 0x66, parityState | 0x66, 1, 128);
            parityIndex = stepped;
            this.clientPublicKey_ = value;
            int next = stepped + 0x29;
            parityState = next % 128;
            if (next % 2 == 0) {
                throw null;
            }
        }

        @Override
        public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (MethodSwitchMap.$SwitchMap$com$google$protobuf$GeneratedMessageLite$MethodToInvoke[method.ordinal()]) {
                case 1:
                    return new ClientHandshake();
                case 2:
                    return new Builder((byte) 0);
                case 3:
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0000\u0000\u0001\n", new Object[]{"clientPublicKey_"});
                case 4:
                    return DEFAULT_INSTANCE;
                case 5:
                    Parser result = PARSER;
                    if (result == null) {
                        synchronized (ClientHandshake.class) {
                            result = PARSER;
                            if (result == null) {
                                result = new a3_2();
                                PARSER = result;
                            }
                        }
                    }
                    return result;
                case 6:
                    return (byte) 1;
                case 7:
                    return null;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        public final ByteString getClientPublicKey() {
            int state = parityState;
            int next = state + 11;
            parityIndex = next % 128;
            ByteString value = this.clientPublicKey_;
            if (next % 2 != 0) {
                int trap = 9 / 0;
            }
            int shared = state & 0x73;
            parityIndex = a_2.w((state | 0x73) & ~shared, ~(shared << 1), 1, 128);
            return value;
        }

        public static Builder newBuilder(ClientHandshake clientHandshake) {
            parityIndex = (parityState + 0x3f) % 128;
            Builder builder = (Builder) DEFAULT_INSTANCE.createBuilder(clientHandshake);
            parityIndex = (parityState + 0x23) % 128;
            return builder;
        }

        public static ClientHandshake parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
            int next = parityIndex + 63;
            parityState = next % 128;
            ClientHandshake handshake = (ClientHandshake) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
            if (next % 2 == 0) {
                throw null;
            }
            parityIndex = (parityState + 0x49) % 128;
            return handshake;
        }

        public static ClientHandshake parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            int index = parityIndex;
            parityState = a_2.w(index & 0x51, ~(index | 0x51), 1, 128);
            ClientHandshake handshake = (ClientHandshake) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
            parityState = (parityIndex + 0x3d) % 128;
            return handshake;
        }

        public static ClientHandshake parseFrom(ByteString value) throws InvalidProtocolBufferException {
            System.currentTimeMillis();
            System.currentTimeMillis();
            ClientHandshake handshake = (ClientHandshake) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, value);
            int next = parityIndex + 0x65;
            parityState = next % 128;
            if (next % 2 == 0) {
                int trap = 12 / 0;
            }
            return handshake;
        }

        public static ClientHandshake parseFrom(ByteString value, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            parityState = (parityIndex + 0x57) % 128;
            ClientHandshake handshake = (ClientHandshake) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, value, extensionRegistry);
            parityState = (parityIndex + 0x29) % 128;
            return handshake;
        }

        public static ClientHandshake parseFrom(byte[] data) throws InvalidProtocolBufferException {
            parityState = (parityIndex + 0x3d) % 128;
            ClientHandshake handshake = (ClientHandshake) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
            int next = parityState + 5;
            parityIndex = next % 128;
            if (next % 2 != 0) {
                throw null;
            }
            return handshake;
        }

        public static ClientHandshake parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            int next = parityIndex + 9;
            parityState = next % 128;
            ClientHandshake handshake = (ClientHandshake) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
            if (next % 2 == 0) {
                throw null;
            }
            return handshake;
        }

        public static ClientHandshake parseFrom(InputStream inputStream) throws IOException {
            parityState = (parityIndex + 0x6b) % 128;
            ClientHandshake handshake = (ClientHandshake) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
            int next = parityState + 1;
            parityIndex = next % 128;
            if (next % 2 != 0) {
                int trap = 7 / 0;
            }
            return handshake;
        }

        public static ClientHandshake parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
            int next = parityIndex + 0x17;
            parityState = next % 128;
            ClientHandshake handshake = (ClientHandshake) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
            if (next % 2 == 0) {
                throw null;
            }
            parityState = (parityIndex + 0x29) % 128;
            return handshake;
        }

        public static ClientHandshake parseFrom(CodedInputStream input) throws IOException {
            // Time-derived guard values.
            int time = (int) System.currentTimeMillis();
            int left = ((time & ~0xdc0c5b09) + (~time & ~0x50a1958e)
                    + (time & ~(0x50a1958e | 0x23f3a4f6)) + (~time & 0x00a18486)) * 210 + 0x736008c9;
            int later = (int) System.currentTimeMillis();
            int right = (later & ~(0xb69cc364 & 0x3cc0b7c0) | 0x4123081b) * -1136 + 0x1539488a
                    - ((~later & ~(0xb69cc364 & 0x3cc0b7c0)) + (later & 0x3cc0b7c0 & ~0x49633c9b)) * 568
                    + ((later & (0x3cc0b7c0 | ~0x49633c9b)) + (~later & ~0xbedcf7e4)) * 568;
            ClientHandshake handshake = (ClientHandshake) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
            if (left > right) {
                int trap = 65 / 0;
            }
            int index = parityIndex;
            parityState = a_2.d(index ^ 0x5e, (index & 0x5e) << 1, 1, 128);
            return handshake;
        }

        public static ClientHandshake parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            int next = parityState + 109;
            parityIndex = next % 128;
            ClientHandshake handshake = (ClientHandshake) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
            if (next % 2 != 0) {
                throw null;
            }
            return handshake;
        }

        static final class MethodSwitchMap {
            static final int[] $SwitchMap$com$google$protobuf$GeneratedMessageLite$MethodToInvoke;
            private static int mapParityState;
            private static int mapParityIndex;

            static {
                mapParityState = 1;
                int[] map = new int[GeneratedMessageLite.MethodToInvoke.values().length];
                $SwitchMap$com$google$protobuf$GeneratedMessageLite$MethodToInvoke = map;
                try {
                    map[3] = 1;
                    mapParityState = (mapParityIndex + 0x2f) % 128;
                } catch (NoSuchFieldError ignored) {
                }
                try {
                    $SwitchMap$com$google$protobuf$GeneratedMessageLite$MethodToInvoke[4] = 2;
                    mapParityState = (mapParityIndex + 0x5d) % 128;
                } catch (NoSuchFieldError ignored) {
                }
                try {
                    $SwitchMap$com$google$protobuf$GeneratedMessageLite$MethodToInvoke[2] = 3;
                    mapParityState = (mapParityIndex + 0x2f) % 128;
                } catch (NoSuchFieldError ignored) {
                }
                try {
                    $SwitchMap$com$google$protobuf$GeneratedMessageLite$MethodToInvoke[5] = 4;
                    int state = mapParityState;
                    mapParityIndex = a_2.w((state | 0x3e) << 1, state ^ 0x3e, 1, 128);
                } catch (NoSuchFieldError ignored) {
                }
                try {
                    $SwitchMap$com$google$protobuf$GeneratedMessageLite$MethodToInvoke[6] = 5;
                    mapParityIndex = (mapParityState + 11) % 128;
                } catch (NoSuchFieldError ignored) {
                }
                try {
                    $SwitchMap$com$google$protobuf$GeneratedMessageLite$MethodToInvoke[0] = 6;
                    int state = mapParityState;
                    mapParityIndex = a_2.w((state | 0x29) << 1, (state ^ 0x29) - 1, 1, 128);
                } catch (NoSuchFieldError ignored) {
                }
                try {
                    $SwitchMap$com$google$protobuf$GeneratedMessageLite$MethodToInvoke[1] = 7;
                    int next = mapParityState + 0x5b;
                    mapParityIndex = next % 128;
                    if (next % 2 != 0) {
                        throw null;
                    }
                } catch (NoSuchFieldError ignored) {
                }
            }
        }
    }
}
