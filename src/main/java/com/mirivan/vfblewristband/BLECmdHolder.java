package com.mirivan.vfblewristband;

/**
 * Builds 16-byte command frames for the wristband. Each builder allocates a zeroed array and
 * writes a shared two-byte header through appenBaseHead. It then sets the command code in byte 2,
 * plus an index in byte 3 for per-record requests. The single instance is created eagerly and the
 * class keeps no state beyond one fixed frame.
 */
public class BLECmdHolder {

    private static BLECmdHolder ourInstance = new BLECmdHolder();

    public static BLECmdHolder getInstance() {
        return ourInstance;
    }

    private final byte[] CMD_SET_TIME = {(byte) 0xA6, (byte) 0x27, 0x01, (byte) 0xde, 0x07, 0x09, 0x09, 0x09, 0x08, 0x0A, 0x05, 0x05, 0x05, 0x05, 0x05, 0x05};

    private BLECmdHolder() {
    }

    public byte[] getCMD_SET_TIME() {
        // Returns the same array on every call, so a caller that changes it changes what later
        // callers receive.
        return CMD_SET_TIME;
    }

    public byte[] getCMD_GET_DEVICE_INFO() {
        // Bytes 3 to 15 stay zero, Java's default for a new array.
        byte[] retByteArray = new byte[16];
        appenBaseHead(retByteArray);
        retByteArray[2] = 0x0a;
        return retByteArray;
    }

    public byte[] getCMD_GET_SPORT_DATA() {
        byte[] retByteArray = new byte[16];
        appenBaseHead(retByteArray);
        retByteArray[2] = 0x15;
        return retByteArray;
    }

    public byte[] getCMD_RESET_DEVICE() {
        byte[] mRetByteArray = new byte[16];
        appenBaseHead(mRetByteArray);
        mRetByteArray[2] = 0x30;
        return mRetByteArray;
    }

    public byte[] getCMD_SET_TARGET() {
        byte[] mRetByteArray = new byte[16];
        appenBaseHead(mRetByteArray);
        mRetByteArray[2] = 0x4;
        return mRetByteArray;
    }


    public byte[] getCMD_START_SPORT_DATA() {
        byte[] mRetByteArray = new byte[16];
        appenBaseHead(mRetByteArray);
        mRetByteArray[2] = 0x13;
        return mRetByteArray;
    }

    public byte[] getCMD_STOP_SPORT_DATA() {
        byte[] mRetByteArray = new byte[16];
        appenBaseHead(mRetByteArray);
        mRetByteArray[2] = 0x15;
        return mRetByteArray;
    }

    public byte[] getCMD_SPORT_DATA(int index) {
        byte[] mRetByteArray = new byte[16];
        appenBaseHead(mRetByteArray);
        mRetByteArray[2] = 0x14;
        // Only the low 8 bits are sent; e.g. index 300 becomes 44.
        mRetByteArray[3] = (byte) index;
        return mRetByteArray;
    }

    private void appenBaseHead(byte[] baseData) {
        // Rejects null or arrays shorter than 2, since both header bytes are written unchecked.
        if (baseData == null || baseData.length < 2) {
            throw new IllegalStateException("CMD is NUll Or length is less than 3");
        }
        baseData[0] = (byte) 0xA6;
        baseData[1] = (byte) 0x27;
    }

}
