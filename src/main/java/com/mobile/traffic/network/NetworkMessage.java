/*
 * Holds one response handed from NetworkService to JsonTaskDispatcher: the raw JSON text, the
 * numeric message type the caller chose, and the callback that should receive the result. The
 * MSG_TYPE constants run from 1 to 43, each equal to its own suffix. Callers pass one of them as
 * the msgType of a request, and it travels unchanged into this message.
 */
package com.mobile.traffic.network;

public class NetworkMessage {
    public static final byte MSG_TYPE_1 = 1;
    public static final byte MSG_TYPE_2 = 2;
    public static final byte MSG_TYPE_3 = 3;
    public static final byte MSG_TYPE_4 = 4;
    public static final byte MSG_TYPE_5 = 5;
    public static final byte MSG_TYPE_6 = 6;
    public static final byte MSG_TYPE_7 = 7;
    public static final byte MSG_TYPE_8 = 8;
    public static final byte MSG_TYPE_9 = 9;
    public static final byte MSG_TYPE_10 = 10;
    public static final byte MSG_TYPE_11 = 11;
    public static final byte MSG_TYPE_12 = 12;
    public static final byte MSG_TYPE_13 = 13;
    public static final byte MSG_TYPE_14 = 14;

    public static final byte MSG_TYPE_15 = 15;
    public static final byte MSG_TYPE_16 = 16;
    public static final byte MSG_TYPE_17 = 17;
    public static final byte MSG_TYPE_18 = 18;

    public static final byte MSG_TYPE_19 = 19;
    public static final byte MSG_TYPE_20 = 20;

    public static final byte MSG_TYPE_21 = 21;
    public static final byte MSG_TYPE_22= 22;

    public static final byte MSG_TYPE_23= 23;
    public static final byte MSG_TYPE_24= 24;
    public static final byte MSG_TYPE_25= 25;
    public static final byte MSG_TYPE_26= 26;
    public static final byte MSG_TYPE_27= 27;

    public static final byte MSG_TYPE_28= 28;
    public static final byte MSG_TYPE_29= 29;
    public static final byte MSG_TYPE_30= 30;
    public static final byte MSG_TYPE_31= 31;

    public static final byte MSG_TYPE_32= 32;
    public static final byte MSG_TYPE_33= 33;
    public static final byte MSG_TYPE_34= 34;
    public static final byte MSG_TYPE_35= 35;
    public static final byte MSG_TYPE_36= 36;
    public static final byte MSG_TYPE_37= 37;
    public static final byte MSG_TYPE_38= 38;
    public static final byte MSG_TYPE_39= 39;

    public static final byte MSG_TYPE_40= 40;
    public static final byte MSG_TYPE_41= 41;
    public static final byte MSG_TYPE_42= 42;
    public static final byte MSG_TYPE_43= 43;

    /**
     * Filled from a byte message type. Every constant fits in a byte, so no value changes when it
     * widens to int.
     */
    public int type;
    /**
     * Never null or empty when built by NetworkService, which sends empty bodies straight to the
     * callback instead.
     */
    public String data;
    public DataCallback callback;

}
