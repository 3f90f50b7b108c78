package com.elnovex.stubs.pedometer;

import java.util.Arrays;

/**
 * Stand-in for the optical pedometer that upload.CommActivity syncs by light, a device that can't be
 * had here. It answers with its LED, which the phone's camera sees: {@link #frame(int, int)} is an
 * NV21 preview frame, bright while the LED shows a 1 and dark for a 0. It sends what the light
 * protocol asks of a device, one bit per clock: the preamble 01010101, its device packet (24-bit id,
 * 8-bit initialised flag, 16-bit record count), then each record (24-bit start in minutes since
 * 2014-01-01 00:00, 16-bit period in minutes, 24-bit steps); each packet ends with the sum of its data
 * bytes mod 256. Under Robolectric the phone's screen flashes (its commands and clocks) are painted on
 * a surface that gives no canvas, so it can't watch them: whoever sees the phone take a bit calls
 * {@link #next()}.
 */
public class FakePedometer {

    private final StringBuilder bits = new StringBuilder("01010101");
    private int sent;

    /** records: {start minute, period, steps} each. */
    public FakePedometer(int id, boolean initialised, int[]... records) {
        packet(field(id, 24) + field(initialised ? 1 : 0, 8) + field(records.length, 16));
        for (int[] r : records) {
            packet(field(r[0], 24) + field(r[1], 16) + field(r[2], 24));
        }
    }

    private void packet(String data) {
        int sum = 0;
        for (int i = 0; i < data.length(); i += 8) {
            sum += Integer.parseInt(data.substring(i, i + 8), 2);
        }
        bits.append(data).append(field(sum % 256, 8));
    }

    private static String field(int value, int width) {
        return String.format("%" + width + "s", Integer.toBinaryString(value)).replace(' ', '0');
    }

    /** The camera's view of the LED: luma 235 when lit, 16 when dark, neutral chroma. */
    public byte[] frame(int width, int height) {
        byte[] frame = new byte[width * height * 3 / 2];
        boolean lit = sent < bits.length() && bits.charAt(sent) == '1';
        Arrays.fill(frame, 0, width * height, (byte) (lit ? 235 : 16));
        Arrays.fill(frame, width * height, frame.length, (byte) 128);
        return frame;
    }

    public void next() {
        sent++;
    }

    public boolean done() {
        return sent >= bits.length();
    }
}
