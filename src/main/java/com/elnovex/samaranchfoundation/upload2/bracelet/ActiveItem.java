package com.elnovex.samaranchfoundation.upload2.bracelet;

/**
 * Per-stage step figures for time, steps, count and distance. All fields start at zero until they
 * are filled in.
 */
public class ActiveItem {
    public int time = 0;
    public int steps = 0;
    public int count = 0;
    public int distance = 0;
}
