/*
 * Maps a protobuf wire number to a ClientMotionEnum constant for the protobuf runtime. Each lookup
 * goes through dispatch, and the key pair passed in picks a branch. The instance branch re-enters
 * dispatch with the static keys, which reach forNumberLookup and ClientMotionEnum.forNumber. Two
 * shared static counters are rewritten mod 128 on each pass and are read only in that last step.
 */
package com.jallelor.sdk.network.model.proto;

import com.google.protobuf.Internal;

final class ClientMotionValueLookup implements Internal.EnumLiteMap  {
    public ClientMotionValueLookup() {
    }

    @Override // com.google.protobuf.Internal.EnumLiteMap
    public final Internal.EnumLite findValueByNumber(int i) {
        return (Internal.EnumLite) dispatch(new Object[]{this, Integer.valueOf(i)}, 1260597142, -1260597142, i);
    }

    private static int predicateSeed = 1;
    private static int predicateCounter = 0;

    private static Object forNumberLookup(Object[] args) {
        int number = ((Number) args[0]).intValue();
        int i = predicateSeed;
        int i2 = (i & 10) + (i | 10) - 1;
        predicateCounter = i2 % 128;
        // predicateSeed stays odd, since it starts at 1 and is only ever set to an even counter
        // plus 75. So i2 = seed + 9 is even (a seed of 1 gives 10), and this branch returns.
        if (i2 % 2 == 0) {
            return ClientMotion.ClientMotionEnum.forNumber(number);
        }
        ClientMotion.ClientMotionEnum.forNumber(number);
        int i3 = 0 / 0;
        return null;
    }

    public static Object dispatch(Object[] objArr, int i, int i2, int i3) {
        int mask = ~i3 | i;
        // Opaque predicate: instance lookups take the first branch, which re-enters with the static lookup keys
        if ((~(~i | ~i2) | ~mask) * 495 + (mask * 495 + (~(i | i2) * -495 + (i2 * -494 + i * -494))) != 1) {
            ClientMotionValueLookup clientMotionValueLookup = (ClientMotionValueLookup) objArr[0];
            Object[] lookupArgs = new Object[1];
            int intValue = ((Number) objArr[1]).intValue();
            int i4 = predicateCounter;
            int i5 = i4 & 75;
            predicateSeed = (i5 + (i4 ^ 75 | i5)) % 128;
            lookupArgs[0] = Integer.valueOf(intValue);
            ClientMotion.ClientMotionEnum value = (ClientMotion.ClientMotionEnum) dispatch(lookupArgs, 933647465, -933647464, intValue);
            int i6 = predicateSeed;
            predicateCounter = ((i6 ^ 89) + ((i6 & 89) << 1)) % 128;
            return value;
        }
        return forNumberLookup(objArr);
    }

    private static ClientMotion.ClientMotionEnum valueForNumber(int i) {
        return (ClientMotion.ClientMotionEnum) dispatch(new Object[]{Integer.valueOf(i)}, 933647465, -933647464, i);
    }
}
