package com.mirivan.vfblewristband;

public class CMDDiffer {

    byte byteO;
    byte byteT;

    public CMDDiffer(byte byteO, byte byteT) {
        this.byteO = byteO;
        this.byteT = byteT;
    }


    @Override
    public boolean equals(Object o) {
        // The exact class is required, so subclasses never compare equal.
        if (o == null || !o.getClass().equals(CMDDiffer.class)) {
            return false;
        }
        CMDDiffer differ = (CMDDiffer) o;
        // When byteO is 0x01, byteT is ignored.
        if (byteO == 0x01) {
            return byteO == differ.byteO;
        } else {
            return byteO == differ.byteO && byteT == differ.byteT;
        }
    }
}
