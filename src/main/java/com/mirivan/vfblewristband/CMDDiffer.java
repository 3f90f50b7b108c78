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
        // For 0x01, 0x0A and 0x13 byteT is ignored: the 0x0A and 0x13 answers carry data (battery,
        // year) in byte 3, so only the command code can pair them with their command.
        if (byteO == 0x01 || byteO == 0x0A || byteO == 0x13) {
            return byteO == differ.byteO;
        } else {
            return byteO == differ.byteO && byteT == differ.byteT;
        }
    }
}
